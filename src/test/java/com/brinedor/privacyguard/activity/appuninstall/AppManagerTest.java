package com.brinedor.privacyguard.activity.appuninstall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** App manager: installed apps largest first; uninstalling asks the system and drops the row. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    private final Host host = new Host(null);

    private static List<String> rows(ListView list) {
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
        File apk = apks.newFile("maps.apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(1000000);
        }
        host.launch();
        for (String step : ("click:Skip;type:numTotalView=1234;type:numTotalView=1234;install:com.example.maps=Maps="
                + apk + ";click:app_manager;wait:1").split(";")) {
            host.step(step);
        }
        ListView list = host.top().findViewById(R.id.lv_app_uninstall);
        assertEquals(Arrays.asList("WhatsApp 64.35 MB", "Messages 62.95 MB", "Gallery 52.32 MB", "Maps 1.00 MB"),
                rows(list).subList(0, 4));

        // an update removes the old version and keeps the app
        host.top().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        host.settle();
        assertEquals("Maps 1.00 MB", rows(list).get(3));

        host.step("click:rl_app_uninstall#2");
        assertEquals(Arrays.asList("WhatsApp 64.35 MB", "Gallery 52.32 MB", "Maps 1.00 MB"), rows(list).subList(0, 3));
    }
}
