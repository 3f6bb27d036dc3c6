/*
 * Callbacks that PicPopupWindow invokes for its take-picture and select-picture choices.
 */
package com.obletro.stb.view;

public interface PicPopListeren {

    public void takePic();

    public void selectPic();
}
