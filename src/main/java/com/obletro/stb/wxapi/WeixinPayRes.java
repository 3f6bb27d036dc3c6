package com.obletro.stb.wxapi;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * 订单微信支付相关
 *
 */
public class WeixinPayRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The payment data stays null until setData is called.
	 */
	private WeixinPayEntity data;

	public WeixinPayEntity getData() {
		return data;
	}

	public void setData(WeixinPayEntity data) {
		this.data = data;
	}
	
}
