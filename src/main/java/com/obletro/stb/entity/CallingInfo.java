package com.obletro.stb.entity;

/**
 * The call a ready screen hands to OrderCallingActivity under "tag": the order (as the
 * interpretation order that screen reads) with the peer's name, avatar, phone and position, the
 * caller's role ("1" customer, "2" translator) and the price a minute.
 */
public class CallingInfo extends OrderInterInfo {

	private static final long serialVersionUID = 1L;
	private String role;
	private String talkPrice;
	private String phone;
	private String position;

	public void setOrderId(String orderId) {
		order_id = orderId;
	}

	public void setOrderType(String orderType) {
		order_type = orderType;
	}

	public void setName(String name) {
		userName = name;
	}

	public void setAvatar(String avatar) {
		userAvatar = avatar;
	}

	public String getAvatar() {
		return userAvatar;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setTalkPrice(String talkPrice) {
		this.talkPrice = talkPrice;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
