package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brinedor.privacyguard.model.BlackNumberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked contacts: one row per black-listed number that has been blocked, counting its
 * blocked calls (calltime) and blocked SMS (smstime). A count of a number not stored is 0.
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

    /**
     * The contacts with at least one blocked call, the most blocked first.
     */
    public List<BlackNumberInfo> findAll() {
        List<BlackNumberInfo> infos = new ArrayList<BlackNumberInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("contactscall", new String[]{"name", "phone", "calltime"},
                "calltime > 0", null, null, null, "calltime DESC, _id");
        while (cursor.moveToNext()) {
            infos.add(new BlackNumberInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        db.close();
        return infos;
    }

    public Integer findcall(String phone) {
        return find(phone, "calltime");
    }

    public Integer findsms(String phone) {
        return find(phone, "smstime");
    }

    /**
     * Sets the number's count of blocked calls.
     */
    public void updatecall(String phone, int calltime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("calltime", calltime);
        db.update("contactscall", values, "phone = ?", new String[]{phone});
        db.close();
    }

    /**
     * Removes the contact; false when it was not stored.
     */
    public boolean delete(String phone) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = db.delete("contactscall", "phone = ?", new String[]{phone});
        db.close();
        return rows > 0;
    }

    private Integer find(String phone, String column) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("contactscall", new String[]{column}, "phone = ?",
                new String[]{phone}, null, null, null);
        int time = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return time;
    }
}
