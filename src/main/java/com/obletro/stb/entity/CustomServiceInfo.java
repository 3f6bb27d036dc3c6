/*
 * Customer service staff profile fields, including the contact channels qq, qqGroup and hotline,
 * all stored as strings.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 客服信息
 */
public class CustomServiceInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	public String userId;
	public String firstname;
	public String sex;
	public String avatar;
	public String thumb_avatar;
	public String education;
	public String profile;
	public String position;
	public String country;
	public String oversea;
	public String school;
	public String major;
	public String qq;
	public String qqGroup;
	public String hotline;
}
