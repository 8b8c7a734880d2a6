package net.simonvt.menudrawer;

/**
 * Holds a title string in a public field set by the constructor.
 */
public class Category {

    public String mTitle;

    public Category(String title) {
        mTitle = title;
    }

}
