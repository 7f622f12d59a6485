package com.brinedor.privacyguard.activity;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand.Host;
import com.brinedor.TestSupport;
import com.brinedor.applock.AppLockUnistalledReceiver;
import com.brinedor.applock.activity.DefaultToSelectActivity;
import com.brinedor.battery.core.BatteryPreferencesUtil;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.appuninstall.AppUninstallActivity;
import com.brinedor.privacyguard.activity.blacknumber.HarassmentInterceptActivity;
import com.brinedor.privacyguard.blacknumber.CallInterceptService;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.process.ProcessManagerActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.videohide.EnsconceMultimediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's security scan and score, its feature tiles, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Host host = new Host(null);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        PrivacyguardApplication.isActive = false;
        GuardMainActivity.mIsFirstScan = true;
        GuardMainActivity.mWifiSecretyStatus = false;
    }

    /** First run (the phone has three apps), break-in photos off and call blocking running. */
    private GuardMainActivity scannedAfterFirstRun() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.SwitchTakePhoto, false);
        app.startService(new Intent(app, CallInterceptService.class));

        host.launch();
        host.step("click:Skip");
        host.step("type:numTotalView=1234");
        host.step("type:numTotalView=1234");
        GuardMainActivity main = (GuardMainActivity) host.top();
        ViewGroup items = main.findViewById(R.id.ll_scan_items);
        for (int i = 0; i < 100 && scanning(items); i++) {
            TestSupport.waitReal(100);
        }
        assertFalse("every item reported", scanning(items));
        return main;
    }

    private static boolean scanning(ViewGroup items) {
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).findViewById(R.id.pb_scan_item).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Item i's title, and whether it offers to solve a risk. */
    private static String item(GuardMainActivity main, int i) {
        View item = ((ViewGroup) main.findViewById(R.id.ll_scan_items)).getChildAt(i);
        boolean risk = item.findViewById(R.id.btn_scan_item_handler).getVisibility() == View.VISIBLE;
        return text(item, R.id.tv_scan_item_title) + (risk ? " [risk]" : "");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scanAfterFirstRunAddsUpItemScores() {
        GuardMainActivity main = scannedAfterFirstRun();
        assertEquals("3 new apps are not locked [risk]", item(main, 0));
        assertEquals("No new pictures to hide", item(main, 1));
        assertEquals("Break-in Alert [risk]", item(main, 2));
        assertEquals("Wi-Fi not checked [risk]", item(main, 3));
        assertEquals("Call & SMS blocking is on", item(main, 4));
        // 17 (three new apps of 20) + 25 + 0 + 0 + 5
        View screen = main.getWindow().getDecorView();
        assertEquals("47", text(screen, R.id.tv_score));
        assertEquals("3 risks found", text(screen, R.id.tv_scan_msg));
    }

    @Test
    public void aNewPictureCostsAPoint() throws Exception {
        Host.file("DCIM/Camera/a.jpg", new byte[1]);
        GuardMainActivity main = scannedAfterFirstRun();
        assertEquals("1 new picture is not hidden [risk]", item(main, 1));
        // 17 + 24 + 0 + 0 + 5
        assertEquals("46", text(main.getWindow().getDecorView(), R.id.tv_score));
    }

    @Test
    public void solvingARiskThroughItsScreenGivesItsPointsBack() {
        GuardMainActivity main = scannedAfterFirstRun();
        View breakIn = ((ViewGroup) main.findViewById(R.id.ll_scan_items)).getChildAt(2);
        Host.click(breakIn.findViewById(R.id.btn_scan_item_handler));
        host.settle();
        assertTrue(host.top() instanceof IntruderMainActivity);
        host.step("click:switch_take_photo");
        host.step("back");
        assertTrue(host.top() == main);
        View screen = main.getWindow().getDecorView();
        assertEquals("57", text(screen, R.id.tv_score));
        assertEquals("2 risks found", text(screen, R.id.tv_scan_msg));
        assertEquals("Break-in Alert", item(main, 2));

        host.step("click:Lock"); // the chooser finishes beneath App Lock: the result comes once main is back
        host.step("click:btn_down");
        host.step("back");
        assertEquals("No new apps to lock", item(main, 0));
        assertEquals("60", text(screen, R.id.tv_score));
    }

    @Test
    public void eachTileOpensItsFeature() {
        host.launch();
        host.step("click:Skip");
        host.step("type:numTotalView=1234");
        host.step("type:numTotalView=1234");
        Object[][] tiles = {
                {"app_lock", DefaultToSelectActivity.class}, {"antivirus", AntivirusActivity.class},
                {"private_album", EnsconceMultimediaActivity.class}, {"junk_clean", JunkCleanActivity.class},
                {"phone_boost", ProcessManagerActivity.class}, {"break_in_alert", IntruderMainActivity.class},
                {"harass_inter", HarassmentInterceptActivity.class}, {"app_manager", AppUninstallActivity.class},
                {"data_monitor", TrafficMainActivity.class}, {"battery_usage", BatteryUsageActivity.class},
                {"wifi_security", WifiScanActivity.class}, {"anti_theft", AntiTheftMainActivity.class},
                {"tv_setting", SettingActivity.class}};
        GuardMainActivity main = (GuardMainActivity) host.top();
        for (Object[] tile : tiles) {
            Host.click(main.findViewById(main.getResources().getIdentifier((String) tile[0], "id", main.getPackageName())));
            TestSupport.idle(100);
            Intent opened = shadowOf(main).peekNextStartedActivity();
            assertEquals(tile[0].toString(), ((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            host.settle();
            host.top().finish();
            host.settle();
            assertTrue(tile[0].toString(), host.top() == main);
        }
    }

    private static void clickButton(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (Button b : buttons(root, new java.util.ArrayList<Button>())) {
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static java.util.List<Button> buttons(View v, java.util.List<Button> found) {
        if (v instanceof Button) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void settingsSwitchesStoreAndUninstallPreventionUsesDeviceAdmin() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        SwitchImageView charging = settings.findViewById(R.id.btn_charging_lockscreen_switch);
        assertTrue(charging.getSwitchStatus());
        charging.performClick();
        clickButton(settings.getString(R.string.charging_screen_dialog_disable));
        assertFalse(charging.getSwitchStatus());
        assertFalse(BatteryPreferencesUtil.isSettingEnable(settings, "showLockScreen"));
        charging.performClick();
        assertTrue(BatteryPreferencesUtil.isSettingEnable(settings, "showLockScreen"));

        SwitchImageView uninstall = settings.findViewById(R.id.uninstall_prevention_view);
        DevicePolicyManager dpm = settings.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(settings, AppLockUnistalledReceiver.class);
        for (boolean agree : new boolean[] {false, true}) {
            uninstall.performClick();
            Intent ask = shadowOf(settings).getNextStartedActivity();
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
            assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
            if (agree) {
                Host.admin(ask); // the phone's device-admin screen: Activate
            }
            controller.pause().stop().restart().start().resume();
            assertEquals(agree, uninstall.getSwitchStatus());
        }
        uninstall.performClick();
        clickButton(settings.getString(R.string.confirm));
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(uninstall.getSwitchStatus());
    }
}
