/*
 * Settings screen with one Wi-Fi protection switch that mirrors the FLAG_WIFI_AUTO_SCAN
 * preference. Each tap flips the switch, starts or stops WifiProtectService to match, then saves
 * the new state. isServiceRunning decides whether a start or stop is needed by scanning running
 * services for the service's class name. The title-bar back icon and the back key both close the
 * screen with the same slide animation.
 */
package com.brinedor.privacyguard.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.wifi.WifiProtectService;

import java.util.List;

/**
 * wifi防护
 */
public class WifiProtectSettingActivity extends FullscreenNeedPasswordActivity {

    private SwitchImageView sivWifiSetting;
    private ImageView ivTitleBack;  //标题栏返回键
    private RelativeLayout rlytWifiSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_protect_setting);

        sivWifiSetting = (SwitchImageView) findViewById(R.id.siv_wifi_setting);
        ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        rlytWifiSetting = (RelativeLayout) findViewById(R.id.rlyt_wifi_setting);

        // The switch reflects the saved flag and defaults to off; setting it here does not start
        // or stop the service.
        boolean status = SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_WIFI_AUTO_SCAN, false);
        sivWifiSetting.setSwitchStatus(status);

        sivWifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flip first and then read back, so status holds the state the user just chose.
                sivWifiSetting.changeSwitchStatus();
                boolean status = sivWifiSetting.getSwitchStatus();

                // The service starts only when turning on while it is not listed as running, and
                // stops only when turning off while it is listed; other combinations send no
                // intent. The class name string must equal WifiProtectService's fully qualified
                // name for the check to find it.
                if(status && !isServiceRunning(WifiProtectSettingActivity.this.getApplicationContext(),"com.brinedor.privacyguard.wifi.WifiProtectService")){
                    startService(new Intent(WifiProtectSettingActivity.this.getApplicationContext(),WifiProtectService.class));
                }else if(!status && isServiceRunning(WifiProtectSettingActivity.this.getApplicationContext(),"com.brinedor.privacyguard.wifi.WifiProtectService")){
                    stopService(new Intent(WifiProtectSettingActivity.this.getApplicationContext(),WifiProtectService.class));
                }

                Log.w("MyFotoLog","当前的状态:"+status);
                // Saved after either branch or neither has run, so the next onCreate restores
                // exactly this switch state.
                SharedPreferencesUitl.saveBoolean(WifiProtectSettingActivity.this.getApplicationContext(), Constants.FLAG_WIFI_AUTO_SCAN, status);
            }
        });

        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
    }

    //判断相应的服务是否处于运行状态
    public boolean isServiceRunning(Context mContext,String className) {
        // Only up to 30 entries from getRunningServices are checked, so a service beyond them
        // counts as not running; an empty list returns false at once.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);

        if (!(serviceList.size()>0)) {
            return false;
        }

        for (int i=0; i<serviceList.size(); i++) {
            // The match is on the exact class name, and the first hit ends the loop.
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
