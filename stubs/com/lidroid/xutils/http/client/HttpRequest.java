package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 (not served): the HTTP methods a request can use.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
