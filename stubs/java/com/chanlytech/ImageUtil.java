package com.chanlytech;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
        decode(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return decode(path, o);
    }

    /** Decodes from a stream that is closed here (no file descriptor is handed to the decoder). */
    private static Bitmap decode(String path, BitmapFactory.Options o) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }
}
