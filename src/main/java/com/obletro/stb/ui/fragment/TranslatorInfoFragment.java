/*
 * Shows a translator's profile as a list header above a paged list of comments about that
 * translator, fetched by POST from the server. onCreateView builds the views, sends a first
 * comment request, and wires pull-to-refresh, load-more, the avatar tap and the reverse-geocode
 * callback. setTransInfo later fills the header, starts a reverse geocode of the translator's
 * position through the static location manager, and requests comments again, now with the
 * translator's id. The paging state (_curPage, isRefresh, isMoreLoading) is shared by the refresh
 * and load-more listeners and the response handlers, which roll the page back when a load-more
 * gets no data or fails.
 */
package com.obletro.stb.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.utils.DataHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.adapter.AppraiseAdapter;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.TransAppraisInfo;
import com.obletro.stb.entity.TransAppraisInfoP;
import com.obletro.stb.entity.TransDetailInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.BaiduTransReslt;
import com.obletro.stb.entity.result.TransAppraiseRes;
import com.obletro.stb.manager.BaiduLocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.TranslateManager;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.ui.base.LoadingImage;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.imagecontrol.ImageViewActivity;
import com.obletro.stb.view.materiallayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 翻译员详情
 * 
 */
@SuppressLint("InflateParams")
public class TranslatorInfoFragment extends Fragment implements LoadingImage,
		PullListView.ILoadingMoreListener {

	/**
	 * Whole-star values that selRating matches exactly; starRes also uses them as the point at
	 * which a star turns fully selected.
	 */
	private static final float ONE = 1.0f;
	private static final float TWO = 2.0f;
	private static final float THREE = 3.0f;
	private static final float FOUR = 4.0f;
	private static final float FIVE = 5.0f;

	/**
	 * Half-star values that selRating matches exactly. Each one makes the star at its integer part
	 * plus one half-selected.
	 */
	private static final float ONE_HALF = 1.5f;
	private static final float TWO_HALF = 2.5f;
	private static final float THREE_HALF = 3.5f;
	private static final float FOUR_HALF = 4.5f;

	private BaseActivity activity;
	private BitmapUtils bitmapUtil;
	private PullRefreshLayout mPullToRefreshLayout;// 刷新控件
	private PullListView mListView;
	private TextView tvName;
	private TextView tvCountry;
	private TextView tvLocation;
	private TextView tvIntroduction;
	private TextView tvEducation;
	private TextView tvSchool;
	private TextView tvMajor;
	private TextView tvExperience;
	private CircleImageView ivIcon;
	private ImageView ivSex;
	private ImageView ivAuth;
	private View inflate;
	/**
	 * Stays null until setTransInfo runs. Until then, comment requests carry no translator id and
	 * avatar taps do nothing.
	 */
	private TransDetailInfo transDetailInfo;// 翻译员详情
	/**
	 * The edu_tags strings, indexed by the education code minus one.
	 */
	private List<String> asList;
	private UserInfo userInfo;
	private Configuration config;
	/**
	 * Zero-based page index sent as "start". It is reset to 0 by pull-to-refresh and raised by
	 * load-more.
	 */
	private int _curPage = 0;// 当前页面
	/**
	 * Set by pull-to-refresh so the next non-empty response clears the adapter before adding rows.
	 */
	private boolean isRefresh = false;
	private boolean isMoreLoading = false;
	private Handler mHandler = new Handler();
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Holds only the most recently received page, not every comment loaded so far.
	 */
	private List<TransAppraisInfo> list;
	private AppraiseAdapter adapter;
	/**
	 * Static, so every instance shares the manager passed to the latest newInstance call. Unlike
	 * userInfo, it is not kept in the arguments bundle.
	 */
	private static BaiduLocationManager locationManager;
	private ImageView ratingOne, ratingTwo, ratingThree, ratingFour, ratingFive;

	// 设置评价分数选中状态
	private void selRating(float ratingIndex) {
		// Matches the nine exact half-step values; any other rating, 0 or 3.2 included, falls
		// to the last branch, which fills each star by the rating rounded down to a half step.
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
			ratingOne.setImageResource(starRes(ratingIndex, ONE));
			ratingTwo.setImageResource(starRes(ratingIndex, TWO));
			ratingThree.setImageResource(starRes(ratingIndex, THREE));
			ratingFour.setImageResource(starRes(ratingIndex, FOUR));
			ratingFive.setImageResource(starRes(ratingIndex, FIVE));
		}
	}

	/**
	 * Picks the image for the star at position star: fully selected if rating reaches it,
	 * half-selected if rating is at least half a step below it, otherwise empty. For rating 3.7,
	 * stars 1 to 3 are full, star 4 is half (3.7 >= 3.5) and star 5 is empty (3.7 < 4.5).
	 */
	private int starRes(float rating, float star) {
		if (rating >= star) {
			return R.drawable.ration_sel;
		}
		if (rating >= star - 0.5f) {
			return R.drawable.ration_half_sel;
		}
		return R.drawable.ration_normal;
	}

	/**
	 * 创建一个当前Fragment实例
	 * 
	 * @param userInfo
	 * @param manager
	 * @return
	 */
	public static TranslatorInfoFragment newInstance(UserInfo userInfo,
			BaiduLocationManager manager) {
		// Stored before the instance exists because updateTransInfo and initListener read it
		// without a null check.
		locationManager = manager;
		TranslatorInfoFragment f = new TranslatorInfoFragment();
		Bundle args = new Bundle();
		// Kept in the arguments bundle so onCreate can read the user back, including when the
		// fragment is recreated.
		args.putSerializable("userInfo", userInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// If there are no arguments, userInfo stays null and getDataRequest then sends a
			// request with no body parameters.
			userInfo = (UserInfo) args.getSerializable("userInfo");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initData sets activity, config and bitmapUtil, which the later steps
		// use; initView finds the views that initListener attaches to.
		inflate = inflater.inflate(R.layout.fragment_trans_info, null);
		initData();
		initView();
		initListener();
		return inflate;
	}

	/**
	 * 初始化数据对象
	 */
	public void initData() {
		// The cast requires the host activity to be a BaseActivity.
		activity = (BaseActivity) getActivity();
		config = activity.getResources().getConfiguration();
		bitmapUtil = S2BUtils.getBitmapUtil(activity, R.drawable.icon_user_defualt, 100, 100);
		String[] edus = activity.getResources().getStringArray(R.array.edu_tags);
		asList = Arrays.asList(edus);
		list = new ArrayList<TransAppraisInfo>();
	}

	/**
	 * 更新翻译员信息
	 * 
	 * @param object
	 *            翻译员对象
	 */
	protected void updateTransInfo(TransDetailInfo object) {
		// Reads the views found in initView, so it must not run before onCreateView.
		tvName.setText(object.getFirstname());
		// A sex of "1" picks one icon and any other value, null included, picks the other. The
		// auth badge shows only when authRole is exactly "2".
		ivSex.setImageResource("1".equals(object.getSex()) ? R.drawable.nan_icon
				: R.drawable.nv_icon);
		ivAuth.setVisibility("2".equals(object.getAuthRole()) ? View.VISIBLE
				: View.GONE);
		String language = "";
		CountryInfo countryAllInfo = SystemConfigManager.get().getContryById(object.getCountry());
		if (countryAllInfo != null) {
			// A CN locale shows the Chinese country name and other locales the English one. If
			// no country is found, the country text is left unchanged.
			if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
				language = countryAllInfo.country_name_cn;
				tvCountry.setText(language);
			} else {
				language = countryAllInfo.country_name_en;
				tvCountry.setText(language);
			}

		}
		bitmapUtil.display(ivIcon, object.getAvatar());
		if (!TextUtils.isEmpty(object.getEducation())) {
			// The education code is one-based: "2" maps to asList.get(1), the second edu_tags
			// entry.
			tvEducation.setText((activity.getString(R.string.user_info_edu_education1)) + asList.get(Integer.valueOf(object.getEducation()) - 1));
		}
		tvSchool.setText((activity.getString(R.string.user_info_edu_school1)) + (object.getSchool() == null ? "" : object.getSchool()));
		tvMajor.setText((activity.getString(R.string.user_info_edu_major1)) + (object.getMajor() == null ? "" : object.getMajor()));
		tvExperience.setText((activity.getString(R.string.user_info_edu_experience1)) + (object.getOversea() == null ? "" : object.getOversea()));
		tvIntroduction.setText((object.getProfile() == null ? "" : object.getProfile()));
		// 地址转换
		String position = object.getPosition();
		// The position is expected as "lat,lng". For example, "39.9,116.4" becomes LatLng(39.9,
		// 116.4). Any other number of parts skips the lookup, and the city arrives later through
		// the callback set in initListener.
		String[] pos = position.split(",");
		if (pos != null && pos.length == 2) {
			locationManager.searchCityByLatLng(new LatLng(Double
					.parseDouble(pos[0]), Double.parseDouble(pos[1])));
		}
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// The profile views live in a separate header layout, so they are looked up on head rather
		// than on inflate.
		View head = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_trans_info_head, null);
		tvName = (TextView) head.findViewById(R.id.tv_trans_name);
		tvCountry = (TextView) head.findViewById(R.id.tv_trans_country);
		tvLocation = (TextView) head.findViewById(R.id.tv_tran_location);
		tvIntroduction = (TextView) head
				.findViewById(R.id.tv_trans_introduction);
		tvEducation = (TextView) head.findViewById(R.id.tv_trans_education);
		tvSchool = (TextView) head.findViewById(R.id.tv_trans_school);
		tvMajor = (TextView) head.findViewById(R.id.tv_trans_major);
		tvExperience = (TextView) head.findViewById(R.id.tv_trans_experience);
		ivIcon = (CircleImageView) head.findViewById(R.id.iv_user_icon);
		ivSex = (ImageView) head.findViewById(R.id.iv_trans_user_sex);
		ivAuth = (ImageView) head.findViewById(R.id.iv_trans_auth);

		ratingOne = (ImageView) head.findViewById(R.id.appraise_rating_one);
		ratingTwo = (ImageView) head.findViewById(R.id.appraise_rating_two);
		ratingThree = (ImageView) head.findViewById(R.id.appraise_rating_three);
		ratingFour = (ImageView) head.findViewById(R.id.appraise_rating_four);
		ratingFive = (ImageView) head.findViewById(R.id.appraise_rating_five);

		mPullToRefreshLayout = (PullRefreshLayout) inflate
				.findViewById(R.id.trans_appraise_pull_to_refresh);
		// 设置加载更多列表
		mListView = (PullListView) inflate.findViewById(R.id.trans_appraise_list);
		mListView.setLoadInterfacs(this);
		// 设置适配器
		mListView.addHeaderView(head);
		adapter = new AppraiseAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	public void initListener() {
		// 发起获取评价请求
		getDataRequest();
		// 监听刷新与加载跟多
		refreshRequestListener();
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before setTransInfo are ignored. Afterwards the avatar URL is passed to
				// ImageViewActivity under the "tag" extra.
				if (TranslatorInfoFragment.this.transDetailInfo != null) {
					Intent intent = new Intent(TranslatorInfoFragment.this.getActivity(), ImageViewActivity.class);
					intent.putExtra("tag", TranslatorInfoFragment.this.transDetailInfo.getAvatar());
					TranslatorInfoFragment.this.getActivity().startActivity(intent);
				}
			}
		});
		locationManager
				.setOnBaiduMapCallback(new BaiduLocationManager.OnBaiduMapCallback() {

					@Override
					public void onGetReverseGeoCodeResult(
							final ReverseGeoCodeResult result) {
						// A CN locale shows the geocoded city as it is. Other locales ask for a
						// zh-to-en translation first.
						if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
							tvLocation.setText(result.getAddressDetail().city);
						} else {
							TranslateManager.translateByBaidu("zh", "en",
									result.getAddressDetail().city,
									new TranslateManager.TranslateCallBack() {

										@Override
										public void onSuccess(
												BaiduTransReslt res) {
											// The translation is used only when the result list
											// has more than one entry. Otherwise, and on failure,
											// the untranslated city is shown.
											if (res != null
													&& res.getTrans_result() != null
													&& res.getTrans_result()
															.size() > 1) {
												tvLocation.setText(res
														.getTrans_result()
														.get(0).toString());
											} else {
												tvLocation
														.setText(result
																.getAddressDetail().city);
											}
										}

										@Override
										public void onFail(String msg) {
											tvLocation
													.setText(result.getAddressDetail().city);
										}
									});
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {

					}
				});
	}

	@Override
	public void onLoad() {
		// The spinner and footer are hidden about a second later whatever the request does, and
		// the response handlers schedule this again.
		hidePullBack();
		// The page is raised before the request goes out. If the request gets no data or fails,
		// the handlers lower it again so the next load-more asks for the same page.
		_curPage++;
		isMoreLoading = true;
		getDataRequest();

	}

	@Override
	public void loading(ImageView imageView, String imageUrl) {
		
	}

	/**
	 * 监听刷新与加载更多
	 */
	protected void refreshRequestListener() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout
					.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Starts again from page 0 and marks the refresh, so the next
							// non-empty response replaces the rows instead of adding to them.
							isRefresh = true;
							_curPage = 0;
							getDataRequest();
						}
					});
		}
	}

	/**
	 * 获取评论列表
	 */
	private void getDataRequest() {
		RequestParams params = new RequestParams();
		// With no user, none of the body parameters are sent, not even the page.
		if (userInfo != null) {
			if(transDetailInfo != null){
				params.addBodyParameter("fanyiUser", transDetailInfo.getUserId());
			}
			params.addBodyParameter("uid", userInfo.getUid());
			params.addBodyParameter("token", userInfo.getToken());
			// Sends the page as a string. For example, _curPage 2 is sent as "2".
			params.addBodyParameter("start", _curPage + "");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.URL + "Evaluate/getComments",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// If parsing yields null, nothing else runs: the flags and the page are
						// left unchanged and hidePullBack is not scheduled here.
						TransAppraiseRes parserJsonToObj = DataHelper
								.getInstance().parserJsonToObj(
										responseInfo.result,
										TransAppraiseRes.class);
						if (parserJsonToObj != null) {
							refrashApprise(parserJsonToObj);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						refrashAppriseError();
					}
				});
	}

	/**
	 * 隐藏下拉刷新进度控件
	 */
	private void hidePullBack() {
		// Runs on the handler's thread after 1000 ms and stops both the pull spinner and the
		// load-more footer, whichever one started the request.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshLayout.setRefreshing(false);
				mListView.loadingComplete();
			}
		}, 1000);
	}

	/**
	 * 刷新评论列表
	 */
	private void refrashApprise(TransAppraiseRes resp) {
		hidePullBack();
		if (resp != null) {
			TransAppraisInfoP data = resp.data;
			if (data != null) {
				// The overall star rating is set only from a first-page response. For example, a
				// showStar of "3.5" calls selRating(3.5); later pages leave the stars unchanged.
				if (_curPage == 0 && !TextUtils.isEmpty(data.getShowStar())) {
					float currentRating = Float.parseFloat(data.getShowStar());
					selRating(currentRating);
				}
				list = data.getList();
				// Both flags are cleared only when the page has rows. After a refresh that returns
				// an empty list, isRefresh stays set and the old rows stay on screen.
				if (list != null && !list.isEmpty()) {
					if (isRefresh) {
						isRefresh = false;
						adapter.clearList();
					}
					if (isMoreLoading) {
						isMoreLoading = false;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A load-more that returns no data block moves the page back, for example from 3
				// to 2, so the next onLoad asks for page 3 again. The check on 0 keeps the page
				// from going negative.
				if (isMoreLoading) {
					isMoreLoading = false;
					if (_curPage != 0) {
						_curPage--;
					}
				}
			}
			refreshViewControl();
		}
	}

	/**
	 * On a network failure, both modes are ended and a load-more's page is rolled back in the same
	 * way as an empty response.
	 */
	private void refrashAppriseError() {
		hidePullBack();
		refreshViewControl();
		if (isRefresh) {
			isRefresh = false;
		}
		if (isMoreLoading) {
			isMoreLoading = false;
			if (_curPage != 0) {
				_curPage--;
			}
		}
	}

	private void refreshViewControl() {
	}

	/**
	 * 翻译员详情信息
	 * 
	 * @param Info
	 *            当前翻译员详情对象
	 */
	public void setTransInfo(TransDetailInfo Info) {
		// Must come after onCreateView and after newInstance has supplied the location manager,
		// because updateTransInfo uses both the views and locationManager.
		this.transDetailInfo = Info;
		// 更新翻译员信息
		updateTransInfo(Info);
		// Sends the comment request again, now with fanyiUser set from this translator's id.
		getDataRequest();
	}

	/**
	 * 获取翻译员详情对象
	 * 
	 * @return 翻译员详情对象
	 */
	public TransDetailInfo getTransDetailInfo() {
		// Returns null until setTransInfo has been called.
		return transDetailInfo;
	}

}
