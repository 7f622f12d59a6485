package com.brinedor.privacyguard.antivirus;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.avl.engine.AVLEngine;
import com.avl.engine.ui.WhiteListActivity;
import com.avl.engine.ui.widget.NewInstallShow;
import com.brinedor.StartCommand.Host;
import com.brinedor.privacyguard.activity.AntivirusActivity;
import com.brinedor.privacyguard.activity.AntivirusLogActivity;
import com.brinedor.privacyguard.activity.AntivirusUpdateActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Antivirus: scans through the remote scan service, ignore list, definition update, new installs. */
@RunWith(RobolectricTestRunner.class)
public class AntivirusTest {

    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        install("com.example.eicar", "Eicar App", EICAR);
        install("com.example.clean", "Clean App", null);
        // Stands in for the system binding AntivirusActivity's scanner to the real scan service.
        AVLScanService service = Robolectric.buildService(AVLScanService.class).create().get();
        Intent intent = new Intent(app, AVLScanService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AVLScanService.class), service.onBind(intent));
    }

    @Test
    public void scanListsTheThreatAndLogsTheScan() throws IOException {
        Host.file("Download/x.apk", EICAR.getBytes(StandardCharsets.US_ASCII));
        AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        scan(activity, R.id.btnFastScan);
        assertEquals(100, (int) ((RoundCornerProgressBar) activity.findViewById(R.id.progress)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivVirusIcon).getVisibility());
        assertEquals("Threats found: 1", text(activity, R.id.tvFindThreat));

        scan(activity, R.id.rlDeepScan); // the SD card's APK too, though Fast scan connected first
        LinearLayout risks = (LinearLayout) activity.findViewById(R.id.llFindRisk);
        assertEquals(2, risks.getChildCount());
        assertEquals("Malware: x.apk", ((TextView) risks.getChildAt(0)).getText().toString());
        assertEquals("Malware: Eicar App", ((TextView) risks.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.rlLog).performClick();
        AntivirusLogActivity log = Robolectric.buildActivity(AntivirusLogActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) log.findViewById(R.id.lvLog);
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Deep scan", text(newest, R.id.tvType));
        assertEquals("2", text(newest, R.id.tvVirusNum));
        log.findViewById(R.id.btnClearLog).performClick();
        assertEquals(View.VISIBLE, log.findViewById(R.id.tvNoLog).getVisibility());
    }

    @Test
    public void ignoredThreatIsSkippedAndUninstallAsksTheSystem() {
        AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        scan(activity, R.id.btnFastScan);
        activity.findViewById(R.id.rlIgnore).performClick();
        WhiteListActivity list = Robolectric.buildActivity(WhiteListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Eicar App", text(list, R.id.avl_name));

        list.findViewById(R.id.avl_uninstall).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.eicar"), delete.getData());

        list.findViewById(R.id.avl_ignore).performClick();
        assertEquals("Remove", ((Button) list.findViewById(R.id.avl_ignore)).getText().toString());
        scan(activity, R.id.btnFastScan);
        assertEquals(View.GONE, activity.findViewById(R.id.ivVirusIcon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNormalIcon).getVisibility());
    }

    @Test
    public void updateInstallsNewerDefinitionsOrSaysLatest() throws IOException {
        String newer = "version 20250301.a\npkg com.example.clean 2 Adware.Test\n"
                + "hash 275a021bbfb6489e54d471899f7db9d1663fc695ec2fe2a2c4538aabf651fd0f 1 EICAR-Test-File\n";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/virus.def", exchange -> {
            byte[] body = newer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
            setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/none");
            activity.findViewById(R.id.btnUpdate).performClick();
            until(() -> text(activity, R.id.tvLibVersion).equals("Update failed"));

            setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/virus.def");
            AntivirusUpdateActivity update = Robolectric.buildActivity(AntivirusUpdateActivity.class).setup().get();
            update.findViewById(R.id.btnUpdate).performClick();
            until(() -> "20250301.a".equals(AVLEngine.GetVirusDatabaseVersion()));
            update.findViewById(R.id.btnLib).performClick();
            assertTrue(text(update, R.id.tvTips).endsWith(":20250301.a"));

            scan(activity, R.id.rlDeepScan);
            LinearLayout risks = (LinearLayout) activity.findViewById(R.id.llFindRisk);
            assertEquals(2, risks.getChildCount());
            assertTrue(text(risks.getChildAt(0), 0).equals("Risky: Clean App")
                    || text(risks.getChildAt(1), 0).equals("Risky: Clean App"));

            activity.findViewById(R.id.btnUpdate).performClick();
            until(() -> text(activity, R.id.tvLibVersion).equals("Virus definitions are up to date"));
            assertEquals("20250301.a", AVLEngine.GetVirusDatabaseVersion());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void newInstalledThreatRaisesTheAlert() throws IOException {
        install("com.example.newbad", "New Bad", EICAR);
        Host.added("com.example.newbad");
        until(() -> ShadowDialog.getLatestDialog() instanceof NewInstallShow);
        NewInstallShow alert = (NewInstallShow) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("EICAR-Test-File", text(alert.findViewById(R.id.avl_virus), 0));
        alert.findViewById(R.id.avl_uninstall).performClick();
        assertFalse(alert.isShowing());
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());

        Host.added("com.example.clean");
        waitReal(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Installs a package; with content, its APK file holds that content. */
    private void install(String pkg, String label, String content) throws IOException {
        File apk = null;
        if (content != null) {
            apk = File.createTempFile(pkg, ".apk");
            apk.deleteOnExit();
            try (OutputStream out = new FileOutputStream(apk)) {
                out.write(content.getBytes(StandardCharsets.US_ASCII));
            }
        }
        Host.install(pkg, label, apk == null ? null : apk.getPath());
    }

    private void setUpdateUrl(String url) {
        app.getSharedPreferences("avl_engine", 0).edit().putString("update_url", url).commit();
    }

    /** Starts a scan with the view's click and waits for its end. */
    private static void scan(AntivirusActivity activity, int id) {
        ((TextView) activity.findViewById(R.id.tvTips)).setText("");
        activity.findViewById(id).performClick();
        until(() -> text(activity, R.id.tvTips).equals("Scan finished"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            waitReal(20);
        }
    }
}
