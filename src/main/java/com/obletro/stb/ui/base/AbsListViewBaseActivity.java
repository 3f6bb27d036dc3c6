/*
 * Base screen for image lists in a PullListView with pull-to-refresh, loading images through the
 * Universal Image Loader singleton. The loader is paused in onPause and resumed in onResume, so no
 * image work runs while the screen is hidden. Image requests come in through the LoadingImage
 * callback and go to displayImage with the options that BaseActivity.onCreate took from the
 * application. Each loader call first checks isInited, so nothing happens if the singleton was
 * never configured.
 */
package com.obletro.stb.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.materiallayout.PullRefreshLayout;

/**
 * Abstract Activity which shows images in a {@link PullListView}
 */
public abstract class AbsListViewBaseActivity<T> extends BaseActivity<T> implements LoadingImage {

	protected PullListView mListView;
	protected PullRefreshLayout mPullToRefreshLayout;


	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * Defaults: loading goes on while the list scrolls slowly but pauses during a fling; both are
	 * read only when applyScrollListener runs, so a later change needs another call.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	protected short curPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().pause();
		}
	}

	private void loaderImage(ImageView mImage, String url) {
		if (ImageLoader.getInstance().isInited()) {
			// options is inherited from BaseActivity and is set only in its onCreate, so this must
			// run after creation; the listener's four callbacks do nothing.
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(mImage), options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		}
	}

	@Override
	public void loading(ImageView mImage, String url) {
		loaderImage(mImage, url);

	}

	/**
	 * Call this only after a subclass has assigned mListView; called earlier, it just logs an
	 * error and no pause listener is installed.
	 */
	protected void applyScrollListener() {
		if (mListView == null) {

			Log.e("mListView", "ListView未实例化");
		} else {
			mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		}
	}

}
