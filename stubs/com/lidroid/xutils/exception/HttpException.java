package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served): why a request failed; the code is the HTTP status, or 0
 * when no answer came.
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
