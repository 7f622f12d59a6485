/*
 * Binds number style models to strip items. Each row reuses its view through a tagged Holder and
 * loads its icon with Universal Image Loader. The item at selectedIndex gets the theme background
 * color and every other item gets a transparent one. The activity sets the selection, and it takes
 * effect on the next bind.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NumberStyleAdapter extends ArrayAdapter<NumberStyleModel> {

    private LayoutInflater mInflater;
    private static class Holder {
        public ImageView imgNumberStyle;
    }
    /**
     * -1 means nothing is selected, since no position matches it.
     */
    private int selectedIndex = -1;
    public NumberStyleAdapter(Context context, List<NumberStyleModel> values) {
        super(context, R.layout.view_number_style_item, values);
        mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and caches the ImageView only for a new row. Recycled rows take their Holder
        // from the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_number_style_item, parent, false);
            holder = new Holder();
            holder.imgNumberStyle = (ImageView)convertView.findViewById(R.id.img_style);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        try{
            // An item with a null or empty icon shows no image, even when the ImageView is
            // recycled.
            if (getItem(position).icon != null && !getItem(position).icon.equals("")){
                ImageLoader.getInstance().displayImage(getItem(position).icon, holder.imgNumberStyle,ImageDisplayOptions.getListOptions(),null,null);
            } else {
                // Cancelling matters for recycled views, because a load still pending for a
                // previous item would otherwise land on this row.
                ImageLoader.getInstance().cancelDisplayTask(holder.imgNumberStyle);
                holder.imgNumberStyle.setImageDrawable(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        View bgView = convertView.findViewById(R.id.bg_selected);
        if (bgView != null){

            // The else branch resets the color, so a recycled view that showed the selected item
            // loses its highlight.
            if (position == selectedIndex){
                int color = getContext().getResources().getColor(R.color.theme_bg_color);
                bgView.setBackgroundColor(color);
            }else {
                bgView.setBackgroundColor(0x00000000);
            }
        }
        return convertView;
    }

    /**
     * Does not refresh the list; the new index applies as rows are next bound.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
    }
}
