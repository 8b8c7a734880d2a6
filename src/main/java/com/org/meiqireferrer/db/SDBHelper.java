/*
 * Builds the app's database directory path on external storage. When the class is first loaded, it
 * waits until storage is mounted and then creates that directory if needed. DB_DIR is not a
 * compile-time constant, so reading it triggers this setup.
 */
package com.org.meiqireferrer.db;

import android.os.Environment;

import java.io.File;

public class SDBHelper {
    /**SD卡 app db文件存放地址*/
    public static final String DB_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "MeiQiReferrerDB" + File.separator + SDBHelper.class.getPackage().getName();
    static {
        // Polls every 500 ms with no time limit. An interrupt stops the waiting, and directory
        // creation is still attempted.
        while (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        File f = new File(DB_DIR);
        if (!f.exists()) { // 创建目录前判断文件是否存在
            f.mkdirs();
        }
    }
}
