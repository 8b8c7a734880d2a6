/*
 * Callback base whose four success and failure hooks do nothing unless a subclass overrides them.
 */
package com.org.meiqireferrer.listener;

/**
 * 自定义监听器
 */
public class CustomListener<T> {
    public void onSuccess(T msg) {
    }

    public void onSuccess() {
    }

    public void onFailed(T msg) {
    }

    public void onFailed() {
    }
}
