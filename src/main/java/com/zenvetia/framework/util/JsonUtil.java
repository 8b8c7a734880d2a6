/*
 * Thin wrappers around Gson that turn JSON into objects of a given type and turn objects back into
 * JSON. Each call builds a new Gson. The parsing methods print any exception and return null
 * instead of throwing.
 */
package com.zenvetia.framework.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.codehaus.jackson.type.TypeReference;

public class JsonUtil {

    /**
     * 转成对象
     */
    public static <T> T json2object(String json, TypeToken<T> typeToken) {
        T model = null;
        try {
            Gson gson = new Gson();
            model = gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 转成对象
     */
    public static <T> T json2object(String json, Type type) {
        T model = null;
        try {
            Gson gson = new Gson();
            // The result is cast to T without a check, so a mismatch between type and the caller's
            // T shows up only where the caller uses the value.
            model = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 转成对象
     */
    public static <T> Object json2object(String json, TypeReference<T> typeReference) {
        Object object = null;
        try {
            Gson gson = new Gson();
            // Takes the Jackson TypeReference's type but parses with Gson. Failures are printed
            // and null is returned.
            object = gson.fromJson(json, typeReference.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将对象，转为json数据
     */
    public static String object2json(Object obj) {
        // Unlike the parsing methods, this one catches no errors. A null obj yields the string
        // null.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj);
        return jsonStr;
    }

}
