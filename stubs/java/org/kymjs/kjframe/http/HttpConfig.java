package org.kymjs.kjframe.http;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for KJFrame's HttpConfig: the settings a KJHttp request is made with. cacheTime is in
 * minutes; 0 means GET answers are neither cached nor served from the cache.
 */
public class HttpConfig {
    public int cacheTime = 5;
    private final File cacheDir;

    public HttpConfig(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "kjhttp");
    }

    /** Where KJHttp keeps its cached GET answers. */
    public File getCacheDir() {
        return cacheDir;
    }
}
