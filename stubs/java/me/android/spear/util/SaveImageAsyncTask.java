package me.android.spear.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Spear's SaveImageAsyncTask: copies an image file into the pictures folder (the
 * shared one, or the app's own when that can't be written) and toasts the outcome.
 */
public class SaveImageAsyncTask extends AsyncTask<String, Integer, File> {
    private final Context context;
    private final File source;

    public SaveImageAsyncTask(Context context, File source) {
        this.context = context.getApplicationContext();
        this.source = source;
    }

    @Override
    protected File doInBackground(String... params) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), o);
        String ext = o.outMimeType != null && o.outMimeType.startsWith("image/") ? o.outMimeType.substring(6) : "jpg";
        String name = "IMG_" + System.currentTimeMillis() + "." + ("jpeg".equals(ext) ? "jpg" : ext);
        File[] dirs = {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)};
        for (File dir : dirs) {
            if (dir == null) continue;
            File target = new File(dir, name);
            try {
                dir.mkdirs();
                copy(source, target);
                MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
                return target;
            } catch (IOException e) {
                target.delete();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(File saved) {
        Toast.makeText(context, saved != null ? "图片已保存到 " + saved.getPath() : "保存图片失败",
                Toast.LENGTH_LONG).show();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
