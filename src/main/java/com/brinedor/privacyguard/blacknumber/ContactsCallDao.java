package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The blocked contacts: one row per black-listed number that has been blocked, counting its
 * blocked calls (calltime) and blocked SMS (smstime).
 */
public class ContactsCallDao {

    private final BlackNumberDBOpenHelper helper;

    public ContactsCallDao(Context context) {
        helper = new BlackNumberDBOpenHelper(context);
    }

    /**
     * Counts one more blocked call for the number, adding the contact when it is new.
     */
    public void addcall(String name, String phone) {
        count(name, phone, "calltime");
    }

    /**
     * Counts one more blocked SMS for the number, adding the contact when it is new.
     */
    public void addsms(String name, String phone) {
        count(name, phone, "smstime");
    }

    private void count(String name, String phone, String column) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement update = db.compileStatement(
                    "UPDATE contactscall SET " + column + " = " + column + " + 1 WHERE phone = ?");
            update.bindString(1, phone);
            if (update.executeUpdateDelete() == 0) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("phone", phone);
                values.put(column, 1);
                db.insert("contactscall", null, values);
            }
            update.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
