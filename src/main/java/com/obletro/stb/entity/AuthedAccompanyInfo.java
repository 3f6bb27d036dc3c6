/*
 * Holds the accompany certification as the server returns it: the shared personal fields, a resume
 * list and one inner auth record. That record carries the review status, the attachment URLs and
 * the service country and city in both languages.
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.obletro.stb.utils.S2BUtils;

import java.io.Serializable;
import java.util.List;

public class AuthedAccompanyInfo extends AuthedBaseInfo {
	/**
	 * Here the resume is a list of entries. The guide version keeps it as a single string.
	 */
	public List<String> resume;
	public AuthedAccompanyInner auth;

	public class AuthedAccompanyInner implements Serializable {
		// 陪同认证信息
		public String attachment; // 陪同认证照片URL（图片）
		public String attachment_pic; // 陪同认证照片URL（图片）
		public String attachment_pic_thumb; // 陪同认证照片URL（图片）
		public String grade;
		public String isSpecial; // 是否为特殊周期 0 正常 1特殊周期
		public String lang; // 语言代号
		public String level; // 认证等级
		public String reason; // 审核被拒原因
		public String serviceCountry_name; // 服务国
		public String serviceCountry_name_en;
		public String serviceCountry;// 服务国家
		public String serviceCity; // 服务地区
		public String serviceCity_name;
		public String serviceCity_name_en;
		public String status; // 认证状态：0 待审核 1 审核通过 2 审核失败
		public String uSpecialtyId; // 认证领域
		public String userId;

		/**
		 * Returns serviceCity_name when S2BUtils.isChinese is true for c, and serviceCity_name_en
		 * otherwise. The serviceCity code itself is never returned.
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
