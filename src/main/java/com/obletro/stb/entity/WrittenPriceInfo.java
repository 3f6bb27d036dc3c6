/*
 * One quote entry for a written translation: volume, description and cost, all passed as strings.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * @描述：笔译请求的报价列表
 * 
 */
public class WrittenPriceInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	public String trNum;// 翻译量(1为千字)以数字形式传递
	public String trDesc;// 翻译内容描述
	public String trCost;// 翻译费用
}
