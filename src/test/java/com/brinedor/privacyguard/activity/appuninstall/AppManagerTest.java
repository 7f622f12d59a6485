package com.brinedor.privacyguard.activity.appuninstall;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.layout;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** App manager: installed apps largest first; uninstalling asks the system and drops the row. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a user app whose APK file has the given size. */
    private void install(String name, int bytes) throws Exception {
        File apk = apks.newFile(name + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(bytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<String> rows(ListView list) {
        layout(list, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_app_size)).getText());
        }
        return rows;
    }

    @Test
    public void listsAppsLargestFirstAndDropsTheUninstalledOne() throws Exception {
        install("small", 1000000);
        install("big", 3000000);
        install("middle", 2000000);
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class).setup().get();
        waitReal(300);
        ListView list = activity.findViewById(R.id.lv_app_uninstall);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_uninstall_loading).getVisibility());
        assertEquals(Arrays.asList("big 3.00 MB", "middle 2.00 MB", "small 1.00 MB"), rows(list).subList(0, 3));

        list.getChildAt(1).findViewById(R.id.rl_app_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.middle", uninstall.getDataString());

        shadowOf(app.getPackageManager()).removePackage("com.example.middle");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.middle")));
        idle(100);
        assertEquals(Arrays.asList("big 3.00 MB", "small 1.00 MB"), rows(list).subList(0, 2));
    }
}
