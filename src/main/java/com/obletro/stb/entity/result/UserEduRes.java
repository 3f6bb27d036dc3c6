/*
 * Carries one UserEduInfo payload as private data through its getter and setter.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.UserEduInfo;

public class UserEduRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	private UserEduInfo data;

	public UserEduInfo getData() {
		return data;
	}

	public void setData(UserEduInfo data) {
		this.data = data;
	}

}
