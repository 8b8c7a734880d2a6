package com.org.meiqireferrer.bean;

/**
 * A row of a commission list, built by hand: type "header", "title" or "item", its JSON text,
 * whether it ends a group, and an item's commission id.
 */
public class Commission {
    private String type;
    private String content;
    private boolean isEnd;
    private String commissionId;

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

    public String getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(String commissionId) {
        this.commissionId = commissionId;
    }
}
