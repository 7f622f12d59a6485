package com.brinedor.privacyguard.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.util.Calendar;

/**
 * Counts mobile data from the mobile interface counters of android.net.TrafficStats and keeps
 * the count in the "mobile_data_setting" preferences. Bytes used today are kept apart from
 * "mouth_gprs_base", the bytes used in the billing cycle before today, so that "mouth_gprs_all"
 * is the whole cycle. A cycle starts on the "settlement" day of each month (the month's last day
 * when it is shorter).
 */
public class TrafficMonitor {

    private static final String PREFS_NAME = "mobile_data_setting";
    private static final String KEY_LAST_RX = "last_gprs_rx";
    private static final String KEY_LAST_TX = "last_gprs_tx";
    private static final String KEY_LAST_DAY = "last_gprs_day";
    private static final String KEY_TODAY_RX = "today_gprs_rx";
    private static final String KEY_TODAY_TX = "today_gprs_tx";
    private static final String KEY_MONTH_BASE = "mouth_gprs_base";
    private static final String KEY_MONTH_ALL = "mouth_gprs_all";

    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public TrafficMonitor(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds the mobile data used since the last call to today's count and returns today's
     * received, sent and total bytes. On the first call of a new day the previous day moves into
     * "mouth_gprs_base", or the base starts again at 0 when a new cycle has begun. The first call
     * ever only takes the counters as its starting point.
     */
    public long[] getAllGprs() {
        synchronized (LOCK) {
            long rx = bytes(TrafficStats.getMobileRxBytes());
            long tx = bytes(TrafficStats.getMobileTxBytes());
            long todayRx = preferences.getLong(KEY_TODAY_RX, 0);
            long todayTx = preferences.getLong(KEY_TODAY_TX, 0);
            long base = preferences.getLong(KEY_MONTH_BASE, 0);

            Calendar now = Calendar.getInstance();
            int today = dayKey(now);
            int lastDay = preferences.getInt(KEY_LAST_DAY, today);
            if (lastDay != today) {
                if (dayKey(cycleStart(now)) == dayKey(cycleStart(fromDayKey(lastDay)))) {
                    base += todayRx + todayTx;
                } else {
                    base = 0;
                }
                todayRx = 0;
                todayTx = 0;
            }
            todayRx += used(rx, preferences.getLong(KEY_LAST_RX, -1));
            todayTx += used(tx, preferences.getLong(KEY_LAST_TX, -1));

            preferences.edit()
                    .putLong(KEY_LAST_RX, rx)
                    .putLong(KEY_LAST_TX, tx)
                    .putInt(KEY_LAST_DAY, today)
                    .putLong(KEY_TODAY_RX, todayRx)
                    .putLong(KEY_TODAY_TX, todayTx)
                    .putLong(KEY_MONTH_BASE, base)
                    .putLong(KEY_MONTH_ALL, base + todayRx + todayTx)
                    .commit();
            return new long[]{todayRx, todayTx, todayRx + todayTx};
        }
    }

    /**
     * Days left in the current cycle, today included: at least 1.
     */
    public int getRemainDay() {
        Calendar today = Calendar.getInstance();
        Calendar start = cycleStart(today);
        Calendar next = settlementDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1);
        Calendar midnight = fromDayKey(dayKey(today));
        // Rounded, so a day that is 23 or 25 hours long at a clock change still counts as one.
        return (int) Math.max(1, Math.round(
                (next.getTimeInMillis() - midnight.getTimeInMillis()) / 86400000.0));
    }

    /**
     * The counters restart at boot, so a count below the last one is all new use. Without a
     * last count nothing is added.
     */
    private static long used(long current, long last) {
        if (last < 0) {
            return 0;
        }
        return current < last ? current : current - last;
    }

    /**
     * TrafficStats answers UNSUPPORTED (-1) where it cannot count; that counts as nothing.
     */
    private static long bytes(long value) {
        return value < 0 ? 0 : value;
    }

    /**
     * The first day of the cycle the given day is in.
     */
    private Calendar cycleStart(Calendar day) {
        Calendar start = settlementDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH));
        if (day.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH)) {
            start = settlementDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH) - 1);
        }
        return start;
    }

    /**
     * Midnight of the settlement day in the given month; a month outside 0..11 rolls the year.
     */
    private Calendar settlementDay(int year, int month) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, 1);
        int settlement = preferences.getInt("settlement", 1);
        day.set(Calendar.DAY_OF_MONTH,
                Math.max(1, Math.min(settlement, day.getActualMaximum(Calendar.DAY_OF_MONTH))));
        return day;
    }

    private static int dayKey(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100
                + day.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar fromDayKey(int key) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(key / 10000, key / 100 % 100 - 1, key % 100);
        return day;
    }
}
