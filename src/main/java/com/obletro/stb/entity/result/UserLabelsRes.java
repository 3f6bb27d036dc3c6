/*
 * Holds a list of LabelInfo entries. The getter is getData but the setter is named setDate.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.LabelInfo;

import java.util.List;

public class UserLabelsRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	private List<LabelInfo> data;

	public List<LabelInfo> getData() {
		return data;
	}

	/**
	 * Stores the given list reference directly into data.
	 */
	public void setDate(List<LabelInfo> date) {
		this.data = date;
	}

}
