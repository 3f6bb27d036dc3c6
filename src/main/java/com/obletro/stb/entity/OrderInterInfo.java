/*
 * Order record extending BaseOrderInfo with server string fields. getDomains turns the
 * comma-separated areas ids into localized names through SystemConfigManager, and isPassive reads
 * the is_passive flag.
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.obletro.stb.manager.SystemConfigManager;

public class OrderInterInfo extends BaseOrderInfo {
	private static final long serialVersionUID = 1L;
	
	public String userName;// 姓名
	public String is_passive;//是否是被动接单 0 不是   1是
	public String name;// 联系方式
	public String langugeType;// 语言
	public String call_time;// 用时
	public String start_time;// 开始时间
	public String areas;// 翻译领域 以','分割
	public String order_money;// 订单总价
	public String price;// 派单设置价格
	public String grade;// 用户共有任务评论等级
	public String accept_time;

	/**
	 * Skips unknown ids and removes the trailing comma, so "2,3" with both ids known gives
	 * "name2,name3", and no known ids gives an empty string.
	 */
	public String getDomains(Configuration conf) {
		String strDomains = "";
		if (!TextUtils.isEmpty(areas)) {
			String[] ids = areas.split(",");
			StringBuffer sb = new StringBuffer();
			for (String string : ids) {
				AreaInfo area = SystemConfigManager.get()
						.getAreaInfoById(string);
				if (area != null) {
					sb.append(area.getDisplayName(conf) + ",");
				}
			}

			if (sb.length() > 0) {
				strDomains = sb.substring(0, sb.length() - 1);
			}
		}

		return strDomains;
	}
	
	/**
	 * True only when is_passive is exactly "1"; null counts as false.
	 */
	public boolean isPassive(){
		return "1".equals(is_passive);
	}
}
