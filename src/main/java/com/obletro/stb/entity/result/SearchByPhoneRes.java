/*
 * Payload here is a single String in data, not a structured object.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

public class SearchByPhoneRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public String data;
}
