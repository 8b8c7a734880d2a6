package com.org.meiqireferrer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into plain ImageViews off the main thread, keeping recent ones in memory.
 * A relative path is taken as one on the image host.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Shows the picture of url in view; the view is cleared while it loads or when url is blank. */
    public void display(final ImageView view, String url) {
        if (url == null || url.trim().length() == 0) {
            view.setTag(null);
            view.setImageDrawable(null);
            return;
        }
        final String src = url.startsWith("http") ? url
                : ImageUrlUtils.getInGridImageUrl(url, ImageUrlUtils.ImageType.NULL);
        // The tag marks the latest request, so a recycled row never gets an older picture.
        view.setTag(src);
        Bitmap cached = CACHE.get(src);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(src);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(src, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (src.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String src) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
