/*
 * Contract for converting a field type T from cursor columns and strings, to a stored column
 * value, and naming its column type.
 */
package com.renmenex.ycommon.db.converter;

import android.database.Cursor;

import com.renmenex.ycommon.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
