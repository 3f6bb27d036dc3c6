/*
 * Holds the form data for a guide certification: the attachment, experience and resume, the offer_
 * price strings, a service route id and the service area. Its toString first calls the base
 * toString, which logs the base fields. It then builds its own text, logs it through Logg.e and
 * returns it. That one call produces two log entries.
 */
package com.obletro.stb.entity;

import com.obletro.stb.utils.Logg;

/** 导游认证信息 */
public class AuthGuideInfo extends AuthBaseInfo {

	// 导游认证
	public String attachment;// 认证文件
	public String base_experienceTo;// 经验
	public String lang;
	public String sub_resume;// 经历
	// 服务价格
	public String offer_accommodation;// 住宿费
	public String offer_carCost;// 租车费
	public String offer_carHours;// 租车费时长
	public String offer_costHours;// 其他费用
	public String offer_foodCost;// 伙食费
	public String offer_fuel;// 燃料费
	public String offer_laborCost;// 楼服将服务费
	/**
	 * Starts as "7", the guide code in the listed order types. The accompany form starts at "3"
	 * instead, and that default is what sets the two forms apart.
	 */
	public String offer_orderType = "7";// 1 线上 2 线下 3 陪同 7导游 9 口笔译
	public String offer_overtimeCostCar;// 超时司机费
	public String offer_overtimeCostLabor;// 超时楼服服务费
	public String offer_seating;// 座位费
	public String offer_tolls;// 门票费
	// 服务地区
	public String tourProvideId;// 服务路线
	public String serviceCity; // 服务地区可以为用户的地区，这里为规范统一，将用户所在地区保存在 serviceCity 中
	public String serviceCountry;// 服务国家，导游保存为 1 ，陪同保存为用户国家，译员保存用户地区
	
	public String toString() {
		// The base string is dropped. This call exists only for the Logg.e entry that AuthBaseInfo
		// writes, so the returned text does not include the base fields.
		super.toString();
		String info = "AuthGuideInfo{" + "attachment='" + attachment + '\''
				+ ", base_experienceTo='" + base_experienceTo + '\''
				+ ", lang='" + lang + '\'' + ", sub_resume='" + sub_resume
				+ '\'' + ", offer_accommodation='" + offer_accommodation + '\''
				+ ", offer_carCost='" + offer_carCost + '\''
				+ ", offer_carHours='" + offer_carHours + '\''
				+ ", offer_costHours='" + offer_costHours + '\''
				+ ", offer_foodCost='" + offer_foodCost + '\''
				+ ", offer_fuel='" + offer_fuel + '\'' + ", offer_laborCost='"
				+ offer_laborCost + '\'' + ", offer_orderType='"
				+ offer_orderType + '\'' + ", offer_overtimeCostCar='"
				+ offer_overtimeCostCar + '\'' + ", offer_overtimeCostLabor='"
				+ offer_overtimeCostLabor + '\'' + ", offer_seating='"
				+ offer_seating + '\'' + ", offer_tolls='" + offer_tolls + '\''
				+ ", serviceCity='" + serviceCity + '\'' + ", serviceCountry='"
				+ serviceCountry + '\'' + ", tourProvideId='" + tourProvideId
				+ '\'' + '}';
		// A second log entry, made after the base class has already logged its part.
		Logg.e(info);
		return info;
	}
}
