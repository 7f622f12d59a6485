package com.brinedor.privacyguard.antitheft;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.activity.AntiTheftAboutActivity;
import com.brinedor.privacyguard.activity.AntiTheftGuideStepOneActivity;
import com.brinedor.privacyguard.activity.AntiTheftGuideStepTwoActivity;
import com.brinedor.privacyguard.activity.AntiTheftMainActivity;
import com.brinedor.privacyguard.activity.AntiTheftSelectNumberActivity;
import com.brinedor.privacyguard.service.LocationUpdateService;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;


import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.clickInDialog;
import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Anti-theft: set-up, command editing, the SMS commands and the SIM-change alert. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {

    private static final String FRIEND = "13800138000";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Host.parts();
    }

    private void setUpDone() {
        prefs.edit().putString("friend_number", FRIEND).putString("safe_number", "SIM-1").commit();
        SharedPreferencesUitl.setUserDefaultBool(Constants.InitAntiTheftSet, true);
    }

    private ShadowSmsManager sms() { return shadowOf(SmsManager.getDefault()); }

    private static String sent(ShadowSmsManager.TextMultipartParams params) { return String.join("", params.getParts()); }

    @Test
    public void setUpWithContactNumberKeepsDefaultsAndTextsThemToFriend() {
        Host.sim("SIM-1");
        Host.contact("Friend", "138 0013-8000");
        AntiTheftMainActivity main = Robolectric.buildActivity(AntiTheftMainActivity.class).setup().get();
        main.findViewById(R.id.btn_open_protection).performClick();
        assertEquals("SIM-1", prefs.getString("safe_number", ""));

        AntiTheftGuideStepOneActivity one = Robolectric.buildActivity(AntiTheftGuideStepOneActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(one.findViewById(R.id.btn_next).isEnabled());
        one.findViewById(R.id.rel_number_layout).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(one).getNextStartedActivityForResult();

        AntiTheftSelectNumberActivity select = Robolectric.buildActivity(AntiTheftSelectNumberActivity.class,
                toSelect.intent).setup().get();
        select.findViewById(R.id.btn_contacts).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        select.findViewById(R.id.btn_ok).performClick();
        assertEquals(FRIEND, prefs.getString("friend_number", ""));

        shadowOf(one).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), null);
        assertTrue(one.findViewById(R.id.btn_next).isEnabled());
        one.findViewById(R.id.btn_next).performClick();

        AntiTheftGuideStepTwoActivity two = Robolectric.buildActivity(AntiTheftGuideStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        two.findViewById(R.id.btn_done).performClick();
        clickInDialog(app.getString(R.string.confirm));
        idle(100);

        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.InitAntiTheftSet, false));
        assertEquals("#location", prefs.getString(Constants.LocateCommand, null));
        assertTrue(one.isFinishing() && two.isFinishing());
        ShadowSmsManager.TextMultipartParams texted = sms().getLastSentMultipartTextMessageParams();
        assertEquals(FRIEND, texted.getDestinationAddress());
        for (String command : new String[]{"#location", "#lockApps", "#alarmOn", "#alarmOff"}) {
            assertTrue(sent(texted), sent(texted).contains(command));
        }
    }

    @Test
    public void afterSetUpNumberIsTypedAndCommandEditedThenSentAgain() throws Exception {
        setUpDone();
        ActivityController<AntiTheftMainActivity> controller = Robolectric.buildActivity(AntiTheftMainActivity.class).setup();
        AntiTheftMainActivity main = controller.get();
        TextView number = (TextView) main.findViewById(R.id.txt_number);
        assertEquals(FRIEND, number.getText().toString());
        main.findViewById(R.id.img_about).performClick();
        AntiTheftAboutActivity about = Robolectric.buildActivity(AntiTheftAboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.rel_bottom_layout).getVisibility());

        main.findViewById(R.id.btn_update_number).performClick();
        AntiTheftSelectNumberActivity select = Robolectric.buildActivity(AntiTheftSelectNumberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) select.findViewById(R.id.et_number)).setText("+86 139-0000-1111");
        select.findViewById(R.id.btn_ok).performClick();
        controller.pause().stop().restart().start().resume();
        assertEquals("+8613900001111", number.getText().toString());

        main.findViewById(R.id.btn_update_location).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText command = (EditText) dialog.findViewById(R.id.et_command);
        View ok = dialog.findViewById(R.id.txt_ok);
        idle(100);
        assertTrue("OK is laid out", ok.isShown() && ok.getWidth() > 0);
        assertEquals("#location", command.getText().toString());
        command.setText("");
        assertFalse(ok.isEnabled());
        command.setText("#alarmOn");
        assertFalse(ok.isEnabled());
        command.setText("#where");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("#where", prefs.getString(Constants.LocateCommand, null));
        assertTrue(((TextView) main.findViewById(R.id.txt_locate_command)).getText().toString().contains("#where"));
        Host.sms("+8613900001111", "#location");
        assertNull(shadowOf(app).getNextStartedService());
        Host.sms("+8613900001111", "#where");
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.btn_copy).performClick();
        clickInDialog(app.getString(R.string.confirm));
        idle(100);
        ShadowSmsManager.TextMultipartParams texted = sms().getLastSentMultipartTextMessageParams();
        assertEquals("+8613900001111", texted.getDestinationAddress());
        assertTrue(sent(texted).contains("#where"));
    }

    @Test
    public void locateFromFriendRepliesWithMapLinkOnlyToFriend() throws Exception {
        setUpDone();
        Host.sms("5550100", "#location");
        idle(3000);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(sms().getLastSentMultipartTextMessageParams());

        Host.sms("+86" + FRIEND, "#location");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationUpdateService.class, started).create();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        idle(3000);

        ShadowSmsManager.TextMultipartParams reply = sms().getLastSentMultipartTextMessageParams();
        assertEquals(FRIEND, reply.getDestinationAddress());
        assertTrue(sent(reply), sent(reply).contains("http://www.google.cn/maps?mrt=loc&q=31.25%2C121.5"));
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void lockAppsLocksAllButThisAppAndAlarmPlaysUntilOff() throws Exception {
        setUpDone();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : new String[]{"com.example.mail", app.getPackageName(), "com.example.bank"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        Host.sms(FRIEND, "#lockApps");
        waitReal(500);
        assertEquals(";com.example.mail;com.example.bank;",
                SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, ""));
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.APPLOCK_INIT_SET, false));

        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        Host.sms(FRIEND, "#alarmOn");
        assertTrue(player[0].isPlaying() && player[0].isLooping());
        Host.sms(FRIEND, "#alarmOff");
        assertFalse(player[0].isPlaying());
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.IsMediaPlayerOn, true));
    }

    @Test
    public void newSimCardTextsFriendOnce() {
        setUpDone();
        Host.sim("SIM-2");
        idle(100);
        ShadowSmsManager.TextMultipartParams texted = sms().getLastSentMultipartTextMessageParams();
        assertEquals(FRIEND, texted.getDestinationAddress());
        assertEquals(app.getString(R.string.change_sim_card), sent(texted));

        sms().clearLastSentMultipartTextMessageParams();
        Host.sim("SIM-2");
        idle(100);
        assertNull(sms().getLastSentMultipartTextMessageParams());

        Host.sim(null); // the serial can't be read: no alert, and the card on record stays
        idle(100);
        assertNull(sms().getLastSentMultipartTextMessageParams());
        assertEquals("SIM-2", prefs.getString("safe_number", ""));
    }
}
