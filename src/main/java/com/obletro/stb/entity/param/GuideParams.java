package com.obletro.stb.entity.param;

import java.io.Serializable;

/**
 * The screen size in pixels that SplashService picks the splash picture's size by.
 */
public class GuideParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int width;
    private final int height;

    public GuideParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
