/*
 * Collects a guide-service order form and posts it to "TourOrder/pushOrder". initData builds the
 * picker option lists and creates the money server; when the launching intent carries a "tag"
 * extra, it switches to one-to-one mode with an invited user. initView picks a starting city from
 * the device location or a default, then fetches open language pairs for it. Popup pickers and
 * sub-activities (request codes 1 to 4, handled in onActivityResult) fill the labels and fields.
 * onResume refreshes the account so that release can check phone binding before it validates the
 * labels and sends the request.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CarItem;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.TransDetailInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.GuidePublishOrderInfo;
import com.obletro.stb.entity.result.OpenLangIdRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.picker.OnPickerChangeListener;
import com.obletro.stb.view.picker.PickerPopwindow;
import com.obletro.stb.view.picker.ServiceDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderGuideReleaseActivity<T> extends BaseActivity<T> {
	public static final String TAG = "OrderGuideReleaseActivity";
	private TextView mLanguage;
	private HeadNavigation head;
	private TextView mTvCity;
	private TextView mTvDay;
	private TextView mTvTime;
	private TextView mTvDomain;
	private TextView mTvName;
	private TextView mTvPhone;
	private EditText etTitle;
	private TextView mTvCar;
	private String mPhone;
	private RadioButton mRbMen;
	private RadioButton mRbWomen;
	private String mName;
	private UserInfo userInfo;
	private String city;
	/**
	 * Service length in days as returned by ServiceDatePicker; release multiplies it by 86400 to
	 * send seconds.
	 */
	private float day;
	private List<String> days = new ArrayList<String>();
	private List<String> peoples = new ArrayList<String>();
	private List<CarItem> cars = new ArrayList<CarItem>();
	private List<AreaInfo> domains = new ArrayList<AreaInfo>();
	/**
	 * Head count parsed from the people picker; it stays null until the picker is confirmed.
	 */
	private Integer people;
	/**
	 * "-1" is the code selectCar assigns to the no-car entry, so it is also the value sent when no
	 * car is picked.
	 */
	private String carType = "-1";
	/**
	 * City resolved from the device location. At release it takes priority over cityInfo, so
	 * onActivityResult clears it when the user picks a city.
	 */
	private CityInfo locationCity;
	private CityInfo cityInfo;
	private GuidePublishOrderInfo orderInfo;
	private TransDetailInfo inviteTransInfo;
	private CommomDialog updateDialog;
	/**
	 * Set only in initData when the intent has a "tag" extra. It hides the sex row, sends
	 * inviteUser and swaps the success path for a timed dialog.
	 */
	private boolean mIsOne2One;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_guide_release);
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void initData() {
		orderInfo = new GuidePublishOrderInfo();
		userInfo = getUserInfo();
		if (userInfo != null)
			mPhone = userInfo.getPhone();
		// Created here because onResume, which always runs after onCreate, calls getAccountBalance
		// on it.
		moneyServer = new AccountMoneyServer(this, requestQueue);

		if (getIntent().hasExtra("tag")) {
			mIsOne2One = true;
			inviteTransInfo = (TransDetailInfo) getIntent().getSerializableExtra("tag");
			// Both handlers are empty and the bottom bar is hidden. In one-to-one mode the dialog
			// is only shown after a successful push, and the timer in release closes it.
			updateDialog = new CommomDialog(this, new OnDialogClickListener() {

				@Override
				public void OnSure() {

				}

				@Override
				public void OnCancel() {

				}
			});
			updateDialog.setCancelable(false);
			updateDialog.setHideBottom(true);
			updateDialog.setCenterContent(getString(R.string.guide_release_o2o_success, inviteTransInfo.getFirstname()));
		}
		// 31 day choices: "0.5" followed by "1" through "30".
		days.add("0.5");
		for (int i = 1; i <= 30; i++) {
			days.add(i + "");
		}
		// Head-count choices "1" through "45", shown by selectPeopleNumber.
		for (int i = 1; i <= 45; i++) {
			peoples.add(i + "");
		}
		// These titles must match the string lookups in selectCar exactly, or a chosen car keeps
		// the previous carType.
		cars.add(new CarItem(getString(R.string.car_no)));
		cars.add(new CarItem(getString(R.string.car_5)));
		cars.add(new CarItem(getString(R.string.car_7)));
		cars.add(new CarItem(getString(R.string.car_10)));
		cars.add(new CarItem(getString(R.string.guide_publish_title_car, "20")));
		cars.add(new CarItem(getString(R.string.guide_publish_title_car, "35")));
		cars.add(new CarItem(getString(R.string.guide_publish_title_car, "45")));

		// Clearing first keeps the area list from doubling if initData runs again.
		domains.clear();
		domains.addAll(SystemConfigManager.get().getAllAreaList());

	}

	/**
	 * Language ids open for this order type; getOpenLang refills them, and their union becomes
	 * filterList for the language selector.
	 */
	Set<String> openFromLangIds = new HashSet<String>();
	Set<String> openToLangIds = new HashSet<String>();
	ArrayList<String> filterList = new ArrayList<String>();

	/**
	 * Requests the open language pairs with orderType "7", adding cityId only when it is
	 * non-empty. The callback replaces the previous sets only when a non-null result with data
	 * arrives; a null result leaves the old filter in place.
	 */
	private void getOpenLang(String cityId) {
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.put("orderType", "7");
		if (!TextUtils.isEmpty(cityId))
			params.put("cityId", cityId);
		ApiRequest.get().sendRequest("lang/getOpenLangs", params, OpenLangIdRes.class, new ApiRequest.ApiResult<OpenLangIdRes>() {

			@Override
			public void onResult(OpenLangIdRes result) {
				if (result != null && result.data != null) {
					openFromLangIds.clear();
					openToLangIds.clear();
					List<String> id_pairs = result.data;
					for (String s : id_pairs) {
						// Each entry is a "from_to" pair: "3_5" adds "3" to the from-set and "5"
						// to the to-set.
						String[] pairs = s.split("_");
						openFromLangIds.add(pairs[0]);
						openToLangIds.add(pairs[1]);
					}
					// A HashSet merges both directions without duplicates. With pairs "3_5" and
					// "5_3", filterList ends up holding only "3" and "5", in no set order.
					HashSet<String> filterList2 = new HashSet<String>();
					filterList2.addAll(openToLangIds);
					filterList2.addAll(openFromLangIds);
					// filterList is refilled in place rather than reassigned, so the list object
					// passed by selectLang always holds the latest ids.
					filterList.clear();
					filterList.addAll(filterList2);
				}
			}
		});
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_order_guide_release);
		head.getCenterText().setText(getResources().getString(R.string.tab_guide));
		head.getBackImg().setImageResource(R.drawable.back_white);
		etTitle = (EditText) findViewById(R.id.tv_guide_title);
		mTvCity = (TextView) findViewById(R.id.tv_guide_city_str);
		mTvDay = (TextView) findViewById(R.id.tv_guide_day_str);
		mTvTime = (TextView) findViewById(R.id.tv_guide_time_str);
		mLanguage = (TextView) findViewById(R.id.tv_guide_select_language_str);
		mTvName = (TextView) findViewById(R.id.order_guide_release_name_txt);
		mTvDomain = (TextView) findViewById(R.id.tv_guide_domain_str);
		mTvCar = (TextView) findViewById(R.id.order_guide_release_car_txt);
		mTvPhone = (TextView) findViewById(R.id.order_guide_release_phone_txt);
		mTvPhone.setText(mPhone);
		mRbMen = (RadioButton) findViewById(R.id.rb_sex_2);
		mRbWomen = (RadioButton) findViewById(R.id.rb_sex_3);
		// A known location sets both the city text and locationCity. Otherwise a default city name
		// and the city for Constant.CITY_CODE_DEFAULT are used.
		String currentCity = LocationManager.get().getCity();
		if (!TextUtils.isEmpty(currentCity)) {

			locationCity = SystemConfigManager.get().getCityByName(currentCity);
			city = currentCity;
		} else {
			city = getString(R.string.order_offline_release_city_defualt);
			locationCity = SystemConfigManager.get().getCityById(Constant.CITY_CODE_DEFAULT);
		}
		// One-to-one orders target a single invited user, so the sex preference row is hidden and
		// the submit label changes.
		if (mIsOne2One) {
			findViewById(R.id.rl_guide_tag_sex).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_guide_sub)).setText(R.string.guide_release_confirm);
		}
		// cityInfo is assigned inside the condition. When the location name has no matching city,
		// languages are fetched without a cityId and mTvCity stays empty.
		if (currentCity != null && (cityInfo = SystemConfigManager.get().getCityByName(currentCity)) != null) {
			getOpenLang(cityInfo.city_id);
			mTvCity.setText(cityInfo.getCityName(config));

		} else {
			getOpenLang("");
		}

	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	protected AccountInfo accountInfo;
	protected AccountMoneyServer moneyServer;

	/**
	 * Only the "pay/getAccount" response is handled; it stores accountInfo and pushes it to
	 * AccountManager. release reads accountInfo to decide whether to send the user to bind a
	 * phone.
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		if ("pay/getAccount".equals(message.getRequestType())) {
			AccountRes res = (AccountRes) message.getT();
			accountInfo = res.getData();
			if (accountInfo != null) {
				AccountManager.get().updateAccount(accountInfo);
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	/**
	 * Runs on every return to the screen, for example after LoginActivity, so userInfo and the
	 * account balance reflect the current login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = getUserInfo();
		if (userInfo != null && userInfo.isLogin()) {
			moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
		}
	}

	/**
	 * Dispatches row clicks. The request codes 1 (city), 2 (phone), 3 (language) and 4 (name) must
	 * stay in sync with the cases in onActivityResult.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_guide_city) {
			Intent i = new Intent(this, CityActivity.class);
			i.putExtra("type", "7");
			startActivityForResult(i, 1);
		} else if (id == R.id.rl_guide_time) {
			selectStartTime();
		} else if (id == R.id.rl_guide_day) {
			selectServiceDays();
		} else if (id == R.id.rl_guide_domain) {
			selectPeopleNumber();
		} else if (id == R.id.rl_guide_lease_car) {
			selectCar();
		} else if (id == R.id.rl_guide_lease_phone) {
			Intent intent = new Intent(this, UpdatePhoneActivity.class);
			startActivityForResult(intent, 2);
		} else if (id == R.id.rl_guide_select_language) {
			selectLang();
		} else if (id == R.id.rl_guide_lease_name) {
			Intent intent1 = new Intent(this, UpdateNameActivity.class);
			startActivityForResult(intent1, 4);
		} else if (id == R.id.tv_guide_sub) {
			release();
		}

	}

	private LanguageInfo fromInfo;

	/**
	 * Passes the current filterList so the selector can limit itself to open languages; the result
	 * returns under request code 3.
	 */
	private void selectLang() {
		Intent to = new Intent(this, SelectListActivity.class);
		to.putExtra("tag", "language");
		to.putExtra("title", getString(R.string.language));
		to.putStringArrayListExtra("filterList", filterList);
		startActivityForResult(to, 3);
	}

	/**
	 * A logged-in user with a loaded account that has no bound phone is sent to BindPhoneActivity
	 * first. When accountInfo has not arrived yet, the check is skipped.
	 */
	private void release() {
		if (userInfo != null && userInfo.isLogin()) {
			if (accountInfo != null && !accountInfo.isBindPhone()) {
				startActivity(new Intent(this, BindPhoneActivity.class));
				return;
			}

			String city = mTvCity.getText().toString();
			String days = mTvDay.getText().toString();
			String time = mTvTime.getText().toString();
			String people = mTvDomain.getText().toString();
			String phone = mTvPhone.getText().toString();
			String language = mLanguage.getText().toString();
			String name = mTvName.getText().toString();
			// Fields are checked in form order against their displayed labels. The first empty one
			// shows a toast and nothing is sent.
			if (TextUtils.isEmpty(city)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.order_offline_release_destination)));
			} else if (TextUtils.isEmpty(language)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.trans_language)));
			} else if (TextUtils.isEmpty(time)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.call_order_start_time)));
			} else if (TextUtils.isEmpty(days)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.order_offline_release_needs_day)));
			} else if (TextUtils.isEmpty(people)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_release_preple_num)));
			} else if (TextUtils.isEmpty(people)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_release_preple_num)));
			} else if (TextUtils.isEmpty(name)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_publish_name)));
			} else if (TextUtils.isEmpty(phone)) {
				ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.publish_phone_number)));
			} else {
				RequestParams params = ApiRequest.getBaseRequestParams();
				params.addBodyParameter("fromLang", fromInfo.language_id);
				// The label set by the time picker is parsed with the pattern in the device's
				// default time zone, then milliseconds are divided by 1000 to get seconds. If
				// parsing throws, startTime stays 0.
				long startTime = 0;
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					startTime = f.parse(time).getTime() / 1000;
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.addBodyParameter("startTime", startTime + "");
				// Float arithmetic: a day value of 0.5 sends "43200.0", and 2 sends "172800.0".
				params.addBodyParameter("serviceTime", day * 60F * 60F * 24F + "");
				// The destination comes from locationCity, then cityInfo, then the default city
				// code. The city name used in the title is re-derived from the same source rather
				// than from the label.
				String destination;
				if (locationCity != null) {
					destination = locationCity.city_id;
					city = locationCity.getCityName(config);
				} else if (cityInfo != null) {
					destination = cityInfo.city_id;
					city = cityInfo.getCityName(config);
				} else {
					destination = Constant.CITY_CODE_DEFAULT;
					city = SystemConfigManager.get().getCityName(destination);
				}
				// The title combines the city name with the start time reformatted by
				// S2BUtils.getCNENtime for the current config.
				String title = getString(R.string.title_guide, city, S2BUtils.getCNENtime(config, "yyyy-MM-dd HH:mm", time));
				params.addBodyParameter("title", title);
				params.addBodyParameter("destination", destination);
				// "0" is the default sex preference. One-to-one orders always send it and add the
				// invited user's id; otherwise the checked radio button sets "1" or "2".
				String sex = "0";
				if (mIsOne2One) {
					params.addBodyParameter("inviteUser", inviteTransInfo.getUserId());
				} else {
					if (mRbMen.isChecked()) {
						sex = "1";
					}
					if (mRbWomen.isChecked()) {
						sex = "2";
					}

				}
				params.addBodyParameter("sex", sex);
				params.addBodyParameter("car", carType);
				// The number set by the picker, not the label read from mTvDomain.
				params.addBodyParameter("peopleNum", this.people + "");
				// mName and mPhone come from the name and phone sub-activities, or for the phone
				// from the user profile. Validation only checked the matching labels.
				params.addBodyParameter("name", mName);
				params.addBodyParameter("phone", mPhone);
				// The loading dialog is dismissed at the start of the response callback, whatever
				// the outcome.
				showLoadingDialog();
				ApiRequest.get().sendRequest("TourOrder/pushOrder", params, OrderRelaseRes.class, new ApiRequest.ApiResult<OrderRelaseRes>() {

					@Override
					public void onResult(OrderRelaseRes res) {
						dismissLoadingDialog();
						if (res != null) {
							OrderRelaseRes.OrderRelaseResInner data = res.getData();
							if (data != null) {
								orderInfo.order_id = data.getOrder_id();
								// One-to-one: the success dialog is shown, and after 3000 ms the
								// activity finishes only if the dialog is still showing.
								if (mIsOne2One) {
									updateDialog.show();
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											if (updateDialog != null && updateDialog.isShowing()) {
												updateDialog.dismiss();
												finish();
											}
										}
									}, 3000);
								} else {
									// Regular order: the success toast names the city label, then
									// OrderGuideSelectTransActivity opens with the new order id
									// under "tag".
									String destination = mTvCity.getText().toString();
									ToastHelper.showMessage(String.format(getString(R.string.order_guide_release_success), destination));
									Intent intent = new Intent(OrderGuideReleaseActivity.this, OrderGuideSelectTransActivity.class);
									intent.putExtra("tag", orderInfo.order_id);
									startActivity(intent);
									finish();
								}
							}
						} else {
							// Only a null response shows the failure toast. A response with null
							// data just leaves the form as it is.
							ToastHelper.showMessage(getResources().getString(R.string.free_trans_publish_failed));
						}
					}
				});
			}
		} else {
			// Users who are not logged in go to LoginActivity with this class's simple name, role
			// "1" and a true "tag_type". onResume reloads userInfo when they come back.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tag", getClass().getSimpleName());
			intent.putExtra("role", "1");
			intent.putExtra("tag_type", true);
			startActivity(intent);
		}
	}

	/**
	 * An empty selection resets people to 0 and clears the label, so release then stops at the
	 * people-count check.
	 */
	private void selectPeopleNumber() {
		PickerPopwindow dayPopwindow = new PickerPopwindow(this, PickerPopwindow.SCOLLER_POPWINDOW);
		dayPopwindow.setScollerList(peoples);
		dayPopwindow.setScollerTitle(getString(R.string.order_guide_detail_scoller_title_people));
		dayPopwindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {

			@Override
			public void OnSure(String t) {
				if (!TextUtils.isEmpty(t)) {
					people = Integer.valueOf(t);
					mTvDomain.setText(t + getString(R.string.order_guide_release_people));
				} else {
					people = 0;
					mTvDomain.setText("");
				}
			}

		});
		dayPopwindow.showAtLocation(mTvDomain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The picker's text is written straight into mTvTime; release later parses that text with
	 * "yyyy-MM-dd HH:mm".
	 */
	private void selectStartTime() {
		PickerPopwindow dateTimePopwindow = new PickerPopwindow(this, PickerPopwindow.DATE_TIME_POPWINDOW);
		dateTimePopwindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {

			@Override
			public void OnSure(String t) {
				mTvTime.setText(t);
			}
		});
		dateTimePopwindow.showAtLocation(mTvDay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * The picker hands back a Float, which is cast and stored in day. The label shows that number
	 * followed by the day suffix, for example "0.5" plus the suffix.
	 */
	private void selectServiceDays() {
		ServiceDatePicker picker = new ServiceDatePicker(this, "", new OnPickerChangeListener() {

			@Override
			public void OnPickerOk(Object t) {
				day = (Float) t;
				mTvDay.setText(t + getString(R.string.order_offline_release_day));
			}

			@Override
			public void OnPickerCancel() {
			}
		});
		picker.showAtLocation(mTvDay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Maps the chosen title back to a car code by comparing it with the same string resources used
	 * in initData. For example, the guide_publish_title_car entry built with "35" yields carType
	 * "35".
	 */
	private void selectCar() {
		PickerPopwindow carPicker = new PickerPopwindow(this, PickerPopwindow.SELECT_CAR_POPWINDOW);
		carPicker.setCarList(cars);
		carPicker.setOnDomainPopWindowChangeListener(new PickerPopwindow.DomainPopWindowChangeListener() {

			@Override
			public void OnSure(Object bean) {
				CarItem i = (CarItem) bean;
				if (getString(R.string.car_no).equals(i.title)) {
					carType = "-1";
				} else if (getString(R.string.car_5).equals(i.title)) {
					carType = "5";
				} else if (getString(R.string.car_7).equals(i.title)) {
					carType = "7";
				} else if (getString(R.string.car_10).equals(i.title)) {
					carType = "10";
				} else if (getString(R.string.guide_publish_title_car, "20").equals(i.title)) {
					carType = "20";
				} else if (getString(R.string.guide_publish_title_car, "35").equals(i.title)) {
					carType = "35";
				} else if (getString(R.string.guide_publish_title_car, "45").equals(i.title)) {
					carType = "45";
				}
				mTvCar.setText(i.title);
			}

			@Override
			public void OnCancel() {
			}

		});
		carPicker.showAtLocation(mTvCar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Only RESULT_OK results are applied; cancelled sub-activities leave the form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Picking a city clears locationCity so release uses the chosen city, then
				// refetches open languages for it.
				cityInfo = (CityInfo) data.getSerializableExtra("tag");
				locationCity = null;
				if (cityInfo != null) {
					mTvCity.setText(cityInfo.getCityName(config));
					getOpenLang(cityInfo.city_id);
				}
				break;
			case 2:
				mPhone = data.getStringExtra("tag");
				mTvPhone.setText(mPhone);
				break;
			case 3:
				// fromInfo provides the fromLang id that release sends, and its localized name
				// fills the language label.
				fromInfo = (LanguageInfo) data.getSerializableExtra("tag");
				bindText(R.id.tv_guide_select_language_str, fromInfo.getName(config));
				break;
			case 4:
				mName = data.getStringExtra("tag");
				mTvName.setText(mName);
				break;
			}
		}
		// The superclass handler is called after the form is updated, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
