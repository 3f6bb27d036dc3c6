/*
 * Pages full-screen through zoomable images whose addresses arrive in the launching intent,
 * opening at a given position. One ZoomImageView is inflated per address up front, and the pager
 * adapter hands back the view for each position, loading its image through ImageUtils when the
 * page is created. A single progress bar is shared by all pages.
 */
package com.obletro.stb.view.imagecontrol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obletro.stb.R;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends Activity{
	
	private ViewPager pager;
	private ProgressBar progress;
	private List<String> imgList;
	private int index;
	private List<ZoomImageView> viewList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_image_view);
		pager = (ViewPager) findViewById(R.id.pager);
		progress = (ProgressBar) findViewById(R.id.progress);
		// The intent must carry the address list under "tag"; "index" defaults to 0.
		imgList = getIntent().getStringArrayListExtra("tag");
		index = getIntent().getIntExtra("index", 0);
		viewList = new ArrayList<ZoomImageView>();
		// Views are kept for the activity's life, so getCount always matches the address count.
		for(int i = 0; i < imgList.size(); i++){
			ZoomImageView imageView = (ZoomImageView) getLayoutInflater().inflate(R.layout.item_zoom_img, null);
			viewList.add(imageView);
		}
	    pager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return viewList.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ZoomImageView zoomImageView = viewList.get(position);
				if(!TextUtils.isEmpty(imgList.get(position))){
					// Each page load shows the shared bar, and the first load to finish hides it,
					// even if a neighbouring page is still loading.
					progress.setVisibility(View.VISIBLE);
					ImageUtils.get().display(zoomImageView, imgList.get(position), new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							progress.setVisibility(View.GONE);
							if(resource != null){
								zoomImageView.setImageBitmap(resource);
							}else{
								// A null bitmap falls back to the empty icon.
								zoomImageView.setImageBitmap(S2BUtils.readBitmap(ImageViewActivity.this, R.drawable.icon_empty));
							}
						}
					});
				}else{
					// An empty address gets the placeholder directly, with no load and no progress
					// bar.
					zoomImageView.setImageBitmap(ImageUtils.getBitmap(ImageViewActivity.this, R.drawable.icon_empty));
				}
				container.addView(zoomImageView);
				return zoomImageView;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view stays in viewList, so if the page comes back, instantiateItem adds it
				// again and reloads its image.
				container.removeView(viewList.get(position));
			}
		});
	    pager.setCurrentItem(index);
	}

}
