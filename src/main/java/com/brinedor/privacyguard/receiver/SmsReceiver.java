/*
 * Treats text messages from the saved friend number as remote anti-theft commands while protection
 * is on. The PDU parts are joined into one body, and that body must exactly match one of four
 * command words stored in anti_theft_data, or their defaults: locate, lock all apps, alarm on or
 * alarm off. Locate restarts LocationUpdateService and, three seconds later, texts back the
 * coordinates saved under anti_theft_position_info. Lock writes every launchable package except
 * this app to the lock list and broadcasts SelectAppForLockDone. mContext and sp are set at the
 * start of onReceive and are read later by the delayed and threaded work.
 */
package com.brinedor.privacyguard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.antitheft.MediaPlayerUtils;
import com.brinedor.privacyguard.service.LocationUpdateService;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
    private String TAG = "SmsReceiver";
    private SharedPreferences sp;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "收到短信");
        mContext = context;
        // pdus holds one raw PDU for each part of a message that was split across several SMS.
        Object[] objs = (Object[]) intent.getExtras().get("pdus");
        sp =  context.getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);
        SmsMessage[] messages = new SmsMessage[objs.length];
        for (int i = 0; i < messages.length; i++) {// Object[]--->SmsMessage[]--->byte[]
            messages[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
        }
        // All parts of one incoming message share a sender, so the first part's address is used.
        String address = messages[0].getOriginatingAddress();// 获取发送的短信电话
        String fullMessage = "";
        for (SmsMessage message : messages) {
            fullMessage += message.getMessageBody();
        }
        Log.e(TAG, "号码：" + address);

        String mobileNumber = sp.getString("friend_number", "");//安全号码
        // The sender is checked before the protection flag, and messages from any other number are
        // ignored.
        if (isFriendsTelNumber(address, mobileNumber)) {
            if (SharedPreferencesUitl.getUserDefaultBool(Constants.InitAntiTheftSet, false)){
                // The comparison is exact and case-sensitive on the whole body, so a message with
                // extra spaces or words matches no command.
                if (fullMessage.equals(sp.getString(Constants.LocateCommand, Constants.InitLocateCommand))) {
                    Log.e(TAG, "定位");
                    LocationUpdateService.stopService(context);//每次收到短信都重新定位
                    LocationUpdateService.startService(context);

                    // The Handler posts back to the thread that ran onReceive. The 3000 ms delay
                    // gives the restarted service time to run before sendPositionInfoSms reads the
                    // saved coordinates.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendPositionInfoSms();
                        }
                    }, 3000);
                } else if (fullMessage.equals(sp.getString(Constants.LockAppsCommand, Constants.InitLockAppsCommand))) {
                    Log.e(TAG, "锁定");
                    initLockAllApps();
                } else if(fullMessage.equals(sp.getString(Constants.AlarmOnCommand, Constants.InitAlarmOnCommand))) {
                    Log.e(TAG, "开启响铃");
                    MediaPlayerUtils.startPlayer(mContext);
                } else if(fullMessage.equals(sp.getString(Constants.AlarmOffCommand, Constants.InitAlarmOffCommand))) {
                    Log.e(TAG, "关闭响铃");
                    MediaPlayerUtils.stopPlayer();
                }
            }
        }
    }

    /**
     * 发送位置信息到安全号码
     */
    private void sendPositionInfoSms() {
        SharedPreferences preferences = mContext.getSharedPreferences("anti_theft_position_info", Context.MODE_PRIVATE);
        String latitude = preferences.getString("latitude", "");
        String longitude = preferences.getString("longitude", "");

        // If either coordinate is missing, nothing is sent and the stored position is left as is,
        // but the service is still stopped below.
        if (!"".equals(latitude) && !"".equals(longitude)) {
            //Google地图链接
            String url = "http://www.google.cn/maps?mrt=loc&q=latitude%2Clongitude";
            // The words latitude and longitude in the template are replaced by the stored values.
            // With latitude 31.2 and longitude 121.5, the query ends q=31.2%2C121.5, where %2C is
            // an encoded comma.
            url = url.replace("latitude", String.valueOf(latitude)).replace("longitude", String.valueOf(longitude));
            String smId = String.format(mContext.getResources().getString(R.string.send_sms_location), url);//Google地图链接
            String mobileNumber = sp.getString("friend_number", "");//安全号码
            if (!"".equals(mobileNumber)) {
                SmsManager smsManager = SmsManager.getDefault();
                ArrayList<String> texts = smsManager.divideMessage(smId);
                smsManager.sendMultipartTextMessage(mobileNumber, null, texts, null, null);
            }

            SharedPreferences.Editor editor = preferences.edit();
            // Clearing the stored position stops a later locate command from reporting these same
            // coordinates. This runs even when no friend number is saved.
            editor.clear().commit();// 提交更新内容，清空数据
        }
        LocationUpdateService.stopService(mContext);
    }

    private void initLockAllApps() {
        // The app-lock setup flag is set at once, before the package scan on the background thread
        // finishes.
        SharedPreferencesUitl.setUserDefaultBool(Constants.APPLOCK_INIT_SET, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = mContext.getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
                // The list starts with ";" and each package is followed by ";". With packages a.b
                // and c.d it becomes ";a.b;c.d;". A package with several launcher activities is
                // added once for each of them.
                String allPkg = ";";
                for (ResolveInfo reInfo : resolveInfos) {
                    String pkgName = reInfo.activityInfo.packageName; //包名
                    if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(mContext.getPackageName())) {
                        allPkg += pkgName + ";";
                    }
                }
                SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, allPkg);
                // The broadcast is sent only after the new list is saved, so receivers read the
                // complete selection.
                Intent intent = new Intent("SelectAppForLockDone");
                mContext.sendBroadcast(intent);
            }
        }).start();

    }

    /**
     * 短信的电话号码和安全号码比较
     *
     * @param address     传过来的电话号码
     * @param MobileNumber 安全手机卡号码
     */
    private boolean isFriendsTelNumber(String address, String MobileNumber) {
        // Because && binds tighter than ||, this is true when the address equals the saved number,
        // or when it ends with it and the text before it is 2 to 5 characters long. For example,
        // "+861234567890" checked against "1234567890" matches through substring(3).
        return (address.equals(MobileNumber) || address.endsWith(MobileNumber)
                && (address.substring(2, address.length()).equals(MobileNumber)
                || address.substring(3, address.length()).equals(MobileNumber)
                || address.substring(4, address.length()).equals(MobileNumber)
                || address.substring(5, address.length()).equals(MobileNumber)));
    }
}
