package com.brinedor.applock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.TestSupport;
import com.brinedor.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.applock.activity.NumberPasswordSetActivity;
import com.brinedor.applock.activity.PatternThemeDrawActivity;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockPatternTotalView;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.activity.IntruderShowActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password gate in front of the app's screens, its lockout and the intruder photo. */
@RunWith(RobolectricTestRunner.class)
public class PasswordGateTest {

    private final Host host = new Host(null);

    /** A password as the inputs store it. */
    static String encrypted(String plain) {
        return SecretSaveHelpr.encrypt(LockerKeyStore.getApiKey("PASSWORD_KEY"), plain).replace(" ", "").replace("\n", "");
    }

    /** The state after a first run: the app set up with this password, then closed. */
    private void setUp(int type, int themeId, String plain) {
        PrivacyguardApplication.isActive = false;
        SharedPreferencesUitl.setUserDefaultBool(Constants.InitSet, true);
        SharedPreferencesUitl.setUserDefaultBool(Constants.FirstInstall, true);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, type);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, themeId);
        SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, encrypted(plain));
        host.launch();
        assertTrue(host.top() instanceof AppLockPasswordDetailsActivity);
    }

    private String tip() {
        return ((TextView) host.view("information_prompt")).getText().toString();
    }

    @Test
    public void numberCheckAcceptsOnlyTheRightPassword() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.SwitchTakePhoto, false);
        setUp(0, 0, "1234");
        assertNotNull(TestSupport.find(host.view("fra_content"), AppLockNumberTotalView.class));
        host.step("type:fra_content=1111");
        assertTrue(host.top() instanceof AppLockPasswordDetailsActivity);
        assertEquals("Enter your password", tip());
        host.step("type:fra_content=1234");
        assertTrue(host.top() instanceof GuardMainActivity);
    }

    @Test
    public void checkWithAStoredThemeThatIsGoneStillOpensOnTheRightPassword() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.SwitchTakePhoto, false);
        setUp(2, 77, "1234");
        host.step("type:fra_content=1234");
        assertTrue(host.top() instanceof GuardMainActivity);
    }

    @Test
    public void patternCheckAcceptsOnlyTheRightPattern() {
        SharedPreferencesUitl.setUserDefaultBool(Constants.SwitchTakePhoto, false);
        setUp(1, 4, "0125");
        assertNull(TestSupport.find(host.view("fra_content"), AppLockNumberTotalView.class));
        host.step("draw:fra_content=0124");
        assertTrue(host.top() instanceof AppLockPasswordDetailsActivity);
        AppLockPatternTotalView pattern = TestSupport.find(host.view("fra_content"), AppLockPatternTotalView.class);
        assertEquals("Wrong pattern", pattern.tv_tips.getText().toString());
        host.step("draw:fra_content=0125");
        assertTrue(host.top() instanceof GuardMainActivity);
    }

    @Test
    public void wrongPasswordsLockAndPhotographTheIntruderShownOnce() {
        setUp(0, 0, "1234");
        for (int i = 0; i < 3; i++) {
            host.step("type:fra_content=9999");
        }
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.OPEN_TIMER, false));
        assertTrue(tip(), tip().contains("seconds"));
        List<IntruderModel> records = IntruderManager.instance().getAllIntruderModel();
        assertEquals(1, records.size());
        assertTrue(new File(records.get(0).photoFilePath).length() > 0);
        assertEquals(PrivacyguardApplication.getContext().getPackageName(), records.get(0).intrudePackageName);

        host.step("type:fra_content=1234");
        assertTrue(host.top() instanceof IntruderShowActivity);
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.IsNewIntruder, true));
        assertEquals(View.VISIBLE, host.view("one_intruder_view").getVisibility());
        host.step("back");
        SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, false);
        host.restart();
        host.settle();
        host.step("type:fra_content=1234");
        assertTrue("shown once", host.top() instanceof GuardMainActivity);
    }

    @Test
    public void setModeStoresNewPasswords() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPasswordSetActivity.createNumberPasswordActivity(caller, 0, false, 7, 0, true, false);
        Intent started = shadowOf(caller).getNextStartedActivity();
        Activity set = Robolectric.buildActivity(NumberPasswordSetActivity.class, started).setup().get();
        AppLockNumberTotalView pad = TestSupport.find(set.findViewById(cm.security.booster.applock.R.id.fra_content),
                AppLockNumberTotalView.class);
        TestSupport.typeDigits(pad, "2580");
        TestSupport.typeDigits(pad, "2580");
        assertTrue(set.isFinishing());
        assertEquals(encrypted("2580"), SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));

        // A pattern theme in set mode is handed to PatternThemeDrawActivity.
        AppLockPasswordDetailsActivity.createPasswordDetailActivity(caller, 1, false, 5, 4, true, false, false);
        Activity details = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(details.isFinishing());
        Activity draw = Robolectric.buildActivity(PatternThemeDrawActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        View patternPad = draw.findViewById(cm.security.booster.applock.R.id.lockPatternView);
        TestSupport.drawPattern(patternPad, 3, 6, 7, 8);
        TestSupport.drawPattern(patternPad, 3, 6, 7, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        assertEquals(1, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1));
        assertEquals(encrypted("3678"), SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
    }
}
