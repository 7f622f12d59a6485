/*
 * Shows a full-screen guidance screen for one of several permission or setting steps, picked by a
 * string extra. The layout holds one section per step; onCreate reads the extra and makes the
 * matching section visible, wiring its confirm button to close the screen. Callers use
 * createNewAccessTipActivity, which puts the type under the operationType key. Any touch the views
 * do not consume also closes the screen. An unrecognized type matches no branch, so no section is
 * changed.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;

public class AccessTipActivity extends FullscreenActivity {
    /**
     * Holds whichever confirm button the chosen section wired up; each handler overwrites it.
     */
    private Button confirml;
    /**
     * Bundle key under which the step type is passed; the constants below are its accepted values.
     */
    public static final  String operationType = "operationType";
    public static final  String notificationAccess = "notificationAccess";
    public static final  String openWindowAccess = "openWindowAccess";
    public static final String bootStartAccess = "bootStartAccess";
    public static final String developerOptionsAccess = "developerOptionsAccess";
    public static final String closeSysLockAccess = "closeSysLockAccess";
    public static final String openUsageAccess = "openUsageAccess";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_access_tip);

        // Comparison is case-sensitive and checked in order; the first equal constant decides
        // which section is shown, and at most one branch runs.
        String type = this.getIntent().getExtras().getString(operationType);
        if(type.equals(notificationAccess)){
            dealNotificationAccess();
        }else if(type.equals(openWindowAccess)){
            dealOpenWindowAccess();
        }else if(type.equals(bootStartAccess)){
            dealBootStartAccess();
        }else if(type.equals(developerOptionsAccess)){
            dealDeveloperOptionsAccess();
        }else if(type.equals(closeSysLockAccess)){
            dealCloseSysLockAccess();
        }else if(type.equals(openUsageAccess)){
            dealOpenUsageAccess();
        }

    }

    /**
     * The usage section only becomes visible; no confirm button is wired, so it closes through a
     * touch that reaches onTouchEvent.
     */
    private void dealOpenUsageAccess() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.usage_Access_layout);
        layout.setVisibility(View.VISIBLE);

    }

    private void dealCloseSysLockAccess() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.close_sys_lock_layout);
        layout.setVisibility(View.VISIBLE);

        /*******Confirm 按钮**********/
        confirml = (Button)findViewById(R.id.btn_close_sys_lock_confirm);
        // Confirm just finishes the activity; each section below follows the same pattern.
        confirml.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccessTipActivity.this.finish();
            }
        });


    }

    private void dealDeveloperOptionsAccess() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.developer_options_layout);
        layout.setVisibility(View.VISIBLE);
        ImageView imgGuide1 = (ImageView) findViewById(R.id.img_guide1);
        ImageView imgGuide2 = (ImageView) findViewById(R.id.img_guide2);

        // When TCommUtil.WTIsChinese returns false, both step images are replaced by the en_
        // drawables; otherwise the images set in the layout stay.
        if(!TCommUtil.WTIsChinese()){
            imgGuide1.setImageDrawable(getResources().getDrawable(R.drawable.en_disable_sys_locker_miui_step1));
            imgGuide2.setImageDrawable(getResources().getDrawable(R.drawable.en_disable_sys_locker_miui_step2));
        }


        /*******Confirm 按钮**********/
        confirml = (Button)findViewById(R.id.btn_developer_options_confirm);
        confirml.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                  AccessTipActivity.this.finish();
            }
        });

    }

    private void dealBootStartAccess() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.boot_start_layout);
        layout.setVisibility(View.VISIBLE);

         /*******Confirm 按钮**********/
        confirml = (Button)findViewById(R.id.btn_boot_start_confirm);
        confirml.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccessTipActivity.this.finish();
            }
        });

    }

    private void dealOpenWindowAccess() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.open_window_layout);
        layout.setVisibility(View.VISIBLE);
         /*******Confirm 按钮**********/
        confirml = (Button)findViewById(R.id.btn_open_window_confirm);
        confirml.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccessTipActivity.this.finish();
            }
        });

    }

    private void dealNotificationAccess() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.notification_layout);
        layout.setVisibility(View.VISIBLE);

        /*******Confirm 按钮**********/
        confirml = (Button)findViewById(R.id.btn_guide_confirm);
        confirml.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccessTipActivity.this.finish();
            }
        });
        TextView txtTips = (TextView) findViewById(R.id.txt_tips);
        // The tip template is filled with the app name from the avllibrary resources via
        // String.format; the text is set only when the result is non-empty, else the layout's text
        // stays.
        String strTips = getResources().getString(R.string.select_accept_read_notify);
        String AppName = getResources().getString(com.avl.avllibrary.R.string.my_app_name);
        strTips = String.format(strTips,AppName);
        if(!TextUtils.isEmpty(strTips)){
            txtTips.setText(strTips);
        }



    }


    /**
     * Starts the screen from the given context with the type in a fresh Bundle; the type should be
     * one of the constants above or no section is changed.
     */
    public static void createNewAccessTipActivity(Context ctx, String operationtype) {
        Intent intent = new Intent(ctx,AccessTipActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString(AccessTipActivity.operationType,operationtype);
        intent.putExtras(mBundle);
        ctx.startActivity(intent);
    }

    /**
     * Any touch event that reaches the activity, meaning one no child view consumed, finishes it;
     * the event still goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        AccessTipActivity.this.finish();
        return super.onTouchEvent(event);
    }
}
