package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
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
}
