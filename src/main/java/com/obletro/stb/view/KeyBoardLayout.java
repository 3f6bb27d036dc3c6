package com.obletro.stb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens or closes, judged by its own height
 * shrinking or growing (the window must resize for the keyboard, adjustResize).
 */
public class KeyBoardLayout extends RelativeLayout {

    private static final int KEYBOARD_STATE_SHOW = -3;
    private static final int KEYBOARD_STATE_HIDE = -2;

    private onKybdsChangeListener listener;

    public KeyBoardLayout(Context context) {
        super(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change of height at an unchanged width counts; the first layout (oldh 0) does not.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // A keyboard takes far more than this; smaller changes are ignored.
        int threshold = getResources().getDisplayMetrics().heightPixels / 5;
        if (oldh - h > threshold) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > threshold) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }

    /**
     * 软键盘状态：-3 弹出，-2 收起
     */
    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
