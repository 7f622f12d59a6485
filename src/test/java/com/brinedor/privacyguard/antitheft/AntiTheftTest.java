package com.brinedor.privacyguard.antitheft;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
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
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import cm.security.booster.applock.R;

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

    /** The contacts provider: one phone number, written the way people store it. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"138 0013-8000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // The phone's SMS service: SmsManager.divideMessage asks it for the subscription.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override public IBinder asBinder() { return new Binder(); }
        });
        Uri alarm = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarm);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alarm), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private void setUpDone() {
        prefs.edit().putString("friend_number", FRIEND).putString("safe_number", "SIM-1").commit();
        SharedPreferencesUitl.setUserDefaultBool(Constants.InitAntiTheftSet, true);
    }

    private ShadowSmsManager sms() { return shadowOf(SmsManager.getDefault()); }

    private static String sent(ShadowSmsManager.TextMultipartParams params) { return String.join("", params.getParts()); }

    /** Clicks the button with the given text in the latest dialog. */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(100);
    }

    /** An SMS from the given number arrives as the phone delivers it (one GSM PDU, UCS-2 text). */
    private void receiveSms(String from, String body) throws Exception {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][]{com.brinedor.TestSupport.smsPdu(from, body)}));
        idle(100);
    }

    @Test
    public void setUpWithContactNumberKeepsDefaultsAndTextsThemToFriend() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("SIM-1");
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
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        select.findViewById(R.id.btn_ok).performClick();
        assertEquals(FRIEND, prefs.getString("friend_number", ""));

        shadowOf(one).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), null);
        assertTrue(one.findViewById(R.id.btn_next).isEnabled());
        one.findViewById(R.id.btn_next).performClick();

        AntiTheftGuideStepTwoActivity two = Robolectric.buildActivity(AntiTheftGuideStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        two.findViewById(R.id.btn_done).performClick();
        clickInDialog(app.getString(R.string.confirm));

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
    public void afterSetUpNumberIsTypedAndCommandEditedThenSentAgain() {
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

        main.findViewById(R.id.btn_copy).performClick();
        clickInDialog(app.getString(R.string.confirm));
        ShadowSmsManager.TextMultipartParams texted = sms().getLastSentMultipartTextMessageParams();
        assertEquals("+8613900001111", texted.getDestinationAddress());
        assertTrue(sent(texted).contains("#where"));
    }

    @Test
    public void locateFromFriendRepliesWithMapLinkOnlyToFriend() throws Exception {
        setUpDone();
        receiveSms("5550100", "#location");
        idle(3000);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(sms().getLastSentMultipartTextMessageParams());

        receiveSms("+86" + FRIEND, "#location");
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
        receiveSms(FRIEND, "#lockApps");
        waitReal(500);
        assertEquals(";com.example.mail;com.example.bank;",
                SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, ""));
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.APPLOCK_INIT_SET, false));

        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        receiveSms(FRIEND, "#alarmOn");
        assertTrue(player[0].isPlaying() && player[0].isLooping());
        receiveSms(FRIEND, "#alarmOff");
        assertFalse(player[0].isPlaying());
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.IsMediaPlayerOn, true));
    }

    @Test
    public void newSimCardTextsFriendOnce() {
        setUpDone();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimSerialNumber("SIM-2");
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        idle(100);
        ShadowSmsManager.TextMultipartParams texted = sms().getLastSentMultipartTextMessageParams();
        assertEquals(FRIEND, texted.getDestinationAddress());
        assertEquals(app.getString(R.string.change_sim_card), sent(texted));

        sms().clearLastSentMultipartTextMessageParams();
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        idle(100);
        assertNull(sms().getLastSentMultipartTextMessageParams());
    }
}
