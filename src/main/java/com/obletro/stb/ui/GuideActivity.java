/*
 * Shows a full-screen launch screen with the app version, then after three seconds either opens
 * HomeActivity or, on first launch, hides the splash image and shows a four-page swipe guide. The
 * "isFirstLaunch" flag in the shared preferences `sp` picks the branch, and it is cleared only
 * when the user taps the go button on the last guide page. onCreate runs initData to store a
 * channel code, then initView to look up the views that the delayed task needs. The inner pager
 * adapter serves pages straight from the views list that initViewPager fills.
 */
package com.obletro.stb.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.utils.Logg;

import java.util.ArrayList;
import java.util.List;

/***
 * 进入应用加载页
 */
public class GuideActivity<T> extends BaseActivity<T> {
	/**
	 * Holds the inflated guide pages; the adapter uses these same View objects as its page keys.
	 */
	private List<View> views = new ArrayList<View>();
	private ViewPager pager;
	private ImageView splash;
	private ProgressBar loadingView;
	private TextView progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flag are set before the content view is installed,
		// because requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initData();
		initView();
		bindText(R.id.version, "V" + Util.getVersionName(GuideActivity.this));
		// The task is posted on loadingView, so initView must have assigned it by now; it fires
		// once after 3000 ms.
		loadingView.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.version).setVisibility(View.GONE);
				// Defaults to true, so a fresh install with nothing stored shows the guide.
				boolean isFirst = sp.getBoolean("isFirstLaunch", true);
				if (isFirst) {
					splash.setVisibility(View.GONE);
					initViewPager();
				} else {
					// Finishing here keeps the launch screen out of the back stack.
					startActivity(new Intent(GuideActivity.this, HomeActivity.class));
					finish();
				}
			}
		}, 3000);

	}

	@Override
	protected void initData() {
		String channel = sp.getString("channel", "");
		// A channel code is written only when none is stored, so the first value saved is kept on
		// later launches.
		if (TextUtils.isEmpty(channel)) {
			sp.edit().putString("channel", CommonsUtil.getChannelCode(this)).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any Throwable from the event logger is swallowed, so analytics problems cannot stop the
		// activity from resuming; onPause does the same.
		try {
			AppEventsLogger.activateApp(this);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			AppEventsLogger.deactivateApp(this);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void initView() {
		loadingView = (ProgressBar) findViewById(R.id.loading);
		progress = (TextView) findViewById(R.id.progress);
		loadingView.setProgress(0);
		progress.setText("0%");
		pager = (ViewPager) findViewById(R.id.guide_cycle_viewpager);
		splash = (ImageView) findViewById(R.id.fl_home_splash);
	}

	/**
	 * Runs only from the delayed first-launch branch: it inflates the four page layouts in order,
	 * attaches the adapter, and wires the go button.
	 */
	private void initViewPager() {
		int[] pagerRes = {R.layout.item_index0, R.layout.item_index1, R.layout.item_index2, R.layout.item_index3};
		for (int i = 0; i < pagerRes.length; i++) {
			View view = getLayoutInflater().inflate(pagerRes[i], null);
			views.add(view);
		}
		GuideAdapter adapter = new GuideAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The go button shows only on the last page; with four pages that is position 3.
				findViewById(R.id.go).setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// commit writes the flag synchronously before HomeActivity starts, so the next
				// launch skips the guide.
				sp.edit().putBoolean("isFirstLaunch", false).commit();
				startActivity(new Intent(GuideActivity.this, HomeActivity.class));
				finish();
			}
		});

	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
	}

	/**
	 * Fades the given view from transparent to opaque over 2000 ms.
	 */
	private void startAmin(View view) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha",
				0f, 1f);
		anim.setDuration(2000);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		anim.start();
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	/**
	 * Pages are returned as their own keys, so isViewFromObject is a plain identity check.
	 */
	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the page stored at that position in views, which is the same object
		 * instantiateItem added.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View item = views.get(position);
			// After layout, sets the image width equal to its measured height so it becomes
			// square. The listener removes itself so this runs once, and returning false cancels
			// this draw so the next pass uses the new width. The cast requires the image's parent
			// to be a LinearLayout.
			item.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					ImageView img = (ImageView) item.findViewById(R.id.img);
					int height = img.getHeight();
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
					lp.width = height;
					Logg.e("height: " + height);
					img.setLayoutParams(lp);
					item.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
			((ViewPager) container).addView(item);
			return item;
		}

	}

}
