package com.brinedor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.applock.views.AppLockPatternView;
import com.brinedor.privacyguard.antivirus.AVLScanService;
import com.brinedor.privacyguard.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        private String lastToast;
        private boolean printed;
        private int level = 50;
        private boolean plugged;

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
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(scan, scan.getComponent(),
                    Robolectric.buildService(AVLScanService.class).create().get().onBind(scan));
        }

        /** Opens the app from the launcher. */
        public void launch() {
            start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
            settle();
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        /** Carries out one step: click:ID|TEXT, type:ID=TEXT, draw:ID=CELLS, back, restart, charge:LEVEL|full, unplug. */
        public void step(String step) {
            say("> " + step);
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            String[] target = arg.split("=", 2);
            if ((kv[0].equals("type") || kv[0].equals("draw")) && target.length < 2) {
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
                case "charge":
                    boolean full = arg.equals("full");
                    battery(full ? 100 : Integer.parseInt(arg), full ? BatteryManager.BATTERY_STATUS_FULL
                            : BatteryManager.BATTERY_STATUS_CHARGING, true);
                    break;
                case "unplug":
                    battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, false);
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

        /** The battery reports this level and status; plugging the charger in or out is announced. */
        private void battery(int percent, int status, boolean plug) {
            Application app = RuntimeEnvironment.getApplication();
            level = percent;
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, plug ? BatteryManager.BATTERY_PLUGGED_AC : 0));
            if (plug != plugged) {
                plugged = plug;
                app.sendBroadcast(new Intent(plug ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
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

        /** Marks the app's process as in the foreground or in the background. */
        public static void setForeground(boolean front) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                    app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
            me.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        }

        /** The view with this id name, else the shown TextView with this text (in a shown dialog first). */
        public View view(String name) {
            Activity a = top();
            View root = (dialog() != null ? dialog().getWindow() : a.getWindow()).getDecorView();
            int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v == null) {
                v = findText(root, name);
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
            Activity a = top();
            if (a == null || a.isFinishing()) {
                return;
            }
            printed = true;
            say("== " + a.getClass().getSimpleName());
            dump(a, a.getWindow().getDecorView());
            if (dialog() != null) {
                say("  (dialog)");
                dump(a, dialog().getWindow().getDecorView());
            }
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
            if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                text = ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
            }
            if (v instanceof CompoundButton) {
                text = (text + (((CompoundButton) v).isChecked() ? " [on]" : " [off]")).trim();
            }
            if (id != null || !text.isEmpty()) {
                say("  " + (id != null ? id : "") + (text.isEmpty() ? "" : (id != null ? " " : "") + "\"" + text + "\""));
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(a, ((ViewGroup) v).getChildAt(i));
                }
            }
        }

        private static Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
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
