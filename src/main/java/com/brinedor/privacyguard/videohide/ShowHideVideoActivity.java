/*
 * Shows the hidden video paths passed in the "data" extra as a grid, titled with the first path's
 * folder name. The user can select items to restore or delete through SecretAlbumVideoDAO, or open
 * one in VideoActivity. Selection is held as a sorted position list, the adapter's static checked
 * map and a counter that labels the recover button. Restore and delete run on a worker thread over
 * a copy of the list, then publishList hands the rest to mHandler, which swaps it into listData,
 * resets the selection, dismisses the spinner and closes the screen once nothing is left. A
 * MediaStore scan, started in onCreate and again on restart, groups device videos by folder name
 * so the access button can jump to ShowVideoActivity for one folder.
 */
package com.brinedor.privacyguard.videohide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.privacyguard.videohide.utils.SecretAlbumVideoDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowHideVideoActivity extends FullscreenNeedPasswordActivity {
	/**
	 * Maps a folder name to its video paths from the last MediaStore scan. It is keyed by the
	 * parent directory's name only, so same-named folders in different places share one entry.
	 * Scans and clears lock on the activity.
	 */
	protected HashMap<String, List<String>> mSystemPhotoMap = new HashMap<String, List<String>>();
	private GridView mGridView;
	private ChildVideoAdapter adapter;
	private ImageView ivShow;
	private CheckBox bu_transform;
	private Button btRecover, btDelete, buAccess;
	private List<String> listData;


	/**
	 * Positions checked in the grid, read from the adapter after each tap and sorted ascending.
	 * The removal loops rely on that order to shift indexes.
	 */
	private List<Integer> selectItems;

	/**
	 * Count of checked items. It rises and falls with taps, drops once per removed item, and sets
	 * the recover button's label.
	 */
	private int checkNum;

	private SecretAlbumVideoDAO db;
	/**
	 * DAO rows read once in onCreate and passed to every restore and delete call. They are not
	 * reloaded after those calls.
	 */
	private List<HashMap<String, String>> images;
	/**
	 * One entry per scanned folder, replaced by each scan that finds rows. The access button opens
	 * the folder of its first entry.
	 */
	private List<VideoInfo> listImageBean = new ArrayList<VideoInfo>();
	// 回复隐藏图片
	public int RECOVERTAG = 1;
	// 删除隐藏图片
	public int DELETETAG = 2;
	/**
	 * Spinner built anew for each confirmed restore or delete. The handler dismisses it when the
	 * worker's result arrives.
	 */
	private ProgressDialog mypDialog;
	/**
	 * Built with the default constructor while the activity is created, so its posts and messages
	 * run on the UI thread. The what values 1 and 2 match RECOVERTAG and DELETETAG and are handled
	 * the same way.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				dataChanged();
				// Clearing selectItems means recover and delete show no dialog until new items are
				// checked.
				if (selectItems != null && selectItems.size() > 0) {
					selectItems.clear();
				}
				mypDialog.dismiss();
				// When every item has been restored or deleted, the screen closes with the same
				// exit animation as the back button.
				if (adapter.getCount() == 0) {
					finish();
					overridePendingTransition(R.anim.photo_hide_recover_out,
							R.anim.photo_hide_recover_in);
				}
				break;
			case 2:
				adapter.notifyDataSetChanged();
				dataChanged();
				if (selectItems != null && selectItems.size() > 0) {
					selectItems.clear();
				}
				mypDialog.dismiss();
				if (adapter.getCount() == 0) {
					finish();
					overridePendingTransition(R.anim.photo_hide_recover_out,
							R.anim.photo_hide_recover_in);
				}
				break;
			}
		};
	};
	/**
	 * True while a tap opens the player. It flips on every change of the edit checkbox, and false
	 * means taps toggle selection.
	 */
	private Boolean notEditing = true;
	VideoInfo imageBean = new VideoInfo();


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_image_activity);

		db = new SecretAlbumVideoDAO(this);
		ImageView ivBack = (ImageView) findViewById(R.id.imageView_show_image_activity);
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.photo_hide_recover_out,
						R.anim.photo_hide_recover_in);
			}
		});
		mGridView = (GridView) findViewById(R.id.child_grid);
		// The caller's paths are copied element by element into a new listData, so later removals
		// work on this activity's own list.
		List<String> list = getIntent().getStringArrayListExtra("data");
		TextView titleTextView = (TextView) findViewById(R.id.tv_image_activitytitle);
		listData = new ArrayList<String>();
		if (list.size() > 0 && list != null) {
			for (int i = 0; i < list.size(); i++) {
				listData.add(list.get(i));
			}
		}
		// The title is the name of the first path's parent directory, e.g. dir/Trip/a.mp4 gives
		// Trip.
		if (list.size() > 0 && list != null) {
			String firstPath = list.get(0);
			File parentFile = new File(firstPath).getParentFile();
			String name = parentFile.getName();
			titleTextView.setText(name);
		}
		bu_transform = (CheckBox) findViewById(R.id.btim_show_image_activity_edit);
		ivShow = (ImageView) findViewById(R.id.iv_show_image_activity_show);
		btRecover = (Button) findViewById(R.id.bu_recover_hide_photo1);
		btDelete = (Button) findViewById(R.id.browse_delete_show_image_activity);
		buAccess = (Button) findViewById(R.id.bu_access_system_photo_show_image);
		// The adapter is built only when there is at least one path.
		if (listData != null && listData.size() > 0) {
			adapter = new ChildVideoAdapter(this, listData, mGridView);
		}
		images = db.queryData();
		mGridView.setAdapter(adapter);
		btRecover.setVisibility(View.GONE);
		btDelete.setVisibility(View.GONE);
		// Starts the background scan that fills mSystemPhotoMap and listImageBean for the access
		// button.
		getSystemImages();

		bu_transform.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Checked means edit mode: recover and delete appear, the access button hides, and
				// the adapter gets isShow(false) before redrawing.
				if (isChecked) {
					btRecover.setVisibility(View.VISIBLE);
					btDelete.setVisibility(View.VISIBLE);
					ivShow.setVisibility(View.VISIBLE);
					buAccess.setVisibility(View.GONE);
					adapter.isShow(false);
					adapter.notifyDataSetChanged();
                  notEditing = notEditing ? false : true;
				} else {
					btRecover.setVisibility(View.GONE);
					btDelete.setVisibility(View.GONE);
					buAccess.setVisibility(View.VISIBLE);
					adapter.isShow(true);
					adapter.notifyDataSetChanged();
					notEditing = notEditing ? false : true;
				}
			}
		});

		buAccess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty folder list from the last scan shows the no-video toast.
				// Otherwise the scan is rerun synchronously on the UI thread before a folder is
				// chosen.
				if (listImageBean == null) {
					Toast.makeText(
							ShowHideVideoActivity.this,
							ShowHideVideoActivity.this.getResources().getString(
									R.string.not_video), Toast.LENGTH_LONG)
							.show();
				}else if ((listImageBean != null) & (listImageBean.size() > 0)){
					// Holding the activity monitor keeps the background scan, which locks the same
					// monitor through the synchronized initSystemImages, from refilling the map
					// between the clear and the rescan.
					synchronized (ShowHideVideoActivity.this) {
						listImageBean.clear();
						mSystemPhotoMap.clear();
						initSystemImages();

						if (mSystemPhotoMap.size() != 0) {
							if (listImageBean.size() != 0) {
								// The folder is the first one in listImageBean, which follows
								// HashMap iteration order, so which folder opens is not fixed.
								List<String> childList = mSystemPhotoMap.get(listImageBean.get(0).getFolderName());
								startActivityMethod(childList);
							} else {
								Toast.makeText(
										ShowHideVideoActivity.this,
										ShowHideVideoActivity.this.getResources()
												.getString(R.string.not_video),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(
									ShowHideVideoActivity.this,
									ShowHideVideoActivity.this.getResources()
											.getString(R.string.not_video),
									Toast.LENGTH_LONG).show();
						}
					}
				}else {
					Toast.makeText(
							ShowHideVideoActivity.this,
							ShowHideVideoActivity.this.getResources().getString(
									R.string.not_video), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		btDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation: the positive button only cancels, and the negative one
				// runs the deletion.
				CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(
						ShowHideVideoActivity.this);
				builder.setMessage(getResources().getString(
						R.string.photo_delete_photo_dialog));
				builder.setPositiveButton(getResources().getString(
						R.string.photo_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getResources().getString(
						R.string.photo_ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The spinner can't be cancelled, so it stays until the handler
								// dismisses it after publishList.
								mypDialog = new ProgressDialog(
										ShowHideVideoActivity.this);
								mypDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								mypDialog.setCancelable(false);
								mypDialog.setTitle(getResources().getString(
										R.string.photo_to_load));
								if (listData.size() != 0 || listData == null) {
                                    mypDialog.show();
									new Thread() {
										@Override
										public void run() {
                                            // Same position-shifting removal as
                                            // dataHidePictureRenew, but without restorePicture.
                                            // The items are dropped rather than restored.
                                            // Works on a copy; the adapter's list is replaced on the UI thread.
                                            List<String> listData = new ArrayList<String>(ShowHideVideoActivity.this.listData);
                                            // j counts the items removed so far. Because
                                            // selectItems is sorted, subtracting j maps an
                                            // original position onto the shrinking copy. For
                                            // example, selecting [1, 3] removes index 1 and then
                                            // index 3 - 1 = 2.
                                            int j = 0;
                                            for (int i = 0; i < selectItems
                                                    .size(); i++) {
                                                // A shifted position past the end of the copy stops
                                                // the loop early and publishes what remains.
                                                if (selectItems.get(i) - j > listData
                                                        .size() - 1) {
                                                    publishList(listData, DELETETAG);
                                                    return;
                                                }
                                                try {
                                                    if (listData.size() > 0
                                                            && listData != null) {
                                                        // Both DAO calls get the path and the rows read in
                                                        // onCreate. If either call throws, the item stays in
                                                        // the copy and j is not raised.
                                                        db.deleteRestorePicture(
                                                                listData.get(selectItems
                                                                        .get(i) - j),
                                                                images);
                                                        db.deleteSQLRestorePicture(
                                                                listData.get(selectItems
                                                                        .get(i) - j) ,
                                                                images);
                                                        // Removal is by value, so if a path appears more
                                                        // than once, the first equal entry is the one
                                                        // removed.
                                                        listData.remove(listData
                                                                .get( (selectItems.get(i) - j)));
                                                        j++;
                                                        // All remaining positions are unchecked, because the
                                                        // removal shifted them and the old checked flags no
                                                        // longer line up.
                                                        for (int i1 = 0; i1 < listData
                                                                .size(); i1++) {
                                                            ChildVideoAdapter.getIsSelected()
                                                                    .put(i1, false);
                                                        }
                                                        checkNum--;
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("ShowHideVideoActivity",""+e);
                                                    e.printStackTrace();
                                                }
                                            }
                                            publishList(listData, DELETETAG);
										}
									}.start();
								}

							}
						});
				CustomStyleBigDialog dialog = builder.create();
				dialog.setCancelable(false);
				// The confirmation appears only when at least one item is selected.
				if (selectItems != null && selectItems.size() > 0) {
					dialog.show();
				}
			}
		});

		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode, a tap toggles the row's checkbox through the ViewHolder kept as
				// the view's tag and records the new state in the adapter's static map.
				if (!notEditing) {
					ChildVideoAdapter.ViewHolder holder = (ChildVideoAdapter.ViewHolder) view.getTag();
					holder.mCheckBox.toggle();// 将CheckBox的选中状况记录下来
					ChildVideoAdapter.getIsSelected().put(position,
							holder.mCheckBox.isChecked());// 调整选定条目
					if (holder.mCheckBox.isChecked() == true) {
						checkNum++;
					} else {
						checkNum--;
					}
					if (checkNum == 0) {
						btRecover
								.setText(getResources().getString(
										R.string.photo_hide_not));
					} else {
						btRecover
								.setText(getResources().getString(
										R.string.photo_hide_not)
										+ "(" + checkNum + ")");
					}

					// Read again after each tap so the list matches the map just updated.
					selectItems = adapter.getSelectItems();// 获取选中条目
					Collections.sort(selectItems);// 进行排序

				} else {
					// Outside edit mode, the tapped position and the whole list go to
					// VideoActivity. Its result returns under request code 200.
					Intent intent = new Intent(
							ShowHideVideoActivity.this,
							VideoActivity.class);
					intent.putExtra("currentItem", position);
					intent.putStringArrayListExtra("listData",
							(ArrayList<String>) listData);

					startActivityForResult(intent, 200);
					overridePendingTransition(R.anim.photo_hide_in,
							R.anim.photo_hide_out);
				}

			}
		});
		btRecover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onclickRecoverHidePicture();

			}
		});

	}

	/**
	 * Same confirm-then-work flow as the delete button, but the worker runs dataHidePictureRenew,
	 * which restores each item before dropping it.
	 */
	private void onclickRecoverHidePicture() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(
				ShowHideVideoActivity.this);
		builder.setMessage(getResources().getString(
				R.string.photo_recover_photo_dialog));
		builder.setPositiveButton(
				getResources().getString(R.string.photo_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.photo_ensure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mypDialog = new ProgressDialog(ShowHideVideoActivity.this);
						mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mypDialog.setCancelable(false);
						mypDialog.setTitle(getResources().getString(
								R.string.photo_to_load));
						if (listData.size() != 0 || listData == null) {
							mypDialog.show();
							new Thread() {
								@Override
								public void run() {
									dataHidePictureRenew();
								}
							}.start();
						}
					}
				});
		CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		if (selectItems != null && selectItems.size() > 0) {
			dialog.show();
		}

	}

	/*
	 * 此为主要恢复数据库和剔除内存的方法。
	 */
	private void dataHidePictureRenew() {
        // Works on a copy; the adapter's list is replaced on the UI thread.
        List<String> listData = new ArrayList<String>(this.listData);
        int j = 0;
        // Uses the same position shift as the delete worker. For each item, restorePicture runs
        // first, then both delete calls, all given the path and the rows from onCreate.
        for (int i = 0; i < selectItems.size(); i++) {
            if (selectItems.get(i) - j > listData.size() - 1) {
                publishList(listData, RECOVERTAG);
                return;
            }
            try {
                if (listData.size() > 0 && listData != null) {
                    db.restorePicture(
                            listData.get(selectItems.get(i) - j),
                            images);
                    db.deleteRestorePicture(
                            listData.get(selectItems.get(i) - j),
                            images);
                    db.deleteSQLRestorePicture(
                            listData.get(selectItems.get(i) - j) ,
                            images);
                    listData.remove(listData
                            .get( (selectItems.get(i) - j)));
                    j++;
                    for (int i1 = 0; i1 < listData
                            .size(); i1++) {
                        ChildVideoAdapter.getIsSelected()
                                .put(i1, false);
                    }
                    // checkNum drops once per removed item, e.g. three checked and three removed
                    // leaves 0, which resets the button label.
                    checkNum--;
                }
            } catch (Exception e) {
                Log.e("ShowHideVideoActivity_restore",""+e);
                e.printStackTrace();
            }
        }
		publishList(listData, RECOVERTAG);

	}

	/**
	 * Hands the worker's remaining paths to the UI thread. There the copy replaces listData's
	 * contents, then the tag message triggers the handler's refresh, so listData is changed only
	 * on the thread that draws the grid.
	 */
	private void publishList(final List<String> remaining, final int what) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listData.clear();
				listData.addAll(remaining);
				// Sent from inside the posted runnable, so the handler runs after listData already
				// holds the new contents.
				mHandler.sendEmptyMessage(what);
			}
		});
	}

	/**
	 * 获取SD卡所有视频
	 */
	private void getSystemImages() {
		// Without mounted external storage, only a toast is shown and no scan starts. Otherwise
		// the scan runs on a new thread.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this,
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

	/**
	 * Synchronized on the activity, the same monitor the access button and onRestart hold. It adds
	 * to mSystemPhotoMap without clearing it, so rescans clear the map first to avoid duplicate
	 * paths.
	 */
	private synchronized void initSystemImages() {
		Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();
		String[] mediaColumns = {MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE,
		        MediaStore.Video.VideoColumns.DISPLAY_NAME };
		Cursor mCursor = cr.query(mImageUri, mediaColumns, null, null, null);
		if (mCursor.moveToFirst()) {
			do {
				String path =  mCursor.getString(mCursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				// Paths are grouped by the parent directory's name: a/Camera/x.mp4 and
				// b/Camera/y.mp4 land in one Camera entry.
				File parentFile = new File(path).getParentFile();
				String parentFileName = parentFile.getName();
				if (!mSystemPhotoMap.containsKey(parentFileName)) {
					List<String> childList = new ArrayList<String>();
					childList.add(path);
					mSystemPhotoMap.put(parentFileName, childList);
				} else {
					mSystemPhotoMap.get(parentFileName).add(path);
				}
			} while (mCursor.moveToNext());
			// listImageBean is rebuilt only when the cursor had rows. An empty result leaves the
			// previous value.
			listImageBean = subGroupOfImage(mSystemPhotoMap);
		}
		mCursor.close();
	}

	/**
	 * This screen finishes first in every case. ShowVideoActivity opens only for a non-null,
	 * non-empty list.
	 */
	private void startActivityMethod(List<String> childList) {
		finish();
		Intent mIntent = new Intent(this, ShowVideoActivity.class);
		if (childList != null && childList.size() > 0) {
			mIntent.putStringArrayListExtra("data",
					(ArrayList<String>) childList);
			startActivity(mIntent);
			overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
		}
	}

	@Override
	protected void onResume() {
		// Redraws on every resume so changes made while away are shown.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Sets the recover button's label from checkNum: 2 gives the hide-not text plus (2), and 0
	 * gives the bare text.
	 */
	private void dataChanged() {
		adapter.notifyDataSetChanged();
		if (checkNum == 0) {
			btRecover.setText(getResources().getString(
					R.string.photo_hide_not));
		} else {
			btRecover.setText(getResources().getString(
					R.string.photo_hide_not)
					+ "(" + checkNum + ")");
		}
	}

	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将视频信息放在HashMap中
	 * 所以需要遍历HashMap将数据组装成List
	 */
	private List<VideoInfo> subGroupOfImage(
			HashMap<String, List<String>> mGruopMap) {
		// An empty map yields null, which the access button treats as no videos.
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<VideoInfo> list = new ArrayList<VideoInfo>();

		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			VideoInfo mImageBean = new VideoInfo();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			// Each VideoInfo holds the folder name, its path count and its first path as the
			// cover.
			mImageBean.setTopImagePath(value.get(0));// 获取该组的第一个视频

			list.add(mImageBean);
		}
		return list;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.notifyDataSetChanged();
        // Clears the old groups under the activity monitor before rescanning, since the scan only
        // appends.
        boolean noList=((mSystemPhotoMap != null) & (mSystemPhotoMap.size() > 0));
        synchronized (this) {
            if (noList) {
                mSystemPhotoMap.clear();
            }
        }
		getSystemImages();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does nothing more. It finishes with
		// the same exit animation as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
			overridePendingTransition(R.anim.photo_hide_recover_out,
					R.anim.photo_hide_recover_in);
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			try {
				// The player returns the remaining paths in arrList and a flag under
				// ImageActivity. A true flag closes this screen, and the returned paths replace
				// listData either way. A null result intent throws before listData changes and is
				// only printed.
				ArrayList<String> listPath = data
						.getStringArrayListExtra("arrList");
				boolean bollean = data.getExtras().getBoolean("ImageActivity");
				if (bollean) {
					finish();
					overridePendingTransition(
							R.anim.photo_hide_recover_out,
							R.anim.photo_hide_recover_in);
				}
				listData.clear();
				listData.addAll(listPath);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A spinner still showing is dismissed so it is not left attached to a destroyed window.
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		super.onDestroy();
	}
}
