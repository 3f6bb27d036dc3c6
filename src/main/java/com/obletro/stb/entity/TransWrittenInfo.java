/*
 * Carries a written-translation offer: sender profile, language map, price items as one string,
 * earnest, contact fields and an attached Bid message.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

import java.util.Map;

/**
 * 离线消息
 * 
 */
public class TransWrittenInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	/** 语言 */
	public Map<String, String> lang;
	/** 头像 */
	public String avatar;
	/** 名字 */
	public String name;
	/** 性别 */
	public String sex;
	/** 价格 */
	public String items;
	/** 定金 */
	public String earnest;
	/** 下订金之后产生改字段，下订金之前不存在 */
	public String accept_user;
	/** 手机号，只有下订金后才有 */
	public String phone;
	/** 留言 */
	public Bid bid;

}
