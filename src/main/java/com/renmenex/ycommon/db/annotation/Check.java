/*
 * Runtime field annotation, readable by reflection, carrying one required string value; its
 * Javadoc calls it a constraint.
 */
package com.renmenex.ycommon.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @des 约束
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Check {
    String value();
}
