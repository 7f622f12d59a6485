/*
 * Runs the app lock. Every 200 ms it finds the foreground package and covers it with a full-screen
 * AppLockView overlay when that package is on the user's lock list. A Timer posts each tick to a
 * Handler, so the check and all overlay changes run on the handler's thread. Three lock modes,
 * read from preferences on each check, decide when to show the overlay again. They use the
 * unlocked-package lists and unlock timestamps, which are filled when the overlay reports success
 * and cleared when the screen turns off. A screen receiver starts and stops polling and reloads
 * the lock list. onCreate also starts the analytics, ad SDK and image loader setup.
 */
package com.brinedor.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.base.DuAdNetwork;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.locker.Utils.JudgeUsageAccessUntils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.service.EcmoService;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockService extends Service {


    private static final String TAG = "AppLockService";
    /**
     * True while an overlay is attached. addView sets it and remView clears it.
     */
    public static boolean isAdd = false;
    public static AppLockService appLockService = null;
    private static final String stopAppLockService = "stopAppLockService";
    /**
     * Records whether the ad SDK init in onCreate threw. Anything thrown leaves it false.
     */
    public static boolean initBaiDuAdSuccess = false;

    private ActivityManager activityManager;
    private UsageStatsManager localUsageStatsManager;
    private WindowManager windowManager;
    private AppLockView appLockView;
    /**
     * Package seen on the previous tick. The handler acts only when the foreground package differs
     * from it.
     */
    private String prePackName = "";
    private String curPackName = "";
    /**
     * Packages chosen for locking, loaded from preferences by initDefaultAeePack.
     */
    private ArrayList<String> defaultArrPack = null;
    /**
     * Packages unlocked since the last screen-off. Mode 1 skips them.
     */
    private ArrayList<String> hasLockPack = null;
    /**
     * Packages whose unlock still covers them in mode 2. Added on success, removed when the
     * overlay is shown again.
     */
    private ArrayList<String> delayLockPack = null;
    /**
     * Package name mapped to the time of its last successful unlock in milliseconds. Mode 2
     * compares it with the delay.
     */
    private HashMap<String,Long> delayLockMap = null;

    private TimerTask timerTask;
    private Timer timer;
    private BroadcastReceiver mReceiver = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand ( Intent intent, int flags, int startId )
    {
        if( intent!=null && intent.getAction()!=null ){
            if( intent.getAction().equals(stopAppLockService) ){
                stopSelf();
            }
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    public void onCreate() {
        // Set before anything else, so the ad init below, which receives this field, and the
        // static startForeground both see the live service.
        appLockService = this;

        super.onCreate();
        try{
            // Analytics and crash-report setup. Any exception here is ignored so the lock still
            // starts.
            Fabric.with(this, new Crashlytics());
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

            BrinedorAnalysis.applockServiceOn();

        }catch (Exception e){

        }

        try {
            String keyJson = "{\"native\": [{\"pid\": \"11001\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11002\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11003\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11008\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11230\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}]}";
            DuAdNetwork.init(appLockService, keyJson);
            initBaiDuAdSuccess = true;
        }catch (Throwable e){
            initBaiDuAdSuccess = false;
        }

        try{
            // The image loader is a process-wide singleton, so it is configured only if no other
            // component has initialised it.
            if(!ImageLoader.getInstance().isInited()){
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                        AppLockService.this )
                        .threadPriority(Thread.NORM_PRIORITY - 2 )
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置Disk缓存子文件路径生成器，默认为HashCodeFileNameGenerator()
                        .memoryCacheSize(5 * 1024 * 1024) //设置内存缓存大小
                        .diskCacheSize(10 * 1024 * 1024) //Disk缓存总容量大小，单位为字节（Byte）。
                        .diskCacheFileCount(600) //Disk缓存文件数量上限。
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build();
                ImageLoader.getInstance().init(config);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only one of the two managers is created. getTopPackName checks the same condition to
        // choose which one to query.
        if (JudgeUsageAccessUntils.hasModule(this)) {
            localUsageStatsManager = (UsageStatsManager) this.getSystemService(USAGE_STATS_SERVICE);
        } else {
            activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        }
        // True by default. When true, the notice service and polling start. When false, the notice
        // service is stopped and polling waits for the screen receiver.
        boolean bClosed = SharedPreferencesUitl.getUserDefaultBool(Constants.LOCKER_OPEN_KEY,true);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        defaultArrPack = new ArrayList<>();
        hasLockPack = new ArrayList<>();
        delayLockPack = new ArrayList<>();
        delayLockMap = new HashMap<>();
        initDefaultAeePack();
        if(bClosed){
            AppLockNoticeService.startService(this);
            startTimerTask();
        } else {
            AppLockNoticeService.stopService(this);
        }
        initReceiver();
    }


    /**
     * Rebuilds defaultArrPack from the semicolon-separated preference. Empty entries and packages
     * that are no longer installed are skipped. For example, "a;;b" with only "a" installed gives
     * ["a"].
     */
    private void initDefaultAeePack(){
        if(defaultArrPack != null){
            defaultArrPack.clear();
        }else {
            defaultArrPack = new ArrayList<>();
        }
        String selectedToLockedString = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
        String[] arrStr = selectedToLockedString.split(";");
        for (int i = 0; i < arrStr.length; i++) {
            if(!arrStr[i].equals("")&&TCommonUtils.isInstalled(this, arrStr[i]))
            defaultArrPack.add(arrStr[i]);
        }
    }
    /**
     * Cancels any running timer before scheduling a new one, so repeated screen-on events never
     * leave two timers posting ticks.
     */
    private void startTimerTask() {
        try {
            if(timerTask != null){
                timerTask.cancel();
                timerTask = null;
            }
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            // First tick after 600 ms, then one every 200 ms. Each tick only posts message 1; the
            // work runs in the handler.
            timer.schedule(timerTask, 600, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimerTask() {
        try {
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            if(timerTask != null){
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Along with screen on/off, it listens for the "SelectAppForLockDone" broadcast so that a
     * changed lock list takes effect without a restart.
     */
    private void initReceiver(){
        if(mReceiver == null){
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);//设置优先级为最高
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("SelectAppForLockDone");
            mReceiver = new ScreenReceiver();
            registerReceiver(mReceiver, filter);
        }
    }


    @SuppressLint("NewApi")
    private String getTopPackName() {
        String topPackName = "";
        try {
            if(JudgeUsageAccessUntils.hasModule(this)) {
                long l1 = System.currentTimeMillis();
                // Looks at usage stats from the last 60 seconds and treats the most recently used
                // package as the foreground one.
                List<UsageStats> localList = localUsageStatsManager.queryUsageStats(4, l1 - 60 * 1000, l1);
                if(localList == null || localList.size() == 0){
                    curPackName = "";
                }else {
                    // Keyed by last-used time, so lastKey is the newest. Two entries with the same
                    // time keep the one iterated later.
                    TreeMap<Long, UsageStats> localTreeMap = new TreeMap<Long, UsageStats>();
                    Iterator<UsageStats> localIterator = localList.iterator();
                    while (localIterator.hasNext()) {
                        UsageStats localUsageStats = localIterator.next();
                        localTreeMap.put(Long.valueOf(localUsageStats.getLastTimeUsed()), localUsageStats);
                    }
                    if (localTreeMap != null && !localTreeMap.isEmpty()) {
                        curPackName = localTreeMap.get(localTreeMap.lastKey()).getPackageName();
                    } else {
                        curPackName = "";
                    }
                }
            }else{
                // Before Lollipop the top activity of the newest task names the package. From
                // Lollipop on, the first running process counts only if it has foreground
                // importance.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
                    ComponentName cn = runningTaskInfo.topActivity;
                    if(cn != null){
                        curPackName = cn.getPackageName();
                    }
                } else {
                    List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
                    if(tasks.size()>0){
                        if(tasks.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                            curPackName =  tasks.get(0).pkgList[0];
                        else
                            curPackName ="";
                    }else{
                        curPackName = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topPackName;
    }

    /**
     * Handler created in a field initializer, so it is bound to the thread that constructs the
     * service, and the timer's ticks run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                getTopPackName();
                // Acts only when the foreground package has changed to a non-empty one. It also
                // skips the tick when the previous package contains the lock app's own package
                // constant.
                if (prePackName != null
                        && !TextUtils.isEmpty(curPackName)
                        && !prePackName.equalsIgnoreCase(curPackName)
                        && !prePackName.contains(Constants.CM_SECURITY_BOOSTER_APPLOCK)) {//new top activity

                    if(defaultArrPack != null && defaultArrPack.contains(curPackName)){
                        int appLockMode = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockMode,0);
                        // Mode 0 shows the lock on every entry into a locked app.
                        if(appLockMode == 0){
                            addView(curPackName);
                        }else if(appLockMode == 1){
                            if(hasLockPack == null){
                                hasLockPack = new ArrayList<>();
                            }
                            if(hasLockPack != null && !hasLockPack.contains(curPackName)){
                                addView(curPackName);
                            }
                        }else if(appLockMode == 2){
                            long appLockDelay = SharedPreferencesUitl.getUserDefaultLong(Constants.AppLockDelay,30000);
                            if(delayLockMap == null){
                                delayLockMap = new HashMap<>();
                            }
                            if(delayLockMap.get(curPackName) == null){
                                addView(curPackName);
                            }else {
                                long lastCostTime = delayLockMap.get(curPackName);
                                if(lastCostTime < System.currentTimeMillis() - appLockDelay){
                                    addView(curPackName);
                                }else {
                                    if(delayLockPack == null){
                                        delayLockPack = new ArrayList<>();
                                    }
                                    // A package that has a timestamp but was dropped from
                                    // delayLockPack, because its last overlay ended without a
                                    // successful unlock, is locked again at once.
                                    if(delayLockPack != null && !delayLockPack.contains(curPackName)){
                                        addView(curPackName);
                                    }
                                }
                            }
                        }
                    }else{
                       // 是否开启了阻止安装卸载
                        boolean Prevented = SharedPreferencesUitl.getUserDefaultBool("PREVENT_INSTALL_UNINSTALL",
                                false);
                        // Unlisted apps remove any overlay. The one exception is the package
                        // installer, which gets the lock when the install/uninstall prevention
                        // preference is on.
                        boolean isInstaller = curPackName.equals("com.android.packageinstaller");
                        if(Prevented && isInstaller){
                            addView(curPackName);
                        }else{
                            remView();
                        }
                    }
                }
                // Updated on every successful tick, including ticks where nothing is shown.
                prePackName = curPackName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean bClosed = SharedPreferencesUitl.getUserDefaultBool(Constants.LOCKER_OPEN_KEY,true);
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if(bClosed){
                    startTimerTask();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Stopping the timer and clearing all unlock state makes every locked app ask
                // again after the screen goes off. Polling resumes on screen-on only when locking
                // is enabled.
                stopTimerTask();
                if(hasLockPack != null)
                hasLockPack.clear();
                if(delayLockPack != null)
                delayLockPack.clear();
                if(delayLockMap != null)
                delayLockMap.clear();
            } else  if(intent.getAction().equals("SelectAppForLockDone")){
                initDefaultAeePack();
            }
        }
    }

    public static void startService(Context context){
        Intent intent = new Intent(context, AppLockService.class);
        context.startService(intent);
    }

    public static void stopService(Context context){
        Intent intent = new Intent(context, AppLockService.class);
        intent.setAction(stopAppLockService);
        context.stopService(intent);
    }

    /**
     * Only one overlay exists at a time: any current one is removed before a new view is built for
     * packName.
     */
    @SuppressLint("NewApi")
    private void addView(final String packName){

        // Showing the lock cancels the package's delay grace, so mode 2 locks it again unless the
        // new unlock succeeds.
        if(delayLockPack != null && delayLockPack.contains(packName))
            delayLockPack.remove(packName);

        if(appLockView != null){
            remView();
        }

        appLockView = new AppLockView(AppLockService.this);

        appLockView.setAppLockerViewListener(new AppLockView.AppLockerViewListener() {
            @Override
            public void isValidate(boolean success) {
                if(hasLockPack == null){
                    hasLockPack = new ArrayList<>();
                }
                // A successful unlock adds the package to both lists and stamps its time. A failed
                // one changes nothing.
                if(success){
                    hasLockPack.add(packName);
                }

                if(delayLockPack == null){
                    delayLockPack = new ArrayList<>();
                }
                if(success) {
                    long costTime = System.currentTimeMillis();
                    if(delayLockMap == null)
                        delayLockMap = new HashMap<>();
                    delayLockPack.add(packName);
                    delayLockMap.put(packName,costTime);
                }
            }

            @Override
            public void needRemove(boolean remove) {
                // The view asks for its own removal. The remove value is not checked.
                remView();
            }
        });

        WindowManager.LayoutParams layoutParams = getLockViewLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        // The package is saved to preferences for other components. The icon and name are set only
        // when both exist, but the blurred icon is built from the drawable even when it is null.
        if(!TextUtils.isEmpty(packName)){
            String appName = TCommonUtils.getApplicationName(AppLockService.this, packName);
            SharedPreferencesUitl.setUserDefaultString(Constants.PACKNAME,packName);
            Drawable drawable = TCommonUtils.getAppIcon(AppLockService.this,packName);
            if(drawable != null && !TextUtils.isEmpty(appName))
                appLockView.setAppIconAndName(drawable,appName);
            appLockView.createNewBlurAppIcon(drawable);
        }

        // The flag is set before addView, so it reads true even if attaching the window throws.
        isAdd = true;
        windowManager.addView(appLockView, layoutParams);

        //flurry
        AppLockViewOpenAnalysis.instance().Flurry_RecordUserDayCount();
    }



    /**
     * If removeView throws, the exception is only printed and appLockView keeps its reference.
     */
    private void remView() {
        if (windowManager != null && appLockView != null) {
            try {
                isAdd = false;
                windowManager.removeView(appLockView);
                appLockView.recyle();
                appLockView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A full-screen, portrait, system-alert window allowed outside the normal layout bounds.
     * Without FLAG_NOT_FOCUSABLE it takes key and touch input away from the app underneath.
     */
    private WindowManager.LayoutParams getLockViewLayoutParams() {
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();

        winParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        winParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        winParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        winParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        winParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN ;

        return winParams;
    }

    /**
     * Clears lock state, then asks to be started again, so a stop request produces a fresh
     * instance. The second try block is separate, so analytics shutdown runs even if the first
     * block throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            appLockService = null;
            remView();
            stopTimerTask();
            unregisterReceiver(mReceiver);
            defaultArrPack.clear();
            hasLockPack.clear();
            delayLockPack.clear();
            startService(this);
            LogUtils.v(TAG, "AppLockService   stop");
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BrinedorAnalysis.applockServiceOff();
            FlurryAgent.onEndSession(this);
        }catch (Exception e) {
        }

    }

    /**
     * On API 18 and up, with a live instance, shows the notification through EcmoService and then
     * starts that service. Any failure is ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (appLockService != null) {
                try {
                    EcmoService.startEcmoServiceNotification(appLockService);

                    Intent localIntent = new Intent(appLockService, EcmoService.class);
                    appLockService.startService(localIntent);
                } catch (Exception localException) {

                }
            }
        }
    }

}
