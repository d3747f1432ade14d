/*
 * Process-wide singleton that holds string parameters by key in a plain HashMap.
 */
package com.melmetec.tchat.im;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {
    private static ParamStore instance;
    public static String DEFAULT_VALUE = "-2";
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * 单例方法
     * 
     * @return ParamStore
     */
    public static ParamStore getInstance() {
        if (null == instance) {
            instance = new ParamStore();
        }
        return instance;
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    /**
     * Returns null for a key that was never put; a later put with the same key replaces the value.
     */
    public String get(String key) {
        return map.get(key);
    }
}
