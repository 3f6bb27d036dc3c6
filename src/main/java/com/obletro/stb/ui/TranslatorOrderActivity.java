/*
 * Hosts three order lists in a swipeable pager, with a tab strip above it whose highlighted tab
 * and underline follow the current page. initView fills frgList before it creates the adapter,
 * which serves pages straight from that list. initEvent then calls onPageSelected(0) so the first
 * tab is marked before any swipe. Tab clicks in onClick move the pager, and the resulting page
 * change updates the tab strip.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.ui.base.AbsListViewBaseActivity;
import com.obletro.stb.ui.fragment.AvaliableOrderListFragment;
import com.obletro.stb.view.HeadNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多订单
 * 
 *
 * @param <T>
 */
public class TranslatorOrderActivity<T> extends AbsListViewBaseActivity<T>
		implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private HeadNavigation head;
	private ViewPager mViewPager;
	private MyPagerAdapter mMyPagerAdapter;
	private List<Fragment> frgList = new ArrayList<Fragment>();
	private View tab0;
	private View tab1;
	private View tab2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_more);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		// The first tab's highlight is set directly, without waiting for a page change event.
		onPageSelected(0);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.order_more_head);
		head.getCenterText().setText(
				getResources().getString(R.string.more_order));
		head.getBackImg().setImageResource(R.drawable.back_white);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		tab0 = findViewById(R.id.real_trans_wrap);
		tab1 = findViewById(R.id.accompany_trans_wrap);
		tab2 = findViewById(R.id.talk_trans_wrap);

		// Page order here is tab order: indexes 0, 1 and 2 pair with tab0, tab1 and tab2. Each
		// fragment is built with its own string argument.
		frgList.add(new AvaliableOrderListFragment("1"));
		frgList.add(new AvaliableOrderListFragment("3"));
		frgList.add(new AvaliableOrderListFragment("4"));
		mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyPagerAdapter);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

	@Override
	public void onClick(View v) {
		// Tab ids map to pages 0 to 2, in the same order as frgList.
		switch (v.getId()) {
		case R.id.real_trans_wrap:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.accompany_trans_wrap:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.talk_trans_wrap:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.navi_back:
			finish();
			break;

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Each tab view needs a tag equal to its page index as a string, such as "1" for tab1. A
		// tab whose tag doesn't match is deselected and its underline hidden, and a null tag
		// throws.
		tab0.setSelected(tab0.getTag().equals(
				new StringBuilder(String.valueOf(position)).toString()));
		tab1.setSelected(tab1.getTag().equals(
				new StringBuilder(String.valueOf(position)).toString()));
		tab2.setSelected(tab2.getTag().equals(
				new StringBuilder(String.valueOf(position)).toString()));
		findViewById(R.id.tag_line0).setVisibility(
				tab0.getTag().equals(
						new StringBuilder(String.valueOf(position)).toString()) ? View.VISIBLE
						: View.GONE);
		findViewById(R.id.tag_line1).setVisibility(
				tab1.getTag().equals(
						new StringBuilder(String.valueOf(position)).toString()) ? View.VISIBLE
						: View.GONE);
		findViewById(R.id.tag_line2).setVisibility(
				tab2.getTag().equals(
						new StringBuilder(String.valueOf(position)).toString()) ? View.VISIBLE
						: View.GONE);
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages come straight from frgList, so the fragment at a position is the one added at
			// that index in initView.
			return frgList.get(position);
		}

		@Override
		public int getCount() {
			return frgList.size();
		}

	}

}
