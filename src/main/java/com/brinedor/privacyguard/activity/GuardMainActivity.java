package com.brinedor.privacyguard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.view.BaseScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a security scan over the scan items (each reports its score when done; the
 * scores add up to the shown score, and a risk solved through an item's screen gives its points
 * back) above the pages of feature tiles.
 */
public class GuardMainActivity extends FullscreenNeedPasswordActivity {

    /** True until the first scan since the app started has finished. */
    public static boolean mIsFirstScan = true;

    /** How many items of the running scan have reported. */
    public static int mScanFinishCount = 0;

    /** Whether the connected Wi-Fi was found secure. */
    public static boolean mWifiSecretyStatus = false;

    /** Set by an item when its solve button opened a screen. */
    public boolean btnSolveClick = false;

    private final List<BaseScanItem> mScanItems = new ArrayList<BaseScanItem>();
    private TextView tvScore;
    private TextView tvScanMsg;
    private int mScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_main);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScanMsg = (TextView) findViewById(R.id.tv_scan_msg);
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_scan_items);
        for (BaseScanItem item : mScanItems) {
            list.addView(item.scanItemView);
        }
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        startScan();
    }

    /** Runs every item's scan from a score of 0. */
    private void startScan() {
        mScore = 0;
        mScanFinishCount = 0;
        tvScore.setText("0");
        tvScanMsg.setText(R.string.main_scanning);
        for (BaseScanItem item : mScanItems) {
            item.initData();
            item.initScanEvent();
        }
        if (mScanItems.isEmpty()) {
            setScanMsg();
        }
    }

    /** An item reports its score; after the last one the message says what was found. */
    public void setScanScore(int score) {
        mScore += score;
        tvScore.setText(String.valueOf(mScore));
        if (mScanFinishCount >= mScanItems.size()) {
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
        for (BaseScanItem item : mScanItems) {
            if (item.btnScanItemHandler.getVisibility() == View.VISIBLE) {
                risks++;
            }
        }
        tvScanMsg.setText(risks == 0 ? getString(R.string.main_safe)
                : getResources().getString(R.string.main_risks_found, risks));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BaseScanItem item : mScanItems) {
            item.clearTask();
        }
    }
}
