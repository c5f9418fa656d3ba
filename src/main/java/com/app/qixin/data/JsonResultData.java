/*
 * Mirrors the server's common response envelope: a numeric state, a data string and an error
 * message, all set and read through plain accessors with no parsing of data.
 */
package com.app.qixin.data;

/**
 * 服务器统一返回结构 {"state":1,"data":...,"errmsg":...}。
 */
public class JsonResultData {
    private int state;//1 成功
    private String data;//JSON 文本或单个值
    private String errmsg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
