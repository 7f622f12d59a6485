package com.brinedor.applock;

import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Counts how often the lock overlay opens each day and reports the count to Flurry.
 */
public class AppLockViewOpenAnalysis {

    private static final String DAY_KEY = "AppLockViewOpenDay";
    private static final String COUNT_KEY = "AppLockViewOpenCount";
    private static AppLockViewOpenAnalysis instance;

    public static synchronized AppLockViewOpenAnalysis instance() {
        if (instance == null) {
            instance = new AppLockViewOpenAnalysis();
        }
        return instance;
    }

    public void Flurry_RecordUserDayCount() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int count = 0;
        if (today.equals(SharedPreferencesUitl.getUserDefaultString(DAY_KEY, ""))) {
            count = SharedPreferencesUitl.getUserDefaultInteger(COUNT_KEY, 0);
        }
        count++;
        SharedPreferencesUitl.setUserDefaultString(DAY_KEY, today);
        SharedPreferencesUitl.setUserDefaultInteger(COUNT_KEY, count);
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", String.valueOf(count));
        FlurryAgent.logEvent("AppLockView_open_count_per_day", params);
    }
}
