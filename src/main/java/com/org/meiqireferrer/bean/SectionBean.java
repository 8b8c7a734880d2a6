package com.org.meiqireferrer.bean;

import java.util.List;

/**
 * A server-described page: sections of cells and the tool bars.
 */
public class SectionBean {
    private List<Sections> sections;
    private List<ToolBar> tools;

    public List<Sections> getSections() {
        return sections;
    }

    public List<ToolBar> getTools() {
        return tools;
    }
}
