/*
 * Shows hidden pictures grouped by parent folder in a grid, and opens either a tapped group or the
 * system photos. Hidden paths come from SecretAlbumDAO rows under the "newpath" key, and system
 * photos from a MediaStore query for JPEG and PNG. Each scan runs on its own thread, builds a
 * folder-name-to-paths map and turns it into ImageBean lists through subGroupOfImage. The hidden
 * scan then posts SCAN_OK so the handler builds the adapter on the main thread. onResume clears
 * and rescans, and the grid or the placeholder views show depending on whether listInfo has
 * entries.
 */
package com.brinedor.privacyguard.picturehide;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.ShowHideImageActivity;
import com.brinedor.privacyguard.activity.ShowImageActivity;
import com.brinedor.privacyguard.adapter.GroupHideAdapter;
import com.brinedor.privacyguard.model.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class HidePictureFragment extends Fragment {
	protected GridView mGroupGridView;
	protected static final int SCAN_OK = 1;
	/**
	 * Folder name to hidden-picture paths. initImages replaces it, and the grid click looks it up
	 * by the folder name of the tapped listInfo entry.
	 */
	protected HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	/**
	 * Folder name to system photo paths, replaced by initSystemImages; the add button reads it.
	 */
	protected HashMap<String, List<String>> mSystemPhotoMap = new HashMap<String, List<String>>();
	/**
	 * One ImageBean per hidden folder, backing the grid. It becomes null when subGroupOfImage
	 * finds no folders, hence the null checks.
	 */
	protected List<ImageBean> listInfo = new ArrayList<ImageBean>();
	/**
	 * One ImageBean per system photo folder; the button only ever opens the folder of entry 0.
	 * Null when no system folders were found.
	 */
	private List<ImageBean> listImageBean = new ArrayList<ImageBean>();
	protected GroupHideAdapter adapter;
	private ImageView theDeafultId;
	private TextView photoHideExampleOne;
	private TextView photoHideExampletwo;
	protected SecretAlbumDAO db;
	private Toast toast; 

	/**
	 * Cancels any showing toast first, so repeated calls replace the message instead of queueing
	 * behind it.
	 */
	public void showToast(String str) {
		if (toast == null)
			toast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
		else {
			toast.cancel();
			toast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Both scans start before the layout is inflated. The handler's views are assigned in
		// onViewCreated during the same main-thread pass, before the queued SCAN_OK can be
		// handled.
		db = new SecretAlbumDAO(getActivity());
		List<HashMap<String, String>> data = db.queryData();
		getImages(data);
		getSystemImages();
		// Passing the container with attachToRoot false applies its layout parameters without
		// adding the view; the fragment manager adds it.
		return inflater.inflate(R.layout.grid_item_view, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		theDeafultId = (ImageView) view.findViewById(R.id.the_deafult_id);
		photoHideExampleOne = (TextView) view
				.findViewById(R.id.photo_hide_example_one);
		photoHideExampletwo = (TextView) view
				.findViewById(R.id.photo_hide_example_two);
		mGroupGridView = (GridView) view.findViewById(R.id.hidepicture_grid);
		mGroupGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes listInfo, the same list the adapter was built from.
						List<String> childList = mGruopMap.get(listInfo.get(
								position).getFolderName());
						Intent mIntent = new Intent(getActivity()
								.getApplicationContext(),
								ShowHideImageActivity.class);
						// Only non-empty groups open. The cast works because initImages stores
						// ArrayList instances.
						if (childList != null && childList.size() > 0) {
							mIntent.putStringArrayListExtra("data",
									(ArrayList<String>) childList);
							startActivity(mIntent);
							getActivity().overridePendingTransition(
									R.anim.photo_hide_in,
									R.anim.photo_hide_out);
						}
					}
				});

		Button buSystemPhoto = (Button) view
				.findViewById(R.id.bu_access_system_photo);
		buSystemPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrinedorAnalysis.logHidePicsAddClicked();
				// listImageBean is null when the last system scan found no folders.
				if (listImageBean == null) {
					showToast(getResources().getString(R.string.not_photo));
					return;
				}
				if (mSystemPhotoMap.size() != 0) {
					if (listImageBean.size() != 0) {
						// Only the first system folder is opened. Its order comes from HashMap
						// iteration, so which folder that is isn't fixed.
						List<String> childList = mSystemPhotoMap
								.get(listImageBean.get(0).getFolderName());
						if (childList != null && childList.size() > 0) {
							startActivityMethod(childList);
						} else {
							showToast(getResources().getString(
									R.string.not_photo));
						}
					} else {
						showToast(getResources().getString(R.string.not_photo));
					}
				} else {
					showToast(getResources().getString(R.string.not_photo));
				}
			}
		});
		// Reflects listInfo at this moment; the scan may still be running, and SCAN_OK sets
		// visibility again when it ends.
		if (listInfo != null && listInfo.size() > 0) {
			theDeafultId.setVisibility(View.GONE);
			photoHideExampleOne.setVisibility(View.GONE);
			photoHideExampletwo.setVisibility(View.GONE);
			mGroupGridView.setVisibility(View.VISIBLE);
		} else {
			theDeafultId.setVisibility(View.VISIBLE);
			photoHideExampleOne.setVisibility(View.VISIBLE);
			photoHideExampletwo.setVisibility(View.VISIBLE);
			mGroupGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens ShowImageActivity with the given paths as the "data" extra; an empty or null list
	 * starts nothing.
	 */
	private void startActivityMethod(List<String> childList) {
		Intent mIntent = new Intent(getActivity()
				.getApplicationContext(), ShowImageActivity.class);
		if (childList != null && childList.size() > 0) {
			mIntent.putStringArrayListExtra("data",
					(ArrayList<String>) childList);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.center_scale_in,
					R.anim.hold);
		}
	}

	/**
	 * Built with the default constructor while the fragment is created on the main thread, so it
	 * is bound to that looper and handleMessage may touch views.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HidePictureFragment.SCAN_OK:
				if (listInfo == null || listInfo.size() <= 0) {
					theDeafultId.setVisibility(View.VISIBLE);
					photoHideExampleOne.setVisibility(View.VISIBLE);
					photoHideExampletwo.setVisibility(View.VISIBLE);
					mGroupGridView.setVisibility(View.GONE);
				} else {
					theDeafultId.setVisibility(View.GONE);
					photoHideExampleOne.setVisibility(View.GONE);
					photoHideExampletwo.setVisibility(View.GONE);
					// A new adapter is made for every SCAN_OK so the grid always reflects the
					// listInfo just published.
					adapter = new GroupHideAdapter(getActivity(), listInfo,
							mGroupGridView);
					mGroupGridView.setAdapter(adapter);
					mGroupGridView.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};

	protected void getImages(List<HashMap<String, String>> data) {
		// Each call starts a separate thread, so scans started from onCreateView and onResume can
		// overlap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initImages(data);
			}
		}).start();
	}

	/**
	 * Scans every key of every row and keeps only "newpath" values. For example, path "/a/b/x.jpg"
	 * is grouped under its parent folder name "b".
	 */
	private void initImages(List<HashMap<String, String>> data) {
		HashMap<String, List<String>> groupMap = new HashMap<String, List<String>>();
		if (data.size() > 0 && data != null) {
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> list = data.get(i);
				for (Iterator<String> it = list.keySet().iterator(); it
						.hasNext();) {
					String key = it.next();
					String value = list.get(key);
					if (key.equals("newpath")) {
						String path = value;
						String parentName = new File(path).getParentFile()
								.getName();
						if (!groupMap
								.containsKey(parentName)) {
							List<String> chileList2 = new ArrayList<String>();
							chileList2.add(path);
							groupMap.put(parentName, chileList2);
						} else {
							groupMap.get(parentName).add(path);
						}
					}
				}
			}
		}
		// Both fields are assigned before SCAN_OK is posted, so the handler sees the new groups.
		listInfo = subGroupOfImage(groupMap);
		mGruopMap = groupMap;
		mHandler.sendEmptyMessage(SCAN_OK);
	}

	/**
	 * Returns null for an empty map. Otherwise it makes one bean per folder with its path count
	 * and first path as cover, e.g. {"b":[x, y]} gives folder "b", count 2, top image x. The
	 * do-while may call next() first only because the empty case has already returned.
	 */
	private List<ImageBean> subGroupOfImage(
			HashMap<String, List<String>> mGruopMap) {
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<ImageBean> list = new ArrayList<ImageBean>();
		Set<Map.Entry<String, List<String>>> entry = mGruopMap.entrySet();
		Iterator<Map.Entry<String, List<String>>> iterator = entry.iterator();
		ArrayList<String> al = new ArrayList<String>();
		do {
			al.add(iterator.next().getKey());
		} while (iterator.hasNext());
		for (int i = 0; i < al.size(); i++) {
			ImageBean mImageBean = new ImageBean();
			String key = al.get(i);
			List<String> value = mGruopMap.get(key);
			mImageBean.setFolderName(key);
			if (value != null) {
				mImageBean.setImageCounts(value.size());
				mImageBean.setTopImagePath(value.get(0));
			}
			list.add(mImageBean);
		}
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The maps are cleared before the rescan below replaces them.
			if (mGruopMap != null & mGruopMap.size() > 0) {
				mGruopMap.clear();
			}
			if (mSystemPhotoMap != null & mSystemPhotoMap.size() > 0) {
				mSystemPhotoMap.clear();
			}
			if (listInfo != null && listInfo.size() > 0) {
				listInfo.clear();
				// The grid empties at once and stays so until the rescan posts SCAN_OK.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After the clearing above these sizes are normally zero, so both scans rerun on every
		// resume.
		if (mGruopMap.size() == 0) {
			getImages(db.queryData());
		}
		if (mSystemPhotoMap.size() == 0) {
			getSystemImages();
		}
		// listInfo was just cleared, so this normally shows the placeholder unless the new scan
		// has already replaced it.
		if (listInfo != null && listInfo.size() > 0) {
			theDeafultId.setVisibility(View.GONE);
			photoHideExampleOne.setVisibility(View.GONE);
			photoHideExampletwo.setVisibility(View.GONE);
			mGroupGridView.setVisibility(View.VISIBLE);
		} else {
			theDeafultId.setVisibility(View.VISIBLE);
			photoHideExampleOne.setVisibility(View.VISIBLE);
			photoHideExampletwo.setVisibility(View.VISIBLE);
			mGroupGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Without mounted external storage it shows a short toast and skips the scan, leaving
	 * mSystemPhotoMap and listImageBean unchanged.
	 */
	private void getSystemImages() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity().getApplicationContext(),
					getResources().getString(R.string.photo_not_sd),
					Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				initSystemImages();
			}
		}).start();
	}

	private void initSystemImages() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// getActivity() returns null once the fragment is detached, which can happen while this
		// thread runs, so the scan quits.
		Context context = getActivity();
		if (context == null)
			return;
		ContentResolver mContentResolver = context
				.getApplicationContext().getContentResolver();
		HashMap<String, List<String>> photoMap = new HashMap<String, List<String>>();
		// Only JPEG and PNG rows are selected, ordered by DATE_MODIFIED with SQL's default
		// ascending order, so each folder's first path, used as its cover, is its
		// earliest-modified image.
		Cursor mCursor = mContentResolver.query(mImageUri, null, "mime_type=? or mime_type=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows with an empty path or an empty parent folder name are skipped rather than
				// grouped under "".
				if (TextUtils.isEmpty(path))
					continue;
				String parentName = new File(path).getParentFile()
						.getName();
				if (TextUtils.isEmpty(parentName))
					continue;
				if (!photoMap.containsKey(parentName)) {
					List<String> chileList1 = new ArrayList<String>();
					if (chileList1 != null) {
						chileList1.add(path);
						photoMap.put(parentName, chileList1);
					}
				} else if (photoMap.get(parentName) != null) {
					try {
						photoMap.get(parentName).add(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Results are published only when a cursor came back; a null cursor leaves the
			// previous values in place.
			mCursor.close();
			listImageBean = subGroupOfImage(photoMap);
			mSystemPhotoMap = photoMap;
		}
	}
}
