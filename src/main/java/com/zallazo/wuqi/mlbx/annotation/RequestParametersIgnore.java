/*
 * Marks a field with a runtime-readable boolean flag; the single value defaults to true, so a bare
 * @RequestParametersIgnore sets it.
 */
package com.zallazo.wuqi.mlbx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解是将请求参数标记为忽略
 * 使用方法：在字段上方@RequestParametersIgnore(true)
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface RequestParametersIgnore {
    boolean value() default true;
}
