/*
 * Holds the guide certification as the server returns it: the shared personal fields, a resume
 * string and one inner auth record. That record has the review status, the attachments, the
 * service route and the service country and city in both languages.
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.obletro.stb.utils.S2BUtils;

import java.io.Serializable;

public class AuthedGuideInfo extends AuthedBaseInfo {
	/**
	 * A single string here, while the accompany, interpretation and translation versions keep the
	 * resume as a List.
	 */
	public String resume;

	public AuthedGuideInner auth;

	public class AuthedGuideInner implements Serializable {
		// 导游认证信息
		public String attachment; // 导游认证照片URL（图片）
		public String attachment_pic; // 导游认证照片URL（图片）
		public String attachment_pic_thumb; // 导游认证照片URL（图片）
		public String isSpecial;// 是否为特殊周期 0 正常 1特殊周期
		public String lang; // 语言代号
		public String level; // 认证等级
		public String reason; // 审核被拒原因
		public String serviceCountry; // 服务国家
		public String serviceCountry_name; // 服务国
		public String serviceCountry_name_en;
		public String serviceCity; // 服务地区
		public String serviceCity_name;
		public String serviceCity_name_en;
		public String status; // 认证状态：0 待审核 1 审核通过 2 审核失败
		public String tourProvideId; // 服务路线
		public String userId;
		
		/**
		 * Returns the Chinese city name when S2BUtils.isChinese is true for c, and the English
		 * name otherwise. Either one may be null.
		 */
		public String getServiceCity(Configuration c) {
			boolean changeLanguage = S2BUtils.isChinese(c);
			String setCity;
			if (changeLanguage) {
				setCity = serviceCity_name;
			} else {
				setCity = serviceCity_name_en;
			}
			return setCity;
		}
	}
}
