/*
 * Holds the app's reference data in memory. Countries and languages are parsed from bundled asset
 * JSON when the object is built. Cities, areas, service items, prices and the order-type-to-area
 * links come from three server requests that the constructor starts. Each list has a companion map
 * keyed by id, so lookups by id are hash lookups while lookups by name scan the list. Each request
 * falls back to the copy last saved in shared preferences when its response has no data, and each
 * callback bumps a counter so isLoading turns false after the third. get returns null until init
 * has run.
 */
package com.obletro.stb.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.renmenex.ycommon.entity.BaseResEntity;
import com.renmenex.ycommon.utils.DataHelper;
import com.renmenex.ycommon.utils.FileUtils;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CallPriceInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.SystemConfig;
import com.obletro.stb.entity.TourProvidesInfo;
import com.obletro.stb.entity.result.AllErrorCodeRes;
import com.obletro.stb.entity.result.CityRes;
import com.obletro.stb.entity.result.CountryRes;
import com.obletro.stb.entity.result.LanguageRes;
import com.obletro.stb.entity.result.SystemConfigRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ErrorCodeUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：系统配置数据管理类，国家、语言数据来自本地文件，城市及其他配置从接口获取
 */

public class SystemConfigManager {
	/**
	 * Set only by init, so get returns null before init and the newest instance after a repeated
	 * init.
	 */
	private static SystemConfigManager instance = null;
	/**
	 * Used to read the asset files and, on each name lookup, the current locale that picks Chinese
	 * or English names.
	 */
	private Context context;
	/** 汇率 */
	public static float ROTE = 6.5f;
	/** 收益折扣 */
	public static float TRANS_INCOME_DISCOUNT = 0.8f;
	/** 服务器配置的bankUrl */
	public static String bankUrl = null;
	/** 是否正在加载服务器配置信息 */
	public static boolean isLoading = true;
	/** 接口加载任务数 */
	private volatile int loadingTaskCount = 0;

	/**
	 * Each list below is returned as is by its getter and is refilled in place with clear and
	 * addAll, so a caller holding a list sees later reloads.
	 */
	private List<CountryInfo> allCountryList = new ArrayList<>();
	private List<LanguageInfo> allLanguageList = new ArrayList<>();
	private List<CityInfo> allCityList = new ArrayList<>();
	private List<AreaInfo> allAreaList = new ArrayList<>();
	private List<TourProvidesInfo> allTourProvidesList = new ArrayList<>();
	private List<CallPriceInfo> allPriceInfo = new ArrayList<>();

	/**
	 * These maps hold the same entries as the lists; when two entries share an id, the later one
	 * replaces the earlier in the map, but both stay in the list.
	 */
	private Map<String, LanguageInfo> allLangsMap = new HashMap<>();
	private Map<String, CountryInfo> allCountrysMap = new HashMap<>();
	private Map<String, CityInfo> allCitysMap = new HashMap<>();
	private Map<String, AreaInfo> allAreasMap = new HashMap<>();
	private Map<String, TourProvidesInfo> allTourProvidesMap = new HashMap<>();
	/**
	 * Keys are orderType + "_" + transType; values are area ids that are resolved through
	 * allAreasMap when read.
	 */
	private Map<String, List<String>> allSubTypeAreaIdsMap = new HashMap<>();

	/**
	 * Assets are read synchronously before the requests start, so country and language lookups
	 * work at once, while city, area and price lookups return null or empty until the responses
	 * are handled.
	 */
	public SystemConfigManager(Context appCtx) {
		this.context = appCtx;
		initCountryList();
		initLangList();

		configSystemData();
	}

	/**
	 * Calling this again re-reads the assets and restarts all three requests on a new instance.
	 */
	public static void init(Context appCtx) {
		instance = new SystemConfigManager(appCtx);
	}

	/**
	 * 初始化服务器请求到的配置数据：汇率、收益百分比、bankUrl等……
	 *
	 * @param config
	 */
	public void initConfig(SystemConfig config) {
		// A rate or livePecent that is null or not a number throws here, before any list below is
		// touched.
		ROTE = Float.parseFloat(config.rate);
		TRANS_INCOME_DISCOUNT = Float.parseFloat(config.livePecent);
		bankUrl = config.bankUrl;

		// 将自动取消时间保存本地
		MyApplication.getInstance().sp.edit().putString("OFF_CANCEL_TIME", config.offCancleTime + "").commit();

		// 将区域配置加到内存中
		initAreaList(config);
		// Each loader keeps its previous content when its part of the config is null, so a partial
		// config updates only what it carries.
		initTourProvidesList(config);
		initOrderPrice(config);
		initSubTypeAreaList(config);
	}

