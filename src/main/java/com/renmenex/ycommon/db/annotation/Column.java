/*
 * Runtime field annotation with two optional strings, column and defaultValue, each defaulting to
 * empty and readable by reflection.
 */
package com.renmenex.ycommon.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @des 列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {

    String column() default "";

    String defaultValue() default "";
}
