/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.comm.managers;

import java.util.HashMap;
import java.util.Map;

/** The settings: a plain in-memory store, with values kept per position for the developer's codes. */
public class SM {
    private final Map<String, Object> settings = new HashMap<String, Object>();

    public synchronized void set(String key, Object value) {
        settings.put(key, value);
    }

    public synchronized int getInteger(String key, int defaultValue) {
        Object value = settings.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public synchronized String getString(String key) {
        Object value = settings.get(key);
        return value == null ? null : value.toString();
    }

    public synchronized void setDEVCodeSetting(String key, Object value, String posId) {
        settings.put(posId + "/" + key, value);
    }

    public synchronized Object getDEVCodeSetting(String key, String posId) {
        return settings.get(posId + "/" + key);
    }
}
