package com.brinedor.privacyguard.activity;

import android.os.Bundle;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.battery.view.BatterySettingView;

/**
 * Battery usage: the battery's level and charging state (BatteryView follows the battery
 * broadcasts) and the charging-screen switch (BatterySettingView); its back button closes it.
 */
public class BatteryUsageActivity extends FullscreenNeedPasswordActivity implements BatterySettingView.BatterySettingLisener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);
        ((BatterySettingView) findViewById(R.id.battersettingview)).setLisener(this);
    }

    @Override
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
