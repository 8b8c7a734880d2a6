package com.zenvetia.commons;

/**
 * Outcome of a native call made from a web page; JSBridge hands it back to the page as JSON
 * ({"success":false,"message":"..."} when the call failed).
 */
public class Result<T> {

    private boolean success;
    private String message;
    private T data;

    public void setMessage(String message) {
        this.message = message;
    }

}
