package com.org.meiqireferrer.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.org.meiqireferrer.db.SDBHelper;
import com.org.meiqireferrer.db.model.UserLock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the gesture lock of each user (by phone) in an SQLite database in SDBHelper's folder on
 * the SD card; a user has at most one lock, and saving again replaces it.
 */
public class DAOUserLock extends SQLiteOpenHelper {

    private static final String TABLE = "userlock";
    private static DAOUserLock instance;

    private DAOUserLock(Context context) {
        super(context, SDBHelper.DB_DIR + File.separator + "userlock.db", null, 1);
        // The folder is made when SDBHelper loads; it may have been removed since.
        new File(SDBHelper.DB_DIR).mkdirs();
    }

    public static synchronized DAOUserLock getInstance(Context context) {
        if (instance == null) {
            instance = new DAOUserLock(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (userid TEXT PRIMARY KEY, lockpwd TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the lock of lock.getUserid(), replacing an earlier one. */
    public void add(UserLock lock) {
        ContentValues values = new ContentValues();
        values.put("userid", lock.getUserid());
        values.put("lockpwd", lock.getLockpwd());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All stored locks. */
    public List<UserLock> quary() {
        List<UserLock> list = new ArrayList<UserLock>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"userid", "lockpwd"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                UserLock lock = new UserLock();
                lock.setUserid(c.getString(0));
                lock.setLockpwd(c.getString(1));
                list.add(lock);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
