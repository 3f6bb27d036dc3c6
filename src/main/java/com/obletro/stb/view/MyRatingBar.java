/*
 * Horizontal row of star images that shows an integer rating from 0 to max and lets the user set
 * it by touch. init reads the XML attributes and rebuilds the max image views. setRating clamps
 * the value and swaps each star's drawable. Touches map the x position across the row's width onto
 * a rating.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletro.stb.R;

/**
 * 自定义星星图
 */
public class MyRatingBar extends LinearLayout {

    /**
     * 间距
     */
    private int padding = (int) (5 * getResources().getDisplayMetrics().density);

    /**
     * 总共多少个灰色的星星
     */
    private int max = 5;

    /**
     * 默认自适应
     */
    private int starSize = -1;

    /**
     * 选定的个数
     */
    private int rating = 0;

    /**
     * When false, touches go to the default LinearLayout handling and the rating stays as it is.
     */
    private boolean isEnable = true;

    public MyRatingBar(Context context) {
        super(context);
        init(null);
    }


    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.MyRatingBar);
            // Attributes are read by styleable index: 0 padding, 1 star size, 2 rating, 3 max, 4
            // enabled.
            padding = (int) t.getDimension(0, padding);
            starSize = (int) t.getDimension(1, starSize);
            max = t.getInt(3, max);
            rating = t.getInt(2, rating);
            isEnable = t.getBoolean(4, isEnable);
            t.recycle();
        }

        // Left and bottom padding are twice the spacing; with the 5 dp default at density 2 this
        // gives 20, 10, 10, 20 px.
        setPadding(2 * padding, padding, padding, 2 * padding);
        removeAllViews();

        LayoutParams lp = new LayoutParams(starSize == -1 ? LayoutParams.WRAP_CONTENT : starSize, starSize == -1 ? LayoutParams.WRAP_CONTENT : starSize);
        for (int i = 0; i < max; i++) {
            ImageView v = new ImageView(getContext());
            v.setLayoutParams(lp);
            v.setPadding(padding, padding, padding, padding);
            v.setImageResource(rating <= i ? R.drawable.ration_sel : R.drawable.ration_normal);
            addView(v);
        }

        // Sets the final star images and clamps the rating read from XML to 0..max.
        setRating(rating);
    }

    public void setMax(int m) {
        max = m;
        // Rebuilding with null keeps the current padding and size, but the rating is then reset to
        // 0.
        init(null);
        setRating(0);
    }

    public void setRatingSize(int size) {
        starSize = size;
        setRating(rating);
    }


    public void setRating(int rate) {
        if (rate < 0) {
            rate = 0;
        } else if (rate > max) {
            rate = max;
        }


        rating = rate;
        LayoutParams lp = new LayoutParams(starSize == -1 ? LayoutParams.WRAP_CONTENT : starSize, starSize == -1 ? LayoutParams.WRAP_CONTENT : starSize);
        // Stars with an index below the rating get ration_sel and the rest get ration_normal, so a
        // rating of 3 out of 5 marks stars 0 to 2.
        for (int i = 0; i < max; i++) {
            ImageView v = (ImageView) getChildAt(i);
            v.setLayoutParams(lp);
            v.setImageResource(rate <= i ? R.drawable.ration_normal : R.drawable.ration_sel);
        }


    }


    public int getRating() {
        return rating;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Rounds the touch's fraction of the width times max: x 230 on a 500 px row with
                // max 5 gives 2.3, so the rating is 2.
                int r = Math.round(x / getWidth() * max);
                setRating(r);
            case MotionEvent.ACTION_UP:
                break;
        }

        // Consuming the event keeps the later MOVE events coming to this view, so dragging updates
        // the rating.
        return true;
    }


}
