/*
 * Lists every stored intruder record, grouped under its intruderLongTime string. The handler
 * rebuilds two parallel lists: intruderLongTimes holds the distinct time strings, and listModels
 * holds one group of records per string at the same position. The adapter reads both lists.
 * onCreate must run the INIT path first, because it creates the adapter that the RESET path, the
 * clean button and the clear dialog all use. Tapping a cell turns its group and cell position into
 * one flat index and opens IntruderDetailActivity with it. Clearing deletes every photo file,
 * empties the manager's list and leaves the screen.
 */
package com.brinedor.privacyguard.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.intruder.view.IntruderListAdapter;
import com.brinedor.locker.theme.ThemeFileUtils;
import com.brinedor.privacyguard.PrivacyguardApplication;

import java.util.ArrayList;

public class IntruderListActivity extends FullscreenActivity {

	private ListView listView;
	private IntruderListAdapter adapter;
	/**
	 * One inner list per entry of intruderLongTimes, kept at the same position.
	 */
	private ArrayList<ArrayList<IntruderModel>> listModels;
	private ArrayList<String> intruderLongTimes;
	private CustomStyleBigDialog dialog = null;
	
	private ImageView imgBack;
	private ImageView imgClean;
	
	/**
	 * Message codes for the handler. INIT builds the list view, and RESET refreshes the adapter
	 * that INIT created.
	 */
	private int INIT_INTURDER_DATA = 101;
	private int RESERT_INTURDER_DATA = 102;
	
	/**
	 * Read from the Constants.Is_From_Show extra. When true, the detail screen opens with
	 * FLAG_ACTIVITY_CLEAR_TASK.
	 */
	private boolean isFromShow;
	
