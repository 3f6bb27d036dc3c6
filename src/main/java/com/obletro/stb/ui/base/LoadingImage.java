/*
 * Single-method contract for loading the image at a URL into an ImageView.
 */
package com.obletro.stb.ui.base;

import android.widget.ImageView;

/**
 * @description 加载图片
 */
public interface LoadingImage {

	public void loading(ImageView mImage, String url);
}
