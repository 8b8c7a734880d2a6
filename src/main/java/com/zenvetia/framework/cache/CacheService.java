package com.zenvetia.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Persistent key-value store of objects: each value is kept as Gson JSON in the app's private
 * preferences, so it survives a restart and is read back as the type the caller asks for.
 */
public class CacheService {

    private static final String PREFS_NAME = "cache_service";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public CacheService(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the value under the key; a null value removes the key. */
    public void set(String key, Object value) {
        if (value == null) {
            clear(key);
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /** The value stored under the key, or null when there is none or it does not fit the type. */
    public <T> T get(String key, TypeToken<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void clear(String key) {
        prefs.edit().remove(key).apply();
    }

}
