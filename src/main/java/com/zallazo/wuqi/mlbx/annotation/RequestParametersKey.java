/*
 * Runtime field annotation carrying one string, empty by default, that names the request key taken
 * from a field.
 */
package com.zallazo.wuqi.mlbx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解是获取到对象中的那个字段是请求时候的key
 * 使用方法：在字段上方@RequestParametersKey("xxx")
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface RequestParametersKey {
    String value() default "";
}
