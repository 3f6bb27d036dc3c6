package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 离线消息
 * 
 */
public class TransGuideInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/** 所有价格 */
	public String totalPrice;
	/** 语言 */
	public Map<String, String> lang;
	/** 头像 */
	public String avatar;
	/** 名字 */
	public String name;
	/** 性别 */
	public String sex;
	/** 价格 */
	public TransPriceInfo items;
	/** 定金 */
	public String earnest;
	/** 下订金之后产生改字段，下订金之前不存在 */
	public String accept_user;
	/** 手机号，只有下订金后才有 */
	public String phone;

	/**
	 * In Chinese, totalPrice follows the yuan sign exactly as stored. Otherwise it is divided by
	 * getRote() and shown to two decimals, so "100" at "6.5" gives "$15.38". A parse failure
	 * leaves the yuan amount as stored.
	 */
	public String getDisplayTotalPrice(Configuration config) {
		String price = "";
		if (S2BUtils.isChinese(config)) {// 中文
			price = "\u00a5" + totalPrice;
		} else {
			price = "\u00a5" + totalPrice;
			try {
				DecimalFormat df = new DecimalFormat("0.00");// 格式单位
				price = "$"
						+ df.format(Double.parseDouble(totalPrice)
								/ Float.parseFloat(AccountManager.get()
										.getRote()));
			} catch (Exception e) {
			}
		}
		return price;
	}

	/**
	 * Same conversion as getDisplayTotalPrice, applied to earnest.
	 */
	public String getDisplayEarnest(Configuration config) {
		String price = "";
		if (S2BUtils.isChinese(config)) {// 中文
			price = "\u00a5" + earnest;
		} else {
			price = "\u00a5" + earnest;
			try {
				DecimalFormat df = new DecimalFormat("0.00");// 格式单位
				price = "$"
						+ df.format(Double.parseDouble(earnest)
								/ Float.parseFloat(AccountManager.get()
										.getRote()));
			} catch (Exception e) {
			}
		}
		return price;
	}

}
