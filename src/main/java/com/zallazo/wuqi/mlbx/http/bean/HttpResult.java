/*
 * Generic response envelope whose payload may arrive in either obj or Table, alongside optional
 * err and CRC codes.
 */
package com.zallazo.wuqi.mlbx.http.bean;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {

    // 若非obj返回则使用Table
    private Integer err;
    private Integer CRC;
    private T obj;
    private T Table;

    /**
     * A missing code reads as -1, so neither code getter returns null.
     */
    public Integer getCRC() {
        return CRC == null ? -1 : CRC;
    }

    public void setCRC(Integer CRC) {
        this.CRC = CRC;
    }

    public Integer getErr() {
        return err == null ? -1 : err;
    }

    public void setErr(Integer err) {
        this.err = err;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public T getTable() {
        return Table;
    }

    public void setTable(T table) {
        Table = table;
    }

    /**
     * True when either payload slot was filled, whatever err holds.
     */
    public boolean isSucceed() {
        return (obj != null || Table != null);
    }
}
