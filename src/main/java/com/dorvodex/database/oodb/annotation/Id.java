/*
 * Field annotation kept at run time, carrying an optional column string; the orm classes put it on
 * the field whose value they pass to findById.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String column() default "";
}
