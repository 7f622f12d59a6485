/*
 * Screen behind the password gate that checks for and downloads antivirus updates, and shows the
 * engine, virus-database and SDK versions in a single text view. Every button click goes through
 * onClick. The update button starts an asynchronous check whose result arrives in UpdateCheckEnd,
 * which parses it into a CheckInfoUnit and starts the download when the engine or the virus
 * database needs one. Download progress reaches the text view through mHandler, and all messages
 * are shown through setUpdateText.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.avl.engine.AVLCheckUpdate;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
import com.avl.engine.AVLUpdateCompleteCallback;
import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.privacyguard.antivirus.model.CheckInfoUnit;

public class AntivirusUpdateActivity extends FullscreenNeedPasswordActivity
		implements  View.OnClickListener,AVLUpdateCheckCallBack,AVLUpdateCallback,AVLUpdateCompleteCallback{

	
	private Context context;
	private Button btnUpdate,btnUpdateDialog,btnEngine,btnLib,btnSDK;
	private TextView tvTips;
	/**
	 * Guards the update button: once set, later taps skip the check, and nothing here sets it back
	 * to false.
	 */
	private boolean isUpdating = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_antivirus_update);
		
		context = this;
		// initView must run before initListener, because initListener dereferences the buttons
		// that initView looks up.
		initView();
		initListener();
		
	}

	
	private void initView()
	{
		tvTips = (TextView) findViewById(R.id.tvTips);
		btnEngine = (Button) findViewById(R.id.btnEngine);
		btnLib = (Button) findViewById(R.id.btnLib);
		btnSDK = (Button) findViewById(R.id.btnSDK);
		
		btnUpdate = (Button)findViewById(R.id.btnUpdate);
		btnUpdateDialog = (Button)findViewById(R.id.btnUpdateDialog);
		
	}
	
	private void initListener()
	{
		btnEngine.setOnClickListener(this);
		btnLib.setOnClickListener(this);
		btnSDK.setOnClickListener(this);
		
		btnUpdate.setOnClickListener(this);
		btnUpdateDialog.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == btnUpdate)
		{	
			// The flag is set before the network test, so a tap made with no connection also
			// blocks later taps.
			if(!isUpdating)
			{
				isUpdating = true;
				if(TCommUtil.checkNetWorkConnection(context))
				{
					// Passes this activity as the AVLUpdateCheckCallBack, so the outcome comes
					// back through UpdateCheckStart and UpdateCheckEnd, not through the return
					// value that is logged.
					int checkResult = AVLEngine.CheckUpdate(this);
					Log.i("aaaa", "update:"+checkResult);
				}
				else
				{
					Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		else if(v == btnUpdateDialog)
		{
			// Second path that goes straight to the engine's update call with the context and this
			// callback, skipping the check step.
			int updateUIret = AVLEngine.Update(context, this);
			Log.i("aaaa", "update dialog:"+updateUIret);
		}
		else if(v == btnEngine)
		{
			String engVersion = AVLEngine.GetEngineVersion();
			if(!TextUtils.isEmpty(engVersion))
			{
				// Builds the label, a colon, then the version, so a version of 1.2 shows as the
				// label followed by ":1.2".
				engVersion = new StringBuffer("引擎版本").append(":").append(engVersion).toString();
				setUpdateText(engVersion);
			}
			else
			{
				setUpdateText("获取引擎版本失败");
			}
		}
		else if(v == btnLib)
		{
		
			String libVersion = AVLEngine.GetVirusDatabaseVersion();
			if(!TextUtils.isEmpty(libVersion))
			{
				libVersion = new StringBuffer("病毒库版本").append(":").append(libVersion).toString();
				setUpdateText(libVersion);
			}
			else
			{
				setUpdateText("获取病毒库版本失败");
			}
		}
		else if(v == btnSDK)
		{
			// Shown as returned, without the empty check that the engine and library branches
			// apply.
			String SDKVersion = AVLEngine.GetOpenSDKVersion();
			setUpdateText(SDKVersion);
		}
		
		
	}
	
	/**
	 * Moves progress values onto the thread that created the activity, where the text view may be
	 * touched; msg.what carries the percent.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			setUpdateText("更新开始 ，请稍候..."+msg.what+" %");
			super.handleMessage(msg);
		}
		
	};
	
	private void setUpdateText(String msg)
	{
		tvTips.setText(msg);
	}

	@Override
	public void UpdateStart() {
		setUpdateText("更新开始");
		
	}

	@Override
	public void UpdateProgress(int progress) {
		// Posting through mHandler keeps the text update on the handler's thread whichever thread
		// calls this; progress 42 becomes a message whose what is 42.
		mHandler.sendEmptyMessage(progress);
		
	}

	@Override
	public void UpdateEnd(int ret) {
		
	}

	@Override
	public void UpdateCheckStart() {
		
	}

	@Override
	public void UpdateCheckEnd(AVLCheckUpdate checkUpdate) {
		// A null result does nothing and leaves the previous text in place.
		if(checkUpdate!=null)
		{
			CheckInfoUnit checkInfoUnit = checkUpdateAnaly(context,checkUpdate);
			setUpdateText(checkInfoUnit.toString());
			// Both branches make the same call, so an update starts when either the engine or the
			// virus database is flagged, and at most once per check.
			if(checkInfoUnit.engineVersionInfo.isCheckUpdate)
			{
				AVLEngine.Update(this);
			}
			else
			{
				if(checkInfoUnit.virusVersionInfo.isCheckUpdate)
				{
					AVLEngine.Update(this);
				}
				
			}
			
		}
	}

	@Override
	public void UpdateComplete(int ret) {
		
	}
	
	private CheckInfoUnit checkUpdateAnaly(Context context,AVLCheckUpdate checkUpdate)
	{
		CheckInfoUnit checkInfoUnit = new CheckInfoUnit(context);
		checkInfoUnit.analyInfo(checkUpdate);
		return checkInfoUnit;
	}
}
