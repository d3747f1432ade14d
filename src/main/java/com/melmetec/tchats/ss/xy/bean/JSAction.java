/*
 * Holds a JavaScript call's raw parameter string and callback name, and parses the parameter with
 * Gson into a typed bean the first time one is asked for.
 */
package com.melmetec.tchats.ss.xy.bean;

import com.google.gson.Gson;

/**
 * JS 交互的实体类
 */
public class JSAction<T> {
    /**
     * 有的JS的方法不传递参数,这个值就默认赋值为""
     */
    private String parameter = "";
    /**
     * 有的JS的方法不传递回调函数的方法名称,这个值就默认赋值为""
     */
    private String callback = "";

    private T actionBean;

    public JSAction(String parameter, String callback) {
        super();
        this.parameter = parameter;
        this.callback = callback;
    }

    public T getActionBean(Class<T> clsObject) {
        // The parsed bean is cached, so later calls return the first result even if they pass a
        // different class.
        if (actionBean == null) {
            actionBean = new Gson().fromJson(getParameter(), clsObject);
        }
        return actionBean;
    }

    public String getParameter() {
        return parameter;
    }

    public String getCallback() {
        return callback;
    }

}
