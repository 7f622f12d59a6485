/*
 * Checks the SIM state when the broadcast arrives. If the SIM is ready and anti-theft protection
 * is on, it compares the card's serial number with the one saved under safe_number in the
 * anti_theft_data preferences. When a different, non-empty serial appears, it texts the
 * change_sim_card message to the saved friend number and then stores the new serial. Because of
 * that, the alert goes out once per new card rather than on every broadcast.
 */
package com.brinedor.privacyguard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;

public class SimChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm.getSimState();// 获取SIM卡的状态
        switch (state) {
            case TelephonyManager.SIM_STATE_READY:// 手机SIM卡是正常的。准备好了。
                if (SharedPreferencesUitl.getUserDefaultBool(Constants.InitAntiTheftSet, false)) {// 已经开启了反盗贼保护
                    //读取安全手机卡的信息
                    SharedPreferences preferences = context.getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);
                    String safeNumber = preferences.getString("safe_number", "");
                    String currentSim = tm.getSimSerialNumber();// 获取当前唯一的sim信息
                    // A null or empty serial gives no card identity to compare, so nothing is sent
                    // and the saved serial is kept.
                    if (currentSim != null && !safeNumber.equals(currentSim) && !"".equals(currentSim)) {//sim卡不一样。发短信到安全号码
                        String messageBody = context.getResources().getString(R.string.change_sim_card);
                        String friendNumber = preferences.getString("friend_number", "");
                        SmsManager smsManager = SmsManager.getDefault();
                        // divideMessage splits text too long for one SMS into parts for
                        // sendMultipartTextMessage. No sent or delivery intents are passed, so the
                        // outcome is not reported back.
                        ArrayList<String> texts = smsManager.divideMessage(messageBody);
                        smsManager.sendMultipartTextMessage(friendNumber, null, texts, null, null);
                        //更换SIM卡信息
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("safe_number", currentSim);
                        editor.commit();// 提交更新内容
                    }
                }
                break;
            default:
                break;
        }

    }
}
