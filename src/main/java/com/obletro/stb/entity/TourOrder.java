/*
 * Invitation record for an order, holding ids, names and a status string, with a toString that
 * lists all six fields.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class TourOrder implements Serializable {

	public String inviteName;// 导游姓名
	public String inviteUser;// 发起人id
	public String orderId;// 订单id
	public String status;// 12 同意   13反对
	public String userId;// 邀请人id
	public String userName;// 邀请人姓名
	
	/**
	 * Any field that is unset prints as null.
	 */
	@Override
	public String toString() {
		return "TourOrder [inviteName=" + inviteName + ", inviteUser="
				+ inviteUser + ", orderId=" + orderId + ", status=" + status
				+ ", userId=" + userId + ", userName=" + userName + "]";
	}
}
