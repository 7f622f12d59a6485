package com.brinedor.privacyguard.blacknumber;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.activity.blacknumber.AddBlackNumberActivity;
import com.brinedor.privacyguard.activity.blacknumber.ContactCallLogActivity;
import com.brinedor.privacyguard.activity.blacknumber.ContactSmsLogActivity;
import com.brinedor.privacyguard.activity.blacknumber.HarassmentInterceptActivity;
import com.brinedor.privacyguard.activity.blacknumber.HarassmentSettingActivity;
import com.brinedor.privacyguard.activity.blacknumber.SelectBlackNumberContactActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Call and SMS blocking: the black list, the blocking service and the blocked log. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Turns blocking on in the settings screen and runs the service it starts. */
    private ServiceController<CallInterceptService> blockingOn() {
        HarassmentSettingActivity setting = Robolectric.buildActivity(HarassmentSettingActivity.class).setup().get();
        setting.findViewById(R.id.siv_harassment_service).performClick();
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.PHONE_INTERCEPT, false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallInterceptService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(CallInterceptService.class, started).create();
    }

    @Test
    public void typedAndContactNumbersAreListedAndOneIsDeleted() {
        Host.contact("Bob", "555 0202");
        HarassmentInterceptActivity main = Robolectric.buildActivity(HarassmentInterceptActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_black_number).getVisibility());

        main.findViewById(R.id.bt_add_by_input).performClick();
        AddBlackNumberActivity add = Robolectric.buildActivity(AddBlackNumberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_blacknumber_name)).setText("Spam");
        add.findViewById(R.id.iv_commit_blacknumber).performClick();
        assertEquals(app.getString(R.string.toast_number_null), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_blacknumber)).setText("555 0101");
        add.findViewById(R.id.iv_commit_blacknumber).performClick();
        assertTrue(add.isFinishing());
        idle(100);

        main.findViewById(R.id.bt_add_from_contacts).performClick();
        SelectBlackNumberContactActivity select = Robolectric.buildActivity(SelectBlackNumberContactActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView contacts = (ListView) select.findViewById(R.id.lv_contact);
        for (int i = 0; i < 100 && contacts.getAdapter() == null; i++) {
            waitReal(20);
        }
        assertEquals(Collections.singletonList("Bob"), rows(contacts, R.id.tv_contact_name));
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        select.findViewById(R.id.iv_commit_contact).performClick();
        assertTrue(select.isFinishing());
        idle(100);

        ListView blackList = (ListView) main.findViewById(R.id.lv_black_number);
        assertEquals(Arrays.asList("Bob", "Spam"), rows(blackList, R.id.tv_black_name));
        assertEquals(Arrays.asList("5550202", "5550101"), rows(blackList, R.id.tv_black_number));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_black_number).getVisibility());

        // The same number again is refused.
        main.findViewById(R.id.bt_add_by_input).performClick();
        add = Robolectric.buildActivity(AddBlackNumberActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_blacknumber_name)).setText("Again");
        ((EditText) add.findViewById(R.id.et_blacknumber)).setText("555-0101");
        add.findViewById(R.id.iv_commit_blacknumber).performClick();
        assertEquals(app.getString(R.string.toast_number_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        blackList.getAdapter().getView(0, null, blackList).findViewById(R.id.tv_black_delete).performClick();
        assertEquals(Collections.singletonList("Spam"), rows(blackList, R.id.tv_black_name));
        assertNull(new BlackNumberDao(app).find("5550202"));
    }

    @Test
    public void blockingOnBlocksListedNumberOnlyAndTheLogScreensShowAndClearIt() throws Exception {
        new BlackNumberDao(app).add("555 0101", "Spam");
        ServiceController<CallInterceptService> service = blockingOn();
        HarassmentInterceptActivity main = Robolectric.buildActivity(HarassmentInterceptActivity.class).setup().get();
        main.findViewById(R.id.bt_phone_intercept).performClick();
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_intercept).getVisibility());

        Host.call("5550999");
        assertTrue(Host.sms("5550999", "hello"));
        Host.call("555-0101");
        Host.call("5550101");
        assertFalse(Host.sms("5550101", "buy now"));

        // The blocked log reloaded on the service's broadcasts; a row opens the number's calls.
        ListView log = (ListView) main.findViewById(R.id.lv_phone_intercept);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_has_intercept).getVisibility());
        assertEquals(Collections.singletonList("5550101 (2)"), rows(log, R.id.tv_contact_call_number));
        log.performItemClick(null, 0, 0);
        ContactCallLogActivity calls = Robolectric.buildActivity(ContactCallLogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) calls.findViewById(R.id.lv_call_log)).getAdapter().getCount());
        calls.findViewById(R.id.rl_contact_call_log_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_log_sure).performClick();
        idle(100);
        assertTrue(calls.isFinishing());
        // The SMS stays logged; the number leaves the call list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_intercept).getVisibility());

        // A black-list row opens the SMS blocked from that number; clearing them drops the contact.
        main.findViewById(R.id.bt_black_number).performClick();
        idle(100);
        ((ListView) main.findViewById(R.id.lv_black_number)).performItemClick(null, 0, 0);
        ContactSmsLogActivity texts = Robolectric.buildActivity(ContactSmsLogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Collections.singletonList("buy now"),
                rows((ListView) texts.findViewById(R.id.lv_sms_log), R.id.tv_item_sms_body));
        texts.findViewById(R.id.rl_contact_sms_log_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_sms_log_sure).performClick();
        assertTrue(texts.isFinishing());
        assertEquals(0, new ContactsCallDao(app).findsms("5550101").intValue());
        assertTrue(new ContactsCallDao(app).findAll().isEmpty());
        service.destroy();
    }

    @Test
    public void blockingOffStopsTheServiceAndNothingMoreIsBlocked() throws Exception {
        new BlackNumberDao(app).add("5550101", "Spam");
        ServiceController<CallInterceptService> service = blockingOn();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallInterceptService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        HarassmentSettingActivity setting = Robolectric.buildActivity(HarassmentSettingActivity.class).setup().get();
        SwitchImageView toggle = (SwitchImageView) setting.findViewById(R.id.siv_harassment_service);
        assertTrue(toggle.getSwitchStatus());
        toggle.performClick();
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.PHONE_INTERCEPT, true));
        assertEquals(CallInterceptService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        Host.call("5550101");
        assertTrue(Host.sms("5550101", "buy now"));
        assertEquals(0, new ContactsCallDao(app).findcall("5550101").intValue());
    }
}
