/*
 * Background service that, when started with a GuideParams extra under "tag", refreshes the
 * language list and the cached splash picture from the server. onStartCommand triggers both
 * requests. The picture request picks a resolution from the screen size, and its response either
 * hands the picture URL to AppServer for download into cachePath or deletes the cached file. Both
 * requests go through the HttpUtils created in initData, and network failures are ignored, leaving
 * earlier data in place.
 */
package com.obletro.stb.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.entity.BaseErrorRes;
import com.renmenex.ycommon.utils.DataHelper;
import com.renmenex.ycommon.utils.LogUtils;
import com.obletro.stb.utils.S2BUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.GuideInfo;
import com.obletro.stb.entity.param.GuideParams;
import com.obletro.stb.entity.result.GuideRes;
import com.obletro.stb.entity.result.LanguageRes;
import com.obletro.stb.server.AppServer;
import com.obletro.stb.server.UserBaseServer;

import java.io.File;

public class SplashService extends Service {

	public static final String APP_PIC_PATH_NAME = "/pic";
	public static final String APP_PIC_FILE_NAME = "splash.jpg";
	private MyApplication app;
	private RequestQueue requestQueue;
	private UserBaseServer userBaseServer;
	private DbHelper dbHelper;
	private HttpUtils httpUtils;
	private AppServer appServer;
	/**
	 * Full path of the cached splash image, built once in initData under Constant.APP_FILE_DIR.
	 */
	private String cachePath;

	@Override
	public void onCreate () {
		super.onCreate();
		initData();
	}

	private void initData () {
		app = (MyApplication) getApplication();
		if (app != null) {
			requestQueue = app.requestQueue;
			dbHelper = app.dbHelper;

			userBaseServer = new UserBaseServer(this, requestQueue, dbHelper);
			appServer = new AppServer(this, requestQueue);
			httpUtils = new HttpUtils();
			// Example: APP_FILE_DIR followed by "/pic", "/" and "splash.jpg" gives a path ending
			// in "/pic/splash.jpg".
			cachePath = Constant.APP_FILE_DIR + APP_PIC_PATH_NAME + "/" + APP_PIC_FILE_NAME;
		}
	}

	private void downloadPic (GuideParams params) {
		// Nothing is requested when offline or without params, so the cached picture stays as it
		// is.
		if (S2BUtils.isNetworkConnected(this) && params != null) {
			String url = Constant.URL + "privilege/getAppPic";
			String display;
			// screens larger than 720*1280 get the large picture
			if (params.getWidth() * params.getHeight() > 1280 * 720) {
				// Example: 1080 by 1920 gives 2073600, above 921600, so the large size; 720 by
				// 1280 equals 921600 and is not greater, so the small size.
				display = "1080*1920";
			} else {
				display = "720*1280";
			}
			downloadPic(url, display);
		}
	}

	private void downloadPic (String url, String display) {
		RequestParams params = new RequestParams();
		// The chosen size string travels as the "xx" body field of the POST.
		params.addBodyParameter("xx", display);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess (ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					LogUtils.i("splash :" + result);
					BaseErrorRes res = DataHelper.getInstance().parserJsonToObj(result, BaseErrorRes.class);
					// Proceeds when the body does not parse as an error object or its msg is "0";
					// any other msg leaves the cache untouched.
					if (res == null || String.valueOf(0).equals(res.getMsg())) {
						Gson gson = new Gson();
						GuideRes guideRes = gson.fromJson(result, GuideRes.class);
						if (guideRes != null) {
							GuideInfo info = guideRes.getData();
							if (info != null) {
								// An empty pic URL, a missing data block or an unparsable GuideRes
								// all delete the cached file, so no stale splash image is kept.
								if (TextUtils.isEmpty(info.getPic())) {
									deleteCacheFile(cachePath);
								} else {
									appServer.downloadSplashPic(info.getPic(), cachePath);
								}
							} else {
								deleteCacheFile(cachePath);
							}
						} else {
							deleteCacheFile(cachePath);
						}
					}
				}
			}

			@Override
			public void onFailure (HttpException error, String msg) {

			}
		});
	}

	public void deleteCacheFile (String filePath) {
		File file = new File(filePath);
		// A missing file is skipped, and the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}


	@Override
	public IBinder onBind (Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		// Intents without the "tag" extra, including a null intent, start no requests.
		if (intent != null && intent.hasExtra("tag")) {
			dowloadLangAndPrice();
			GuideParams params = (GuideParams) intent.getSerializableExtra("tag");
			downloadPic(params);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void dowloadLangAndPrice () {
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.URL + "Lang/getLangs", new RequestCallBack<String>() {
			@Override
			public void onSuccess (ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					LogUtils.i("splash :" + result);
					BaseErrorRes res = DataHelper.getInstance().parserJsonToObj(result, BaseErrorRes.class);
					// Same acceptance rule as the picture response: no error object, or msg equal
					// to "0".
					if (res == null || String.valueOf(0).equals(res.getMsg())) {
						Gson gson = new Gson();
						LanguageRes resObj = gson.fromJson(result, LanguageRes.class);
						// Only a non-null data block replaces the languages held. Other responses
						// leave them unchanged.
						if (resObj != null && SystemConfigManager.get() != null) {
							SystemConfigManager.get().initLangList(resObj.data);
						}
					}
				}
			}

			@Override
			public void onFailure (HttpException error, String msg) {
			}
		});
	}
}
