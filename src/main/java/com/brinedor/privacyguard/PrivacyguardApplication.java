/*
 * Sets up process-wide state when the app process starts. Crash reporting, the ad SDK and the
 * antivirus engine are set up in every process. The heavier setup in initApplication runs only
 * when the current process name equals the package name. initApplication records the device memory
 * class in static flags, starts the lock, call-intercept and traffic services according to stored
 * preferences, configures the shared image loader and registers a charger-connected receiver. The
 * static me and context fields are assigned first in onCreate, so getInstance and getContext
 * return null only before that point.
 */
package com.brinedor.privacyguard;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.avl.engine.AVLEngine;
import com.crashlytics.android.Crashlytics;
import com.duapps.ad.base.DuAdNetwork;
import com.brinedor.applock.AppLockService;
import com.brinedor.battery.core.LockScreenActivity;
import com.brinedor.locker.Utils.MobileDataUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.blacknumber.CallInterceptService;
import com.brinedor.privacyguard.picturehide.ImageService;
import com.brinedor.privacyguard.service.TrafficService;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.instamag.geocoder.Geometry;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PrivacyguardApplication extends MultiDexApplication {

    public static final String ApplicationWillEnterForegroundNoti = "ApplicationWillEnterForegroundNoti";
    public static final String ApplicationDidEnterBackgroundNoti = "ApplicationDidEnterBackgroundNoti";
    public final static String TAG = "LockerApplication";

    /**
     * Set in onCreate; holds the application object returned by getInstance.
     */
    private static PrivacyguardApplication me;
    /**
     * The memory flags are written by initApplication from ActivityManager.getMemoryClass; in a
     * secondary process they keep these defaults.
     */
    public static boolean isLowMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;
    public static boolean isExtra = false;
    public static int memoryVolume = 0;
    public static boolean isActive = false;
    public static boolean m_bKeyRight = true;
    public static boolean haveRequestLocation = false;
    public static Geometry geometry = new Geometry();
    //是否成功初始化百度广告
    public static boolean initBaiDuAdSuccess = false;

    /**
     * Owned by the application: setTempBitmap recycles whatever was held before storing the new
     * one.
     */
    private Bitmap tempBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so the static accessors already work for the calls that
        // follow.
        me = this;
        context = getApplicationContext();

        try {
            Fabric.with(this, new Crashlytics());
            // Loads and initializes the AsyncTask class here, on the thread running onCreate; any
            // failure is sent to the crash logger set up on the line above.
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {
            DuAdNetwork.init(context, "{\"native\": [{\"pid\": \"11001\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11002\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11003\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11008\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"11230\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}]}");
            // Records whether the ad SDK init returned without throwing; on an exception the flag
            // stays false.
            initBaiDuAdSuccess = true;
        } catch (Exception e) {
            initBaiDuAdSuccess = false;
            e.printStackTrace();
        }


        // Only the main process runs the full initialization
        String REAL_PACKAGE_NAME = getPackageName();
        // getAppName returns an empty string, not null, when no running process has this pid; in
        // that case the name differs from the package and initApplication is skipped.
        String processName = getAppName(android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals(REAL_PACKAGE_NAME);
            if (defaultProcess) {
                Log.w("MyFotoLog", "开始初始化操作" + processName);
                initApplication();
            }
        }

        try {
            // Runs in every process, after the main-process setup, and only prints failures.
            AVLEngine.Init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApplication() {
        try {
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Example: a memory class of 32 marks the device low, 64 or more marks it large, and
            // 48 leaves both flags false.
            memoryVolume = am.getMemoryClass();
            isLowMemoryDevice = am.getMemoryClass() <= 32;
            islargeMemoryDevice = am.getMemoryClass() >= 64;
            // Sets the JVM property that selects the legacy merge sort for array and collection
            // sorting in this process.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean defaultAppLock = SharedPreferencesUitl.getUserDefaultBool(Constants.InitSet, false);
        boolean openAppLock = SharedPreferencesUitl.getUserDefaultBool(Constants.LOCKER_OPEN_KEY, true);
        // The lock service starts only when both the initial-setup flag and the open switch are
        // set; the switch defaults to on and the setup flag to off.
        if (openAppLock && defaultAppLock) {
            AppLockService.startService(context);
        }
        boolean callintercept = SharedPreferencesUitl.getUserDefaultBool(Constants.PHONE_INTERCEPT,
                false);

        if (callintercept) {
            startService(new Intent(context, CallInterceptService.class));
        }
        initImageLoaders(this);
        // The charging screen opens when the charger is plugged in while its setting is on.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (LockScreenActivity.isLockScreenShow(c)) {
                    startActivity(new Intent(c, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        // Traffic monitoring starts only if its switch is on and mobile data is enabled right now;
        // the switch defaults to off.
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false) && MobileDataUtils.getMobileDataState(context, null)) {
            TrafficService.startService(context);
        }
    }

    private List<HashMap<String, String>> images;
    private ImageService imageService;

    /**
     * Builds a new ImageService on each call and stores both it and the returned list in fields,
     * replacing the previous ones.
     */
    public List<HashMap<String, String>> getImageList() {
        imageService = new ImageService(this);
        images = imageService.getImages();
        return images;
    }


    /**
     * Masks screenLayout down to its size bits and compares them with the small bucket; normal,
     * large and xlarge screens return false.
     */
    public static boolean isSmallLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL;
    }


    /**
     * Application context set in onCreate; it is null until then.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void initImageLoaders(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 gives loader threads priority 3 on Java's 1-to-10 scale, below normal
        // threads.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with cache files named by an MD5 hash
        // of the image key.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Clears only the in-memory cache; files in the disk cache remain.
     */
    public static void clearImageLoaderCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public boolean isLowMemoryDevice() {
        return isLowMemoryDevice;
    }

    /**
     * Returns true only when a running process has both the current pid and the package name as
     * its process name.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public Bitmap getTempBitmap() {
        return tempBitmap;
    }

    public void setTempBitmap(Bitmap bitmap) {
        // Recycles the previous bitmap before overwriting the reference, so a caller must not keep
        // using a bitmap it handed in earlier.
        recycledTempBitmap();
        this.tempBitmap = bitmap;
    }

    public void recycledTempBitmap() {
        // Skips a bitmap that is already recycled, and in that case leaves the field unchanged.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
    }

    public static PrivacyguardApplication getInstance() {
        return me;
    }

    /**
     * Scans the running processes for the given pid and returns that process's name, or an empty
     * string if none matches.
     */
    private String getAppName(int pID) {
        String processName = "";
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();

        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager
                    .RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // The label result is discarded. If getApplicationInfo throws for this process
                    // name, the exception is swallowed and the name is not recorded.
                    pm.getApplicationLabel(pm.getApplicationInfo(info
                            .processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

}
