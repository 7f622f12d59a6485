package com.brinedor.privacyguard.blacknumber;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The harassment-intercept database. Tables:
 * blacknumber (number, name): the black list;
 * contactscall (name, phone, calltime, smstime): each black-listed number that has been blocked,
 * with how many calls and how many SMS were blocked;
 * calllog (phone, date) and smslog (phone, body, date): one row per blocked call or SMS, the date
 * in milliseconds since the epoch.
 */
public class BlackNumberDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "blacknumber.db";
    private static final int DB_VERSION = 1;

    public BlackNumberDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE blacknumber (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "number TEXT, name TEXT)");
        db.execSQL("CREATE TABLE contactscall (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, phone TEXT, calltime INTEGER DEFAULT 0, smstime INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "phone TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE smslog (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "phone TEXT, body TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
