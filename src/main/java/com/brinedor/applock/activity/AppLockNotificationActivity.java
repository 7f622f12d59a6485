/*
 * Runs the last step of lock setup. It offers a row that opens the usage-access settings and, on
 * some device brands, a row that opens a window-permission screen. When the usage-access module
 * exists, it also shows a dialog prompting the user to grant access as soon as it is created. Done
 * completes setup only when usage access is granted or not applicable. Completing setup saves two
 * preference flags, starts AppLockService, opens AppLockedActivity, and closes both this screen
 * and the earlier selection screen; otherwise Done shows the dialog again.
 */
package com.brinedor.applock.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockService;
import com.brinedor.applock.views.Step3Dialog;
import com.brinedor.locker.Utils.JudgeUsageAccessUntils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.Utils.XiaoMiUtils;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class AppLockNotificationActivity extends FullscreenNeedPasswordActivity {
    private Button btnDone;
    private RelativeLayout txtSetNotification;
    private RelativeLayout txtSetWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_notification);
        initBtnDone();
        initTxtSetWindow();
        initTxtSetNotification();
    }

    private void initBtnDone() {
        btnDone = (Button) findViewById(R.id.btn_go_covermain);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends up false only when the device has the usage module and access is off. No
                // module gives true, and module with access enabled gives true.
                boolean needShowaSel = true;
                if(JudgeUsageAccessUntils.hasModule(AppLockNotificationActivity.this)){
                    if(JudgeUsageAccessUntils.usageStatsEnable(AppLockNotificationActivity.this))
                        needShowaSel = true;
                    else
                        needShowaSel = false;
                }
                if(needShowaSel){
                    try {
                        // Reports how many apps were selected, or 0 once the selection screen's
                        // static instance is gone. Any exception from this call is swallowed so
                        // setup still completes.
                        BrinedorAnalysis.finishInitAuthority(DefaultToSelectActivity.instance==null?0:DefaultToSelectActivity.instance.countSelected);
                    } catch (Exception e) {

                    }
                    PrivacyguardApplication.isActive = true;
                    // Both flags are written before the service starts and the next screen opens.
                    SharedPreferencesUitl.setUserDefaultBool(Constants.APPLOCK_INIT_SET, true);
                    SharedPreferencesUitl.setUserDefaultBool(Constants.LOCKER_OPEN_KEY, true);
                    AppLockService.startService(AppLockNotificationActivity.this);
                    startActivity(new Intent(AppLockNotificationActivity.this,
                            AppLockedActivity.class));
                    //设置功能完成后手动关掉之前的选择activity
                    if(DefaultToSelectActivity.instance!=null)
                        DefaultToSelectActivity.instance.finish();
                    finish();
                    // Applied after finish, so this screen fades out over the new one.
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }else{
                    showDialog();
                }
            }
        });
    }

    private void initTxtSetWindow() {
        txtSetWindow = (RelativeLayout) findViewById(R.id.rel_set_window);
        // The row is only hidden, not disabled; the click listener below is still attached.
        if (!isHasSelectNotification()) {
            txtSetWindow.setVisibility(View.GONE);
        }
        txtSetWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two brand branches are independent and repeat the conditions of
                // isHasSelectNotification.
                String brand = Build.BRAND;
                if (brand.toLowerCase().contains("xiaomi")) {
                    try {
                        // If opening the vendor screen throws, the delayed tip is never scheduled.
                        XiaoMiUtils.openWindow(v);
                        // The tip is posted 500 ms after the settings screen is opened.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AccessTipActivity.createNewAccessTipActivity(
                                        AppLockNotificationActivity.this,
                                        "openWindowAccess");
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (brand.toLowerCase().contains("meizu")&&Build.DISPLAY.startsWith("Flyme OS 4")) {
                    Intent meizuIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");  
                    meizuIntent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));  
                    meizuIntent.putExtra("packageName", getPackageName());  
                    startActivity(meizuIntent);
                }
            }
        });
    }

    /**
     * 判断需要设置window权限的弹出框提示
     */
    private boolean isHasSelectNotification() {
        String brand = Build.BRAND;// 手机品牌
        // The && binds tighter than ||, so the display-string check applies only to the second
        // brand.
        return brand.toLowerCase().contains("xiaomi") || brand.toLowerCase().contains("meizu")&&Build.DISPLAY.startsWith("Flyme OS 4");
    }

    private void initTxtSetNotification() {
        txtSetNotification = (RelativeLayout) findViewById(R.id.rel_set_notification);
        // Without the module the row is hidden and no dialog appears; with it, the dialog pops up
        // at once on creation.
        if (!JudgeUsageAccessUntils.hasModule(this)) {
            txtSetNotification.setVisibility(View.GONE);
        } else {
            showDialog();
        }
        txtSetNotification.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
			@Override
            public void onClick(View v) {
                try {                             
                    // This action string is the value of Settings.ACTION_USAGE_ACCESS_SETTINGS.
                    Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    startActivity(intent);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            AccessTipActivity.createNewAccessTipActivity(AppLockNotificationActivity.this,"openUsageAccess");
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the usage-access prompt used both on creation and when Done is tapped without access.
     */
    private void showDialog() {
        Step3Dialog.Builder builder = new Step3Dialog.Builder(
                this);

        builder.setPositiveButton(getResources().getString(R.string.set_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try { 
                            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                            startActivity(intent);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    AccessTipActivity.createNewAccessTipActivity(AppLockNotificationActivity.this,"openUsageAccess");
                                }
                            }, 500);
                            // Dismissed only after startActivity succeeds; if it throws, the
                            // dialog stays open.
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.not_set),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final Step3Dialog dialog = builder.create();
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only the two buttons do.
        dialog.setCancelable(false);
        getWindowManager();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a 1080 px wide screen gives a 918 px wide dialog; the cast truncates any
        // fraction.
        p.width = (int) (TCommonUtils.getScreenWidth(this) * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
