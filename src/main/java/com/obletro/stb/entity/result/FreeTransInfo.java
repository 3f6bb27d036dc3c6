/*
 * Wraps a list of FreeTransInnerInfo entries in a public data field on top of the shared response
 * base.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class FreeTransInfo extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public List<FreeTransInnerInfo> data;
}
