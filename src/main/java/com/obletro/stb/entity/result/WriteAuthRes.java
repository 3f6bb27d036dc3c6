/*
 * Holds a list of WriteAuthInfo entries as private data. The setter stores the given reference.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.WriteAuthInfo;

import java.util.List;

public class WriteAuthRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	private List<WriteAuthInfo> data;

	public List<WriteAuthInfo> getData() {
		return data;
	}

	public void setData(List<WriteAuthInfo> data) {
		this.data = data;
	}
	
}
