package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Accompany-translator applicant; prices are strings in the base currency.
 */
public class TransAccompanyInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	/**随行翻译名字*/
	public String name;
	
	/**随行翻译报价*/
	public String totalPrice;
	
	/**真名*/
	public String accept_user;
	
	/**电话*/
	public String phone;
	
	/**性别*/
	public String sex;
	
	/**定金*/
	public String earnest;
	
	/**头像*/
	public String avatar;
	
	/**随行翻译支持语种*/
	public Map<String,String> lang;
	
	/**好评率，团队费用，支持语种都在这里*/
	public TransPriceInfo items;

	/**
	 * Non-Chinese locales convert by rate: "650" at rate "6.5" gives "$100.00".
	 */
	public String getDisplayTotalPrice(Configuration conf) {
		if (S2BUtils.isChinese(conf)) {
			return "¥" + totalPrice;
		} else {
			// Parse failure of price or rate falls through to the yuan price as stored.
			try {
				return "$"
						+ new DecimalFormat("0.00").format(Double
								.parseDouble(totalPrice)
								/ Float.parseFloat(AccountManager.get()
										.getRote()));
			} catch (Exception e) {
			}
		}

		return "¥" + totalPrice;
	}

	/**
	 * Same conversion as the total price: "130" at rate "6.5" gives "$20.00".
	 */
	public String getDisplayEarnest(Configuration conf) {
		if (S2BUtils.isChinese(conf)) {
			return "¥" + earnest;
		}

		// Null or non-numeric earnest or rate yields the yuan earnest as stored.
		try {
			return "$"
					+ new DecimalFormat("0.00")
							.format(Double.parseDouble(earnest)
									/ Float.parseFloat(AccountManager.get()
											.getRote()));
		} catch (Exception e) {
		}
		return "¥" + earnest;
	}
}
