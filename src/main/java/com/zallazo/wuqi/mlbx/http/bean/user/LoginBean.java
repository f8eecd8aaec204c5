/*
 * Plain data holder for one user row returned by the login endpoint, with one getter and one
 * setter for each field.
 */
package com.zallazo.wuqi.mlbx.http.bean.user;

public class LoginBean {
    /**
     * If the body is decoded by Gson, which binds JSON keys to field names by default, renaming a
     * field leaves it unfilled. Unlike the String fields, a missing id reads as 0 rather than
     * null.
     */
    private int SM_USERID;
    private String SM_UNAME;
    private String SM_LOGINNAME;
    private String SM_PWD;
    private String SM_MAIL;
    private String SM_TEL;
    /**
     * Kept as raw text, since no date parsing happens here.
     */
    private String SM_TIME;

    public int getSM_USERID() {
        return SM_USERID;
    }

    public void setSM_USERID(int id) {
        this.SM_USERID = id;
    }

    public String getSM_UNAME() {
        return SM_UNAME;
    }

    public void setSM_UNAME(String SM_UNAME) {
        this.SM_UNAME = SM_UNAME;
    }

    public String getSM_LOGINNAME() {
        return SM_LOGINNAME;
    }

    public void setSM_LOGINNAME(String SM_LOGINNAME) {
        this.SM_LOGINNAME = SM_LOGINNAME;
    }

    public String getSM_PWD() {
        return SM_PWD;
    }

    public void setSM_PWD(String SM_PWD) {
        this.SM_PWD = SM_PWD;
    }

    public String getSM_MAIL() {
        return SM_MAIL;
    }

    public void setSM_MAIL(String SM_MAIL) {
        this.SM_MAIL = SM_MAIL;
    }

    public String getSM_TEL() {
        return SM_TEL;
    }

    public void setSM_TEL(String SM_TEL) {
        this.SM_TEL = SM_TEL;
    }

    public String getSM_TIME() {
        return SM_TIME;
    }

    public void setSM_TIME(String SM_TIME) {
        this.SM_TIME = SM_TIME;
    }
}
