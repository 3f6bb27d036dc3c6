/*
 * Response entity whose public data field holds a non-static inner payload: guides who applied and
 * paid, the selected person's session id and phone, and the published order.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.result.GuidePublishOrderInfo;

import java.io.Serializable;
import java.util.List;

public class OrderGuideSelectTransRes extends BaseResEntity {
	private static final long serialVersionUID = 1L;

	public OrderGuideSelectTransInner data;

	public class OrderGuideSelectTransInner implements Serializable {
		private static final long serialVersionUID = 2L;
		/**
		 * 申请并支付导游
		 */
		public List<TransGuideInfo> accepters;
		/**
		 * 选中人员会话id
		 */
		public String selectUser;
		/**
		 * 选中人员电话
		 */
		public String selectPhone;

		/**
		 * Typed as GuidePublishOrderInfo, not OrderGuideInfo.
		 */
		public GuidePublishOrderInfo order;
	}
}
