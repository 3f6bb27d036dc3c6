/*
 * Shows the guides serving one city in a paged list with swipe-to-refresh, load-more and a
 * drop-down filter; the city arrives as a CityInfo under the intent extra "tag". Every fetch goes
 * through getFilterDatas, which posts the city id, page number and current filter value to
 * User/getAllTour. Its callback either replaces mDatas (when mPage is 1) or appends entries whose
 * userId it does not find among the existing rows, then redraws GuideAdapter. mDatas is read by
 * the adapter, the row holder and the row click handler. The filter popup sets mCurrentFilter and
 * mPage, and later refreshes and load-more requests reuse that filter.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.GuideFiterInfo;
import com.obletro.stb.entity.result.GuideEntity;
import com.obletro.stb.entity.result.GuideInnerInfo;
import com.obletro.stb.holder.GuideFilterHolder;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.MyRatingBar;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.RatioLayout;

import java.util.ArrayList;
import java.util.List;

public class CityGuideActivity<T> extends BaseActivity<T> implements SwipeRefreshLayout.OnRefreshListener,
		PullListView.ILoadingMoreListener {
	private PullListView mListview;
	private GuideAdapter mAdapter;
	private CityInfo mCityInfo;
	private UserInfoSever infoSever;
	private String mCity_name;
	private SwipeRefreshLayout refreshView;
	private List<GuideInnerInfo> mDatas = new ArrayList<GuideInnerInfo>();
	private RelativeLayout mHeader;
	private ImageView mBackImg;
	private ImageView mFilterImg;
	private GuideListFilterPicker mGuideListFilterPicker;
	private ArrayList<GuideFiterInfo> mFilterDatas;

	private static final String TAG = "CityGuideActivity";
	/**
	 * Decides how the next response is merged: 1 replaces the list, higher values append to it.
	 * Only onRefresh, onLoad and selectFilters change it.
	 */
	private int mPage = 1;
	private String mCurrentFilter = ""; // 当前筛选条件的值，即上传给服务器端的值
	/**
	 * Copied from each response's lastPage. onLoad advances mPage only when this is "1". The
	 * filter picker sets it to "0" right after starting its request, and that request's response
	 * then overwrites it.
	 */
	private String mLastPage = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityguide_list);
		initData();
		initView();
		initEvent();
		getFilterDatas(mPage, 0, "");
	}

	@Override
	protected void initData() {
		// The extra is not null-checked, and getCityName is called on it at once, so this screen
		// must be started with a CityInfo under "tag".
		mCityInfo = (CityInfo) this.getIntent().getSerializableExtra("tag");
		infoSever = new UserInfoSever(this, requestQueue);
		mCity_name = mCityInfo.getCityName(config);

		mFilterDatas = new ArrayList<GuideFiterInfo>();
		// Builds exactly eight filter rows, with index 0 checked at start; that index sends the
		// empty filter, which matches the empty filter onCreate sends.
		for (int i = 0; i < 8; i++) {
			GuideFiterInfo guideFiterInfo = new GuideFiterInfo();
			// 8个筛选项的文字资源是连续的字符串id
			guideFiterInfo.text = getString(R.string.guide_filter_all + i);
			if (i == 0)
				guideFiterInfo.isCheck = true;
			mFilterDatas.add(guideFiterInfo);
		}

	}

	@Override
	protected void initView() {
		mHeader = (RelativeLayout) this.findViewById(R.id.city_guide_header);
		TextView centerText = (TextView) this.findViewById(R.id.city_guide_title);
		mBackImg = (ImageView) this.findViewById(R.id.city_guide_back);
		mFilterImg = (ImageView) this.findViewById(R.id.city_guide_filter);
		centerText.setText(getResources().getString(R.string.guide_city_title, mCity_name));
		mListview = (PullListView) findViewById(R.id.guide_city_list_listview);
		refreshView = (SwipeRefreshLayout) this.findViewById(R.id.guide_city_refresh_view);
		refreshView.setOnRefreshListener(this);

		mListview.setOnLoadListener(this);
		// getFilterDatas changes mDatas in place rather than reassigning it, then calls
		// notifyDataSetChanged on this adapter.
		mAdapter = new GuideAdapter(mListview, mDatas);
		mListview.setAdapter(mAdapter);

		// Built once, so every tap on the filter icon shows this same popup below the header, and
		// the checked flags in mFilterDatas carry over between opens.
		mGuideListFilterPicker = new GuideListFilterPicker();
	}

	private void initEvent() {
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mFilterImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGuideListFilterPicker.showAsDropDown(mHeader);
			}
		});
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> data) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> data) {

	}

	/**
	 * 通过接口获取过滤筛选以后的数据,如果传递过来的一个参数不为空，则说明是搜索的
	 */
	public void getFilterDatas(int page, int recommend, String searchMix) {
		// Tests the field mPage, not the page argument, so the page-0 request from selectFilters
		// still shows the spinner. setRefreshing is posted to the view's queue rather than called
		// directly, so it runs after the current pass, including the first call from onCreate.
		if (mPage == 1) {
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing(true);
				}
			});
		}
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.addBodyParameter("serviceCity", mCityInfo.city_id);
		p.addBodyParameter("currentPage", "" + page);
		p.addBodyParameter("recommend", "" + recommend);
		p.addBodyParameter("searchMix", searchMix);

		ApiRequest.get().sendRequest("User/getAllTour", p, GuideEntity.class, new ApiRequest.ApiResult<GuideEntity>() {
			@Override
			public void onResult(GuideEntity result) {
				// 收起刷新progress
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.setRefreshing(false);
						mListview.loadingComplete();
					}
				}, 0);
				if (result != null) {
					mLastPage = result.lastPage;
					List<GuideInnerInfo> datas = result.data;
					// The toast fires only for a non-null empty list. A null list shows no toast
					// and is then taken as empty.
					if (datas != null && datas.isEmpty()) {
						ToastHelper.showMessage(R.string.load_empty);
					}
					if (datas == null) {
						datas = new ArrayList<GuideInnerInfo>();
					}
					if (mPage == 1) {
						mDatas.clear();
						mDatas.addAll(datas);
					} else {
						// Append path: a new item is appended only if its userId matches none of
						// the compared existing rows. The inner loop breaks on the first match,
						// and the append happens when the scan reaches its lowest index with no
						// match. dataSize is fixed before the loops, so items appended from this
						// page are not compared with each other.
						int tempSize = datas.size();
						int dataSize = mDatas.size();
						// When the current list is shorter than the page, every existing row is
						// compared.
						if (dataSize < tempSize) {
							for (int i = 0; i < tempSize; i++) {
								for (int j = dataSize - 1; j >= 0; j--) {
									if (!mDatas.get(j).userId.equals(datas.get(i).userId)) {
										if (j == 0) {
											mDatas.add(datas.get(i));
										}
									} else {
										break;
									}
								}
							}
						} else {
							// Otherwise only the last tempSize rows are compared. Example: with 10
							// rows and a page of 4, each new item is checked against indices 9
							// down to 6, so an item matching index 2 is still appended.
							for (int i = 0; i < tempSize; i++) {
								for (int j = dataSize - 1; j >= dataSize - tempSize; j--) {
									Logg.d(TAG, "j===" + j);
									if (!mDatas.get(j).userId.equals(datas.get(i).userId)) {
										if (j == dataSize - tempSize) {
											mDatas.add(datas.get(i));
										}
									} else {
										break;
									}
								}
							}
						}
					}
					mAdapter.notifyDataSetChanged();

					// The empty panel follows the merged list, so an empty later page leaves it
					// hidden while earlier rows exist.
					findViewById(R.id.empty_wrap).setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// A null result shows the empty panel and leaves mDatas and the adapter
					// unchanged.
					findViewById(R.id.empty_wrap).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the list, and the current filter is kept.
		mPage = 1;
		getFilterDatas(mPage, 0, mCurrentFilter);
	}

	@Override
	public void onLoad() {
		// Any lastPage value other than "1" re-requests the current page. The append path then
		// skips the items whose userId it matches against the compared rows.
		if ("1".equals(mLastPage)) {
			mPage++;
		}
		getFilterDatas(mPage, 0, mCurrentFilter);
	}

	/**
	 * 向导列表的适配器
	 */
	private class GuideAdapter extends SuperBaseAdapter<GuideInnerInfo> {

		public GuideAdapter(AbsListView absListView, List<GuideInnerInfo> datas) {
			super(absListView, datas);
		}

		/**
		 * 根据位置获取指定的Holder来展示
		 */
		@Override
		public BaseHolder<GuideInnerInfo> getSpecialHolder(int position) {

			// Every row uses the same holder type, whatever its position.
			return new CommendGuideHolder();

		}

		/**
		 * 处理listview非headerview或非footerview的点击事件
		 */
		@Override
		public void onNormalItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mDatas directly. The tapped guide's userId goes under "tag", with
			// the fixed type "7".
			Intent intent = new Intent(MyApplication.getContext(), TranslatorInfoActivity.class);
			String userId = mDatas.get(position).userId;
			intent.putExtra("tag", userId);
			intent.putExtra("type", "7");
			startActivity(intent);
		}
	}

	/**
	 * 专用于处理推荐向导的holder
	 */
	private class CommendGuideHolder extends BaseHolder<GuideInnerInfo> {
		private ImageView mIv_icon_default;
		private ImageView mIv_icon;
		private ImageView mIv_gender;
		private CircleImageView micv_userIcon;
		private TextView mTv_price;
		private TextView mTv_location;
		private TextView mTv_name;
		private MyRatingBar mTv_appraise;
		private TextView mTv_car;

		private int mPosition;
		private RatioLayout mRatioLayout;

		@Override
		public void setPosition(int position) {
			mPosition = position;
		}

		@Override
		public View initHolderView() {
			View rootView = View.inflate(MyApplication.getContext(), R.layout.item_home_guide_recommend, null);
			mRatioLayout = (RatioLayout) rootView.findViewById(R.id.guide_home_img_wrap);

			mIv_icon = (ImageView) rootView.findViewById(R.id.iv_home_guide_item_icon);
			mIv_gender = (ImageView) rootView.findViewById(R.id.iv_home_guide_item_gender);
			micv_userIcon = (CircleImageView) rootView.findViewById(R.id.civ_home_guide_user_icon);
			mTv_price = (TextView) rootView.findViewById(R.id.tv_home_guide_item_price);
			mTv_location = (TextView) rootView.findViewById(R.id.tv_home_guide_item_location);
			mTv_car = (TextView) rootView.findViewById(R.id.tv_home_guide_item_isneedcar);
			mTv_name = (TextView) rootView.findViewById(R.id.tv_home_guide_item_name);
			mTv_appraise = (MyRatingBar) rootView.findViewById(R.id.mrb_home_guide_item_ratingbar);
			return rootView;
		}

		@Override
		public void refreshData(GuideInnerInfo data) {
			// Most fields come from mDatas at the index given through setPosition, while the
			// picture comes from the data argument.
			GuideInnerInfo guideInnerInfo = mDatas.get(mPosition);
			mRatioLayout.setPicRatio(1.7777778f);
			ImageUtils.get().display(mIv_icon, data.pic);
			String cityName = SystemConfigManager.get().getCityName(guideInnerInfo.serviceCity);
			mIv_gender.setImageResource("1".equals(guideInnerInfo.sex) ? R.drawable.male_icon : R.drawable.female_icon);
			ImageUtils.get().display(micv_userIcon, guideInnerInfo.thumb_avatar, R.drawable.icon_user_defualt);
			String moneyString = getIntMoneyString("" + guideInnerInfo.laborCost);
			mTv_price.setText(moneyString + getString(R.string.order_offline_release_charge_day1));
			mTv_location.setText(cityName);
			mTv_name.setText(guideInnerInfo.firstname);
			// Math.rint rounds halves to even, so 3.5 stars shows 4 and 2.5 shows 2.
			mTv_appraise.setRating((int) Math.rint(guideInnerInfo.stars));
			// Any positive hasCar shows the car label; zero or a negative value hides it.
			if (guideInnerInfo.hasCar > 0) {
				mTv_car.setVisibility(View.VISIBLE);
			} else {
				mTv_car.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 导游筛选的对话框
	 */
	class GuideListFilterPicker extends PopupWindow {

		public ListView mPickerListView;

		public GuideListFilterPicker() {
			init();
		}

		private void init() {
			View rootView = View.inflate(CityGuideActivity.this, R.layout.poupwindow_guide_filter, null);
			setContentView(rootView);
			setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// With focusable and outside-touchable both set, a tap outside the window or the back
			// key dismisses it.
			setFocusable(true);
			setOutsideTouchable(true);
			setAnimationStyle(R.style.AnimTop);

			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);

			mPickerListView = (ListView) rootView.findViewById(R.id.guide_filter_listview);

			mPickerListView.setAdapter(new GuideFilterAdapter(mPickerListView, mFilterDatas));
			// This handler treats the part of the root view below the list as a dismiss area.
			rootView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logg.d(TAG, "onTouch");
					// The list height is estimated as the first row's height times the visible row
					// count. Example: 8 rows of 60px give 480, so a touch released at y 500
					// dismisses the popup and one at y 300 does not. Returning true consumes every
					// touch on the root view.
					int height = mPickerListView.getChildAt(0).getHeight() * mPickerListView.getChildCount();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y > height) {
							GuideListFilterPicker.this.dismiss();
						}
					}
					return true;
				}
			});
		}

		public void selectFilters(int position) {
			// Maps the row index to the server's filter code. The order is not the identity
			// mapping: row 2 sends "3" and row 3 sends "2". An index outside 0 to 7 leaves
			// mCurrentFilter as it was.
			switch (position) {
			case 0: {
				mCurrentFilter = "";
			}
				break;
			case 1: {
				mCurrentFilter = "1";
			}
				break;
			case 2: {
				mCurrentFilter = "3";
			}
				break;
			case 3: {
				mCurrentFilter = "2";
			}
				break;
			case 4: {
				mCurrentFilter = "4";
			}
				break;
			case 5: {
				mCurrentFilter = "5";
			}
				break;
			case 6: {
				mCurrentFilter = "6";
			}
				break;
			case 7: {
				mCurrentFilter = "7";
			}
				break;
			}
			// Page 0 is sent here. mPage, set to 1 when a filter is chosen, makes the response
			// replace the list.
			mPage = 1;
			getFilterDatas(0, 0, mCurrentFilter);
		}

		/**
		 * 筛选Adapter
		 */
		private class GuideFilterAdapter extends SuperBaseAdapter<GuideFiterInfo> {

			public GuideFilterAdapter(AbsListView absListView, List<GuideFiterInfo> datas) {
				super(absListView, datas);
			}

			/**
			 * 根据位置获取指定的Holder来展示
			 */
			@Override
			public BaseHolder<GuideFiterInfo> getSpecialHolder(int position) {
				return new GuideFilterHolder();
			}

			/**
			 * 处理listview非headerview的点击事件
			 */
			@Override
			public void onNormalItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The request starts before the checked flags change and before mLastPage is set
				// to "0".
				selectFilters(position);

				for (int i = 0; i < mFilterDatas.size(); i++) {
					// Sets only the tapped row's flag true and clears all the others.
					mFilterDatas.get(i).isCheck = position == i;
				}
				mLastPage = "0";
				dismiss();
			}
		}
	}

}
