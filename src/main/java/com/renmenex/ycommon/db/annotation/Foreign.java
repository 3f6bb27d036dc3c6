/*
 * Runtime field annotation, per its Javadoc a foreign key, requiring a foreign string with an
 * optional column defaulting to empty.
 */
package com.renmenex.ycommon.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @des 外键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Foreign {
    String column() default "";
    String foreign();
}
