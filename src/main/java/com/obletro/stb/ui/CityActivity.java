/*
 * Lets the user pick a city from domestic and overseas hot-city tabs, from the located current
 * city, or from a search screen. The server's city list is loaded into three lists. Each tab
 * change copies one of them into citys and rebuilds the FlowLayout of tappable labels. A chosen
 * city goes back to the caller as a RESULT_OK extra under "tag"; when the screen was opened from
 * the guide search entry, it goes to CityGuideActivity instead. In both cases this screen then
 * closes.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.event.OnFinish;
import com.obletro.stb.entity.result.CityRes;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.FlowLayout;
import com.obletro.stb.view.HeadNavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityActivity<T> extends BaseActivity<T> {
	private HeadNavigation head;
	private RadioGroup rgCityTitle;
	private TextView tvSearch;
	private TextView cbCityCurrent;// 当前位置
	private FlowLayout flowLayout;
	private TextView tvCityTag;// 热门城市标题

	private String mFromGuideSearch;
	/**
	 * Filled from the server response; the tab listener copies the domestic or overseas list into
	 * citys.
	 */
	private List<CityInfo> chinaCitys = new ArrayList<CityInfo>();// 国内城市
	private List<CityInfo> outsideCitys = new ArrayList<CityInfo>();// 海外城市
	/**
	 * The full list, passed only to the search screen.
	 */
	private List<CityInfo> allCitys = new ArrayList<CityInfo>();// 全部城市
	/**
	 * Working copy shown in the flow layout, cleared and refilled on every tab change.
	 */
	private List<CityInfo> citys = new ArrayList<CityInfo>();// 用于动态填充城市列表
	private String city;// 定位城市
	private CityInfo locationCity;// 定位城市对应信息
	/**
	 * Set to false by updateCity when the located city has no config entry; tapping the current
	 * city then only shows a message.
	 */
	boolean isCurrentCityOpened = true;
	private boolean mIsFromGuide;// 是否来自导游城市搜索入口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rgCityTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int id) {
				// The outside tab shows overseas cities and any other checked id shows domestic
				// ones. The tab text colors and the two underline views are then swapped to mark
				// the selected tab.
				if (id == R.id.rb_city_title_outside) {
					tvCityTag.setText(R.string.order_offline_release_city_outside_hot);
					citys.clear();
					citys.addAll(outsideCitys);
					initFlowLayout();
				} else {
					tvCityTag.setText(R.string.order_offline_release_city_inner_hot);
					citys.clear();
					citys.addAll(chinaCitys);
					initFlowLayout();
				}

				((RadioButton) findViewById(R.id.rb_city_title_inner)).setTextColor(ContextCompat.getColor(CityActivity.this, id == R.id.rb_city_title_outside ? R.color.black_lite : R.color.orange));
				((RadioButton) findViewById(R.id.rb_city_title_outside)).setTextColor(ContextCompat.getColor(CityActivity.this, id == R.id.rb_city_title_outside ? R.color.orange : R.color.black_lite));
				findViewById(R.id.line0).setVisibility(id == R.id.rb_city_title_outside ? View.INVISIBLE : View.VISIBLE);
				findViewById(R.id.line1).setVisibility(id == R.id.rb_city_title_outside ? View.VISIBLE : View.INVISIBLE);
			}
		});

		cbCityCurrent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isCurrentCityOpened) {
					ToastHelper.showMessage(R.string.user_home_order_offline_city_1);
				} else {
					// From the guide entry the located city opens CityGuideActivity; otherwise it
					// becomes this screen's result.
					if(mIsFromGuide) { // 来自导游服务搜索入口
						Intent intent = new Intent(CityActivity.this, CityGuideActivity.class);
						intent.putExtra("tag", locationCity);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("tag", locationCity);
						setResult(RESULT_OK, intent);
					}
					finish();
				}
			}
		});

		tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CityActivity.this, CitySearchActivity.class);
				// The list is passed as Serializable so the search screen can filter it.
				intent.putExtra("allCitys", (Serializable) allCitys);
				// From the guide entry, search is opened without a result. Otherwise request 1
				// lets onActivityResult pass the picked city straight back.
				if(mIsFromGuide) {
					intent.putExtra("tag", "from_guide_search");
					startActivity(intent);
				} else {
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mFromGuideSearch = getIntent().getStringExtra("tag");
		// Only the exact "from_guide_search" tag switches to the guide flow; any other value, or
		// none, leaves mIsFromGuide false.
		if("from_guide_search".equals(mFromGuideSearch)) {
			mIsFromGuide = true;
		}
		getCityList();
	}
	
	private void getCityList() {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();

		// The "type" extra from the launching intent is sent unchanged as the request's type.
		String type = getIntent().getStringExtra("type");
		p.put("type", type);

		ApiRequest.get().sendRequest("City/getCity", p, CityRes.class, new ApiRequest.ApiResult<CityRes>() {
			@Override
			public void onResult(CityRes res) {
				// The loading dialog closes 500 ms after any response, including a null one.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
					}
				}, 500);

				// Each list is replaced only when the response carries it, so a missing part keeps
				// its earlier content, which is empty on first load. After this the domestic tab
				// is checked, which the tab listener uses to fill the flow layout.
				if(res != null && res.getData() != null) {
					if(res.getData().getChina() != null) {
						chinaCitys.clear();
						chinaCitys.addAll(res.getData().getChina());
					}

					if(res.getData().getOutside() != null) {
						outsideCitys.clear();
						outsideCitys.addAll(res.getData().getOutside());
					}

					if(res.getData().getAll() != null) {
						allCitys.clear();
						allCitys.addAll(res.getData().getAll());
					}
				}

				((RadioButton) findViewById(R.id.rb_city_title_inner)).setChecked(true);
			}
		});
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_city);
		head.getCenterText().setText(getResources().getString(R.string.order_offline_release_city_select));
		head.getBackImg().setImageResource(R.drawable.back_white);
		tvSearch = (TextView) findViewById(R.id.tv_seach);
		rgCityTitle = (RadioGroup) findViewById(R.id.rg_city_title);
		cbCityCurrent = (TextView) findViewById(R.id.rb_city_current);
		tvCityTag = (TextView) findViewById(R.id.tv_city_tag);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);

		updateCity();
	}

	/**
	 * Rebuilds one label per entry in citys. Each label's click handler captures its own CityInfo
	 * and picks between the guide and result paths, just like the current-city label.
	 */
	private void initFlowLayout() {
		flowLayout.removeAllViews();
		for (int i = 0; i < citys.size(); i++) {
			final CityInfo entry = citys.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.label_item, flowLayout, false);
			final TextView textview = (TextView) view.findViewById(R.id.text);
			textview.setText(entry.getCityName(config));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mIsFromGuide) {
						Intent intent = new Intent(CityActivity.this, CityGuideActivity.class);
						intent.putExtra("tag", entry);
						startActivity(intent);
					} else {
						Intent data = new Intent();
						data.putExtra("tag", entry);
						setResult(RESULT_OK, data);
					}
					finish();
				}
			});
			flowLayout.addView(view);
		}
	}

	/**
	 * The current-city row appears only when the location has both a country and a city. A city
	 * missing from SystemConfigManager is shown by its raw name and marked as not opened.
	 */
	private void updateCity() {
		String currentCity = LocationManager.get().getCity();
		String currentCountry = LocationManager.get().getCounty();
		if (!TextUtils.isEmpty(currentCountry) && !TextUtils.isEmpty(currentCity)) {
			city = currentCity;
			locationCity = SystemConfigManager.get().getCityByName(city);
			if (locationCity == null) {
				isCurrentCityOpened = false;
				cbCityCurrent.setText(city);
			} else {
				cbCityCurrent.setText(locationCity.getCityName(config));
			}
		} else {
			findViewById(R.id.current_wrap).setVisibility(View.GONE);
			cbCityCurrent.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {

	}

	/**
	 * A city chosen on the search screen is forwarded as this screen's own result, and the screen
	 * closes before super runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					setResult(RESULT_OK, data);
					finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

	/**
	 * Called with an OnFinish event and closes this screen.
	 */
	public void onEventMainThread(OnFinish obj){
		finish();
	}
}
