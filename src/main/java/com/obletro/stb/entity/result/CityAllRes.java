/*
 * Extends BaseResEntity with a public list of CityInfo under data, null until assigned.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CityInfo;

import java.util.List;

public class CityAllRes extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;

	public List<CityInfo> data;
}
