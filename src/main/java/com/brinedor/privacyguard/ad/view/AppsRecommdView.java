/*
 * Shows a panel of recommended apps inside a FrameLayout, built from one of three hard-coded
 * catalogs chosen by the app type that the constructor computes once. Entries whose package is
 * already installed are dropped, and the remaining ones go to a ListView whose height is set to
 * fit every row. Tapping a row with a network connection opens that entry's link through a
 * redirect activity and logs the click to Flurry and Fabric. Without a connection, the tap shows a
 * tip overlay instead. The close image hides the tip and asks the registered listener to hide the
 * panel, so the host decides what hiding means.
 */
package com.brinedor.privacyguard.ad.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.model.AppsRecommendInfo;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.FabricManage;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.privacyguard.activity.TWebRedirectViewActivity;
import com.brinedor.privacyguard.utils.AdUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds its whole content during construction, so the list reflects the installed packages at
 * that moment. It is not refreshed later unless initView runs again.
 */
public class AppsRecommdView extends FrameLayout {

    private ImageView imgCancel;
    /**
     * Its height is set explicitly in setRecommAdapter, so the rows are laid out as one block
     * rather than scrolling inside the list.
     */
    private ListView lisRecommedApps;
    /**
     * Overlay shown only when a row is tapped without a network connection. It is hidden by either
     * cancel control or by setRelTipGone.
     */
    private RelativeLayout relTip;
    /**
     * Kept from the constructor and passed to the adapter; other calls in this view use
     * getContext().
     */
    private Context context;
    private TextView txtCacel;
    /**
     * May be null. It is read only when the close image is clicked, so it can be set at any time
     * after construction.
     */
    private AppsRecommdListener appsRecommdListener;


    /**
     * Shared backing list: initList clears it, the catalog builders append to it, and the same
     * reference is handed to the adapter.
     */
    private ArrayList<AppsRecommendInfo> infos = new ArrayList<>();
    /**
     * Fixed once per view. It is the only input that decides which catalog initList builds.
     */
    private int appType;


    /**
     * Replaced with a new adapter each time setRecommAdapter runs.
     */
    private AppsRecommendAdapter recommendAdapter;

    /**
     * Passing null is allowed; the close handler then only hides the tip.
     */
    public void setAppsRecommdListener(AppsRecommdListener appsRecommdListener) {
        this.appsRecommdListener = appsRecommdListener;
    }


    /**
     * Delegates with null attributes and style 0, so all three constructors end in the same setup
     * path.
     */
    public AppsRecommdView(Context context) {
        this(context, null);
    }


