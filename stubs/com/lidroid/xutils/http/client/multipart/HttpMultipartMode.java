package com.lidroid.xutils.http.client.multipart;

/**
 * Stand-in for xUtils 2 (not served): how part headers are written; STRICT writes only the
 * standard ones.
 */
public enum HttpMultipartMode {
    STRICT
}
