/*
 * Has no fields, so it carries nothing beyond its type.
 */
package com.zallazo.wuqi.mlbx.http.bean;

/**
 * 没有返回内容的实体类
 */
public class NoBodyEntity {
    public NoBodyEntity() {
    }
}
