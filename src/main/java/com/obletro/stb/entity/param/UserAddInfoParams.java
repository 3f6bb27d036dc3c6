/*
 * Extends BaseParams with two free-form strings, label and userSign, set and read through plain
 * accessors; neither is checked, so unset ones remain null.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

public class UserAddInfoParams extends BaseParams{

	private static final long serialVersionUID = 1L;

	private String label;
	
	private String userSign;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}	
	
}
