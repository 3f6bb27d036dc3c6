/*
 * An order quote with a money amount and a word count. getDisplayMoney shows the amount in yuan
 * for a Chinese configuration, or converts it with the rate from AccountManager and shows it with
 * "$".
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Bid implements Serializable {

	private static final long serialVersionUID = 1L;

	public String money;// 报价
	public String wCount;// 字数

	/**
	 * 按照用户选择语言处理过后 显示对应货币
	 * 
	 * @param c
	 * @return
	 */
	public String getDisplayMoney(Configuration c) {
		boolean islanguage = S2BUtils.isChinese(c);
		// The yuan text uses money exactly as stored, with no reformatting. It is also the
		// fallback when converting throws, so a failed conversion shows "¥" + money.
		String displayMoney = "¥" + money;
		try {
			if (!islanguage) {
				String rote = AccountManager.get().getRote();
				double euro = Double.parseDouble(money);
				// The rate is parsed as a float and widened to double. With money "30" and rote
				// "6", the result is 30 / 6 = 5.0, shown as "$5.00".
				double rote1 = Float.parseFloat(rote);
				double lastmoney = euro / rote1;
				String disSlat = new DecimalFormat("0.00").format(lastmoney);
				displayMoney = "$" + disSlat;
			}
		} catch (Exception e) {
		}

		return displayMoney;
	}
}
