package com.renmenex.ycommon.db.sqlite;

/**
 * SQLite 列类型; the constant name is the type written in CREATE TABLE.
 */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
