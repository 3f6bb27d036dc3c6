/*
 * A language code with a proficiency description.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

public class FreeAuthInfo extends BaseInfo {

	public String familiar; // 外语水平语（此处为中文）
	public String lang; // 语言代号
	
}
