/*
 * A bottom action bar with wallpaper, tools and camera image buttons. Taps are mapped to the
 * ACTION_ codes and passed to an optional listener. Bitmaps supplied through the setters are kept
 * so recyleView can release them, and the wallpaper button is shown only when the
 * CurrentScreenLockWallPaperShortCut preference is true.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class TBottomActionView extends RelativeLayout{

    private static final String TAG = "TBottomActionView";

    private ImageView imgWallpaper;//壁纸
    private ImageView imgTools;//工具
    private ImageView imgCamera;//相机

    /**
     * Kept only so recyleView can recycle them. Once passed to a setter, a bitmap should not be
     * used elsewhere after recyleView runs.
     */
    private Bitmap       wallpaperBitmap;
    private Bitmap       toolsBitmap;
    private Bitmap       cameraBitmap;

    private ActionButtonClickListener listener;

    /**
     * Values handed to ActionButtonClickListener.onActionButtonClicked to say which button was
     * tapped.
     */
    public static final int ACTION_WALLPAPER  = 0;
    public static final int ACTION_TOOL       = 1;
    public static final int ACTION_CAMERA     = 2;

    /**
     * With no listener set, taps are ignored.
     */
    public void setLisener(ActionButtonClickListener listener) {
        this.listener = listener;
    }

    public interface ActionButtonClickListener{
        public void onActionButtonClicked(int type);
    }

    public TBottomActionView(Context context) {
        super(context);
        initView();
    }

    public TBottomActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TBottomActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_action_view, this, true);

        imgWallpaper = (ImageView) findViewById(R.id.img_setting);
        imgTools = (ImageView) findViewById(R.id.img_tools);
        imgCamera = (ImageView) findViewById(R.id.img_camera);

        // Separate instances, but each one identifies the button by comparing against these
        // fields, so they behave the same.
        imgWallpaper.setOnClickListener(new ButtonClickListener());
        imgTools.setOnClickListener(new ButtonClickListener());
        imgCamera.setOnClickListener(new ButtonClickListener());

        // Read once at inflation, with a default of false (hidden). A later change to the
        // preference is not reflected until the view is recreated.
        boolean isOpenWallPaperShortCut = SharedPreferencesUitl.getUserDefaultBool(Constants.CurrentScreenLockWallPaperShortCut,false);
        imgWallpaper.setVisibility(isOpenWallPaperShortCut?View.VISIBLE:View.GONE);
    }

    public void    setToolsImage(Bitmap bitmap){
        toolsBitmap = bitmap;
        imgTools.setImageBitmap(toolsBitmap);
    }

    public void    setCameraImage(Bitmap bitmap){
        cameraBitmap = bitmap;
        imgCamera.setImageBitmap(cameraBitmap);
    }

    public void    setSettingImage(Bitmap bitmap){
        wallpaperBitmap = bitmap;
        imgWallpaper.setImageBitmap(wallpaperBitmap);
    }

    /**
     * Each ImageView is cleared before its bitmap is recycled so it never draws a recycled bitmap.
     * Null or already-recycled bitmaps are skipped, so repeat calls are harmless, and the setters
     * can supply fresh bitmaps afterwards.
     */
    public void recyleView(){
        if (wallpaperBitmap!=null && !wallpaperBitmap.isRecycled()){
            imgWallpaper.setImageBitmap(null);
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
        if (toolsBitmap!=null && !toolsBitmap.isRecycled()){
            imgTools.setImageBitmap(null);
            toolsBitmap.recycle();
            toolsBitmap = null;
        }
        if (cameraBitmap!=null && !cameraBitmap.isRecycled()){
            imgCamera.setImageBitmap(null);
            cameraBitmap.recycle();
            cameraBitmap = null;
        }
    }

    protected class ButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (listener != null){
                // Defaults to ACTION_WALLPAPER. Only the three buttons are given this listener, so
                // one of the branches below always matches.
                int type = ACTION_WALLPAPER;
                if (v == imgWallpaper){
                    type = ACTION_WALLPAPER;
                }else if(v == imgTools){
                    type = ACTION_TOOL;
                }else if(v == imgCamera){
                    type = ACTION_CAMERA;
                }
                listener.onActionButtonClicked(type);
            }
        }
    }
}
