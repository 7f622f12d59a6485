package com.brinedor.locker.intruder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.theme.ThemeFileUtils;

import java.util.ArrayList;

/**
 * The photos of one day's break-in records as cells of the given size; a tap reports the cell.
 */
public class IntruderCustomAdapter extends BaseAdapter {

    public interface customIntruderClickedListener {
        void isOnclick(int intruderPosition);
    }

    private final Context mContext;
    private final ArrayList<IntruderModel> items;
    private final int width;
    private final int height;
    private customIntruderClickedListener mListener;

    public IntruderCustomAdapter(Context context, ArrayList<IntruderModel> items, int width, int height) {
        this.mContext = context;
        this.items = items;
        this.width = width;
        this.height = height;
    }

    public void setListener(customIntruderClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        image.setLayoutParams(new AbsListView.LayoutParams(width, height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(ThemeFileUtils.getBitmapByFilePath(items.get(position).photoFilePath));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.isOnclick(position);
                }
            }
        });
        return image;
    }
}
