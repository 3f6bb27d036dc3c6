/*
 * Holds a list of AuthLanguageInfo entries as private data. The setter stores the given list
 * reference as is.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.AuthLanguageInfo;

import java.util.List;

public class LanguageAuthRes extends BaseResEntity{
	private List<AuthLanguageInfo> data;

	public List<AuthLanguageInfo> getData() {
		return data;
	}

	public void setData(List<AuthLanguageInfo> data) {
		this.data = data;
	}
	
	
}
