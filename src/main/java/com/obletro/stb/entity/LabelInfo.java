/*
 * Multilingual label record keyed by an @Id id, with one string per language. getDisplayName
 * returns cn when S2BUtils reports a Chinese configuration and en otherwise, so it never returns
 * th, jp, ko or ar.
 */
package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

public class LabelInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	@Id
	public String id;
	public String cn;
	public String en;
	public String th;
	public String jp;
	public String ko;
	public String ar;

	public String getId() {
		return id;
	}

	public String getCn() {
		return cn;
	}

	public String getEn() {
		return en;
	}

	public String getDisplayName(Configuration conf) {
		if (S2BUtils.isChinese(conf)) {
			return cn;
		}
		return en;
	}
}