    public AppsRecommdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * appType must be assigned before initView, because initList branches on it; in the reverse
     * order it would still hold its default of 0.
     */
    public AppsRecommdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        appType = AdUtils.decideAppType(context);
        initView();
    }

    /**
     * 初始化View
     */
    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's children are added straight into this FrameLayout,
        // which is why the findViewById calls below, made on this view, find them.
        layoutInflater.inflate(R.layout.activity_apps_recommd, this, true);
        // Initializes Crashlytics through Fabric with this view's context each time the layout is
        // inflated.
        Fabric.with(getContext(), new Crashlytics());
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        lisRecommedApps = (ListView) findViewById(R.id.lis_recommed_apps);
        relTip = (RelativeLayout) findViewById(R.id.rel_tip);
        txtCacel = (TextView) findViewById(R.id.txt_cacel);
        // The list is built after the cancel image is wired, but both depend only on views looked
        // up above, so their relative order does not matter.
        initImgCancel();
        initList();
        initTxtCancel();

    }


    /**
     * 初始化 提示的取消 按钮
     */
    private void initTxtCancel() {
        // Hides only the tip. The panel stays visible and the listener is not called, unlike the
        // close image.
        txtCacel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                relTip.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 根据应用类型 初始化List数据源
     */
    private void initList() {
        // Clearing first keeps the list from doubling if initView runs more than once on the same
        // view.
        infos.clear();
        // Only two type values get their own catalog; every other value, including unrecognised
        // ones, falls through to the Antivirus_B list.
        if (appType == AdUtils.APP_Security_Dot_A) {
            initListForSecurity_Dot_A();
        } else if (appType == AdUtils.APP_Security_A) {
            initListForSecurity_A();
        } else {
            initListForAntivirus_B();
        }
        // Runs after the catalog is filled, because the list height is computed from the final
        // entry count.
        setRecommAdapter();
    }

    /**
     * 其他类型显示的推荐应用
     */
    private void initListForAntivirus_B() {
        // This local list shadows the field. Entries are collected here and appended to the field
        // only at the end.
        ArrayList<AppsRecommendInfo> infos = new ArrayList<>();
        AppsRecommendInfo info = new AppsRecommendInfo();
        info.setAppLogoType(AppsRecommendInfo.Type_Antivirus);
        info.setAppsName(getResources().getString(R.string.antivirus_name));
        info.setAppsContent(getResources().getString(R.string.antivirus_content));
        // The same package name feeds the installed check below and becomes the packName value
        // logged when the row is tapped.
        info.setPackName("cm.clean.master.ram.du.speed.booster");

        info.setUrl("https://ad.apps.fm/qN5zzsU8j65Df3ViAEATn7o7QfypaP0Jq7Agnq0HDYnD8QvtBCzBKTDQLwzxrtdxb2tP1Zmfn6DaRMnZRbm36r8QNWPAU6CiLiQ7OxwpBySMPJe8Ox78JHgyk0CuydWY");
        // Already-installed apps are skipped. If two of these four packages are installed, the
        // panel shows two rows.
        if (!TCommonUtils.isInstalled(getContext(), "cm.clean.master.ram.du.speed.booster")) {
            infos.add(info);
        }
        AppsRecommendInfo info1 = new AppsRecommendInfo();
        info1.setAppLogoType(AppsRecommendInfo.Type_Weather);
        info1.setAppsName(getResources().getString(R.string.weather_name));
        info1.setAppsContent(getResources().getString(R.string.weather_content));
        info1.setPackName("yahoo.weather.news.channel.forecast.maps");
        info1.setUrl("https://ad.apps.fm/P9NutqHceu5yFOzMWb66NySGzySwP202wrWypkapW051PQkOdDSSuxrLGOLtN1ybhRtfZjJ0ISRjAbApbWfjxIucBQX-S9RomaZSl4819TUg_u_F-RLm1CzZA42mPVLPdHtiGyHzqrX3sD91WBmoPQ");
        if (!TCommonUtils.isInstalled(getContext(), "yahoo.weather.news.channel.forecast.maps")) {
            infos.add(info1);
        }

        AppsRecommendInfo info2 = new AppsRecommendInfo();
        info2.setAppLogoType(AppsRecommendInfo.Type_Video);
        info2.setAppsName(getResources().getString(R.string.video_name));
        info2.setAppsContent(getResources().getString(R.string.video_content));
        info2.setPackName("video.snapchat.msqrd.face.swap.vivavideo");
        info2.setUrl("https://ad.apps.fm/ANC5eKjdd-frAGWyaWSgSw13Q36PiSDjUDCjKsclzqpqYz7oe3eigOU3fPYWZwz944nAGkN7W3DKw-GW5I6ThUOndCLA3cP5-hKvP_50UEyjX4hMDMQQdFzSZDI42HL4ztFmxIOfQeP0RIwQPw2OYQ");
        if (!TCommonUtils.isInstalled(getContext(), "video.snapchat.msqrd.face.swap.vivavideo")) {
            infos.add(info2);
        }
        AppsRecommendInfo info3 = new AppsRecommendInfo();
        info3.setAppLogoType(AppsRecommendInfo.Type_Face_Swap);
        info3.setAppsName(getResources().getString(R.string.face_swap_name));
        info3.setAppsContent(getResources().getString(R.string.face_swap_content));
        info3.setPackName("snapchat.msqrd.instagram.face.swap.video.camera.stickers");
        info3.setUrl("https://ad.apps.fm/lv3vI_qGxX_iIpPTtbxFA-QTCSQDLqUDXLgTW2piAe4-PewppyetDwjgZAyvU-316P7MTbVT-dilyUoUlB3xELIr8uQsDzJVyfM3r3tLDEcPTWgxtI7F49ZJZYjGJeSTfmuS9OTdoKjJHdj7EWkaSfECJMfBj7IrDlUec5ENKOE");

        if (!TCommonUtils.isInstalled(getContext(), "snapchat.msqrd.instagram.face.swap.video.camera.stickers")) {
            infos.add(info3);
        }
        // Appends rather than replaces, relying on initList having cleared the field first.
        this.infos.addAll(infos);
    }


    /**
     * Security_A 类型显示的推荐应用
     */
    private void initListForSecurity_A() {
        // Offers the same four apps, names and logo types as the Antivirus_B catalog; only the
        // link attached to each entry differs.
        ArrayList<AppsRecommendInfo> infos = new ArrayList<>();
        AppsRecommendInfo info = new AppsRecommendInfo();
        info.setAppLogoType(AppsRecommendInfo.Type_Antivirus);
        info.setAppsName(getResources().getString(R.string.antivirus_name));
        info.setAppsContent(getResources().getString(R.string.antivirus_content));
        info.setPackName("cm.clean.master.ram.du.speed.booster");

        // The link is passed through unchanged to the redirect activity when the row is tapped.
        info.setUrl("https://ad.apps.fm/-OLSIVzdgeO_HMKICpkNvbo7QfypaP0Jq7Agnq0HDYnD8QvtBCzBKTDQLwzxrtdxb2tP1Zmfn6DaRMnZRbm36on2qxoRzXlXCu3mQBhQm8WX9PaAnn48ldeoyoMfLEk_");
        if (!TCommonUtils.isInstalled(getContext(), "cm.clean.master.ram.du.speed.booster")) {
            infos.add(info);
        }
        AppsRecommendInfo info1 = new AppsRecommendInfo();
        info1.setAppLogoType(AppsRecommendInfo.Type_Weather);
        info1.setAppsName(getResources().getString(R.string.weather_name));
        info1.setAppsContent(getResources().getString(R.string.weather_content));
        info1.setPackName("yahoo.weather.news.channel.forecast.maps");

        info1.setUrl("https://ad.apps.fm/dRiynckvsBh2zSr15llISSSGzySwP202wrWypkapW051PQkOdDSSuxrLGOLtN1ybhRtfZjJ0ISRjAbApbWfjxH71UNonuCB1wb0MFJMtqUr96bygCJWGS711oV2NsBQN");
        if (!TCommonUtils.isInstalled(getContext(), "yahoo.weather.news.channel.forecast.maps")) {
            infos.add(info1);
        }

        AppsRecommendInfo info2 = new AppsRecommendInfo();
        info2.setAppLogoType(AppsRecommendInfo.Type_Video);
        info2.setAppsName(getResources().getString(R.string.video_name));
        info2.setAppsContent(getResources().getString(R.string.video_content));
        info2.setPackName("video.snapchat.msqrd.face.swap.vivavideo");
        info2.setUrl("https://ad.apps.fm/13jBhE8a72Rh3vnkw2TYGA13Q36PiSDjUDCjKsclzqpqYz7oe3eigOU3fPYWZwz944nAGkN7W3DKw-GW5I6Thd6yxGmSKqK2IPdvdEP1ON7GEqZf32kFUArUrishRKAP");
        if (!TCommonUtils.isInstalled(getContext(), "video.snapchat.msqrd.face.swap.vivavideo")) {
            infos.add(info2);
        }

        AppsRecommendInfo info3 = new AppsRecommendInfo();
        info3.setAppLogoType(AppsRecommendInfo.Type_Face_Swap);
        info3.setAppsName(getResources().getString(R.string.face_swap_name));
        info3.setAppsContent(getResources().getString(R.string.face_swap_content));
        info3.setPackName("snapchat.msqrd.instagram.face.swap.video.camera.stickers");
        info3.setUrl("https://ad.apps.fm/LLYFJigMOtizRtSIibCofuQTCSQDLqUDXLgTW2piAe4-PewppyetDwjgZAyvU-316P7MTbVT-dilyUoUlB3xELIr8uQsDzJVyfM3r3tLDEekGYGAZE_-fQTF9Oa4SS3H_em8oAiVhku9daFdjbAUDQ");
        if (!TCommonUtils.isInstalled(getContext(), "snapchat.msqrd.instagram.face.swap.video.camera.stickers")) {
            infos.add(info3);
        }
        // Appends the filtered entries, in declaration order, to the field that initList cleared.
        this.infos.addAll(infos);
    }

    /**
     * Security_Dot_A 类型显示的推荐应用
     */

    private void initListForSecurity_Dot_A() {
        // This catalog has nine candidates, so it can yield up to nine rows, each filtered by the
        // same installed check.
        ArrayList<AppsRecommendInfo> infos = new ArrayList<>();
        AppsRecommendInfo info = new AppsRecommendInfo();
        info.setAppLogoType(AppsRecommendInfo.Type_Battery_Saver);
        info.setAppsName(getResources().getString(R.string.battery_saver_name));
        info.setAppsContent(getResources().getString(R.string.battery_saver_content));
        info.setPackName("cm.du.go.battery.saver");
        info.setUrl("https://ad.apps.fm/N9JAVlzJIvNKO7nufdPtz6xsiyXYDKqCWbGo6dDpMMmi2YeLOaRg3pGQAih3Bj_IyfhSywEzV_yW5wHNuT6ujsngV1lG1bzpeUqTYhE5nOg");
        if (!TCommonUtils.isInstalled(getContext(), "cm.du.go.battery.saver")) {
            infos.add(info);
        }
        AppsRecommendInfo info1 = new AppsRecommendInfo();
        info1.setAppLogoType(AppsRecommendInfo.Type_PIP_Launcher);
        info1.setAppsName(getResources().getString(R.string.pip_launcher_name));
        info1.setAppsContent(getResources().getString(R.string.pip_launcher_content));
        info1.setPackName("cm.theme.wallpaper.hola.launcher");
        info1.setUrl("https://ad.apps.fm/cjRQFibZoG4Zs3UgTtXbyhsSn3abSYn_pva0dqrMCA7mJL5wrwDIrdSxEnjZW69y8fT3v2koAhamfqz9sWZGM76QPj1XVBGMgecgc1xpYRmpdg3-rfdrX1soUzRcpklG");
        if (!TCommonUtils.isInstalled(getContext(), "cm.theme.wallpaper.hola.launcher")) {
            infos.add(info1);
        }

        AppsRecommendInfo info2 = new AppsRecommendInfo();
        info2.setAppLogoType(AppsRecommendInfo.Type_You_Makeup);
        info2.setAppsName(getResources().getString(R.string.you_makeup_name));
        info2.setAppsContent(getResources().getString(R.string.you_makeup_content));
        info2.setPackName("com.brinedor.makeup");
        info2.setUrl("https://ad.apps.fm/-B8PqkMYEpQd-WtNRX_fP65px440Px0vtrw1ww5B54y4kEq2sTb85-nRSVWCa-omITxubvYWE7_kSaGiOpMaI3l9R7QRsMHfp59OHKf1rgE");
        if (!TCommonUtils.isInstalled(getContext(), "com.brinedor.makeup")) {
            infos.add(info2);
        }

        AppsRecommendInfo info3 = new AppsRecommendInfo();
        info3.setAppLogoType(AppsRecommendInfo.Type_BeautyCam);
        info3.setAppsName(getResources().getString(R.string.beauty_cam_name));
        info3.setAppsContent(getResources().getString(R.string.beauty_cam_content));
        info3.setPackName("com.brinedor.selfieplus");
        info3.setUrl("https://ad.apps.fm/NbrlB4_3yY07NLz1MJrqWq5px440Px0vtrw1ww5B54yRq5yycRabt2HbxOm1c-vvXGog8DCsSdqm95Ei24sxppQ1UCaT4sFHy2rhx0LALaTwmGoCp43dyUyi8sCzsPeK");
        if (!TCommonUtils.isInstalled(getContext(), "com.brinedor.selfieplus")) {
            infos.add(info3);
        }

        AppsRecommendInfo info4 = new AppsRecommendInfo();
        info4.setAppLogoType(AppsRecommendInfo.Type_Photo_Collage);
        info4.setAppsName(getResources().getString(R.string.photo_collage_name));
        info4.setAppsContent(getResources().getString(R.string.photo_collage_content));
        info4.setPackName("com.instamag.activity");
        info4.setUrl("https://ad.apps.fm/vAsC1OApkP49D0AHt7N-aa5px440Px0vtrw1ww5B54z_bcrsCgDc_LYJQVS16x9EWWJckwR7O-HSmZBeeDAS4IhdQ8-4N5v0QwGvy6A3d5I");
        if (!TCommonUtils.isInstalled(getContext(), "com.instamag.activity")) {
            infos.add(info4);
        }

        AppsRecommendInfo info5 = new AppsRecommendInfo();
        info5.setAppLogoType(AppsRecommendInfo.Type_FotoRus);
        info5.setAppsName(getResources().getString(R.string.foto_rus_name));
        info5.setAppsContent(getResources().getString(R.string.foto_rus_content));
        info5.setPackName("com.wantu.activity");
        info5.setUrl("https://ad.apps.fm/VM6qny62XKknFZd9C0XZPK5px440Px0vtrw1ww5B54ytDADxCaonmG6zH2E5l8M5I8Obxov4xgvSxAVaGHq1bw8PCxaOM3OqER9DjzF54yQ");
        if (!TCommonUtils.isInstalled(getContext(), "com.wantu.activity")) {
            infos.add(info5);
        }

        AppsRecommendInfo info6 = new AppsRecommendInfo();
        info6.setAppLogoType(AppsRecommendInfo.Type_InstaBeauty);
        info6.setAppsName(getResources().getString(R.string.insta_beauty_name));
        info6.setAppsContent(getResources().getString(R.string.insta_beauty_content));
        info6.setPackName("com.brinedor.fotobeauty");
        info6.setUrl("https://ad.apps.fm/M6VWXEboPuwubQJg1EFln65px440Px0vtrw1ww5B54yRq5yycRabt2HbxOm1c-vvPuXwvaT3DymA4dGz7y1U-cngV1lG1bzpeUqTYhE5nOg");
        if (!TCommonUtils.isInstalled(getContext(), "com.brinedor.fotobeauty")) {
            infos.add(info6);
        }

        AppsRecommendInfo info7 = new AppsRecommendInfo();
        info7.setAppLogoType(AppsRecommendInfo.Type_PIP_Camera);
        info7.setAppsName(getResources().getString(R.string.pip_camera_name));
        info7.setAppsContent(getResources().getString(R.string.pip_camera_content));
        info7.setPackName("com.pipcamera.activity");
        info7.setUrl("https://ad.apps.fm/OVM7ILGVnN2ck_ruFBKMb65px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7pO-bCMT7D-CRniR3W054PYhdQ8-4N5v0QwGvy6A3d5I");
        if (!TCommonUtils.isInstalled(getContext(), "com.pipcamera.activity")) {
            infos.add(info7);
        }

        AppsRecommendInfo info8 = new AppsRecommendInfo();
        info8.setAppLogoType(AppsRecommendInfo.Type_Kuvi_Video);
        info8.setAppsName(getResources().getString(R.string.kuvi_video_name));
        info8.setAppsContent(getResources().getString(R.string.kuvi_video_content));
        info8.setPackName("com.brinedor.videoeditor");
        info8.setUrl("https://ad.apps.fm/LjK7D9kct8ZhRJArp04gZa5px440Px0vtrw1ww5B54xOo5hN7oifMFJV1CrIlUKX-AEtWX5I9kEEcLj_MFdFLCFccVYY4reJmm0F99uTVes");
        if (!TCommonUtils.isInstalled(getContext(), "com.brinedor.videoeditor")) {
            infos.add(info8);
        }
        this.infos.addAll(infos);
    }

    private void setRecommAdapter() {
        // The cast assumes the ListView's parent in the inflated layout is a LinearLayout. The
        // null check skips resizing if no params have been set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lisRecommedApps.getLayoutParams();
        if (layoutParams != null) {
            // Height is the entry count times 90dp, converted by dip2px. With three remaining
            // entries that is 270dp, and with zero entries the list collapses to height 0.
            layoutParams.height = infos.size() * TCommonUtils.dip2px(getContext(), 90.0F);
            lisRecommedApps.setLayoutParams(layoutParams);
        }
        recommendAdapter = new AppsRecommendAdapter(context, infos);
        // The click handler receives the tapped entry, so the URL and package name come from that
        // row's AppsRecommendInfo.
        recommendAdapter.setClickListener(new AppsRecommendAdapter.ItemOnClickLister() {
            @Override
            public void onClick(AppsRecommendInfo itemsInfos) {
                try {
                    // The connection check comes first: with no network, nothing is opened and a
                    // different event name is logged.
                    if (TCommUtil.checkNetWorkConnection(getContext())) {
                        // The redirect activity is started before the event is logged; if the
                        // launch throws, the error is printed inside openRecommendAppByUrl and
                        // logging still runs.
                        openRecommendAppByUrl(itemsInfos.getUrl());
                        // The same one-entry map, keyed by packName, is sent to both analytics
                        // calls so their events carry the same parameter.
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("packName", itemsInfos.getPackName());
                        FlurryAgent.logEvent("ReAppClick", map2);
                        FabricManage.logEventWithMap("ReAppClick", map2);
                    } else {
                        FlurryAgent.logEvent("ReAppClickNoNet");
                        FabricManage.logEvent("ReAppClickNoNet");
                        // Shows the tip overlay, which the user can dismiss with either cancel
                        // control.
                        relTip.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {

                }

            }
        });
        lisRecommedApps.setAdapter(recommendAdapter);
    }


    /**
     * A null or empty URL does nothing. Otherwise the URL is handed to the redirect activity under
     * the extra key webUriString, which that activity must read.
     */
    private void openRecommendAppByUrl(String urlString) {

            if (!TextUtils.isEmpty(urlString)){
                Intent intent = new Intent(getContext(), TWebRedirectViewActivity.class);
                intent.putExtra("webUriString",urlString);
                // NEW_TASK is needed to start an activity from a context that may not be an
                // Activity. Combined with it, CLEAR_TASK clears any existing task that the
                // activity would join.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    // A failed launch, such as an activity missing from the manifest, is printed
                    // and swallowed, not rethrown to the click handler.
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

    }
    /**
     * 初始化Cancel按钮
     */
    private void initImgCancel() {
        // Hides the tip first, then asks the listener to hide the panel with false. If no listener
        // is set, only the tip is hidden.
        imgCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relTip != null) {
                    relTip.setVisibility(relTip.GONE);
                }
                if (appsRecommdListener != null) {
                    appsRecommdListener.showRecommd(false);
                }
            }
        });

    }


    /**
     * Public hook for the host to dismiss the tip without going through either cancel control, for
     * example before showing the panel again.
     */
    public void setRelTipGone() {
        if (relTip != null) {
            relTip.setVisibility(relTip.GONE);
        }
    }

    /**
     * Callback for the host. The only call in this view passes false, from the close image.
     */
    public interface AppsRecommdListener {
        void showRecommd(boolean isShow);
    }


}
