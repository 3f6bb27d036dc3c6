/*
 * Carries one UserVerifInfo payload as private data through its getter and setter.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.UserVerifInfo;

public class UserVerifRes extends BaseResEntity{

	private static final long serialVersionUID = 1L;
	private UserVerifInfo data;

	public UserVerifInfo getData() {
		return data;
	}

	public void setData(UserVerifInfo data) {
		this.data = data;
	}
	
}
