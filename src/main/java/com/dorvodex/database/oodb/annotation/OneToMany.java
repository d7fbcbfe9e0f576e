/*
 * Field annotation kept at run time whose manyColumn has no default, so every use must name it.
 */
package com.dorvodex.database.oodb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
    public String manyColumn();
}
