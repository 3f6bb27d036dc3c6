package com.renmenex.ycommon.entity;

import java.io.Serializable;

/**
 * 请求参数基类: the login credentials sent with a request. BaseServer sends these fields
 * together with the subclass's own.
 */
public class BaseParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
