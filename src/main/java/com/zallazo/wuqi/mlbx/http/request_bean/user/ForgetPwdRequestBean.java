package com.zallazo.wuqi.mlbx.http.request_bean.user;

/**
 * Request body for a forgotten password: name, e-mail and phone, sent as they stand.
 */
public class ForgetPwdRequestBean {
    private String uname;
    private String mail;
    private String tel;

    /**
     * The no-argument constructor lets fields be set one by one; any field not set stays null.
     */
    public ForgetPwdRequestBean(){}

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
