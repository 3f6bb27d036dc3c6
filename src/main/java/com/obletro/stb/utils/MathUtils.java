/*
 * Small numeric helpers for random number strings and two-decimal amount formatting.
 */
package com.obletro.stb.utils;

import java.math.BigDecimal;
import java.util.Random;

public class MathUtils {
	/**
	 * @Description 产生随机数，最大范围为n
	 */
	public static String getRandom(int n) {
		Random random = new Random();
		// Yields "0" to n-1; nextInt throws IllegalArgumentException when n is zero or negative.
		return (random.nextInt(n)) + "";
	}

	public static String FormatAmount(double amount) {

		String rtnFormat;
		Double tmp;

		// 四舍五入为两位小数
		tmp = decimalRound(amount, 2);

		// Whole amounts drop the fraction, so 3.0 prints "3", while 2.345 prints "2.35".
		if ((tmp - tmp.intValue()) != 0)
			rtnFormat = Double.toString(tmp.doubleValue());
		else
			rtnFormat = Integer.toString(tmp.intValue());

		return rtnFormat;

	}

	/**
	 * 格式化输出金额[s = 输入数,db = 保留位数]
	 */
	public static double decimalRound(double sdb, int dbit) {
		BigDecimal b1;

		if (Double.isNaN(sdb))
			return 0.00;

		// valueOf goes through the decimal string, so 2.345 rounds half up exactly; infinities
		// throw NumberFormatException.
		b1 = BigDecimal.valueOf(sdb);
		return b1.setScale(dbit, BigDecimal.ROUND_HALF_UP).doubleValue();

	}
}
