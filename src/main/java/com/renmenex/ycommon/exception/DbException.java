package com.renmenex.ycommon.exception;

/**
 * 数据库操作异常, thrown by DbHelper for every failed SQLite operation.
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
