package com.renmenex.ycommon.entity;

import java.io.Serializable;

/**
 * 接口错误返回: any response is read as this first; msg other than "0" is the error code.
 */
public class BaseErrorRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;

    public String getMsg() {
        return msg;
    }
}
