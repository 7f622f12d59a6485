package com.brinedor.privacyguard.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand;
import com.brinedor.StartCommand.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.layout;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone boost: the running-app list, killing the ticked apps, and the whitelist. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    private static final String ALPHA = "com.example.alpha";
    private static final String BRAVO = "com.example.bravo";
    private static final String CHARLIE = "com.example.charlie";
    private static final long MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512 * MB;
        shadowOf(am).setMemoryInfo(memory);
    }

    /** Installs the apps and runs each in the background with the given private memory in MB. */
    private void run(Object... nameAndMb) {
        for (int i = 0; i < nameAndMb.length; i += 2) {
            String pkg = (String) nameAndMb[i];
            Host.install(pkg, pkg.substring(pkg.lastIndexOf('.') + 1));
            Host.showProcess(pkg, false);
            ((StartCommand.HostActivityManager) Shadow.extract(am)).privateKb.put(am.getRunningAppProcesses().get(0).pid,
                    (Integer) nameAndMb[i + 1] * 1024);
        }
    }

    /** Opens the boost screen and lets the scan and its entry animations finish. */
    private ProcessManagerActivity openBoost() {
        ProcessManagerActivity activity = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
        waitReal(300);
        idle(1500);
        return activity;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ProcessInfo) list.getAdapter().getItem(i)).getPackName());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void boostKillsTheTickedAppsButNotTheWhitelistedOne() {
        run(ALPHA, 120, BRAVO, 80, CHARLIE, 50);
        new ProcessWhiteDao(app).add(CHARLIE);

        ProcessManagerActivity activity = openBoost();
        ListView list = activity.findViewById(R.id.lv_process);
        assertEquals(Arrays.asList(ALPHA, BRAVO), names(list));
        assertEquals("200", text(activity.getWindow().getDecorView(), R.id.rnt_cleanable_size));
        TextView boost = activity.findViewById(R.id.tv_free_process);
        assertTrue(boost.isEnabled());
        assertEquals("Boost (200M)", boost.getText().toString());

        boost.performClick();
        List<String> left = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            left.add(p.processName);
        }
        assertEquals(Arrays.asList(CHARLIE, app.getPackageName()), left);
        assertEquals(" 200MB ", text(activity.getWindow().getDecorView(), R.id.tv_real_release_size));
        idle(3000);
        assertEquals("the freeable size counts down to 0", "0", text(activity.getWindow().getDecorView(), R.id.rnt_cleanable_size));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_release_complete_rocket).getVisibility());

        // Opened again within 30 s, the screen only shows the result page.
        ProcessManagerActivity again = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
        assertNull(again.findViewById(R.id.lv_process));
        assertNotNull(again.findViewById(R.id.llAdRoot));
    }

    @Test
    public void whitelistedAppDropsOutOfTheBoostListUntilRemoved() {
        run(ALPHA, 120, BRAVO, 80);
        ProcessWhiteActivity white = Robolectric.buildActivity(ProcessWhiteActivity.class).setup().get();
        waitReal(300);
        ListView all = white.findViewById(R.id.lv_process_all);
        layout(all, 480, 1600);
        CheckBox alpha = null;
        for (int i = 0; i < all.getChildCount(); i++) {
            View row = all.getChildAt(i);
            if (text(row, R.id.tv_item_process_white_name).equals("alpha")) {
                alpha = row.findViewById(R.id.cb_process_white);
            }
        }
        assertFalse(alpha.isChecked());

        alpha.performClick();
        assertTrue(alpha.isChecked());
        assertEquals(Collections.singletonList(ALPHA), new ProcessWhiteDao(app).findAll());
        assertEquals(Collections.singletonList(BRAVO), names((ListView) openBoost().findViewById(R.id.lv_process)));

        alpha.performClick();
        assertFalse(alpha.isChecked());
        assertTrue(new ProcessWhiteDao(app).findAll().isEmpty());
        assertEquals(Arrays.asList(ALPHA, BRAVO), names((ListView) openBoost().findViewById(R.id.lv_process)));
    }

    @Test
    public void nothingToFreeSaysSo() {
        ProcessManagerActivity activity = openBoost();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_process)).getAdapter().getCount());
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.rnt_cleanable_size));
        assertEquals("Boost", text(activity.getWindow().getDecorView(), R.id.tv_free_process));
    }
}
