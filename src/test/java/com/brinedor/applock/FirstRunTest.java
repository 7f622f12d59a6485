package com.brinedor.applock;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.applock.activity.GuideSetupPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.activity.GuideIntroduceActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** First run: splash, guide, setting a number or pattern password, the main screen; later runs. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Host host = new Host(null);

    @Before
    public void freshProcess() {
        PrivacyguardApplication.isActive = false;
        host.launch();
    }

    @Test
    public void firstRunSetsNumberPasswordAndOpensMain() {
        assertTrue(host.top() instanceof GuideIntroduceActivity);
        ViewPager pages = (ViewPager) host.view("vp_root");
        pages.setCurrentItem(2, false);
        pages.setCurrentItem(0, false);
        assertEquals("pages swiped away are removed", 2, pages.getChildCount());
        host.step("click:Skip");
        assertTrue(host.top() instanceof GuideSetupPasswordActivity);
        host.step("type:numTotalView=1234");
        host.step("type:numTotalView=1234");
        assertTrue(host.top() instanceof GuardMainActivity);
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.InitSet, false));
        assertEquals(0, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1));
        String stored = SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, "");
        assertEquals(PasswordGateTest.encrypted("1234"), stored);
    }

    @Test
    public void firstRunWithPatternPassword() {
        host.step("click:Skip");
        host.step("click:tv_changeType");
        host.step("draw:patternTotalView=0125");
        host.step("draw:patternTotalView=0125");
        assertTrue(host.top() instanceof GuardMainActivity);
        assertEquals(1, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1));
        assertEquals(4, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1));
        assertEquals(PasswordGateTest.encrypted("0125"),
                SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
    }

    @Test
    public void mismatchedSecondEntryIsRefused() {
        host.step("click:Skip");
        host.step("type:numTotalView=1234");
        host.step("type:numTotalView=1299");
        assertTrue(host.top() instanceof GuideSetupPasswordActivity);
        assertEquals("The passwords differ. Enter it again", ((TextView) host.view("tv_numTips")).getText().toString());
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.InitSet, false));
        host.step("type:numTotalView=1234");
        assertTrue(host.top() instanceof GuardMainActivity);
    }

    @Test
    public void secondRunGoesStraightToMain() {
        host.step("click:Skip");
        host.step("type:numTotalView=1234");
        host.step("type:numTotalView=1234");
        host.restart();
        host.settle();
        // The main screen is under the password check of the gate.
        assertTrue(host.top() instanceof AppLockPasswordDetailsActivity);
        host.step("type:fra_content=1234");
        assertTrue(host.top() instanceof GuardMainActivity);
    }
}
