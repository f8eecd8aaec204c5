/*
 * Retrofit converter factory that answers only for NoBodyEntity return types. It closes the
 * response body without reading it and returns a new, empty entity. Every other type gets null, so
 * Retrofit moves on to its next factory.
 */
package com.zallazo.wuqi.mlbx.http.bean;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 没有返回内容的接口：响应体转为NoBodyEntity
 */
public class NobodyConverterFactory extends Converter.Factory {

    public static NobodyConverterFactory create() {
        return new NobodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != NoBodyEntity.class) {
            return null;
        }
        return new Converter<ResponseBody, NoBodyEntity>() {
            @Override
            public NoBodyEntity convert(ResponseBody value) {
                value.close();
                return new NoBodyEntity();
            }
        };
    }
}
