package com.brinedor.photoselector.uicomp;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

/**
 * A cell of the photo selector's grid: one picture file, shown by the subclass, that the user acts
 * on by tapping it.
 */
public abstract class AbstractFileOperation extends FrameLayout {

    private Uri uri;

    public AbstractFileOperation(Context context) {
        super(context);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        showFile(uri);
    }

    protected abstract void showFile(Uri uri);

    /** Marks the cell as chosen or not. */
    public abstract void setChecked(boolean checked);
}
