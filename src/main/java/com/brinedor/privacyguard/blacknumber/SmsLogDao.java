package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The blocked SMS: one row per message, with the sender's number, the text and the time it was
 * blocked.
 */
public class SmsLogDao {

    private final BlackNumberDBOpenHelper helper;

    public SmsLogDao(Context context) {
        helper = new BlackNumberDBOpenHelper(context);
    }

    /**
     * Records an SMS from the number blocked at date (milliseconds since the epoch).
     */
    public void add(String phone, String body, long date) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("body", body);
        values.put("date", date);
        db.insert("smslog", null, values);
        db.close();
    }

    /**
     * The number's blocked SMS, newest first (_id, phone, body, date)..
     */
    public Cursor find(String phone) {
        return helper.getReadableDatabase().query("smslog",
                new String[]{"_id", "phone", "body", "date"}, "phone = ?", new String[]{phone},
                null, null, "date DESC");
    }

    /**
     * Deletes the number's blocked SMS and sets its count of them in ContactsCallDao to 0;
     * false when there were none.
     */
    public boolean deleteAll(String phone) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            int rows = db.delete("smslog", "phone = ?", new String[]{phone});
            ContentValues values = new ContentValues();
            values.put("smstime", 0);
            db.update("contactscall", values, "phone = ?", new String[]{phone});
            db.setTransactionSuccessful();
            return rows > 0;
        } finally {
            db.endTransaction();
        }
    }
}
