package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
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
}
