package com.brinedor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: type on the number pad, draw on the pattern pad, click a dialog's button, let time pass. */
public final class TestSupport {

    /** Taps each digit on the number pad inside root (keys are tagged with their digit). */
    public static void typeDigits(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewWithTag(String.valueOf(c)).performClick();
        }
        idle(500);
    }

    /** Draws the pattern given as cell numbers (row * 3 + column) on a laid-out pattern view. */
    public static void drawPattern(View patternView, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = patternView.getWidth() / 3f, h = patternView.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            patternView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                patternView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(500);
    }

    /** Measures and lays out a view that no window lays out. */
    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Runs the main looper's tasks due within the next millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits real time for timer threads, then runs what they posted to the main looper. */
    public static void waitReal(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** One GSM SMS-DELIVER PDU from the number (international when it starts with +), UCS-2 text. */
    public static byte[] smsPdu(String from, String body) throws java.io.IOException {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(new byte[]{0, 0x04, (byte) from.replace("+", "").length(), (byte) (from.startsWith("+") ? 0x91 : 0x81)});
        String digits = from.replace("+", "") + "F";
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[]{0, 0x08, 0x51, 0x01, 0x01, 0, 0, 0, 0});
        byte[] text = body.getBytes("UTF-16BE");
        pdu.write(text.length);
        pdu.write(text);
        return pdu.toByteArray();
    }

    /** Clicks the button labelled label in the latest dialog. */
    public static void clickInDialog(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : root.getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestSupport() {
    }
}
