/*
 * Process-wide singleton, created lazily by the holder class, that parses the string form of a
 * response object into an entity with Gson.
 */
package com.renmenex.ycommon.utils;

import android.util.Log;

import com.google.gson.Gson;

public class DataHelper {

	private static class SingletonHolder {
		private static final DataHelper INSTANCE = new DataHelper();
	}

	public static final DataHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 转接为实体对象
	 * 
	 * @param reObj
	 *            返回数据对象
	 * @param tClass
	 *            实体对象类
	 * @return
	 */
	public synchronized <T> T parserJsonToObj(Object reObj, Class<T> tClass) {
		// Synchronized on the singleton. A null response is replaced by a JSON object carrying
		// only a failure message in resMessCN; any parse failure is logged and yields null.
		T rsV = null;
		try {
			Gson gson = new Gson();
			String jsonBsData = null;
			if (null == reObj) {
				jsonBsData = "{\"resMessCN\":\"获取网络数据失败.\"}";
			} else {
				jsonBsData = reObj.toString();
			}
			rsV = gson.fromJson(jsonBsData, tClass);
		} catch (Exception e) {
			Log.e("DataHelper", e.toString());
		}
		return rsV;
	}
}
