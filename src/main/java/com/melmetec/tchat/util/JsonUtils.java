/*
 * Thin Gson wrappers that parse JSON into a given class and serialise any object, creating a fresh
 * Gson instance on each call.
 */
package com.melmetec.tchat.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 转换成json字符串的工具类
 *
 */

public class JsonUtils {
    public static <T> T fromJson2(String json, Class<T> c) {
        Gson gson = new Gson();
        return gson.fromJson(json, c);
    }

    public static String toJson2(Object o) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(o);
    }
}