	/**
	 * 是否已完成服务器数据配置的初始化
	 * @return
	 */
	public boolean isConfiged() {
		// Only prices are checked: a config that has areas but no prices still counts as not
		// configured.
		return !allPriceInfo.isEmpty();
	}

	/**
	 * 初始化所有国家
	 */
	private void initCountryList() {

		// Newline characters are removed before the text goes to the JSON parser.
		String countryStr = FileUtils.readAssertResource(context, "country.json").replaceAll("\n", "");
		CountryRes resInfo = DataHelper.getInstance().parserJsonToObj(countryStr, CountryRes.class);
		// If parsing yields nothing, the previous (at construction, empty) collections are kept
		// and the log shows 0.
		if (null != resInfo && null != resInfo.data) {
			List<CountryRes.CountryIner> iner = resInfo.data;
			allCountryList.clear();
			allCountrysMap.clear();
			// The file is grouped; every group's entries are flattened into one list and one map.
			for (CountryRes.CountryIner listItem : iner) {
				List<CountryInfo> list = listItem.getData();
				allCountryList.addAll(list);
				for (CountryInfo entry : list) {
					allCountrysMap.put(entry.country_id, entry);
				}
			}
		}
		Logg.e("国家个数: " + allCountrysMap.size());
	}

	/**
	 * 初始化所有语言
	 */
	private void initLangList() {

		// Same flow as countries, but the grouped data goes to the public initLangList so that
		// other callers can replace the languages the same way.
		String languagStr = FileUtils.readAssertResource(context, "language.json").replaceAll("\n", "");
		LanguageRes resInfo = DataHelper.getInstance().parserJsonToObj(languagStr, LanguageRes.class);
		if (null != resInfo) {
			initLangList(resInfo.data);
		}
	}

	/**
	 * 更新所有语言: the groups of languages, as the asset or Lang/getLangs gives them; null changes
	 * nothing.
	 */
	public void initLangList(List<LanguageRes.LanguageIner> iner) {
		// A null list keeps the current data; a non-null one replaces both the list and the map
		// entirely.
		if (null != iner) {
			allLanguageList.clear();
			allLangsMap.clear();
			for (LanguageRes.LanguageIner listItem : iner) {
				List<LanguageInfo> list = listItem.getData();
				allLanguageList.addAll(list);
				for (LanguageInfo entry : list) {
					allLangsMap.put(entry.language_id, entry);
				}
			}
		}
		Logg.e("语言个数: " + allLangsMap.size());
	}

	/**
	 * 初始化所有城市
	 *
	 * @param allCityList
	 *            城市列表
	 */
	public void initAllCitys(List<CityInfo> allCityList) {
		// The parameter shadows the field, hence the explicit this on the field; the loop reads
		// the parameter.
		if (null != allCityList) {
			this.allCityList.clear();
			this.allCityList.addAll(allCityList);
			this.allCitysMap.clear();
			for (CityInfo entry : allCityList) {
				allCitysMap.put(entry.city_id, entry);
			}
		}
		Logg.e("城市个数: " + allCitysMap.size());
	}

	/**
	 * 初始化所有可用的区域
	 *
	 * @param config
	 */
	public void initAreaList(SystemConfig config) {
		// The server sends areas as an id-to-area map. Each id is written into its own entry so
		// that list items carry their key, and the list follows HashMap iteration order rather
		// than the server's order.
		if (null != config && null != config.systemAreas) {
			this.allAreasMap.clear();
			this.allAreasMap.putAll(config.systemAreas);
			this.allAreaList.clear();
			for (String id : allAreasMap.keySet()) {
				AreaInfo entry = allAreasMap.get(id);
				entry.id = id;
				allAreaList.add(entry);
			}
		}
		Logg.e("area个数: " + allAreaList.size());
	}

	/**
	 * 初始化服务列表
	 * @param config
	 */
	public void initTourProvidesList(SystemConfig config) {
		// Same id-copying scheme as areas: entries come from an id-keyed map, and each gets its
		// key written into id.
		if (null != config && null != config.systemTourProvides) {
			allTourProvidesMap.clear();
			allTourProvidesMap.putAll(config.systemTourProvides);
			allTourProvidesList.clear();
			for (String id : allTourProvidesMap.keySet()) {
				TourProvidesInfo entry = allTourProvidesMap.get(id);
				entry.id = id;
				allTourProvidesList.add(entry);
			}
		}
		Logg.e("tourProvides个数: " + allTourProvidesList.size());
	}

