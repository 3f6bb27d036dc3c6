/*
 * Draws one bitmap through a single Matrix that holds both its scale and its translation. fitImage
 * resets the matrix to the fitted, centred state whenever the bitmap or the view size changes. The
 * ScaleGestureDetector callback scales it around the pinch focus, and one-finger moves post
 * translations. After every scale or drag, fixTranslation clamps the matrix against the view
 * bounds, and onDraw only paints the bitmap with it. Touches are consumed while a bitmap is set,
 * and the parent is told not to intercept while the image is zoomed or more than one finger is
 * down.
 */
package com.obletro.stb.view.imagecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows one bitmap fitted and centred in the view; two fingers zoom it (up to MAX_ZOOM times the
 * fitted size) and one finger drags a zoomed image. While zoomed, the parent (the pager) does not
 * take the drag.
 */
public class ZoomImageView extends View {
    /**
     * Multiple of fitScale, not an absolute scale: with fitScale 0.5 the matrix scale can reach 2.
     */
    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Scratch buffer reused by getScale so reading the matrix allocates nothing per touch event.
     */
    private final float[] values = new float[9];
    /**
     * Scale at which the whole bitmap fits the view.
     */
    private float fitScale = 1f;
    private float lastX, lastY;
    /**
     * Set when a finger goes down or up, so the next move starts a new drag instead of jumping.
     */
    private boolean resync;
    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the requested scale into [fitScale, fitScale * MAX_ZOOM], then posts only
                // the ratio target/scale. With fitScale 1, a current scale of 3.5 and a factor of
                // 1.5, target is 4 and the post-scale is about 1.14.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus can pull an edge into the view or push a small image
                // off centre, so the translation is clamped right after.
                fixTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change resets the zoom. Before the first layout the width is 0 and fitImage
        // returns early, so this call is what fits a bitmap that was set before layout.
        fitImage();
    }

    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the whole bitmap fit. A 1000x500 bitmap in a 500x500 view gives
        // 0.5, so it is drawn 500x250 with 125 pixels above and below.
        fitScale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * fitScale) / 2,
                (getHeight() - bitmap.getHeight() * fitScale) / 2);
    }

    private float getScale() {
        matrix.getValues(values);
        // Only the X scale is read. The matrix is only ever scaled by the same factor on both
        // axes, so this value stands for both.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps a smaller image centred and a larger one covering the view edge to edge.
     */
    private void fixTranslation() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            // Centring case: the shift puts the left edge at half the spare width, whatever its
            // current position.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // The image is wider than the view and leaves a gap at the left, so its left edge is
            // pulled back to 0.
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // A scale within 1% of fitScale counts as not zoomed, so float rounding after pinching
        // back to the minimum still lets the pager turn.
        boolean zoomed = getScale() > fitScale * 1.01f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                resync = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                resync = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a finger is added or lifted only re-bases lastX/lastY.
                // Without this, lifting one of two fingers would jump the image by the distance
                // between them.
                if (resync) {
                    resync = false;
                } else if (zoomed && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // 放大或双指时不让 ViewPager 翻页
        if (getParent() != null) {
            // This is re-sent on every event, so the block is lifted once the image is back at fit
            // scale with a single finger.
            getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
