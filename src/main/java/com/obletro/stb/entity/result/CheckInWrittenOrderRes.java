/*
 * Response whose public data field holds only an orderId, wrapped in a non-static inner class.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Description:笔译订单返回
 *
 */
public class CheckInWrittenOrderRes extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	public CheckInWrittenOrderIner  data;
	
	public class CheckInWrittenOrderIner {
		public String orderId;
	}

}
