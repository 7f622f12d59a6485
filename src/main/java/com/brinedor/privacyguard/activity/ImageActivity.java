/*
 * Full-screen pager for browsing hidden photos, where the user can delete one or copy it back out.
 * The caller passes stored paths and a start index. For each path, SecretAlbumDAO supplies a
 * second path and a display name, held in listNewPath and listNewName in the same order as
 * arrList. Delete and recover each confirm in a dialog, do the file and database work on a
 * background thread, then drop that index from all three lists on the UI thread and message
 * mHandler, which closes the screen once no pages remain. Every exit returns result code 200 with
 * the current arrList.
 */
package com.brinedor.privacyguard.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.adapter.ViewPagerAdapter;
import com.brinedor.privacyguard.picturehide.SecretAlbumDAO;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends FullscreenNeedPasswordActivity implements
android.view.View.OnClickListener {
	private ViewPager viewPager;
	ArrayList<String> stringPath = null;

	/**
	 * queryOrPath results, index-aligned with arrList; the recover path reads its copy target from
	 * here.
	 */
	private List<String> listNewPath;
	
	private TextView titleName;
	private Button buRecoverHidePhoto;
	private Button buBrowseDelete;
	private SecretAlbumDAO db;
	/**
	 * Display names, index-aligned with arrList, used for the title bar.
	 */
	private List<String> listNewName;
	private ArrayList<String> arrList;

	/**
	 * Page to open first, from the "currentItem" extra; it defaults to 0 when absent.
	 */
	private int currentItem;
	private ViewPagerAdapter adapter;
	int data = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_message);
		initData();
	}

	private void initData() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		listNewPath = new ArrayList<String>();
		listNewName = new ArrayList<String>();
		db = new SecretAlbumDAO(this);
		arrList = new ArrayList<String>();
		currentItem = getIntent().getIntExtra("currentItem", 0);
		// getStringArrayListExtra returns null when "listData" is missing, and addAll(null)
		// throws, so callers must supply the extra.
		arrList.addAll(getIntent().getStringArrayListExtra("listData"));
		
		// One query pair per entry keeps listNewPath and listNewName the same length and order as
		// arrList.
		for(int i = 0 ; i<arrList.size() ; i++){
			listNewPath.add(db.queryOrPath(arrList.get(i)));
			listNewName.add(db.queryNewName(arrList.get(i)));
		}

		ImageView new_name = (ImageView) findViewById(R.id.image_view_activity_main);
		new_name.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.putStringArrayListExtra("arrList",arrList);
				// Same result as the back key: code 200 with arrList, so the caller can see which
				// entries remain.
				setResult(200, mIntent);
				finish();
				overridePendingTransition(R.anim.photo_hide_recover_out,R.anim.photo_hide_recover_in);
			}
		});

		titleName = (TextView) findViewById(R.id.tv_activity_image_title);
		buRecoverHidePhoto = (Button) findViewById(R.id.bu_recover_hide_photo);
		buBrowseDelete = (Button) findViewById(R.id.browse_delete);
		ImageView video=(ImageView)findViewById(R.id.activity_image_view_video);

		video.setVisibility(View.GONE);
		buBrowseDelete.setOnClickListener(this);
		buRecoverHidePhoto.setOnClickListener(this);

		adapter = new ViewPagerAdapter(arrList, this,getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		
		
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(currentItem);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// During a swipe, arg0 is the leftmost visible page, so the title can change
				// before the swipe settles.
				titleName.setText(listNewName.get(arg0));
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Sets the initial title, since no scroll event fires before the first swipe.
		titleName.setText(listNewName.get(viewPager.getCurrentItem()));
	}

	public void onClick(View v) {

		// The try blocks cover only building and showing the dialog; the file work runs later in
		// the dialog callbacks and catches its own errors.
		switch (v.getId()) {
		case R.id.browse_delete:
			try {
				removeButton();
			} catch (Exception e) {
				Log.e("ImageAcitivity_delete", e + "");
			}
			break;
		case R.id.bu_recover_hide_photo:
			try {
				renewButton();
			} catch (Exception e) {
				Log.e("ImageAcitivity_recover", e + "");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes sent by the worker threads; 1 and 2 match the case labels in mHandler.
	 */
	private int DELETESQL=1;
	private int SAVESQL=2;
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// Both cases act alike: the screen closes only once the adapter reports no pages
				// left.
				if(adapter.getCount()==0){
					Intent mIntent = new Intent();
					mIntent.putStringArrayListExtra("arrList",arrList);
					Bundle bundle=new Bundle();
					// The "ImageActivity" flag is added only on this exit, when the last photo has
					// been removed.
					bundle.putBoolean("ImageActivity", true);
					mIntent.putExtras(bundle);
					setResult(200, mIntent);
					finish();
					overridePendingTransition(R.anim.photo_hide_recover_out,
							R.anim.photo_hide_recover_in);
				}
				break;
			case 2:
				if(adapter.getCount()==0){
					Intent mIntent = new Intent();
					mIntent.putStringArrayListExtra("arrList",arrList);
					Bundle bundle=new Bundle();
					bundle.putBoolean("ImageActivity", true);
					mIntent.putExtras(bundle);
					setResult(200, mIntent);
					finish();
					overridePendingTransition(R.anim.photo_hide_recover_out,
							R.anim.photo_hide_recover_in);
				}
				break;
			}
		};
	};
	private void removeButton() {

		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(
				this);
		builder.setMessage(getResources().getString(
				R.string.is_delete_photo_hide));
		builder.setMessageGravity(Gravity.CENTER_VERTICAL);
		// The positive button carries the cancel text and the negative button carries the confirm
		// text, so the button labels, not their roles, decide the action.
		builder.setPositiveButton(
				getResources().getString(R.string.photo_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.photo_ensure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BrinedorAnalysis.logHidePicsDeleteClicked();
						dataPictureDelete(dialog);
					}
				});
		CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	private void dataPictureDelete(final DialogInterface dialog) {
		dialog.dismiss();
		// Index and path are read on the UI thread before the worker starts, so the worker acts on
		// the page shown when the user confirmed.
		final int currentId=viewPager.getCurrentItem();
		final String currentPath=arrList.get(currentId);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// Runs off the UI thread. The database row is deleted before the file, then
					// the same index is dropped from all three lists on the UI thread.
					db.deletOriSql(currentPath);
					db.deletOriFile(currentPath);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// currentId is an int, so these calls remove by position rather than
							// by value, keeping the three lists aligned.
							arrList.remove(currentId);
							listNewPath.remove(currentId);
							listNewName.remove(currentId);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					Log.e("ImageActivity_delete", e + "");
					e.printStackTrace();
				}
				// Sent even if the delete threw. It is posted after the runOnUiThread work to the
				// same main queue, so the lists have already shrunk when mHandler checks the
				// count.
				mHandler.sendEmptyMessage(DELETESQL);
			}

		}).start();
		
	}

	private void renewButton() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(
				this);
		builder.setMessage(getResources().getString(R.string.is_photo_hide));
		builder.setMessageGravity(Gravity.CENTER_VERTICAL);
		builder.setPositiveButton(
				getResources().getString(R.string.photo_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.photo_ensure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BrinedorAnalysis.logHidePicsUnhideClicked();
						dataPictureRenew(dialog);
					}
				});
		CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	private void dataPictureRenew(final DialogInterface dialog) {
		dialog.dismiss();
		final int currentId=viewPager.getCurrentItem();
		final String currentPath=arrList.get(currentId);
		// The copy target comes from listNewPath at the same index as the hidden path.
		final String currentNewPath=listNewPath.get(currentId);
		
		new Thread(new Runnable() {
			public void run() {
				try {
					
					// The copy comes first, so the hidden file and its row are deleted only if the
					// copy returns without throwing; a throw also skips the list removal.
					db.copyPicture(currentPath,
							currentNewPath);

					db.deletOriSql(currentPath);
					db.deletOriFile(currentPath);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							arrList.remove(currentId);
							listNewPath.remove(currentId);
							listNewName.remove(currentId);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					Log.e("ImageActivity_save", e + "");
					e.printStackTrace();
				}
				// Sent after the UI removal is queued, so a successful recover of the last photo
				// closes the screen.
				mHandler.sendEmptyMessage(SAVESQL);
			}

		}).start();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the pages when the user comes back to this screen.
		adapter.notifyDataSetChanged();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, and it returns the same code 200 result as the top
		// image; held-key repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
			mIntent.putStringArrayListExtra("arrList",arrList);
			setResult(200, mIntent);
			finish();
			overridePendingTransition(R.anim.photo_hide_recover_out,
					R.anim.photo_hide_recover_in);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
