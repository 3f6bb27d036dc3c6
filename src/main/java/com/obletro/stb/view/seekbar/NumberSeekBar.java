/*
 * Keeps the requested padding in padLeft to padBottom and gives the platform a top padding
 * enlarged by the bubble height plus imageOffsetY, so the track sits below the bubble. Each setter
 * that changes the text size, the padding or the bubble offset re-runs updatePadding. onDraw lets
 * SeekBar draw the track and thumb first. It then paints a rounded bubble with the percentage,
 * placed over the thumb position and clamped inside the view width.
 */
package com.obletro.stb.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.obletro.stb.R;

/**
 * 带百分比的进度条：a SeekBar that draws its progress ("35%") in a bubble above the thumb. The top
 * padding is widened to make room for the bubble.
 */
public class NumberSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final float density;
    /**
     * Padding asked for by setMyPadding, before the bubble's room is added on top.
     */
    private int padLeft, padTop, padRight, padBottom;
    /**
     * Offset of the bubble from its place above the thumb, and of the text inside the bubble.
     */
    private int imageOffsetX, imageOffsetY, textOffsetX, textOffsetY;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        bubblePaint.setColor(getResources().getColor(R.color.orange));
        // The padding from XML becomes the base, because updatePadding overwrites the real top
        // padding from here on.
        padLeft = getPaddingLeft();
        padTop = getPaddingTop();
        padRight = getPaddingRight();
        padBottom = getPaddingBottom();
        updatePadding();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int size) {
        // The size is multiplied by scaledDensity. A new size changes bubbleHeight, so the padding
        // is recomputed.
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        updatePadding();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        updatePadding();
    }

    public void setImagePadding(int x, int y) {
        imageOffsetX = x;
        imageOffsetY = y;
        updatePadding();
    }

    public void setTextPadding(int x, int y) {
        textOffsetX = x;
        textOffsetY = y;
        invalidate();
    }

    private float bubbleHeight() {
        // One line of text plus 8dp in total, split above and below the text by the centred
        // baseline in onDraw.
        return textPaint.descent() - textPaint.ascent() + 8 * density;
    }

    private void updatePadding() {
        // The bubble height is truncated to whole pixels here but used as a float when drawing.
        setPadding(padLeft, padTop + (int) bubbleHeight() + imageOffsetY, padRight, padBottom);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer percentage, truncated: progress 7 of max 20 gives "35%". A max of 0 shows "0%"
        // instead of dividing by zero.
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The thumb centre comes from the progress fraction across the padded track. With left
        // padding 20, a 400-pixel track and progress 7 of 20, x is 20 + 140 = 160 before
        // imageOffsetX.
        float centerX = getPaddingLeft() + (getMax() > 0 ? trackWidth * getProgress() / getMax() : 0) + imageOffsetX;
        float halfWidth = textPaint.measureText(text) / 2 + 6 * density;
        // 气泡不超出控件左右边界
        centerX = Math.max(halfWidth, Math.min(getWidth() - halfWidth, centerX));
        // The bubble top uses padTop, the unenlarged padding, so the bubble sits in the space that
        // updatePadding added above the track.
        bubble.set(centerX - halfWidth, padTop + imageOffsetY, centerX + halfWidth, padTop + imageOffsetY + bubbleHeight());
        canvas.drawRoundRect(bubble, 4 * density, 4 * density, bubblePaint);
        // The baseline puts the text's vertical middle on the bubble centre, and textOffsetY then
        // shifts it.
        float baseline = bubble.centerY() - (textPaint.ascent() + textPaint.descent()) / 2 + textOffsetY;
        canvas.drawText(text, centerX + textOffsetX, baseline, textPaint);
    }
}
