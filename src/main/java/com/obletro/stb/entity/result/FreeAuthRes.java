/*
 * Extends BaseResEntity with one public list of FreeAuthInfo named data.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.FreeAuthInfo;

import java.util.List;

public class FreeAuthRes  extends BaseResEntity{
	
	public List<FreeAuthInfo> data;
}
