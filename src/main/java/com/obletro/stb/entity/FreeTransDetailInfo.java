/*
 * Extends the base response entity with one public data field holding the inner detail payload.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner;

public class FreeTransDetailInfo extends BaseResEntity {
	private static final long serialVersionUID = 1L;
	
	public FreeTransDetailInfoInner data;
}
