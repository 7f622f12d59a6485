/*
 * Shows the full-screen lock overlay over a protected app and reports back whether the user got
 * in. Construction inflates the layout and reads the stored password type and theme from shared
 * preferences. It then adds a number, pattern or custom input view into the password frame and
 * wires that view's listener. A correct entry, a cancel, the back key or the Home key reach the
 * owner through AppLockerViewListener. A wrong entry counts toward an intruder photo, and a lock
 * request starts a countdown whose Handler rewrites the tip text. Alongside this,
 * setAppIconAndName requests ads, EventBus messages record which network delivered, and showAd
 * fills one slot, preferring Facebook, then Baidu, then the server or default home-wall ad;
 * onDetachedFromWindow undoes the registrations made at construction.
 */
package com.brinedor.applock.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockCusotmViewInfo;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.model.AppLockNumberViewInfo;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.applock.model.MessageEventBus;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.Blur;
import com.brinedor.locker.Utils.FabricManage;
import com.brinedor.locker.common.AppLockTimer;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.view.AppCameraWindow;
import com.brinedor.privacyguard.ad.manager.ApplockAdManager;
import com.brinedor.privacyguard.ad.manager.ConfigAdManager;
import com.brinedor.privacyguard.ad.view.ApplockBDAdView;
import com.brinedor.privacyguard.ad.view.ApplockFBAdView;
import com.brinedor.privacyguard.ad.view.AppsRecommdView;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.utils.TCommonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockView extends FrameLayout {
    /**
     * Only one of these three theme fields is filled by initView, chosen by the stored password
     * type (0 number, 2 custom, 1 pattern); the other two stay null. Each may also stay null when
     * the stored ID has no matching theme.
     */
    AppLockNumThemeInfo currentThemeInfo;
    AppLockCustomThemeInfo customThemeInfo;
    AppLockPatternThemeInfo appLockPatternThemeInfo;
    FrameLayout fraPassword;
    View viewRedCircle;

    com.brinedor.applock.views.AppLockNumberTotalView lockNumberView;
    com.brinedor.applock.views.AppLockPatternTotalView patternView;
    com.brinedor.applock.views.AppLockCustomTotalView customTotalView;
    ImageView imgMenu;
    RelativeLayout relRoot;
    LinearLayout linMenu;
    AppLockCommWallpaperView commWallpaperView;
    ImageView imgAppLogo;
    TextView txtAppName;
    ImageView imgAppIcon;
    TextView txtTip;
    THomewallView homewallView;
    ApplockFBAdView fbAdView;
    /**
     * Wall-clock millis at construction; onDetachedFromWindow subtracts it from the detach time to
     * log how many seconds the overlay stayed up.
     */
    long longCreateTime = 0;
    /**
     * True while linMenu is expanded; imgMenu toggles it and a tap anywhere on relRoot collapses
     * it.
     */
    boolean isShowMenu = false;
    /**
     * Zero means the theme gave no background colour, so initView loads the wallpaper image
     * instead of a flat colour.
     */
    int colorBg = 0;
    private int colorforegroundMask = 0;
    private FrameLayout fraAd;
    /** Wrong passwords on this overlay, and the 1x1 window whose front camera photographs an intruder. */
    private int wrongCount = 0;
    private AppCameraWindow cameraWindow;

    /**
     * Implemented by the owner of the overlay: isValidate reports whether the user got in, and
     * needRemove asks the owner to take the overlay down.
     */
    public interface AppLockerViewListener {
        public void isValidate(boolean isValid);

        public void needRemove(boolean needRemove);
    }

    AppLockerViewListener appLockerViewListener;

    public void setAppLockerViewListener(AppLockerViewListener appLockerViewListener) {
        this.appLockerViewListener = appLockerViewListener;
    }

    public AppLockView(Context context) {
        this(context, null);
    }

    public AppLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;

    /**
     * Registers on the default EventBus so onMessageEvent can receive ad-loaded messages, then
     * builds the UI. The try block swallows any failure so that initView still runs and the lock
     * screen appears even if analytics or EventBus setup throws.
     */
    public AppLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        try {
            // The analytics session opened here is closed in onDetachedFromWindow.
            FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
            EventBus.getDefault().register(this);
            longCreateTime = Calendar.getInstance().getTimeInMillis();

        } catch (Exception e) {
        }
        initView(context);
    }

    ApplockBDAdView bdAdView;

    /**
     * hasGet* flags record which ad source has delivered, and hasShown* flags record which ad
     * showAd actually placed in the home wall. hasShownAd is set by SwitchShowAd and read on
     * detach to decide whether to log a home-wall impression.
     */
    private boolean hasGetFB = false;
    private boolean hasGetBD = false;
    private boolean hasGetHome = false;
    private boolean hasShownHomeAd = false;
    private boolean hasShownBDAd = false;
    private boolean hasShownFBAd = false;
    private boolean hasShownAd = false;
    private NativeAd nativeAd;
    private DuNativeAd duNativeAd;

    /**
     * Runs on the main thread, so views can be touched directly. FB type 0 always loads its ad,
     * even when a Baidu ad is already showing, so it can replace it. BD type 0 is ignored once FB
     * has delivered. Home type 4 shows the server ad only while no native ad is up. Home type 3
     * only switches the layout into ad mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus eventBus) {
        Log.i("aaa", "applock eventbus receiveName:" + eventBus.receiveName + "//type:" + eventBus.type);
        if (!TextUtils.isEmpty(eventBus.receiveName) && eventBus.receiveName.equalsIgnoreCase("LockViewAd_FB")) {
            switch (eventBus.type) {
                case 0:
                    hasGetFB = true;
                    if (fbAdView != null) {
                        // The ad object is fetched from the shared manager and kept in nativeAd,
                        // because showAd later passes this same object to
                        // registerViewForInteraction.
                        nativeAd = ApplockAdManager.instance().getNativeAd();
                        fbAdView.loadViewWithAd(nativeAd);
                        if (!hasShownFBAd) {
                            SwitchShowAd();
                            showAd();
                            // The shrink runs 200 ms later, after showAd has put fbAdView into the
                            // home wall. reLayoutAd edits fbAdView's layout params, which fit the
                            // slot only once the view sits there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reLayoutAd(false);
                                }
                            }, 200);
                        }
                    }
                    break;
            }
        }
        if (!TextUtils.isEmpty(eventBus.receiveName) && eventBus.receiveName.equalsIgnoreCase("LockViewAd_BD")) {
            switch (eventBus.type) {
                case 0:
                    hasGetBD = true;
                    // The !hasGetFB check gives Facebook priority: once an FB ad has arrived, a
                    // late Baidu result is recorded but never loaded or shown.
                    if (bdAdView != null && !hasGetFB) {
                        duNativeAd = ApplockAdManager.instance().getDuNativeAd();
                        bdAdView.loadViewWithAd(duNativeAd);
                        if (!hasShownFBAd && !hasShownBDAd) {
                            SwitchShowAd();
                            showAd();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reLayoutAd(false);
                                }
                            }, 200);
                        }
                    }
                    break;
            }
        }
        if (!TextUtils.isEmpty(eventBus.receiveName) && eventBus.receiveName.equalsIgnoreCase("LockViewAd_Home")) {
            switch (eventBus.type) {
                case 4:
                    hasGetHome = true;
                    // The server home-wall ad never displaces a native ad that is already showing.
                    // With neither shown, showAd picks the server ad because hasGetHome is now
                    // true.
                    if (!hasShownFBAd && !hasShownBDAd) {
                        SwitchShowAd();
                        showAd();
                    }
                    break;
            }
        }
        // Type 3 only swaps the header and icon into ad mode; it does not call showAd, so the slot
        // keeps whatever content it already had.
        if (!TextUtils.isEmpty(eventBus.receiveName) && eventBus.receiveName.equalsIgnoreCase("LockViewAd_Home")) {
            switch (eventBus.type) {
                case 3:
                    SwitchShowAd();
                    break;
            }
        }
    }


    /**
     * Order matters here: the layout must be inflated before the findViewById calls, and colorBg
     * and colorforegroundMask must come from the theme before the wallpaper is painted. showAd
     * runs last, so the slot starts with the default or server ad until a native ad arrives.
     */
    private void initView(Context context) {
        fbAdView = new ApplockFBAdView(context);
        bdAdView = new ApplockBDAdView(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_app_lock, this, true);

        linMenu = (LinearLayout) findViewById(R.id.lin_menu);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        relRoot = (RelativeLayout) findViewById(R.id.rel_root);
        fraAd = (FrameLayout) findViewById(R.id.fra_ad);
        imgAppIcon = (ImageView) findViewById(R.id.img_app_icon);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        fraPassword = (FrameLayout) findViewById(R.id.fra_password);
        imgAppLogo = (ImageView) findViewById(R.id.img_logo);
        txtAppName = (TextView) findViewById(R.id.txt_app_name);
        commWallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
        viewRedCircle = findViewById(R.id.red_circle);
        imgGift = (ImageView) findViewById(R.id.img_gift);
        txtUpdateTitle = (TextView) findViewById(R.id.txt_title);
        homewallView = (THomewallView) findViewById(R.id.thome_wall_view);
        homewallView.setAdPosition(2);


        txtTip.setTextColor(0xffffffff);

        // Both values default to -1. With no stored type, none of the three branches match, so no
        // input view is added and the colours stay 0.
        int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);
        int passwordID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
        if (passwordType == 2) {
            customThemeInfo = AppLockThemeManager.instance().getThemeCustomInfoById(passwordID);
            if (customThemeInfo == null) {
                if (appLockerViewListener != null) {
                    appLockerViewListener.needRemove(true);
                }
            } else {
                colorBg = customThemeInfo.colorbg;
                colorforegroundMask = customThemeInfo.foreMaskColor;
            }
            // Called even when the theme lookup failed. The input view then gets null theme info
            // and uses its own defaults.
            initLockNumberView();
        } else if (passwordType == 0) {
            currentThemeInfo = AppLockThemeManager.instance().getThemeNumInfoById(passwordID);
            if (currentThemeInfo == null) {
                if (appLockerViewListener != null) {
                    appLockerViewListener.needRemove(true);
                }
            } else {
                colorBg = currentThemeInfo.colorbg;
                colorforegroundMask = currentThemeInfo.foreMaskColor;
            }

            initLockNumberView();
        } else if (passwordType == 1) {
            appLockPatternThemeInfo = AppLockThemeManager.instance().getThemePatternInfoById(passwordID);
            if (appLockPatternThemeInfo == null) {
                if (appLockerViewListener != null) {
                    appLockerViewListener.needRemove(true);
                }
            } else {
                colorBg = appLockPatternThemeInfo.colorbg;
                colorforegroundMask = appLockPatternThemeInfo.foreMaskColor;
            }

            initLockNumberView();
            // The pattern view shows its prompts in its own tv_tips (see the handler below), so
            // the shared tip text is cleared to avoid a second prompt.
            txtTip.setText("");
        }


        // A theme colour wins over the wallpaper image. The foreground mask is applied
        // independently, on top of either.
        if (colorBg != 0) {
            commWallpaperView.loadColor(colorBg);
        } else {
            commWallpaperView.loadImage();
        }
        if (colorforegroundMask != 0) {
            commWallpaperView.addForegroundMaskColor(colorforegroundMask);
        }

        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when the Home or recent-apps
        // key is pressed; HomeBtnReceiver turns a Home press into needRemove. It is unregistered
        // in onDetachedFromWindow.
        homeBtnReceiver = new HomeBtnReceiver();
        IntentFilter mHomeBtnIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeBtnReceiver, mHomeBtnIntentFilter);
        initRelRoot();
        initMenu();
        initPbGift();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("lockType", Integer.valueOf(SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockMode, 0)) + "");
            map.put("themeType", passwordType + "");
            map.put("themeId", passwordID + "");
            FlurryAgent.logEvent("UsingTheme_使用模板_锁屏界面", map);
            // The stored locked-app list is a single string separated by semicolons, so for
            // example "a;b;c" splits into three entries and logs lockAppCount 3.
            String[] hasSelectApp = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "").split(";");
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("lockAppCount", (hasSelectApp == null ? 0 : hasSelectApp.length) + "");
            FlurryAgent.logEvent("UsingAppLock_AppCount_锁屏界面", map1);
        } catch (Exception e) {

        }

        // OPEN_TIMER is kept in preferences, so a lockout countdown started on an earlier overlay
        // resumes when a new overlay is built.
        boolean isOpenTimer = SharedPreferencesUitl.getUserDefaultBool(Constants.OPEN_TIMER, false);
        if (isOpenTimer) {
            openTimer();
        }

        // 展示广告
        showAd();

    }

    ImageView imgGift;
    TextView txtUpdateTitle;

    /**
     * The red dot on the gift icon is hidden for good once the gift has been tapped, because that
     * choice is saved in HideGiftRedCircle and checked here on every build.
     */
    private void initPbGift() {

        if (SharedPreferencesUitl.getUserDefaultBool(Constants.HideGiftRedCircle, false)) {
            viewRedCircle.setVisibility(GONE);
        }

        imgGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the animation lines below, because it creates activityView on
                // the first tap; on later taps it does nothing.
                initRecommdApps();
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
                activityView.startAnimation(anim);
                activityView.setVisibility(VISIBLE);

                viewRedCircle.setVisibility(GONE);
                SharedPreferencesUitl.setUserDefaultBool(Constants.HideGiftRedCircle, true);

                try {
                    FlurryAgent.logEvent("ClickGift");
                    FabricManage.logEvent("ClickGift");
                } catch (Exception e) {

                }
            }
        });
    }

    AppsRecommdView activityView;

    /**
     * Created lazily, once, and added as the last child so it draws over the whole lock UI. It
     * starts hidden; its listener, or the back key in dispatchKeyEvent, slides it out again.
     */
    private void initRecommdApps() {
        if (activityView == null) {
            activityView = new AppsRecommdView(getContext());
            activityView.setAppsRecommdListener(new AppsRecommdView.AppsRecommdListener() {
                @Override
                public void showRecommd(boolean show) {
                    if (!show) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                        activityView.startAnimation(anim);
                        activityView.setVisibility(GONE);
                    }
                }
            });
            addView(activityView);
            // Being clickable, the panel consumes taps, so they do not fall through to the lock
            // views beneath it.
            activityView.setClickable(true);
            activityView.setVisibility(GONE);
        }

    }

    private void initRelRoot() {
        relRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowMenu) {
                    startAnimForLinMenu(false, linMenu);
                }
                isShowMenu = false;
            }
        });
    }

    private void initMenu() {
        imgMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isShowMenu) {
                    startAnimForLinMenu(true, linMenu);
                    isShowMenu = true;
                } else {
                    startAnimForLinMenu(false, linMenu);
                    isShowMenu = false;
                }
            }
        });

    }

    /**
     * Show scales the menu from 0 to 1 over 300 ms while moving it from the top-right corner
     * inward. For example, on a screen 1080 px wide at density 3, X runs from 1080−270=810 to
     * 1080−480=600 and Y from 105 to 180. Hide plays the same moves in reverse. Exceptions are
     * caught and printed only, so a failed animation never breaks the lock screen.
     */
    private void startAnimForLinMenu(boolean showAnim, View viewAnimation) {
        try {
            if (showAnim) {
                // Visibility is set before the grow animation. The hide branch never sets GONE, so
                // a collapsed menu stays VISIBLE at scale 0.
                viewAnimation.setVisibility(VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewAnimation, "scaleX", 0, 1);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.setDuration(300);
                objectAnimator.start();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(viewAnimation, "scaleY", 0, 1);
                objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator1.setDuration(300);
                objectAnimator1.start();

                int width = TCommonUtils.getScreenWidth(getContext());
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewAnimation, "X", width - TCommonUtils.dip2px(getContext(), 90), width - TCommonUtils.dip2px(getContext(), 160));
                animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorX.setDuration(300);
                animatorX.start();
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewAnimation, "Y", TCommonUtils.dip2px(getContext(), 35), TCommonUtils.dip2px(getContext(), 60));
                animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorY.setDuration(300);
                animatorY.start();
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewAnimation, "scaleX", 1, 0);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.setDuration(300);
                objectAnimator.start();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(viewAnimation, "scaleY", 1, 0);
                objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator1.setDuration(300);
                objectAnimator1.start();
                int width = TCommonUtils.getScreenWidth(getContext());
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewAnimation, "X", width - TCommonUtils.dip2px(getContext(), 160), width - TCommonUtils.dip2px(getContext(), 90));
                animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorX.start();
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewAnimation, "Y", TCommonUtils.dip2px(getContext(), 60), TCommonUtils.dip2px(getContext(), 35));
                animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorY.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Drawable currentAppDrawable;
    Drawable currenAppIcon;

    /**
     * Blurs the locked app's icon into the wallpaper, but only for the stored theme IDs 0 and 4.
     * The work is posted to the background image view, so it runs later on the UI thread. It reads
     * the currenAppIcon field at that moment, so if this is called again before the post runs, the
     * later drawable is the one blurred.
     */
    public void createNewBlurAppIcon(Drawable dra) {
        if (commWallpaperView != null) {
            int passwordID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
            if (passwordID == 0 || passwordID == 4) {
                currenAppIcon = dra;
                commWallpaperView.getBgImageView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bmp = TCommonUtils.drawableToBitmap(currenAppIcon);
                            if (bmp != null) {
                                Bitmap rtnBitmap = Blur.fastblur(getContext(), bmp,
                                        50);
                                if (rtnBitmap != null) {

                                    int screenW = TCommUtil.screenWidth(getContext());
                                    int screenH = TCommUtil.screenHeight(getContext());
                                    // Negative margins make the image view larger than the screen,
                                    // and the blurred icon is centre-cropped into it. On a
                                    // 1080×1920 screen, topMargin is 384 and leftMargin is
                                    // (960+384)−540=804. The view therefore becomes 2688×2688, a
                                    // centred square 1.4 times the screen height on each side.
                                    int topMargin = (int) ((0.2f) * screenH);
                                    int leftMargin = (int) ((screenH / 2f + topMargin) - 0.5 * screenW);
                                    FrameLayout.LayoutParams lyParams = (FrameLayout.LayoutParams) commWallpaperView.getBgImageView().getLayoutParams();

                                    lyParams.leftMargin = -leftMargin;
                                    lyParams.rightMargin = -leftMargin;
                                    lyParams.topMargin = -topMargin;
                                    lyParams.bottomMargin = -topMargin;
                                    commWallpaperView.getBgImageView().setLayoutParams(lyParams);
                                    commWallpaperView.getBgImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    commWallpaperView.getBgImageView().setImageBitmap(rtnBitmap);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }


    }

    public ImageView getImgAppIcon() {
        return imgAppIcon;
    }

    String curremtAppName;


    /**
     * Does nothing unless both the icon and the title are given. Both are stored for SwitchShowAd,
     * and the view starts in no-ad mode. Ads are requested only when the screen height is at least
     * 800 and a network is available; the results come back later as EventBus messages in
     * onMessageEvent.
     */
    public void setAppIconAndName(Drawable dra, String title) {
        if (dra != null && !TextUtils.isEmpty(title)) {
            curremtAppName = title;
            currentAppDrawable = dra;
            SwitchNoAd();
            if (TCommonUtils.getScreenHeight(context) >= 800) {
                if (TCommUtil.checkNetWorkConnection(getContext())) {
                    // 加载广告
                    ApplockAdManager.instance().requestAd(context);
                    ConfigAdManager.instance().requestConfigInfo();
                }

            }


        }
    }

    /**
     * No-ad mode: the home wall is hidden, the locked app's icon is shown in the centre, and the
     * header shows this app's own logo and name.
     */
    private void SwitchNoAd() {
        //切换到没有广告
        if (homewallView != null) {
            homewallView.setVisibility(GONE);
        }
        if (imgAppIcon != null) {
            if (currentAppDrawable != null) {
                imgAppIcon.setVisibility(VISIBLE);
                imgAppIcon.setImageDrawable(currentAppDrawable);
            }
        }
        if (imgAppLogo != null && txtAppName != null) {
            imgAppLogo.setBackgroundResource(R.drawable.icon_logo);
            txtAppName.setText(com.avl.avllibrary.R.string.my_app_name);
        }
    }

    /**
     * Ad mode: the centre icon gives way to the ad, and the locked app's icon and name move into
     * the header, so the user still sees which app is locked. The header swap needs both to have
     * been set by setAppIconAndName.
     */
    private void SwitchShowAd() {
        hasShownAd = true;
        homewallView.setVisibility(VISIBLE);
        if (imgAppIcon != null) {
            imgAppIcon.setVisibility(View.GONE);
        }
        if (imgAppLogo != null && txtAppName != null && currentAppDrawable != null && !TextUtils.isEmpty(curremtAppName)) {
            imgAppLogo.setBackgroundDrawable(currentAppDrawable);
            txtAppName.setText(curremtAppName);
        }

    }

    /**
     * Reads the type again, this time with default 0, and builds the matching input view. It is
     * only called from initView branches where the type is already 0, 1 or 2. The custom and
     * number views receive null theme info when the theme was missing; the pattern view just skips
     * its styling.
     */
    private void initLockNumberView() {

        int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, 0);
        switch (passwordType) {
            case 2:
                customTotalView = new AppLockCustomTotalView(getContext());

                AppLockCusotmViewInfo nunmberInfo = customThemeInfo == null ? null
                        : AppLockCustomPasswordManager.instance().getThemeNumViewInfoByStyleId(customThemeInfo.themeId);
                customTotalView.setThemeNumberInfo(nunmberInfo);
                initLockCustomView(customTotalView);

                fraPassword.addView(customTotalView);
                break;
            case 0:
                lockNumberView = new AppLockNumberTotalView(getContext());
                AppLockNumberViewInfo info = currentThemeInfo == null ? null : currentThemeInfo.numberInfo;
                lockNumberView.setThemeNumberInfo(info);
                initLockNumberView(lockNumberView);

                // The tip colour changes only when the theme sets a nonzero colour; otherwise it
                // keeps the white set in initView.
                if (info != null && info.tipTextColor != 0) {
                    txtTip.setTextColor(info.tipTextColor);
                }

                fraPassword.addView(lockNumberView);
                break;
            case 1:
                patternView = new AppLockPatternTotalView(getContext());

                if (appLockPatternThemeInfo != null) {
                    patternView.setStyleByThemeId(appLockPatternThemeInfo.themeId);
                    patternView.setTipsColorByThemeId(appLockPatternThemeInfo.themeId);
                }
                initLockPatternView(patternView);
                fraPassword.addView(patternView);
                break;
        }

    }


    /**
     * Gives the view the stored password to compare against, then maps its callbacks. Success
     * reports validation and asks for removal; failure goes to onWrongPassword; cancel goes home;
     * needLock starts the lockout countdown. The number and pattern views are wired the same way
     * below.
     */
    private void initLockCustomView(AppLockCustomTotalView customTotalView) {
        customTotalView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
        customTotalView.setListener(new AppLockCustomTotalView.LockViewListener() {
            @Override
            public void isValidateSuccess(boolean ret) {
                if (ret) {
                    if (appLockerViewListener != null) {
                        appLockerViewListener.isValidate(true);
                        appLockerViewListener.needRemove(true);
                        appLockerViewListener.needRemove(true);
                    }
                } else {
                    onWrongPassword();
                    if (appLockerViewListener != null) {
                    }
                }
            }

            @Override
            public void isSetPassWordFinished(String password) {

            }

            @Override
            public void isCancelInput() {
                goHome();
            }

            @Override
            public void needShowTip(String tip) {

            }

            @Override
            public void needLock() {
                // OPEN_TIMER is persisted before the timer starts, so an overlay built during the
                // countdown resumes it (see initView).
                SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
                AppLockTimer.saveEnterPasswordDate();
                openTimer();
            }

        });
    }

    /**
     * Any running timer is cancelled first, so only one Timer ever feeds the handler.
     */
    private void openTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        AppLockTimer.openTimer(timer, handler);
    }

    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);
            // A positive what is the number shown in the after_to_enter message; for example, what
            // 25 inserts "25". Zero or below ends the lockout: the normal prompt is restored,
            // OPEN_TIMER is cleared so new overlays do not resume it, and the timer is stopped.
            if (msg.what > 0) {
                String tipString = String.format(getResources().getString(R.string.after_to_enter), String.valueOf(msg.what));

                // The pattern view keeps its prompt in tv_tips, which is why type 1 writes there
                // and the other types write to txtTip.
                if (passwordType == 1) {
                    if (patternView != null) {
                        patternView.tv_tips.setText(tipString);
                    }
                } else {
                    txtTip.setText(tipString);
                }
            } else {
                if (passwordType == 1) {
                    if (patternView != null) {
                        patternView.tv_tips.setText(getResources().getString(R.string.draw_password));
                    }
                } else {
                    txtTip.setText(getResources().getString(R.string.present_password));
                }

                SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, false);
                closeTimer();
            }

        }
    };

    private Timer timer;

    private void initLockNumberView(AppLockNumberTotalView lockNumberView) {
        lockNumberView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
        lockNumberView.setListener(new AppLockNumberTotalView.LockViewListener() {
            @Override
            public void isValidateSuccess(boolean ret) {
                if (ret) {
                    if (appLockerViewListener != null) {
                        appLockerViewListener.isValidate(true);
                        appLockerViewListener.needRemove(true);
                        appLockerViewListener.needRemove(true);
                    }
                } else {
                    onWrongPassword();
                    if (appLockerViewListener != null) {
                    }
                }
            }

            @Override
            public void isSetPassWordFinished(String password) {

            }

            @Override
            public void isCancelInput() {
                goHome();
            }

            @Override
            public void needShowTip(String tip) {

            }

            @Override
            public void needLock() {
                SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
                AppLockTimer.saveEnterPasswordDate();
                openTimer();
            }
        });
    }

    /**
     * Same mapping as the number and custom views, except that tips from the pattern view appear
     * as a short toast at the top centre of the screen.
     */
    private void initLockPatternView(AppLockPatternTotalView patternView) {
        patternView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
        patternView.setListener(new AppLockPatternTotalView.LockPatternViewListener() {

            @Override
            public void needShowTip(String tips) {
                if (!TextUtils.isEmpty(tips)) {
                    Toast toast = Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void isValidateSuccess(boolean sucess) {
                if (sucess) {
                    if (appLockerViewListener != null) {
                        appLockerViewListener.isValidate(true);
                        appLockerViewListener.needRemove(true);
                        appLockerViewListener.needRemove(true);
                    }
                } else {
                    onWrongPassword();
                    if (appLockerViewListener != null) {
                    }
                }
            }

            @Override
            public void isSetPassWordFinished(String password) {

            }

            @Override
            public void isCancelInput() {
                goHome();

            }

            @Override
            public void needLock() {
                SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
                AppLockTimer.saveEnterPasswordDate();
                openTimer();
            }
        });
    }


    /**
     * Sends the user to the home screen instead of the locked app. FLAG_ACTIVITY_NEW_TASK is
     * required because the context may not be an Activity. The owner is then told that validation
     * failed and that the overlay should be removed.
     */
    private void goHome() {
        try {

            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            getContext().startActivity(home);
            if (appLockerViewListener != null) {
                appLockerViewListener.isValidate(false);
                appLockerViewListener.needRemove(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the back key's ACTION_UP is handled, and it is consumed: it closes the recommendation
     * panel if that is open, and otherwise leaves to the home screen. Every other key event,
     * including the back key's ACTION_DOWN, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean results = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (activityView != null && activityView.getVisibility() == VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                activityView.startAnimation(anim);
                activityView.setRelTipGone();
                activityView.setVisibility(GONE);

            } else {

                goHome();
            }

            results = true;
        } else {
            results = super.dispatchKeyEvent(event);
        }

        return results;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With break-in alert on, the camera window keeps the front camera ready while the overlay shows.
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true)) {
            // SwitchTakePhoto defaults to true, so the camera window opens unless the user has
            // turned the feature off; it is hidden again in onDetachedFromWindow.
            cameraWindow = new AppCameraWindow(getContext());
            cameraWindow.show();
        }
    }

    /** At the set number of wrong passwords, with break-in alert on, takes the intruder's photo. */
    private void onWrongPassword() {
        // The photo is taken exactly once, at the count stored under CODE_ENTRY (default
        // INIT_CODE_ENTRY), because the test is equality. With a count of 3, wrong attempts 1 and
        // 2 do nothing, attempt 3 takes the photo, and attempts from 4 on do nothing. wrongCount
        // belongs to this overlay instance only.
        wrongCount++;
        if (cameraWindow != null && SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true)
                && wrongCount == SharedPreferencesUitl.getUserDefaultInteger(Constants.CODE_ENTRY, Constants.INIT_CODE_ENTRY)) {
            cameraWindow.takePhoto();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The camera window is released first, so the camera is freed even if a later step throws.
        super.onDetachedFromWindow();
        if (cameraWindow != null) {
            cameraWindow.hide();
            cameraWindow = null;
        }
        long timeCha = 0;
        try {
            // Residence time in whole seconds, by integer division; for example, created at 10000
            // ms and detached at 25500 ms gives 15.
            timeCha = (Calendar.getInstance().getTimeInMillis() - longCreateTime) / 1000;
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("value", timeCha + "");
            FlurryAgent.logEvent("ResidenceTime_停留时间", map2);
            FabricManage.logEventWithMap("ResidenceTime_停留时间", map2);
            // The receiver and the analytics session opened at construction are released here,
            // inside the same try as the logging.
            getContext().unregisterReceiver(homeBtnReceiver);
            FlurryAgent.onEndSession(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try, so the EventBus unregister runs even if the block above threw.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs a home-wall impression only when ad mode was entered and no native ad was placed.
        // The type is "Server" when the server ad was shown and "Local" when only the default ad
        // was.
        if (hasShownAd) {
            if (!hasShownFBAd && !hasShownBDAd) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    if (hasShownHomeAd) {
                        map.put("type", "Server");
                    } else {
                        map.put("type", "Local");
                    }
                    FabricManage.logEventWithMap("Applock_应用锁_锁屏界面展示广告", map);
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * Frees resources when the owner is done with the overlay. It recycles the three input views
     * and the wallpaper bitmap, detaches the icon drawable's callback, removes every child and
     * drops the theme references. A recycled bitmap throws if drawn, so this must run only after
     * the view has stopped drawing.
     */
    public void recyle() {
        try {
            if (homewallView != null) {
                homewallView.recycle();
            }

            if (lockNumberView != null) {
                lockNumberView.recyleView();
                lockNumberView = null;
            }
            if (patternView != null) {
                patternView.recycleView();
                patternView = null;
            }
            if (customTotalView != null) {
                customTotalView.recyleView();
                customTotalView = null;
            }

            if (commWallpaperView != null) {
                Drawable drawable = commWallpaperView.getBgImageView().getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bimpBitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bimpBitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            if (currenAppIcon != null) {
                currenAppIcon.setCallback(null);
            }
            removeAllViews();
            currentThemeInfo = null;
            customThemeInfo = null;
            appLockPatternThemeInfo = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the slot on every call, then fills it. With no native ad, it uses a fixed 282×180 dp
     * slot holding the server ad if one has arrived, otherwise the default ad. With a native ad,
     * the slot is transparent and wraps its content, and Facebook wins over Baidu.
     * registerViewForInteraction lets the ad SDK track clicks and impressions on the placed view.
     */
    @SuppressWarnings("deprecation")
    private void showAd() {
        homewallView.removeAllViews();
        homewallView.clearAllData();
        FrameLayout.LayoutParams p = (LayoutParams) homewallView.getLayoutParams();
        if (!hasGetFB && !hasGetBD) {
            p.height = TCommonUtils.dip2px(context, 180);
            p.width = TCommonUtils.dip2px(context, 282);
            homewallView.setLayoutParams(p);
            if (hasGetHome) {
                hasShownHomeAd = true;
                homewallView.onAdInReterund(true);

            } else {
                homewallView.showDefaultAd();
            }

        } else {
            homewallView.setBackgroundColor(0);
            p.height = LayoutParams.WRAP_CONTENT;
            p.width = LayoutParams.WRAP_CONTENT;

            homewallView.setLayoutParams(p);

            if (hasGetFB) {
                hasShownFBAd = true;
                homewallView.addNativeAdView(fbAdView);
                fbAdView.registerViewForInteraction(nativeAd);
                try {
                    HashMap<String, String> map = new HashMap<>();
                    // hasShownBDAd is still true from an earlier Baidu placement when a late
                    // Facebook ad replaces it, and that case is logged separately.
                    if (hasShownBDAd) {
                        map.put("type", "Facebook_replaceBD");
                    } else {
                        map.put("type", "Facebook");
                    }
                    FabricManage.logEventWithMap("Applock_应用锁_锁屏界面展示广告", map);
                } catch (Throwable e) {

                }
            } else if (hasGetBD) {
                hasShownBDAd = true;
                homewallView.addNativeAdView(bdAdView);
                bdAdView.registerViewForInteraction(duNativeAd);
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "Baidu");
                    FabricManage.logEventWithMap("Applock_应用锁_锁屏界面展示广告", map);
                } catch (Throwable e) {

                }
            }
        }

    }

    private int relAdHeight;

    /**
     * Runs only when fraAd has a nonzero measured height below 180 dp. In home-wall mode the slot
     * takes that height and a 141:90 width; for example, a height of 450 gives a width of 705. In
     * native mode, the image height is the slot height minus 40 dp, and its width keeps a 300:157
     * ratio.
     */
    private void reLayoutAd(boolean isFotoAd) {
        if (homewallView != null && relAdHeight < TCommonUtils.dip2px(context, 180) && relAdHeight != 0) {
            if (isFotoAd) {
                FrameLayout.LayoutParams p = (LayoutParams) homewallView.getLayoutParams();
                p.height = relAdHeight;
                p.width = p.height * 141 / 90;
                homewallView.setLayoutParams(p);
            } else {
                // Worked at density 3 with relAdHeight 450: the content height is 450−120=330, the
                // width is 900·330/471=630 by integer division, and the ad view becomes 42+630=672
                // wide.
                int adContentHeight = relAdHeight - TCommonUtils.dip2px(getContext(), 40);
                int adContentWidth = TCommonUtils.dip2px(getContext(), 300) * adContentHeight / TCommonUtils.dip2px(getContext(), 157);
                if (hasShownFBAd) {
                    RelativeLayout.LayoutParams pImg = (RelativeLayout.LayoutParams) fbAdView.getNativeAdImg().getLayoutParams();
                    pImg.height = adContentHeight;
                    pImg.width = adContentWidth;
                    fbAdView.getNativeAdImg().setLayoutParams(pImg);

                    FrameLayout.LayoutParams pAdView = (FrameLayout.LayoutParams) fbAdView.getLayoutParams();
                    pAdView.height = relAdHeight;
                    pAdView.width = TCommonUtils.dip2px(getContext(), 14) + adContentWidth;
                    fbAdView.setLayoutParams(pAdView);
                } else if (hasShownBDAd) {
                    RelativeLayout.LayoutParams pImg = (RelativeLayout.LayoutParams) bdAdView.getNativeAdImg().getLayoutParams();
                    pImg.height = adContentHeight;
                    pImg.width = adContentWidth;
                    bdAdView.getNativeAdImg().setLayoutParams(pImg);

                    FrameLayout.LayoutParams pAdView = (FrameLayout.LayoutParams) bdAdView.getLayoutParams();
                    pAdView.height = relAdHeight;
                    pAdView.width = TCommonUtils.dip2px(getContext(), 14) + adContentWidth;
                    bdAdView.setLayoutParams(pAdView);
                }

                FrameLayout.LayoutParams p = (LayoutParams) homewallView.getLayoutParams();
                p.gravity = Gravity.CENTER_HORIZONTAL;
                homewallView.setLayoutParams(p);
            }


        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The height is read here because by the time the window gains focus the frame has been
        // laid out; in initView it would still be 0, which reLayoutAd treats as unknown.
        relAdHeight = fraAd.getHeight();
        // A native ad on screen takes the native resize; otherwise the home-wall slot is resized.
        // This repeats on every focus change.
        if (relAdHeight < TCommonUtils.dip2px(context, 180)) {
            if (hasShownBDAd || hasShownFBAd) {
                reLayoutAd(false);
            } else {
                reLayoutAd(true);
            }

        }
    }

    HomeBtnReceiver homeBtnReceiver;

    /**
     * Only the "homekey" reason asks the owner to remove the overlay; "recentapps" and any other
     * reason are ignored.
     */
    class HomeBtnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        if (appLockerViewListener != null) {
                            appLockerViewListener.needRemove(true);
                        }
                    } else if (reason.equals("recentapps")) {
                    }
                }
            }
        }
    }

}
