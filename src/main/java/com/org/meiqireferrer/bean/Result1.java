package com.org.meiqireferrer.bean;

/**
 * Response wrapper read by its message ("success"/"fail") and its statusCode as text.
 */
public class Result1 {
    private String message;
    private String statusCode;

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
