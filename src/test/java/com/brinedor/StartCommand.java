package com.brinedor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.applock.views.AppLockPatternView;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.privacyguard.antivirus.AVLScanService;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.activity.SplashActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): starts the app the way its launcher does, with SplashActivity
 * and the real Application under Robolectric, follows every activity it starts, prints each
 * screen, and carries out the steps in -Dsteps (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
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
     * The phone's ActivityManager (src/test/resources/robolectric.properties registers it): each
     * process has its private memory (some by default), and a killed app's process is gone.
     */
    @Implements(ActivityManager.class)
    public static class HostActivityManager extends ShadowActivityManager {
        public final Map<Integer, Integer> privateKb = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPrivateDirty = privateKb.getOrDefault(pids[i], 60 * 1024);
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>(getRunningAppProcesses());
            left.removeIf(p -> p.processName.equals(packageName));
            setProcesses(left);
        }
    }

    /** The phone's per-app data counters (received bytes per uid); unknown uids are unsupported. */
    @Implements(TrafficStats.class)
    public static class HostTrafficStats extends ShadowTrafficStats {
        static final Map<Integer, Long> UID_RX = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            Long bytes = Host.partsOf == RuntimeEnvironment.getApplication() ? UID_RX.get(uid) : null;
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes;
        }
    }

    /** The phone's storage: asked for room (allocateBytes), it frees the apps' cache the system counts. */
    @Implements(StorageManager.class)
    public static class HostStorageManager extends ShadowStorageManager {
        /** Each app's cache, in bytes, as the system counts it. */
        static final Map<String, Long> CACHE = new HashMap<>();

        @Implementation
        protected long getAllocatableBytes(UUID uuid) {
            return Environment.getDataDirectory().getUsableSpace() + CACHE.values().stream().mapToLong(Long::longValue).sum();
        }

        @Implementation
        protected void allocateBytes(UUID uuid, long bytes) {
            CACHE.clear();
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class)).clearStorageStats();
        }
    }

    /**
     * The phone's clock (src/test/resources/robolectric.properties registers it): a sleep on a thread
     * of the app's own waits, and the clock has moved on by then; the main thread's moves it at once.
     */
    @Implements(SystemClock.class)
    public static class HostSystemClock extends org.robolectric.shadows.ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.getMainLooper().isCurrentThread()) {
                org.robolectric.shadows.ShadowPausedSystemClock.sleep(millis);
                return;
            }
            Application app = RuntimeEnvironment.getApplication();
            long end = uptimeMillis() + millis;
            com.google.common.util.concurrent.Uninterruptibles.sleepUninterruptibly(Duration.ofMillis(millis));
            if (app == RuntimeEnvironment.getApplication()) { // not a thread left over from an earlier run
                setCurrentTimeMillis(end);
            }
        }
    }

    /** The phone's content providers: media store, contacts' phone numbers, SMS; a table each kind. */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data, _display_name, title,"
                        + " mime_type, date_added, date_modified)");
            }
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name, data1)");
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address, person, body, date, type)");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getAuthority().equals("media") ? uri.getPathSegments().get(1)
                    : uri.getAuthority().equals("sms") ? "sms" : "phones";
        }

        private static boolean byId(Uri uri) {
            return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
        }

        /** The selection, narrowed to the row whose id ends the address, if one does. */
        private static String where(Uri uri, String where) {
            return !byId(uri) ? where : "_id=?" + (where == null ? "" : " AND (" + where + ")");
        }

        private static String[] args(Uri uri, String[] args) {
            List<String> all = new ArrayList<>(Collections.singletonList(uri.getLastPathSegment()));
            all.addAll(args == null ? Collections.<String>emptyList() : java.util.Arrays.asList(args));
            return byId(uri) ? all.toArray(new String[0]) : args;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query(table(uri), columns, where(uri, where), args(uri, args), null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return db.delete(table(uri), where(uri, where), args(uri, args));
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return db.update(table(uri), values, where(uri, where), args(uri, args));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** A picture's or video's file, by its media-store address. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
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
        /** Results of screens that finished beneath another, waiting for the screen below to come back to the front. */
        private final Map<Activity, List<Runnable>> results = new HashMap<>();
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private String lastToast;
        private Object lastSms;
        private boolean printed;
        /** The other app in front, or null while this app is. */
        private String front;
        private static int level;
        private static boolean plugged;
        /** The request code of the app's pick of a contact's number that the phone's picker answers, or -1. */
        private int pick = -1;
        /** The run of the app whose phone parts (storage, providers, SIM) are set up. */
        static Application partsOf;

        /** A phone with a front camera, the app installed and in front; out null prints nothing. */
        public Host(PrintStream out) {
            this.out = out;
            parts();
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

        /**
         * The phone's parts, once for each run of the app: a mounted SD card, the media store, the
         * contacts, the SMS inbox that the messaging app fills, a ready SIM card, a GPS fix and the ARP table.
         */
        public static void parts() {
            Application app = RuntimeEnvironment.getApplication();
            if (partsOf == app) {
                return;
            }
            partsOf = app;
            HostTrafficStats.UID_RX.clear();
            HostStorageManager.CACHE.clear();
            plugged = false;
            battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, false); // on battery, half full
            arp("f4:ec:38:12:34:56");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            for (String authority : new String[]{MediaStore.AUTHORITY, ContactsContract.AUTHORITY, "sms"}) {
                Robolectric.setupContentProvider(Store.class, authority);
            }
            TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(telephony).setSimSerialNumber("89860000000000000001");
            android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            here.setLatitude(48.8584);
            here.setLongitude(2.2945);
            shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(here); // its GPS has a fix
            // The SMS service (SmsManager asks it for the subscription) and the player knowing the alarm sound.
            org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                    new com.android.internal.telephony.ISms.Default() {
                        @Override
                        public android.os.IBinder asBinder() {
                            return new android.os.Binder();
                        }
                    });
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/" + cm.security.booster.applock.R.raw.alarm)),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(0);
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                        ContentValues row = new ContentValues();
                        row.put("address", message.getOriginatingAddress());
                        row.put("body", message.getMessageBody());
                        row.put("date", System.currentTimeMillis());
                        row.put("type", 1);
                        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
                    }
                }
            }, filter);
        }

        /** Writes content to PATH on the SD card; a picture or video is entered in the media store. */
        public static File file(String path, byte[] content) throws IOException {
            parts();
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            String mime = java.net.URLConnection.guessContentTypeFromName(path);
            if (mime != null && (mime.startsWith("image/") || mime.startsWith("video/"))) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DATA, file.getPath());
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaStore.MediaColumns.TITLE, file.getName());
                row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                RuntimeEnvironment.getApplication().getContentResolver().insert(mime.startsWith("image/")
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            }
            return file;
        }

        /** A contact with one phone number. */
        public static void contact(String name, String number) {
            parts();
            ContentValues row = new ContentValues();
            row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
        }

        /** An SMS arrives (one GSM PDU, delivered in priority order); true when it reached the inbox. */
        public static boolean sms(String from, String text) throws IOException {
            parts();
            Application app = RuntimeEnvironment.getApplication();
            int before = inbox();
            app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                    .putExtra("pdus", new Object[]{TestSupport.smsPdu(from, text)}).putExtra("format", "3gpp"), null);
            TestSupport.idle(100);
            return inbox() > before;
        }

        private static int inbox() {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms/"),
                    null, null, null, null)) {
                return c.getCount();
            }
        }

        /** A call from the number rings, then ends. */
        public static void call(String number) {
            TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            TestSupport.idle(100);
        }

        /** The SIM card is swapped for one with this serial; the change is announced. */
        public static void sim(String serial) {
            parts();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber(serial);
            app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        }

        /** The installed app uses this much mobile data: its counter and the phone's total grow. */
        public static void data(String packageName, double mb) throws android.content.pm.PackageManager.NameNotFoundException {
            parts();
            long bytes = (long) (mb * 1024 * 1024);
            int uid = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0).uid;
            HostTrafficStats.UID_RX.merge(uid, bytes, Long::sum);
            ShadowTrafficStats.setMobileRxBytes((int) (Math.max(0, TrafficStats.getMobileRxBytes()) + bytes));
        }

        /** The installed app holds this much cache, as the system counts it. */
        public static void cache(String packageName, long kb) throws android.content.pm.PackageManager.NameNotFoundException {
            parts();
            Application app = RuntimeEnvironment.getApplication();
            app.getPackageManager().getApplicationInfo(packageName, 0); // an installed app
            StorageStats stats = new StorageStats();
            stats.cacheBytes = kb * 1024;
            HostStorageManager.CACHE.put(packageName, stats.cacheBytes);
            shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT,
                    packageName, android.os.Process.myUserHandle(), stats);
        }

        /** Installs another app with a launcher icon, as the phone's package installer does. */
        public static void install(String packageName, String label) {
            try {
                install(packageName, label, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The same, with a copy of the file source of this machine as its APK file (null: one the phone makes). */
        public static void install(String packageName, String label, String source) throws IOException {
            Application app = RuntimeEnvironment.getApplication();
            java.nio.file.Path apk = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-app").resolve("base.apk");
            if (source != null) {
                Files.copy(new File(source).toPath(), apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } else {
                try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(apk.toFile(), "rw")) {
                    f.setLength((packageName.hashCode() & 0xFFFF) * 1000L); // a size of its own
                }
            }
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.sourceDir = apk.toString();
            info.applicationInfo.uid = 10000 + app.getPackageManager().getInstalledPackages(0).size();
            info.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
            shadowOf(app.getPackageManager()).getDeletedPackages().remove(packageName); // installed again after an uninstall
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
         * Carries out one step: click:ID|ID#N|TEXT, type:ID=TEXT, draw:ID=CELLS, back, restart,
         * open:PACKAGE, install:PACKAGE=LABEL[=SOURCE], screen:off|on, wifi:NAME=WPA2|OPEN|off,
         * charge:LEVEL|full, unplug, file:PATH=SOURCE, contact:NAME=NUMBER, pick:NAME,
         * sms:NUMBER=TEXT, call:NUMBER, sim:SERIAL, data:PACKAGE=MB, cache:PACKAGE=KB, arp:MAC, wait:SECONDS.
         */
        public void step(String step) {
            say("> " + step);
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            String[] target = arg.split("=", 2);
            if (java.util.Arrays.asList("type", "draw", "install", "file", "contact", "sms", "data", "cache").contains(kv[0]) && target.length < 2) {
                throw new IllegalArgumentException(step + ": expected " + kv[0] + ":ID=...");
            }
            printed = false;
            try {
                act(kv[0], arg, target);
            } catch (IOException | android.content.pm.PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(step + ": " + e, e);
            }
            TestSupport.waitReal(300); // a user's pace: background work (camera, timers) gets done
            settle();
            if (!printed) {
                print();
            }
        }

        private void act(String action, String arg, String[] target) throws IOException,
                android.content.pm.PackageManager.NameNotFoundException {
            switch (action) {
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
                case "wifi":
                    wifi(arg);
                    break;
                case "back": // the Back key, as the phone sends it (down, then up)
                    top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    break;
                case "restart":
                    restart();
                    break;
                case "open":
                    open(arg);
                    break;
                case "install":
                    String[] label = target[1].split("=", 2);
                    install(target[0], label[0], label.length > 1 ? label[1] : null);
                    added(target[0]);
                    break;
                case "screen":
                    screen(arg.equals("on"));
                    break;
                case "charge":
                    boolean full = arg.equals("full");
                    battery(full ? 100 : Integer.parseInt(arg), full ? BatteryManager.BATTERY_STATUS_FULL
                            : BatteryManager.BATTERY_STATUS_CHARGING, true);
                    break;
                case "unplug":
                    battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, false);
                    break;
                case "file":
                    file(target[0], Files.readAllBytes(new File(target[1]).toPath()));
                    break;
                case "contact":
                    contact(target[0], target[1]);
                    break;
                case "pick":
                    pick(arg);
                    break;
                case "sms":
                    say(sms(target[0], target[1]) ? "  (sms) in the inbox" : "  (sms) not in the inbox");
                    break;
                case "call":
                    call(arg);
                    break;
                case "sim":
                    sim(arg);
                    break;
                case "data":
                    data(target[0], Double.parseDouble(target[1]));
                    break;
                case "wait":
                    pass((long) (Double.parseDouble(arg) * 1000));
                    break;
                case "cache":
                    cache(target[0], Long.parseLong(target[1]));
                    break;
                case "arp":
                    arp(arg);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + action);
            }
        }

        /** The battery reports this level and status; plugging the charger in or out is announced. */
        public static void battery(int percent, int status, boolean plug) {
            parts();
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

        /** Time passes on the phone: real time for its threads, and its clock for what is posted. */
        private static void pass(long millis) {
            for (long t = 0; t < millis; t += 100) {
                TestSupport.waitReal(100);
                TestSupport.idle(100);
            }
        }

        /** The phone's contact picker answers the app's pick with the number of the contact of this name. */
        private void pick(String name) {
            if (pick < 0) {
                throw new IllegalArgumentException("pick:" + name + ": the app asked for no contact");
            }
            Uri phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            try (Cursor c = top().getContentResolver().query(phones, new String[]{"_id"},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null)) {
                if (!c.moveToFirst()) {
                    throw new IllegalArgumentException("pick:" + name + ": no such contact");
                }
                shadowOf(top()).callOnActivityResult(pick, Activity.RESULT_OK,
                        new Intent().setData(ContentUris.withAppendedId(phones, c.getLong(0))));
            }
            pick = -1;
        }

        /** The app leaves the foreground (all screens close) and is opened again. */
        public void restart() {
            front = null;
            results.clear();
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
            showProcess("com.android.launcher", true);
            if (front == null && !own && top() != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            pass(600);
            showProcess(packageName, true);
            if (front != null && own && top() != null) {
                stack.get(stack.size() - 1).restart().resume();
            }
            front = own ? null : packageName;
            pass(1000);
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

        /** The phone's package installer removes the app and announces it (PACKAGE_REMOVED). */
        private void uninstall(String packageName) {
            Application app = RuntimeEnvironment.getApplication();
            say("-> the phone's package installer removes " + packageName);
            shadowOf(app.getPackageManager()).deletePackage(packageName);
            shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), packageName);
            app.getSystemService(ActivityManager.class).killBackgroundProcesses(packageName);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        }

        /** The user activates the device admin that the app's ADD_DEVICE_ADMIN request names. */
        public static void admin(Intent ask) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.admin.DevicePolicyManager.class))
                    .setActiveAdmin(ask.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        }

        /** A new app is installed: the system announces it (PACKAGE_ADDED). */
        public static void installNew(String packageName, String label) {
            install(packageName, label);
            added(packageName);
        }

        /** The system announces an installed package to every receiver of PACKAGE_ADDED. */
        public static void added(String packageName) {
            // Robolectric registers manifest receivers without their <data> scheme: add it as declared.
            for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (r.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) && r.intentFilter.countDataSchemes() == 0) {
                    r.intentFilter.addDataScheme("package");
                }
            }
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                    android.net.Uri.parse("package:" + packageName)));
        }

        /**
         * The app of this package comes to the front (started if it was not running): its process
         * is listed first, in the foreground; the others keep running in the background.
         */
        public static void showProcess(String packageName, boolean front) {
            ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(am.getRunningAppProcesses());
            int pid = 4321;
            for (ActivityManager.RunningAppProcessInfo p : new ArrayList<>(running)) {
                pid = Math.max(pid, p.pid + 1);
                if (p.processName.equals(packageName)) {
                    running.remove(p);
                    pid = p.pid;
                    break;
                }
            }
            for (ActivityManager.RunningAppProcessInfo p : running) {
                p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            }
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(packageName,
                    packageName.equals(RuntimeEnvironment.getApplication().getPackageName()) ? android.os.Process.myPid() : pid,
                    new String[] {packageName});
            p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            running.add(0, p);
            shadowOf(am).setProcesses(running);
        }

        /** Windows the app shows over other apps: the app-lock overlays, or (lock false) the others outside an activity. */
        private static List<View> windows(boolean lock) {
            Application app = RuntimeEnvironment.getApplication();
            List<View> windows = new ArrayList<>();
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (v instanceof AppLockView ? lock : !lock && v.isShown() && v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                        && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                    windows.add(v);
                }
            }
            return windows;
        }

        private static List<View> overlays() {
            return windows(true);
        }

        /** Marks the app's process as in the foreground or in the background. */
        public static void setForeground(boolean front) {
            showProcess(RuntimeEnvironment.getApplication().getPackageName(), front);
        }

        /**
         * The radio: "NAME=WPA2" or "NAME=OPEN" connects to a saved network of that name (gateway
         * 192.168.1.1), "off" leaves only mobile data; the system then announces the change.
         */
        public static void wifi(String arg) {
            parts();
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            String[] network = arg.split("=", 2);
            boolean on = !arg.equals("off");
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            if (on) {
                WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(network[0]);
                shadowOf(wifi).setConnectionInfo(info);
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + network[0] + "\"";
                config.allowedKeyManagement.set(network.length > 1 && network[1].equals("WPA2")
                        ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
                wifi.addNetwork(config);
                DhcpInfo dhcp = new DhcpInfo();
                dhcp.gateway = 0x0101a8c0;
                shadowOf(wifi).setDhcpInfo(dhcp);
            }
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        /** The phone's ARP table, to which the setting arp_table points the app: the gateway 192.168.1.1 has this hardware address. */
        public static void arp(String mac) {
            parts();
            SharedPreferencesUitl.setUserDefaultString("arp_table", RuntimeEnvironment.getTempDirectory().createFile("arp",
                    "IP address       HW type     Flags       HW address            Mask     Device\n"
                    + "192.168.1.1      0x1         0x2         " + mac + "     *        wlan0\n").toString());
        }

        /**
         * The display: Robolectric lays windows out but never draws them (so list layout
         * animations would never end); this draws the window on each traversal, at its time.
         */
        public static void drawEachFrame(Activity activity) {
            final View decor = activity.getWindow().getDecorView();
            final long[] last = {Long.MIN_VALUE / 2};
            decor.getViewTreeObserver().addOnPreDrawListener(() -> {
                if (activity.getApplication() != RuntimeEnvironment.getApplication()) {
                    return true; // a screen left over from an earlier run (its process is gone)
                }
                if (ReflectionHelpers.<Boolean>getField(activity, "mStopped")) {
                    return true; // a stopped screen's window is hidden: nothing of it is drawn
                }
                ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                // A fresh frame each time, as a display's buffer is. Frames back to back are a running
                // animation: its next frame comes a frame's time later, as time passes, not at once (an
                // endless one never let time pass); the wake-up makes the looper's time stop at that frame.
                long frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay().toMillis();
                org.robolectric.shadows.ShadowChoreographer.setPaused(SystemClock.uptimeMillis() - last[0] <= frame);
                last[0] = SystemClock.uptimeMillis();
                decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                        Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
                org.robolectric.shadows.ShadowChoreographer.setPaused(false);
                android.os.Handler.createAsync(Looper.getMainLooper()).postDelayed(() -> { }, frame);
                return true;
            });
        }

        /**
         * The Nth (ID#N, else the first) shown view with this id name, else the shown TextView with
         * this text: in a window over the app first, then in a shown dialog, then on the screen.
         */
        public View view(String name) {
            Activity a = top();
            String[] idAndN = name.split("#", 2);
            int n = idAndN.length > 1 ? Integer.parseInt(idAndN[1]) : 1;
            int id = a.getResources().getIdentifier(idAndN[0], "id", a.getPackageName());
            List<View> roots = new ArrayList<>(windows(false));
            roots.addAll(front == null ? Collections.<View>emptyList() : overlays());
            roots.add((dialog(a) != null ? dialog(a).getWindow() : a.getWindow()).getDecorView());
            for (View root : roots) {
                List<View> found = new ArrayList<>();
                withId(root, id, found);
                found.sort(java.util.Comparator.comparing(f -> !f.getGlobalVisibleRect(new Rect()))); // on screen (as printed) first
                View v = id != 0 && found.size() >= n ? found.get(n - 1) : findText(root, name);
                if (idAndN.length > 1 && found.size() == 1 && found.get(0) instanceof android.widget.AdapterView) {
                    v = ((ViewGroup) found.get(0)).getChildAt(n - 1); // a list's or grid's Nth shown cell
                }
                if (v != null) {
                    return v;
                }
            }
            throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
        }

        /** The shown views with this id, in the order of the view tree. */
        private static void withId(View v, int id, List<View> found) {
            if (v.isShown() && v.getId() == id) {
                found.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                withId(((ViewGroup) v).getChildAt(i), id, found);
            }
        }

        /** A finger tap on the screen at the view's middle (reaches touch and click listeners). */
        public static void click(View v) {
            showPage(v);
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled into view
            TestSupport.idle(100);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            View root = v.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        /** A view on another page of a swipe pager: that page is swiped to first. */
        private static void showPage(View v) {
            for (View page = v; page.getParent() instanceof View; page = (View) page.getParent()) {
                if (page.getParent() instanceof ViewPager) {
                    ViewPager pager = (ViewPager) page.getParent();
                    // pages lie side by side, from the shown one (a pager opened on a later page lays it at 0)
                    pager.setCurrentItem(pager.getCurrentItem() + (page.getLeft() - pager.getScrollX()) / Math.max(1, pager.getWidth()), false);
                }
            }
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
                if (followServices() || (top() != null && swiping(top().getWindow().getDecorView()))) {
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
                if (requestCode >= 0 && finished > 0) {
                    Activity asker = stack.get(finished - 1).get();
                    results.computeIfAbsent(asker, k -> new ArrayList<>()).add(() -> shadowOf(asker).callOnActivityResult(
                            requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent()));
                }
                if (finished == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    results.getOrDefault(below.get(), Collections.<Runnable>emptyList()).forEach(Runnable::run);
                    results.remove(below.get());
                    below.restart().resume();
                    TestSupport.idle(100); // its next frame lays out what its result changed
                    print();
                } else if (stack.isEmpty()) {
                    say("== (no screen left)");
                }
            }
        }

        /** Whether a shown pager is still swiping to a page. */
        private static boolean swiping(View v) {
            if (v instanceof ViewPager && v.isShown() && ReflectionHelpers.<Integer>getField(v, "mScrollState") != ViewPager.SCROLL_STATE_IDLE) {
                return true;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                if (swiping(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }

        /** Runs a service the app started or stopped; the phone lists the running ones. */
        private boolean followServices() {
            boolean changed = followService();
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String name : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new android.content.ComponentName(RuntimeEnvironment.getApplication(), name);
                info.started = true;
                running.add(info);
            }
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
            return changed;
        }

        /** Runs a service the app started (once; a second start reaches onStartCommand) or stopped. */
        @SuppressWarnings("unchecked")
        private boolean followService() {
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
            if (intent.getComponent() == null && Intent.ACTION_PICK.equals(intent.getAction())) {
                pick = requestCode;
                say("-> " + intent.getAction() + " (the phone's picker: pick:NAME answers it)");
                return;
            }
            if (intent.getComponent() == null && Intent.ACTION_DELETE.equals(intent.getAction())) {
                uninstall(intent.getData().getSchemeSpecificPart());
                return;
            }
            if (android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(intent.getAction())) {
                say("-> the phone's device-admin screen: the user taps Activate");
                stack.get(stack.size() - 1).pause().stop();
                admin(intent);
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
                }
                stack.get(stack.size() - 1).restart().resume();
                return;
            }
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
            drawEachFrame(top());
            requestCodes.add(requestCode);
            print();
        }

        /** Prints the front screen: its name, then each shown view's id name and text (a shown dialog's too). */
        public void print() {
            if (front != null) {
                printed = true;
                say("== " + front + " (another app)" + (overlays().isEmpty() ? "" : ", covered by the app lock"));
                for (View overlay : overlays()) {
                    dump(top(), overlay);
                }
                notices();
                return;
            }
            Activity a = top();
            if (a == null || a.isFinishing()) {
                return;
            }
            printed = true;
            say("== " + a.getClass().getSimpleName());
            dump(a, a.getWindow().getDecorView());
            if (dialog(a) != null) {
                say("  (dialog)");
                dump(a, dialog(a).getWindow().getDecorView());
            }
            for (View window : windows(false)) {
                say("  (window)");
                dump(a, window);
            }
            notices();
        }

        /** A new toast, and a new SMS that the app sent. */
        private void notices() {
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                say("  (toast) " + toast);
                lastToast = toast;
            }
            org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                    .getLastSentMultipartTextMessageParams();
            if (sms != null && sms != lastSms) {
                say("  (sms sent) to " + sms.getDestinationAddress() + ": " + String.join("", sms.getParts()));
                lastSms = sms;
            }
        }

        private void dump(Activity a, View v) {
            if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()) && !(v instanceof android.webkit.WebView)) {
                return; // (Robolectric lays a web view out empty)
            }
            String id = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f ? a.getResources().getResourceEntryName(v.getId()) : null;
            String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
            if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                text = ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax();
            }
            if (v instanceof android.webkit.WebView) {
                text = String.valueOf(shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
            }
            if (v instanceof CompoundButton || v instanceof SwitchImageView) {
                boolean on = v instanceof CompoundButton ? ((CompoundButton) v).isChecked() : ((SwitchImageView) v).getSwitchStatus();
                text = (text + (on ? " [on]" : " [off]")).trim();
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

        private static Activity activityOf(Context context) {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity ? (Activity) context : null;
        }

        /** The dialog the screen shows, if any. */
        private static Dialog dialog(Activity a) {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && activityOf(d.getContext()) == a ? d : null;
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
