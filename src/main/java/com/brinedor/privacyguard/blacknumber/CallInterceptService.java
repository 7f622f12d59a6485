package com.brinedor.privacyguard.blacknumber;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brinedor.privacyguard.BrinedorAnalysis;

import java.lang.reflect.Method;

/**
 * Harassment intercept. While it runs, calls ringing from a black-listed number are ended and
 * SMS from one are held back from the apps after it, and each block is logged (ContactsCallDao
 * with ContactLogDao or SmsLogDao), followed by a BLACKCONTACTCALL broadcast so the intercept
 * list reloads. Ending a call needs ANSWER_PHONE_CALLS from Android 9 and the hidden ITelephony
 * before. Aborting SMS_RECEIVED keeps the message from the receivers after this one; from Android
 * 4.4 the default SMS app gets its own copy regardless. A block the system refuses is still
 * logged.
 */
public class CallInterceptService extends Service {

    private static final String TAG = "CallInterceptService";
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ACTION_BLACK_CONTACT_CALL = "com.brinedor.privacyguard.BLACKCONTACTCALL";

    private TelephonyManager telephonyManager;
    private PhoneStateListener callListener;
    private BroadcastReceiver smsReceiver;

    private BlackNumberDao blackNumberDao;
    private ContactsCallDao contactsCallDao;
    private ContactLogDao contactLogDao;
    private SmsLogDao smsLogDao;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        blackNumberDao = new BlackNumberDao(this);
        contactsCallDao = new ContactsCallDao(this);
        contactLogDao = new ContactLogDao(this);
        smsLogDao = new SmsLogDao(this);

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    onRinging(incomingNumber);
                }
            }
        };
        try {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (RuntimeException e) {
            Log.w(TAG, "calls not watched", e);
        }

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSms(this, intent);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SMS_RECEIVED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(smsReceiver, filter);
        BrinedorAnalysis.callInterceptServiceOn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        } catch (RuntimeException e) {
            Log.w(TAG, "call listener not removed", e);
        }
        unregisterReceiver(smsReceiver);
        BrinedorAnalysis.callInterceptServiceOff();
    }

    private void onRinging(String incomingNumber) {
        if (incomingNumber == null || incomingNumber.length() == 0) {
            return;
        }
        String phone = digits(incomingNumber);
        String name = blackNumberDao.find(phone);
        if (name == null) {
            return;
        }
        endCall();
        contactLogDao.add(phone, System.currentTimeMillis());
        contactsCallDao.addcall(name, phone);
        notifyBlocked();
    }

    private void onSms(BroadcastReceiver receiver, Intent intent) {
        SmsMessage[] messages = readMessages(intent);
        if (messages.length == 0 || messages[0] == null
                || messages[0].getOriginatingAddress() == null) {
            return;
        }
        String phone = digits(messages[0].getOriginatingAddress());
        String name = blackNumberDao.find(phone);
        if (name == null) {
            return;
        }
        if (receiver.isOrderedBroadcast()) {
            receiver.abortBroadcast();
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        smsLogDao.add(phone, body.toString(), System.currentTimeMillis());
        contactsCallDao.addsms(name, phone);
        notifyBlocked();
    }

    /**
     * The parts of a (possibly multi-part) SMS; none when the intent holds no readable message.
     */
    @SuppressWarnings("deprecation")
    private static SmsMessage[] readMessages(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                return messages == null ? new SmsMessage[0] : messages;
            }
            Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
            SmsMessage[] messages = new SmsMessage[pdus == null ? 0 : pdus.length];
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            return messages;
        } catch (RuntimeException e) {
            Log.w(TAG, "SMS not readable", e);
            return new SmsMessage[0];
        }
    }

    /**
     * Hangs up the ringing call: TelecomManager from Android 9, else the hidden ITelephony.
     */
    @SuppressWarnings("deprecation")
    private void endCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
                if (telecom != null && telecom.endCall()) {
                    return;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "TelecomManager did not end the call", e);
            }
        }
        try {
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            Log.w(TAG, "call not ended", e);
        }
    }

    private void notifyBlocked() {
        Intent intent = new Intent(ACTION_BLACK_CONTACT_CALL);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private static String digits(String number) {
        return number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
    }
}
