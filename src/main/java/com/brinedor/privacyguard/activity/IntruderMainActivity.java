/*
 * Runs the intruder-capture screen behind a password. It previews the first three stored records
 * in three fixed views and shows a "more" button when there are more than three, which opens
 * IntruderListActivity. It also edits two preferences: the wrong-attempt count CODE_ENTRY, whose
 * range the add and subtract buttons keep between 1 and 5 by enabling and disabling themselves,
 * and the SwitchTakePhoto toggle. The field items holds the shared state. onCreate, onRestart and
 * the clear dialog refresh it through initIntruderData, and that call must come before
 * initNoIntruderLayout and initBtnMore, which read its size. The count and the toggle are read
 * back from preferences on each click, so the stored values stay the only source of truth.
 */
package com.brinedor.privacyguard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.intruder.view.CustomIntruderView;
import com.brinedor.locker.theme.ThemeFileUtils;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;

public class IntruderMainActivity extends FullscreenNeedPasswordActivity {

	private ImageView imgBack;
	
	private ImageView imgClean;
	private ImageView switchTakePhoto;
	
	private TextView tvTakePhoto;
	
	private Button btnMore; 
	
	private Button btnAdd;
	private Button btnSub;
	
	private TextView tvWrongTime;
	private TextView tvSetTime;
	
	private LinearLayout linIntruderLayout;
	
	private RelativeLayout noIntruderLayout;
	
	/**
	 * The three preview views, in on-screen order. Position i shows items.get(i).
	 */
	private ArrayList<CustomIntruderView> intruderViews;
	/**
	 * Records loaded from IntruderManager. It is filled in place after the first load.
	 */
	private ArrayList<IntruderModel> items;
	
