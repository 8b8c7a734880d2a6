package com.chanlytech;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the clip screen's ImageUtil: reads an image file as a bitmap, halving its size
 * until its longer side is at most 2048 pixels.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 2048;

    /** The bitmap, or null when the path is null or names no readable image. */
    public static Bitmap readBitMap(String path) {
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
