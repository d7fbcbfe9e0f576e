/*
 * Field annotation kept at run time with two optional strings, a column and a default value, both
 * readable through reflection.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
    public String column() default "";
    public String defaultValue() default "";
}
