/*
 * Value holder for one result string, with a plain getter and setter.
 */
package com.zallazo.wuqi.mlbx.http.bean.user;

public class ForgetPwdBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
