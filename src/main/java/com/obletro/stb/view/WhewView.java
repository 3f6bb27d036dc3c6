/*
 * Draws up to three orange circles from the view's centre, each growing to half the shorter side
 * over three seconds while it fades. While running, the view redraws about every 16 ms. stop()
 * ends this loop because onDraw then neither draws nor posts another frame.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.obletro.stb.R;

/**
 * 呼叫等待的水波纹：circles grow from the centre and fade out, one after another, between
 * start() and stop().
 */
public class WhewView extends View {
    private static final int WAVE_COUNT = 3;
    private static final long WAVE_DURATION = 3000;
    private Paint paint;
    private boolean running;
    private long startTime;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.orange));
    }

    public void start() {
        // A second start() while running keeps the old start time, so the waves do not jump back.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Each wave starts a third of a period after the one before.
            long waveTime = elapsed - i * WAVE_DURATION / WAVE_COUNT;
            if (waveTime < 0) {
                continue;
            }
            // Example at 1500 ms elapsed: wave 0 is at progress 0.5 (alpha 80, half the radius),
            // and wave 1, at 500 ms, is at one sixth (alpha 133). Wave 2 has not started yet.
            float progress = (waveTime % WAVE_DURATION) / (float) WAVE_DURATION;
            paint.setAlpha((int) (160 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        postInvalidateDelayed(16);
    }
}
