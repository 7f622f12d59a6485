/*
 * Launch screen that sets up crash reporting and the image loader, shows the welcome layout,
 * writes first-install defaults and sends a one-time country and language event, then moves on
 * after a 200 ms animation. The InitSet preference read in onCreate picks the target: the main
 * screen when it is set, otherwise the guide screen, with this screen finished 200 ms after the
 * guide starts. Two private helpers build launcher broadcasts that remove or add a home-screen
 * shortcut to this activity.
 */
package com.brinedor.privacyguard.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cm.security.booster.applock.R;

import cn.trinea.android.common.util.StringUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class SplashActivity extends FullscreenActivity {
    private Context context;
    /**
     * Read once in onCreate before the animation starts, so redirectTo uses the value from launch
     * time.
     */
    private boolean initSet;
    private View view;
    private AlphaAnimation start_anima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Each SDK setup is wrapped on its own, so a failure in one still lets the splash show
            // and navigate.
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The global ImageLoader is configured only once per process, and later launches reuse
            // it.
            if (!ImageLoader.getInstance().isInited()) {
                // The image loader uses a 5 MB memory cache, a 10 MB disk cache holding at most
                // 600 files with MD5-derived names, and serves the newest request first (LIFO).
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
                                new Md5FileNameGenerator())
                        .memoryCacheSize(5 * 1024 * 1024).diskCacheSize(10 * 1024 * 1024).diskCacheFileCount(600)
                        .tasksProcessingOrder(QueueProcessingType.LIFO).build();
                ImageLoader.getInstance().init(config);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        context = this;
        view = View.inflate(this, R.layout.welcome, null);
        setContentView(view);
        initSet = SharedPreferencesUitl.getUserDefaultBool(Constants.InitSet, false);
        initData();

        FlurryAnalysisData();
        try {
            FacebookSdk.sdkInitialize(context);
        } catch (Throwable e){
        }
    }

    private void FlurryAnalysisData() {
        try {
            // The flag is stored before the codes are checked, whether or not the event below is
            // sent.
            boolean isSendCountryLanguge = SharedPreferencesUitl.getBoolean(this, Constants.isSendUserCountryLanguage, false);
            if (!isSendCountryLanguge){
                SharedPreferencesUitl.setUserDefaultBool(Constants.isSendUserCountryLanguage, true);

                String country = TCommonUtils.getCountryCode();
                String languge = TCommonUtils.getLangCode();
                if (!StringUtils.isEmpty(country) && !StringUtils.isEmpty(languge)){
                    HashMap<String,String> map = new HashMap<String ,String>();
                    // For example, country US and language en give the value US_en.
                    map.put("country_language",String.format("%s_%s", country,languge));
                    FlurryAgent.logEvent("Analysis_UserCountryAndLanguage_用户国家语言",map);
                }
            }
        } catch (Exception e){

        }
    }

    private void initData() {
        // Only while FirstInstall is unset are both password settings reset to 0 and the flag then
        // set.
        boolean firstinstall = SharedPreferencesUitl.getUserDefaultBool(Constants.FirstInstall, false);
        if (!firstinstall) {
            SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, 0);
            SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, 0);
            SharedPreferencesUitl.setUserDefaultBool(Constants.FirstInstall, true);
        }

        // Alpha from 1.0 to 1.0 changes nothing on screen; the animation serves as a 200 ms timer
        // whose end calls redirectTo.
        start_anima = new AlphaAnimation(1.0f,1.0f);
        start_anima.setDuration(200);//设置动画持续时间
        view.startAnimation(start_anima);
        start_anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                redirectTo();
            }
        });
    }

    private void redirectTo() {
        if (initSet) {
            // The static isActive flag is set to false before the main screen opens, and the
            // splash finishes at once.
            PrivacyguardApplication.isActive=false;
            Intent intent = new Intent(this, GuardMainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, GuideIntroduceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            // On the guide path the splash is finished 200 ms later instead of immediately, after
            // the guide's scale-in transition has been requested.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.finish();
                }
            }, 200);
        }
    }

    /**
     * 刪除程序快捷方式
     */
    private void delShortcut() {
        // The broadcast names the shortcut by the app name and by a launch intent built from the
        // package name and this class's fixed name.
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称为应用程序图标下的文字
        String shortCutName = getString(com.avl.avllibrary.R.string.my_app_name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        Intent thisIntent = new Intent();
        thisIntent.setAction(Intent.ACTION_MAIN);
        String appClass = "com.brinedor.privacyguard.activity.SplashActivity";
        ComponentName comp = new ComponentName(TCommonUtils.getPackageName(this),appClass);
        thisIntent.setComponent(comp);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, thisIntent);

        sendBroadcast(shortcut);

    }

    /**
     * 创建程序快捷方式
     */
    private void createShorcut() {
        // The duplicate extra set to false asks the launcher not to add a second shortcut with the
        // same name.
        String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
        Intent addShortcut = new Intent(ACTION_ADD_SHORTCUT);

        // 快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.icon_logo);

        // 是否允许重复创建
        addShortcut.putExtra("duplicate", false);
        // 快捷方式的图标
        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 快捷方式的标题
        addShortcut.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                getResources().getString(
                        com.avl.avllibrary.R.string.my_app_name));

        // The shortcut's target is MAIN plus LAUNCHER on this class, so it opens the splash the
        // same way the app icon does.
        Intent thisIntent = new Intent();
        thisIntent.setClass(this, SplashActivity.class);
        thisIntent.setAction(Intent.ACTION_MAIN);
        thisIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, thisIntent);
        sendBroadcast(addShortcut);

    }
}
