/*
 * Runtime class-level annotation holding a table name and an execAfterTableCreated string, both
 * optional and empty by default.
 */
package com.renmenex.ycommon.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    String name() default "";
    String execAfterTableCreated() default "";
}
