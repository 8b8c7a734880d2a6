package com.org.meiqireferrer.model;

/**
 * Response of a rule call: code "0" is ok, description the error text, rows the data, total the row
 * count.
 */
public class RuleResult<T> {
    private String code;
    private String description;
    private T rows;
    private String total;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getRows() {
        return rows;
    }

    public String getTotal() {
        return total;
    }
}
