package com.obletro.stb.entity;

/**
 * 提供给网易商讯IM用户扩展信息
 */
public class NimUserInfoEx {

	/**
	 * 认证
	 */
	public int auth;

	/**
	 * 字母
	 */
	public String alpha;

}
