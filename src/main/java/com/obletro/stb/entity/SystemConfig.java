/*
 * Serializable settings container with string rate and percentage defaults, a cancel time limit,
 * version, source and URL strings, maps of areas, tour provides and sub types keyed by id string,
 * and a price list.
 */
package com.obletro.stb.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * rate starts as "6.5" and livePecent as "0.8" until overwritten; the other fields start as null
 * or 0.
 */
public class SystemConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 当前汇率
	 */
	public String rate = "6.5";

	/**
	 * 当前导游抽成比例
	 */
	public String livePecent = "0.8";

	/**
	 * 线下订单取消时限
	 */
	public long offCancleTime;

	/**
	 * 记录当前版本
	 */
	public String versionCheck;

	/**
	 * 当前用户来源渠道
	 */
	public String source;

	/**
	 * 银行卡绑定跳转url地址
	 */
	public String bankUrl;

	/**
	 * 所有行政区域信息
	 */
	public Map<String,AreaInfo> systemAreas;

	/**
	 * 所有行政区域包含子集信息
	 */
	public Map<String, List<String>> systemSubTypeAreas;

	/**
	 * 所有旅游提供信息
	 */
	public Map<String, TourProvidesInfo> systemTourProvides;
	
	/**
	 * 所有导游分工信息
	 */
	public Map<String, SystemSubTypeInfo> systemSubTypes;
	
	/**
	 * Has no default, so it is null until assigned.
	 */
	public List<CallPriceInfo> prices;
}
