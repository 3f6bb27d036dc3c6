package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * 通过手机号搜索译员的实体Param
 *
 *
 */
public class SearchByPhoneParam extends BaseParams {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;

	/** 手机号码 */
	public String phone;

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static, so this returns the class constant 1L rather than any per-request data.
		return serialVersionUID;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		// phone is also public, so it can be set directly as well as through setPhone.
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
