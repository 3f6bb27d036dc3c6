package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CheckInOrderInfo;

/**
 * Description:检查订单状态
 *
 */
public class CheckInOrderRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Order status payload; it stays null until setData is called, so check before reading.
	 */
	private CheckInOrderInfo data;

	/**
	 * @return the data
	 */
	public CheckInOrderInfo getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(CheckInOrderInfo data) {
		this.data = data;
	}

}
