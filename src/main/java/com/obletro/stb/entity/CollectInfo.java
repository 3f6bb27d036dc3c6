/*
 * A favorited user's display data. getLang joins the language list with "、", and getContent
 * combines that joined text and the service city into up to two labeled lines using localized
 * string resources.
 */
package com.obletro.stb.entity;

import android.content.Context;
import android.text.TextUtils;

import com.obletro.stb.R;

import java.io.Serializable;
import java.util.List;

public class CollectInfo implements Serializable {
	public String avatar;
	public List<String> lang;
	public String name;
	public List<String> roleInfo;
	public String serviceCity;
	public String userId;
	
	/**
	 * Each entry is followed by "、", then the last character is cut off. For example, ["en","fr"]
	 * becomes "en、fr". An empty or null list returns "".
	 */
	public String getLang() {
		String showlang = "";
		if (lang != null && !lang.isEmpty()) {
			StringBuffer info = new StringBuffer();
			for (String str : lang) {
				info.append(str + "、");
			}
			showlang = info.substring(0, info.length() - 1);
		}
		return showlang;
	}
	
	/**
	 * With languages and a city, the result is "<proficiency label>: en、fr\n<city label>: <city>".
	 * With only one of them, it is that single line, and with neither it is "".
	 */
	public String getContent(Context mkContext ){
		String content ="";
		if (lang != null && !lang.isEmpty()) {
			content=mkContext.getString(R.string.language_auth_proficiency) + ": "
					+ getLang();
		}
		if (!TextUtils.isEmpty(serviceCity)) {
			if (TextUtils.isEmpty(content)) {
				content=mkContext.getString(R.string.service_city) + ": " + serviceCity;
			}else {
				content=content+"\n"+mkContext.getString(R.string.service_city) + ": " + serviceCity;
						}
		}
		return content;
	}
}
