package me.android.spear;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Stand-in for Spear's entry point: reaches the disk cache where SpearImageView keeps downloaded
 * images.
 */
public class Spear {
    private static Spear instance;
    private final Configuration configuration;

    private Spear(Context context) {
        configuration = new Configuration(new DiskCache(new File(context.getApplicationContext().getCacheDir(), "spear")));
    }

    public static synchronized Spear with(Context context) {
        if (instance == null) {
            instance = new Spear(context);
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public static class Configuration {
        private final DiskCache diskCache;

        Configuration(DiskCache diskCache) {
            this.diskCache = diskCache;
        }

        public DiskCache getDiskCache() {
            return diskCache;
        }
    }

    /** Downloaded images, one file per URI, named by the MD5 of the URI. */
    public static class DiskCache {
        private final File dir;

        DiskCache(File dir) {
            this.dir = dir;
        }

        /** The cached file of this URI, or null when it hasn't been downloaded. */
        public File getCacheFileByUri(String uri) {
            File f = fileFor(uri);
            return f.exists() ? f : null;
        }

        File fileFor(String uri) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return new File(dir, sb.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
