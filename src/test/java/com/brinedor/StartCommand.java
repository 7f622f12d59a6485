package com.brinedor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedor.applock.AppInstalledReceiver;
import com.brinedor.applock.views.AppLockPatternView;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.privacyguard.antivirus.AVLScanService;
import com.brinedor.privacyguard.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): starts the app the way its launcher does, with SplashActivity
 * and the real Application under Robolectric, follows every activity it starts, prints each
 * screen, and carries out the steps in -Dsteps (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void run() {
        Host host = new Host(System.out);
        host.launch();
        String steps = System.getProperty("steps", "");
        try {
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    host.step(step.trim());
                }
            }
        } catch (IllegalArgumentException e) {
            System.out.println("! " + e.getMessage());
        }
    }

    /**
     * Stands in for the phone: a back stack of activities. Starting an activity stops the one
     * below; finishing one hands its result to the one below, which comes back to the front.
     */
    public static class Host {
        private final PrintStream out;
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Integer> requestCodes = new ArrayList<>();
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private String lastToast;
        private boolean printed;
        /** The other app in front, or null while this app is. */
        private String front;

        /** A phone with a front camera, the app installed and in front; out null prints nothing. */
        public Host(PrintStream out) {
            this.out = out;
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, front);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                    app.getDrawable(cm.security.booster.applock.R.drawable.icon_logo));
            setForeground(true);
            // Binding the antivirus scanner reaches the real scan service, as on a phone.
            Intent scan = new Intent(app, AVLScanService.class);
            ServiceController<AVLScanService> scanner = Robolectric.buildService(AVLScanService.class).create();
            services.put(AVLScanService.class.getName(), scanner);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(scan, scan.getComponent(),
                    scanner.get().onBind(scan));
            install("com.android.mms", "Messages");
            install("com.whatsapp", "WhatsApp");
            install("com.example.gallery", "Gallery");
        }

        /** Installs another app with a launcher icon, as the phone's package installer does. */
        public static void install(String packageName, String label) {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xFF888888));
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = packageName;
            launcher.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }

        /** Opens the app from the launcher. */
        public void launch() {
            start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
            settle();
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        /**
         * Carries out one step: click:ID|TEXT, type:ID=TEXT, draw:ID=CELLS, back, restart,
         * open:PACKAGE, install:PACKAGE=LABEL, screen:off|on.
         */
        public void step(String step) {
            say("> " + step);
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            String[] target = arg.split("=", 2);
            if ((kv[0].equals("type") || kv[0].equals("draw") || kv[0].equals("install")) && target.length < 2) {
                throw new IllegalArgumentException(step + ": expected " + kv[0] + ":ID=...");
            }
            printed = false;
            switch (kv[0]) {
                case "click":
                    click(view(arg));
                    break;
                case "type":
                    type(view(target[0]), target[1]);
                    break;
                case "draw":
                    View pad = view(target[0]);
                    pad = pad instanceof AppLockPatternView ? pad : TestSupport.find(pad, AppLockPatternView.class);
                    int[] cells = new int[target[1].length()];
                    for (int i = 0; i < cells.length; i++) {
                        cells[i] = target[1].charAt(i) - '0';
                    }
                    TestSupport.drawPattern(pad, cells);
                    break;
                case "back":
                    top().onBackPressed();
                    break;
                case "restart":
                    restart();
                    break;
                case "open":
                    open(arg);
                    break;
                case "install":
                    installNew(target[0], target[1]);
                    break;
                case "screen":
                    screen(arg.equals("on"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            TestSupport.waitReal(300); // a user's pace: background work (camera, timers) gets done
            settle();
            if (!printed) {
                print();
            }
        }

        /** The app leaves the foreground (all screens close) and is opened again. */
        public void restart() {
            setForeground(false);
            while (!stack.isEmpty()) {
                requestCodes.remove(stack.size() - 1);
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            setForeground(true);
            start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
        }

        /**
         * Home, then the app with this package from the launcher: another app stops this one's
         * screen (the app-lock service sees it in front); this app's own package brings it back.
         */
        public void open(String packageName) {
            boolean own = packageName.equals(RuntimeEnvironment.getApplication().getPackageName());
            showProcess("com.android.launcher");
            if (front == null && !own && top() != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            TestSupport.waitReal(600);
            showProcess(packageName);
            if (front != null && own && top() != null) {
                stack.get(stack.size() - 1).restart().resume();
            }
            front = own ? null : packageName;
            TestSupport.waitReal(1000);
        }

        /** The screen turns off or on; once on, the posted notifications are listed. */
        public void screen(boolean on) {
            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (android.app.Notification n : on ? shadowOf((android.app.NotificationManager)
                    app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                    : Collections.<android.app.Notification>emptyList()) {
                say("  (notification) " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
            }
        }

        /** A new app is installed: the system announces it (PACKAGE_ADDED). */
        public static void installNew(String packageName, String label) {
            install(packageName, label);
            // Robolectric registers manifest receivers without their <data> scheme: add it as declared.
            for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (r.broadcastReceiver instanceof AppInstalledReceiver && r.intentFilter.countDataSchemes() == 0) {
                    r.intentFilter.addDataScheme("package");
                }
            }
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                    android.net.Uri.parse("package:" + packageName)));
        }

        private static void showProcess(String packageName) {
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                    packageName, 4321, new String[] {packageName});
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            Application app = RuntimeEnvironment.getApplication();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        }

        /** Windows the app shows over other apps (the app-lock overlay). */
        private static List<View> overlays() {
            Application app = RuntimeEnvironment.getApplication();
            List<View> overlays = new ArrayList<>();
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (v instanceof AppLockView) {
                    overlays.add(v);
                }
            }
            return overlays;
        }

        /** Marks the app's process as in the foreground or in the background. */
        public static void setForeground(boolean front) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                    app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
            me.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        }

        /** The view with this id name, else the shown TextView with this text. */
        public View view(String name) {
            Activity a = top();
            int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
            for (View overlay : front == null ? Collections.<View>emptyList() : overlays()) {
                View v = id == 0 ? null : overlay.findViewById(id);
                v = v == null ? findText(overlay, name) : v;
                if (v != null) {
                    return v;
                }
            }
            View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
            if (v == null) {
                v = findText(a.getWindow().getDecorView(), name);
            }
            if (v == null) {
                throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
            }
            return v;
        }

        /** A finger tap on the screen at the view's middle (reaches touch and click listeners). */
        public static void click(View v) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            View root = v.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        /** Text into a text field; on a key pad, taps the key tagged with each character. */
        public static void type(View v, String text) {
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
            } else {
                TestSupport.typeDigits(v, text);
            }
        }

        /** Runs what is due and follows started and finished activities until nothing changes. */
        public void settle() {
            for (int round = 0; round < 50; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                if (followServices()) {
                    continue;
                }
                ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                    continue;
                }
                int finished = -1;
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        finished = i;
                        break;
                    }
                }
                if (finished < 0) {
                    break;
                }
                ActivityController<? extends Activity> gone = stack.remove(finished);
                int requestCode = requestCodes.remove(finished);
                Activity done = gone.get();
                gone.pause().stop().destroy();
                if (finished == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    if (requestCode >= 0) {
                        shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    }
                    below.restart().resume();
                    print();
                } else if (stack.isEmpty()) {
                    say("== (no screen left)");
                }
            }
        }

        /** Runs a service the app started (once; a second start reaches onStartCommand) or stopped. */
        @SuppressWarnings("unchecked")
        private boolean followServices() {
            Application app = RuntimeEnvironment.getApplication();
            Intent started = shadowOf(app).getNextStartedService();
            Intent stopped = started == null ? shadowOf(app).getNextStoppedService() : null;
            Intent intent = started != null ? started : stopped;
            if (intent == null || intent.getComponent() == null) {
                return intent != null;
            }
            String name = intent.getComponent().getClassName();
            if (stopped != null) {
                ServiceController<? extends Service> running = services.remove(name);
                if (running != null) {
                    running.destroy();
                }
                return true;
            }
            try {
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, 0);
            } catch (ClassNotFoundException e) {
                say("-> service " + name + " (not in the build)");
            }
            return true;
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, int requestCode) {
            if (intent.getComponent() == null) {
                say("-> " + intent.getAction() + " (outside the app)");
                return;
            }
            Class<? extends Activity> type;
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                say("-> " + intent.getComponent().getClassName() + " (not in the build)");
                return;
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
            print();
        }

        /** Prints the front screen: its name, then each shown view's id name and text. */
        public void print() {
            if (front != null) {
                printed = true;
                say("== " + front + " (another app)" + (overlays().isEmpty() ? "" : ", covered by the app lock"));
                for (View overlay : overlays()) {
                    dump(top(), overlay);
                }
                return;
            }
            Activity a = top();
            if (a == null || a.isFinishing()) {
                return;
            }
            printed = true;
            say("== " + a.getClass().getSimpleName());
            dump(a, a.getWindow().getDecorView());
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                say("  (toast) " + toast);
                lastToast = toast;
            }
        }

        private void dump(Activity a, View v) {
            if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
                return;
            }
            String id = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f ? a.getResources().getResourceEntryName(v.getId()) : null;
            String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
            if (id != null || !text.isEmpty()) {
                say("  " + (id != null ? id : "") + (text.isEmpty() ? "" : (id != null ? " " : "") + "\"" + text + "\""));
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(a, ((ViewGroup) v).getChildAt(i));
                }
            }
        }

        private static View findText(View v, String text) {
            if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = findText(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void say(String line) {
            if (out != null) {
                out.println(line);
            }
        }
    }
}
