package com.org.meiqireferrer.bean;

/**
 * A row of a commission list, built by hand: type "header", "title" or "item", its JSON text, and
 * whether it ends a group.
 */
public class Commission {
    private String type;
    private String content;
    private boolean isEnd;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
