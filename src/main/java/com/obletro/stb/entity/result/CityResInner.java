/*
 * Groups three CityInfo lists, china, outside and all, under BaseInfo, each with its own
 * accessors. The setters store the lists as given, with no copying and no check that all matches
 * the other two combined.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.entity.CityInfo;

import java.util.List;

public class CityResInner extends BaseInfo{
	
	private static final long serialVersionUID = 2L;
	
	private List<CityInfo> china;
	
	private List<CityInfo> outside;
	
	private List<CityInfo> all;

	public List<CityInfo> getChina() {
		return china;
	}

	public void setChina(List<CityInfo> china) {
		this.china = china;
	}

	public List<CityInfo> getOutside() {
		return outside;
	}

	public void setOutside(List<CityInfo> outside) {
		this.outside = outside;
	}

	public List<CityInfo> getAll() {
		return all;
	}

	public void setAll(List<CityInfo> all) {
		this.all = all;
	}
}
