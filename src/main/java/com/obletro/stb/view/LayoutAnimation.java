/*
 * Animation that resizes a view's height from a start value to an end value by rewriting its
 * layout params on each frame.
 */
package com.obletro.stb.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 自定义动画
 */
public class LayoutAnimation extends Animation {

    View v;
    int endHeight, startHeight;

    public LayoutAnimation(View v, int startHeight, int endHeight) {
        this.v = v;
        this.endHeight = endHeight;
        this.startHeight = startHeight;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height is linear in interpolatedTime: going from 100 to 300, a time of 0.25 gives 150.
        // The params are set again so the view is laid out anew.
        LayoutParams lp = v.getLayoutParams();
        // 渐变高度
        lp.height = (int) (startHeight + (endHeight - startHeight)
                * interpolatedTime);
        v.setLayoutParams(lp);
    }

}
