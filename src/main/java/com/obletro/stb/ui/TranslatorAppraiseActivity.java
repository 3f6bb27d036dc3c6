/*
 * Shows a translator's star summary and a paged list of customer comments, fetched from the
 * "Evaluate/getComments" endpoint through AppraiseServer. onCreate runs initData, initView and
 * initEvent in that order, because the request parameters and views must exist before initEvent
 * sends the first request. Pull-to-refresh, the list's load-more callback and a RESULT_OK return
 * for request code 11 all end in getDataRequest, which sends the current _curPage as the start
 * parameter. Replies arrive in getHttpRequestRes or getHttpRequestError. The isRefresh and
 * isMoreLoading flags tell those handlers whether to clear the adapter or roll the page back, and
 * each handler then decides whether the list or the empty layout is shown.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.AppraiseAdapter;
import com.obletro.stb.entity.TransAppraisInfo;
import com.obletro.stb.entity.TransAppraisInfoP;
import com.obletro.stb.entity.TransInfo;
import com.obletro.stb.entity.param.TransAppraiseParam;
import com.obletro.stb.entity.result.TransAppraiseRes;
import com.obletro.stb.server.AppraiseServer;
import com.obletro.stb.ui.base.AbsListViewBaseActivity;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.materiallayout.PullRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 译员评价页面
 * 
 *
 * @param <T>
 */
