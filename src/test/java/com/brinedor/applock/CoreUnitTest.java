package com.brinedor.applock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockPatternTotalView;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static com.brinedor.TestSupport.drawPattern;
import static com.brinedor.TestSupport.find;
import static com.brinedor.TestSupport.layout;
import static com.brinedor.TestSupport.typeDigits;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core unit: the Application, the lock service with its overlay, and the password inputs. */
@RunWith(RobolectricTestRunner.class)
public class CoreUnitTest {

    private static final String LOCKED = "com.example.locked";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what a password input reports. */
    static class Recorder implements AppLockNumberTotalView.LockViewListener,
            AppLockPatternTotalView.LockPatternViewListener {
        final List<Boolean> validations = new ArrayList<>();
        String finished;
        int locks;

        @Override public void isValidateSuccess(boolean ok) { validations.add(ok); }
        @Override public void isSetPassWordFinished(String password) { finished = password; }
        @Override public void isCancelInput() { }
        @Override public void needShowTip(String tip) { }
        @Override public void needLock() { locks++; }
    }

    @Test
    public void applicationStartsLockServiceOnlyAfterSetUp() {
        assertTrue(app instanceof PrivacyguardApplication);
        assertNull(shadowOf(app).getNextStartedService());

        SharedPreferencesUitl.setUserDefaultBool(Constants.InitSet, true);
        app.onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void numberInputAsksTwiceThenValidates() {
        AppLockNumberTotalView view = new AppLockNumberTotalView(app);
        Recorder recorder = new Recorder();
        view.setListener(recorder);
        typeDigits(view, "1234");
        assertNull(recorder.finished);
        typeDigits(view, "1299");
        assertNull("a different second entry is refused", recorder.finished);
        typeDigits(view, "1234");
        assertNotNull(recorder.finished);
        assertFalse(recorder.finished.contains("1234"));

        AppLockNumberTotalView check = new AppLockNumberTotalView(app);
        check.setValidatePassWord(recorder.finished);
        check.setListener(recorder);
        typeDigits(check, "4321");
        typeDigits(check, "1234");
        assertEquals(java.util.Arrays.asList(false, true), recorder.validations);
        typeDigits(check, "43211");
        typeDigits(check, "234");
        assertEquals("a key right after an entry counts", java.util.Arrays.asList(false, true, false, true), recorder.validations);
    }

    @Test
    public void patternInputAsksTwiceThenValidates() {
        AppLockPatternTotalView view = new AppLockPatternTotalView(app);
        Recorder recorder = new Recorder();
        view.setListener(recorder);
        layout(view, 600, 900);
        View pad = find(view, com.brinedor.applock.views.AppLockPatternView.class);
        drawPattern(pad, 0, 1, 2);
        assertEquals(app.getString(cm.security.booster.applock.R.string.least_four), view.tv_tips.getText().toString());
        drawPattern(pad, 0, 1, 2, 5);
        drawPattern(pad, 0, 1, 2, 5);
        assertNotNull(recorder.finished);

        AppLockPatternTotalView check = new AppLockPatternTotalView(app);
        check.setValidatePassWord(recorder.finished);
        check.setListener(recorder);
        layout(check, 600, 900);
        pad = find(check, com.brinedor.applock.views.AppLockPatternView.class);
        drawPattern(pad, 0, 3, 6, 7);
        drawPattern(pad, 0, 1, 2, 5);
        assertEquals(java.util.Arrays.asList(false, true), recorder.validations);
    }

    @Test
    public void lockedAppInForegroundIsCoveredUntilRightPassword() {
        // The password is set through the number input in set mode, as the guide does.
        AppLockNumberTotalView setter = new AppLockNumberTotalView(app);
        Recorder recorder = new Recorder();
        setter.setListener(recorder);
        typeDigits(setter, "2580");
        typeDigits(setter, "2580");
        SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, recorder.finished);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, 0);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, 0);
        SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, LOCKED + ";");
        SharedPreferencesUitl.setUserDefaultBool(Constants.SwitchTakePhoto, false); // no break-in camera window
        Host.install(LOCKED, "Locked");
        Host.showProcess(LOCKED, true);

        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
        waitReal(1000);
        List<View> windows = windows(service.get());
        assertEquals(1, windows.size());
        View overlay = windows.get(0);
        assertTrue(overlay instanceof AppLockView);

        for (int i = 0; i < 3; i++) {
            typeDigits(overlay, "1111");
        }
        assertTrue("three wrong entries lock the input",
                SharedPreferencesUitl.getUserDefaultBool(Constants.OPEN_TIMER, false));
        waitReal(1200);
        TextView tip = (TextView) overlay.findViewById(cm.security.booster.applock.R.id.txt_tip);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("seconds"));

        SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, false);
        service.get().getSystemService(WindowManager.class).removeView(overlay);
        Host.showProcess("com.example.other", true);
        waitReal(500);
        Host.showProcess(LOCKED, true);
        waitReal(500);
        overlay = windows(service.get()).get(0);
        typeDigits(overlay, "2580");
        assertTrue("the right password removes the overlay", windows(service.get()).isEmpty());
        service.destroy();
    }


    private static List<View> windows(Context context) {
        ShadowWindowManagerImpl shadow = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }
}
