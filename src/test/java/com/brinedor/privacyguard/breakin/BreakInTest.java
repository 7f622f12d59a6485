package com.brinedor.privacyguard.breakin;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand.Host;
import com.brinedor.applock.AppLockService;
import com.brinedor.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockView;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.IntruderDetailActivity;
import com.brinedor.privacyguard.activity.IntruderListActivity;
import com.brinedor.privacyguard.activity.IntruderMainActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Before;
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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import static com.brinedor.TestSupport.clickInDialog;
import static com.brinedor.TestSupport.find;
import static com.brinedor.TestSupport.typeDigits;
import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Break-in alert: photos of wrong passwords on the app's password screen and a locked app's overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BreakInTest.JpegCamera.class)
public class BreakInTest {

    private static final String LOCKED = "com.example.locked";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's camera, handing over a JPEG (the stock shadow hands over no bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void setUp() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppLockNumberTotalView setter = new AppLockNumberTotalView(app);
        final String[] password = new String[1];
        setter.setListener(new AppLockNumberTotalView.LockViewListener() {
            @Override public void isValidateSuccess(boolean ok) { }
            @Override public void isSetPassWordFinished(String encrypted) { password[0] = encrypted; }
            @Override public void isCancelInput() { }
            @Override public void needShowTip(String tip) { }
            @Override public void needLock() { }
        });
        typeDigits(setter, "2580");
        typeDigits(setter, "2580");
        SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, password[0]);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, 0);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, 0);
        SharedPreferencesUitl.setUserDefaultBool(Constants.InitSet, true);
        SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, LOCKED + ";");
        Host.install(LOCKED, "Locked");
    }

    @Test
    public void wrongPasswordsOnPasswordScreenAndOverlayAreShownNewestFirst() {
        IntruderMainActivity main = startIntruderMain();
        main.findViewById(R.id.btn_add).performClick();
        assertEquals(2, SharedPreferencesUitl.getUserDefaultInteger(Constants.CODE_ENTRY, 0));

        AppLockPasswordDetailsActivity screen = passwordScreenOver(main);
        typeDigits(screen.getWindow().getDecorView(), "1111");
        waitReal(300);
        assertTrue("one wrong try of two takes no photo", records().isEmpty());
        typeDigits(screen.getWindow().getDecorView(), "1111");
        waitReal(300);
        assertEquals(1, records().size());

        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
        AppLockView overlay = overlay(service.get());
        typeDigits(overlay, "1111");
        waitReal(300);
        assertEquals(1, records().size());
        typeDigits(overlay, "1111");
        waitReal(300);
        service.destroy();

        List<IntruderModel> records = records();
        assertEquals(2, records.size());
        assertEquals(LOCKED, records.get(0).intrudePackageName);
        assertEquals(app.getPackageName(), records.get(1).intrudePackageName);
        for (IntruderModel record : records) {
            assertTrue(new File(record.photoFilePath).length() > 0);
        }
        main = startIntruderMain();
        assertTrue(text(main, R.id.one_intruder_view).contains("Locked"));
        assertTrue(text(main, R.id.two_intruder_view).contains("Security"));
        assertEquals(View.GONE, main.findViewById(R.id.three_intruder_view).getVisibility());
    }

    @Test
    public void recordOpensDetailsWithPhotoAppAndTime() {
        intrude();
        IntruderMainActivity main = startIntruderMain();
        main.findViewById(R.id.one_intruder_view)
                .findViewById(R.id.img_intruder).performClick();
        ActivityController<IntruderDetailActivity> detail = Robolectric.buildActivity(IntruderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitReal(100);
        View page = detail.get().findViewById(R.id.view_pager);
        ImageView photo = (ImageView) page.findViewById(R.id.img_intruder);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        TextView time = (TextView) page.findViewById(R.id.tv_time);
        assertEquals(records().get(0).intruderShortTime, time.getText().toString());
        ImageView icon = (ImageView) page.findViewById(R.id.app_icon);
        assertNotNull(icon.getDrawable());

        // Turned, the screen is made again and the system restores the page.
        detail.recreate();
        waitReal(100);
        time = (TextView) detail.get().findViewById(R.id.view_pager).findViewById(R.id.tv_time);
        assertEquals(records().get(0).intruderShortTime, time.getText().toString());
    }

    @Test
    public void clearingTheListDeletesRecordsAndPhotos() {
        intrude();
        String photo = records().get(0).photoFilePath;
        assertTrue(new File(photo).exists());
        IntruderListActivity list = Robolectric.buildActivity(IntruderListActivity.class).setup().get();
        waitReal(300);
        ListView listView = (ListView) list.findViewById(R.id.listview);
        assertEquals(1, listView.getAdapter().getCount());

        list.findViewById(R.id.img_clean).performClick();
        clickInDialog(app.getString(R.string.confirm));
        assertFalse(new File(photo).exists());
        assertTrue(records().isEmpty());
        assertEquals(0, listView.getAdapter().getCount());
        assertTrue("an empty list closes", list.isFinishing());
    }

    @Test
    public void alertOffStoresNothing() {
        IntruderMainActivity main = startIntruderMain();
        main.findViewById(R.id.switch_take_photo).performClick();
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true));
        assertEquals(app.getString(R.string.take_photo_off),
                text(main, R.id.tv_take_photo));

        typeDigits(passwordScreenOver(main).getWindow().getDecorView(), "1111");
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
        typeDigits(overlay(service.get()), "1111");
        waitReal(300);
        for (View window : windows(service.get())) {
            assertTrue("no 1x1 camera window", window.getLayoutParams().width != 1);
        }
        service.destroy();
        assertTrue(records().isEmpty());
    }

    /** One wrong password on the app's password screen. */
    private void intrude() {
        typeDigits(passwordScreenOver(startIntruderMain()).getWindow().getDecorView(), "1111");
        waitReal(300);
        assertEquals(1, records().size());
    }

    private IntruderMainActivity startIntruderMain() {
        PrivacyguardApplication.isActive = false;
        return Robolectric.buildActivity(IntruderMainActivity.class).setup().get();
    }

    /** The password check the gate opened over the given screen. */
    private static AppLockPasswordDetailsActivity passwordScreenOver(IntruderMainActivity main) {
        return Robolectric.buildActivity(AppLockPasswordDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The lock overlay over the locked app, its camera window's surface made (as the system does). */
    private AppLockView overlay(Context service) {
        Host.showProcess("com.example.home", true);
        waitReal(900);
        Host.showProcess(LOCKED, true);
        waitReal(600);
        AppLockView overlay = null;
        for (View window : windows(service)) {
            if (window instanceof AppLockView) {
                overlay = (AppLockView) window;
            }
            SurfaceView surface = find(window, SurfaceView.class);
            if (surface != null) {
                SurfaceHolder holder = surface.getHolder();
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, 0, 1, 1);
                }
            }
        }
        assertNotNull(overlay);
        return overlay;
    }

    private static List<View> windows(Context context) {
        ShadowWindowManagerImpl shadow = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }

    private static List<IntruderModel> records() {
        return IntruderManager.instance().getAllIntruderModel();
    }

    /** The text of a TextView, or of a record card's info line. */
    private static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.tv_info))).getText().toString();
    }
}
