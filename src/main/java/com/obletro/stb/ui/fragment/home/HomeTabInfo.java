/*
 * Holds the pair of drawables for a home tab, one for its checked state and one for its normal
 * state, set together by the constructor and replaceable through setters.
 */
package com.obletro.stb.ui.fragment.home;

import android.graphics.drawable.Drawable;

public class HomeTabInfo {
    private Drawable checkId;
    private Drawable normalId;

    public HomeTabInfo(Drawable checkId, Drawable normalId) {
        this.checkId = checkId;
        this.normalId = normalId;
    }



    public Drawable getNormalId() {
        return normalId;
    }

    public void setNormalId(Drawable normalId) {
        this.normalId = normalId;
    }

    public Drawable getCheckId() {
        return checkId;
    }

    public void setCheckId(Drawable checkId) {
        this.checkId = checkId;
    }

}
