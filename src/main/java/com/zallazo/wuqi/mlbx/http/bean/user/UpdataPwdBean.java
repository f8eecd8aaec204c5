/*
 * Same shape: one result string, with a plain getter and setter and no checks.
 */
package com.zallazo.wuqi.mlbx.http.bean.user;

public class UpdataPwdBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
