/*
 * Response exposing a FreeOrderInner through getData only; the inner class carries one public
 * order_id string.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * 自由译发单
 *
 */
public class FreeOrderRelaseRes extends BaseResEntity{

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	private FreeOrderInner  data;
	
	public FreeOrderInner getData() {
		return data;
	}
	
	public class FreeOrderInner{
		public String order_id;
	}

}
