/*
 * Fills a grid with images decoded from file paths, one path per cell. The adapter holds the
 * caller's list itself rather than a copy, so its contents and size follow that list. Each new
 * cell's image height is set to one third of the screen height when the cell is inflated. The
 * bitmap is decoded from its file again on every bind; this class does no caching.
 */
package com.brinedor.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.brinedor.locker.theme.ThemeFileUtils;
import com.brinedor.privacyguard.utils.TCommonUtils;

import java.util.List;

public class CatchPhotoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> paths;
	private Context context;

	public CatchPhotoGridAdapter(Context context, List<String> paths) {
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths != null ? paths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there are no paths, although getView indexes the list directly.
		return paths != null ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.img_item);
			// Runs only when a cell is inflated; recycled cells keep the height already set.
			setViewHeight(viewHolder.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Decoded on the calling thread for every bind, including when a cell scrolls back into
		// view.
		Bitmap bitmap = ThemeFileUtils.getBitmapByFilePath(paths.get(position));
		viewHolder.image.setImageBitmap(bitmap);
		return convertView;
	}

	private void setViewHeight(ImageView image) {
		int height = TCommonUtils.getScreenHeight(context);
		ViewGroup.LayoutParams params = image.getLayoutParams();
		// Integer division truncates: a 1920 px screen gives 640 px, and a 1000 px screen gives
		// 333 px.
		params.height = height / 3;
		image.setLayoutParams(params);
	}

	class ViewHolder {
		public ImageView image;
	}
	
}
