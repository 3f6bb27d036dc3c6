/*
 * Keeps query and body parameters as ordered name-value pairs and renders either list as UTF-8
 * url-encoded text joined by '&'; a multipart entity also counts as a body.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 (not served): a request's query-string and body parameters, or a
 * multipart body that takes the place of the body parameters.
 */
public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private String contentType;
    private MultipartEntity bodyEntity;

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(MultipartEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }

    public MultipartEntity getBodyEntity() {
        return bodyEntity;
    }

    /** The query parameters url-encoded, "" when there are none. */
    public String getQueryString() {
        return encode(queryParams);
    }

    /** The body parameters url-encoded. */
    public String getBodyString() {
        return encode(bodyParams);
    }

    public boolean hasBody() {
        return bodyEntity != null || !bodyParams.isEmpty();
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty, giving "name=".
                sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
