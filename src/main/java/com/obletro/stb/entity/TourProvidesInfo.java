/*
 * Bilingual entry whose getDisplayName returns cn when S2BUtils reports a Chinese configuration
 * and en for any other.
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

/**
 * 专业旅游提供
 */
public class TourProvidesInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	public String id;

	public String cn;

	public String en;

	public String getDisplayName(Configuration conf) {
		if (S2BUtils.isChinese(conf)) {
			return cn;
		}
		return en;
	}
}
