package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The blocked calls: one row per call, with the number and the time it was blocked.
 */
public class ContactLogDao {

    private final BlackNumberDBOpenHelper helper;

    public ContactLogDao(Context context) {
        helper = new BlackNumberDBOpenHelper(context);
    }

    /**
     * Records a call from the number blocked at date (milliseconds since the epoch).
     */
    public void add(String phone, long date) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("date", date);
        db.insert("calllog", null, values);
        db.close();
    }

    /**
     * The number's blocked calls, newest first (_id, phone, date)..
     */
    public Cursor find(String phone) {
        return helper.getReadableDatabase().query("calllog", new String[]{"_id", "phone", "date"},
                "phone = ?", new String[]{phone}, null, null, "date DESC");
    }

    /**
     * The time of the number's last blocked call, or null when none was blocked.
     */
    public Long findLastOne(String phone) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("calllog", new String[]{"date"}, "phone = ?",
                new String[]{phone}, null, null, "date DESC", "1");
        Long date = cursor.moveToFirst() ? cursor.getLong(0) : null;
        cursor.close();
        db.close();
        return date;
    }

    /**
     * Deletes the number's blocked calls and sets its count of them in ContactsCallDao to 0;
     * false when there were none.
     */
    public boolean deleteAll(String phone) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            int rows = db.delete("calllog", "phone = ?", new String[]{phone});
            ContentValues values = new ContentValues();
            values.put("calltime", 0);
            db.update("contactscall", values, "phone = ?", new String[]{phone});
            db.setTransactionSuccessful();
            return rows > 0;
        } finally {
            db.endTransaction();
        }
    }
}
