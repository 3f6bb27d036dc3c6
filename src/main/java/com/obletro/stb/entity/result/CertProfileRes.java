/*
 * Extends BaseResEntity with one public CertProfileInfo data field; with no accessors, callers
 * read it directly.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CertProfileInfo;

/**
 * Description: 基础信息
 *
 */
public class CertProfileRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	public CertProfileInfo data;
}
