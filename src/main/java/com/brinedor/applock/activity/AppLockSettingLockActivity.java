/*
 * Lets the user choose when locked apps lock again. The choice is stored as an integer mode under
 * Constants.AppLockMode, and mode 2 adds a delay in milliseconds stored under
 * Constants.AppLockDelay. Each mode row saves its number and then calls reloadImage, which redraws
 * all three mode icons from the stored value and shows the delay list only for mode 2. The five
 * delay rows share this activity's onClick, which hides every check mark, shows the chosen one and
 * saves the delay. initView must run first because the listener setup and reloadImage use the
 * fields it fills.
 */
package com.brinedor.applock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

/**
 * The OnClickListener implementation handles only the five delay rows registered in
 * initReLockDelay; the mode rows and the cancel button use their own anonymous listeners.
 */
public class AppLockSettingLockActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener{
    private static final String TAG = "AppLockSettingLockActivity";

    private RelativeLayout relLockEveryTime;
    private RelativeLayout relLockWhenScreenOff;
    private RelativeLayout relLockDelay;
    private LinearLayout linLockItems;

    private ImageView imgLockEveryTime;
    private ImageView imgLockWhenScreenOff;
    private ImageView imgLockDelay;

    private ImageView imgCancel;
    private ImageView imgLock30s;
    private ImageView imgLock1m;
    private ImageView imgLock3m;
    private ImageView imgLock5m;
    private ImageView imgLock10m;

