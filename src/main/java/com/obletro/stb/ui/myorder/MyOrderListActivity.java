/*
 * Order-list screen with two swipeable fragment pages and two header tab views that stay in step
 * with the ViewPager. onCreate sets the layout, injects the annotated views, then runs initView,
 * initData and initListener in that order, because all three read the injected fields. initData
 * fills two parallel lists that the inner adapter reads by index, and it wires a page listener.
 * Tapping a tab moves the pager, and each page change reselects the matching tab and its
 * underline.
 */
package com.obletro.stb.ui.myorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obletro.stb.R;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.ui.fragment.MyOrderListHumanTranslateFragment;
import com.obletro.stb.ui.fragment.MyOrderListKeepTranslateFragment;
import com.obletro.stb.view.HeadNavigation;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity<T> extends BaseActivity<T> {
	@ViewInject(R.id.head_my_order)
	private HeadNavigation head;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.real_trans_wrap)
	private View real_trans_wrap;
	@ViewInject(R.id.accompany_trans_wrap)
	private View accompany_trans_wrap;
	@ViewInject(R.id.tag_line0)
	private View tag_line0;
	@ViewInject(R.id.tag_line1)
	private View tag_line1;

	private MyPagerAdapter adapter;
	/**
	 * Parallel to tabTitles: getCount uses tabTitles' size but getItem indexes this list, so a
	 * title without a fragment makes getItem throw IndexOutOfBoundsException.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> tabTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_order_list_activity);
		// Fills the @ViewInject fields from the layout set just above, so it must follow
		// setContentView and precede any use of head or the tab views.
		ViewUtils.inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		head.getCenterText().setText(getResources().getString(R.string.my_order));
		head.getBackImg().setImageResource(R.drawable.back_white);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> response) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> response) {
		
	}

	@Override
	public void initData() {
		// The human list goes in at index 0 and the keep list at index 1; the tab click handlers
		// and onPageSelected hard-code this order.
		BaseFragment<?> human = MyOrderListHumanTranslateFragment.newInstance("0");
		BaseFragment<?> keep = MyOrderListKeepTranslateFragment.newInstance("3");

		fragments.add(human);
		fragments.add(keep);
		tabTitles.add(getString(R.string.my_order_list_human_interpretation));
		tabTitles.add(getString(R.string.my_order_list_keep_interpretation));

		// The adapter is created only after both lists are filled, since it reads them whenever
		// the pager asks for a count or a page.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageListener());

		// Sets by hand the state onPageSelected would give position 0, because the pager opens on
		// page 0 without firing that callback.
		real_trans_wrap.setSelected(true);
		accompany_trans_wrap.setSelected(false);
		tag_line0.setVisibility(View.VISIBLE);
		tag_line1.setVisibility(View.INVISIBLE);
	}

	public void initListener() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		real_trans_wrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the pager; the tab highlight changes later, when PageListener
				// receives onPageSelected.
				pager.setCurrentItem(0);
			}
		});
		accompany_trans_wrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Serves the prebuilt fragments and titles from the activity's lists instead of creating new
	 * instances per position.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For position 1, the first tab is deselected with its line INVISIBLE, which keeps its
			// layout space, and the second tab is selected with its line shown.
			real_trans_wrap.setSelected(position == 0 ? true : false);
			accompany_trans_wrap.setSelected(position == 1 ? true : false);
			tag_line0.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
			tag_line1.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