	/**
	 * 初始化所有区域关系列表
	 */
	public void initSubTypeAreaList(SystemConfig config) {
		// Values are lists of area ids; they are not checked against allAreasMap here.
		if (null != config && null != config.systemSubTypeAreas) {
			this.allSubTypeAreaIdsMap.clear();
			this.allSubTypeAreaIdsMap.putAll(config.systemSubTypeAreas);
		}
		Logg.e("SubTypeArea个数: " + this.allSubTypeAreaIdsMap.size());
	}

	/**
	 * 初始化订单价格列表
	 *
	 * @param config
	 */
	public void initOrderPrice(SystemConfig config) {
		// Prices arrive as a plain list and are searched linearly by getPriceInfo.
		if (null != config && null != config.prices) {
			this.allPriceInfo.clear();
			this.allPriceInfo.addAll(config.prices);
		}
		Logg.e("价格个数: " + this.allPriceInfo.size());
	}

	/**
	 * 获取单例对象
	 *
	 * @return
	 */
	public static SystemConfigManager get() {
		return instance;
	}

	/**
	 * 获取所有的国家列表信息
	 *
	 * @return allCountryList
	 */
	public List<CountryInfo> getAllCountryList() {
		// The live list is returned, so changes a caller makes affect every other user of this
		// manager.
		return allCountryList;
	}

	/**
	 * 获取所有的语言列表信息
	 *
	 * @return allLanguageList
	 */
	public List<LanguageInfo> getAllLanguageList() {
		return allLanguageList;
	}

	/**
	 * 获取所有的城市列表信息
	 *
	 * @return allCityList
	 */
	public List<CityInfo> getAllCityList() {
		return allCityList;
	}

	/**
	 * 系统中所有可用的service区域列表
	 *
	 * @return
	 */
	public List<AreaInfo> getAllAreaList() {
		return allAreaList;
	}

	/**
	 * 获取服务介绍列表
	 *
	 * @return
	 */
	public List<TourProvidesInfo> getAllTourProvidesListList() {
		return allTourProvidesList;
	}

