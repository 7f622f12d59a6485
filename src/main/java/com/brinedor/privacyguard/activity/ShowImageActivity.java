/*
 * Shows the image paths passed in the "data" extra as a checkable grid, lets the user select some
 * or all of them, and moves the selected ones into the secret album through SecretAlbumDAO on a
 * background thread. Selection state lives in ChildAdapter's shared position-to-boolean map,
 * mirrored by checkNum (the count shown on the hide button) and selectItems (the sorted selected
 * positions taken from the adapter). After the worker thread saves and deletes each path, it posts
 * the removal to the UI thread and finally sends message 1 to mHandler, which refreshes the grid,
 * clears the selection, dismisses the progress dialog and closes the screen if nothing is left. A
 * drop-down popup lists the device's jpeg and png folders, grouped by parent folder name, and
 * choosing one restarts this screen with that folder's paths.
 */
package com.brinedor.privacyguard.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.adapter.CameraTitleAdapter;
import com.brinedor.privacyguard.adapter.ChildAdapter;
import com.brinedor.privacyguard.model.ImageBean;
import com.brinedor.privacyguard.picturehide.SecretAlbumDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览界面
 *
 */
public class ShowImageActivity extends FullscreenNeedPasswordActivity {
	private Button btSelectall, hidePhoto;
	private List<ImageBean> listImageBean = new ArrayList<ImageBean>();
	// 分组图片集合
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	// 传入的图片路径集合
	private List<String> list;
	// 当前文件夹内的图片集合
	private List<String> listData;
	private GridView mGridView;
	private ChildAdapter adapter;
	private boolean isSelect = false;
	private int checkNum;
	private ProgressDialog mypDialog;
	/**
	 * Positions of checked grid cells in ascending order, re-read from the adapter after every tap
	 * or select-all; the hide worker depends on that ascending order.
	 */
	private List<Integer> selectItems;
	private RelativeLayout rel;
	/**
	 * Image list held by the application object, passed unchanged to every SecretAlbumDAO.save
	 * call.
	 */
	private List<HashMap<String, String>> images;

	private SecretAlbumDAO db;

	// 图片文件夹列表布局实现
	private PopupWindow popupWindow;
	private ListView lv_group;

	private View view;
	private CameraTitleAdapter groupAdapter;
	/**
	 * Message code the hide worker sends when it ends; it must equal the case handled in mHandler.
	 */
	public int DISTAG = 1;
	private WindowManager windowManager;

	/**
	 * True while the folder popup is open, so a second tap on the pull-down arrow does nothing
	 * until the dismiss listener resets it.
	 */
	private boolean isShow = false;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				adapter.notifyDataSetChanged();
				dataChanged();
				if(selectItems!=null && selectItems.size()>0)
				{
					selectItems.clear();
				}