    private RelativeLayout relLock30s;
    private RelativeLayout relLock1m;
    private RelativeLayout relLock3m;
    private RelativeLayout relLock5m;
    private RelativeLayout relLock10m;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockapp_setting_lock);

        initView();

        initCancel();
        initRelLockEveryTime();
        initRelLockWhenScreenOff();
        initReLockDelay();

        // Runs after the listeners are set, so the screen first shows the stored mode and delay
        // instead of the layout defaults.
        reloadImage();
    }

    private void initView() {
        relLockEveryTime = (RelativeLayout) findViewById(R.id.rel_lock_every);
        relLockWhenScreenOff = (RelativeLayout) findViewById(R.id.rel_lock_screen_off);
        relLockDelay = (RelativeLayout) findViewById(R.id.rel_lock_delay);

        linLockItems = (LinearLayout) findViewById(R.id.ll_lock_items);

        imgLockEveryTime = (ImageView) findViewById(R.id.img_lock_every);
        imgLockWhenScreenOff = (ImageView) findViewById(R.id.img_lock_screen_off);
        imgLockDelay = (ImageView) findViewById(R.id.img_lock_delay);

        imgLock30s = (ImageView) findViewById(R.id.img_lock_30s);
        imgLock1m = (ImageView) findViewById(R.id.img_lock_1m);
        imgLock3m = (ImageView) findViewById(R.id.img_lock_3m);
        imgLock5m = (ImageView) findViewById(R.id.img_lock_5m);
        imgLock10m = (ImageView) findViewById(R.id.img_lock_10m);
        relLock30s = (RelativeLayout) findViewById(R.id.rel_lock_30s);
        relLock1m = (RelativeLayout) findViewById(R.id.rel_lock_1m);
        relLock3m = (RelativeLayout) findViewById(R.id.rel_lock_3m);
        relLock5m = (RelativeLayout) findViewById(R.id.rel_lock_5m);
        relLock10m = (RelativeLayout) findViewById(R.id.rel_lock_10m);
    }

    private void initReLockDelay() {
        relLockDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is saved before reloadImage runs, so the redraw reads 2, shows the
                // delay list, and marks the stored delay.
                SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockMode, 2);
                reloadImage();
            }
        });

        relLock30s.setOnClickListener(this);
        relLock1m.setOnClickListener(this);
        relLock3m.setOnClickListener(this);
        relLock5m.setOnClickListener(this);
        relLock10m.setOnClickListener(this);
    }

    private void initRelLockWhenScreenOff() {
        relLockWhenScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 hides the delay list in reloadImage but leaves the stored delay
                // unchanged, so switching back to mode 2 restores the earlier choice.
                SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockMode, 1);
                reloadImage();
            }
        });
    }

    private void initRelLockEveryTime() {
        relLockEveryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockMode, 0);
                reloadImage();
            }
        });
    }

    private void initCancel() {
        imgCancel = (ImageView) findViewById(R.id.btn_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void reloadImage() {
        // 0: lock every time, 1: lock after screen off, 2: lock after a delay
        int mode = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockMode, 0);
        // When nothing is stored, mode 0 applies; a stored value other than 0, 1 or 2 matches no
        // branch, and the icons and delay list keep what they already show.
        if(mode == 0){
            imgLockEveryTime.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            imgLockWhenScreenOff.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockDelay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            linLockItems.setVisibility(View.GONE);
        }else if(mode == 1){
            imgLockWhenScreenOff.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            imgLockEveryTime.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockDelay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            linLockItems.setVisibility(View.GONE);
        }else if(mode == 2){
            imgLockWhenScreenOff.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockEveryTime.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            imgLockDelay.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            linLockItems.setVisibility(View.VISIBLE);

            // The delay defaults to 30*1000 = 30000 ms and is matched exactly. For example, a
            // stored 180000 equals 3*60*1000 and shows only imgLock3m. A value outside the five
            // choices skips setImgsGone, so the check marks keep their previous visibility.
            long delayTime = SharedPreferencesUitl.getUserDefaultLong(Constants.AppLockDelay, 30*1000);
            if(delayTime == 30*1000){
                setImgsGone();
                imgLock30s.setVisibility(View.VISIBLE);
            }else if(delayTime == 1*60*1000){
                setImgsGone();
                imgLock1m.setVisibility(View.VISIBLE);
            }else if(delayTime == 3*60*1000){
                setImgsGone();
                imgLock3m.setVisibility(View.VISIBLE);
            }else if(delayTime == 5*60*1000){
                setImgsGone();
                imgLock5m.setVisibility(View.VISIBLE);
            }else if(delayTime == 10*60*1000){
                setImgsGone();
                imgLock10m.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, then this exit animation replaces the
        // default one.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // The values saved here must equal the ones reloadImage compares against, for example 60 *
        // 1000 against 1*60*1000, or the check mark will not come back when the screen reopens.
        // The int products, at most 600000, fit in an int and widen to long.
        switch (v.getId()){
            case R.id.rel_lock_30s:
                // Every mark is hidden first, so exactly one delay shows as selected after the
                // click.
                setImgsGone();
                imgLock30s.setVisibility(View.VISIBLE);
                SharedPreferencesUitl.setUserDefaultLong(Constants.AppLockDelay, 30 * 1000);
                break;
            case R.id.rel_lock_1m:
                setImgsGone();
                imgLock1m.setVisibility(View.VISIBLE);
                SharedPreferencesUitl.setUserDefaultLong(Constants.AppLockDelay, 60 * 1000);
                break;
            case R.id.rel_lock_3m:
                setImgsGone();
                imgLock3m.setVisibility(View.VISIBLE);
                SharedPreferencesUitl.setUserDefaultLong(Constants.AppLockDelay, 3 * 60 * 1000);
                break;
            case R.id.rel_lock_5m:
                setImgsGone();
                imgLock5m.setVisibility(View.VISIBLE);
                SharedPreferencesUitl.setUserDefaultLong(Constants.AppLockDelay, 5 * 60 * 1000);
                break;
            case R.id.rel_lock_10m:
                setImgsGone();
                imgLock10m.setVisibility(View.VISIBLE);
                SharedPreferencesUitl.setUserDefaultLong(Constants.AppLockDelay, 10 * 60 * 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Hides only the five delay check marks; each caller then shows the mark for the chosen delay.
     */
    private void setImgsGone(){
        imgLock30s.setVisibility(View.GONE);
        imgLock1m.setVisibility(View.GONE);
        imgLock3m.setVisibility(View.GONE);
        imgLock5m.setVisibility(View.GONE);
        imgLock10m.setVisibility(View.GONE);
    }
}
