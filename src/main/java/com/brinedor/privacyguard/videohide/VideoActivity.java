/*
 * Shows a swipeable pager of hidden videos and lets the user delete or recover the one on screen.
 * The `listData` extra gives the item keys, and for each key the DAO supplies a path and a display
 * name, kept in lists parallel to `arrList`. Delete and recover each ask for confirmation, then
 * show a spinner and run the DAO work on a background thread. The thread posts the index and an
 * outcome flag to `mHandler`, which trims the three lists together on the UI thread and refreshes
 * the adapter. Every exit returns result code 200 with the remaining `arrList`.
 */
package com.brinedor.privacyguard.videohide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.brinedor.privacyguard.videohide.utils.SecretAlbumVideoDAO;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	
	private TextView titleName;
	private Button buBrowseDelete,buRecoverHidePhoto;
	
	private  ViewPagerVideoAdapter adapter;
	private  ArrayList<String> arrList;
	ArrayList<String> stringPath=null;
	/**
	 * Recover target for each entry of `arrList`, at the same index; the recover thread copies to
	 * it.
	 */
	private List<String> listNewPath;
	/**
	 * Title text for each entry of `arrList`, at the same index.
	 */
	private List<String> listNewName;
	private ProgressDialog mypDialog;
	private SecretAlbumVideoDAO db;
	private int currentItem;
	int data=0;
	private ImageView imageViewVideo;
	/**
	 * True until the first `onPageScrolled` call, which then forces the video icon visible.
	 */
	private boolean isif=true;
	/**
	 * Static, so it holds the last page index reported by `onPageScrolled` across instances.
	 */
	public static int isIfCurrentId;
	/**
	 * Static list size last seen by the scroll listener, used to spot that an item was removed
	 * since the previous scroll.
	 */
	static int countList=0;
	
	public int getIsIfCurrentId() {
		return isIfCurrentId;
	}

	public void setIsIfCurrentId(int isIfCurrentId) {
		VideoActivity.isIfCurrentId = isIfCurrentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_message);
		initData();
	}

	private void initData() {
		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		listNewPath=new ArrayList<String>();
		listNewName=new ArrayList<String>();
		
		db=new SecretAlbumVideoDAO(VideoActivity.this);
		arrList=new ArrayList<String>();
		currentItem=getIntent().getIntExtra("currentItem", 0);
		// The `listData` extra must be present, because `addAll` on a missing list throws.
		arrList.addAll(getIntent().getStringArrayListExtra("listData"));
		countList=arrList.size();
		// One lookup per key, so index i means the same item in all three lists.
		for (int i = 0; i < arrList.size(); i++) {
			listNewPath.add(db.queryOrPath(arrList.get(i)));
			listNewName.add(db.queryNewName(arrList.get(i)));
		}
		ImageView new_name=(ImageView) this.findViewById(R.id.image_view_activity_main);
		imageViewVideo=(ImageView) findViewById(R.id.activity_image_view_video);
		// Closes the screen and hands the caller the keys still left, so it can refresh its own
		// view.
		new_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putStringArrayListExtra("arrList", arrList);
				setResult(200, mIntent);
				finish();
				overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
			}
		});
		titleName=(TextView) this.findViewById(R.id.tv_activity_image_title);
		buRecoverHidePhoto=(Button) this.findViewById(R.id.bu_recover_hide_photo);
		buBrowseDelete=(Button) this.findViewById(R.id.browse_delete);
		buBrowseDelete.setOnClickListener(this);
		buRecoverHidePhoto.setOnClickListener(this);
		adapter=new ViewPagerVideoAdapter(arrList,VideoActivity.this);
		viewPager.setAdapter(adapter);
		// Keeps one page on each side of the current page built.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(currentItem);
		imageViewVideo.setVisibility(View.VISIBLE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.e("kxl", "onPageSelected");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Reads `listNewName` at `arg0`, the page being scrolled from, so the title
				// follows the swipe.
				titleName.setText(listNewName.get(arg0));
				 setIsIfCurrentId(arg0);
				 Log.e("kxl", "onPageScrolled");
				 if (isif) {
					 imageViewVideo.setVisibility(View.VISIBLE);
					 isif=false;
				 }else {
					// For example, after a delete `arrList` drops from 3 to 2 while `countList` is
					// still 3, so the icon is shown and `countList` becomes 2. The next scroll
					// finds equal sizes and hides the icon.
					if (arrList.size()!=countList) {
						imageViewVideo.setVisibility(View.VISIBLE);
						countList=arrList.size();
					}else{
						imageViewVideo.setVisibility(View.GONE);
					}
				 }
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Any change of scroll state brings the icon back.
				imageViewVideo.setVisibility(View.VISIBLE); 
				Log.e("kxl", "onPageScrollStateChanged");
				
			}
		});
		// The initial title needs at least one item, since `get` on an empty list throws.
		titleName.setText(listNewName.get(viewPager.getCurrentItem()));
	}
    @Override
    public void onClick(View v) { 
		int id = v.getId();
		switch (id) {
		case R.id.browse_delete:// 删除
				try {
					this.removeButton();// 对话框
				} catch (Exception e) {
					Log.e("VideoAcitivity_delete", e+"");
				}
			break;
		case R.id.bu_recover_hide_photo:// 恢复
					try {
						this.renewButton();// 对话框
					} catch (Exception e) {
						Log.e("VideoAcitivity_recover",e+"");
						e.printStackTrace();
					}
			break;
		}
    }
	/**
	 * Asks before deleting. The positive button carries the cancel text and only dismisses, while
	 * the negative button carries the confirm text and runs the delete. The dialog cannot be
	 * dismissed any other way.
	 */
	private void removeButton() {
		CustomStyleBigDialog.Builder builder = new com.brinedor.applock.views.CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.is_delete_video_hide));
		builder.setMessageGravity(Gravity.CENTER_VERTICAL);
		builder.setPositiveButton(getResources().getString(R.string.photo_cancel), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.photo_ensure), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dataPictureDelete(dialog);
					}
				});
		com.brinedor.applock.views.CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		
	}
	/**
	 * Message codes that the handler's cases 1 and 2 match.
	 */
	private int DELETESQL=1,SAVESQL=2;
	private void dataPictureDelete(DialogInterface dialog) {
		dialog.dismiss();
		this.setDialogProgress();
		// The index is read on the UI thread when the deletion is confirmed.
		final int currentId=viewPager.getCurrentItem();
		// DAO calls run off the UI thread. Lists and views are touched only after the message
		// reaches `mHandler`.
		new Thread(){
			public void run() {
				boolean removed=false;
				try {
					db.deletOriSql(arrList.get(currentId));
					// Once the record is gone the item leaves the lists, even if the file delete throws.
					removed=true;
					db.deletOriFile(arrList.get(currentId));
				} catch (Exception e) {
					Log.e("VideoActivity_delete", e+"");
					e.printStackTrace();
				}
				// Here `arg1` is the deleted index and `arg2` is 1 when the item should leave the
				// lists.
				mHandler.obtainMessage(DELETESQL, currentId, removed ? 1 : 0).sendToTarget();
			};
		}.start();
	}
	/**
	 * Blocking spinner, shown before either worker starts and dismissed by `mHandler`.
	 */
	private void setDialogProgress() {
		mypDialog=new ProgressDialog(VideoActivity.this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setCancelable(false);
		mypDialog.setTitle(getResources().getString(R.string.photo_to_load));
		mypDialog.show();
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both messages carry the index and whether the item left the database. All three
			// lists are removed at the same index so they stay parallel.
			if (msg.arg2==1) {
				arrList.remove(msg.arg1);
				listNewPath.remove(msg.arg1);
				listNewName.remove(msg.arg1);
			}
			// Both outcomes are handled the same way. When the last item is gone, the screen
			// closes and sets the `ImageActivity` flag so the caller can tell the album was
			// emptied here.
			switch (msg.what) {
			case 1:
				mypDialog.dismiss();
				adapter.notifyDataSetChanged();
				if (adapter.getCount()==0) {
					Intent mIntent = new Intent();
					mIntent.putStringArrayListExtra("arrList", arrList);
					Bundle bundle = new Bundle();
					bundle.putBoolean("ImageActivity", true);
					mIntent.putExtras(bundle);
					setResult(200, mIntent);
					finish();
					overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
				}
				break;
            case 2:
            	mypDialog.dismiss();
				adapter.notifyDataSetChanged();
            	if (adapter.getCount()==0) {
            		Intent mIntent = new Intent();
    				mIntent.putStringArrayListExtra("arrList", arrList);
    				Bundle bundle = new Bundle();
    				bundle.putBoolean("ImageActivity", true);
    				mIntent.putExtras(bundle);
    				setResult(200, mIntent);
    				finish();
    				overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
            	}
				
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Same confirmation layout as `removeButton`, but confirming runs the recover.
	 */
	private void renewButton() {
		CustomStyleBigDialog.Builder builder = new com.brinedor.applock.views.CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.is_video_hide));
		builder.setMessageGravity(Gravity.CENTER_VERTICAL);
		builder.setPositiveButton(getResources().getString(R.string.photo_cancel), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.photo_ensure), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dataPictureRenew(dialog);
					}
				});
		com.brinedor.applock.views.CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		
	}
	private void dataPictureRenew(DialogInterface dialog) {
		dialog.dismiss();
		this.setDialogProgress();
		final int currentId=viewPager.getCurrentItem();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean removed=false;
				try {
					// The copy runs first, so the record and file are removed only after it
					// returns. Because `removed` is set only after all three calls succeed, a
					// failure at any step keeps the item in the lists.
					db.copyPicture(arrList.get(currentId), listNewPath.get(currentId));
					db.deletOriSql(arrList.get(currentId));
					db.deletOriFile(arrList.get(currentId));
					removed=true;
				} catch (Exception e) {
					Log.e("VideoActivity_delete", e+"");
					e.printStackTrace();
				}
				mHandler.obtainMessage(SAVESQL, currentId, removed ? 1 : 0).sendToTarget();
			}
		}).start();
	}
	/**
	 * Rebuilds the pages when the user comes back, for example from the player, and shows the
	 * video icon again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		 adapter.notifyDataSetChanged();
		 imageViewVideo.setVisibility(View.VISIBLE);
	}
	/**
	 * Reacts only to the first press, not to auto-repeat from a held key. The back key returns the
	 * same result as the back icon and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent mIntent = new Intent();
			mIntent.putStringArrayListExtra("arrList", arrList);
			setResult(200, mIntent);
			finish();
			overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}
		
	

	@Override
	protected void onDestroy() {
		// Null until a delete or recover has run.
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		super.onDestroy();
	}
}
