package com.brinedor.privacyguard.picturehide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The private album's hidden pictures. Hiding copies a gallery file into a folder of the same
 * name in a hidden store on external storage (kept out of the gallery by a .nomedia file) and
 * records its original path ("orpath"), hidden path ("newpath") and name ("newname") in SQLite;
 * the gallery file and its MediaStore row go afterwards. Restoring copies it back and puts a
 * MediaStore row in again.
 */
public class SecretAlbumDAO {

    private static final String[] COLUMNS = {"orpath", "newpath", "newname"};
    private static Helper shared;

    private final Context context;
    private final String table;
    private final Uri mediaUri;
    private final Helper helper;

    public SecretAlbumDAO(Context context) {
        this(context, "picture", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    protected SecretAlbumDAO(Context context, String table, Uri mediaUri) {
        this.context = context.getApplicationContext();
        this.table = table;
        this.mediaUri = mediaUri;
        synchronized (SecretAlbumDAO.class) {
            if (shared == null || shared.context != this.context) {
                shared = new Helper(this.context);
            }
            helper = shared;
        }
    }

    /** Every hidden file, oldest first, as a map of orpath, newpath and newname. */
    public List<HashMap<String, String>> queryData() {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        Cursor c = helper.getReadableDatabase().query(table, COLUMNS, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < COLUMNS.length; i++) {
                    row.put(COLUMNS[i], c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    /**
     * Copies the gallery file at path into the hidden store and records it. The name comes from
     * the gallery row in images ("data" and "imageName") when it is there. A failed copy records
     * nothing.
     */
    public void save(String path, List<HashMap<String, String>> images) {
        File source = new File(path);
        String name = source.getName();
        if (images != null) {
            for (HashMap<String, String> image : images) {
                if (path.equals(image.get("data")) && image.get("imageName") != null) {
                    name = image.get("imageName");
                }
            }
        }
        File root = new File(Environment.getExternalStorageDirectory(), ".privacyalbum");
        File dir = new File(new File(root, table), source.getParentFile().getName());
        File target = new File(dir, source.getName());
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, i + "_" + source.getName());
        }
        try {
            dir.mkdirs();
            new File(root, ".nomedia").createNewFile();
            copy(source, target);
        } catch (IOException e) {
            Log.w("SecretAlbumDAO", "not hidden: " + path, e);
            target.delete();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("orpath", path);
        values.put("newpath", target.getPath());
        values.put("newname", name);
        helper.getWritableDatabase().insert(table, null, values);
    }

    /** Takes a file whose hidden copy is recorded out of the gallery: its MediaStore row and the file. */
    public void delet(String path) {
        Cursor c = helper.getReadableDatabase().query(table, new String[]{"newpath"}, "orpath=?",
                new String[]{path}, null, null, null);
        boolean hidden = false;
        while (c.moveToNext()) {
            hidden |= new File(c.getString(0)).exists();
        }
        c.close();
        if (hidden) {
            context.getContentResolver().delete(mediaUri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path});
            new File(path).delete();
        }
    }

    /** Copies the hidden file newpath, one of the rows in hidden, back to its original path. */
    public void restorePicture(String newpath, List<HashMap<String, String>> hidden) throws IOException {
        HashMap<String, String> row = find(newpath, hidden);
        if (row != null) {
            copyPicture(newpath, row.get("orpath"));
        }
    }

    /** Deletes the hidden file newpath if it is one of the rows in hidden. */
    public void deleteRestorePicture(String newpath, List<HashMap<String, String>> hidden) {
        if (find(newpath, hidden) != null) {
            deletOriFile(newpath);
        }
    }

    /** Deletes the record of newpath if it is one of the rows in hidden. */
    public void deleteSQLRestorePicture(String newpath, List<HashMap<String, String>> hidden) {
        if (find(newpath, hidden) != null) {
            deletOriSql(newpath);
        }
    }

    /** The original path of a hidden file, or null. */
    public String queryOrPath(String newpath) {
        return queryColumn("orpath", newpath);
    }

    /** The name of a hidden file, or null. */
    public String queryNewName(String newpath) {
        return queryColumn("newname", newpath);
    }

    public void deletOriSql(String newpath) {
        helper.getWritableDatabase().delete(table, "newpath=?", new String[]{newpath});
    }

    public void deletOriFile(String newpath) {
        new File(newpath).delete();
    }

    /** Copies a hidden file back to orpath and enters it in the MediaStore again. */
    public void copyPicture(String newpath, String orpath) throws IOException {
        File target = new File(orpath);
        target.getParentFile().mkdirs();
        copy(new File(newpath), target);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, orpath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(orpath));
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, target.lastModified() / 1000);
        context.getContentResolver().insert(mediaUri, values);
    }

    private String queryColumn(String column, String newpath) {
        Cursor c = helper.getReadableDatabase().query(table, new String[]{column}, "newpath=?",
                new String[]{newpath}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static HashMap<String, String> find(String newpath, List<HashMap<String, String>> rows) {
        for (HashMap<String, String> row : rows) {
            if (newpath.equals(row.get("newpath"))) {
                return row;
            }
        }
        return null;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** One database, shared by all DAOs of the app, with a table of hidden pictures and one of videos. */
    private static class Helper extends SQLiteOpenHelper {

        final Context context;

        Helper(Context context) {
            super(context, "secret_album.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[]{"picture", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " orpath TEXT, newpath TEXT, newname TEXT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
