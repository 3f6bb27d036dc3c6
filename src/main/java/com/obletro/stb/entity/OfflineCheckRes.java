/*
 * Response entity whose private data field holds an inner payload, read and replaced through
 * getData and setData. The payload lists the people who applied and paid, the selected user's
 * session id and phone, and the related accompany order, each with a getter and setter pair.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.io.Serializable;
import java.util.List;

public class OfflineCheckRes extends BaseResEntity {
	private static final long serialVersionUID = 1L;

	private OfflineCheckResInner data;

	public OfflineCheckResInner getData() {
		return data;
	}

	public void setData(OfflineCheckResInner data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to an enclosing
	 * OfflineCheckRes. It declares its own serialVersionUID of 2, separate from the outer class's
	 * 1.
	 */
	public class OfflineCheckResInner implements Serializable {
		private static final long serialVersionUID = 2L;

		/**
		 * 申请并支付人员
		 */
		private List<TransAccompanyInfo> accepters;
		/**
		 * 会话id
		 */
		private String selectUser;
		/**
		 * 选中人员电话
		 */
		private String selectPhone;
		
		/**
		 * Uses the same OrderAccompanyInfo type as the type_3 list of home orders, and is reached
		 * only through getOrder and setOrder.
		 */
		private OrderAccompanyInfo order;

		public List<TransAccompanyInfo> getAccepters() {
			return accepters;
		}

		public void setAccepters(List<TransAccompanyInfo> accepters) {
			this.accepters = accepters;
		}

		public String getSelectUser() {
			return selectUser;
		}

		public void setSelectUser(String selectUser) {
			this.selectUser = selectUser;
		}

		public String getSelectPhone() {
			return selectPhone;
		}

		public void setSelectPhone(String selectPhone) {
			this.selectPhone = selectPhone;
		}

		public OrderAccompanyInfo getOrder() {
			return order;
		}

		public void setOrder(OrderAccompanyInfo order) {
			this.order = order;
		}
	}
}
