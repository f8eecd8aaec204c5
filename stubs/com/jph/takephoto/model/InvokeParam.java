package com.jph.takephoto.model;

import java.lang.reflect.Method;

/** Stand-in for TakePhoto's InvokeParam (the library is not served by any registry): one intercepted call on the TakePhoto proxy, kept so it can be replayed after a permission request. */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
