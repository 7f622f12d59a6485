package com.brinedor.locker.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinedor.StartCommand.Host;
import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.applock.LockThemesTest;
import com.brinedor.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.applock.model.AppLockCusotmViewInfo;
import com.brinedor.applock.views.AppLockCustomTotalView;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cm.security.booster.applock.R;

import static com.brinedor.TestSupport.find;
import static com.brinedor.TestSupport.idle;
import static com.brinedor.TestSupport.typeDigits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo password: picking photos, cropping, key looks, saving; and the style list. */
@RunWith(RobolectricTestRunner.class)
public class CustomPasswordTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LockThemesTest.freshThemeManager();
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(300 + i * 100, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Host.file("DCIM/picture" + i + ".png", png.toByteArray());
        }
    }

    /** Opens the photo picker of the two-photo style from its theme details, and taps photos. */
    private Activity pickPhotos(int count) {
        Activity details = Robolectric.buildActivity(AppLockThemeDetailsActivity.class,
                new Intent().putExtra("type", 2).putExtra("themeId", 9)).setup().get();
        details.findViewById(R.id.btn_down_or_use).performClick();
        Intent pick = shadowOf(details).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra(CustomPasswordActivity.SelectedComposeInfoImageCount, 0));
        Activity picker = Robolectric.buildActivity(PasswordPhotoSelectorActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_list_view);
        idle(100);
        for (int i = 0; i < count; i++) {
            grid.getChildAt(i).performClick();
        }
        picker.findViewById(R.id.next_btn).performClick();
        return picker;
    }

    @Test
    public void tooFewPhotosAreRefusedWithTheTip() {
        Activity picker = pickPhotos(1);
        assertEquals("Select 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void photoPasswordIsCroppedStyledSavedAndThenAccepted() {
        Activity picker = pickPhotos(2);
        assertTrue(picker.isFinishing());
        ActivityController<CustomPasswordActivity> controller = Robolectric.buildActivity(CustomPasswordActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup();
        CustomPasswordActivity custom = controller.get();
        for (int i = 0; i < 2; i++) {
            Intent crop = shadowOf(custom).getNextStartedActivityForResult().intent;
            Activity cropper = Robolectric.buildActivity(SquareImageCropActivity.class, crop).setup().get();
            cropper.findViewById(R.id.btn_save).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
            shadowOf(custom).receiveResult(crop, Activity.RESULT_OK, null);
        }
        assertEquals(2, custom.getCropedBitmaps().size());

        AdapterView<?> styles = (AdapterView<?>) custom.findViewById(R.id.hor_number_style);
        styles.performItemClick(styles.getChildAt(1), 1, 1);
        custom.findViewById(R.id.btn_save).performClick();
        Activity setter = Robolectric.buildActivity(AppLockPasswordDetailsActivity.class,
                shadowOf(custom).getNextStartedActivity()).setup().get();
        typeDigits(setter.getWindow().getDecorView(), "1212");
        typeDigits(setter.getWindow().getDecorView(), "1212");
        assertEquals(9, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1));
        assertEquals(2, SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1));
        idle(100);
        assertTrue("saving closes the maker", custom.isFinishing());

        AppLockCusotmViewInfo pad = AppLockCustomPasswordManager.instance().getThemeNumViewInfoByStyleId(9);
        assertTrue(new File(pad.numberInfos.get(1).imagePath).isFile());
        assertEquals(NumberStyleManager.instance().arrayList.get(1).textColor, pad.numberInfos.get(1).textColor);
        AppLockCustomTotalView check = new AppLockCustomTotalView(app);
        check.setThemeNumberInfo(pad);
        check.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
        final List<Boolean> results = new ArrayList<>();
        check.setListener(new AppLockCustomTotalView.LockViewListener() {
            @Override public void isValidateSuccess(boolean ok) { results.add(ok); }
            @Override public void isSetPassWordFinished(String password) { }
            @Override public void isCancelInput() { }
            @Override public void needShowTip(String tip) { }
            @Override public void needLock() { }
        });
        typeDigits(check, "1111");
        typeDigits(check, "1212");
        assertEquals("[false, true]", results.toString());
    }

    @Test
    public void styleListOpensThePickerOfTheChosenStyle() {
        Activity list = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        idle(100);
        List<PasswordStyleItemView> items = new ArrayList<>();
        collect(list.findViewById(R.id.list_customer_style), items);
        assertEquals(2, items.size());
        assertEquals(9, items.get(1).getModel().styleId);
        items.get(1).findViewById(R.id.img_thumb).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(PasswordPhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra(CustomPasswordActivity.SelectedStyleId, 0));
        assertEquals(2, pick.getIntExtra(CustomPasswordActivity.SelectedComposeInfoImageCount, 0));
    }

    private static void collect(View view, List<PasswordStyleItemView> items) {
        if (view instanceof PasswordStyleItemView) {
            items.add((PasswordStyleItemView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), items);
            }
        }
    }
}
