package com.brinedor.privacyguard.antivirus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinedor.privacyguard.model.LogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus scan log: one row per scan in antivirus_log.db, table loginfo.
 */
public class LogInfoDao {

    private final SQLiteOpenHelper helper;

    public LogInfoDao(Context context) {
        helper = new SQLiteOpenHelper(context, "antivirus_log.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE loginfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, timeId INTEGER, "
                        + "time TEXT, scanType INTEGER, total INTEGER, virusNum INTEGER, warnNum INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void add(long timeId, String time, int scanType, int total, int virusNum, int warnNum) {
        ContentValues values = new ContentValues();
        values.put("timeId", timeId);
        values.put("time", time);
        values.put("scanType", scanType);
        values.put("total", total);
        values.put("virusNum", virusNum);
        values.put("warnNum", warnNum);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("loginfo", null, values);
        db.close();
    }

    public List<LogInfo> findAll() {
        List<LogInfo> list = new ArrayList<LogInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("loginfo", new String[]{"timeId", "time", "scanType", "total", "virusNum", "warnNum"},
                null, null, null, null, null);
        while (c.moveToNext()) {
            LogInfo info = new LogInfo();
            info.timeId = c.getLong(0);
            info.time = c.getString(1);
            info.scanType = c.getInt(2);
            info.total = c.getInt(3);
            info.virusNum = c.getInt(4);
            info.warnNum = c.getInt(5);
            list.add(info);
        }
        c.close();
        db.close();
        return list;
    }

    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("loginfo", null, null);
        db.close();
    }
}
