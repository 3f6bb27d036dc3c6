package com.obletro.stb.view.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform scrolling number wheel, with the two-digit formatter and a value-change callback
 * that hands back this class.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * 两位数显示，如 9 显示为 "09"
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    };

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只能滚动选择，不弹出输入法编辑
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Called when the user scrolls or taps the wheel to another value (not on setValue).
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }
}
