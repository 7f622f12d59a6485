package com.brinedor.privacyguard.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brinedor.privacyguard.PrivacyguardApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's pictures from the media store, grouped by folder, and which of them are new since
 * the picture scan last recorded them (a text file under the SD card, one path a line).
 */
public class QueryMediaUtils {

    /** Each folder's picture paths in the media store table at uri. */
    public HashMap<String, List<String>> getPicMap(Uri uri) {
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        Cursor cursor = PrivacyguardApplication.getContext().getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return map;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String folder = new File(path).getParent();
                List<String> paths = map.get(folder);
                if (paths == null) {
                    paths = new ArrayList<String>();
                    map.put(folder, paths);
                }
                paths.add(path);
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /** The map's pictures that the record (a path under the SD card) does not hold. */
    public ArrayList<String> contrastRecordList(HashMap<String, List<String>> picMap, String recordPath) {
        Set<String> recorded = new HashSet<String>();
        File record = new File(Environment.getExternalStorageDirectory(), recordPath);
        if (record.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(record), "UTF-8"));
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        recorded.add(line);
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> newPics = new ArrayList<String>();
        for (List<String> paths : picMap.values()) {
            for (String path : paths) {
                if (!recorded.contains(path)) {
                    newPics.add(path);
                }
            }
        }
        return newPics;
    }

    /** Records the map's pictures as seen, in place of the last record. */
    public void updateQuaryRecord(HashMap<String, List<String>> picMap, String recordPath) throws IOException {
        File record = new File(Environment.getExternalStorageDirectory(), recordPath);
        record.getParentFile().mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(record), "UTF-8");
        try {
            for (List<String> paths : picMap.values()) {
                for (String path : paths) {
                    writer.write(path + "\n");
                }
            }
        } finally {
            writer.close();
        }
    }
}
