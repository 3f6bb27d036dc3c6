/*
 * Stores a Character as its integer code in an INTEGER column and back, mapping SQL NULL, null and
 * empty strings to null.
 */
package com.renmenex.ycommon.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.renmenex.ycommon.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {
  @Override public Character getFieldValue(Cursor cursor, int index) {
    // The int is cast to char, so a stored 65 reads back as 'A'.
    return cursor.isNull(index) ? null : (char) cursor.getInt(index);
  }

  @Override public Character getFieldValue(String fieldStringValue) {
    // Only the first character is kept, so "ab" yields 'a'.
    return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
  }

  @Override public Object fieldValue2ColumnValue(Character fieldValue) {
    return fieldValue == null ? null : (int) fieldValue;
  }

  @Override public ColumnDbType getColumnDbType() {
    return ColumnDbType.INTEGER;
  }
}