public class TranslatorAppraiseActivity<T> extends AbsListViewBaseActivity<T>
		implements View.OnClickListener, PullListView.ILoadingMoreListener {
	private HeadNavigation head;
	private TextView appraiseRating;
	private TextView appraisePerson;
	private TextView appraisePersonCount;
	private ImageView ratingOne;
	private ImageView ratingTwo;
	private ImageView ratingThree;
	private ImageView ratingFour;
	private ImageView ratingFive;
	// 是否刷新
	private boolean isRefresh = false;
	// 是否加载更多
	private boolean isMoreLoading = false;
	private LinearLayout noneLayout;
	// 评分布局
	private LinearLayout startLayout;
	/**
	 * Half-step star values that selRating compares by exact float equality. Each one is exactly
	 * representable in binary, so a parsed "3.5" matches THREE_HALF.
	 */
	private static final float ONE = 1.0f;
	private static final float ONE_HALF = 1.5f;
	private static final float TWO = 2.0f;
	private static final float TWO_HALF = 2.5f;
	private static final float THREE = 3.0f;
	private static final float THREE_HALF = 3.5f;
	private static final float FOUR = 4.0f;
	private static final float FOUR_HALF = 4.5f;
	private static final float FIVE = 5.0f;
	private AppraiseAdapter adapter;
	private AppraiseServer server;
	private List<TransAppraisInfo> list;
	private TransAppraiseParam params;
	/**
	 * Zero-based page index sent as the start parameter. It is reset to 0 on refresh and
	 * incremented by onLoad. It is decremented again when a load-more request fails or returns no
	 * data block, so the next onLoad asks for the same page.
	 */
	private int _curPage = 0;
	private TransInfo transInfo;
	private DecimalFormat decimalFormat;
	private View listHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_appraise);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(this);
		getDataRequest();
		refreshRequestListener();
	}

	@Override
	protected void initData() {
		// One decimal place for the average star text, so "4.333" is shown as "4.3".
		decimalFormat = new DecimalFormat("0.0");
		list = new ArrayList<TransAppraisInfo>();
		server = new AppraiseServer(this, requestQueue);
		params = new TransAppraiseParam();
		// With an "apprise" extra the page shows the comments for that order's accepting
		// translator. Without it the page shows the logged-in user's own comments, which matches
		// the title chosen in initView.
		if (getIntent() != null && getIntent().hasExtra("apprise")) {
			transInfo = (TransInfo) getIntent().getSerializableExtra("apprise");
		}
		// 译员信息
		if (getUserInfo() != null) {
			// If no user info is available, none of these fields are set before the first request
			// is sent.
			if (transInfo != null) {
				params.setFanyiUser(transInfo.getAccept_user());
			} else {
				params.setFanyiUser(getUserInfo().getUid());
			}
			params.setUid(getUserInfo().getUid());
			params.setToken(getUserInfo().getToken());
			params.setStart(new StringBuilder(String.valueOf(_curPage))
					.toString());
		}
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.appraise_navigation);
		// The title follows the same transInfo check as the fanyiUser choice in initData.
		if (transInfo != null) {
			head.getCenterText().setText(
					getResources().getString(R.string.appraise_title));
		} else {
			head.getCenterText().setText(
					getResources().getString(R.string.menu_my_appraise));
		}
		head.getBackImg().setImageResource(R.drawable.back_white);
		listHeaderLayout = (LinearLayout) findViewById(R.id.appraise_list_header);
		startLayout = (LinearLayout) findViewById(R.id.appraise_rating_layout);
		appraiseRating = (TextView) findViewById(R.id.appraise_rating);
		appraisePerson = (TextView) findViewById(R.id.appraise_rating_person);
		appraisePersonCount = (TextView) findViewById(R.id.appraise_rating_person_count);
		ratingOne = (ImageView) findViewById(R.id.appraise_rating_one);
		ratingTwo = (ImageView) findViewById(R.id.appraise_rating_two);
		ratingThree = (ImageView) findViewById(R.id.appraise_rating_three);
		ratingFour = (ImageView) findViewById(R.id.appraise_rating_four);
		ratingFive = (ImageView) findViewById(R.id.appraise_rating_five);
		mPullToRefreshLayout = (PullRefreshLayout) findViewById(R.id.appraise_pull_to_refresh);
		mListView = (PullListView) findViewById(R.id.appraise_list);
		noneLayout = (LinearLayout) findViewById(R.id.appraise_list_none);
		mListView.setOnLoadListener(this);
		adapter = new AppraiseAdapter(this);
		adapter.setShowComp(true);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// The indicators are stopped for every reply, whatever its request type.
		hidePullBack();
		if ("Evaluate/getComments".equals(message.getRequestType())) {
			TransAppraiseRes res = (TransAppraiseRes) message.getT();
			TransAppraisInfoP infoP = res.data;
			if (null != infoP) {
				// The header is filled only from the first page, so later pages leave the summary
				// as it is.
				if (_curPage == 0) {
					initHeaderView(infoP);
				}
				// This field now holds only the page just received; the adapter keeps the rows
				// that are displayed.
				list = infoP.getList();
				if (null != list && !list.isEmpty()) {
					// On refresh, the old rows are dropped only once a non-empty page arrives. A
					// refresh that returns an empty list leaves the current rows in place.
					if (isRefresh) {// 刷新
						isRefresh = false;
						adapter.clearList();
					}
					if (isMoreLoading) {// 加载更多
						isMoreLoading = false;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A null data block during load-more means that page does not exist. The index is
				// stepped back so the next pull asks for it again, but never below 0.
				if (isMoreLoading) {
					isMoreLoading = false;
					if (_curPage != 0) {
						_curPage--;
					}
				}
				noneLayout.setVisibility(View.VISIBLE);
			}
			refreshViewControl();
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		hidePullBack();
		// Visibility is recomputed from what the adapter already holds. Both flags are then
		// cleared so the next reply is not treated as a refresh or a load-more.
		refreshViewControl();
		if (isRefresh) {// 刷新
			isRefresh = false;
		}
		if (isMoreLoading) {// 加载更多
			isMoreLoading = false;
			if (_curPage != 0) {
				_curPage--;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.navi_back:
			finish();
			break;
		}
	}

	/**
	 * 初始化顶部评价
	 */
	private void initHeaderView(TransAppraisInfoP infoP) {
		// avgStars must parse as a float, or Float.parseFloat throws. The formatted number is
		// followed by a string resource.
		if (infoP != null) {
			startLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(infoP.getAvgStars())) {
				appraiseRating.setText(new StringBuilder(String
						.valueOf(decimalFormat.format(Float.parseFloat(infoP
								.getAvgStars())))).append(
						getString(R.string.time_minute)).toString());
			}
			// The total count appears twice: once as a number followed by a label, and once as
			// label(count), so a count of 12 gives "<label>(12)".
			appraisePerson.setText(new StringBuilder(String.valueOf(infoP
					.getTotalCount())).append(
					getString(R.string.appraise_totality_customer)).toString());
			appraisePersonCount
					.setText(new StringBuilder(String
							.valueOf(getString(R.string.appraise_customer)))
							.append("(").append(infoP.getTotalCount())
							.append(")").toString());
			// The star icons are driven by showStar, not by avgStars, so the two values may
			// differ.
			if (!TextUtils.isEmpty(infoP.getShowStar())) {
				selRating(Float.parseFloat(infoP.getShowStar()));
			}
		}
	}

	/**
	 * 星级判断
	 * 
	 * @param ratingIndex
	 */
	private void selRating(float ratingIndex) {
		// Every branch paints all five icons, so no state is left over from an earlier call. For
		// example, 3.5 gives three full stars, a half fourth star and an empty fifth. Any value
		// off the half-step grid, such as 3.7 or 0, falls to the last branch and shows five empty
		// stars.
		if (ONE == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_normal);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (ONE_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_half_sel);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (TWO == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (TWO_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_half_sel);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (THREE == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (THREE_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_half_sel);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (FOUR == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (FOUR_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_half_sel);
		} else if (FIVE == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_sel);
		} else {
			ratingOne.setImageResource(R.drawable.ration_normal);
			ratingTwo.setImageResource(R.drawable.ration_normal);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		}
	}

	@Override
	public void onLoad() {
		// The index is advanced before the request so getDataRequest sends the next page. The flag
		// lets the reply handlers roll the index back on failure.
		_curPage++;
		isMoreLoading = true;
		getDataRequest();
	}

	/**
	 * 下拉刷新接口
	 */
	protected void refreshRequestListener() {
		if (null != mPullToRefreshLayout) {
			mPullToRefreshLayout
					.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Setting isRefresh makes the reply handler clear the old rows before
							// it shows page 0.
							isRefresh = true;
							_curPage = 0;
							getDataRequest();
						}
					});
		}
	}

	/**
	 * 请求数据
	 */
	private void getDataRequest() {
		// start is rewritten on every call because the same params object is reused for all
		// requests.
		params.setStart(new StringBuilder(String.valueOf(_curPage)).toString());
		server.getTransAppraises("Evaluate/getComments", params);
	}

	/**
	 * 隐藏下拉刷新
	 */
	private void hidePullBack() {
		// The one-second delay keeps the refresh spinner and list footer visible briefly even when
		// the reply is fast. mHandler comes from the base class.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshing(false);
				mListView.loadingComplete();
			}
		}, 1000);
	}

	/**
	 * 设置页面数据显示
	 */
	private void refreshViewControl() {
		if (null != adapter) {
			// An empty adapter hides the whole pull layout. The empty-state view is shown only by
			// the null-data branch of the reply handler, not here.
			if (null == adapter.getList() || adapter.getList().isEmpty()) {
				mPullToRefreshLayout.setVisibility(View.GONE);
			} else {
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				noneLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 11 with RESULT_OK reloads from the first page as a refresh, so the old rows
		// are replaced.
		case 11:
			if (resultCode == RESULT_OK) {
				isRefresh = true;
				_curPage = 0;
				getDataRequest();
			}
			break;
		}
	}
}
