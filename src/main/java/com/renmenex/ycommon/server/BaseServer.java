/*
 * Base for service classes that send network requests through the HttpRequestHelper singleton
 * obtained from the given Context. A request object is flattened into a string map by reflection
 * before being passed on with the request type, queue and target class. The image variants also
 * forward a FormImage list, and one of them takes a ready-made map instead of an object.
 */
package com.renmenex.ycommon.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.net.HttpRequestHelper;
import com.renmenex.ycommon.net.entity.FormImage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务基类
 */
public abstract class BaseServer {

	public void sendStringRequest(Context context, String requestType,
			RequestQueue requestQueue, Object obj, Class<?> tClass) {
		HttpRequestHelper.getInstance(context).getStringRequest(requestType,
				requestQueue, getParamMap(obj), tClass);
	}

	public void sendImageRequest(Context context, String requestType,
			RequestQueue requestQueue, List<FormImage> formImages, Object obj,
			Class<?> tClass) {
		HttpRequestHelper.getInstance(context).getImageRequest(requestType,
				requestQueue, formImages, getParamMap(obj), tClass);
	}

	public void sendImageRequest(Context context, String requestType,
			RequestQueue requestQueue, List<FormImage> formImages,
			Map<String, String> params, Class<?> tClass) {
		HttpRequestHelper.getInstance(context).getImageRequest(requestType,
				requestQueue, formImages, params, tClass);
	}

	/**
	 * Reads the fields of the object's class and of its direct superclass only. Superclass fields
	 * go in first, so a same-named field in the subclass overwrites that value. Fields named
	 * serialVersionUID in any case and null values are skipped, and values become toString() text.
	 * A field that cannot be read is logged and left out. A null object yields a null map, not an
	 * empty one.
	 */
	private Map<String, String> getParamMap(Object reqObj) {
		Map<String, String> mapData = new HashMap<String, String>();
		Map<String, String> mapData2 = null;
		if (null == reqObj) {
			mapData2 = null;
		} else {
			Class<?> reqClass = reqObj.getClass();
			Class<?> reqSuperClass = reqClass.getSuperclass();
			Field[] reqFields = reqClass.getDeclaredFields();
			Field[] reqSuperFields = reqSuperClass.getDeclaredFields();
			if (reqSuperFields != null) {
				for (Field field : reqSuperFields) {
					String paramName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(paramName))
						continue;
					try {
						// Needed so that private fields can be read.
						field.setAccessible(true);
						Object obj = field.get(reqObj);
						if (obj != null) {
							mapData.put(paramName, field.get(reqObj).toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (reqFields != null) {
				for (Field field : reqFields) {
					String paramName = field.getName();
					if ("serialVersionUID".equalsIgnoreCase(paramName))
						continue;
					try {
						field.setAccessible(true);
						Object obj = field.get(reqObj);
						if (obj != null) {
							mapData.put(paramName, field.get(reqObj).toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			mapData2 = mapData;
		}
		return mapData2;
	}

	@SuppressLint("DefaultLocale")
	private String conversionFieldName(String upVar) {
		StringBuilder fieldName = new StringBuilder("get");
		String getFName = "";
		if (!TextUtils.isEmpty(upVar)) {
			String firstChar = upVar.substring(0, 1).toUpperCase();
			String otherChar = upVar.substring(1);
			fieldName.append(firstChar).append(otherChar);
			getFName = fieldName.toString();
		}
		return getFName;
	}

}
