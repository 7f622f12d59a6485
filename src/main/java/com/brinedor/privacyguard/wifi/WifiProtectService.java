/*
 * Watches the Wi‑Fi gateway's hardware address in the background and saves FLAG_ARP as true when
 * it changes during one connection. onCreate registers a connectivity receiver and reads the
 * gateway IP. onStartCommand and the receiver each start a polling task when Wi‑Fi is connected.
 * The task compares each lookup with the static baseline mMacAddress, which the receiver's delayed
 * runnable also writes. A new connection clears the flag, losing Wi‑Fi cancels the task, and
 * onDestroy cancels it and unregisters the receiver.
 */
package com.brinedor.privacyguard.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import io.fabric.sdk.android.Fabric;

public class WifiProtectService extends Service {

    /**
     * Baseline gateway address shared by the polling thread, the main-thread runnable and the
     * task's end callbacks; it is volatile so each thread sees the others' writes. Null and the
     * all-zero address both count as no baseline yet.
     */
    private static volatile String mMacAddress = null;

    private WifiStateReciver mWifiStateReciver;

    private AsyncTask<Void, Void, Void> mAsyncTask = null;
    /**
     * Gateway IP passed to every hardware-address lookup; it is read again on each connect
     * broadcast.
     */
    private volatile String mMacIP;
    private Handler mHandler = new Handler();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

            try {
                FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
                BrinedorAnalysis.wifiProtectServiceOn();
            } catch (Exception e) {
                e.printStackTrace();
            }

        //创建广播接受者
        mWifiStateReciver = new WifiStateReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered for the life of the service and is removed in onDestroy.
        registerReceiver(mWifiStateReciver, intentFilter);

        mMacIP = WifiUtils.getServerIPAddress();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (WifiUtils.isWifiConnect()) {
            // Repeated start commands leave a task that is still polling in place.
            if (mAsyncTask == null || mAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                putAsyncTask();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Any earlier task is cancelled before a new one is made, so mAsyncTask tracks one task at a
     * time.
     */
    public void putAsyncTask() {

        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }

        mAsyncTask = new AsyncTask<Void,Void,Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // Poll the gateway's hardware address every 3 seconds and flag an ARP attack when it changes
                while (WifiUtils.isWifiConnect()){

                    // The sleep comes before the lookup, so the first check runs 3 seconds after
                    // the task starts.
                    SystemClock.sleep(3000);
                    String routeHandwareAddress = WifiUtils.getRouteHandwareAddress(mMacIP);

                    Log.w("MyFotoLog", "routeHandwareAddress:" + mMacAddress);

                    // The first lookup that is not null and not all-zero becomes the baseline. For
                    // example, with no baseline and a lookup of aa:bb:cc:dd:ee:ff, the baseline is
                    // set and the check below matches, so nothing is flagged on that pass.
                    if (mMacAddress == null || mMacAddress.equals("00:00:00:00:00:00")) {
                        if (routeHandwareAddress != null && !routeHandwareAddress.equals("00:00:00:00:00:00")) {
                            mMacAddress = routeHandwareAddress;
                            Log.w("MyFotoLog", "当前routeHandwareAddress:" + routeHandwareAddress);
                        }
                    }

                    // A null lookup is skipped rather than counted as a change.
                    if (routeHandwareAddress != null && mMacAddress != null && !mMacAddress.equals("00:00:00:00:00:00")) {

                        if (!TextUtils.equals(routeHandwareAddress, mMacAddress)) {
                            publishProgress();
                            Log.w("MyFotoLog", "受到攻击routeHandwareAddress:" + routeHandwareAddress);
                            SharedPreferencesUitl.saveBoolean(WifiProtectService.this, Constants.FLAG_ARP,true);
                            // The loop stops after a change, so the flag stays set until the next
                            // connect broadcast clears it.
                            break;
                        }
                    }

                    // SystemClock.sleep ignores interrupts, so a cancel is noticed here only after
                    // the current sleep and lookup.
                    if(isCancelled()){
                        break;
                    }

                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Void[] values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (mMacAddress != null) {
                    mMacAddress = null;
                }
            }

            @Override
            protected void onCancelled() {
                // After cancel, onPostExecute is not called, so the baseline is cleared here
                // instead.
                super.onCancelled();
                if (mMacAddress != null) {
                    mMacAddress = null;
                }
            }
        };
        mAsyncTask.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The task is cancelled before the receiver is removed and the analytics session ends.
        if(mAsyncTask != null){
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }

        if(mMacAddress != null){
            mMacAddress = null;
        }
        unregisterReceiver(mWifiStateReciver);

            try {
                BrinedorAnalysis.wifiProtectServiceOff();
                FlurryAgent.onEndSession(this);
            }catch (Exception e){

            }
    }

    private class WifiStateReciver extends BroadcastReceiver {



        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (WifiUtils.isWifiConnect()) {
                    // A new connection clears any earlier attack flag and the screen status before
                    // polling starts again.
                    SharedPreferencesUitl.saveBoolean(WifiProtectService.this, Constants.FLAG_ARP,false);
                    mMacIP = WifiUtils.getServerIPAddress();
                    GuardMainActivity.mWifiSecretyStatus = false;

                    // About 100 ms later, this runnable overwrites the baseline on the main thread
                    // with a fresh lookup, even if that lookup is null.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String routeHandwareAddress = WifiUtils.getRouteHandwareAddress(mMacIP);
                            mMacAddress = routeHandwareAddress;

                        }
                    },100);

                    if (mAsyncTask == null || mAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                        putAsyncTask();
                    }

                } else {
                    // Losing Wi‑Fi cancels the task, and its onCancelled callback then clears the
                    // baseline.
                    if (mAsyncTask != null && !mAsyncTask.isCancelled()) {
                        mAsyncTask.cancel(true);
                        mAsyncTask = null;
                    }
                }
            }
        }
    }
}
