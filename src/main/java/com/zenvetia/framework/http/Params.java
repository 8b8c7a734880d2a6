package com.zenvetia.framework.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The form parameters of one request: names to string values. A null value leaves the name out.
 */
public class Params {

    private final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            urlParams.remove(key);
        } else {
            urlParams.put(key, value);
        }
    }

    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public boolean isEmpty() {
        return urlParams.isEmpty();
    }

}
