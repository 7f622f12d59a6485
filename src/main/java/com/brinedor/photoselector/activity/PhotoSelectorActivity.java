package com.brinedor.photoselector.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.fotophotoselector.R;
import com.brinedor.photoselector.uicomp.AbstractFileOperation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Photo picker: the phone's pictures from MediaStore in a grid, newest first. Tapping one chooses
 * it (up to the maximum) or un-chooses it; the chosen ones show in a strip, where tapping one
 * removes it. The next button hands the choice to FinishChoose.
 */
public class PhotoSelectorActivity extends FragmentActivity {

    private static final String CLICKED_PHOTOS = "ClickedPhotos";

    /** The chosen pictures, in the order they were chosen. */
    protected ArrayList<Uri> mClickedPhotos = new ArrayList<>();

    private int maxPhoto = Integer.MAX_VALUE;
    private int minPhoto = 1;
    private String maxPhotoTip;
    private final ArrayList<Uri> photos = new ArrayList<>();
    private GridView gridView;
    private LinearLayout selectedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselector_lib);
        if (savedInstanceState != null) {
            mClickedPhotos = savedInstanceState.getParcelableArrayList(CLICKED_PHOTOS);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBtnClicked(v);
            }
        });
        selectedView = (LinearLayout) findViewById(R.id.selectedphotos);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
        }
        if (cursor != null) {
            cursor.close();
        }
        gridView = (GridView) findViewById(R.id.photo_list_view);
        gridView.setAdapter(new PhotoAdapter());
        refreshSelected();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(CLICKED_PHOTOS, mClickedPhotos);
    }

    public void setSelectPhotoTextTiltle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setMaxPhoto(int maxPhoto) {
        this.maxPhoto = maxPhoto;
    }

    public int getMaxPhoto() {
        return maxPhoto;
    }

    public void setMinPhoto(int minPhoto) {
        this.minPhoto = minPhoto;
    }

    public int getMinPhoto() {
        return minPhoto;
    }

    /** Shown when a tap would choose more than the maximum. */
    public void setMaxPhotoTip(String maxPhotoTip) {
        this.maxPhotoTip = maxPhotoTip;
    }

    public ArrayList<Uri> getSelectedIdArrayList() {
        return new ArrayList<>(mClickedPhotos);
    }

    /** A grid cell was tapped: chooses its picture, or un-chooses it when already chosen. */
    public void operationItemClicked(String tag, AbstractFileOperation clicked) {
        Uri uri = clicked.getUri();
        if (mClickedPhotos.contains(uri)) {
            mClickedPhotos.remove(uri);
        } else if (mClickedPhotos.size() >= maxPhoto) {
            Toast.makeText(this, maxPhotoTip, Toast.LENGTH_SHORT).show();
        } else {
            mClickedPhotos.add(uri);
        }
        refreshSelected();
    }

    /** Removes the chosen picture at index (an Integer) from the choice. */
    public void ItemDelete(Object index) {
        mClickedPhotos.remove(((Integer) index).intValue());
    }

    public void nextBtnClicked(View view) {
        FinishChoose();
    }

    /** The choice is made: hands it back as the result (the chosen URIs under CLICKED_PHOTOS). */
    public void FinishChoose() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(CLICKED_PHOTOS, getSelectedIdArrayList()));
    }

    /** Redraws the strip of chosen pictures and the grid's marks. */
    private void refreshSelected() {
        selectedView.removeAllViews();
        for (int i = 0; i < mClickedPhotos.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.selector_item_view, selectedView, false);
            ImageLoader.getInstance().displayImage(mClickedPhotos.get(i).toString(), (ImageView) item.findViewById(R.id.item_icon));
            final int index = i;
            item.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDelete(index);
                    refreshSelected();
                }
            });
            selectedView.addView(item);
        }
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    /** A picture of the grid with a mark when chosen. */
    private static class PhotoItem extends AbstractFileOperation {

        private final ImageView image;
        private final ImageView check;

        PhotoItem(Context context) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            check = new ImageView(context);
            check.setImageResource(R.drawable.photo_checked);
            addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void showFile(Uri uri) {
            ImageLoader.getInstance().displayImage(uri.toString(), image);
        }

        @Override
        public void setChecked(boolean checked) {
            check.setVisibility(checked ? VISIBLE : GONE);
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoItem item = (PhotoItem) convertView;
            if (item == null) {
                item = new PhotoItem(PhotoSelectorActivity.this);
                int height = (int) (100 * getResources().getDisplayMetrics().density);
                item.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbstractFileOperation clicked = (AbstractFileOperation) v;
                        operationItemClicked(clicked.getUri().toString(), clicked);
                    }
                });
            }
            item.setUri(photos.get(position));
            item.setChecked(mClickedPhotos.contains(photos.get(position)));
            return item;
        }
    }
}
