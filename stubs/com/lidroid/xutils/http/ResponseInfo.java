package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served): what a request got: the body as text, or the file a
 * download wrote.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
