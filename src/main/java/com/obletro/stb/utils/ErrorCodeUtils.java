/*
 * Shows a toast for a server error code. It prefers messages supplied to setCodes in Chinese or
 * English and falls back to the app's built-in text from HttpResponseTip.getTip. Supplied messages
 * take effect only after setCodes has stored them.
 */
package com.obletro.stb.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.renmenex.ycommon.db.DbHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ErrorCodeUtils
 * @Description: 后台返回错误码提示自定义Utils
 * 
 */
public class ErrorCodeUtils {
	private static Map<String, String> codesEn = new HashMap<String, String>();
	private static Map<String, String> codesCn = new HashMap<String, String>();

	/**
	 * Replaces both tables only when both arguments are non-null and non-empty; otherwise the
	 * messages stored earlier stay in place.
	 */
	public static void setCodes(Map<String, String> en,
			Map<String, String> cn, DbHelper dbHelper) {
		if ((en == null) || (cn == null) || en.isEmpty()
				|| cn.isEmpty()) {
			return;
		}
		codesEn.clear();
		codesCn.clear();
		codesEn.putAll(en);
		codesCn.putAll(cn);
	}

	public static void showErrorTip(String code, Configuration config,
			Context context) {
		if ((codesCn == null) || (codesEn == null) || (config == null)
				|| codesEn.isEmpty() || codesCn.isEmpty()) {
			ToastHelper.showMessage(HttpResponseTip.getTip(code, context));
			return;
		}
		String msg = null;
		if (S2BUtils.isChinese(config)) {
			msg = codesCn.get(code);
		} else {
			msg = codesEn.get(code);
		}
		// A code missing from the chosen table and a code stored with an empty message both fall
		// back to the built-in tip.
		if (TextUtils.isEmpty(msg)) {
			ToastHelper.showMessage(HttpResponseTip.getTip(code, context));
		} else { 
			ToastHelper.showMessage(msg);
		}
	}
}
