/*
 * Presents a three-page carousel in which each page pairs a bitmap with a title and body text.
 * Three indicator dots and left and right arrows track the current page. onCreate binds the views
 * and calls initData, which loads the bitmaps and strings, inflates one page per dot and attaches
 * a ViewPager adapter over these prebuilt pages. On the last page the right arrow becomes a
 * confirm icon that closes the dialog. onRecycle recycles the loaded bitmaps, so it should run
 * only after the dialog is no longer shown.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.List;

public class DisplayServiceDialog extends Dialog {
	private ViewPager vpDispaly;
	private ImageView ivLeft, ivRight, iv1, iv2, iv3, ivClose;
	/**
	 * Prebuilt page views. Their order is the page order and their count is what getCount reports.
	 */
	private List<LinearLayout> views = new ArrayList<LinearLayout>();
	/**
	 * Indicator dots. Their count sets how many pages initData builds and is indexed by page
	 * position.
	 */
	private List<ImageView> points = new ArrayList<ImageView>();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Titles come first, then bodies: entry i is page i's title and entry i + 3 is its body.
	 */
	private List<String> contents = new ArrayList<String>();
	private DisplayAdapter adapter;
	private Activity context;
	private OnDialogClickListener listener;

	public DisplayServiceDialog(Activity context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public DisplayServiceDialog(Activity context,
			OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_display_service);
		vpDispaly = (ViewPager) findViewById(R.id.display_cycle_viewpager);
		ivLeft = (ImageView) findViewById(R.id.iv_display_indicator_left);
		ivRight = (ImageView) findViewById(R.id.iv_display_indicator_right);
		iv1 = (ImageView) findViewById(R.id.iv_display_indicator_1);
		iv2 = (ImageView) findViewById(R.id.iv_display_indicator_2);
		iv3 = (ImageView) findViewById(R.id.iv_display_indicator_3);

		// The first page is shown at start, so there is nothing to go back to.
		ivLeft.setVisibility(View.INVISIBLE);
		initData();
	}
	
	public void onRecycle(){
		if (points != null && points.size() > 0){
			for (ImageView item : points){
			}
		}
		// Recycling frees the pixel memory, but the page ImageViews still point at these bitmaps,
		// so they can no longer be drawn after this.
		if (bitmaps != null && bitmaps.size() > 0){
			for(Bitmap item : bitmaps){
				item.recycle();
			}
		}
	}
	
	/**
	 * 初始化列表
	 */
	private void initData() {
		points.add(iv1);
		points.add(iv2);
		points.add(iv3);
		
		bitmaps.add(S2BUtils.readBitmap(context, R.drawable.pciture_peitongfanyi_xianchangpeitong));
		bitmaps.add(S2BUtils.readBitmap(context, R.drawable.pciture_peitongfanyi_city));
		bitmaps.add(S2BUtils.readBitmap(context, R.drawable.pciture_peitongfanyi_service));
		
		contents.add(context.getString(R.string.order_service_display_title_1));
		contents.add(context.getString(R.string.order_service_display_title_2));
		contents.add(context.getString(R.string.order_service_display_title_3));
		contents.add(context.getString(R.string.order_service_display_content_1));
		contents.add(context.getString(R.string.order_service_display_content_2));
		contents.add(context.getString(R.string.order_service_display_content_3));

		// Builds one page per dot. With three dots, page 1 gets bitmaps[1], the title at
		// contents[1] and the body at contents[4].
		for (int i = 0; i < points.size(); i++) {
			// Inflated without a parent because the adapter attaches it to the ViewPager later.
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_service_item, null);
			ImageView iv = (ImageView) layout.findViewById(R.id.iv_display);
			iv.setImageBitmap(bitmaps.get(i));
			TextView title = (TextView) layout.findViewById(R.id.tv_dialog_service_title);
			TextView content = (TextView) layout.findViewById(R.id.tv_dialog_service_content);
			
			title.setText(contents.get(i)); 
			content.setText(contents.get(i + points.size()));
			views.add(layout);
		}
		adapter = new DisplayAdapter();
		vpDispaly.setAdapter(adapter);
		// Before any page change the right arrow has no click listener, so on the first page it
		// only shows an icon.
		vpDispaly.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Resets every dot to the unselected icon, then marks only the selected one.
				for (ImageView item : points) {
					item.setImageResource(R.drawable.icon_sel_dangqianweixianshi);
				}
				points.get(position).setImageResource(R.drawable.icon_sel_dangqianxianshi);
				if (position == 0) {
					ivLeft.setVisibility(View.INVISIBLE);
				} else {
					ivLeft.setVisibility(View.VISIBLE);
				}
				// On the last page (index 2 of 3) the right arrow becomes an OK icon that
				// dismisses the dialog. On earlier pages its listener is cleared, so tapping it
				// does nothing.
				if (position == views.size() - 1) {
					ivRight.setImageResource(R.drawable.icon_ok);
					ivRight.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DisplayServiceDialog.this.dismiss();
						}
					});
				} else {
					ivRight.setImageResource(R.drawable.icon_right_jiantou);
					ivRight.setOnClickListener(null);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Serves the prebuilt page views instead of creating new ones, so each position always maps to
	 * the same LinearLayout.
	 */
	class DisplayAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns each page as its own key, so an identity check matches a
			// view to its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup v, int position, Object object) {
			((ViewPager) v).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup v, int position) {
			// Adds the stored view and returns it as its key. The pager removes it again in
			// destroyItem before it can be re-added, because a view can have only one parent.
			LinearLayout view = views.get(position);
			((ViewPager) v).addView(view);
			return view;
		}

	}

}
