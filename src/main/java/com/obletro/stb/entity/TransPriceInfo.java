/*
 * Builds localized price-detail text from string-valued fee fields. getDisplayString and
 * getGuideDisplayString assemble the same sequence: a labor line with daily wage and hours,
 * optional included meal and lodging, the overtime rate, then a car section only when a car price
 * exists. They differ only in their format resources and in the argument order of the car line.
 * Both pass every amount through getMoneyString, and both write "0" back into empty dailyWage and
 * workHours, so calling either one changes the object.
 */
package com.obletro.stb.entity;

import android.content.Context;
import android.text.TextUtils;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.R;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.text.DecimalFormat;

public class TransPriceInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	/** 用车时长 */
	public String carHours;
	/** 用车费 */
	public String carPrice;
	/** 超时费 用车超时 */
	public String carOverTime;
	/** 午餐费 */
	public String diningFee;
	/** 住宿费 */
	public String accommodation;
	/** 座位数 */
	public String seats;
	/** 每日工资 */
	public String dailyWage;
	/** 过路费 */
	public String tolls;
	/** 油费 */
	public String fuelCosts;
	/** 超时费 */
	public String overTime;
	/** 工作时长 */
	public String workHours;

	/**
	 * @功能说明 组装数据显示字符串
	 * @param ctx
	 */
	public String getDisplayString(Context ctx) {
		StringBuffer sb = new StringBuffer();
		String inculed = ctx.getString(R.string.inculed);
		// An empty dailyWage is replaced in the field itself with "0", so getMoneyString can parse
		// it rather than returning "", and later reads of the field see "0".
		if (TextUtils.isEmpty(dailyWage)) {
			dailyWage = "0";

		}
		if (TextUtils.isEmpty(workHours)) {
			workHours = "0";
		}
		sb.append(String.format(ctx.getString(R.string.trans_price_detail),
				getMoneyString(ctx, dailyWage), workHours));
		// Meal and lodging count as included only when the flag is exactly "1"; any other value,
		// null included, leaves the clause out.
		if ("1".equals(diningFee)) {
			sb.append(",");
			sb.append(" " + inculed
					+ ctx.getString(R.string.dialog_offline_price_dinner));
		}
		if ("1".equals(accommodation)) {
			sb.append(",");
			sb.append(" " + inculed
					+ ctx.getString(R.string.dialog_offline_price_hotel));

		}
		sb.append("。 ");
		sb.append(String.format(ctx.getString(R.string.trans_overtime_detail),
				getMoneyString(ctx, overTime)));

		sb.append("\n");
		// A null, empty or exactly "0" carPrice skips the whole car section, so the text ends with
		// the newline after the labor overtime; a value such as "0.00" is not equal to "0" and
		// still shows the section.
		if (TextUtils.isEmpty(carPrice) || "0".equals(carPrice)) {
			// 没有车费的就不显示
		} else {
			sb.append(String.format(ctx.getString(R.string.trans_car_detail),
					getMoneyString(ctx, carPrice), carHours, seats));
			if ("1".equals(tolls)) {
				sb.append(",");
				sb.append(" " + inculed
						+ ctx.getString(R.string.dialog_offline_price_car_tolls));
			}
			if ("1".equals(fuelCosts)) {
				sb.append(",");
				sb.append(" "
						+ inculed
						+ ctx.getString(R.string.dialog_offline_price_car_oil));

			}
			sb.append("。 ");
			sb.append(String.format(
					ctx.getString(R.string.trans_overtime_detail),
					getMoneyString(ctx, carOverTime)));

		}

		return sb.toString();
	}

	/**
	 * In a Chinese configuration this gives "¥" plus the amount to two decimals, so "150" becomes
	 * "¥150.00". Otherwise it divides by getRote(), so "100" at "6.5" becomes "$15.38". Any
	 * exception, from a null or unparseable amount or rate, returns "".
	 */
	public String getMoneyString(Context context, String amount) {
		DecimalFormat df = new DecimalFormat("0.00");
		String price = "";
		try {
			if (S2BUtils.isChinese(context.getResources().getConfiguration())) {// 中文
				price = "\u00a5" + df.format(Float.parseFloat(amount));
			} else {
				price = df.format(Float.parseFloat(amount)
						/ Float.parseFloat(AccountManager.get().getRote()));
				price = "$" + price;
			}
		} catch (Exception e) {
		}
		return price;
	}

	/**
	 * @功能说明 导游的订单详情界面  显示的是导游的完成费用
	 * @param ctx
	 */
	public String getGuideDisplayString(Context ctx) {
		StringBuffer sb = new StringBuffer();
		String inculed = ctx.getString(R.string.inculed);
		if (TextUtils.isEmpty(dailyWage)) {
			dailyWage = "0";

		}
		if (TextUtils.isEmpty(workHours)) {
			workHours = "0";
		}
		sb.append(String.format(ctx.getString(R.string.guide_price_detail),
				getMoneyString(ctx, dailyWage), workHours));
		if ("1".equals(diningFee)) {
			sb.append(",");
			sb.append(" " + inculed
					+ ctx.getString(R.string.dialog_offline_price_dinner));
		}
		if ("1".equals(accommodation)) {
			sb.append(",");
			sb.append(" " + inculed
					+ ctx.getString(R.string.dialog_offline_price_hotel));

		}
		sb.append("。 ");
		sb.append(String.format(ctx.getString(R.string.trans_overtime_detail),
				getMoneyString(ctx, overTime)));

		sb.append("\n");
		if (TextUtils.isEmpty(carPrice) || "0".equals(carPrice)) {
			// 没有车费的就不显示
		} else {
			// Unlike the customer text, guide_car_detail receives seats first, then the car price
			// and then carHours, so that resource's placeholders must follow this order.
			sb.append(String.format(ctx.getString(R.string.guide_car_detail),
					seats, getMoneyString(ctx, carPrice), carHours));
			if ("1".equals(tolls)) {
				sb.append(",");
				sb.append(" " + inculed
						+ ctx.getString(R.string.dialog_offline_price_car_tolls));
			}
			if ("1".equals(fuelCosts)) {
				sb.append(",");
				sb.append(" "
						+ inculed
						+ ctx.getString(R.string.dialog_offline_price_car_oil));

			}
			sb.append("。 ");
			sb.append(String.format(
					ctx.getString(R.string.trans_overtime_detail),
					getMoneyString(ctx, carOverTime)));

		}

		return sb.toString();
	}
}
