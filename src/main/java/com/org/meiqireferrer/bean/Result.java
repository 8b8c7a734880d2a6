/*
 * Response wrapper holding a status code, message, payload and success flag; message and success
 * can be set, while statusCode and data are only read.
 */
package com.org.meiqireferrer.bean;

/**
 * Response wrapper: statusCode 200 ok / 1 error, message, data.
 */
public class Result {
    private int statusCode;
    private String message;
    /**
     * Untyped payload.
     */
    private Object data;
    private boolean success;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
