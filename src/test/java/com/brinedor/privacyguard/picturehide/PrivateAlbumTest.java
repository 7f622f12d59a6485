package com.brinedor.privacyguard.picturehide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import cm.security.booster.applock.R;

import com.brinedor.StartCommand.Host;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.activity.ImageActivity;
import com.brinedor.privacyguard.activity.NewPhotoActivity;
import com.brinedor.privacyguard.activity.ShowHideImageActivity;
import com.brinedor.privacyguard.activity.ShowImageActivity;
import com.brinedor.privacyguard.model.ImageBean;
import com.brinedor.privacyguard.videohide.EnsconceMultimediaActivity;
import com.brinedor.privacyguard.videohide.ShowHideVideoActivity;
import com.brinedor.privacyguard.videohide.ShowVideoActivity;
import com.brinedor.privacyguard.videohide.VideoActivity;
import com.brinedor.privacyguard.videohide.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static com.brinedor.TestSupport.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The private album: hiding, listing, restoring and deleting pictures and videos. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    @Test
    public void hidesTwoPhotosOfOneFolderAndListsThemUnderIt() throws IOException {
        String a = put("DCIM/Camera/a.jpg"), b = put("DCIM/Camera/b.jpg");
        ActivityController<EnsconceMultimediaActivity> album = hidePictures();
        assertFalse(new File(a).exists() || new File(b).exists());
        assertEquals(0, rows(IMAGES, null));
        AdapterView<?> groups = album.get().findViewById(R.id.hidepicture_grid);
        assertEquals(View.VISIBLE, groups.getVisibility());
        ImageBean folder = (ImageBean) groups.getAdapter().getItem(0);
        assertEquals("Camera", folder.getFolderName());
        assertEquals(2, folder.getImageCounts());
    }

    @Test
    public void restoresOnePhotoAndDeletesTheOther() throws IOException {
        String a = put("DCIM/Camera/a.jpg");
        put("DCIM/Camera/b.jpg");
        ActivityController<EnsconceMultimediaActivity> album = hidePictures();
        Activity folder = open(album.get(), R.id.hidepicture_grid, ShowHideImageActivity.class);
        Intent view = tap(folder, R.id.child_grid, 0);
        ArrayList<String> hidden = new ArrayList<>(view.getStringArrayListExtra("listData"));
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, view).setup().get();
        viewer.findViewById(R.id.bu_recover_hide_photo).performClick();
        confirm();
        assertTrue(new File(a).exists());
        assertFalse(new File(hidden.get(0)).exists());
        assertEquals(1, rows(IMAGES, a));

        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(folder).receiveResult(view, 200, shadowOf(viewer).getResultIntent());
        folder.findViewById(R.id.btim_show_image_activity_edit).performClick();
        tap(folder, R.id.child_grid, 0);
        folder.findViewById(R.id.browse_delete_show_image_activity).performClick();
        confirm();
        assertFalse(new File(hidden.get(1)).exists());
        assertTrue(new SecretAlbumDAO(folder).queryData().isEmpty());
        assertTrue(folder.isFinishing());
    }

    @Test
    public void hidesListsPlaysAndRestoresAVideo() throws IOException {
        String v = put("Movies/clip.mp4");
        ActivityController<EnsconceMultimediaActivity> album = album();
        album.get().findViewById(R.id.bt_phone_intercept_hide).performClick();
        waitReal(500);
        Activity pick = open(album.get(), R.id.bu_access_system_photo_video, ShowVideoActivity.class);
        waitReal(500);
        tap(pick, R.id.child_grid1, 0);
        pick.findViewById(R.id.browse_delete_show_image_activity1).performClick();
        confirm();
        assertFalse(new File(v).exists());
        assertEquals(0, rows(VIDEOS, null));

        album.pause().resume();
        waitReal(500);
        Activity folder = open(album.get(), R.id.hidepicture_grid_video, ShowHideVideoActivity.class);
        Intent view = tap(folder, R.id.child_grid, 0);
        String hidden = view.getStringArrayListExtra("listData").get(0);
        assertTrue(hidden.endsWith("/Movies/clip.mp4") && new File(hidden).exists());
        VideoActivity viewer = Robolectric.buildActivity(VideoActivity.class, view).setup().get();
        ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(hidden, play.getStringExtra("position"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(hidden, shadowOf((VideoView) player.findViewById(R.id.activity_video_player)).getVideoPath());

        viewer.findViewById(R.id.bu_recover_hide_photo).performClick();
        confirm();
        assertTrue(new File(v).exists());
        assertFalse(new File(hidden).exists());
        assertEquals(1, rows(VIDEOS, v));
    }

    @Test
    public void hidingWithNothingSelectedChangesNothing() throws IOException {
        String a = put("DCIM/Camera/a.jpg"), b = put("DCIM/Camera/b.jpg");
        Intent intent = new Intent().putStringArrayListExtra(Constants.FLAG_NEW_PIC_SERIALIZABLE,
                new ArrayList<>(Arrays.asList(a, b)));
        NewPhotoActivity fresh = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
        Button hide = fresh.findViewById(R.id.btn_hide_photo);
        assertEquals("Hide (0)", hide.getText().toString());
        hide.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitReal(300);
        assertEquals("Hide (0)", hide.getText().toString());
        assertFalse(hide.isClickable());

        ShadowDialog.reset();
        ShowImageActivity pick = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(a, b)))).setup().get();
        pick.findViewById(R.id.browse_delete_show_image_activity1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(new File(a).exists() && new File(b).exists());
        assertEquals(2, rows(IMAGES, null));
    }

    /** Hides every picture of the first folder the picture tab offers; returns to the album. */
    private static ActivityController<EnsconceMultimediaActivity> hidePictures() {
        ActivityController<EnsconceMultimediaActivity> album = album();
        waitReal(500);
        Activity pick = open(album.get(), R.id.bu_access_system_photo, ShowImageActivity.class);
        pick.findViewById(R.id.bu_recover_hide_photo2).performClick();
        pick.findViewById(R.id.browse_delete_show_image_activity1).performClick();
        confirm();
        assertTrue(pick.isFinishing());
        album.pause().resume();
        waitReal(500);
        return album;
    }

    private static ActivityController<EnsconceMultimediaActivity> album() {
        return Robolectric.buildActivity(EnsconceMultimediaActivity.class).setup();
    }

    /** Clicks the view (a grid: its first cell) and starts the screen that opens. */
    private static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        View view = from.findViewById(id);
        Intent intent = view instanceof AdapterView ? tap(from, id, 0) : null;
        if (intent == null) {
            view.performClick();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps a laid-out grid cell; returns the screen it started, if any. */
    private static Intent tap(Activity activity, int gridId, int position) {
        waitReal(100);
        AdapterView<?> grid = activity.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses OK on the confirm dialog and waits for the work it starts. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "OK");
        waitReal(800);
    }

    /** Clicks the view under root that reads text. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A file on the SD card, entered in the media store as the phone's scanner does; returns its path. */
    private static String put(String name) throws IOException {
        return Host.file(name, name.getBytes()).getPath();
    }

    /** MediaStore rows of a kind: all, or those of one path. */
    private static int rows(Uri table, String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null,
                path == null ? null : MediaStore.MediaColumns.DATA + "=?", path == null ? null : new String[]{path}, null)) {
            return c.getCount();
        }
    }
}