	/**
	 * 根据国家名称去List中获取国家信息
	 *
	 * @param countryName
	 *            国家名称
	 * @return CountryInfo
	 */
	public CountryInfo getCountryByName(String countryName) {
		// First entry whose Chinese or English name equals the argument exactly; a null name
		// throws NullPointerException.
		for (CountryInfo info : allCountryList) {
			if (countryName.equals(info.country_name_cn) || countryName.equals(info.country_name_en)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 根据国家id获取国家名称
	 *
	 * @return countryName
	 */
	public String getCountryName(String countryId) {
		// Unknown ids give an empty string, not null; the language is re-read from the
		// configuration on every call.
		CountryInfo entry = allCountrysMap.get(countryId);
		String str = "";
		if (null != entry) {
			if (S2BUtils.isChinese(context.getResources().getConfiguration())) {
				str = entry.country_name_cn;
			} else {
				str = entry.country_name_en;
			}
		}
		return str;
	}

	/**
	 * 根据语言id获取语言名称
	 *
	 * @return languageName
	 */
	public String getLanguageName(String languageId) {
		LanguageInfo entry = allLangsMap.get(languageId);
		String str = "";
		if (null != entry) {
			if (S2BUtils.isChinese(context.getResources().getConfiguration())) {
				str = entry.language_name_cn;
			} else {
				str = entry.language_name_en;
			}
		}
		return str;
	}

	/**
	 * 根据语言id获取语言信息
	 *
	 * @return LanguageInfo
	 */
	public LanguageInfo getLanguageById(String languageId) {
		LanguageInfo entry = allLangsMap.get(languageId);
		return entry;
	}

	/**
	 * 根据国家名称去list中获取语言信息
	 *
	 * @param countryName
	 *            国家名
	 * @return LanguageInfo
	 */
	public LanguageInfo getLanguageByCountryName(String countryName) {
		// Chains a name scan with an id lookup, so it returns null when either the country or its
		// language id is not found.
		CountryInfo countryInfo = getCountryByName(countryName);
		if (countryInfo != null) {
			return getLanguageById(countryInfo.language_id);
		}

		return null;
	}

	/**
	 * 获取国家信息
	 *
	 * @param contryId
	 *            　国家id
	 * @return　国家信息
	 */
	public CountryInfo getContryById(String contryId) {
		CountryInfo entry = allCountrysMap.get(contryId);
		return entry;
	}

	/**
	 * 获取国家信息，找不到时返回默认国家
	 *
	 * @param contryName
	 *            　国家名称
	 * @return　国家信息
	 */
	public CountryInfo getContryByName(String contryName) {
		// Unlike getCountryByName, a miss falls back to the entry stored under id "100042", which
		// is itself null if the asset has no such id.
		for (CountryInfo info : allCountryList) {
			if (contryName.equals(info.country_name_cn) || contryName.equals(info.country_name_en)) {
				return info;
			}
		}
		return allCountrysMap.get("100042");
	}

	/**
	 * 根据城市id获取城市信息
	 *
	 * @param cityId
	 * @return
	 */
	public CityInfo getCityById(String cityId) {
		return allCitysMap.get(cityId);
	}

	/**
	 * 根据城市名称获取城市信息
	 *
	 * @param cityName
	 *            城市名称
	 * @return 返回城市信息
	 */
	public CityInfo getCityByName(String cityName) {
		// Matches city_name or city_name_en exactly; the first match wins.
		for (CityInfo info : allCityList) {
			if (cityName.equals(info.city_name) || cityName.equals(info.city_name_en)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 根据城市id获取城市名称
	 *
	 * @return cityName
	 */
	public String getCityName(String cityId) {
		CityInfo entry = allCitysMap.get(cityId);
		String str = "";
		if (null != entry) {
			if (S2BUtils.isChinese(context.getResources().getConfiguration())) {
				str = entry.city_name;
			} else {
				str = entry.city_name_en;
			}
		}
		return str;
	}

	/**
	 * 根据Id获取区域信息
	 *
	 * @param areaId
	 * @return
	 */
	public AreaInfo getAreaInfoById(String areaId) {
		return allAreasMap.get(areaId);
	}

	/**
	 * 根据Id获取接送机导游陪同等服务介绍
	 *
	 * @param id
	 * @return
	 */
	public TourProvidesInfo getGuideServiceItemById(String id) {
		return allTourProvidesMap.get(id);
	}

	/**
	 * 根据订单类型和transType获取配置的区域
	 * @param orderType
	 * @param transType
	 * @return
	 */
	public List<AreaInfo> getAreaListBy(String orderType, String transType) {
		// For example, orderType "1" and transType "2" read key "1_2". An absent key returns null,
		// while a present key whose ids all miss returns an empty list, so callers must check for
		// null.
		List<String> ids = allSubTypeAreaIdsMap.get(orderType + "_" + transType);
		List<AreaInfo> list = null;
		if (ids != null) {
			list = new ArrayList<>();
			for (String id : ids) {
				AreaInfo entry = allAreasMap.get(id);
				if (entry != null) {
					list.add(entry);
				}
			}
		}
		return list;
	}

	public Set<AreaInfo> getAreaSetBy(String orderType) {
		// A set keeps an area listed under several trans types only once, since every entry is the
		// same object taken from allAreasMap.
		Set<AreaInfo> list = new HashSet<>();
		for (String key : allSubTypeAreaIdsMap.keySet()) {
			// This matches keys whose order type part equals orderType, so orderType "1" does not
			// match a key "10_2". Ids that have no area are skipped.
			if (key.startsWith(orderType + "_")) {
				List<String> idList = allSubTypeAreaIdsMap.get(key);
				for (String id : idList) {
					AreaInfo entry = getAreaInfoById(id);
					if (entry != null) {
						list.add(entry);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 根据订单类型和等级获取价格信息
	 *
	 * @param orderType
	 * @param grade
	 * @return
	 */
	public CallPriceInfo getPriceInfo(String orderType, String grade) {
		// First price whose order type and grade both match; a null orderType or grade throws
		// NullPointerException.
		for (CallPriceInfo info : allPriceInfo) {
			if (orderType.equals(info.getOrderType()) && grade.equals(info.getGrade())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 配置一些系统数据
	 *
	 */
	public void configSystemData() {
		// The flag and counter are reset before the requests start, so a reload can count up to
		// three again.
		isLoading = true;
		loadingTaskCount = 0;

		initErrorCode();
		initSystemConfig();
		initAllCitys();
	}

	/**
	 * 初始化错误代码对应的异常信息
	 */
	private void initErrorCode() {
		ApiRequest.get().sendRequest("Lang/getAllErrs", String.class, new ApiRequest.ApiResult<String>() {
			@Override
			public void onResult(String json) {
				// Counted before parsing, so a failed or empty response still counts as one of the
				// three finished tasks.
				checkTaskCount();
				AllErrorCodeRes res = DataHelper.getInstance().parserJsonToObj(json, AllErrorCodeRes.class);
				if (res != null && res.getData() != null) {
					AllErrorCodeRes.AllErrorCodeInnerRes data = res.getData();
					if (data != null) {
						ErrorCodeUtils.setCodes(data.getEn_US(), data.getZh_CN(), MyApplication.getInstance().dbHelper);
						// The raw response is saved only after it parsed with data, so the
						// fallback below replays the last good copy.
						MyApplication.getInstance().sp.edit().putString("errorCode", json).commit();
					}
				} else {
					// 从本地读取
					String errorCodeJson = MyApplication.getInstance().sp.getString("errorCode", "");
					AllErrorCodeRes localRes = DataHelper.getInstance().parserJsonToObj(errorCodeJson, AllErrorCodeRes.class);
					if (localRes != null && localRes.getData() != null) {
						AllErrorCodeRes.AllErrorCodeInnerRes data = localRes.getData();
						if (data != null) {
							ErrorCodeUtils.setCodes(data.getEn_US(), data.getZh_CN(), MyApplication.getInstance().dbHelper);
						}
					}
				}
			}
		});
	}

	/**
	 * 获取服务器系统配置
	 */
	private void initSystemConfig() {
		ApiRequest.get().sendRequest("lang/getSystemCfg", SystemConfigRes.class, new ApiRequest.ApiResult<SystemConfigRes>() {
			@Override
			public void onResult(SystemConfigRes result) {
				checkTaskCount();
				if (result != null && result.data != null) {
					SystemConfig config = result.data;
					// The config is serialised again with Gson and saved before it is applied;
					// initConfig below then updates the statics and lists.
					String configJson = new Gson().toJson(config);
					MyApplication.getInstance().sp.edit().putString("systemConfig", configJson).commit();
					if (config != null) {
						initConfig(config);
					}
				} else {
					// 请求失败，从本地读取
					Logg.e("获取服务器配置数据失败，从本地读取..");
					String savedConfigJson = MyApplication.getInstance().sp.getString("systemConfig", "");
					// The fallback applies the same initConfig path to the saved copy, so statics
					// and lists come out as they would from a live response.
					SystemConfig config = DataHelper.getInstance().parserJsonToObj(savedConfigJson, SystemConfig.class);
					if (config != null) {
						initConfig(config);
					}
				}
			}
		});
	}

	/**
	 * 获取所有可用城市ID
	 */
	private void initAllCitys() {
		// Unlike the other two requests, this one sends the base request parameters.
		RequestParams params = ApiRequest.getBaseRequestParams();
		ApiRequest.get().sendRequest("City/getCity", params, String.class, new ApiRequest.ApiResult<String>() {
			@Override
			public void onResult(String json) {
				checkTaskCount();
				CityRes res = DataHelper.getInstance().parserJsonToObj(json, CityRes.class);
				if (res != null && res.getData() != null && res.getData().getAll() != null) {
					List<CityInfo> all = res.getData().getAll();
					if (all != null) {
						// The update goes through get(), i.e. whichever instance init last
						// created, not necessarily the one that sent the request.
						SystemConfigManager.get().initAllCitys(all);
					}
					// 将数据保存本地
					MyApplication.getInstance().sp.edit().putString("allCity", json).commit();
				} else {
					// 从本地读取
					String cityJson = MyApplication.getInstance().sp.getString("allCity", "");
					CityRes localRes = DataHelper.getInstance().parserJsonToObj(cityJson, CityRes.class);
					if (localRes != null && localRes.getData() != null && localRes.getData().getAll() != null) {
						List<CityInfo> all = localRes.getData().getAll();
						if (all != null) {
							SystemConfigManager.get().initAllCitys(all);
						}
					}
				}
			}
		});
	}

	/**
	 * 根据系统配置接口加载任务数量判断系统配置接口是不是加载全部配置任务<br>
	 * 因为SystemConfigManager里需要加载的任务数据都是同时开始加载，所有任务加载完成后，
	 * SystemConfigManager也初始化完成，可以使用
	 */
	private void checkTaskCount() {
		// Three callbacks are expected, one each from initErrorCode, initSystemConfig and
		// initAllCitys. For example, the counter goes 1, 2, 3, and isLoading turns false on the
		// third.
		loadingTaskCount++;
		if (loadingTaskCount == 3) {
			isLoading = false;
		}
	}

	class UrlConfigRes extends BaseResEntity {
		public UrlConfig data;
	}

	class UrlConfig extends BaseResEntity {
		public String vUrl;
	}

}
