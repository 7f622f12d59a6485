/*
 * Runs in the background while the device is off Wi-Fi and polls mobile-data usage every five
 * seconds on a Timer thread. Each tick collects per-app usage for AppTrafficManager, converts
 * today's and this month's byte totals to megabytes and writes them to the "mobile_data_setting"
 * preferences. It then rereads those values to decide whether to post a low-data toast through the
 * main-thread handler and whether to switch mobile data off. The reminder fires once per arming:
 * it clears the IsReminded flag, which the remind-size dialog sets again.
 */
package com.brinedor.privacyguard.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.brinedor.locker.Utils.MobileDataUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.traffic.AppTrafficManager;
import com.brinedor.privacyguard.traffic.TrafficMonitor;
import com.brinedor.privacyguard.traffic.TrafficPackageInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.utils.TCommonUtils;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  流量监控服务
 */
public class TrafficService extends Service {
    private static String TAG = "TrafficService";
    /**
     * 定时器任务
     */
    private TimerTask timerTask;

    private Timer timer;

    private TrafficPackageInfo packageInfo;

    private List<AppInfo> infos;
    /**今天使用的流量,本月使用的总流量*/
    private double[] tra = {0, 0};

    private SharedPreferences preferences;

    /**
     * Message code that setNetworkTraffic sends to the handler to ask for the low-data toast.
     */
    private int SHOW_REMIND = 101;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_REMIND) {
                int nRemind = SharedPreferencesUitl.getUserDefaultInteger(Constants.REMIND_DATA,30);
                // Reads the remind size again when the message is handled, so the toast shows the
                // current threshold.
                String strText = String.format(getResources().getString(R.string.traffic_less_than), String.valueOf(nRemind));
                Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_LONG).show();
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        BrinedorAnalysis.trafficServiceOn();// 应用统计 开始
        packageInfo = new TrafficPackageInfo(this);
        // The preference file shared with TrafficSetDataDialog; setTraffic writes "today" and
        // "used", and the dialog rewrites "used" and "mouth_gprs_base".
        preferences = getSharedPreferences("mobile_data_setting",
                Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /**初始化并开始定时器*/
        startTimerTask();

        return super.onStartCommand(intent, flags, START_STICKY);
    }

    public static void startService(Context cx) {
        try {
            // The service is started only when Wi-Fi is not connected; on Wi-Fi the call does
            // nothing, and any exception is only printed.
            if (!TCommonUtils.isWifiConn(cx)) {
                cx.startService(new Intent(cx, TrafficService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopService(Context cx) {
        cx.stopService(new Intent(cx, TrafficService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrinedorAnalysis.trafficServiceOff();// 应用统计 结束
        /**停止定时器任务*/
        stopTimerTask();
    }

    private void startTimerTask() {
        try {
            // Cancels any earlier task and timer before building new ones; a cancelled Timer
            // cannot be reused, so a fresh one is always created.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread; the list is kept in the infos field and
                    // handed to the AppTrafficManager singleton before the totals are updated.
                    infos = packageInfo.getProcessUsedData();
                    AppTrafficManager.instance().setAppInfos(infos);
                    setTraffic();
                }
            };
            timer = new Timer();
            // First run after 600 ms, then every 5000 ms, until stopTimerTask cancels it.
            timer.schedule(timerTask, 600, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimerTask() {
        try {
            // Called from onDestroy; after this no further ticks write preferences or post
            // reminders.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到一段时间总流量
     */
    private void setTraffic() {
        TrafficMonitor traffic = new TrafficMonitor(getApplicationContext());
        // Index 2 of getAllGprs is read as today's byte count; dividing by 1048576 gives
        // megabytes, so 52428800 bytes becomes 50.0.
        tra[0] = traffic.getAllGprs()[2] / 1048576.0;// 获得今天的流量
        tra[1] = preferences.getLong("mouth_gprs_all", 0)
                / 1048576.0;// 本月使用的总流量

        try {
            SharedPreferences.Editor edit = preferences.edit();
            // Stored as floats in megabytes; setNetworkTraffic reads "used" back right after the
            // commit.
            edit.putFloat("today", (float) tra[0]);
            edit.putFloat("used", (float) tra[1]);
            edit.commit();

            setNetworkTraffic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNetworkTraffic() {
        // The plan and "used" are both treated as megabytes here; for example, plan 500, used 480
        // and remind 30 leave 20, which is above 0 and at most 30, so the toast is sent.
        int nPlan = preferences.getInt("plan", Constants.InitDataPlan);
        float fUsed = preferences.getFloat("used", 0.0f);
        // 提醒流量不足
        boolean bRemindChecked = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchRemind, true);
        boolean bReminded = SharedPreferencesUitl.getUserDefaultBool(Constants.IsReminded, true);
        // IsReminded acts as an armed flag: the reminder is sent only while it is true and it is
        // cleared right after, so the toast appears once until the remind dialog sets the flag
        // again.
        if ((bRemindChecked == true) && (bReminded == true)) {
            int nRemind = SharedPreferencesUitl.getUserDefaultInteger(Constants.REMIND_DATA, 30);
            if (((nPlan-fUsed) > 0) && ((nPlan-fUsed) <= nRemind)) {
                Message message = new Message();
                message.what = SHOW_REMIND;
                handler.sendMessage(message);

                SharedPreferencesUitl.setUserDefaultBool(Constants.IsReminded, false);
            }
        }
        // 超过限额后自动断网
        boolean bAutoChecked = SharedPreferencesUitl.getUserDefaultBool(Constants.IsAutoNetwork, true);
        // Once usage reaches or passes the plan, mobile data is switched off if it is on; this
        // check runs on every tick, so data that is turned back on is switched off again within
        // about five seconds.
        if ((bAutoChecked == true) && (fUsed >= nPlan)) {
            boolean bOpened = MobileDataUtils.getMobileDataState(this, null);
            if (bOpened == true) {

                try {
                    MobileDataUtils.ToggleMobileData(this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
