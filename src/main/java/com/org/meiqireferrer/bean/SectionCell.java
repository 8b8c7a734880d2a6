package com.org.meiqireferrer.bean;

import java.util.List;

/**
 * A cell of a server-described page: view name, its data and its actions.
 */
public class SectionCell {
    private String viewName;
    private Object data;
    private List<Action> actions;

    public String getViewName() {
        return viewName;
    }

    public Object getData() {
        return data;
    }

    public List<Action> getActions() {
        return actions;
    }
}
