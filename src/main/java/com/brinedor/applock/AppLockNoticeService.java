/*
 * Keeps a single app-lock notification in the status bar and re-posts it when the screen turns on
 * or right after boot. Other code starts and stops it through the static helpers. onCreate records
 * the running instance, registers a screen on/off receiver and may post at once. A timestamp
 * stored in shared preferences limits re-posts to one per minute. Each post sends click and
 * dismiss broadcasts to NotificationReceiver.
 */
package com.brinedor.applock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.avl.avllibrary.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class AppLockNoticeService extends Service {


    private static final String TAG = "AppLockNoticeService";
    /**
     * Intent action that makes onStartCommand call stopSelf; stopService attaches it to its
     * intent.
     */
    private static final String stopAppLockNoticeService = "stopAppLockNoticeService";
    private BroadcastReceiver mReceiver = null;
    /**
     * Running instance, written by onCreate and cleared by onDestroy under the class lock, so
     * instance() can be read from any thread.
     */
    private static AppLockNoticeService instance = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand ( Intent intent, int flags, int startId )
    {
        // Any intent without this action, including the null intent of a sticky restart, leaves
        // the service running.
        if( intent!=null && intent.getAction()!=null ){
            if( intent.getAction().equals(stopAppLockNoticeService) ){
                stopSelf();
            }
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Returns null before onCreate has run and after onDestroy has run.
     */
    public static AppLockNoticeService instance(){
        synchronized (AppLockNoticeService.class) {
            return instance;
        }
    }

    public static void startService(Context context){
        Intent intent = new Intent(context, AppLockNoticeService.class);
        context.startService(intent);
        // The cancel counter goes back to zero on every start request, even when the service is
        // already running.
        SharedPreferencesUitl.setUserDefaultInteger(Constants.CancelNoticeCount, 0);
    }

    public static void stopService(Context context){
        Intent intent = new Intent(context, AppLockNoticeService.class);
        intent.setAction(stopAppLockNoticeService);
        context.stopService(intent);
    }

    public void onCreate() {

        super.onCreate();

        // Published before the receiver is registered, so instance() already returns this object
        // while the rest of onCreate runs.
        synchronized (AppLockNoticeService.class) {
            instance = this;
        }

        initReceiver();

        boolean refreshnoticebar = SharedPreferencesUitl.getUserDefaultBool(Constants.JustBootCompleted,false);
        // The boot flag is cleared before posting, so only the first service creation after a boot
        // re-posts; later creations skip it.
        if( refreshnoticebar ){

            //just boot completed need resend appLock if need
            SharedPreferencesUitl.setUserDefaultBool(Constants.JustBootCompleted, false);

            sendNotice();
        }

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("startNoticeService_通知栏服务启动");
    }

    private void initReceiver(){
        // The null check keeps one receiver per service object, so a second call cannot register
        // twice.
        if(mReceiver == null){
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);//设置优先级为最高
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mReceiver = new NoticeReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        synchronized (AppLockNoticeService.class) {
            // The check keeps the reference intact if a newer instance was already published
            // before this one is destroyed.
            if (instance == this) {
                instance = null;
            }
        }
        // This unregisters the receiver that initReceiver registered in onCreate.
        unregisterReceiver(mReceiver);

        FlurryAgent.logEvent("stopNoticeService_通知栏服务结束");
        FlurryAgent.onEndSession(this);
    }


    /**
     * Reacts only to the screen on/off actions from initReceiver's filter. Screen-off is only
     * logged.
     */
    private class NoticeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){

                LogUtils.v(TAG, "监听到亮屏");

                long nowTimeStamp = System.currentTimeMillis();
                long latestShowTimeStamp = SharedPreferencesUitl.getUserDefaultLong(Constants.NoticeShowTimeStamp, 0);

                // Re-posts only when more than 60 seconds have passed since the last post. For
                // example, a post at 1,000,000 ms followed by screen-on at 1,050,000 ms gives
                // 50,000, so nothing is posted. With no stored time the default 0 always lets it
                // post.
                if((nowTimeStamp - latestShowTimeStamp > 60 * 1000)){

                    sendNotice();
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                LogUtils.v(TAG, "监听到锁屏");
            }
        }
    }

    public void sendNotice() {


        Intent appIntent = new Intent(this, NotificationReceiver.class);//创建入口意图
        appIntent.setAction("notification_clicked");
        appIntent.putExtra("type", 1);
        // Click and delete intents share request code 0 but differ in action, so they resolve to
        // two separate PendingIntents. FLAG_ONE_SHOT lets each fire once.
        PendingIntent appPendingIntent = PendingIntent.getBroadcast(this, 0, appIntent, PendingIntent.FLAG_ONE_SHOT);//封装入口意图

        Intent deleteIntent = new Intent(this, NotificationReceiver.class);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("type", 1);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_ONE_SHOT);


        // The id is fixed, so each post replaces the current notification instead of adding
        // another.
        int NotificationNumber = 1;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(cm.security.booster.applock.R.drawable.icon_logo)
                .setContentTitle(getString(R.string.my_app_name))
        .setContentIntent(appPendingIntent)
        .setDeleteIntent(deletePendingIntent);

            if(SharedPreferencesUitl.getUserDefaultBool(Constants.InitSet, false)){
            }



        NotificationManager localNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        localNotificationManager.notify(NotificationNumber, notificationBuilder.build());

        // This time feeds the one-minute check in NoticeReceiver.
        SharedPreferencesUitl.setUserDefaultLong(Constants.NoticeShowTimeStamp, System.currentTimeMillis());

    }

}
