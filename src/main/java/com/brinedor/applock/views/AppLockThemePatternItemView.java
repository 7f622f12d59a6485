/*
 * Shows one pattern-lock theme as a list item, with a thumbnail, an "in use" badge and a progress
 * bar that callers update. After the layout is inflated, setModel binds an
 * AppLockPatternThemeInfo, resolves its thumbnail URL and toggles the badge by comparing the theme
 * id with the stored current id. Clicking the item hands the bound model to the
 * AblumlibItemViewLisener, if one is set. A URL tag on the thumbnail view lets repeated binds of
 * the same theme skip a new ImageLoader request.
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
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.views.NumberProgressBar;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppLockThemePatternItemView extends RelativeLayout {
    private static final String TAG = "ThemeItemView";
    private ImageView imgThumb;

    private NumberProgressBar progressBar;
    private ImageView imguse;
    /**
     * The bound theme, set by setModel and read by getModel and the click handler; it is null
     * before the first setModel call.
     */
    private AppLockPatternThemeInfo callTheme;
    private AblumlibItemViewLisener lisener;

    /**
     * The listener receives the model bound at click time, which may be null, together with the
     * view that was clicked.
     */
    public interface AblumlibItemViewLisener {
        void onClickInfo(AppLockPatternThemeInfo albumInfo, View view);
    }

    /**
     * Progress is driven from outside; nothing in this view updates the bar.
     */
    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public void setItemLisener(AblumlibItemViewLisener lisener) {
        this.lisener = lisener;
    }

    private class AblumItemClickLisener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // A click with no listener registered does nothing.
            if (lisener != null) {
                AppLockPatternThemeInfo model = getModel();
                lisener.onClickInfo(model, v);
            }
        }

    }

    /**
     * All three constructors call initView, so the child lookups happen no matter how the view is
     * created.
     */
    public AppLockThemePatternItemView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AppLockThemePatternItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppLockThemePatternItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 加载布局文件
        inflater.inflate(R.layout.app_lock_view_theme_item, this, true);
        imgThumb = (ImageView) findViewById(R.id.img_thumb);
        progressBar = (NumberProgressBar) findViewById(R.id.progress);
        imguse = (ImageView) findViewById(R.id.img_use);
        setOnClickListener(new AblumItemClickLisener());

    }

    public void setModel(AppLockPatternThemeInfo callTheme) {
        this.callTheme = callTheme;
        // A null model leaves the thumbnail and badge as they were and only resets the stored
        // model.
        if (callTheme != null) {
            displayImageView(imgThumb, callTheme);
            // -1 is the default when no id is stored, so no badge appears then, unless a theme has
            // id -1.
            int currentThemeId = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
            if (currentThemeId == callTheme.themeId) {
                imguse.setVisibility(VISIBLE);
            } else {
                imguse.setVisibility(GONE);
            }
        }
    }

    private static void displayImageView(ImageView imageView, AppLockPatternThemeInfo themInfo) {
        if (imageView == null || themInfo == null) {
            imageView.setImageBitmap(null);
            return;
        }
        String picUrl;
        if (themInfo.fromType == 1) {
            picUrl = themInfo.iconUrl;
        } else {

            if (AppLockThemeManager.instance().isExistThemePatternInfoById(themInfo.themeId)) {
                picUrl = "file:///" + AppLockThemeFileUtils.getFileFullPath(AppLockPatternThemeInfo.getFolderName(themInfo.themeId)) + "/" + themInfo.iconUrl;
            } else {
                picUrl = themInfo.iconUrl;
            }
        }

        // The last URL requested for this view is kept in its tag. An equal URL means the image
        // was already requested, so nothing is reloaded. Otherwise the tag is updated before
        // displayImage so later binds compare against the new URL.
        Object urlTag = imageView.getTag(R.id.image_loader_url);
        if (urlTag != null && (urlTag == picUrl || urlTag.equals(picUrl))) {

        } else {
            imageView.setTag(R.id.image_loader_url, picUrl);
            ImageLoader.getInstance().displayImage(picUrl, imageView, ImageDisplayOptions.getListOptions(), null, null);
        }
    }

    public AppLockPatternThemeInfo getModel() {
        return callTheme;
    }
}
