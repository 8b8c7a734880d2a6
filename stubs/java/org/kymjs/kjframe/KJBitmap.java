package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for KJFrame's KJBitmap: display(ImageView, url) loads the image on a background thread
 * and sets it on the main thread; an image that can't be read leaves the view as it is.
 */
public class KJBitmap {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void display(final ImageView view, final String url) {
        if (view == null || url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // not reachable: nothing shown
                }
            }
        }).start();
    }
}
