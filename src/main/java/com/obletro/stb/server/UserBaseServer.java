/*
 * Loads the home screens' data from the server and answers lookups that older screens make, mostly
 * by delegating to SystemConfigManager and UserInfoManager. The home-screen requests go through
 * BaseServer's sendStringRequest with the stored context and queue. The push-device update goes
 * through the ApiRequest singleton instead.
 */
package com.obletro.stb.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.server.BaseServer;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.renmenex.ycommon.entity.DeviceDataParams;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.InitParam;
import com.obletro.stb.entity.result.HomeRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;

public class UserBaseServer extends BaseServer {
	private RequestQueue requestQueue;
	private Context context;
	private DbHelper dbHelper;
	/**
	 * Not set by the constructor, so it stays null until setSp is called.
	 */
	private SharedPreferences sp;
	public UserBaseServer(Context context, RequestQueue requestQueue,
			DbHelper dbHelper) {
		super();
		this.requestQueue = requestQueue;
		this.context = context;
		this.dbHelper = dbHelper;
	}
	
	/**
	 * 初始化用户首页信息
	 */
	public void initUserHomePager(String token, String uid, 
			String channel,String position,String city){
		
		InitParam params=new InitParam();
		params.setToken(token);
		params.setUid(uid);
		params.setPosition(position);
		params.setCity(city);
		// Describes the device and app build: channel, model, device id, version name, a fixed
		// package name and the OS.
		DeviceDataParams deviceParam=new DeviceDataParams();
		deviceParam.setChannal(channel);
		deviceParam.setModel(Build.MODEL);
		deviceParam.setImei(CommonsUtil.getDeviceID(context));
		deviceParam.setAppversion(Util.getVersionName(context));
		deviceParam.setPackname("com.obletro.stb");
		deviceParam.setOs("Android");
		// The description becomes JSON with Gson and is then encoded with S2BUtils.BASE64Encode,
		// so the server receives it as one clientData string.
		Gson gson=new Gson();
		String jsonResult=gson.toJson(deviceParam);
		params.setClientData(S2BUtils.BASE64Encode(jsonResult));
		sendStringRequest(context,  "index/index", requestQueue, params, HomeRes.class);
	}
	
	/**
	 * 初始化用户翻译员首页信息
	 */
	public void initUserTranslatorPager(String token, String uid, 
			String position,String city){
		
		// Sends the same fields as initUserHomePager but without any client data, to
		// index/fanyiIndex.
		InitParam params=new InitParam();
		params.setToken(token);
		params.setUid(uid);
		params.setPosition(position);
		params.setCity(city);
		sendStringRequest(context,  "index/fanyiIndex", requestQueue, params, HomeRes.class);
	}
	
	
	/**
	 * 查找语言: the language of this id in the system config, null when unknown.
	 */
	public LanguageInfo findLanguage(String languageId) {
		return SystemConfigManager.get().getLanguageById(languageId);
	}

	/**
	 * 上传推送设备号: the device token through which push messages reach this user.
	 */
	public void updatePushCid(String uid, String token, String cid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		params.put("cid", cid);
		// Posted through ApiRequest rather than through the queue held here, and no result class
		// is given.
		ApiRequest.get().sendRequest("User/updatePushCid", params);
	}

	public SharedPreferences getSp() {
		return sp;
	}
	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}
	
	/** The user signed in on this device, or null (older screens ask the server object). */
	public UserInfo getUserInfo() {
		return UserInfoManager.getUserInfo();
	}

	/** The configured language with that id in the older screens' form, or null. */
	public LanguageAllInfo findLanguageAll(String languageId) {
		return toLanguageAll(SystemConfigManager.get().getLanguageById(languageId));
	}

	/** The configured language of a country (by its name), or null. */
	public LanguageAllInfo findLanguageByCountry(String countryName) {
		// A null name returns null without touching the configuration.
		return countryName == null ? null : toLanguageAll(SystemConfigManager.get().getLanguageByCountryName(countryName));
	}

	private static LanguageAllInfo toLanguageAll(LanguageInfo info) {
		// A language missing from the configuration gives null, which both find methods pass on.
		if (info == null) {
			return null;
		}
		LanguageAllInfo all = new LanguageAllInfo();
		// language_id fills both pk_lan and language_id, so either key of the older form names the
		// same language.
		all.setPk_lan(info.language_id);
		all.setLanguage_id(info.language_id);
		all.setLanguage_name_cn(info.language_name_cn);
		all.setLanguage_name_en(info.language_name_en);
		all.setFirst_cn(info.first_cn);
		return all;
	}
}
