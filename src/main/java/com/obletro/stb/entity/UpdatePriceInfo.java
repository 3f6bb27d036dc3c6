package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * Cost fields default to "0", so an unset one still reads as zero. seating and orderType have no
 * default and stay null.
 */
public class UpdatePriceInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	// 翻译
	/** 每日工作花费 */
	public String laborCost = "0";
	/** 午餐花费 */
	public String foodCost = "0";
	/** 住宿花费 */
	public String accommodation = "0";

	// 车辆
	/** 车辆每日花费 */
	public String carCost = "0";
	/** 车辆座位数 */
	public String seating;
	/** 车辆过路费 */
	public String tolls = "0";
	/** 车附加项 的油费 */
	public String fuel = "0";

	/** 工作加班花费 */
	public String overtimeCostLabor = "0";
	/** 工作时长 */
	public String costHours = "0";
	/** 车辆加班花费 */
	public String overtimeCostCar = "0";
	/** 车用时长 */
	public String carHours = "0";

	// 订单类型
	public String orderType;

}
