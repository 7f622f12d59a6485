package com.brinedor.privacyguard.picturehide;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the phone's pictures from MediaStore. Each map holds "imageID" (the MediaStore id),
 * "imageName" (the display name) and "data" (the file path), the same keys the video list uses.
 */
public class ImageService {

    private final Context context;

    public ImageService(Context context) {
        this.context = context;
    }

    /**
     * An empty list when nothing can be read, for example without storage permission.
     */
    public List<HashMap<String, String>> getImages() {
        List<HashMap<String, String>> images = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                HashMap<String, String> image = new HashMap<>();
                image.put("imageID", cursor.getString(0));
                image.put("imageName", cursor.getString(1));
                image.put("data", cursor.getString(2));
                images.add(image);
            }
        } catch (RuntimeException e) {
            Log.w("ImageService", "images not readable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
