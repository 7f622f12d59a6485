package com.brinedor.privacyguard.videohide;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinedor.privacyguard.adapter.ChildAdapter;
import com.brinedor.privacyguard.utils.ThreadManagerUtils;

import java.util.List;

/** Grid of videos given by path, each with a check box; shows a frame of each video. */
public class ChildVideoAdapter extends ChildAdapter {

    public ChildVideoAdapter(Context context, List<String> list, GridView gridView) {
        super(context, list, gridView);
    }

    @Override
    protected void show(ImageView view, String path) {
        thumbnail(view, path);
    }

    /** Shows a frame of the video at path in view, made off the main thread. */
    static void thumbnail(final ImageView view, final String path) {
        view.setImageDrawable(null);
        view.setTag(path);
        ThreadManagerUtils.getShortPool().execute(() -> {
            final Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            view.post(() -> {
                if (path.equals(view.getTag())) {
                    view.setImageBitmap(frame);
                }
            });
        });
    }
}
