package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Stand-in for xUtils 2 (not served): shows an image from a URL or a file path in a view, handing
 * on to Universal Image Loader (started with its default settings when nothing started it). An
 * ImageView shows the image; another view gets it as its background. The loading and failure
 * images, and a largest size to decode, are set once for everything this instance shows.
 */
public class BitmapUtils {

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private ImageSize maxSize;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int width, int height) {
        maxSize = new ImageSize(width, height);
        return this;
    }

    public <T extends View> void display(final T container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        // a file path is read as a file
        String source = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(loadFailedImage)
                .showImageOnFail(loadFailedImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if (container instanceof ImageView) {
            loader.displayImage(source, new ImageViewAware((ImageView) container), options, maxSize, null, null);
        } else {
            loader.loadImage(source, maxSize, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
                }
            });
        }
    }
}
