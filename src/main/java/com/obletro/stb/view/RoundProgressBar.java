/*
 * Draws a light grey full ring with a white arc over it, starting at twelve o'clock and sweeping
 * progress / max of a full turn. The setters only post a redraw, so they may be called off the UI
 * thread.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress out of max as a clockwise arc from the top.
 */
public class RoundProgressBar extends View {

	private int max = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Progress is kept between 0 and the current max; for example, 150 with max 100 becomes
		// 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval, so insetting by half of its 6 px width keeps it
		// inside the view.
		float inset = paint.getStrokeWidth() / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.WHITE);
		// Angle 0 is three o'clock, so -90 starts at the top; progress 25 of 100 sweeps 90
		// degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
