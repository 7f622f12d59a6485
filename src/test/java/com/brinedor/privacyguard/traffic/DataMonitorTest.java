package com.brinedor.privacyguard.traffic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Locale;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Data monitor: counting mobile data, the plan and settlement day, day rollover, the app ranking. */
@RunWith(RobolectricTestRunner.class)
public class DataMonitorTest {

    private static final int MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Host.parts();
        ShadowTrafficStats.setMobileTxBytes(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Today's, this month's and the per-day figure of the main screen. */
    private static String figures(Activity main) {
        return text(main, R.id.txt_today_used) + " " + text(main, R.id.txt_month_used) + " "
                + text(main, R.id.txt_every_used);
    }

    /** The main screen's "per day" figure for the given remainder in M. */
    private String perDay(float remain) {
        return String.format(Locale.US, "%.1fM", remain / new TrafficMonitor(app).getRemainDay());
    }

    /** Lets the service poll until it has written today's figure (or the timeout passes). */
    private void pollUntil(float todayMb, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (prefs.getFloat("today", -1) != todayMb && System.currentTimeMillis() < end) {
            waitReal(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the service as the given start request asks, waits for the figure, stops it. */
    private void runService(Intent intent, float todayMb) {
        ServiceController<TrafficService> service = Robolectric.buildService(TrafficService.class, intent)
                .create().startCommand(0, 1);
        try {
            pollUntil(todayMb, 3000);
        } finally {
            service.destroy();
        }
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

        ServiceController<TrafficService> service = Robolectric.buildService(TrafficService.class, serviceIntent)
                .create().startCommand(0, 1);
        try {
            pollUntil(0f, 3000);
            ShadowTrafficStats.setMobileRxBytes(50 * MB);
            ShadowTrafficStats.setMobileTxBytes(10 * MB);
            pollUntil(50f, 9000);
        } finally {
            service.destroy();
        }

        ActivityController<TrafficMainActivity> main = Robolectric.buildActivity(TrafficMainActivity.class).setup();
        assertEquals("50.0M 50.0M " + perDay(974), figures(main.get()));

        setting.get().findViewById(R.id.data_monitor_view).performClick();
        assertEquals(TrafficService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        main.pause().stop().restart();
        assertEquals("-- -- --", figures(main.get()));
    }

    @Test
    public void overThePlanWithTheMonitorOffShowsNoOverage() {
        app.getSharedPreferences("mobile_data_setting", 0).edit().putFloat("used", 150).commit();
        TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
        assertFalse(ReflectionHelpers.<Boolean>getField(main.findViewById(R.id.round_progress), "isOverUsed"));
        assertEquals("-- -- --", figures(main));
    }

    @Test
    public void savedPlanAndSettlementAreReadBackAndRedrawnOnlyWhenFlagged() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        prefs.edit().putFloat("used", 30).putFloat("today", 10).commit();
        ActivityController<TrafficMainActivity> main = Robolectric.buildActivity(TrafficMainActivity.class).setup();
        assertEquals("10.0M 30.0M " + perDay(70), figures(main.get()));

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
        assertEquals("10.0M 30.0M " + perDay(2018), figures(main.get()));
        assertFalse(prefs.getBoolean("isresetdata", true));
        // Without the flag a restart keeps what the screen shows.
        prefs.edit().putFloat("used", 60).commit();
        main.pause().stop().restart();
        assertEquals("10.0M 30.0M " + perDay(2018), figures(main.get()));
    }

    /** Leaves the figures as the service stored them yesterday, then lets it poll today. */
    private void pollAfterYesterday(Calendar yesterday, int settlement) {
        int key = yesterday.get(Calendar.YEAR) * 10000 + (yesterday.get(Calendar.MONTH) + 1) * 100
                + yesterday.get(Calendar.DAY_OF_MONTH);
        prefs.edit().clear().putInt("settlement", settlement).putInt("last_gprs_day", key)
                .putLong("last_gprs_rx", 100 * MB).putLong("last_gprs_tx", 0)
                .putLong("today_gprs_rx", 30 * MB).putLong("mouth_gprs_base", 20 * MB).commit();
        ShadowTrafficStats.setMobileRxBytes(105 * MB);
        runService(new Intent(app, TrafficService.class), 5f);
    }

    @Test
    public void newDayRestartsTodayButNotTheMonthUnlessItIsTheSettlementDay() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pollAfterYesterday(yesterday, yesterday.get(Calendar.DAY_OF_MONTH));
        TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
        assertEquals("5.0M 55.0M", figures(main).substring(0, 10));

        pollAfterYesterday(yesterday, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(5f, prefs.getFloat("used", -1), 0.001f);
    }

    @Test
    public void rankingListsAppsByDataUsedLargestFirst() throws Exception {
        TrafficSortActivity off = Robolectric.buildActivity(TrafficSortActivity.class).setup().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.no_traffic_layout).getVisibility());

        SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, true);
        Host.install("com.example.alpha", "Alpha");
        Host.install("com.example.bravo", "Bravo");
        Host.data("com.example.alpha", 300 / 1024.0);
        Host.data("com.example.bravo", 20);
        runService(new Intent(app, TrafficService.class), 0f);

        TrafficSortActivity sort = Robolectric.buildActivity(TrafficSortActivity.class).setup().get();
        ListView list = (ListView) sort.findViewById(R.id.list_view);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) waitReal(20);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(i == 0 ? "Bravo 20.0M" : "Alpha 300K",
                    ((TextView) row.findViewById(R.id.txt_app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_app_traffic)).getText());
        }
        assertEquals(View.GONE, sort.findViewById(R.id.no_traffic_layout).getVisibility());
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
        View ok = remain.getRootView().findViewById(R.id.txt_ok);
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
