package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Answer of privilege/sverify (send an SMS code); data is a plain string.
 */
public class VerifyRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }
}
