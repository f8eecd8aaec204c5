/*
 * Plain request body for login that carries a login name and a password, with a no-argument
 * constructor and a getter and setter for each field.
 */
package com.zallazo.wuqi.mlbx.http.request_bean.user;

public class LoginRequestBean {
    private String loginame;
    private String pwd;

    public LoginRequestBean(){}

    public String getLoginame() {
        return loginame;
    }

    public void setLoginame(String loginame) {
        this.loginame = loginame;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
