/*
 * Maps a numeric language id, passed in as a string, to a short language code.
 */
package com.obletro.stb.utils;

/**
 * 语言对应工具 返回语言
 */
public class BaiduLangUtil {

	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric input. Ids without a
	 * case, such as 2, 7 or 11, fall to default and return "auto", the same as 0.
	 */
	public static String getLangById(String langTo){
		String language = "";
		switch (Integer.parseInt(langTo)) {
			case 0:
				language = "auto";
				break;
			case 1:
				language = "ara";
				break;
			case 3:
				language = "dan";
				break;
			case 4:
				language = "el";
				break;
			case 5:
				language = "est";
				break;
			case 6:
				language = "fin";
				break;
			case 8:
				language = "hu";
				break;
			case 9:
				language = "it";
				break;
			case 10:
				language = "kor";
				break;
			case 13:
				language = "pt";
				break;
			case 14:
				language = "rom";
				break;
			case 16:
				language = "alo";
				break;
			case 18:
				language = "zh";
				break;
			case 19:
				language = "bul";
				break;
			case 20:
				language = "cs";
				break;
			case 21:
				language = "de";
				break;
			case 22:
				language = "en";
				break;
			case 23:
				language = "spa";
				break;
			case 24:
				language = "fra";
				break;
			case 27:
				language = "jp";
				break;
			case 29:
				language = "nl";
				break;
			case 30:
				language = "pl";
				break;
			case 31:
				language = "swe";
				break;
			case 32:
				language = "ru";
				break;
			case 34:
				language = "th";
				break;
			default:
				language = "auto";
				break;
		}
		return language;
	}
}
