package com.org.meiqireferrer.bean;

/**
 * One action of an order cell or tool bar: the command name, its argument and a button title.
 */
public class Action {
    private String actionName;
    private String actionValue;
    private String title;

    public String getActionName() {
        return actionName;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getTitle() {
        return title;
    }
}
