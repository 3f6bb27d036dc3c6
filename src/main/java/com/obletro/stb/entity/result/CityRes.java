/*
 * Response wrapper whose data is a CityResInner, exposed through a plain getter and setter pair.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

public class CityRes extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	private CityResInner data;

	public CityResInner getData() {
		return data;
	}

	public void setData(CityResInner data) {
		this.data = data;
	}

}
