/*
 * Holds the form data for an accompany certification: the base personal fields, the experience and
 * attachment fields, and a set of offer_ price strings. toString describes only the fields
 * declared here. The base class's toString is still called for its logging side effect. All values
 * are kept as strings, including the prices.
 */
package com.obletro.stb.entity;

public class AuthAccompanyInfo extends AuthBaseInfo {
	public String lang;
	public String sub_resume;// 经历
	public String base_experienceAc;// 经验
	public String attachment;// 认证文件
	public String grade;// 薪资
	public String uSpecialtyId;// 领域id
	// ///////////////////////////////////////////////////////////////////////服务价格
	public String offer_accommodation;// 住宿费
	public String offer_carCost;// 租车费
	public String offer_carHours;// 租车费时长
	public String offer_costHours;// 其他费用
	public String offer_foodCost;// 伙食费
	public String offer_fuel;// 燃料费
	public String offer_laborCost;// 楼服将服务费
	/**
	 * Starts as "3", the code the comment lists for accompany. Leave it unchanged so this form is
	 * not sent under another order type.
	 */
	public String offer_orderType = "3";// 1 线上 2 线下 3 陪同 7导游 9 口笔译
	public String offer_overtimeCostCar;// 超时司机费
	public String offer_overtimeCostLabor;// 超时楼服服务费
	public String offer_seating;// 座位费
	public String offer_tolls;// 门票费
	// 服务地区
	public String serviceCity; // 服务地区可以为用户的地区，这里为规范统一，将用户所在地区保存在 serviceCity 中
	public String serviceCountry;// 服务国家，导游保存为 1 ，陪同保存为用户国家，译员保存用户地区
	
	/**
	 * super.toString() is called only so that AuthBaseInfo logs its fields through Logg.e. Its
	 * returned text is dropped, so the base fields appear in that log but not in the string
	 * returned here.
	 */
	public String toString() {
		super.toString();
		return "AuthAccompanyInfo{" + "lang='" + lang + '\'' + ", sub_resume='"
				+ sub_resume + '\'' + ", base_experienceAc='"
				+ base_experienceAc + '\'' + ", attachment='" + attachment
				+ '\'' + ", grade='" + grade + '\'' + ", offer_accommodation='"
				+ offer_accommodation + '\'' + ", offer_carCost='"
				+ offer_carCost + '\'' + ", offer_carHours='" + offer_carHours
				+ '\'' + ", offer_costHours='" + offer_costHours + '\''
				+ ", offer_foodCost='" + offer_foodCost + '\''
				+ ", offer_fuel='" + offer_fuel + '\'' + ", offer_laborCost='"
				+ offer_laborCost + '\'' + ", offer_orderType='"
				+ offer_orderType + '\'' + ", offer_overtimeCostCar='"
				+ offer_overtimeCostCar + '\'' + ", offer_overtimeCostLabor='"
				+ offer_overtimeCostLabor + '\'' + ", offer_seating='"
				+ offer_seating + '\'' + ", offer_tolls='" + offer_tolls + '\''
				+ ", serviceCity='" + serviceCity + '\'' + ", serviceCountry='"
				+ serviceCountry + '\'' + ", uSpecialtyId='" + uSpecialtyId
				+ '\'' + '}';
	}
}
