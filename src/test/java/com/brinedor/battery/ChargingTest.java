package com.brinedor.battery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand.Host;
import com.brinedor.battery.core.LockScreenActivity;
import com.brinedor.privacyguard.activity.BatteryUsageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brinedor.TestSupport.clickInDialog;
import static com.brinedor.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battery usage and the charging screen: level, state, stages and the charging-screen setting. */
@RunWith(RobolectricTestRunner.class)
public class ChargingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's battery reports this level (of 100) and status, on the charger unless discharging. */
    private static void battery(int level, int status) {
        Host.battery(level, status, status != BatteryManager.BATTERY_STATUS_DISCHARGING);
        idle(100);
    }

    /** Plugs the charger in (40 %); returns the screen the app starts, if any. */
    private Intent plugIn() {
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int progress(Activity a, int id) {
        return ((ProgressBar) a.findViewById(id)).getProgress();
    }

    /** Which of the three stage spinners shows, as "speed", "continuous" or "trickle". */
    private static String stage(Activity a) {
        int[] ids = {R.id.pb_charge_speed, R.id.pb_charge_continuous, R.id.pb_charge_trickle};
        String[] names = {"speed", "continuous", "trickle"};
        String shown = "";
        for (int i = 0; i < ids.length; i++) {
            shown += a.findViewById(ids[i]).getVisibility() == View.VISIBLE ? names[i] : "";
        }
        return shown;
    }

    @Test
    public void batteryUsageShowsLevelAndStateAndItsSwitchStoresTheSetting() {
        LockScreenActivity.setLockScreenShow(app, false);
        Host.parts();
        BatteryUsageActivity usage = Robolectric.buildActivity(BatteryUsageActivity.class).setup().get();
        assertEquals("50%", text(usage, R.id.battery)); // the phone's level from the start
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("45%", text(usage, R.id.battery));
        assertEquals(View.VISIBLE, usage.findViewById(R.id.battery_icon_left).getVisibility());

        battery(44, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("44%", text(usage, R.id.battery));
        assertEquals(View.INVISIBLE, usage.findViewById(R.id.battery_icon_left).getVisibility());

        CompoundButton on = usage.findViewById(R.id.btn_switch);
        assertFalse(on.isChecked());
        on.performClick();
        assertTrue(LockScreenActivity.isLockScreenShow(app));

        usage.findViewById(R.id.btn_back).performClick();
        assertTrue(usage.isFinishing());
    }

    @Test
    public void chargerPluggedInOpensTheChargingScreenWhichFollowsTheStages() {
        Intent opened = plugIn();
        assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, opened).setup().get();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue(text(screen, R.id.custom_clock).matches("\\d{1,2}:\\d\\d.*"));
        assertEquals("40", text(screen, R.id.tv_level));
        assertEquals("speed", stage(screen));
        assertEquals(50, progress(screen, R.id.pb_progress_speed));

        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("continuous", stage(screen));
        assertEquals(100, progress(screen, R.id.pb_progress_speed));
        assertEquals(50, progress(screen, R.id.pb_progress_continuous));

        // At 100 % still charging, the trickle stage fills by time: half after five minutes.
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("trickle", stage(screen));
        assertEquals(100, progress(screen, R.id.pb_progress_continuous));
        assertEquals(0, progress(screen, R.id.pb_progress_trickle));
        idle(5 * 60000);
        assertEquals(50, progress(screen, R.id.pb_progress_trickle));

        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(100, progress(screen, R.id.pb_progress_trickle));
        assertEquals(R.drawable.charging_step4_yes,
                shadowOf(screen.findViewById(R.id.iv_charge_finish).getBackground()).getCreatedFromResId());
        idle(10 * 60000);
        assertEquals(100, progress(screen, R.id.pb_progress_trickle));
    }

    @Test
    public void settingsPanelSwitchTurnsTheChargingScreenOff() {
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View panel = screen.findViewById(R.id.battersettingview);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        screen.findViewById(R.id.btn_setting).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        CompoundButton on = panel.findViewById(R.id.btn_switch);
        assertTrue(on.isChecked());
        on.performClick();
        clickInDialog("Cancel");
        assertTrue(on.isChecked());
        assertTrue(LockScreenActivity.isLockScreenShow(app));

        on.performClick();
        clickInDialog("Turn off");
        assertFalse(LockScreenActivity.isLockScreenShow(app));
        panel.findViewById(R.id.btn_back).performClick();
        idle(500);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        assertNull(plugIn());
    }
}
