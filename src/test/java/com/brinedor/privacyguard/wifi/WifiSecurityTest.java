package com.brinedor.privacyguard.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.activity.WifiProtectSettingActivity;
import com.brinedor.privacyguard.activity.WifiScanActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi security: the scan of the connected network and the background ARP watch. */
@RunWith(RobolectricTestRunner.class)
public class WifiSecurityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wpa2NetworkIsSafe() {
        Host.wifi("Home=WPA2");
        GuardMainActivity.mWifiSecretyStatus = false;
        WifiScanActivity scan = scan();
        assertEquals("Home", text(scan, R.id.tv_wifi_name));
        assertItems(scan, true, true, true, true);
        assertEquals(app.getString(R.string.wifi_security), text(scan, R.id.tv_wifi_status));
        assertTrue(GuardMainActivity.mWifiSecretyStatus);
        // The scan ran the protection service, which stops with it while protection is off.
        assertEquals(WifiProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WifiProtectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void openNetworkIsAtRiskAfterASafeOne() {
        Host.wifi("Home=WPA2");
        scan();
        Host.wifi("Cafe=OPEN");
        WifiScanActivity scan = scan();
        assertFalse(GuardMainActivity.mWifiSecretyStatus);
        assertItems(scan, true, true, false, true);
        assertEquals(app.getString(R.string.wifi_status_exception), text(scan, R.id.tv_wifi_status));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wifi_status_exception_mag), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiOffAsksToTurnItOn() {
        WifiScanActivity scan = Robolectric.buildActivity(WifiScanActivity.class).setup().get();
        idle(1000);
        assertEquals(app.getString(R.string.wifi_no_conn), text(scan, R.id.tv_wifi_name));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(app.getString(R.string.wifi_status_closing), text(dialog, R.id.tv_dialog_message));
        assertEquals(app.getString(R.string.open_wifi), ((Button) dialog.findViewById(R.id.btn_ok)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        // Nothing to scan: back closes the screen at once.
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void protectionFlagsAnArpAttackUntilTheNextConnection() {
        WifiProtectSettingActivity setting = Robolectric.buildActivity(WifiProtectSettingActivity.class).setup().get();
        setting.findViewById(R.id.siv_wifi_setting).performClick();
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_WIFI_AUTO_SCAN, false));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WifiProtectService.class.getName(), start.getComponent().getClassName());

        ServiceController<WifiProtectService> service = Robolectric.buildService(WifiProtectService.class, start).create();
        try {
            service.startCommand(0, 1);
            Host.wifi("Home=WPA2"); // the service learns the gateway's address from the phone's ARP table
            idle(100);
            waitReal(3500); // a check every 3 s
            assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_ARP, false));
            Host.arp("00:e0:4c:66:66:66");
            for (int i = 0; i < 100 && !SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_ARP, false); i++) {
                waitReal(50);
            }
            assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_ARP, false));
            assertItems(scan(), true, true, true, false);

            // A new connection clears the flag and the main screen's Wi-Fi result.
            GuardMainActivity.mWifiSecretyStatus = true;
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(500);
            assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_ARP, false));
            assertFalse(GuardMainActivity.mWifiSecretyStatus);
            WifiScanActivity scan = scan(); // runs to its answer while the protection checks
            assertItems(scan, true, true, true, true);
            assertEquals(app.getString(R.string.wifi_security), text(scan, R.id.tv_wifi_status));
        } finally {
            service.destroy();
        }

        // Protection off stops the running service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, WifiProtectService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        setting.findViewById(R.id.siv_wifi_setting).performClick();
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_WIFI_AUTO_SCAN, true));
        assertEquals(WifiProtectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Opens the scan screen and lets it run to its result. */
    private WifiScanActivity scan() {
        WifiScanActivity scan = Robolectric.buildActivity(WifiScanActivity.class).setup().get();
        Host.drawEachFrame(scan);
        idle(15000);
        return scan;
    }

    /** Each checked item shows the normal (true) or the exception (false) mark. */
    private static void assertItems(Activity scan, boolean... normal) {
        ListView list = (ListView) scan.findViewById(R.id.lv_scan_detail);
        assertEquals(normal.length, list.getChildCount());
        for (int i = 0; i < normal.length; i++) {
            ImageView mark = (ImageView) list.getChildAt(i).findViewById(R.id.iv_item_wifi_scan_complete);
            assertEquals("item " + i, View.VISIBLE, mark.getVisibility());
            assertEquals("item " + i, normal[i] ? R.drawable.scan_normal : R.drawable.scan_exception,
                    shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
