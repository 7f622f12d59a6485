package com.brinedor.locker.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.instamag.model.TPhotoComposeInfo;

import java.util.ArrayList;
import java.util.List;

import cm.security.booster.applock.R;

/**
 * The photo-password maker inside CustomPasswordActivity: has each picked photo cropped in turn
 * (SquareImageCropActivity), shows the cropped photos framed in the chosen key look, and on
 * goNext stores photos and look for the style and opens the style's password screen to set the
 * password.
 */
public class CustomPasswordFragement extends Fragment {

    private static final int CROP_CODE = 1;

    private int themeId;
    private NumberStyleModel numberStyle;
    private LinearLayout preview;
    private boolean cropping;

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    private CustomPasswordActivity host() {
        return (CustomPasswordActivity) getActivity();
    }

    /** The cropped photos, kept by the activity. */
    private ArrayList<Bitmap> cropped() {
        if (host().getCropedBitmaps() == null) {
            host().setCropedBitmaps(new ArrayList<Bitmap>());
        }
        return host().getCropedBitmaps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_password, container, false);
        preview = (LinearLayout) view.findViewById(R.id.photo_preview);
        showPreview();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        cropNext();
    }

    /** Opens the crop of the next photo not cropped yet, unless a crop is open. */
    private void cropNext() {
        List<String> uris = host().getSelectedUrlStrings();
        if (!cropping && uris != null && cropped().size() < uris.size() && !getActivity().isFinishing()) {
            cropping = true;
            Intent intent = new Intent(getActivity(), SquareImageCropActivity.class);
            intent.setData(Uri.parse(uris.get(cropped().size())));
            startActivityForResult(intent, CROP_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CROP_CODE) {
            return;
        }
        cropping = false;
        if (resultCode != android.app.Activity.RESULT_OK) {
            host().goBack();
            return;
        }
        PrivacyguardApplication app = (PrivacyguardApplication) getActivity().getApplication();
        if (app.getTempBitmap() != null) {
            cropped().add(app.getTempBitmap().copy(Bitmap.Config.ARGB_8888, false));
            app.recycledTempBitmap();
        }
        showPreview();
        cropNext();
    }

    public void updateNewNumberStyle(NumberStyleModel model) {
        numberStyle = model;
        showPreview();
    }

    private void showPreview() {
        if (preview == null) {
            return;
        }
        preview.removeAllViews();
        int size = TCommUtil.dip2px(getActivity(), 72);
        int frame = TCommUtil.dip2px(getActivity(), 3);
        for (Bitmap bitmap : cropped()) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            image.setPadding(frame, frame, frame, frame);
            image.setBackgroundColor(numberStyle == null ? 0 : numberStyle.strokeColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(frame, frame, frame, frame);
            preview.addView(image, params);
        }
    }

    /** Saves the photos and key look, then has the password set on the style's pad. */
    public void goNext() {
        TPhotoComposeInfo compose = host().getComposeInfo();
        if (compose == null || cropped().size() < compose.imageCount) {
            Toast.makeText(getActivity(), R.string.custom_crop_all, Toast.LENGTH_SHORT).show();
            return;
        }
        AppLockCustomPasswordManager manager = AppLockCustomPasswordManager.instance();
        if (!manager.saveCustomPhotos(themeId, cropped())) {
            Toast.makeText(getActivity(), R.string.custom_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (numberStyle != null) {
            manager.saveNumberStyle(themeId, numberStyle.textColor, numberStyle.strokeColor);
        }
        AppLockPasswordDetailsActivity.createPasswordDetailActivity(getActivity(), 2, false,
                SetPasswordActivity.dealPasswordComplete, themeId, false, false, false);
    }
}
