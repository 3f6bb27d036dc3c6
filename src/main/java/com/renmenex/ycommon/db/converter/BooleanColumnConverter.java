/*
 * Maps Boolean fields to an INTEGER column holding 1 or 0; SQL NULL, null and empty strings map to
 * null, and any stored integer other than 1 reads as false.
 */
package com.renmenex.ycommon.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.renmenex.ycommon.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {
  @Override public Boolean getFieldValue(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
  }

  @Override public Boolean getFieldValue(String fieldStringValue) {
    // A one-character string is true only if it is "1", so "0" or "t" give false; longer strings
    // go through Boolean.valueOf, where only "true" in any case is true.
    return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.length() == 1 ? "1".equals(fieldStringValue)
        : Boolean.valueOf(fieldStringValue).booleanValue();
  }

  @Override public Object fieldValue2ColumnValue(Boolean fieldValue) {
    return fieldValue == null ? null : fieldValue ? 1 : 0;
  }

  @Override public ColumnDbType getColumnDbType() {
    return ColumnDbType.INTEGER;
  }
}
