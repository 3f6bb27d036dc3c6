/*
 * Carries a call time and an order amount, both as plain strings with getters and setters and no
 * parsing or validation.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 用户端结束订单的数据
 * 
 */
public class UserFinishCallingInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String callTime;
	private String orderMoney;

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

}
