/*
 * Lists the video paths handed in through the "data" intent extra in a checkable grid, and moves
 * the checked ones out of the list by passing each path to SecretAlbumVideoDAO's save and delet
 * calls on a worker thread. Selection lives in ChildVideoAdapter's shared position-to-boolean map.
 * It is mirrored by checkNum for the button label and by the sorted selectItems positions that the
 * worker consumes. When the worker ends it posts DISTAG to mHandler, which refreshes the grid,
 * clears the selection and closes the activity once the grid is empty. A drop-down popup groups
 * all MediaStore videos by parent folder name, and picking a folder replaces this activity with a
 * new instance showing that folder.
 */
package com.brinedor.privacyguard.videohide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class ShowVideoActivity extends FullscreenNeedPasswordActivity {
	private GridView mGridView;
	private View view;
	private PopupWindow  popupWindow;
	// 分组列表
	private ListView lv_group;
	// 图片列表
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	/**
	 * MediaStore video rows built by setVideoList, each with the keys "imageID", "imageName" and
	 * "data". Volatile because it is written on background threads and read by the hide worker.
	 */
	private volatile List<HashMap<String, String>> images;
	private List<VideoInfo> listImageBean = new ArrayList<VideoInfo>();
	private VideoTitleAdapter groupAdapter;
	private ChildVideoAdapter adapter;
	private Button btSelectall;
	/**
	 * Toggle state for the select-all button: true means the last press checked every item, so the
	 * next press unchecks them.
	 */
	private boolean isSelect = false;																											
	/**
	 * Message code sent to mHandler when the hide worker stops; it equals the only case handled
	 * there (1).
	 */
	public int DISTAG = 1;
    /**
     * The raw extra list; listData is the copy the grid shows and the hide step shrinks.
     */
    private List<String> list;
    private List<String> listData;
    /**
     * Number of checked grid items, shown on the hide button as "(n)".
     */
    private int checkNum;
    /**
     * Checked positions taken from the adapter and sorted ascending; the hide worker depends on
     * that order to offset indices as items are removed.
     */
    private List<Integer> selectItems;
    private ProgressDialog mypDialog;
    private Button hidePhoto;
    private SecretAlbumVideoDAO db; 
    private RelativeLayout rel;
    private WindowManager windowManager;
    /**
     * True while the folder popup is showing, so a second tap on the drop-down arrow does not open
     * another one.
     */
    private boolean isShow = false;
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs after the hide worker finishes or stops early. The grid is refreshed, the label
			// is reset and the progress dialog is closed, and the screen closes with a fade when
			// no videos remain.
			case 1:
				adapter.notifyDataSetChanged();
				dataChanged();
				 if(selectItems!=null&&selectItems.size()>0){
					 selectItems.clear();
				}
				mypDialog.dismiss();
				if (adapter.getCount() == 0) {
					ShowVideoActivity.this.finish();
					mGruopMap.clear();
					overridePendingTransition(R.anim.hold,R.anim.fade_out);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the grid from the intent extra, starts a background MediaStore load into images, and
	 * wires the back, drop-down, select-all, hide and grid-item handlers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_system_image_activity);
		db=new SecretAlbumVideoDAO(this);
		mGridView=(GridView)findViewById(R.id.child_grid1);
		list=getIntent().getStringArrayListExtra("data");
		TextView	titleTextView =(TextView)findViewById(R.id.tv_image_activitytitle1);
		ImageView backImage=(ImageView)findViewById(R.id.imageView_show_image_activity1);
		ImageView imageView=(ImageView)findViewById(R.id.pull_down_system_activity);
		rel=(RelativeLayout)findViewById(R.id.re_show_image_activity_reid1);
		
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowVideoActivity.this.finish();
				mGruopMap.clear();
				overridePendingTransition(R.anim.hold,R.anim.fade_out);
				
			}
		});
		
		listData=new ArrayList<String>();
		if (list.size() > 0 && list != null) {
			for (int i = 0; i < list.size(); i++) {
				listData.add(list.get(i));
			}
			if(list.size() > 0 && list != null) {
				String path = list.get(0);
				// The title is the folder holding the first video, e.g.
				// "/sdcard/DCIM/Camera/a.mp4" gives "Camera".
				String fileName =new File(path).getParentFile().getName();
				titleTextView.setText(fileName);
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isShow){
					showWindow(rel);	
				}
				
				
			}
		});
		
		btSelectall=(Button) findViewById(R.id.bu_recover_hide_photo2);
		hidePhoto=(Button) findViewById(R.id.browse_delete_show_image_activity1);
		if (listData != null && listData.size() > 0) {
			adapter=new ChildVideoAdapter(ShowVideoActivity.this,listData,mGridView);
		}
		// Preloads the MediaStore rows off the main thread; the hide worker loads them itself if
		// this has not finished yet.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				images = setVideoList();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
		
		mGridView.setAdapter(adapter);
		adapter.isShow(false);
		adapter.notifyDataSetChanged();
		btSelectall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unchecks only entries that are currently checked, so checkNum falls by exactly
				// the number of items that were on.
				if (isSelect) {
					for (int i = 0; i < listData.size(); i++) {
						if (ChildVideoAdapter.getIsSelected().get(i)) {
							ChildVideoAdapter.getIsSelected().put(i, false);
							checkNum--;
						}
					}
					selectItems.clear();
					dataChanged();
					isSelect = !isSelect;
				} else {
					// Checks every position and then takes the adapter's selection as a sorted
					// list, so the hide worker receives positions in ascending order.
					for (int i = 0; i < listData.size(); i++) {
						ChildVideoAdapter.getIsSelected().put(i, true);
						selectItems=adapter.getSelectItems();
						Collections.sort(selectItems);
						
					}
					checkNum = listData.size();
					dataChanged();
					isSelect = isSelect ? false : true;
				}
			}
		});

	hidePhoto.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(
						ShowVideoActivity.this);
				builder.setMessage(getResources().getString(R.string.photo_hide_isif_dialog_title));
				builder.setPositiveButton(getResources().getString(R.string.photo_cancel),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				// The negative button is the confirm action. It opens a non-cancelable spinner and
				// starts the worker that hides the checked videos.
				builder.setNegativeButton(getResources().getString(R.string.photo_ensure),
						new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mypDialog = new ProgressDialog(ShowVideoActivity.this);
						mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mypDialog.setCancelable(false);
						mypDialog.setTitle(
								getResources().getString(R.string.
										photo_to_load));
							if (listData.size() != 0 && listData != null) {
								mypDialog.show();
								// The worker indexes into this private copy, while listData is
								// changed only on the UI thread through runOnUiThread.
								final List<String> pending = new ArrayList<String>(listData);
								new Thread() {
									@Override
									public void run() {
										if (images == null) {
											images = setVideoList();
										}
										// j counts items already removed from pending, and each
										// removal shifts later positions down by one. With sorted
										// positions [1,3,4] in five paths, the worker takes
										// pending[1], then pending[3-1], then pending[4-2], which
										// are originally items 1, 3 and 4.
										int j = 0;
										for (int i = 0; i < selectItems.size(); i++) {
												// If an offset position falls past the end of
												// the list, the loop stops early and still sends
												// DISTAG so the UI refreshes and the progress dialog
												// is dismissed.
												if(selectItems.get(i) - j>pending.size()-1){
													mHandler.sendEmptyMessage(DISTAG);
													return;
												}
												try {
													if(pending.size() > 0 && pending != null) {
														final String path = pending.get(selectItems.get(i) - j);
														db.save(path,images);
														db.delet(path);
													    pending.remove(path);
														j++;
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																// Removes by value on the UI thread, then clears
																// every selection flag because positions after the
																// removed item no longer match their old entries.
																listData.remove(path);
																for (int k = 0; k < listData.size(); k++) {
																	ChildVideoAdapter.getIsSelected().put(
																			k, false);
																}
																checkNum --;
																adapter.notifyDataSetChanged();
															}
														});
													}
												} catch (Exception e) {
													Log.e("ShowVideoAcitivity_save delete", "" + e);
													e.printStackTrace();
												}
											}
											mHandler.sendEmptyMessage(DISTAG);
									}
								}.start();
							}
						}
			});
				CustomStyleBigDialog dialog = builder.create();
				dialog.setCancelable(false);
				// The confirm dialog appears only when at least one item is checked; otherwise the
				// press does nothing.
				if(selectItems!=null&&selectItems.size()>0){
					dialog.show();
				}
		}
	});

	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggles the tapped cell's checkbox through its view holder, records the new state
			// for that position, and adjusts checkNum up or down by one.
			ChildVideoAdapter.ViewHolder viewHolder=(ChildVideoAdapter.ViewHolder)view.getTag();
			viewHolder.mCheckBox.toggle();
			ChildVideoAdapter.getIsSelected().put(position, viewHolder.mCheckBox.isChecked());
			if(viewHolder.mCheckBox.isChecked()){
				checkNum++;
			}else{
				checkNum--;
			}
			
			  if(checkNum==0){   	
		        	hidePhoto.setText(getResources().getString(
							R.string.photo_hide_button));
		        	}else{	
		        		hidePhoto.setText(getResources().getString(
		        				R.string.photo_hide_button) + "("+ checkNum + ")");
		    }
			// Refetches and sorts the selection after every tap so selectItems always matches the
			// checkboxes in ascending order.
			selectItems=adapter.getSelectItems();
			Collections.sort(selectItems);
		}
	});
			
	}
		
		/**
		 * Refreshes the grid and sets the hide button label, e.g. checkNum 3 gives the plain label
		 * followed by "(3)", and checkNum 0 gives the plain label.
		 */
		private void dataChanged() {
			adapter.notifyDataSetChanged();
	    	if(checkNum==0){   	
        	hidePhoto.setText(getResources().getString(
					R.string.photo_hide_button));
        	}else{	
        		hidePhoto.setText(getResources().getString(
        				R.string.photo_hide_button) + "("+ checkNum + ")");
    	}	
		}
		/**
		 * 组装分组列表的数据源，因为我们扫描手机的时候将视频信息放在HashMap中
		 * 所以需要遍历HashMap 将数据组装成List
		 */
		private List<VideoInfo> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
			// An empty map yields null, not an empty list; showDataPopupWindow checks for null
			// before using the result.
			if (mGruopMap.size() == 0) {
				return null;
			}
			List<VideoInfo> list = new ArrayList<VideoInfo>();
			
			Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry = it.next();
				VideoInfo mImageBean = new VideoInfo();
				String key = entry.getKey();
				List<String> value = entry.getValue();

				mImageBean.setFolderName(key);
				mImageBean.setImageCounts(value.size());
				// Safe because getImages creates each group list with one path already in it.
				mImageBean.setTopImagePath(value.get(0)); // 获取该组的第一个文件

				list.add(mImageBean);
			}
			return list;

		}
		/**
		 * Warns and returns when external storage is not mounted. Otherwise it scans the
		 * MediaStore videos on a new thread and fills mGruopMap while holding its lock.
		 */
		private void getImages() {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, getResources().getString(
						R.string.photo_not_sd), Toast.LENGTH_SHORT).show();
				return ;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (mGruopMap) {
						String columns[] = { android.provider.MediaStore.Video.Media._ID,
						        android.provider.MediaStore.Video.Media.DATA,
						        android.provider.MediaStore.Video.Media.TITLE,
						        android.provider.MediaStore.Video.Media.MIME_TYPE,
						        android.provider.MediaStore.Video.Media.DISPLAY_NAME
					        
						    };
						Cursor mCursor = getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
					
						if (mCursor.moveToFirst()) {
							do {
								// 获取视频的路径
								String path = mCursor.getString(mCursor
										.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA));
							
								// Groups by the name of the immediate parent folder only, so two
								// folders with the same name under different parents share one
								// group.
								String parentName =new File(path).getParentFile().getName();// 第一层目录的文件夹名称
							
								// 根据父路径名将视频放入到mGruopMap中
								if (!mGruopMap.containsKey(parentName)) {
									List<String> chileList = new ArrayList<String>();
									chileList.add(path);
									mGruopMap.put(parentName, chileList);
								} else {
									mGruopMap.get(parentName).add(path);
								}
							} while (mCursor.moveToNext());
						}
					
						mCursor.close();
					}
				}
			}).start();

			
		}
		
		/********* popwindow 代码 **********/
		
		private void showWindow(View parent) {
			// Clears the old grouping and starts a fresh scan before building the popup data.
			isShow = true;
			mGruopMap.clear();
			getImages();
			
			// The list view is inflated once and reused; showDataPopupWindow wraps it in a new
			// PopupWindow on every call.
			if (popupWindow == null) {
				initPopupWindow();
			}
			
			showDataPopupWindow();
			
			// 设置允许在外点击消失
			initPopupWindowStyle(parent);
			
			// 设置每个子项点击的事件
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Looks up the tapped folder's paths, then replaces this activity with a new
					// instance showing them. The cast holds because getImages builds every group
					// as an ArrayList.
					List<String> childList = mGruopMap.get(listImageBean.get(position).getFolderName());
					ShowVideoActivity.this.finish();
					mGruopMap.clear();
					
					Intent mIntent = new Intent(ShowVideoActivity.this, 
								ShowVideoActivity.class);
					mIntent.putStringArrayListExtra("data", (ArrayList<String>) childList);
					startActivity(mIntent);
					ShowVideoActivity.this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
					
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
				}
			});

		}


		/**
		 * Dims the activity window to 0.7 alpha, lets touches outside the popup dismiss it, and
		 * shows the popup centred under parent. The x offset is windowW/2 - popupW/2. The popup is
		 * created with FILL_PARENT width (-1), so popupW becomes windowW and the offset is 0.
		 */
		private void initPopupWindowStyle(View parent) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);

			// 设置允许在外点击消失
			popupWindow.setFocusable(true);
			// 如果取消此行代码，则点击其他地方不会让窗口消失
			popupWindow.setOutsideTouchable(true);
			
			// 如果设置了popupwindow的背景，则点击其他地方会使其消失，这里设置为透明
			BitmapDrawable mBitmapDrawable = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(mBitmapDrawable);
			
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			int windowW=windowManager.getDefaultDisplay().getWidth();
			int popupW=popupWindow.getWidth() < 0 ? windowW : popupWindow.getWidth();
	         popupWindow.showAsDropDown(parent,windowW/2 - popupW / 2,0); 
	         // Undoes the dimming and clears isShow so the drop-down arrow can open the popup
	         // again.
	         popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
					isShow = false;
				}
			});
		}

		private void initPopupWindow(){
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(
					LAYOUT_INFLATER_SERVICE);
			view=mLayoutInflater.inflate(R.layout.group_list_camera_title, null);
			lv_group = (ListView) view.findViewById(R.id.group_list_camera_title_listview);
		}
		
		private void showDataPopupWindow(){
			 // showWindow runs on the main thread, so this Runnable runs at once and blocks for
			 // 400 ms; the grouping below then waits on mGruopMap until the getImages scan has
			 // filled it.
			 runOnUiThread(new Runnable() {
                 
                 @Override
                 public void run() {
                     try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                 }
             });
			synchronized (mGruopMap) {
				listImageBean = subGroupOfImage(mGruopMap);
			}
			// The list adapter is set only when at least one folder was found; otherwise the list
			// keeps whatever adapter it had.
			if(listImageBean!=null&&listImageBean.size()>0){
				groupAdapter = new VideoTitleAdapter(this, listImageBean);
				lv_group.setAdapter(groupAdapter);
			} 
			popupWindow=new PopupWindow(view,  ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			// Only the first back press is handled, not auto-repeats. It closes with the same fade
			// as the back arrow; other keys go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				ShowVideoActivity.this.finish();
				mGruopMap.clear();
				overridePendingTransition(R.anim.hold,R.anim.fade_out);
				flag = true;
			} else
				flag = super.onKeyDown(keyCode, event);
			return flag;
		}
		
		/**
		 * Queries every external MediaStore video and returns one map per row with its id, display
		 * name and file path. It returns an empty list when no video is found.
		 */
		private List<HashMap<String, String>> setVideoList() {
				String columns[] = { android.provider.MediaStore.Video.Media._ID,
				        android.provider.MediaStore.Video.Media.DATA,
				        android.provider.MediaStore.Video.Media.TITLE,
				        android.provider.MediaStore.Video.Media.MIME_TYPE,
				        android.provider.MediaStore.Video.Media.DISPLAY_NAME
				        
				    };
				Cursor cursor = getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
				
				List<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
				if(cursor.moveToFirst()) {
					do {
						HashMap<String, String> imageMap = new HashMap<String, String>();
						imageMap.put("imageID",cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media._ID)));
						imageMap.put("imageName",cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DISPLAY_NAME)));
						imageMap.put("data", cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA)));
						imageList.add(imageMap);
						Log.i("kxl", "cursor:: MIME_TYPE :" +cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.MIME_TYPE)));
						Log.i("kxl", "cursor:: DATA ：" +cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA)));
					}while(cursor.moveToNext());
				}
				cursor.close();
				return imageList;
			
		}
		

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that may still be showing, so it is not left attached to the
		// window of a destroyed activity.
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		super.onDestroy();
	}
}
