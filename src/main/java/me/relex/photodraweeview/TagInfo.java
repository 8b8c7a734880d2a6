package me.relex.photodraweeview;

import com.zenvetia.commons.Callback;

/**
 * A tag on a picture: where it sits (locX, locY in percent of the shown image's width and
 * height), what it links to, and the callback that gets the link when the tag is tapped.
 */
public class TagInfo {

    private String link;
    private String locX;
    private String locY;
    private Callback<String> onclickCallback;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocX() {
        return locX;
    }

    public void setLocX(String locX) {
        this.locX = locX;
    }

    public String getLocY() {
        return locY;
    }

    public void setLocY(String locY) {
        this.locY = locY;
    }

    public Callback<String> getOnclickCallback() {
        return onclickCallback;
    }

    public void setOnclickCallback(Callback<String> onclickCallback) {
        this.onclickCallback = onclickCallback;
    }
}
