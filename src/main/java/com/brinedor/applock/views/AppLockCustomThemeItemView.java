/*
 * Shows one custom lock theme as a list item: a thumbnail loaded through Universal Image Loader,
 * an "in use" badge and a download badge. setModel binds an AppLockCustomThemeInfo. It picks the
 * thumbnail URL, shows the in-use badge when the stored current password id equals the theme's id,
 * and shows the download badge only when the theme manager has no local custom info for that id. A
 * click anywhere on the item sends the bound model and the clicked view to the listener given to
 * setItemLisener.
 */
package com.brinedor.applock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeFileUtils;
import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.views.NumberProgressBar;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppLockCustomThemeItemView extends RelativeLayout {

    private static final String TAG = "ThemeItemView";
    private ImageView imgThumb;
    /**
     * Exposed through getProgressBar so callers can drive it; this class never updates it.
     */
    private NumberProgressBar progressBar;
    private ImageView imguse;
    private ImageView imgLocal;
    /**
     * Bound model, null until setModel is called; getModel returns it and the click handler passes
     * it on.
     */
    private AppLockCustomThemeInfo callTheme;

    public interface AblumlibItemViewLisener {

        void onClickInfo(AppLockCustomThemeInfo info, View bottomView);
    }

    private AblumlibItemViewLisener lisener;

    public AppLockCustomThemeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AppLockCustomThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppLockCustomThemeItemView(Context context) {
        super(context);
        initView();
    }

    public NumberProgressBar getProgressBar() {

        return progressBar;
    }

    public void setItemLisener(AblumlibItemViewLisener lisener) {
        this.lisener = lisener;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.app_lock_view_theme_item, this, true);
        imgThumb = (ImageView)findViewById(R.id.img_thumb);
        progressBar = (NumberProgressBar)findViewById(R.id.progress);
        imguse = (ImageView)findViewById(R.id.img_use);
        imgLocal = (ImageView)findViewById(R.id.img_download);
        this.setOnClickListener(new AblumItemClickLisener());
    }

    public void setModel(AppLockCustomThemeInfo info) {
        callTheme = info;
        if (callTheme != null) {

            displayImageView(imgThumb, callTheme);

            // A default of -1 means that, with nothing stored, the in-use badge stays hidden
            // unless a theme's id is itself -1.
            int currentId = SharedPreferencesUitl.getUserDefaultInteger(
                    Constants.AppLockCurrentPasswordID, -1);

            if (currentId == callTheme.themeId) {
                imguse.setVisibility(View.VISIBLE);
            } else {
                imguse.setVisibility(View.GONE);
            }

            boolean boolLocal = AppLockThemeManager.instance().isExistThemeCustomeInfoById(
                    callTheme.themeId);
            if (boolLocal) {
                imgLocal.setVisibility(View.GONE);
            } else {
                imgLocal.setVisibility(View.VISIBLE);
            }

        }
    }

    private static void displayImageView(ImageView imageView, AppLockCustomThemeInfo themInfo) {
        if (imageView != null && themInfo != null) {
            String imgUrl = "";
            if (themInfo.fromType == 1) {
                imgUrl = themInfo.iconUrl;
            } else {
                if (AppLockThemeManager.instance().isExistThemeNumInfoById(themInfo.themeId)) {
                    String path = AppLockThemeFileUtils
                            .getFileFullPath(AppLockCustomThemeInfo.getFolderName(themInfo.themeId));
                    String filePerfix = "file:///" + path + "/";
                    imgUrl = filePerfix + themInfo.iconUrl;
                } else {
                    imgUrl = themInfo.iconUrl;
                }
            }
            // The last requested URL is cached as a tag on the ImageView, so rebinding the same
            // theme to the same view skips a second displayImage call; a different URL replaces
            // the tag and starts a new load.
            Object tag = imageView.getTag(R.id.image_loader_url);
            if (tag == null || (tag != null && !tag.equals(imgUrl))) {
                imageView.setTag(R.id.image_loader_url, imgUrl);

                ImageLoader.getInstance().displayImage(imgUrl, imageView,
                        ImageDisplayOptions.getListOptions(), null, null);

            }

        } else {
            imageView.setImageBitmap(null);
        }
    }

    public AppLockCustomThemeInfo getModel() {
        return callTheme;
    }

    /**
     * The model is read at click time, so the listener gets whatever setModel bound last, even if
     * that is null.
     */
    private class AblumItemClickLisener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (AppLockCustomThemeItemView.this.lisener != null) {
                AppLockCustomThemeInfo customInfo = AppLockCustomThemeItemView.this.getModel();
                AppLockCustomThemeItemView.this.lisener.onClickInfo(customInfo, v);
            }
        }
    }
}
