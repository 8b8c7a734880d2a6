package com.zenvetia.commons;

/**
 * Generic one-method callback, handed the result of an action (a chosen item, a link, or null).
 */
public interface Callback<T> {

    void onSuccess(T result);

}
