package com.brinedor.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brinedor.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.applock.activity.AppLockThemesActivity;
import com.brinedor.applock.activity.PatternThemeDrawActivity;
import com.brinedor.applock.parseUtils.TParseNumThemeInfoUtils;
import com.brinedor.applock.views.AppLockCommWallpaperView;
import com.brinedor.applock.views.AppLockPatternView;
import com.brinedor.applock.views.AppLockThemeItemView;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.themeserver.ThemeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.clickInDialog;
import static com.brinedor.TestSupport.drawPattern;
import static com.brinedor.TestSupport.find;
import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.layout;
import static com.brinedor.TestSupport.typeDigits;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock themes: the gallery, downloads from the theme server and applying a theme. */
@RunWith(RobolectricTestRunner.class)
public class LockThemesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ThemeServer server;

    @Before
    public void setUp() throws Exception {
        freshThemeManager();
        server = new ThemeServer(new File("stubs/theme-samples"), 0);
        SharedPreferencesUitl.setUserDefaultString(TParseNumThemeInfoUtils.THEME_SERVER, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The theme manager reads the device's themes again, as after a restart. */
    public static void freshThemeManager() throws Exception {
        Field field = AppLockThemeManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void setNetwork(boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Runs the main looper while waiting (up to 10 s) for background work to make done true. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            waitReal(50);
        }
        assertTrue(done.call());
    }

    /** The theme ids each gallery page (pattern, number, custom) lists, and its no-network header. */
    private static List<Object> pages(FragmentActivity gallery) {
        List<Object> pages = new ArrayList<>();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.theme_pager);
        for (int p = 0; p < 3; p++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(p);
            ListView list = (ListView) page.getView().findViewById(R.id.theme_simple_list_view);
            List<Integer> ids = new ArrayList<>();
            ListAdapter adapter = list.getAdapter();
            for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
                for (Object theme : (List<?>) adapter.getItem(i)) {
                    ids.add(themeId(theme));
                }
            }
            pages.add(ids);
            pages.add(page.getView().findViewById(R.id.network_layout).getVisibility() == View.VISIBLE);
        }
        return pages;
    }

    private static int themeId(Object theme) {
        try {
            return theme.getClass().getField("themeId").getInt(theme);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static FragmentActivity gallery(int type) {
        return Robolectric.buildActivity(AppLockThemesActivity.class,
                new Intent().putExtra("THEME_TYPE", type)).setup().get();
    }

    @Test
    public void galleryListsBuiltInThemesAndOnlineOnesWhenTheServerAnswers() throws Exception {
        setNetwork(true);
        server.stop();
        FragmentActivity gallery = gallery(1);
        waitReal(500);
        assertEquals("[[4], false, [0, 1], false, [8, 9], false]", pages(gallery).toString());
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.theme_pager)).getCurrentItem());

        setNetwork(false);
        server = new ThemeServer(new File("stubs/theme-samples"), 0);
        SharedPreferencesUitl.setUserDefaultString(TParseNumThemeInfoUtils.THEME_SERVER, "http://127.0.0.1:" + server.getPort());
        final FragmentActivity offline = gallery(0);
        assertEquals("[[4], true, [0, 1], true, [8, 9], false]", pages(offline).toString());

        setNetwork(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> pages(offline).toString().equals("[[201, 4], false, [101, 0, 1], false, [8, 9], false]"));

        // The number page's view is made again, as when the pager drops and rebuilds it.
        Fragment numberPage = ((FragmentPagerAdapter) ((ViewPager) offline.findViewById(R.id.theme_pager)).getAdapter()).getItem(1);
        offline.getSupportFragmentManager().beginTransaction().detach(numberPage).commitNow();
        offline.getSupportFragmentManager().beginTransaction().attach(numberPage).commitNow();
        assertEquals("[[201, 4], false, [101, 0, 1], false, [8, 9], false]", pages(offline).toString());
    }

    @Test
    public void downloadedThemesAreUsableOffline() throws Exception {
        setNetwork(true);
        FragmentActivity gallery = gallery(1);
        waitFor(() -> pages(gallery).toString().contains("[101, 0, 1]"));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.theme_pager);
        View numberPage = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        AppLockThemeItemView online = find(numberPage, AppLockThemeItemView.class);
        assertEquals(101, online.getModel().themeId);
        online.performClick();
        Intent details = shadowOf(gallery).getNextStartedActivity();
        assertEquals(101, details.getIntExtra("themeId", -1));
        download(details, "applock_num_101");
        download(new Intent().putExtra("type", 1).putExtra("themeId", 201), "applock_pattern_201");

        server.stop();
        setNetwork(false);
        freshThemeManager();
        assertEquals(0xFF4E342E, AppLockThemeManager.instance().getThemeNumInfoById(101).colorbg);
        assertEquals(0xFFFFEB3B, AppLockThemeManager.instance().getThemePatternInfoById(201).selectColor);
        assertEquals("[[4, 201], true, [0, 1, 101], true, [8, 9], false]", pages(gallery(0)).toString());
    }

    @Test
    public void confirmingTheCancelStopsARunningPatternDownload() throws Exception {
        setNetwork(true);
        FragmentActivity gallery = gallery(0);
        waitFor(() -> pages(gallery).toString().startsWith("[[201, 4]"));
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SharedPreferencesUitl.setUserDefaultString(TParseNumThemeInfoUtils.THEME_SERVER, "http://127.0.0.1:" + silent.getLocalPort());
            Activity details = Robolectric.buildActivity(AppLockThemeDetailsActivity.class,
                    new Intent().putExtra("type", 1).putExtra("themeId", 201)).setup().get();
            View button = details.findViewById(R.id.btn_down_or_use);
            View progress = details.findViewById(R.id.round_corner_progressbar);
            button.performClick();
            button.performClick();
            clickInDialog(app.getString(R.string.confirm));
            waitReal(1000);
            assertEquals(View.INVISIBLE, progress.getVisibility());
        }
    }

    /** Downloads a theme from its details screen: progress shows, then the theme is on storage. */
    private void download(Intent intent, String folder) throws Exception {
        intent.setClass(app, AppLockThemeDetailsActivity.class);
        Activity details = Robolectric.buildActivity(AppLockThemeDetailsActivity.class, intent).setup().get();
        TextView button = (TextView) details.findViewById(R.id.btn_down_or_use);
        final RoundCornerProgressBar progress = (RoundCornerProgressBar) details.findViewById(R.id.round_corner_progressbar);
        assertEquals(app.getString(R.string.download), button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(100f, progress.getProgress(), 0.01f);
        assertEquals(app.getString(R.string.use_it), button.getText().toString());
        assertTrue(new File(app.getFilesDir(), "applock_themes/" + folder + "/config.json").isFile());
    }

    @Test
    public void appliedThemeDrawsThePasswordCheckAndTheLockOverlay() throws Exception {
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, 1);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, 4);
        Activity details = Robolectric.buildActivity(AppLockThemeDetailsActivity.class,
                new Intent().putExtra("type", 0).putExtra("themeId", 1)).setup().get();
        details.findViewById(R.id.btn_down_or_use).performClick();
        Activity setter = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        typeDigits(setter.getWindow().getDecorView(), "2580");
        typeDigits(setter.getWindow().getDecorView(), "2580");
        assertTrue(setter.isFinishing());
        assertEquals(1, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1));
        assertEquals(0, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1));
        int themeColor = AppLockThemeManager.instance().getThemeNumInfoById(1).colorbg;
        assertEquals(themeColor, background(new AppLockView(app)));

        SharedPreferencesUitl.setUserDefaultBool(Constants.InitSet, true);
        PrivacyguardApplication.isActive = false;
        Activity gallery = gallery(0);
        Activity check = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals(themeColor, background(check.getWindow().getDecorView()));
        typeDigits(check.getWindow().getDecorView(), "2580");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        details = Robolectric.buildActivity(AppLockThemeDetailsActivity.class,
                new Intent().putExtra("type", 1).putExtra("themeId", 4)).setup().get();
        details.findViewById(R.id.btn_down_or_use).performClick();
        Activity drawer = Robolectric.buildActivity(PatternThemeDrawActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        View pad = find(drawer.getWindow().getDecorView(), AppLockPatternView.class);
        layout(pad, 600, 600);
        drawPattern(pad, 0, 1, 2, 5);
        drawPattern(pad, 0, 1, 2, 5);
        idle(1000);
        assertEquals(4, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1));
        assertEquals(AppLockThemeManager.instance().getThemePatternInfoById(4).colorbg, background(new AppLockView(app)));
    }

    private static int background(View root) {
        AppLockCommWallpaperView wallpaper = find(root, AppLockCommWallpaperView.class);
        assertNotNull(wallpaper);
        return ((ColorDrawable) wallpaper.getBackground()).getColor();
    }
}
