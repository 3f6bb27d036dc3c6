package com.obletro.stb.entity;

import com.obletro.stb.utils.Logg;

import java.io.Serializable;

/**
 * The shared personal fields for every certification form. The subclasses extend it and add their
 * own role-specific fields. toString builds a text of these five fields and also passes that text
 * to Logg.e before returning it.
 */
public class AuthBaseInfo implements Serializable {
	public String base_contact;// 电话
	public String base_education;// 学历
	public String base_firstname;// 姓名
	public String base_profile;// 个人简介
	public String base_sex;// 性别
	
	public String toString() {
		String info = "AuthBaseInfo{" + "base_contact='" + base_contact + '\''
				+ ", base_education='" + base_education + '\''
				+ ", base_firstname='" + base_firstname + '\''
				+ ", base_profile='" + base_profile + '\'' + ", base_sex='"
				+ base_sex + '\'' + '}';
		// Runs on every toString call, including the ones the subclasses make through
		// super.toString().
		Logg.e(info);
		return info;
	}
}
