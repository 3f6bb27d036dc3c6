package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Answer whose data, if any, is a single string (a new avatar url, a sum, "0" ...).
 */
public class CommonResultRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }
}