				mypDialog.dismiss();
				// When the adapter reports no items left, the screen closes with the same fade-out
				// used by the back icon.
				if(adapter.getCount()==0){
					finish();
					mGruopMap.clear();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_system_image_activity);
		PrivacyguardApplication app=(PrivacyguardApplication) this.getApplicationContext();
		db = new SecretAlbumDAO(this);
		mGridView = (GridView) findViewById(R.id.child_grid1);
		// May be null or empty when the extra is missing, in which case adapter stays null and the
		// grid stays empty.
		list = getIntent().getStringArrayListExtra("data");
		TextView tv = (TextView) findViewById(R.id.tv_image_activitytitle1);
		ImageView imageView = (ImageView) findViewById(R.id.imageView_show_image_activity1);
		ImageView pullDown = (ImageView) findViewById(R.id.pull_down_system_activity);
		rel = (RelativeLayout) findViewById(R.id.re_show_image_activity_reid1);
		
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				mGruopMap.clear();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});

		// listData is a separate copy, so later removals never alter the list taken from the
		// intent.
		listData = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				listData.add(list.get(i));
			}
			// The title is the parent folder name of the first path; for example,
			// /sdcard/DCIM/Camera/a.jpg gives Camera.
			if (list != null && list.size() > 0) {
				String FistPath = list.get(0);
				String dirPath = new File(FistPath).getParentFile().getName();
				tv.setText(dirPath);
			}
		}

		pullDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isShow){
					showWindow(v);
				}
			}
		});
		btSelectall = (Button) findViewById(R.id.bu_recover_hide_photo2);
		hidePhoto = (Button) findViewById(R.id.browse_delete_show_image_activity1);
		if (listData != null && listData.size() > 0) {
			adapter = new ChildAdapter(this, listData, mGridView);
		}
		images=app.getImageList();
		if (adapter != null) {
			mGridView.setAdapter(adapter);
			adapter.isShow(false);
			adapter.notifyDataSetChanged();
		}

		//全选
		btSelectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second press unchecks every checked position and lowers the count for each
				// one; the first press checks every position and takes the sorted selection from
				// the adapter.
				if (isSelect) {
					for (int i = 0; i < listData.size(); i++) {

						if (ChildAdapter.getIsSelected().get(i)) {
							ChildAdapter.getIsSelected().put(i, false);
							checkNum--;
						}
					}
					//再次点击全选按钮，清空已记录的下标集合
					selectItems.clear();
					dataChanged();
					isSelect = !isSelect;
				} else {
					// 将集合中所有的项都设置为true，同时记录下选中的项
					for (int i = 0; i < listData.size(); i++) {
						ChildAdapter.getIsSelected().put(i, true);
						// selectItems is re-read on every pass, but only the last read, made after
						// every position is true, is kept.
						selectItems = adapter.getSelectItems();
						Collections.sort(selectItems);
					}
					// The count becomes the full size; with 12 images, for example, dataChanged
					// adds (12) to the button text.
					checkNum = listData.size();
					dataChanged();
					isSelect = !isSelect ? true : false;
				}
			}
		});

		//隐藏
		hidePhoto.setOnClickListener(new OnClickListener() {
			private CustomStyleBigDialog dialog;

			@Override
			public void onClick(View v) {
				CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(
						ShowImageActivity.this);
				builder.setMessage(getResources().getString(R.string.photo_hide_isif_dialog_title));
				builder.setPositiveButton(getResources().getString(R.string.photo_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.photo_ensure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The selected count is reported to analytics before the work
								// starts.
								BrinedorAnalysis.hidePicsCount(checkNum);

								dialog.dismiss();	
								//进度条
								mypDialog = new ProgressDialog(ShowImageActivity.this);
								mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								mypDialog.setCancelable(false);
								mypDialog.setTitle(getResources().getString(R.string.photo_to_load));

								if (listData.size() != 0 || listData != null) {
									mypDialog.show();
									// The worker removes items from this snapshot rather than from
									// listData, which only the UI thread edits through the posted
									// runnables.
									final List<String> pending = new ArrayList<String>(listData);
									new Thread() {
										@Override
										public void run() {
											// index counts the items already removed, and because
											// selectItems is ascending, each removal shifts later
											// positions down by one; for example, selection [2, 5]
											// reads pending[2], then pending[5 - 1].
											int index = 0;
											for (int i = 0; i < selectItems
													.size(); i++) {
												// A shifted position past the end of the snapshot
												// ends the run early, but it still sends the finish
												// message so the dialog closes.
												if ((selectItems.get(i) - index) > (pending
														.size() - 1)) {
													mHandler.sendEmptyMessage(DISTAG);										
													return;
												}
												if (pending.size() > 0
														&& pending != null) {
													// The path is read before the removal below, which
													// would make the same index name a different item.
													final String path = pending.get(selectItems.get(i)
															- index);
													// Each path is saved into the secret album with the
													// application image list, then deleted through the
													// DAO, then dropped from the snapshot, in that
													// order.
													db.save(path,images);
													db.delet(path);
													pending.remove(path);
													index++;
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															// On the UI thread the path leaves the grid data,
															// every remaining position is unchecked and the
															// count drops by one.
															listData.remove(path);
															for (int i1 = 0; i1 < listData.size(); i1++) {
																ChildAdapter.getIsSelected().put(i1, false);
															}

															checkNum--;
														}
													});
												}
											}
											// Sent once every selected position has been
											// processed, so the handler refreshes the grid and
											// dismisses the progress dialog.
											mHandler.sendEmptyMessage(DISTAG);										
										}
									}.start();
								}
							}
						});
				dialog = builder.create();
				dialog.setCancelable(false);
				// The confirmation only appears when at least one item is selected; otherwise the
				// tap does nothing.
				if(selectItems!=null&&selectItems.size()>0){
					dialog.show();
				}
			}
		});
		//点击切换选中状态
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checkbox is toggled through the tapped cell's ViewHolder, and its new state
				// is written to the shared map before the count changes.
				ChildAdapter.ViewHolder holder = (ChildAdapter.ViewHolder) view.getTag();
				holder.mCheckBox.toggle();
				ChildAdapter.getIsSelected().put(position,
						holder.mCheckBox.isChecked());
				if (holder.mCheckBox.isChecked()) {
					checkNum++;
				} else {
					checkNum--;
				}
				if (checkNum == 0) {
					hidePhoto.setText(getResources().getString(R.string.photo_hide_button));
				} else {
					hidePhoto.setText(getResources().getString(R.string.photo_hide_button)+"(" + checkNum + ")");
				}
				selectItems = adapter.getSelectItems();
				Collections.sort(selectItems);
			}
		});
	}

	/**
	 * Refreshes the grid and rewrites the hide button label from checkNum: the plain text at 0,
	 * otherwise the text followed by the count in brackets, for example (3).
	 */
	private void dataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (checkNum == 0) {
			hidePhoto.setText(getResources().getString(R.string.photo_hide_button));
		} else {
			hidePhoto.setText(getResources().getString(R.string.photo_hide_button)+"(" + checkNum + ")");
		}
	}

	/**
	 * 组装文件夹列表的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 所以需要遍历HashMap将数据组装成List
	 */
	private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap){
		// Returns null for an empty map; otherwise each folder becomes one bean whose cover is its
		// first path, in HashMap iteration order, and getImages creates every list with one path
		// already in it.
		if(mGruopMap.size() == 0){
			return null;
		}
		List<ImageBean> list = new ArrayList<ImageBean>();

		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, List<String>> entry = it.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			mImageBean.setTopImagePath(value.get(0));
			list.add(mImageBean);
		}
		return list;

	}
	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 按父文件夹名将图片分组
	 */
	private void getImages(){
		// Without mounted external storage a toast is shown and no scan starts, so mGruopMap stays
		// empty.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, getResources().getString(R.string.photo_not_sd), Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The map is locked for the whole scan, and showDataPopupWindow reads it under the
				// same lock.
				synchronized (mGruopMap) {
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = ShowImageActivity.this.getContentResolver();

					//只查询jpeg和png的图片
					Cursor mCursor = mContentResolver.query(mImageUri,null,MediaStore.Images.Media.MIME_TYPE + "=? or "+MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[]{"image/jpeg","image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

					// Each row's file path is filed under its parent folder's name, so folders
					// with the same name in different places share one entry.
					while(mCursor.moveToNext()){
						//获取图片的路径
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						//获取该图片的父路径名                      
						String parentName = new File(path).getParentFile().getName();

						//根据父路径名将图片放入到mGruopMap中
						if(!mGruopMap.containsKey(parentName)){
							List<String> chileList = new ArrayList<String>();
							chileList.add(path);
							mGruopMap.put(parentName, chileList);
						}else{
							mGruopMap.get(parentName).add(path);
						}
					}

					mCursor.close();
				}
			}
		}).start();
	}

	private void showWindow(View view){

		// The map is cleared and a fresh scan is started every time the popup opens, while the
		// inflated list view is created once and reused.
		isShow = true;
		mGruopMap.clear();
		getImages();
		if(popupWindow == null){
			initPopupWindow();
		}
		showDataPopupWindow();

		initPopupWindowStyle(view);

		//每个文件夹条目的点击事件
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				List<String> childList = new ArrayList<String>();
				// If the lookup throws, the exception is only printed and childList stays the
				// empty list created above.
				try {
					//通过Hashmap根据文件名获取到子列表
					childList = mGruopMap.get(listImageBean.get(position).getFolderName());
				} catch (Exception e) {
					e.printStackTrace();
				}

              // Choosing a folder finishes this screen and starts a new instance with that
              // folder's paths in the data extra.
              ShowImageActivity.this.finish();
              mGruopMap.clear();
            
              Intent mIntent=new Intent(ShowImageActivity.this,ShowImageActivity.class);
              mIntent.putStringArrayListExtra("data",(ArrayList<String>) childList);
              startActivity(mIntent);
              overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
	}

	private void initPopupWindowStyle(View view) {

		// The activity window is dimmed to 0.7 alpha while the popup shows, and the dismiss
		// listener restores 1 and clears isShow.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		//设置背景透明度
		params.alpha = 0.7f; 
		getWindow().setAttributes(params); 

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, together with focus and outside touch, lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		int windowW = windowManager.getDefaultDisplay().getWidth();
		// A negative width (MATCH_PARENT is -1) counts as the full screen width, which gives xPos
		// 0; a 400 px popup on a 1080 px screen would give 540 - 200 = 340.
		int popupW = popupWindow.getWidth() < 0 ? windowW : popupWindow.getWidth();
		int xPos = windowW / 2 - popupW / 2;

		popupWindow.showAsDropDown((View)view.getParent(), xPos, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				//透明度改为1F
				  WindowManager.LayoutParams params = getWindow().getAttributes();  
				  params.alpha = 1f;  
				  getWindow().setAttributes(params);  
				isShow = false;
			}
		});
	}
	private void initPopupWindow(){

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = mLayoutInflater.inflate(R.layout.group_list_camera_title, null);
		lv_group = (ListView) view.findViewById(R.id.group_list_camera_title_listview);

	}


	/**
	 * 为PopupWindow填充数据，在这里进行文件夹列表的数据初始化
	 */
	private void showDataPopupWindow(){

		// showWindow runs on the UI thread, so runOnUiThread runs this sleep at once, pausing 200
		// ms before the map is read.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		// If the scan thread holds the lock, this waits until the scan has filled the map; an
		// empty map makes listImageBean null.
		synchronized (mGruopMap) {
			listImageBean = subGroupOfImage(mGruopMap);
		}
		// With no folders, the list view keeps whatever adapter it had before.
		if(listImageBean!=null&&listImageBean.size()>0){
			groupAdapter = new CameraTitleAdapter(this, listImageBean);

			lv_group.setAdapter(groupAdapter);
		}

		// A new PopupWindow wraps the shared view on each call, so initPopupWindowStyle must run
		// afterwards to configure and show it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isok=true;
		// A first back press (no repeat) closes the screen with the same fade-out as the back icon
		// and reports the key as handled; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			mGruopMap.clear();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
			isok=true;

		}else{
			isok=super.onKeyDown(keyCode, event);
		}
		return isok;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog if the screen is destroyed while it may still be showing.
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		super.onDestroy();
	}
}
