package me.android.spear;

import android.content.Context;

/**
 * Stand-in for Spear's DisplayOptions: how SpearImageView decodes an image. With
 * resizeByImageViewLayoutSize the image is subsampled to the view's size (the screen size until
 * the view is laid out).
 */
public class DisplayOptions {
    final Context context;
    boolean resizeByViewSize;

    public DisplayOptions(Context context) {
        this.context = context;
    }

    public DisplayOptions resizeByImageViewLayoutSize() {
        resizeByViewSize = true;
        return this;
    }
}
