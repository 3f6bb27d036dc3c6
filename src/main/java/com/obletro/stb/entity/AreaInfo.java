/*
 * An area record with an id and a Chinese and an English name. getDisplayName picks cn when
 * S2BUtils.isChinese reports true for the given configuration, and en otherwise.
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

public class AreaInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	public String id;
	public String cn;
	public String en;

	public String getId() {
		return id;
	}

	public String getCn() {
		return cn;
	}

	public String getEn() {
		return en;
	}
	/**
	 * Returns the chosen field as it is, so a missing name for the active language comes back as
	 * null.
	 */
	public String getDisplayName(Configuration c) {
		boolean islanguage = S2BUtils.isChinese(c);
		return islanguage ? cn : en;
	}
}
