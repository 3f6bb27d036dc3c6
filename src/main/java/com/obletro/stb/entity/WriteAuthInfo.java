/*
 * Stores a guide's written-translation certification record and maps its status code to display
 * text.
 */
package com.obletro.stb.entity;

import android.content.Context;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.R;

/**
 * @描述：导游笔译认证
 * 
 */
public class WriteAuthInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	public String userId;// 导游ID
	public String status;// 审核的状态
	public String pic;// 导游证照片
	public String reason;// 失败原因
	public String lang;// 语言，例如（八级法语）
	public String grade;// 级别，例如（英语八级）
	public String attachment;// 附件
	public String path;
	public String attachment_pic;// 证书照片
	public String attachment_pic_thumb;// 缩略图

	/**
	 * "-1", "0" and "1" map to the loading, pass and yes strings; any other status, null included,
	 * returns "". Calling equals on the literal keeps a null status from throwing.
	 */
	public String getStatusString(Context context) {
		String str = "";
		if ("-1".equals(status)) {
			str = context.getResources().getString(
					R.string.language_auth_loading);
		} else if ("0".equals(status)) {
			str = context.getResources().getString(R.string.language_auth_pass);
		} else if ("1".equals(status)) {
			str = context.getResources().getString(R.string.language_auth_yes);
		}
		return str;
	}

}
