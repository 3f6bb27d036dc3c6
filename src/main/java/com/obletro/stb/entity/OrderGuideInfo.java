/*
 * Guide order record that extends BaseOrderInfo with server string fields and display helpers.
 * getStartTime formats start_time through Util, getDestination resolves the destination id through
 * SystemConfigManager, and getDateCount and getCarDisplay turn raw codes into display text.
 */
package com.obletro.stb.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.manager.SystemConfigManager;

import java.text.DecimalFormat;

public class OrderGuideInfo extends BaseOrderInfo {
	private static final long serialVersionUID = 1L;
	
	public String title;// 标题
	public String name;
	public String phone;
	public String userName;
	public String userSex;
	public String start_time;// 开始时间
	public String call_time;// 用时
	public String people_num;// 人数
	public String grade;
	public String areas;
	public String destination;// 目的地
	public String car;// 车的类型 5 5人座 7 7人座 10 10人座 -1 不需要 其他 具体数量
	public String order_money;// 订单总价
	public String coupon;// 优惠券
	public String price;// 派单设置价格
	public String last_money;// 剩余费用
	public String other_money;// 其它费用
	public String jionNum;// 报名人数
	public String accept_time;// 接单时间
	public String remarks;// 备注
	public String is_passive;// 是否是被动接单 0 不是 1是
	public String invite;// 陪同报价
	public String acceptSex;// 接单人性别
	public String isReg;// 是否开通智能调价 0 否 1 是
	public String max;// 派单时最高价
	public String min;// 派单时最低价

	public UpdatePriceInfo priceInfo;// 调价信息

	/**
	 * The raw start_time string goes to Util.timeStampForDate unchanged.
	 */
	public String getStartTime() {
		return Util.timeStampForDate(start_time);
	}

	/**
	 * Treats call_time as seconds and divides by 86400 to one decimal, e.g. "43200" gives "0.5". A
	 * null or unparsable value gives "0.0".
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
	 * Joins the country and city names with "-" when the id resolves, otherwise returns an empty
	 * string.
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
	 * 5, 7 and 10 map to fixed texts. Any other non-empty value except "-1" fills the format text.
	 * Null, empty or "-1" keep car_no.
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
	 * Only the exact string "1" counts as true.
	 */
	public boolean isReged() {// 0 否 1 是
		return "1".equals(isReg);
	}
}
