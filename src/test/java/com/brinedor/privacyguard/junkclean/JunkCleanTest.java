package com.brinedor.privacyguard.junkclean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.StartCommand.Host;
import com.brinedor.privacyguard.activity.JunkCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Junk clean: the scan of the run's own files on storage and of apps' cache the system counts, the clean, and a phone with no junk. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    private static File file(String path, int size) throws IOException {
        return Host.file(path, new byte[size]);
    }

    /** Starts the screen and waits for its scan to end. */
    private JunkCleanActivity scan() {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        for (int i = 0; i < 100 && !"Scan complete".equals(text(activity, R.id.tv_scan_dir)); i++) {
            waitReal(50);
        }
        assertEquals("Scan complete", text(activity, R.id.tv_scan_dir));
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(JunkCleanActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The rows: cache, thumbnails, residual folders, APK files. */
    private static View row(JunkCleanActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.llyt_clean_item)).getChildAt(index);
    }

    /** Junk of each kind, and a folder of an installed app from the residual list. */
    private File[] makeJunk() throws IOException {
        Host.install("org.telegram.messenger", "Telegram");
        return new File[] {file("Android/data/com.example.gone/cache/c.tmp", 1024),
                file("DCIM/.thumbnails/t.jpg", 2048),
                file("WhatsApp/Media/a.jpg", 5120).getParentFile().getParentFile(),
                file("Download/old.apk", 3072), file("Telegram/b.jpg", 7000)};
    }

    @Test
    public void scanFindsEachKindWithItsSize() throws IOException {
        makeJunk();
        JunkCleanActivity activity = scan();
        assertEquals("1.00KB", text(row(activity, 0), R.id.tv_clean_junk_size));
        assertEquals("2.00KB", text(row(activity, 1), R.id.tv_clean_junk_size));
        assertEquals("5.00KB", text(row(activity, 2), R.id.tv_clean_junk_size));
        assertEquals("3.00KB", text(row(activity, 3), R.id.tv_clean_junk_size));
        assertEquals("11.00", text(activity, R.id.tv_clean_size));
        assertEquals("KB", text(activity, R.id.tv_clean_size_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_junk_clean).getVisibility());

        // the APK row opens its list: the file is not a readable APK
        ((View) row(activity, 3).findViewById(R.id.iv_clean_junk_icon).getParent()).performClick();
        idle(100);
        ListView list = (ListView) row(activity, 3).findViewById(R.id.lv_junk_details);
        assertEquals("Damaged APK", text(list.getChildAt(0), R.id.tv_junk_details_name));
        assertEquals("3.00KB", text(list.getChildAt(0), R.id.tv_junk_details_size));
    }

    @Test
    public void cleanDeletesTheTickedAndShowsTheFreedSize() throws Exception {
        File[] junk = makeJunk();
        Host.cache("org.telegram.messenger", 4);
        Host.cache(RuntimeEnvironment.getApplication().getPackageName(), 2);
        JunkCleanActivity activity = scan();
        row(activity, 1).findViewById(R.id.cb_clean_junk).performClick();
        activity.findViewById(R.id.btn_junk_clean).performClick();
        waitReal(300);
        idle(5000);
        assertFalse(junk[0].exists());
        assertTrue(junk[1].exists());
        assertFalse(junk[2].exists());
        assertFalse(junk[3].exists());
        assertTrue(junk[4].exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_junk_comp).getVisibility());
        assertEquals("15.00KB of junk cleaned", text(activity, R.id.tv_junk_cleanned_size));
        assertEquals("0.00B", text(row(scan(), 0), R.id.tv_clean_junk_size)); // a new scan finds no cache, the system's count neither
    }

    @Test
    public void nothingFoundShowsZeroAndNoCleanButton() {
        JunkCleanActivity activity = scan();
        assertEquals("0.00", text(activity, R.id.tv_clean_size));
        assertEquals("B", text(activity, R.id.tv_clean_size_type));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_junk_clean).getVisibility());
    }
}
