package com.brinedor.applock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand.Host;
import com.brinedor.applock.activity.AppLockNotificationActivity;
import com.brinedor.applock.activity.AppLockSetUpActivity;
import com.brinedor.applock.activity.AppLockSettingLockActivity;
import com.brinedor.applock.activity.AppLockedActivity;
import com.brinedor.applock.activity.DefaultToSelectActivity;
import com.brinedor.applock.activity.SelectAppForLockedActivity;
import com.brinedor.applock.activity.UserInstallAppActivity;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockPatternTotalView;
import com.brinedor.applock.views.AppLockPatternView;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.applock.views.Step3Dialog;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.privacyguard.activity.NewAppsLockActivity;
import com.brinedor.privacyguard.model.SoftInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;

import static com.brinedor.TestSupport.find;
import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.layout;
import static com.brinedor.TestSupport.typeDigits;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App lock screens: choosing apps, relock settings, the notice, new apps, search. */
@RunWith(RobolectricTestRunner.class)
public class AppLockScreensTest {

    private static final String CAMERA = "com.example.camera", GALLERY = "com.example.gallery";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AppLockService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void firstVisitLocksTickedAppsThenListsThemLocked() {
        Host.install("com.whatsapp", "WhatsApp");
        Host.install("com.android.mms", "Messages");
        Host.install(CAMERA, "Camera");
        DefaultToSelectActivity select = open(DefaultToSelectActivity.class, null);
        waitReal(500);
        TextView done = (TextView) select.findViewById(R.id.btn_down);
        assertEquals("recommended apps only, ticked", "Done ( 2 ) ", done.getText().toString());
        done.performClick();
        assertEquals(";com.android.mms;com.whatsapp;", stored());
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.APPLOCK_INIT_SET, false));
        assertStarted(AppLockService.class, shadowOf(app).getNextStartedService());
        Intent next = assertStarted(AppLockedActivity.class, shadowOf(select).getNextStartedActivity());
        assertEquals("Messages+ WhatsApp+ Camera-", rows(open(AppLockedActivity.class, next)));
    }

    @Test
    public void firstVisitUntickingEveryAppAsksForOne() {
        Host.install("com.whatsapp", "WhatsApp");
        Host.install("com.android.mms", "Messages");
        DefaultToSelectActivity select = open(DefaultToSelectActivity.class, null);
        waitReal(500);
        ListView lv = (ListView) select.findViewById(R.id.lv_select);
        for (int i = 0; i < 2; i++) {
            lv.getChildAt(i).findViewById(R.id.rel_root).performClick();
            idle(100);
        }
        select.findViewById(R.id.btn_down).performClick();
        assertEquals(app.getString(R.string.toast_defauletselect), ShadowToast.getTextOfLatestToast());
        assertEquals("", stored());
    }

    @Test
    public void lockAndUnlockFromBothScreensCoversOnlyLockedApps() {
        setPassword();
        Host.install(CAMERA, "Camera");
        Host.install(GALLERY, "Gallery");
        AppLockedActivity locked = open(AppLockedActivity.class, null);
        waitReal(500);
        ListView lv = (ListView) locked.findViewById(R.id.lv_locked);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(";" + CAMERA + ";", stored());
        service = Robolectric.buildService(AppLockService.class).create();
        assertCovered(CAMERA, true);
        assertCovered(GALLERY, false);

        View root = open(SelectAppForLockedActivity.class, null).getWindow().getDecorView();
        bubble(root, "Gallery").performClick();
        bubble(root, "Camera").performClick();
        idle(100);
        assertEquals(";" + GALLERY + ";", stored());
        assertCovered(CAMERA, false);
        assertCovered(GALLERY, true);
        assertEquals("Gallery+ Camera-", rows(open(AppLockedActivity.class, null)));
    }

    @Test
    public void relockTimingIsStoredAndHonoured() {
        setPassword();
        Host.install(CAMERA, "Camera");
        SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, ";" + CAMERA + ";");
        AppLockSettingLockActivity settings = open(AppLockSettingLockActivity.class, null);
        settings.findViewById(R.id.rel_lock_delay).performClick();
        settings.findViewById(R.id.rel_lock_1m).performClick();
        assertEquals(2, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockMode, 0));
        assertEquals(60000L, SharedPreferencesUitl.getUserDefaultLong(Constants.AppLockDelay, 0));

        service = Robolectric.buildService(AppLockService.class).create();
        assertCovered(CAMERA, true);
        typeDigits(overlays().get(0), "2580");
        assertTrue(overlays().isEmpty());
        assertCovered("com.example.other", false);
        assertCovered(CAMERA, false);
        settings.findViewById(R.id.rel_lock_every).performClick();
        assertCovered("com.example.other", false);
        assertCovered(CAMERA, true);
    }

    @Test
    public void patternLinesSwitchedOffPadDrawsNoLine() {
        View pad = find(new AppLockPatternTotalView(app), AppLockPatternView.class);
        layout(pad, 600, 600);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
        assertEquals(1, paths(pad));
        open(AppLockSetUpActivity.class, null).findViewById(R.id.switch_show_line).performClick();
        assertEquals(0, paths(pad));
    }

    @Test
    public void afterUsageAccessStepNoticeIsPostedAndTheAppLockSwitchStopsIt() throws Exception {
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), new ResolveInfo());
        AppLockNotificationActivity step = open(AppLockNotificationActivity.class, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Step3Dialog);
        ShadowDialog.getLatestDialog().dismiss();
        usageAccess(AppOpsManager.MODE_IGNORED);
        step.findViewById(R.id.btn_go_covermain).performClick();
        assertTrue("no usage access: asked again", ShadowDialog.getLatestDialog().isShowing());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        step.findViewById(R.id.btn_go_covermain).performClick();
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.APPLOCK_INIT_SET, false));
        assertStarted(AppLockedActivity.class, shadowOf(step).getNextStartedActivity());
        assertStarted(AppLockService.class, shadowOf(app).getNextStartedService());

        service = Robolectric.buildService(AppLockService.class).create();
        assertStarted(AppLockNoticeService.class, shadowOf(app).getNextStartedService());
        ServiceController<AppLockNoticeService> notice = Robolectric.buildService(AppLockNoticeService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(1).contentIntent.send();
        idle(100);
        assertStarted(AppLockedActivity.class, shadowOf(app).getNextStartedActivity());

        open(AppLockSetUpActivity.class, null).findViewById(R.id.switch_view).performClick();
        assertStarted(AppLockService.class, shadowOf(app).getNextStoppedService());
        service.destroy();
        service = Robolectric.buildService(AppLockService.class).create();
        assertStarted(AppLockNoticeService.class, shadowOf(app).getNextStoppedService());
        notice.destroy();
        shadowOf(app).clearStartedServices();
        open(AppLockSetUpActivity.class, null).findViewById(R.id.switch_view).performClick();
        assertStarted(AppLockService.class, shadowOf(app).getNextStartedService());
    }

    @Test
    public void newAppIsOfferedAndAcceptingLocksIt() {
        open(AppLockSetUpActivity.class, null).findViewById(R.id.installed_notify_view).performClick();
        Host.installNew(CAMERA, "Camera");
        idle(100);
        Intent offer = assertStarted(UserInstallAppActivity.class, shadowOf(app).getNextStartedActivity());
        UserInstallAppActivity prompt = open(UserInstallAppActivity.class, offer);
        assertEquals("Camera was just installed. Lock it?", ((TextView) prompt.findViewById(R.id.txt_title)).getText().toString());
        prompt.findViewById(R.id.txt_ok).performClick();
        assertEquals(";" + CAMERA + ";", stored());

        Host.install(GALLERY, "Gallery");
        ArrayList<SoftInfo> found = new ArrayList<>(Arrays.asList(new SoftInfo(), new SoftInfo()));
        found.get(0).packageName = CAMERA;
        found.get(1).packageName = GALLERY;
        NewAppsLockActivity newApps = open(NewAppsLockActivity.class,
                new Intent(app, NewAppsLockActivity.class).putExtra(Constants.FLAG_NEW_APP_SERIALIZABLE, found));
        ((ListView) newApps.findViewById(R.id.lv_select)).getChildAt(1).findViewById(R.id.rel_root).performClick();
        newApps.findViewById(R.id.btn_comp).performClick();
        assertEquals(";" + CAMERA + ";" + GALLERY + ";", stored());
    }

    @Test
    public void lockListBackInFrontShowsAndKeepsAnAppLockedMeanwhile() {
        Host.install(GALLERY, "Gallery");
        ActivityController<AppLockedActivity> list = Robolectric.buildActivity(AppLockedActivity.class).setup();
        waitReal(500);
        list.pause().stop();
        open(AppLockSetUpActivity.class, null).findViewById(R.id.installed_notify_view).performClick();
        Host.installNew(CAMERA, "Camera");
        idle(100);
        open(UserInstallAppActivity.class, shadowOf(app).getNextStartedActivity()).findViewById(R.id.txt_ok).performClick();
        list.restart().resume();
        assertEquals("Camera+ Gallery-", rows(list.get()));
        ListView lv = (ListView) list.get().findViewById(R.id.lv_locked);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals(";" + CAMERA + ";" + GALLERY + ";", stored());
    }

    @Test
    public void searchFindsAppByFirstLettersAndListSortsByPinyin() {
        Host.install("com.example.zoom", "Zoom");
        Host.install("com.tencent.mm", "\u5fae\u4fe1");
        Host.install(CAMERA, "Camera");
        Host.install("com.example.calc", "Calculator");
        AppLockedActivity locked = open(AppLockedActivity.class, null);
        assertEquals("Camera- Calculator- \u5fae\u4fe1- Zoom-", rows(locked));
        locked.findViewById(R.id.tv_search_Notification).performClick();
        ((EditText) locked.findViewById(R.id.edt_search)).setText("cal");
        assertEquals("Calculator-", rows(locked));
    }

    /** How many paths (the pattern line) the view draws. */
    private static int paths(View view) {
        final int[] count = {0};
        view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    private void usageAccess(int mode) {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Sets the number password 2580 through the number input, as the guide does. */
    private void setPassword() {
        AppLockNumberTotalView setter = new AppLockNumberTotalView(app);
        CoreUnitTest.Recorder recorder = new CoreUnitTest.Recorder();
        setter.setListener(recorder);
        typeDigits(setter, "2580");
        typeDigits(setter, "2580");
        SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, recorder.finished);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, 0);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, 0);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    private static Intent assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String stored() {
        return SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
    }

    /** The listed apps as "name+" (locked) or "name-", in list order. */
    private static String rows(AppLockedActivity activity) {
        waitReal(300);
        ListView lv = (ListView) activity.findViewById(R.id.lv_locked);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof AppInfo) {
                AppInfo info = (AppInfo) lv.getItemAtPosition(i);
                out.append(i > 0 ? " " : "").append(info.getAppName()).append(info.isSelectState() ? "+" : "-");
            }
        }
        return out.toString();
    }

    /** The tappable part of the app bubble showing title. */
    private static View bubble(View root, String title) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    private void assertCovered(String packageName, boolean covered) {
        Host.showProcess(packageName, true);
        waitReal(800);
        assertEquals(packageName, covered ? 1 : 0, overlays().size());
    }

    private ArrayList<View> overlays() {
        ArrayList<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof AppLockView) {
                overlays.add(view);
            }
        }
        return overlays;
    }
}
