/*
 * Shows a two-tab screen that swaps a black number list fragment and a phone intercept fragment in
 * and out of a single container. The two tab buttons act as a toggle pair: the current tab is
 * disabled with white text, and the other is enabled with light blue text. The two status lines
 * under the tabs swap colours to match. The settings icon opens HarassmentSettingActivity with a
 * slide animation, and the back icon or system back closes this screen with a fade.
 */
package com.brinedor.privacyguard.activity.blacknumber;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.blacknumber.BlackNumberFragment;
import com.brinedor.privacyguard.blacknumber.PhoneInterceptFragment;

public class HarassmentInterceptActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {

    private ImageView                   iv_harassment_back;
    private ImageView                   iv_harassment_setting;
    private TextView                    bt_black_number;
    private TextView                    bt_phone_intercept;
    private FrameLayout                 fl_fragments_container;

    /**
     * Coloured strips under the two tabs; the brighter colour marks the selected tab, and both
     * switch methods swap the two colours.
     */
    private View v_status_line_01,v_status_line_02;
    private PhoneInterceptFragment      phoneInterceptFragment;
    private BlackNumberFragment         blackNumberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_harassment_intercept);

        iv_harassment_back      =   (ImageView)     findViewById(R.id.iv_harassment_back);
        iv_harassment_setting   =   (ImageView)     findViewById(R.id.iv_harassment_setting);
        bt_black_number         =   (TextView)      findViewById(R.id.bt_black_number);
        bt_phone_intercept      =   (TextView)      findViewById(R.id.bt_phone_intercept);

        v_status_line_01 = findViewById(R.id.v_status_line_01);
        v_status_line_02 = findViewById(R.id.v_status_line_02);

        iv_harassment_back.setOnClickListener(this);
        iv_harassment_setting.setOnClickListener(this);
        bt_black_number.setOnClickListener(this);
        bt_phone_intercept.setOnClickListener(this);

        // The starting state matches switchToBlackNumberFragment; a disabled button delivers no
        // clicks, so the tab already shown cannot be selected again and rebuilt.
        bt_black_number.setEnabled(false);
        bt_black_number.setTextColor(Color.WHITE);

        bt_phone_intercept.setEnabled(true);
        bt_phone_intercept.setTextColor(Color.argb(255,169,202,255));

        v_status_line_01.setBackgroundColor(Color.argb(255,51,187,255));
        v_status_line_02.setBackgroundColor(Color.argb(255,54,125,241));

        fl_fragments_container  =   (FrameLayout)       findViewById(R.id.fl_fragments_container);
        blackNumberFragment     =   new BlackNumberFragment();

        // This runs on every onCreate, including re-creation, so the black number tab is always
        // the one shown first.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragments_container, blackNumberFragment, "BlackNumber")
                .commit();


    }

    @Override
    public void onClick(View v) {
        Intent intentset;
        // Clicks from all four views come here and are told apart by view id.
        switch(v.getId()) {
            case R.id.iv_harassment_back:
                finish();
                // Calling overridePendingTransition right after finish sets the exit animation for
                // this activity.
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
                break;
            case R.id.iv_harassment_setting:
               intentset = new Intent(this, HarassmentSettingActivity.class);
               startActivity(intentset);
               overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
               break;
            case R.id.bt_black_number:
                switchToBlackNumberFragment();
                break;
            case R.id.bt_phone_intercept:
                PhoneInterceptFragment();
                break;
        }
    }

    /**
     * Each call creates a new fragment, and replace removes the previous one, so state from an
     * earlier visit to this tab is not kept.
     */
    public void switchToBlackNumberFragment(){

        bt_black_number.setEnabled(false);
        bt_black_number.setTextColor(Color.WHITE);

        bt_phone_intercept.setEnabled(true);
        bt_phone_intercept.setTextColor(Color.argb(255,169,202,255));

        v_status_line_01.setBackgroundColor(Color.argb(255,51,187,255));
        v_status_line_02.setBackgroundColor(Color.argb(255,54,125,241));

        blackNumberFragment = new BlackNumberFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragments_container, blackNumberFragment, "BlackNumber")
                .commit();

    }

    /**
     * Mirror image of switchToBlackNumberFragment: the phone intercept tab is disabled and
     * highlighted, and its status line gets the bright colour.
     */
    public void PhoneInterceptFragment(){

        bt_black_number.setEnabled(true);
        bt_black_number.setTextColor(Color.argb(255, 169, 202, 255));

        bt_phone_intercept.setEnabled(false);
        bt_phone_intercept.setTextColor(Color.WHITE);

        v_status_line_01.setBackgroundColor(Color.argb(255,54,125,241));
        v_status_line_02.setBackgroundColor(Color.argb(255,51,187,255));

        phoneInterceptFragment = new PhoneInterceptFragment();
        getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragments_container, phoneInterceptFragment,"PhoneIntercept")
                    .commit();

    }

    @Override
    public void onBackPressed() {
        // Uses the same hold and fade animation pair as the back icon, so both ways out look the
        // same.
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


}
