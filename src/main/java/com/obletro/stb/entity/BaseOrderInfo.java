/*
 * Holds the fields common to orders, stored as strings, and formats them for display. The creation
 * timestamp goes through Util.timeStampForDate. The price becomes yuan for a Chinese
 * configuration, or is divided by AccountManager's rate and shown with "$". The language pair is
 * resolved through SystemConfigManager, and the sex code becomes a localized label.
 */
package com.obletro.stb.entity;

import android.content.Context;
import android.content.res.Configuration;

import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.S2BUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class BaseOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String order_id;// 订单id
	public String order_type;// 订单类型
	public String from_lang;// 发单人语言
	public String to_lang;// 翻译语言
	public String sex;// 性别
	public String accept_user;// 接单人id
	public String user_id;// 发单人id
	public String userAvatar;// 发单人头像
	public String order_status;// 订单状态
	public String is_comment;// 是否已经评价过订单
	public String create_time;// 创建时间
	public String cancle_time;// 取消订单的剩余时间

	/**
	 * 获取textview时间 create_time为时间戳
	 * 
	 * @return
	 */
	public String getCreateTime() {
		// The initial "" is replaced right away by whatever Util.timeStampForDate returns for
		// create_time.
		String showCreateTime = "";
		// 把后台返回的日期时间按格式显示
		showCreateTime = Util.timeStampForDate(create_time);
		return showCreateTime;
	}

	/**
	 * 获取textview价格 解析失败时返回空字符串
	 * 
	 * @param money
	 * @return
	 */
	public String getMoneyString(Configuration c, String money) {
		// The "0.00" pattern always gives two decimals. For example, 12.5 becomes "12.50", and
		// 15.3846 becomes "15.38" under DecimalFormat's default half-even rounding.
		DecimalFormat df = new DecimalFormat("0.00");
		String showLastMoney = "";
		try {
			// The branch choice sits inside the try, so any exception from the check, from
			// parsing, or from a missing rate leaves showLastMoney at "".
			boolean isChang = S2BUtils.isChinese(c);
		if (isChang) {
			String lastMoney = money;
			showLastMoney = "¥" + df.format(Float.parseFloat(lastMoney));

		} else {
			// The amount is divided by the rate. With money "100" and rote "6.5": 100 / 6.5 =
			// 15.3846, which gives "$15.38". A rate of "0" leads to a division by zero.
			String rote = AccountManager.get().getRote();
			float euro = Float.parseFloat(money);
			float rote1 = Float.parseFloat(rote);
			float lastmoney = euro / rote1;
			String disSlat = df.format(lastmoney);
			showLastMoney = "$" + disSlat;
		}
		} catch (Exception e) {

		}
		return showLastMoney;
	}
	/**
	 * 获取语言的显示 from-to
	 * 
	 * @return
	 */
	public String getLang() {
		// Each code is resolved on its own and then joined with "-". For example, from "en" and to
		// "fr" give "<name of en>-<name of fr>".
		String from = SystemConfigManager.get().getLanguageName(from_lang);
		String to = SystemConfigManager.get().getLanguageName(to_lang);
		String showLang = from + "-" + to;
		return showLang;
	}
	
	public String getSex(Context mContext) {
		// Starts as the "all" label. It becomes man only for "1" and woman only for "2", so a null
		// or unknown code shows "all".
		String showSex = "";
		showSex = mContext.getString(R.string.order_offline_release_sex_all);
		if ("1".equals(sex)) {
			showSex = mContext.getString(R.string.user_info_sex_man);
		} else if ("2".equals(sex)) {
			showSex = mContext.getString(R.string.user_info_sex_women);
		}
		return showSex;
	}


}
