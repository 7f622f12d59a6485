package com.brinedor.privacyguard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.blacknumber.CallInterceptService;
import com.brinedor.privacyguard.blacknumber.ServiceStatusUtils;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.view.AppScanItem;
import com.brinedor.privacyguard.view.BaseScanItem;
import com.brinedor.privacyguard.view.BreakInAlertScanItem;
import com.brinedor.privacyguard.view.HarassScanItem;
import com.brinedor.privacyguard.view.PicScanItem;
import com.brinedor.privacyguard.view.WifiScanItem;

/**
 * The main screen: a security scan over the scan items (each reports its score when done; the
 * scores add up to the shown score, and a risk solved through an item's screen gives its points
 * back) above the two pages of feature tiles; the settings entry opens SettingActivity.
 */
public class GuardMainActivity extends FullscreenNeedPasswordActivity {

    /** True until the first scan since the app started has finished. */
    public static boolean mIsFirstScan = true;

    /** How many items of the running scan have reported. */
    public static int mScanFinishCount = 0;

    /** Whether the connected Wi-Fi was found secure. */
    public static boolean mWifiSecretyStatus = false;

    /** Set by an item when its solve button opened a screen; coming back then starts no new scan. */
    public boolean btnSolveClick = false;

    /** The scan items by the request code of the screen each opens to solve its risk. */
    private final SparseArray<BaseScanItem> mScanItems = new SparseArray<BaseScanItem>();
    private TextView tvScore;
    private TextView tvScanMsg;
    private int mScore;
    private boolean mScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_main);
        BrinedorAnalysis.logEnterMain();
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScanMsg = (TextView) findViewById(R.id.tv_scan_msg);
        Handler handler = new Handler();
        mScanItems.put(Constants.FLAG_SCAN_NEW_APP, new AppScanItem(this, handler));
        mScanItems.put(Constants.FLAG_SCAN_NEW_PIC, new PicScanItem(this, handler));
        mScanItems.put(Constants.FLAG_SCAN_BREAK_IN, new BreakInAlertScanItem(this, handler));
        mScanItems.put(Constants.FLAG_SCAN_WIFI, new WifiScanItem(this, handler));
        mScanItems.put(Constants.FLAG_SCAN_HARASS, new HarassScanItem(this, handler));
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_scan_items);
        for (int i = 0; i < mScanItems.size(); i++) {
            list.addView(mScanItems.valueAt(i).scanItemView);
        }
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrinedorAnalysis.logMainScanClicked();
                startScan();
            }
        });
        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuardMainActivity.this, SettingActivity.class));
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        });
        ViewPager pages = (ViewPager) findViewById(R.id.vp_main);
        pages.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? MainFragmentOne.getNewFragement(GuardMainActivity.this)
                        : MainFragmentTwo.getNewFragement(GuardMainActivity.this);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        startScan();
    }

    /** Runs every item's scan from a score of 0, unless a scan is still running. */
    private void startScan() {
        if (mScanning) {
            return;
        }
        mScanning = true;
        mScore = 0;
        mScanFinishCount = 0;
        tvScore.setText("0");
        tvScanMsg.setText(R.string.main_scanning);
        for (int i = 0; i < mScanItems.size(); i++) {
            BaseScanItem item = mScanItems.valueAt(i);
            item.initData();
            item.initScanEvent();
        }
    }

    /** An item reports its score; after the last one the message says what was found. */
    public void setScanScore(int score) {
        mScore += score;
        tvScore.setText(String.valueOf(mScore));
        if (mScanFinishCount >= mScanItems.size()) {
            mScanning = false;
            mIsFirstScan = false;
            setScanMsg();
        }
    }

    /** Gives back the points of a risk that was solved. */
    public void restoreScore(int points) {
        mScore += points;
        tvScore.setText(String.valueOf(mScore));
        setScanMsg();
    }

    /** Says how many items show a risk (their solve button is visible). */
    public void setScanMsg() {
        int risks = 0;
        for (int i = 0; i < mScanItems.size(); i++) {
            if (mScanItems.valueAt(i).btnScanItemHandler.getVisibility() == View.VISIBLE) {
                risks++;
            }
        }
        tvScanMsg.setText(risks == 0 ? getString(R.string.main_safe)
                : getString(R.string.main_risks_found, risks));
    }

    /** Back from an item's screen: its risk counts as solved when the check it failed now passes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseScanItem item = mScanItems.get(requestCode);
        if (item != null && item.btnScanItemHandler.getVisibility() == View.VISIBLE
                && isRiskSolved(requestCode)) {
            item.solveRisk();
        }
    }

    private boolean isRiskSolved(int requestCode) {
        switch (requestCode) {
            case Constants.FLAG_SCAN_BREAK_IN:
                return SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true);
            case Constants.FLAG_SCAN_WIFI:
                return mWifiSecretyStatus;
            case Constants.FLAG_SCAN_HARASS:
                return ServiceStatusUtils.isServiceRunning(this, CallInterceptService.class.getName());
            default:
                // The app and picture items record what they found as seen when their screen opens.
                return true;
        }
    }

    /** Back from another screen than an item's: scan again, the feature may have changed what it finds. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (btnSolveClick) {
            btnSolveClick = false;
        } else {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mScanItems.size(); i++) {
            mScanItems.valueAt(i).clearTask();
        }
    }
}
