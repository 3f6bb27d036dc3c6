/*
 * Shows the customer-service contact's profile and opens a chat with it. onCreate calls initView,
 * registers a reverse-geocode callback on the app's location manager, and then calls initData.
 * initData's server reply fills the text fields, stores the chat id and asks the location manager
 * to look up the contact's position. That lookup's answer arrives in the callback, which writes
 * the city, translated to English when the locale country is not CN. onDestroy clears the
 * callback.
 */
package com.obletro.stb.ui.friends;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.lidroid.xutils.http.RequestParams;
import com.obletro.stb.IntentUtil;
import com.obletro.stb.R;
import com.obletro.stb.entity.CustomServiceInfo;
import com.obletro.stb.entity.result.BaiDuTranslateRes;
import com.obletro.stb.entity.result.ServiceInfoRes;
import com.obletro.stb.manager.BaiduLocationManager;
import com.obletro.stb.manager.TranslateManager;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiResult;

public class ServiceInfoActivity<T> extends BaseActivity<T> implements
		OnClickListener {

	private LinearLayout layout;
	private Context context;
	/**
	 * Filled from the reply's qq field; the chat button does nothing while it is empty.
	 */
	private String custom_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_service);
		initView();
		// The callback is registered before initData so the position lookup started by its reply
		// has a receiver.
		app.bdLocationManager.setOnBaiduMapCallback(new BaiduLocationManager.OnBaiduMapCallback() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
					bindText(R.id.service_info_location, result
							.getAddressDetail().city);
				} else {
					// The city name is treated as Chinese and translated to English. The first
					// translation result is shown, and an empty or failed translation falls back
					// to the untranslated city.
					TranslateManager.translateByBaidu("zh", "en", result
							.getAddressDetail().city,
							new TranslateManager.TranslateCallBack() {
								@Override
								public void onSuccess(BaiDuTranslateRes res) {
									if (res != null
											&& res.getTrans_result() != null
											&& res.getTrans_result().size() > 0) {
										bindText(
												R.id.service_info_location,
												res.getTrans_result().get(0)
														.toString());
									} else {
										bindText(R.id.service_info_location,
												result.getAddressDetail().city);
									}
								}

								@Override
								public void onFail(String msg) {
									bindText(R.id.service_info_location,
											result.getAddressDetail().city);
								}
							});
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		initData();
	}

	@Override
	protected void onDestroy() {
		// Clearing the callback stops later geocode results from writing into the views of this
		// finished screen.
		app.bdLocationManager.setOnBaiduMapCallback(null);
		super.onDestroy();
	}

	protected void initData() {
		RequestParams params = ApiRequest.get().getBaseRequestParams();
		String lang = "22";
		// The lang body parameter is one of two fixed codes, chosen by whether the locale country
		// is CN, compared case-insensitively.
		if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
			lang = "18";
		}
		params.addBodyParameter("lang", lang);
		ApiRequest.get().sendRequest("notice/getServiceUser", params,
				ServiceInfoRes.class, new ApiResult<ServiceInfoRes>() {

					@Override
					public void onResult(ServiceInfoRes result) {
						if (result != null && result.data != null) {
							CustomServiceInfo info = result.data;
							// This value is later passed to the single-chat screen as the contact
							// id.
							custom_phone = info.qq;
							appendString(R.id.service_info_intro, info.profile);
							appendString(R.id.service_info_edu, info.education);
							appendString(R.id.service_info_major, info.major);
							appendString(R.id.service_info_school, info.school);
							appendString(R.id.service_info_oversea,
									info.oversea);
							appendString(R.id.service_info_country,
									info.country);
							bindText(R.id.service_info_name, info.firstname);
							ImageView service_info_sex = (ImageView) findViewById(R.id.service_info_sex);
							service_info_sex
									.setImageResource("男".equals(info.sex) ? R.drawable.nan_icon
											: R.drawable.nv_icon);
							iconBitmapUtil.display(findViewById(R.id.head_icon), info.thumbAvatar);
							// Position is expected as "lat,lng": for example, "31.2,121.5" becomes
							// LatLng(31.2, 121.5). A value with any other number of
							// comma-separated parts starts no lookup.
							String[] pos = info.position.split(",");
							if (pos != null && pos.length == 2) {
								app.bdLocationManager.searchCityByLatLng(new LatLng(
										Double.parseDouble(pos[0]), Double
												.parseDouble(pos[1])));
							}
						}
					}

				});
	}

	/**
	 * 在文本后面追加字符串
	 * 
	 * @param resId
	 * @param str
	 */
	@SuppressWarnings("deprecation")
	private void appendString(int resId, String str) {
		((TextView) findViewById(resId)).append(" " + str);
	}

	/**
	 * Only the chat button gets this activity as its click listener here.
	 */
	protected void initView() {
		layout = (LinearLayout) findViewById(R.id.friends_service_chat_btn);
		layout.setOnClickListener(this);
		bindText(R.id.title, getString(R.string.friends_service));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.friends_service_chat_btn:
			if (!TextUtils.isEmpty(custom_phone)) {
				IntentUtil.gotoTencentImSingleChatActivity(this, custom_phone);
			}
			break;
		default:
			break;
		}
	}

	protected void getHttpRequestRes(HttpResultMessage<T> resultMessage) {

	};

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> resultMessage) {

	}
}
