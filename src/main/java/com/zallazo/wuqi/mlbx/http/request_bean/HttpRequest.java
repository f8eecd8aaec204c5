/*
 * Wraps a request bean and flattens its fields into the string map that Retrofit sends as query
 * parameters. getRequestParameters reads the bean reflectively, and annotations can skip a field,
 * rename its key or send it as JSON. getAccessTokenMap builds a separate one-entry map from the
 * stored access token.
 */
package com.zallazo.wuqi.mlbx.http.request_bean;

import com.google.gson.Gson;
import com.zallazo.wuqi.mlbx.annotation.RequestParametersIgnore;
import com.zallazo.wuqi.mlbx.annotation.RequestParametersJson;
import com.zallazo.wuqi.mlbx.annotation.RequestParametersKey;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest<T> {

    private T t;

    public HttpRequest(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public static Map<String, String> getAccessTokenMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", SharedPreferencesUtil.getAccessToken());
        return map;
    }

    public HashMap<String, String> getRequestParameters() {
        HashMap<String, String> map = new HashMap<>();

        if (t != null) {
            // Only fields declared on the bean's own class are read, not inherited ones. A field
            // holding null is left out entirely.
            Field[] fields = t.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].setAccessible(true);
                    // 判断忽略
                    RequestParametersIgnore ignore = fields[i].getAnnotation(RequestParametersIgnore.class);
                    if (ignore != null && ignore.value()) {
                        continue;
                    }

                    // 判断值不能为空
                    if (fields[i].get(t) == null) {
                        continue;
                    }

                    // 判断json
                    RequestParametersJson json = fields[i].getAnnotation(RequestParametersJson.class);
                    // JSON is checked before the key annotation, so a JSON field is always sent
                    // under its own field name. For example, a list holding 1 and 2 is sent as
                    // [1,2].
                    if (json != null) {
                        map.put(fields[i].getName(), new Gson().toJson(fields[i].get(t)));
                        continue;
                    }

                    // 判断键
                    RequestParametersKey key = fields[i].getAnnotation(RequestParametersKey.class);
                    // Without a key annotation, the field name becomes the key, so a field named
                    // phone holding 123 yields phone=123.
                    if (key != null)
                        map.put(key.value(), fields[i].get(t).toString());
                    else
                        map.put(fields[i].getName(), fields[i].get(t).toString());
                } catch (Exception e) {
                    // A field that fails is logged and skipped, and the remaining fields are still
                    // added.
                    e.printStackTrace();
                }
            }
        }

        return map;
    }
}
