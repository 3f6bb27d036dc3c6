/*
 * Runtime field annotation with two required strings, valueColumn and targetColumn; per its
 * Javadoc such fields serve queries and are not table columns.
 */
package com.renmenex.ycommon.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于查询, 不需要在数据表中列出.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Finder {

    String valueColumn();

    String targetColumn();
}
