/*
 * Response entity whose public data field holds a non-static inner payload: applicants who applied
 * and paid, the selected person's session id and phone, and the written order.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.io.Serializable;
import java.util.List;

public class OrderWrittenSelectTransRes extends BaseResEntity {
	private static final long serialVersionUID = 1L;

	public OrderWrittenSelectTransInner data;

	public class OrderWrittenSelectTransInner implements Serializable {
		private static final long serialVersionUID = 2L;
		/**
		 * 申请并支付人员
		 */
		public List<TransWrittenInfo> accepters;
		/**
		 * 选中人员会话id
		 */
		public String selectUser;
		/**
		 * 选中人员电话
		 */
		public String selectPhone;

		public OrderWrittenInfo order;
	}
}
