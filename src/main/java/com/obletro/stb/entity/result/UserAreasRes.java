/*
 * Holds a list of AreaInfo entries. The getter is getData but the setter is named setDate.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.AreaInfo;

import java.util.List;

public class UserAreasRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	private List<AreaInfo> data;

	public List<AreaInfo> getData() {
		return data;
	}

	/**
	 * Stores the given list reference directly into data.
	 */
	public void setDate(List<AreaInfo> date) {
		this.data = date;
	}

}
