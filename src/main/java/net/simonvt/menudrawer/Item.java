package net.simonvt.menudrawer;

/**
 * Holds a title string in a public field set by the constructor.
 */
public class Item {

    public String mTitle;

    public Item(String title) {
        mTitle = title;
    }

}
