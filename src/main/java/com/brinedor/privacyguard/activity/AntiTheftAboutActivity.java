/*
 * Shows an anti-theft info screen on top of the password-protected fullscreen base activity. The
 * bottom panel is shown only on devices whose brand string matches one maker, and the open-access
 * button acts only there. Tapping the button marks that the user is leaving for a system window.
 * The next onStart consumes that mark and sets the shared PrivacyguardApplication.isActive flag
 * before the base class's onStart runs.
 */
package com.brinedor.privacyguard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.Utils.XiaoMiUtils;
import com.brinedor.privacyguard.PrivacyguardApplication;

public class AntiTheftAboutActivity extends FullscreenNeedPasswordActivity {

    private ImageView imgBack;
    private Button btnOpenAccess;

    private RelativeLayout relBottomLayout;

    /**
     * True from a tap on the open-access button until the next onStart consumes it.
     */
    private boolean isNotPassword=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft_about);

        initImgBack();
        initBtnOpenAccess();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so the static flag is already set when the base class starts.
        if(isNotPassword==true){
            isNotPassword=false;
            PrivacyguardApplication.isActive = true;
        }
        super.onStart();
    }

    private void initImgBack() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initBtnOpenAccess() {
        btnOpenAccess = (Button) findViewById(R.id.btn_open_access);
        relBottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom_layout);
        String phoneName = android.os.Build.BRAND;
        //将字符串转换为小写字母,通过toLowerCase();方法
        if (phoneName.toLowerCase().contains("xiaomi")) {
            relBottomLayout.setVisibility(View.VISIBLE);
        } else {
            relBottomLayout.setVisibility(View.GONE);
        }
        btnOpenAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set even on other brands, where the tap opens nothing but still makes the next
                // onStart set isActive.
                isNotPassword=true;
                String phoneName = android.os.Build.BRAND;
                if (phoneName.toLowerCase().contains("xiaomi")) {
                    XiaoMiUtils.openWindow(v);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the finishing screen slides out to the right.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
