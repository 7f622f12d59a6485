package com.brinedor.privacyguard.blacknumber;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinedor.privacyguard.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The black list: numbers with the name given to each. Numbers are compared without spaces,
 * dashes and brackets, so "138-1234 5678" and "13812345678" are the same number; a number is
 * stored in that plain form, the form in which blocked calls and SMS are logged.
 */
public class BlackNumberDao {

    private static final String NUMBER_DIGITS =
            "replace(replace(replace(replace(number, ' ', ''), '-', ''), '(', ''), ')', '')";

    private final BlackNumberDBOpenHelper helper;

    public BlackNumberDao(Context context) {
        helper = new BlackNumberDBOpenHelper(context);
    }

    /**
     * The name stored for the number, or null when the number is not on the list.
     */
    public String find(String number) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("blacknumber", new String[]{"name"}, NUMBER_DIGITS + " = ?",
                new String[]{digits(number)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Adds the number; false when it could not be stored.
     */
    public boolean add(String number, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", digits(number));
        values.put("name", name);
        long id = db.insert("blacknumber", null, values);
        db.close();
        return id != -1;
    }

    /**
     * The black list, newest first.
     */
    public List<ContactInfo> findAll() {
        List<ContactInfo> infos = new ArrayList<ContactInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("blacknumber", new String[]{"name", "number"}, null, null,
                null, null, "_id DESC");
        while (cursor.moveToNext()) {
            infos.add(new ContactInfo(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return infos;
    }

    /**
     * Takes the number off the list; false when it was not on it.
     */
    public boolean delete(String number) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = db.delete("blacknumber", NUMBER_DIGITS + " = ?", new String[]{digits(number)});
        db.close();
        return rows > 0;
    }

    private static String digits(String number) {
        return number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
    }
}