	/**
	 * Created during construction, so it is bound to the UI thread's looper. The helper threads
	 * only post messages, and all loading and view work runs here on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == INIT_INTURDER_DATA) {
				ArrayList<IntruderModel> items = IntruderManager.instance().getAllIntruderModel();
				initIntruderTimes(items);
				initIntruderModelDataList(items);
				initListView();
			}
			// Refills the existing lists and notifies the adapter instead of creating a new one.
			// If nothing remains, it leaves the screen.
			if(msg.what == RESERT_INTURDER_DATA) {
				ArrayList<IntruderModel> items = IntruderManager.instance().getAllIntruderModel();
				initIntruderTimes(items);
				initIntruderModelDataList(items);
				adapter.notifyDataSetChanged();
				if(adapter.getCount() == 0) {
					onBackPressed();
				}
			}
		};
	};
	/**
	 * Lets other screens reach the live instance. onDestroy clears it.
	 */
	public static IntruderListActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_list);
		instance = this;
        isFromShow = this.getIntent().getBooleanExtra(Constants.Is_From_Show, false);
		//初始化数据
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = INIT_INTURDER_DATA;
				handler.sendMessage(msg);
			}
		}).start();
		
		//初始化返回键
		initImgBack();
		//初始化清除键
		initImgClean();
	}
	
	/**
	 * Coming back, for example from the detail screen, reloads from the manager so that records
	 * removed elsewhere disappear.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		//重新初始化数据
		new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = RESERT_INTURDER_DATA;
						handler.sendMessage(msg);
					}
				}).start();
	}
	
	private void initImgBack() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	private void initImgClean() {
		imgClean = (ImageView) findViewById(R.id.img_clean);
		imgClean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter.getCount() > 0) {
					createDialog();
				} else {
					Toast.makeText(IntruderListActivity.this, getResources().getString(R.string.no_intruder_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new IntruderListAdapter(this, intruderLongTimes, listModels);
		listView.setAdapter(adapter);
		adapter.setListener(new IntruderListAdapter.customIntruderListClickedListener() {
			
			@Override
			public void isOnclick(int listIndex,int gridIndex) {
				setClickedIndex(listIndex, gridIndex);
			}
		});
	}
	
	/**
	 * Adds the sizes of all groups before listIndex, then adds gridIndex. For example, with group
	 * sizes [2, 3, 1], listIndex 2 and gridIndex 0 give 2 + 3 + 0 = 5. This equals a position in
	 * the manager's list only when records that share a time string sit next to each other there.
	 */
	private void setClickedIndex(int listIndex, int gridIndex) {
		int index = 0;
		for(int i = 0; i < listIndex; i++) {
			index = index + listModels.get(i).size();
		}
		index = index + gridIndex;
		//按下进入新界面
		Intent intent = new Intent(this, IntruderDetailActivity.class);
		intent.putExtra("index", index);
		if(isFromShow) {
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}
	
	/**
	 * Keeps each distinct time string once, in order of first appearance. For example, [A, A, B,
	 * A] gives [A, B]. The list object is cleared and reused rather than replaced.
	 */
	private void initIntruderTimes(ArrayList<IntruderModel> items) {
		if(intruderLongTimes != null) {
			intruderLongTimes.clear();
		} else {
			intruderLongTimes = new ArrayList<String>();
		}
		for(int i = 0; i < items.size(); i++) {
			String intruderTime = items.get(i).intruderLongTime;
			if(!intruderLongTimes.contains(intruderTime)) {
				intruderLongTimes.add(intruderTime);
			}
		}
	}
	
	/**
	 * Must run after initIntruderTimes, because it makes one empty group per time string and then
	 * puts each record into the group at its string's position. The same list object given to the
	 * adapter's constructor is refilled in place.
	 */
	private void initIntruderModelDataList(ArrayList<IntruderModel> items) {
		if(listModels != null) {
			listModels.clear();
		} else {
			listModels = new ArrayList<ArrayList<IntruderModel>>();
		}
		for(int i = 0; i < intruderLongTimes.size(); i++) {
			ArrayList<IntruderModel> models = new ArrayList<IntruderModel>();
			listModels.add(models);
		}
		for(int i = 0; i < items.size(); i++) {
			int index = getIndexByIntruderModel(items.get(i));
			if(index >= 0)
			listModels.get(index).add(items.get(i));
		}
	}
	
	/**
	 * Linear search that returns the first position whose string equals the record's time, or -1
	 * if none does.
	 */
	private int getIndexByIntruderModel(IntruderModel item) {
		int index = -1;
		for(int i = 0; i < intruderLongTimes.size(); i++) {
			if(intruderLongTimes.get(i).equals(item.intruderLongTime)) {
				index = i;
				return index;
			}
		}
		return index;
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must pick one button. The positive button only
	 * dismisses. The negative button, labelled confirm, does the deletion.
	 */
	private void createDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(IntruderListActivity.this);
		builder.setMessage(getResources().getString(R.string.clear_all_intruders_photo));
		builder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				//删除图片文件
				ArrayList<IntruderModel> items = IntruderManager.instance().getAllIntruderModel();
				// Deletes each record's photo file before the records themselves are dropped.
				if(items != null && items.size() > 0) {
					for(int i = 0; i < items.size(); i++) {
						ThemeFileUtils.deleteBitmapByFilePath(items.get(i).photoFilePath);
					}
				}
				listModels.clear();
				//从内存中删除图片对应的model
				items = new ArrayList<IntruderModel>();
				// Hands the manager an empty list and then rebuilds the grouping from it. The
				// count becomes 0, so the screen closes.
				IntruderManager.instance().setIntruderModels(items);
				//初始化数据
				initIntruderTimes(items);
				initIntruderModelDataList(items);
				adapter.notifyDataSetChanged();
				if(adapter.getCount() == 0) {
					onBackPressed();
				}
			}
		});
		dialog = builder.create();
        dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points to this activity, so destroying an older instance does
		// not erase a newer one.
		if(instance == this) {
			instance = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// When the app has left the foreground, it marks the application inactive and closes both
		// this screen and the intruder show screen. Any exception from that second call, such as a
		// null instance, is swallowed.
		if(!isAppOnForeground()) {
		    PrivacyguardApplication.isActive = false;
			finish();
			try{
			    IntruderShowActivity.instance.finish();
			}catch(Exception e){
			    
			}
		}
	}
	
}
