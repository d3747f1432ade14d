/*
 * Plain data holder for two URL strings with getters and setters and no checks; either field stays
 * null until its setter is called.
 */
package com.melmetec.tchat.html5.ss;

public class BackUrlBean{
    // 客户端跳到WebView指定界面的Url地址：跳到首页的Url
    private String from_index;
    // 客户端跳到WebView指定界面的Url地址：跳到交易记录页的Url
    private String from_order;

    public String getFrom_index() {
        return from_index;
    }

    public void setFrom_index(String from_index) {
        this.from_index = from_index;
    }

    public String getFrom_order() {
        return from_order;
    }

    public void setFrom_order(String from_order) {
        this.from_order = from_order;
    }

}
