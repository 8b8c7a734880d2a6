package com.org.meiqireferrer.bean;

import java.util.List;

/**
 * A section of a server-described page.
 */
public class Sections {
    private List<SectionCell> sectionItems;

    public List<SectionCell> getSectionItems() {
        return sectionItems;
    }
}
