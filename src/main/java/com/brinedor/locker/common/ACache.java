package com.brinedor.locker.common;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small file cache in the app's cache directory: each key is one file holding the time it
 * expires (milliseconds, first line) and the value. An expired entry reads as missing and is
 * deleted.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /** Keeps the JSON for saveTime seconds. */
    public void put(String key, JSONObject value, int saveTime) {
        String text = (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value;
        try {
            OutputStream out = new FileOutputStream(file(key));
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file(key).delete();
        }
    }

    /** The JSON kept under key, or null when there is none, it expired or it can't be read. */
    public JSONObject getAsJSONObject(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            String text = new String(bytes, "UTF-8");
            int newline = text.indexOf('\n');
            if (System.currentTimeMillis() > Long.parseLong(text.substring(0, newline))) {
                file.delete();
                return null;
            }
            return new JSONObject(text.substring(newline + 1));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
