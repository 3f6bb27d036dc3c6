/*
 * Response entity for a WeChat order payment, extending the shared base response with a
 * RechargeInfo payload held in the field data.
 */
package com.obletro.stb.wxapi;

import com.obletro.stb.entity.RechargeInfo;
import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * 订单微信支付相关
 *
 */
public class WeixinPayRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	private RechargeInfo data;

	public RechargeInfo getData() {
		return data;
	}

	public void setData(RechargeInfo data) {
		this.data = data;
	}
	
}
