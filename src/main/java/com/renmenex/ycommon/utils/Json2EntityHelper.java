/*
 * Lazily created singleton that maps a JSON string onto the given class with Gson.
 */
package com.renmenex.ycommon.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

/**
 * 转实体帮助类
 */
public class Json2EntityHelper {

	private Json2EntityHelper() {
	}

	private static class SingletonHolder {
		private static final Json2EntityHelper INSTANCE = new Json2EntityHelper();
	}

	public static final Json2EntityHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	
	/**
	 * 转接为实体对象
	 * 
	 * @param result 返回数据对象
	 * @param tClass 实体对象类
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public <T> T parserJsonToObj(String result, Class<T> tClass) {
		// Null or empty input returns null without parsing. A Gson exception is printed, logged
		// and also gives null, so callers cannot tell the two cases apart.
		T rsV = null;
		try {
			Gson gson = new Gson();
			if(!TextUtils.isEmpty(result)){
				rsV = gson.fromJson(result, tClass);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DataHelper", e.toString());
		}
		return rsV;
	}
}
