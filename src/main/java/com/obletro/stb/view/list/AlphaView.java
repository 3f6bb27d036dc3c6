/*
 * Draws a fixed column of 27 index labels in equal-height rows and maps the touch's Y position to
 * a row. choose holds the touched row, which is drawn bold. The listener fires only when that row
 * changes, and gets the label and its index. Lifting or cancelling the touch clears the highlight
 * without a callback.
 */
package com.obletro.stb.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条："#" and A-Z from top to bottom; touching or sliding over a letter reports it once per
 * change through OnAlphaChangedListener.
 */
public class AlphaView extends View {
    private static final String[] ALPHAS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnAlphaChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter under the finger, -1 when not touched.
     */
    private int choose = -1;

    public AlphaView(Context context) {
        this(context, null);
    }

    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff595c61"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) ALPHAS.length;
        // The text size is 80% of the row height or of the view width, whichever is smaller, so
        // each label fits its cell.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < ALPHAS.length; i++) {
            paint.setFakeBoldText(i == choose);
            // ascent is negative, so (itemHeight - ascent - descent) / 2 is the baseline offset
            // that puts the text's vertical middle on the middle of row i.
            float baseline = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(ALPHAS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Maps Y to a row. In a 540-pixel bar each of the 27 rows is 20 pixels high, so y = 105
        // gives 5, "E". A finger below the view gives 27 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * ALPHAS.length);
        // index != choose suppresses repeats, so sliding within one row reports it once. After a
        // lift choose is -1, so touching the same letter again reports it again.
        if (index >= 0 && index < ALPHAS.length && index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.OnAlphaChanged(ALPHAS[index], index);
            }
        }
        return true;
    }

    public interface OnAlphaChangedListener {
        void OnAlphaChanged(String s, int index);
    }
}
