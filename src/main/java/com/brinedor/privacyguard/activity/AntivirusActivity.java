/*
 * Runs fast and deep antivirus scans through an AVLScanner and shows each engine callback on
 * screen. It also offers virus library updates, the ignore list and the scan log. A scan starts in
 * a click handler that calls actionBeforeScan, which resets the counters, starts the spinner and
 * opens a new LogInfo. The engine then reports through ScanStart, ScanCount, ScanSingleIng and
 * ScanSingleEnd, and ends with ScanStop or ScanFinished. Both end callbacks run actionsAfterScan,
 * which saves the counts as one log row and returns the screen to idle. The click handlers and
 * these callbacks share isScanning, scanType, scanningCount, total, virusNum and warnNum.
 */
package com.brinedor.privacyguard.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCompleteCallback;
import com.avl.engine.ui.WhiteListActivity;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.antivirus.AVLScanner;
import com.brinedor.privacyguard.antivirus.ScanListener;
import com.brinedor.privacyguard.antivirus.db.LogInfoDao;
import com.brinedor.privacyguard.model.LogInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.utils.TCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the AVLScanListener wrapped by the ScanListener that initData creates and
 * initListener hands to the scanner.
 */
public class AntivirusActivity extends FullscreenNeedPasswordActivity implements
		AVLScanListener {

	private ImageView ivBack;
	private RelativeLayout rlProgress;
	
	private TextView tvTips;
	private Context context;
	
	private Button btnFastScan;
	/**
	 * Set by actionBeforeScan and by every ScanSingleIng, and cleared only in actionsAfterScan. It
	 * decides whether the scan button starts or cancels a scan and whether back asks for
	 * confirmation.
	 */
	private boolean isScanning = false;
	private AVLScanner mAVLScanner;
	private ScanListener mIScanListener;
	/**
	 * Number of items reported through ScanSingleIng in the current scan. It is reset to 0 before
	 * each scan and saved as the log's total.
	 */
	private int scanningCount = 0;
	/**
	 * Per-scan counts of results 1 and 2, reset in createNewLogInfo and shown together by
	 * setTvFindThreat.
	 */
	private int virusNum;
	private int warnNum;
	/**
	 * Item count from ScanCount, used as the divisor for fast scan progress; a value of zero skips
	 * the progress update.
	 */
	private int total;
	private ImageView ivVirusIcon;
	private ImageView ivWarnIcon;
	private ImageView ivNormalIcon;
	private TextView tvFindThreat;
	private ScrollView svItems;
	private ScrollView svFindRisk;
	private RelativeLayout rlDeepScan;
	private RelativeLayout rlIgnore;
	private RelativeLayout rlLog;
	private TextView tvLibVersion;
	private ImageView ivRotate;
	/**
	 * Created on the first scan, restarted on later scans and cancelled in stopRotateAnim.
	 */
	private ObjectAnimator rorateAnim;
	private ImageView ivIgnoreList;
	
	private TextView tvThreatNotFound;
	// 0: fast scan, 1: deep scan
	private int scanType;
	private Button btnUpdate;
	private ImageView ivLog;
	private LinearLayout llFindRisk;
	
	private final int RefreshProgress = 0;
	/**
	 * Log entry for the scan in progress, or null when no scan is open, so each scan is written at
	 * most once.
	 */
	private LogInfo info;
	
	private RoundCornerProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antivirus);
		context  = this;
		
		// initView must run first because the other two use its views, and initListener needs the
		// scanner that initData creates.
		initView();
		initData();
		initListener();
	}
	
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.iv_back);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		tvTips = (TextView) findViewById(R.id.tvTips);
		btnFastScan = (Button) findViewById(R.id.btnFastScan);
		tvFindThreat = (TextView) findViewById(R.id.tvFindThreat);
		ivRotate = (ImageView) findViewById(R.id.ivRotate);
		ivVirusIcon = (ImageView) findViewById(R.id.ivVirusIcon);
		ivWarnIcon = (ImageView) findViewById(R.id.ivWarnIcon);
		ivNormalIcon = (ImageView) findViewById(R.id.ivNormalIcon);
		svItems = (ScrollView) findViewById(R.id.svItems);
		rlDeepScan = (RelativeLayout) findViewById(R.id.rlDeepScan);
		tvLibVersion = (TextView) findViewById(R.id.tvLibVersion);
		ivIgnoreList = (ImageView) findViewById(R.id.ivIgnoreList);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		progressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
		llFindRisk = (LinearLayout) findViewById(R.id.llFindRisk);
		ivLog = (ImageView) findViewById(R.id.ivLog);
		svFindRisk = (ScrollView) findViewById(R.id.svFindRisk);
		tvThreatNotFound = (TextView) findViewById(R.id.tvThreatNotFound);
		rlIgnore = (RelativeLayout) findViewById(R.id.rlIgnore);
		rlLog = (RelativeLayout) findViewById(R.id.rlLog);
	}
	
	private void initData(){
		mAVLScanner = new AVLScanner(context);
		mIScanListener = new ScanListener(this);
		
		// Shows the stored library version, or a fixed default when none is saved, after the
		// localized label and a colon.
		String libVersion = SharedPreferencesUitl.getUserDefaultString("CURRENT_VIRUS_LIB_VERSION", "20130101.a");
		String version = getResources().getString(R.string.virus_lib_version);
		libVersion = new StringBuffer(version).append(":").append(libVersion).toString();
		tvLibVersion.setText(libVersion);
	}
	
	private void initListener(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AntivirusActivity.this.onBackPressed();
			}
		});
		
		// Registered before any scan click can happen, so the first scan already reports back to
		// this activity.
		mAVLScanner.setIScanListener(mIScanListener);

		btnFastScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While scanning, the same button cancels. actionsAfterScan runs only from
				// ScanStop or ScanFinished, so isScanning stays true until one of those arrives.
				if(isScanning){
					btnFastScan.setText(R.string.fast_scan);
					mAVLScanner.stopScan();
					try {
						FlurryAgent.logEvent("Antivirus_stop_scan_杀毒页面_取消扫描");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// scanType must be set before actionBeforeScan because createNewLogInfo copies
					// it into the log entry.
					scanType = 0; 
					actionBeforeScan();
					mAVLScanner.fastScan();
					try {
						FlurryAgent.logEvent("Antivirus_fast_scan_杀毒页面_快速扫描");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}			
			}
		});
		
		rlDeepScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored while a scan runs. Earlier findings are cleared and the not-found text
				// is shown until addTxtWhenFindVirus adds a line.
				if(!isScanning){
					scanType = 1;
					actionBeforeScan();
					llFindRisk.removeAllViews();
					tvThreatNotFound.setVisibility(View.VISIBLE);
					List<String> list = new ArrayList<String>();
					// The root list holds the external storage path only when it is mounted;
					// otherwise deepScan gets an empty list.
					String sdpath = getSDPath();
					if(!TextUtils.isEmpty(sdpath)){
						list.add(sdpath);
					}
					mAVLScanner.deepScan(list);
					// Deep scan swaps the item view for the findings list, and actionsAfterScan
					// swaps them back.
					svItems.setVisibility(View.GONE);
					svFindRisk.setVisibility(View.VISIBLE);
					try {
						FlurryAgent.logEvent("Antivirus_deep_scan_杀毒页面_深度扫描");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		rlIgnore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,WhiteListActivity.class));
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				try {
					FlurryAgent.logEvent("Antivirus_ignore_list_杀毒页面_点击进入忽略清单");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sign of result picks the outcome. A positive result stores the engine's new
				// database version and shows the latest label, a negative one shows failure, and
				// zero shows the latest label as no update. Each outcome is also logged under a
				// "result" key.
				AVLEngine.Update(context, new AVLUpdateCompleteCallback() {
					
					@Override
					public void UpdateComplete(int result) {
						HashMap<String, String> map = new HashMap<String, String>();
					    if (result > 0) {
							String libVersion = AVLEngine.GetVirusDatabaseVersion();
							SharedPreferencesUitl.setUserDefaultString("CURRENT_VIRUS_LIB_VERSION", libVersion);
							tvLibVersion.setText(R.string.virus_lib_latest);
							
							map.put("result", "success");
					    } else if (result < 0) {
					    	tvLibVersion.setText(R.string.virus_lib_update_fail);
					    	map.put("result", "failed");
					    }else {
							tvLibVersion.setText(R.string.virus_lib_latest);
							map.put("result", "no update");
						}
						try {
							FlurryAgent.logEvent("Antivirus_fast_scan_杀毒页面_更新",map);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
		rlLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,AntivirusLogActivity.class));
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				try {
					FlurryAgent.logEvent("Antivirus_fast_scan_杀毒页面_点击进入查杀日志");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// During a scan, back only opens the confirmation dialog; the activity finishes only when
		// idle.
		if(isScanning){
			showDialog();
		}else{
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);	
		}
	}
	
	private void showDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(getResources().getString(R.string.sure_to_stop_scan));
		dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming stops the scan but keeps the activity open, so back must be pressed
				// again once the scan is idle.
				mAVLScanner.stopScan(false);
			}
		});
		dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
    /**
     * Returns the external storage directory path, or null when the storage state is not mounted.
     */
    private String getSDPath(){
    	String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist == true){
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
    }
    
    private void setScanText(String msg){
    	tvTips.setText(msg);
    }
	
	@Override
	public void ScanStart() {
		setScanText(getResources().getString(R.string.start_scan));
	}

	@Override
	public void ScanCount(int count) {
		total = count;
		rlProgress.setVisibility(View.VISIBLE);
		// Only fast scan shows the bar; deep scan hides it, and ScanSingleIng never updates it
		// then.
		if(scanType == 0){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void ScanSingleIng(String appname, String pkgname, String path) {
		isScanning = true;
		if(context == null)
			return;
		
		StringBuffer sb = new StringBuffer(getResources().getString(R.string.scanning));
		sb.append(":");
		// Labels the item with its app name, falling back to its file path when the name is empty.
		if(!TextUtils.isEmpty(appname)){
			setScanText(sb.append(appname).toString());
		}else{
			setScanText(sb.append(path).toString());
		}
		
		scanningCount++;
		// Percent is scanningCount*100/total in integer division, so 30 of 120 items gives 25; a
		// total of 0 skips the update so nothing divides by zero.
		if(scanType == 0 && total!=0){
			progressBar.setProgress(scanningCount*100/total);
		}
		
	}

	// result: 1 = malware, 2 = risky, otherwise clean
	@Override
	public void ScanSingleEnd(int result, String virusname, String pkgname, String samplename) {
		// Malware and risky results each raise their own counter and refresh the threat total. In
		// deep scan they also add a line naming the sample, or the virus name when the sample name
		// is empty. Any other result only shows the normal icon.
		if(result == 1){
			ivVirusIcon.setVisibility(View.VISIBLE);
			
			virusNum++;
			setTvFindThreat();
			if(scanType == 1){
				String displayName;
				if(!TextUtils.isEmpty(samplename)){
					displayName = samplename;
				}else {
					displayName = virusname;
				}
				addTxtWhenFindVirus(result, displayName);
			}
		}else if(result == 2){
			ivWarnIcon.setVisibility(View.VISIBLE);
			warnNum++;
			setTvFindThreat();
			if(scanType == 1){
				String displayName;
				if(!TextUtils.isEmpty(samplename)){
					displayName = samplename;
				}else {
					displayName = virusname;
				}
				addTxtWhenFindVirus(result, displayName);
			}
		}else {
			ivNormalIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void ScanStop() {
		actionsAfterScan();
		if(context!=null){
			setScanText(getResources().getString(R.string.stop_scan));
		}
	}

	@Override
	public void ScanFinished() {
		actionsAfterScan();
		if(context!=null){
			setScanText(getResources().getString(R.string.finish_scan));
		}
	}

	@Override
	public void onCrash() {
	}
	
	/**
	 * Stamps the entry with the current time as both id and formatted text, and resets the threat
	 * counters. total and the counts are filled in later by actionsAfterScan.
	 */
	private void createNewLogInfo(){
		info = new LogInfo();
		long now = System.currentTimeMillis();
		info.timeId = now;
		info.time = TCommonUtils.getDateToString(now);
		info.scanType = scanType;
		
		virusNum = 0;
		warnNum = 0;
	}
	
	/**
	 * Opens a new DAO for each write and passes the entry's fields as one row.
	 */
	private void addToDB(LogInfo info){
		LogInfoDao dao = new LogInfoDao(context);
		dao.add(info.timeId, info.time, info.scanType, info.total, info.virusNum, info.warnNum);
	}
	
	private void startScanRotationAnim(){
		ivRotate.setVisibility(View.VISIBLE);
		if(rorateAnim == null){
			// One linear turn from 0 to -360 degrees every 2000 ms, repeated Integer.MAX_VALUE
			// times.
			rorateAnim = ObjectAnimator.ofFloat(ivRotate, "Rotation", 0,-360);
			rorateAnim.setInterpolator(new LinearInterpolator());
			rorateAnim.setDuration(2000);
			rorateAnim.setRepeatCount(Integer.MAX_VALUE);
			rorateAnim.start();
		}else{
			rorateAnim.start();
		}
	}	
	
	private void setTvFindThreat(){
		tvFindThreat.setVisibility(View.VISIBLE);
		String format = getResources().getString(R.string.find_threat);
		int count = virusNum+warnNum;
		// Passes the sum as a string argument; for example, 2 malware and 1 risky give "3".
		String formatString = String.format(format,String.valueOf(count));
		tvFindThreat.setText(formatString);
	}
	
	private void stopRotateAnim(){
		if(rorateAnim != null){
			rorateAnim.cancel();
		}
		ivRotate.setVisibility(View.GONE);
	}
	
	/**
	 * Malware lines are red and any other result orange, each prefixed by its localized label.
	 * Inserting at index 0 keeps the newest finding on top, and the not-found text is hidden.
	 */
	private void addTxtWhenFindVirus(int resultType,String sampleName){
		TextView tv = new TextView(context);
		StringBuffer sb = null;
		if(resultType == 1){
			sb = new StringBuffer(getResources().getString(R.string.find_malware));
			tv.setTextColor(Color.RED);
		}else{
			sb = new StringBuffer(getResources().getString(R.string.find_risky));
			tv.setTextColor(getResources().getColor(R.color.main_orange));
		}
		
		sb.append(sampleName);
		tv.setText(sb.toString());
		tvThreatNotFound.setVisibility(View.GONE);
		
		llFindRisk.addView(tv, 0);
	}
	
	/**
	 * Copies the counts into info, saves one row, then sets info to null so a later end callback
	 * cannot save it again.
	 */
	private void actionsAfterScan(){
		isScanning = false;
		btnFastScan.setText(R.string.fast_scan);
		if(info!=null){
			info.total = scanningCount;
			info.virusNum = virusNum;
			info.warnNum = warnNum;
			addToDB(info);
			info = null;
		}
		
		stopRotateAnim();
		if(scanType == 1){
			svFindRisk.setVisibility(View.GONE);
			svItems.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clears the last scan's icons and threat count, relabels the button as cancel and resets
	 * scanningCount before starting the spinner and a new log entry.
	 */
	private void actionBeforeScan(){
		ivNormalIcon.setVisibility(View.GONE);
		ivVirusIcon.setVisibility(View.GONE);
		ivWarnIcon.setVisibility(View.GONE);
		tvFindThreat.setVisibility(View.GONE);
		btnFastScan.setText(R.string.cance);
		isScanning = true;
		scanningCount = 0;
		startScanRotationAnim();
		createNewLogInfo();
	}

}
