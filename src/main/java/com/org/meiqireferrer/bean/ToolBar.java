package com.org.meiqireferrer.bean;

import java.util.List;

/**
 * A tool bar of a server-described page.
 */
public class ToolBar {
    private List<Action> actions;

    public List<Action> getActions() {
        return actions;
    }
}