	private CustomStyleBigDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_main);
		
		//初始化controller
		initView();
		
		//初始化返回按键
		initImgBack();
		//初始化照片显示键
		initIntruderData();
		//初始化检测入侵者操作(点击)键
		initIntruderClicked();
		//初始化无入侵者布局
		initNoIntruderLayout();
		//初始化更多按钮(显示或隐藏)
		initBtnMore();
		//初始化更多按钮被点击操作
		initBtnMoreClicked();
		//获取密码输入次数
		int codeEntry = SharedPreferencesUitl.getUserDefaultInteger(Constants.CODE_ENTRY, Constants.INIT_CODE_ENTRY);
		//初始化加号减号按钮（可用或不可用）
        initBtnAddAndSub(codeEntry);
        //初始化密码错误次数显示
		initSetCodeEntry(codeEntry);
		
		//初始化加号被点击操作
		initBtnAddClicked();
		//初始化减号被点击操作
		initBtnSubClicked();
		//初始化拍照开启或关闭
		initSwitchTakePhoto();
		//初始化拍照被点击操作
		initSwitchTakePhotoClicked();
		//初始化清除被点击操作
		initImgCleanClicked();
		
	}
	
	/**
	 * Only the record-dependent parts are refreshed on return, because the list screen or detail
	 * screen may have changed the records. The count and the toggle are set up once in onCreate.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		//初始化照片显示键
		initIntruderData();
		//初始化无入侵者布局
		initNoIntruderLayout();
		//初始化更多按钮(显示或隐藏)
		initBtnMore();
	}
	
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgClean = (ImageView) findViewById(R.id.img_clean);
		
		tvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
		switchTakePhoto = (ImageView) findViewById(R.id.switch_take_photo);
		
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnSub = (Button) findViewById(R.id.btn_sub);
		tvWrongTime = (TextView) findViewById(R.id.wrong_password_times);
		tvSetTime = (TextView) findViewById(R.id.tv_set_time);
		linIntruderLayout = (LinearLayout) findViewById(R.id.lin_intruder_layout);
		
		noIntruderLayout = (RelativeLayout) findViewById(R.id.no_intruder_layout);
		
		btnMore = (Button) findViewById(R.id.btn_more);
		
		intruderViews = new ArrayList<CustomIntruderView>();
		intruderViews.add((CustomIntruderView) findViewById(R.id.one_intruder_view));
		intruderViews.add((CustomIntruderView) findViewById(R.id.two_intruder_view));
		intruderViews.add((CustomIntruderView) findViewById(R.id.three_intruder_view));
	}
	
	/**
	 * With no records, it shows the empty-state layout below the intruder panel. The post delays
	 * the sizing until after layout, when linIntruderLayout has a real height. The top margin
	 * becomes that height plus 52dp, and the height becomes the screen height minus that margin,
	 * so the layout fills the rest of the screen. The parent must use FrameLayout params for the
	 * cast to work.
	 */
	private void initNoIntruderLayout() {
		if(items.size() > 0) {
			noIntruderLayout.setVisibility(View.GONE);
		} else {
			noIntruderLayout.setVisibility(View.VISIBLE);
			//等待linIntruderLayout的高度设置完毕后，重新设置本布局的位置和大小
			noIntruderLayout.post(new Runnable() {
				
				@Override
				public void run() {
					int linIntruderLayouTop = linIntruderLayout.getHeight() + TCommonUtils.dip2px(getApplicationContext(), 52.0F);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noIntruderLayout.getLayoutParams();
					layoutParams.topMargin = linIntruderLayouTop;
					layoutParams.height = TCommonUtils.getScreenHeight(getApplicationContext()) - linIntruderLayouTop;
					noIntruderLayout.setLayoutParams(layoutParams);
				}
			});
		}
	}
	
	/**
	 * Sets the allowed range only by enabling the buttons. Subtract works above 1 and add works
	 * below 5. For example, 1 disables subtract and 5 disables add, while 3 leaves both enabled.
	 */
	private void initBtnAddAndSub(int codeEntry) {
		if(codeEntry > 1) {
			btnSub.setEnabled(true);
		} else {
			btnSub.setEnabled(false);
		}
		if(codeEntry < 5) {
			btnAdd.setEnabled(true);
		} else {
			btnAdd.setEnabled(false);
		}
	}
	
	/**
	 * Reads the stored count, adds one, updates the buttons and the text, then saves. For example,
	 * a stored 4 becomes 5, which disables add.
	 */
	private void initBtnAddClicked() {
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int codeEntry = SharedPreferencesUitl.getUserDefaultInteger(Constants.CODE_ENTRY, Constants.INIT_CODE_ENTRY);
				codeEntry++;
				initBtnAddAndSub(codeEntry);
				initSetCodeEntry(codeEntry);
				//保存数据到偏好数据
				SharedPreferencesUitl.setUserDefaultInteger(Constants.CODE_ENTRY, codeEntry);
			}
		});
	}
	
	/**
	 * Same as add but subtracts one. For example, a stored 2 becomes 1, which disables subtract.
	 */
	private void initBtnSubClicked() {
		btnSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int codeEntry = SharedPreferencesUitl.getUserDefaultInteger(Constants.CODE_ENTRY, Constants.INIT_CODE_ENTRY);
				codeEntry--;
				initBtnAddAndSub(codeEntry);
				initSetCodeEntry(codeEntry);
				//保存数据到偏好数据
				SharedPreferencesUitl.setUserDefaultInteger(Constants.CODE_ENTRY, codeEntry);
			}
		});
	}
	
	/**
	 * Formats the string resource with the number and colours the first place where those digits
	 * appear. For example, 3 gives the string "3", with start at its first index and end at start
	 * + 1. If the template text contains the same digits earlier, that earlier text gets the
	 * colour instead.
	 */
	private void initSetCodeEntry(int codeEntry) {
		String strCodeEntry = String.valueOf(codeEntry);
		String strText = String.format(getResources().getString(R.string.wrong_password_times), strCodeEntry);
		int start = strText.indexOf(strCodeEntry);
		int end = start + strCodeEntry.length();
		SpannableStringBuilder style = new SpannableStringBuilder(strText);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvWrongTime.setText(style);
		tvSetTime.setText(strCodeEntry);
	}
	
	private void initSwitchTakePhoto() {
		// An unset preference counts as on.
		boolean isTakePhoto = SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true);
		if(isTakePhoto) {
			switchTakePhoto.setImageDrawable(getResources().getDrawable(R.drawable.take_photo_on));
			tvTakePhoto.setText(getResources().getString(R.string.take_photo_on));
		} else {
			switchTakePhoto.setImageDrawable(getResources().getDrawable(R.drawable.take_photo_off));
			tvTakePhoto.setText(getResources().getString(R.string.take_photo_off));
		}
	}
	
	/**
	 * Flips the stored flag and redraws it. For analytics, the old value decides the event: false
	 * means it is now on, so breakInAlertOn is sent. Analytics errors are caught after the
	 * preference has already been saved, so the toggle still takes effect.
	 */
	private void initSwitchTakePhotoClicked() {
		switchTakePhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isTakePhoto = SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true);
				SharedPreferencesUitl.setUserDefaultBool(Constants.SwitchTakePhoto, !isTakePhoto);
				//初始化
				initSwitchTakePhoto();
				//统计
				try {
					if(!isTakePhoto) {
						BrinedorAnalysis.breakInAlertOn();
					} else {
						BrinedorAnalysis.breakInAlertOff();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Confirmation only appears when there is something to delete. Otherwise a toast is shown.
	 */
	private void initImgCleanClicked() {
		imgClean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(items.size() > 0) {
					createDialog();
				} else {
				    Toast.makeText(IntruderMainActivity.this, getResources().getString(R.string.no_intruder_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void createDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(IntruderMainActivity.this);
		builder.setMessage(getResources().getString(R.string.clear_all_intruders_photo));
		builder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});

		// The negative button is labelled confirm. It deletes each photo file, empties items and
		// hands that list to the manager. It then refreshes the previews, the empty-state layout
		// and the "more" button. The dialog cannot be cancelled.
		builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
			    dialog.dismiss();
			    //删除图片文件
			    for(int i = 0; i < items.size(); i++) {
			        ThemeFileUtils.deleteBitmapByFilePath(items.get(i).photoFilePath);
			    }
			    //从内存中删除图片对应的model
			    items.clear();
			    IntruderManager.instance().setIntruderModels(items);
			    //初始化数据
			    initIntruderData();
			    initNoIntruderLayout();
			    initBtnMore();
			}
		});
		dialog = builder.create();
        dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * size is the smaller of the record count and 3. Each of the three views is shown for i < size
	 * and hidden otherwise. The second argument to setIntruderInfo is true when the record's time
	 * string differs from the previous shown one. For example, times [A, A, B] give true, false,
	 * true.
	 */
	private void initIntruderData() {
		if(items != null) {
			items.clear();
			items.addAll(IntruderManager.instance().getAllIntruderModel());
		} else {
			items = IntruderManager.instance().getAllIntruderModel();
		}
		//最多显示三张照片
		ArrayList<IntruderModel> subItems = new ArrayList<IntruderModel>();
		int size = 0;
		if(items.size() > 3) {
			size = 3;
		} else {
			size = items.size();
		}
		for(int i = 0; i < size; i++) {
			subItems.add(items.get(i));
		}
		//初始化显示信息
		String currentLongTime = "";
		for(int i = 0; i < 3; i++) 
		if(i < size) {
			intruderViews.get(i).setVisibility(View.VISIBLE);
			if(items.get(i).intruderLongTime.equals(currentLongTime)) {
				intruderViews.get(i).setIntruderInfo(items.get(i), false);
			} else {
				currentLongTime = items.get(i).intruderLongTime;
				intruderViews.get(i).setIntruderInfo(items.get(i), true);
			}
		} else {
			intruderViews.get(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each view opens the detail screen with its fixed position 0 to 2 as "index", which matches
	 * initIntruderData filling view i from items.get(i).
	 */
	private void initIntruderClicked() {
		for(int i = 0; i < intruderViews.size(); i++) {
			final int position = i;
			intruderViews.get(i).setCustomIntruderViewListener(new CustomIntruderView.customIntruderOnclickListener() {
				
				@Override
				public void isOnclick() {
					//按下进入新界面
					Intent intent = new Intent(IntruderMainActivity.this, IntruderDetailActivity.class);
					intent.putExtra("index", position);
					startActivity(intent);
					overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
				}
			});
		}
	}
	
	private void initImgBack() {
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
	
	private void initBtnMoreClicked() {
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntruderMainActivity.this, IntruderListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
			}
		});
	}
	
	/**
	 * Shown only when some records do not fit in the three previews.
	 */
	private void initBtnMore() {
		if(items.size() > 3) {
			btnMore.setVisibility(View.VISIBLE);
		} else {
			btnMore.setVisibility(View.GONE);
		}
	}
}
