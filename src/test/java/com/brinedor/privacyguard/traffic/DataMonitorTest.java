package com.brinedor.privacyguard.traffic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.activity.TrafficDataSettlementActivity;
import com.brinedor.privacyguard.activity.TrafficMainActivity;
import com.brinedor.privacyguard.activity.TrafficSettingActivity;
import com.brinedor.privacyguard.activity.TrafficSortActivity;
import com.brinedor.privacyguard.service.TrafficService;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data monitor: counting mobile data, the plan and settlement day, day rollover, the app ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataMonitorTest.HostTrafficStats.class)
public class DataMonitorTest {

    private static final int MB = 1024 * 1024;

    /** The phone's per-app counters (received bytes per uid); unknown uids are unsupported. */
    @Implements(TrafficStats.class)
    public static class HostTrafficStats extends ShadowTrafficStats {
        static final Map<Integer, Long> UID_RX = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            Long bytes = UID_RX.get(uid);
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        HostTrafficStats.UID_RX.clear();
        ShadowTrafficStats.setMobileTxBytes(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen's "per day" figure for the given remainder in M. */
    private String perDay(float remain) {
        return String.format(Locale.US, "%.1fM", remain / new TrafficMonitor(app).getRemainDay());
    }

    /** Runs the service until its poll has written today's figure (or the timeout passes). */
    private void pollUntil(float todayMb, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (prefs.getFloat("today", -1) != todayMb && System.currentTimeMillis() < end) {
            waitReal(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private ServiceController<TrafficService> startService(Intent intent) {
        return Robolectric.buildService(TrafficService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void monitorOnWithPlanShowsCountedDataAndDashesWhenOff() {
        ShadowTrafficStats.setMobileRxBytes(10 * MB);
        ActivityController<TrafficSettingActivity> setting = Robolectric.buildActivity(TrafficSettingActivity.class).setup();
        setting.get().findViewById(R.id.data_monitor_view).performClick();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(TrafficService.class.getName(), serviceIntent.getComponent().getClassName());

        setting.get().findViewById(R.id.rel_total_settlement_layout).performClick();
        TrafficDataSettlementActivity plan = Robolectric.buildActivity(TrafficDataSettlementActivity.class,
                shadowOf(setting.get()).getNextStartedActivity()).setup().get();
        ((EditText) plan.findViewById(R.id.et_plan)).setText("1024");
        plan.findViewById(R.id.img_done).performClick();
        assertEquals(1024, prefs.getInt("plan", 0));

        ServiceController<TrafficService> service = startService(serviceIntent);
        try {
            pollUntil(0f, 3000);
            ShadowTrafficStats.setMobileRxBytes(50 * MB);
            ShadowTrafficStats.setMobileTxBytes(10 * MB);
            pollUntil(50f, 9000);
        } finally {
            service.destroy();
        }

        ActivityController<TrafficMainActivity> main = Robolectric.buildActivity(TrafficMainActivity.class).setup();
        assertEquals("50.0M", text(main.get(), R.id.txt_today_used));
        assertEquals("50.0M", text(main.get(), R.id.txt_month_used));
        assertEquals(perDay(974), text(main.get(), R.id.txt_every_used));

        setting.get().findViewById(R.id.data_monitor_view).performClick();
        assertEquals(TrafficService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        main.pause().stop().restart();
        assertEquals("--", text(main.get(), R.id.txt_today_used));
        assertEquals("--", text(main.get(), R.id.txt_month_used));
        assertEquals("--", text(main.get(), R.id.txt_every_used));
        assertEquals(app.getString(R.string.open_data_monitor), text(main.get(), R.id.txt_reset_data));
    }

    @Test
    public void savedPlanAndSettlementAreReadBackAndRedrawnOnlyWhenFlagged() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        prefs.edit().putFloat("used", 30).putFloat("today", 10).commit();
        ActivityController<TrafficMainActivity> main = Robolectric.buildActivity(TrafficMainActivity.class).setup();
        assertEquals(perDay(70), text(main.get(), R.id.txt_every_used));

        ActivityController<TrafficSettingActivity> setting = Robolectric.buildActivity(TrafficSettingActivity.class).setup();
        assertEquals("100M a month, 1 is the settlement day", text(setting.get(), R.id.txt_data_settlement));
        setting.get().findViewById(R.id.rel_total_settlement_layout).performClick();
        TrafficDataSettlementActivity plan = Robolectric.buildActivity(TrafficDataSettlementActivity.class,
                shadowOf(setting.get()).getNextStartedActivity()).setup().get();
        assertEquals("100", text(plan, R.id.et_plan));
        assertEquals("1", text(plan, R.id.et_settlement));
        ((EditText) plan.findViewById(R.id.et_plan)).setText("2048");
        ((EditText) plan.findViewById(R.id.et_settlement)).setText("15");
        plan.findViewById(R.id.img_done).performClick();
        assertTrue(plan.isFinishing());

        setting.pause().stop().restart();
        assertEquals("2048M a month, 15 is the settlement day", text(setting.get(), R.id.txt_data_settlement));
        main.pause().stop().restart();
        assertEquals(perDay(2018), text(main.get(), R.id.txt_every_used));
        assertFalse(prefs.getBoolean("isresetdata", true));

        // Without the flag a restart keeps what the screen shows.
        prefs.edit().putFloat("used", 60).commit();
        main.pause().stop().restart();
        assertEquals("30.0M", text(main.get(), R.id.txt_month_used));

        setting.get().findViewById(R.id.rel_data_remind_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_50M_layout).performClick();
        assertEquals(app.getString(R.string.data_50M), text(setting.get(), R.id.txt_data_remind));
        assertEquals(50, SharedPreferencesUitl.getUserDefaultInteger(Constants.REMIND_DATA, 0));
    }

    /** Leaves the figures as the service stored them yesterday, then lets it poll today. */
    private void pollAfterYesterday(int settlement) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int key = yesterday.get(Calendar.YEAR) * 10000 + (yesterday.get(Calendar.MONTH) + 1) * 100
                + yesterday.get(Calendar.DAY_OF_MONTH);
        prefs.edit().clear().putInt("settlement", settlement).putInt("last_gprs_day", key)
                .putLong("last_gprs_rx", 100 * MB).putLong("last_gprs_tx", 0)
                .putLong("today_gprs_rx", 30 * MB).putLong("mouth_gprs_base", 20 * MB).commit();
        ShadowTrafficStats.setMobileRxBytes(105 * MB);
        ServiceController<TrafficService> service = startService(new Intent(app, TrafficService.class));
        try {
            pollUntil(5f, 3000);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void newDayRestartsTodayButNotTheMonthUnlessItIsTheSettlementDay() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pollAfterYesterday(yesterday.get(Calendar.DAY_OF_MONTH));
        TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
        assertEquals("5.0M", text(main, R.id.txt_today_used));
        assertEquals("55.0M", text(main, R.id.txt_month_used));

        pollAfterYesterday(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(5f, prefs.getFloat("used", -1), 0.001f);
    }

    private void install(String packageName, String label, int uid, long rxBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        HostTrafficStats.UID_RX.put(uid, rxBytes);
    }

    @Test
    public void rankingListsAppsByDataUsedLargestFirst() {
        TrafficSortActivity off = Robolectric.buildActivity(TrafficSortActivity.class).setup().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.no_traffic_layout).getVisibility());

        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        install("com.example.alpha", "Alpha", 10101, 300 * 1024);
        install("com.example.bravo", "Bravo", 10102, 20 * MB);
        ServiceController<TrafficService> service = startService(new Intent(app, TrafficService.class));
        try {
            pollUntil(0f, 3000);
        } finally {
            service.destroy();
        }

        TrafficSortActivity sort = Robolectric.buildActivity(TrafficSortActivity.class).setup().get();
        ListView list = (ListView) sort.findViewById(R.id.list_view);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            waitReal(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Bravo", ((TextView) first.findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals("20.0M", ((TextView) first.findViewById(R.id.txt_app_traffic)).getText().toString());
        assertEquals("Alpha", ((TextView) second.findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals("300K", ((TextView) second.findViewById(R.id.txt_app_traffic)).getText().toString());
        assertEquals(View.GONE, sort.findViewById(R.id.no_traffic_layout).getVisibility());
        assertEquals(View.GONE, sort.findViewById(R.id.progressWithoutBg).getVisibility());
    }

    @Test
    public void emptyPlanSettlementOrRemainderIsRefused() {
        TrafficDataSettlementActivity plan = Robolectric.buildActivity(TrafficDataSettlementActivity.class).setup().get();
        EditText etPlan = (EditText) plan.findViewById(R.id.et_plan);
        EditText etSettlement = (EditText) plan.findViewById(R.id.et_settlement);
        View done = plan.findViewById(R.id.img_done);
        etPlan.setText("");
        assertFalse(done.isEnabled());
        etPlan.setText("500");
        assertTrue(done.isEnabled());
        etSettlement.setText("");
        assertFalse(done.isEnabled());
        etSettlement.setText("32");
        assertFalse(done.isEnabled());

        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
        main.findViewById(R.id.txt_reset_data).performClick();
        EditText remain = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_remain);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok);
        assertEquals("100.0", remain.getText().toString());
        remain.setText("");
        assertFalse(ok.isEnabled());
        remain.setText("60");
        ok.performClick();
        idle(100);
        assertEquals("40.0M", text(main, R.id.txt_month_used));
        assertEquals(40 * MB, prefs.getLong("mouth_gprs_base", 0));
    }
}
