/*
 * Abstract response callback that turns raw response text into its type argument T and receives
 * the value in onComplete. The constructor reads T from the subclass's generic superclass.
 * getResult returns the text unchanged when T is String and otherwise parses it as JSON into T.
 */
package com.org.meiqireferrer.http.service;

import com.zenvetia.framework.util.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 分析返回的数据
 */
public abstract class InvokeListener<T> extends BaseInvokeListener<T> {
    /**
     * Resolved once per instance, in the constructor.
     */
    private Type entityType;

    public InvokeListener() {
        entityType = getGenericType();
    }

    @SuppressWarnings("unchecked")
    public T getResult(String jsonData) {
        // Compared by string form, so only a listener declared with exactly String skips JSON
        // parsing.
        if (entityType.toString().equals(String.class.toString())) {
            return (T) jsonData;
        }

        return JsonUtil.json2object(jsonData, entityType);
    }

    /**
     * 取得返回值类型泛型
     */
    public Type getGenericType() {
        Type type;
        // Resolves T when the listener's own class directly extends InvokeListener<X>, as an
        // anonymous class does; a raw or non-parameterized superclass falls back to Object.
        Type genType = getClass().getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            type = Object.class;
        } else {
            Type params[] = ((ParameterizedType) genType)
                    .getActualTypeArguments();
            if (params.length == 0) {
                type = Object.class;
            } else {
                type = params[0];
            }
        }

        return type;
    }

    public abstract void onComplete(T result);
}
