/*
 * Runtime field annotation carrying one string, empty by default, that gives the JSON key a field
 * is read under.
 */
package com.zallazo.wuqi.mlbx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解是将 json字符串中key对于字段名字
 * 使用方法：在字段上方@RequestParametersJson("xxx")
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface RequestParametersJson {

    String value() default "";

}
