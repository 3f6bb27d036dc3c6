/*
 * Converts XML text into a JSON string using the org.json library.
 */
package com.obletro.stb.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class OrgJosnUtils {
	/**
	 * Returns the compact JSON text of the parsed XML, or null after printing the stack trace when
	 * parsing throws JSONException.
	 */
	public static String xml2json(String xml) {
		try {
			JSONObject xmlJSONObj = XML.toJSONObject(xml);
			String jsonPrettyPrintString = xmlJSONObj.toString();
			return jsonPrettyPrintString;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String json2xml(String json) {
		return null;
	}
}
