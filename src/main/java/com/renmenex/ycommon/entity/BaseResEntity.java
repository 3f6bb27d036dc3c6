package com.renmenex.ycommon.entity;

import java.io.Serializable;

/**
 * 所有接口返回结果的基类: msg is the result code ("0" = success, else an error code), window an
 * optional activity pop-up.
 */
public class BaseResEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;

    private ActivityWindowInfo window;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ActivityWindowInfo getWindow() {
        return window;
    }
}
