/*
 * Collects POST form fields in insertion order. Both adders write to the same map, and
 * getBodyParams returns that live map, not a copy.
 */
package com.obletro.stb.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求参数(POST表单字段)
 */
public class RequestParams {

    /** 按加入顺序保存, 同名参数后加入的覆盖先前的值 */
    private Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    /**
     * 同 addBodyParameter
     */
    public void put(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
