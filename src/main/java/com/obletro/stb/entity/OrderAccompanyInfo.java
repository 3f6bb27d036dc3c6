/*
 * Accompany order record that extends BaseOrderInfo with server string fields and adds helpers
 * that turn codes into display text. getType and getCarDisplay map code strings to Context
 * resources. getDomains and getDestination resolve ids through SystemConfigManager and localize
 * them by Configuration. getDateCount converts a seconds count into days.
 */
package com.obletro.stb.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obletro.stb.R;
import com.obletro.stb.manager.SystemConfigManager;

import java.text.DecimalFormat;

public class OrderAccompanyInfo extends BaseOrderInfo {
	private static final long serialVersionUID = 1L;

	public String is_passive;//是否是被动接单 0 不是   1是
	public String title;// 标题
	public String call_time;// 用时
	public String start_time;// 开始时间
	public String areas;// 翻译领域 以','分割
	public String remarks;// 备注
	public String car;// 车的类型 5 5人座   7 7人座  10 10人座  -1 不需要  其他 具体数量
	public String off_type;// 陪同类型 2 全陪   3半陪
	public String grade;// 用户共有任务评论等级
	public String order_money;// 订单总价
	public String invite;// 陪同报价
	public String price;// 派单设置价格
	public String max;// 派单时最高价
	public String min;// 派单时最低价
	public String coupon;// 优惠券
	public String last_money;// 剩余费用
	public String other_money;// 其它费用
	public String jionNum;// 报名人数
	public String accept_time;// 接单时间
	public String isReg;// 是否开通智能调价 0 否 1 是
	public String destination;//目的地国家
	
	public UpdatePriceInfo priceInfo;//调价信息

	/**
	 * Starts from the type0 text and replaces it only for off_type "2" or "3"; null or any other
	 * value keeps type0.
	 */
	public String getType(Context mContext) {
		String strType = mContext.getString(R.string.accompany_type0);
		
		if ("2".equals(off_type)) {// 陪同类型 2 全陪   3半陪
			strType = mContext.getString(R.string.accompany_type1);
		} else if ("3".equals(off_type)) {
			strType = mContext.getString(R.string.accompany_type2);
		}

		return strType;
	}

	/**
	 * Parses call_time as whole seconds, divides by 86400 and formats to one decimal, e.g.
	 * "129600" gives "1.5". A null or non-numeric value is swallowed and gives "0.0".
	 */
	public String getDateCount() {
		double d = 0;
		try {
			d = Long.parseLong(call_time);
			d = d / (3600 * 24);
		} catch (Exception e) {
		}
		return new DecimalFormat("0.0").format(d);
	}

	/**
	 * Gives "Country-City" when destination resolves to a city, otherwise an empty string.
	 */
	public String getDestination(Configuration conf) {
		CityInfo cityInfo = SystemConfigManager.get()
				.getCityById(destination);
		if (cityInfo != null) {
			return cityInfo.getCountryName(conf) + "-"
					+ cityInfo.getCityName(conf);
		}
		return "";
	}

	/**
	 * Splits areas on commas and joins the display names of the ids found, skipping unknown ids;
	 * e.g. "1,x,3" with x unknown gives only the names for 1 and 3.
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

			// Drops the trailing comma; if no id matched, the result stays empty.
			if (sb.length() > 0) {
				strDomains = sb.substring(0, sb.length() - 1);
			}
		}

		return strDomains;
	}

	/**
	 * 5, 7 and 10 get fixed texts. Any other non-empty value except "-1", such as "12", fills the
	 * format text. Null, empty or "-1" keep car_no.
	 */
	public String getCarDisplay(Context mContext) {
		String typeCar = mContext.getString(R.string.car_no);// "不限制"
		if ("5".equals(car)) {
			typeCar = mContext.getString(R.string.car_5);// "5座"
		} else if ("7".equals(car)) {
			typeCar = mContext.getString(R.string.car_7);// "7座"
		} else if ("10".equals(car)) {
			typeCar = mContext.getString(R.string.car_10);// "10座"
		} else if (!TextUtils.isEmpty(car) && !"-1".equals(car)) {
			typeCar = String.format(
					mContext.getString(R.string.order_guide_detail_scoller_title_car),
					car);
		}

		return typeCar;
	}

	/**
	 * True only for exactly "1"; null or any other text gives false.
	 */
	public boolean isReged() {// 0 否 1 是
		return "1".equals(isReg);
	}
}
