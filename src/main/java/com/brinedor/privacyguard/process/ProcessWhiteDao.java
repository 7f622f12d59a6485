package com.brinedor.privacyguard.process;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost whitelist: package names that phone boost never lists or kills, in table
 * processwhite (packname) of processwhite.db.
 */
public class ProcessWhiteDao {

    private final SQLiteOpenHelper helper;

    public ProcessWhiteDao(Context context) {
        helper = new SQLiteOpenHelper(context, "processwhite.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE processwhite (_id INTEGER PRIMARY KEY AUTOINCREMENT, packname TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Every whitelisted package name. */
    public List<String> findAll() {
        List<String> packnames = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("processwhite", new String[]{"packname"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                packnames.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return packnames;
    }

    /** Puts the package on the whitelist. */
    public void add(String packname) {
        ContentValues values = new ContentValues();
        values.put("packname", packname);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("processwhite", null, values);
        db.close();
    }

    /** Takes the package off the whitelist (every row of it). */
    public void deleteAll(String packname) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("processwhite", "packname = ?", new String[]{packname});
        db.close();
    }
}
