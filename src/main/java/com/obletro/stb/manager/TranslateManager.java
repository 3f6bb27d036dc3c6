/*
 * Sends text to a web translation endpoint and reports the outcome through TranslateCallBack.
 * translateByBaidu posts the client id, source language, target language and text as form fields
 * on the shared HttpUtils. It then parses a non-empty response body into BaiduTransReslt and hands
 * it to the callback.
 */
package com.obletro.stb.manager;

import android.text.TextUtils;

import com.renmenex.ycommon.utils.DataHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obletro.stb.entity.result.BaiduTransReslt;

public class TranslateManager {
	public static final String APP_KEY = "YOUR_BAIDU_APP_KEY";
	public static final String DEBUG_KEY = "YOUR_BAIDU_DEBUG_KEY";
	public static final String URL = "http://openapi.baidu.com/public/2.0/bmt/translate";

	public static HttpUtils httpUtils = new HttpUtils();

	public static void translateByBaidu(String langFrom, final String langTo, final String source,
			final TranslateCallBack callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("client_id", APP_KEY);
		params.addBodyParameter("from", langFrom);
		params.addBodyParameter("to", langTo);
		params.addBodyParameter("q", source);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				URL,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess (final ResponseInfo<String> resp) {
						// A missing or empty body calls neither callback method.
						if (resp != null && !TextUtils.isEmpty(resp.result)) {
							BaiduTransReslt res = DataHelper.getInstance().parserJsonToObj(resp.result, BaiduTransReslt.class);
							if (callBack != null) {
								// The parsed object is passed on without any check of its content.
								callBack.onSuccess(res);
							}
						}
					}

					@Override
					public void onFailure (HttpException error, String msg) {
						if (callBack != null) {
							// Only the failure message is passed; the HttpException itself is
							// dropped.
							callBack.onFail(msg);
						}
					}
				});
	}

	/**
	 * Receives either the parsed result or the failure message; a null callback is allowed and
	 * simply receives nothing.
	 */
	public interface TranslateCallBack {
		void onSuccess(BaiduTransReslt res);

		void onFail(String msg);
	}

}
