/*
 * Provides a single switch that turns the call intercept service on or off. When the screen opens,
 * the switch shows whether the service is running now, not the saved preference. Each tap flips
 * the switch, reads the new state, starts or stops the service, and writes that state under
 * Constants.PHONE_INTERCEPT. The back icon and system back both close the screen with a slide
 * animation.
 */
package com.brinedor.privacyguard.activity.blacknumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.blacknumber.CallInterceptService;
import com.brinedor.privacyguard.blacknumber.ServiceStatusUtils;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class HarassmentSettingActivity extends FullscreenNeedPasswordActivity{

    private SwitchImageView     siv_harassment_service;
    private ImageView           iv_harassment_setting_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harassment_setting);

        siv_harassment_service      =       (SwitchImageView)     findViewById(R.id.siv_harassment_service);
        iv_harassment_setting_back  =       (ImageView)           findViewById(R.id.iv_harassment_setting_back);

        //获取服务intent
        final Intent serviceintent = new Intent(HarassmentSettingActivity.this,CallInterceptService.class);
        // The service is looked up by this literal class name, so it has to match
        // CallInterceptService's fully qualified name; if it does not, the switch always starts in
        // the off state.
        boolean interceptStatus = ServiceStatusUtils.isServiceRunning(this,"com.brinedor.privacyguard.blacknumber.CallInterceptService");
        siv_harassment_service.setSwitchStatus(interceptStatus);

        siv_harassment_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch is flipped before it is read, so status holds the new state the user
                // chose and not the old one.
                siv_harassment_service.changeSwitchStatus();
                boolean status = siv_harassment_service.getSwitchStatus();

                if(status){
                    // The same Intent object is used for both startService and stopService; it is
                    // final so the listener can capture it.
                    startService(serviceintent);
                    SharedPreferencesUitl.setUserDefaultBool(Constants.PHONE_INTERCEPT, true);
                }else{
                    stopService(serviceintent);
                    SharedPreferencesUitl.setUserDefaultBool(Constants.PHONE_INTERCEPT, false);
                }

            }
        });

        iv_harassment_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // super is not called, so finish closes the screen and overridePendingTransition sets the
        // slide-back animation.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


}
