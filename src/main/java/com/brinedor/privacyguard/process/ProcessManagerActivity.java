/*
 * Scans running processes, lists them by memory use, lets the user untick or set aside entries,
 * ends the ticked packages in the background, and then plays a chain of animations that ends by
 * showing an ad panel. onCreate picks between the full scan screen and a short result screen; the
 * short screen is used when the last boost was stored less than 30 seconds earlier. The scan runs
 * on a worker thread that fills the shared infos list, then passes control back to the UI thread
 * to build the adapter. Animation end callbacks and a Handler drive each step in a fixed order.
 * EventBus ad-ready events set flags that showAd reads to choose what to place in the shared
 * homewallView.
 */
package com.brinedor.privacyguard.process;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.model.MessageEventBus;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.FabricManage;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.ad.manager.ProcessManagerAdManager;
import com.brinedor.privacyguard.ad.view.BDWallAdView;
import com.brinedor.privacyguard.ad.view.FBWallAdView;
import com.brinedor.privacyguard.utils.AdUtils;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.utils.TCommonUtils;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProcessManagerActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {

    /**
     * Shared between the scan thread, which assigns it once, and the UI thread, which reads it in
     * the adapter, in the freeable-size sum, in the dialogs and in killSelected; entries are
     * removed in place when the user sets one aside.
     */
    private List<ProcessInfo> infos;
    private ImageView iv_scan_process_back;
    private ImageView iv_process_white_list;
    private ListView lv_process;
    private ProcessInfoAdapter adapter;
    private TextView tv_process_stutas;

    private LinearLayout ll_process_count;
    private LinearLayout ll_scan_part_2;

    private RelativeLayout rl_cleanable_jihe;

    private LinearLayout ll_release_part_2;
    private TextView tv_real_release_size;
    private LinearLayout ll_release_complete_rocket;

    private RelativeLayout rl_recommend_title;

    private ImageView iv_dialog_process;
    private TextView tv_dialog_process_name;
    private TextView tv_dialog_process_size;
    private TextView tv_dialog_add_process_list;
    private Button bt_dialog_process_cancel;
    private Button bt_dialog_process_clean;
    private RiseNumberTextView rnt_process_count_text, rnt_cleanable_size;

    private AlertDialog dialog;
    /**
     * Rows for RecommendInfoAdapter; initView fills it with a single string resource.
     */
    private String[] recommendlist;

    private RelativeLayout rl_process_loading, rl_button_boost;
    /**
     * Byte counts from fillData; usedMem is the total minus the available memory.
     */
    private long usedMem, availMem, totalMem;
    private int usedprocent;
    private TextView tv_free_process;

    private ProcessWhiteDao processdao;
    /**
     * Sum in bytes of the memory of every ticked entry, rebuilt by initFreeableSize whenever a
     * tick or the list changes.
     */
    private long freeableMem;
    /**
     * Bytes summed over the packages ended by the last killSelected call; shown in whole MB on the
     * release panel.
     */
    private long killtotalsize;
    private RelativeLayout rl_change_bg;
    /**
     * True on API level 21 and above, where fillData reads processes through getTaskInfos1 instead
     * of getRunningProcessInfos.
     */
    private static boolean isover5 = false;

    private RelativeLayout rlRocket, rl_top, rl_title;

    /**
     * Set when the short result layout is used; it is only assigned, never read here.
     */
    private boolean isSecondEnter = false;

    static {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            isover5 = true;
        } else {
            isover5 = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        context = this;
        // Read once at creation; onDestroy uses it to decide whether to log the fallback ad
        // impression.
        isNetConnect = TCommUtil.checkNetWorkConnection(this);
        // Both ad views exist before any ad event can arrive, so onMessageEvent can load an ad
        // into them at once.
        fbAdView = new FBWallAdView(context);
        bdAdView = new BDWallAdView(context);

        // Example: a boost stored 20000 ms ago is under the 30000 ms window, so the result layout
        // with its ad is shown straight away and no new scan runs.
        long lastboosttime = SharedPreferencesUitl.getUserDefaultLong(Constants.LAST_PHONE_BOOST, 0);
        if ((System.currentTimeMillis() - lastboosttime) < 1000 * 30) {
            setContentView(R.layout.activity_process_manager_after);
            initViewAfter();
            isSecondEnter = true;
        } else {
            setContentView(R.layout.activity_process_manager);
            initView();
            fillData();
        }

        try {
            // Registration comes before the ad request so that ready events triggered by the
            // request can be delivered to onMessageEvent.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ProcessManagerAdManager.instance().requestAd(this);
    }

    private THomewallView homewallView;
    private FBWallAdView fbAdView;
    private BDWallAdView bdAdView;
    private NativeAd nativeAd;// FB的原生对象
    private DuNativeAd duNativeAd;
    private boolean isNetConnect;
    private View adView;
    /**
     * hasGet flags record that an ad of that kind is ready, hasShown flags that showAd placed it,
     * and adHasShown that the ad space has been shown at least once, which lets later ready events
     * run showAd again.
     */
    private boolean hasGetFB = false;
    private boolean hasGetBD = false;
    private boolean hasGetHome = false;
    private boolean hasShownHomeAd = false;
    private boolean hasShownBDAd = false;
    private boolean hasShownFBAd = false;
    private boolean adHasShown = false;
    private Context context;

    /**
     * Events are told apart by receiveName, compared without regard to case, and by type: type 0
     * for the Facebook and Du native ads, type 4 for the home-wall ad. A Facebook ad is always
     * loaded into fbAdView and, if the ad space is already up without it, showAd runs again so it
     * replaces what is there. A Du ad is loaded only while no Facebook ad has arrived, and is
     * shown again only when neither native ad is on screen. A home-wall event only sets its flag,
     * so it counts only if it arrives before showAd.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {

        Log.i("aaa", "process eventbus receiveName:" + event.receiveName + "//event.type:" + event.type);

        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("ProcessViewAd_FB") && event.type == 0) {
            hasGetFB = true;
            if (fbAdView != null) {
                nativeAd = ProcessManagerAdManager.instance().getNativeAd();
                fbAdView.loadViewWithAd(nativeAd);
                if (adHasShown && !hasShownFBAd) {
                    showAd();
                }
            }
            return;
        }

        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("ProcessViewAd_BD") && event.type == 0) {
            hasGetBD = true;
            if (bdAdView != null && !hasGetFB) {
                duNativeAd = ProcessManagerAdManager.instance().getDuNativeAd();
                bdAdView.loadViewWithAd(duNativeAd);
                if (adHasShown && !hasShownFBAd && !hasShownBDAd) {
                    showAd();
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("ProcessViewAd_Home") && event.type == 4) {
            hasGetHome = true;
            return;
        }

    }

    /**
     * Picks one ad for homewallView in priority order: the Facebook native ad, then the Du native
     * ad, then the home-wall ad if its event arrived, otherwise the default ad. The view is
     * emptied first, so a repeat call swaps the content instead of stacking it. The cast of the
     * layout params requires the view's parent to be a LinearLayout. Native ads fill the width at
     * content height; the others get a fixed box.
     */
    private void showAd() {
        adHasShown = true;
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) homewallView.getLayoutParams();
        homewallView.removeAllViews();
        homewallView.clearAllData();
        if (hasGetFB || hasGetBD) {
            homewallView.setBackgroundDrawable(null);
            p.width = LinearLayout.LayoutParams.MATCH_PARENT;
            p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            homewallView.setLayoutParams(p);

            if (hasGetFB) {
                hasShownFBAd = true;
                homewallView.addNativeAdView(fbAdView);
                fbAdView.registerViewForInteraction(nativeAd);
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // "Facebook_replaceBD" marks the case where a Du ad was already shown and a
                    // later Facebook event replaced it.
                    if (hasShownBDAd) {
                        map.put("type", "Facebook_replaceBD");
                    } else {
                        map.put("type", "Facebook");
                    }
                    FabricManage.logEventWithMap("Process_Manager_\u624b\u673a\u52a0\u901f\u5c55\u793a\u5e7f\u544a", map);
                } catch (Throwable e) {
                }
            } else if (hasGetBD) {
                hasShownBDAd = true;
                homewallView.addNativeAdView(bdAdView);
                bdAdView.registerViewForInteraction(duNativeAd);
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "Baidu");
                    FabricManage.logEventWithMap("Process_Manager_\u624b\u673a\u52a0\u901f\u5c55\u793a\u5e7f\u544a", map);
                } catch (Throwable e) {
                }
            }
        } else {
            // The non-native ads get a fixed 300 by 210 dp box, unlike the full-width native
            // layout above.
            p.height = TCommonUtils.dip2px(context, 210);
            p.width = TCommonUtils.dip2px(context, 300);
            homewallView.setLayoutParams(p);
            if (hasGetHome) {
                hasShownHomeAd = true;
                homewallView.onAdInReterund(true);
            } else {
                homewallView.showDefaultAd();
            }
        }

    }

    /**
     * Binds the scan layout's views, keeps the list and release button disabled until
     * freeableSizeInAnim ends, and sets the rows to slide in from the right on first layout. It
     * must run after context is assigned, because initAdView inflates the ad panel with it.
     */
    public void initView() {
        iv_scan_process_back = (ImageView) findViewById(R.id.iv_scan_process_back);
        iv_process_white_list = (ImageView) findViewById(R.id.iv_process_white_list);
        rnt_cleanable_size = (RiseNumberTextView) findViewById(R.id.rnt_cleanable_size);
        rnt_process_count_text = (RiseNumberTextView) findViewById(R.id.rnt_process_count_text);
        tv_process_stutas = (TextView) findViewById(R.id.tv_process_stutas);
        lv_process = (ListView) findViewById(R.id.lv_process);
        tv_free_process = (TextView) findViewById(R.id.tv_free_process);
        tv_real_release_size = (TextView) findViewById(R.id.tv_real_release_size);
        rl_process_loading = (RelativeLayout) findViewById(R.id.rl_process_loading);
        rl_button_boost = (RelativeLayout) findViewById(R.id.rl_button_boost);
        ll_scan_part_2 = (LinearLayout) findViewById(R.id.ll_scan_part_2);
        ll_release_part_2 = (LinearLayout) findViewById(R.id.ll_release_part_2);

        ll_process_count = (LinearLayout) findViewById(R.id.ll_process_count);
        ll_release_complete_rocket = (LinearLayout) findViewById(R.id.ll_release_complete_rocket);
        rl_change_bg = (RelativeLayout) findViewById(R.id.rl_change_bg);
        rl_cleanable_jihe = (RelativeLayout) findViewById(R.id.rl_cleanable_jihe);

        rl_recommend_title = (RelativeLayout) findViewById(R.id.rl_recommend_title);
        rl_top = (RelativeLayout) findViewById(R.id.rlTop);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        rlRocket = (RelativeLayout) findViewById(R.id.rlRocket);

        tv_free_process.setEnabled(false);

        lv_process.setEnabled(false);
        lv_process.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap opens the dialog that either adds the entry to the list kept by
                // ProcessWhiteDao or drops it from this scan.
                final Object obj = lv_process.getItemAtPosition(position);
                if (obj != null) {
                    ProcessInfo info = (ProcessInfo) obj;
                    showWhiteAddDialog(info);
                }

            }
        });
        lv_process.setLayoutAnimation(getListInFromRightAnim());

        iv_scan_process_back.setOnClickListener(this);
        tv_free_process.setOnClickListener(this);
        iv_process_white_list.setOnClickListener(this);
        recommendlist = new String[] { getResources().getString(R.string.recomm_appname_pip) };
        initAdView();
    }

    /**
     * Message codes for handler: HANDLER_MOVE_TOP runs moveToTop after the recommend title
     * animation, and HANDLER_SHOW_ROCKET ends the sequence by placing the ad panel.
     */
    private static final int HANDLER_MOVE_TOP = 1;
    private static final int HANDLER_SHOW_ROCKET = 2;
    /**
     * Created on the main thread during construction, so its messages run on the UI thread;
     * onDestroy clears its queue so a delayed step cannot run after the activity is gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MOVE_TOP:
                moveToTop();
                break;
            case HANDLER_SHOW_ROCKET:
                rlRocket.setVisibility(View.INVISIBLE);
                RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                p.addRule(RelativeLayout.BELOW, rl_title.getId());
                // The ad panel sits below rl_title, pushed down by 80 dp plus the recommend
                // title's height so it clears the title that moveToTop slid up.
                p.topMargin = TCommonUtils.dip2px(context, 80) + rl_recommend_title.getHeight();
                // A view can have only one parent, so adView is detached first; otherwise addView
                // would throw.
                if (adView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    parent.removeView(adView);
                }
                showAd();
                rlRoot.addView(adView, p);
                break;
            }
        }
    };

    /**
     * Reads the memory figures on the UI thread and starts the percentage counter, then lists
     * processes on a worker thread and returns to the UI thread to show them. processdao is
     * created here, so the dialog's add action relies on fillData having run.
     */
    private void fillData() {
        processdao = new ProcessWhiteDao(this);
        availMem = getAvailMemory();
        totalMem = getTotalMemory(this);
        usedMem = totalMem - availMem;// (已使用的内存)
        // Example: a total of 4294967296 bytes with 1073741824 available gives 3221225472 used,
        // and 322122547200 / 4294967296 = 75 percent; multiplying before dividing keeps integer
        // precision.
        usedprocent = (int) ((usedMem * 100) / totalMem);
        // The counter climbs to that percent over 3500 ms, regardless of when the scan finishes.
        startScanProcess(rnt_process_count_text, usedprocent, 3500);
        tv_free_process.setEnabled(false);
        tv_process_stutas.setText(Formatter.formatFileSize(this, usedMem) + "/"
                + Formatter.formatFileSize(this, totalMem));

        new Thread() {

            @Override
            public void run() {
                long scanstart = System.currentTimeMillis();
                // The process source depends on the API level fixed in the static block.
                if (isover5) {
                    infos = ProcessInfoProvider.getTaskInfos1(ProcessManagerActivity.this);
                } else {
                    infos = ProcessInfoProvider.getRunningProcessInfos(ProcessManagerActivity.this);
                }
                // Sorts largest first by the sign of the size difference; equal sizes compare as
                // 0. Example: 30, 80 and 50 MB sort to 80, 50, 30.
                Collections.sort(infos, new Comparator<ProcessInfo>() {

                    @Override
                    public int compare(ProcessInfo object1, ProcessInfo object2) {
                        int result = 0;

                        // 按内存从大到小排序
                        if (object1.getMemSize() - object2.getMemSize() > 0) {
                            result = -1;
                        } else if (object1.getMemSize() - object2.getMemSize() < 0) {
                            result = 1;
                        }
                        return result;
                    }
                });
                long scantime = System.currentTimeMillis() - scanstart;
                // Reports the elapsed scan time in milliseconds, sorting included.
                BrinedorAnalysis.scanTimeCost("手机加速", scantime);

                // View work must run on the UI thread; infos is already assigned and sorted on
                // this thread before the post.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The total is written before the flip animations start and before the
                        // adapter is attached.
                        initFreeableSize();
                        processPercentOutAnim();
                        rl_process_loading.setVisibility(View.GONE);
                        adapter = new ProcessInfoAdapter();
                        lv_process.setAdapter(adapter);
                    }
                });
            }
        }.start();

    }

    /**
     * Sums the memory of the ticked entries into freeableMem and writes it in whole megabytes,
     * truncated. Example: 157286400 bytes / 1048576 = 150, so the counter shows 150 and the button
     * shows the release_button text plus " (150M)". A null or empty list shows 0 and the bare
     * button text.
     */
    public void initFreeableSize() {

        freeableMem = 0;
        if (infos != null && infos.size() > 0) {
            for (ProcessInfo info : infos) {
                if (info.isChecked()) {
                    freeableMem += info.getMemSize();
                }
            }

            rnt_cleanable_size.setText(freeableMem / (1024 * 1024) + "");

            tv_free_process.setText(getResources().getString(R.string.release_button) + " (" + freeableMem / (1024 * 1024) + "M)");
        } else {
            rnt_cleanable_size.setText("0");
            tv_free_process.setText(getResources().getString(R.string.release_button));
        }
    }

    /**
     * Runs the counter up to end over duration milliseconds; its end listener does nothing.
     */
    public void startScanProcess(RiseNumberTextView rtv, int end, long duration) {

        rtv.withNumber(end);
        rtv.setDuration(duration);
        rtv.start();
        rtv.setOnEnd(new RiseNumberTextView.EndListener() {

            @Override
            public void onEndFinish() {

            }
        });

    }

    /**
     * Same counter run, but its end starts processFreeAnim; this is how the boost click leads into
     * the rocket animation.
     */
    public void startDeclineFreeableSize(RiseNumberTextView rtv, int end, long duration) {

        rtv.withNumber(end);
        rtv.setDuration(duration);
        rtv.start();
        rtv.setOnEnd(new RiseNumberTextView.EndListener() {

            @Override
            public void onEndFinish() {
                processFreeAnim();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_scan_process_back:
            finish();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
            break;
        case R.id.tv_free_process:
            BrinedorAnalysis.bottomButtonClicked("手机加速");
            // Disabling the list and the button blocks a second boost or row tap while the release
            // animations run; showRocketInAnim enables the button again at the end.
            lv_process.setEnabled(false);
            tv_free_process.setEnabled(false);
            tv_free_process.setBackgroundResource(R.drawable.release_complete_bg);
            // The stored time makes onCreate show the result layout if the screen is reopened
            // within 30 seconds.
            SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_PHONE_BOOST, System.currentTimeMillis());
            // The counter runs down to zero. The 1500 ms counter ends in processFreeAnim.
            startDeclineFreeableSize(rnt_cleanable_size, 0, 1500);
            // Setting the out-to-left controller and then invalidating the data redraws the rows
            // with it; its end callback swaps in the release panel and starts the title animation.
            lv_process.setLayoutAnimation(getListOutToLeftAnim());
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }

            // killtotalsize is set by killSelected, so the size text must come after it. Example:
            // 209715200 bytes shows " 200MB ".
            killSelected();
            tv_real_release_size.setText(" " + killtotalsize / (1024 * 1024) + "MB ");

            break;
        case R.id.iv_process_white_list:
            Intent processintent = new Intent(this, ProcessWhiteActivity.class);
            startActivity(processintent);
            this.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            break;

        default:
            break;
        }
    }

    /**
     * Builds a dialog for one entry showing its icon, its name cut to 18 characters and its
     * formatted size. The add action saves the package name through processdao, removes the entry
     * from infos and refreshes the list and total; the clean button removes it and refreshes
     * without saving. The listeners use the dialog field, which show() assigns before any click
     * can happen.
     */
    public void showWhiteAddDialog(final ProcessInfo iteminfo) {
        AlertDialog.Builder builderdelete = new AlertDialog.Builder(this);
        View addwhite = View.inflate(this, R.layout.dialog_process_white, null);
        builderdelete.setCancelable(true);
        builderdelete.setView(addwhite);

        iv_dialog_process = (ImageView) addwhite.findViewById(R.id.iv_dialog_process);
        tv_dialog_process_name = (TextView) addwhite.findViewById(R.id.tv_dialog_process_name);
        tv_dialog_process_size = (TextView) addwhite.findViewById(R.id.tv_dialog_process_size);
        tv_dialog_add_process_list = (TextView) addwhite.findViewById(R.id.tv_dialog_add_process_list);
        bt_dialog_process_cancel = (Button) addwhite.findViewById(R.id.bt_dialog_process_cancel);
        bt_dialog_process_clean = (Button) addwhite.findViewById(R.id.bt_dialog_process_clean);

        iv_dialog_process.setImageDrawable(iteminfo.getAppIcon());
        String newname = iteminfo.getAppName();
        if (newname.length() > 18) {
            newname = iteminfo.getAppName().substring(0, 18);
        }
        tv_dialog_process_name.setText(newname);
        tv_dialog_process_size.setText(" " + Formatter.formatFileSize(this.getApplicationContext(), iteminfo.getMemSize()));

        tv_dialog_add_process_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                processdao.add(iteminfo.getPackName());
                infos.remove(iteminfo);
                adapter.notifyDataSetChanged();

                initFreeableSize();
                dialog.dismiss();
            }
        });

        bt_dialog_process_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_dialog_process_clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                infos.remove(iteminfo);
                adapter.notifyDataSetChanged();
                initFreeableSize();
                dialog.dismiss();

            }
        });

        dialog = builderdelete.show();
    }

    /**
     * 杀死被选中的进程
     */
    public void killSelected() {
        // get the system service
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // kill selected processes
        List<ProcessInfo> killedProcessInfos = new ArrayList<ProcessInfo>();// 已经被杀的进程集合
        // Ticked packages are passed to killBackgroundProcesses one by one and collected, and
        // their sizes are summed in a second pass. If infos is null, the killtotalsize field keeps
        // its previous value.
        if (infos != null) {

            for (final Iterator<ProcessInfo> iterator = infos.iterator(); iterator.hasNext();) {
                final ProcessInfo info = iterator.next();
                if (info.isChecked()) {
                    am.killBackgroundProcesses(info.getPackName());
                    killedProcessInfos.add(info);// 将已经被杀的进程放到已被杀的集合中
                }
            }
            long killtotalsize = 0;
            for (final Iterator<ProcessInfo> iterator = killedProcessInfos.iterator(); iterator.hasNext();) {
                final ProcessInfo info = iterator.next();
                killtotalsize += info.getMemSize();
            }
            // The local variable shadows the field, so the qualified name is needed to store the
            // total.
            ProcessManagerActivity.this.killtotalsize = killtotalsize;
        }
    }

    /**
     * 可用内存
     */
    private long getAvailMemory() {
        // 手机的剩余的内存值
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Fills a MemoryInfo from ActivityManager and returns its availMem as a non-negative byte
        // count.
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // 获取内存状态信息保存到outInfo 对象当中
        am.getMemoryInfo(outInfo);
        // outInfo.availMem--》当前系统的可以内存
        return Math.abs(outInfo.availMem);
    }

    /**
     * 获得总内存大小
     */
    private long getTotalMemory(Context context) {

        // Reads only the first line of /proc/meminfo, split on runs of whitespace; a line such as
        // "MemTotal:  3809876 kB" gives the kB count at index 1, and 3809876 × 1024 = 3901313024
        // bytes. Any exception leaves the result at 0.
        String path = "/proc/meminfo";
        String firstLine = null;
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            firstLine = bufferedReader.readLine();

            String[] arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(firstLine, num + "\t");
            }

            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
            bufferedReader.close();
        } catch (Exception e) {
        }

        return Math.abs(initial_memory);

    }

    /**
     * Row entrance: each row fades in over 300 ms and slides in from one own width to the right
     * over 500 ms; the controller delay of 0.5 staggers each row by half the set's duration.
     */
    private LayoutAnimationController getListInFromRightAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        return controller;
    }

    /**
     * Row exit for the boost: each row fades out over 700 ms while sliding left by seven own
     * widths over 2000 ms, and rows start in reverse order, so the last row leaves first. The end
     * callback hides the boost button and the scan panel, shows the release panel and starts
     * recommendTitleInFromBottomAnim.
     */
    private LayoutAnimationController getListOutToLeftAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -7.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                rl_button_boost.setVisibility(View.GONE);
                ll_scan_part_2.setVisibility(View.GONE);
                ll_release_part_2.setVisibility(View.VISIBLE);

                recommendTitleInFromBottomAnim();
            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    /**
     * Slides rl_recommend_title up from one parent height below while fading it in, both over 500
     * ms, and makes it visible as the animation starts. 1200 ms after the end, HANDLER_MOVE_TOP
     * triggers moveToTop.
     */
    private void recommendTitleInFromBottomAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                rl_recommend_title.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                Message message = Message.obtain();
                message.what = HANDLER_MOVE_TOP;
                handler.sendMessageDelayed(message, 1200);

            }
        });
        rl_recommend_title.startAnimation(set);
    }

    /**
     * Same 500 ms fade and slide-up as the title animation, wrapped in a layout controller with a
     * 0.5 stagger; its listener takes no action.
     */
    private LayoutAnimationController getListInFromBottomAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        return controller;
    }

    /**
     * First half of a flip: rotates the percent block about its Y axis from 15 to 90 degrees over
     * 500 ms while fading it out, so it is edge-on at the end and can be hidden. Its end starts
     * freeableSizeInAnim, the second half.
     */
    private void processPercentOutAnim() {

        ObjectAnimator oa = ObjectAnimator.ofFloat(ll_process_count, "rotationY", 15f, 30f, 45f, 60f, 75f, 85f, 90f);
        oa.setDuration(500);
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                unitFadeIn(ll_process_count, 500, 1.0f, 0.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ll_process_count.setVisibility(View.GONE);

                freeableSizeInAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        oa.start();
    }

    /**
     * Second half of the flip: the freeable block is shown and turned from 275 to 360 degrees,
     * from edge-on back to flat, while fading in. Its end is the point where the scan screen
     * becomes usable: list rows and the release button are enabled.
     */
    private void freeableSizeInAnim() {

        ObjectAnimator ob = ObjectAnimator.ofFloat(rl_cleanable_jihe, "rotationY", 275f, 280f, 285f, 290f, 295f, 300f, 305f, 320f, 330f,
                335f, 340f, 345f, 355f, 360f);
        ob.setDuration(500);
        ob.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                rl_cleanable_jihe.setVisibility(View.VISIBLE);
                unitFadeIn(rl_cleanable_jihe, 500, 0.0f, 1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lv_process.setEnabled(true);
                tv_free_process.setEnabled(true);
                tv_free_process.setBackgroundResource(R.drawable.add_button);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        ob.start();
    }

    /**
     * Plays a plain alpha animation. No fill-after is set, so the view returns to its real alpha
     * when the animation ends; this is why the fade-out callers set the view GONE in their end
     * callbacks.
     */
    public void unitFadeIn(View v, long duration, float from, float to) {
        Animation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(duration);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Runs when the decline counter reaches zero: flips the freeable block out and sets two
     * backgrounds to a fixed colour, then hands on to showRocketInAnim.
     */
    private void processFreeAnim() {

        ObjectAnimator oa = ObjectAnimator.ofFloat(rl_cleanable_jihe, "rotationY", 15f, 30f, 45f, 60f, 75f, 85f, 90f);
        oa.setDuration(500);
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                unitFadeIn(rl_cleanable_jihe, 500, 1.0f, 0.0f);
                rl_change_bg.setBackgroundColor(0xff42bd41);
                rl_title.setBackgroundColor(0xff42bd41);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rl_cleanable_jihe.setVisibility(View.GONE);
                showRocketInAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        oa.start();

    }

    /**
     * Flips the completion rocket in the same way as freeableSizeInAnim and ends by enabling the
     * release button with its normal background.
     */
    private void showRocketInAnim() {

        ObjectAnimator ob = ObjectAnimator.ofFloat(ll_release_complete_rocket, "rotationY", 275f, 280f, 285f, 290f, 295f, 300f, 305f,
                320f, 330f, 335f, 340f, 345f, 355f, 360f);
        ob.setDuration(500);
        ob.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                ll_release_complete_rocket.setVisibility(View.VISIBLE);
                unitFadeIn(ll_release_complete_rocket, 500, 0.0f, 1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tv_free_process.setEnabled(true);
                tv_free_process.setBackgroundResource(R.drawable.add_button);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        ob.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Slides rl_change_bg and rl_recommend_title up together by rl_top's height minus 60 dp over
     * 800 ms; the end of the title animation posts HANDLER_SHOW_ROCKET. Example: a 900 px top with
     * 60 dp equal to 180 px moves both views 720 px up.
     */
    private void moveToTop() {
        int height = rl_top.getHeight() - TCommonUtils.dip2px(context, 60);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(rl_change_bg, "translationY", 0, -height).setDuration(800);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(rl_recommend_title, "translationY", 0, -height).setDuration(800);
        anim3.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Message msg = Message.obtain();
                msg.what = HANDLER_SHOW_ROCKET;
                handler.sendMessage(msg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(anim1).with(anim3);
        set.start();
    }

    /**
     * Cached child views of one process row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;
    }

    /**
     * Cached child views of one recommendation row.
     */
    class RecommendViewHolder {
        ImageView iv_app_recommend;
        ImageView bt_go_recommend;
        TextView tv_recommend_app_name;
        TextView tv_recommend_app_dis;
    }

    /**
     * 手机进程适配器
     *
     */
    private class ProcessInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads infos live, so entries removed through the dialogs disappear after
            // notifyDataSetChanged.
            return infos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ProcessInfo info = infos.get(position);
            View view = null;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                holder.iv_process_icon = (ImageView) view.findViewById(R.id.iv_process_icon);
                holder.tv_item_process_name = (TextView) view.findViewById(R.id.tv_item_process_name);
                holder.tv_item_process_size = (TextView) view.findViewById(R.id.tv_item_process_size);
                holder.cb_process = (CheckBox) view.findViewById(R.id.cb_process);

                view.setTag(holder);
            }
            holder.iv_process_icon.setImageDrawable(info.getAppIcon());

            String newname = info.getAppName();
            if (newname.length() > 18) {
                newname = info.getAppName().substring(0, 18);
            }
            holder.tv_item_process_name.setText(newname);
            holder.tv_item_process_size.setText("" + Formatter.formatFileSize(getApplicationContext(), info.getMemSize()));

            // Ticked rows use the darker opaque text colour; unticked rows use the lighter
            // translucent one.
            if (info.isChecked()) {
                holder.tv_item_process_name.setTextColor(0xff434343);
                holder.cb_process.setChecked(true);
            } else {
                holder.tv_item_process_name.setTextColor(0xaa757575);
                holder.cb_process.setChecked(false);
            }

            // Each bind replaces the checkbox listener, so a recycled row always toggles the entry
            // it now shows; the click flips the entry's state, updates the row directly and
            // recomputes the total.
            final ViewHolder clickHolder = holder;
            holder.cb_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        clickHolder.cb_process.setChecked(false);
                        info.setChecked(false);
                        clickHolder.tv_item_process_name.setTextColor(0xaa757575);
                        initFreeableSize();
                    } else {
                        clickHolder.cb_process.setChecked(true);
                        info.setChecked(true);
                        clickHolder.tv_item_process_name.setTextColor(0xff434343);
                        initFreeableSize();
                    }

                }
            });

            return view;
        }

        @Override
        public Object getItem(int position) {
            final ProcessInfo info = infos.get(position);
            return info;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * 推荐应用适配器
     *
     */
    private class RecommendInfoAdapter extends BaseAdapter {

        /**
         * Rows come from recommendlist, and returning false here makes them non-clickable so only
         * the arrow button reacts. The button opens an installed package by name; otherwise, if
         * the Play Store package is present, it opens the recommendation URL; with neither
         * installed it does nothing.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return recommendlist.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            if (convertView != null) {
                view = convertView;
                // The holder is a field shared across calls and reassigned in every getView before
                // use.
                recommandholder = (RecommendViewHolder) view.getTag();
            } else {
                view = View.inflate(getApplicationContext(), R.layout.item_recommend_app, null);
                recommandholder = new RecommendViewHolder();
                recommandholder.iv_app_recommend = (ImageView) view.findViewById(R.id.iv_app_recommend);
                recommandholder.bt_go_recommend = (ImageView) view.findViewById(R.id.bt_go_recommend);
                recommandholder.tv_recommend_app_name = (TextView) view.findViewById(R.id.tv_recommend_app_name);
                recommandholder.tv_recommend_app_dis = (TextView) view.findViewById(R.id.tv_recommend_app_dis);
                view.setTag(recommandholder);
            }
            recommandholder.iv_app_recommend.setImageDrawable(getResources().getDrawable(R.drawable.recomm_icon_piplocker));
            recommandholder.tv_recommend_app_name.setText(recommendlist[position]);
            recommandholder.tv_recommend_app_dis.setText(getResources().getString(R.string.recomm_pip));
            recommandholder.bt_go_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (TCommonUtils.isInstalled(ProcessManagerActivity.this, "com.brinedor.locker")) {
                        TCommonUtils.openAppByPackName(ProcessManagerActivity.this, "com.brinedor.locker");

                    } else
                    // 检测有无google play
                    if (TCommonUtils.isInstalled(ProcessManagerActivity.this, "com.android.vending")) {
                        TCommonUtils.openRecommendAppByUrl(context,
                                "https://ad.apps.fm/UA0qe72HsQ3gIcXjsTijIK5px440Px0vtrw1ww5B54x4pD8Pe0ydeF0paXNYLojUbDRuYSwmCtCR7SXcMcAdV6AW9Z_4FFvDNA9QS_dnMMA");
                    }
                }
            });

            return view;
        }

        private RecommendViewHolder recommandholder = null;// 声明一个私有的成员内部类的引用

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Unregisters from EventBus, drops queued handler messages and recycles the ad view before the
     * fallback impression is logged.
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacksAndMessages(null);
        if (homewallView != null) {
            homewallView.recycle();
        }
        // The fallback impression is logged only when the ad space was shown, the network was up
        // at creation and no Facebook or Baidu ad was ever shown. It is "Server" if the home-wall ad was shown,
        // otherwise "Local".
        if (isNetConnect) {
            if (adHasShown && !hasShownFBAd && !hasShownBDAd) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (hasShownHomeAd) {
                        map.put("type", "Server");
                    } else {
                        map.put("type", "Local");
                    }
                    FabricManage.logEventWithMap("Process_Manager_\u624b\u673a\u52a0\u901f\u5c55\u793a\u5e7f\u544a", map);

                } catch (Throwable e) {
                }
            }
        }

        super.onDestroy();
    }

    /**
     * Inflates the ad panel into adView and keeps its homewallView; showAd and both layouts depend
     * on these being set, so this must run before any showAd call.
     */
    private void initAdView() {
        // 初始化广告布局
        adView = View.inflate(context, R.layout.view_clean_ad, null);
        homewallView = (THomewallView) adView.findViewById(R.id.thome_wall_view);
        homewallView.setAdPosition(1);
        AdUtils.initRecommAdInResult(this, adView);
    }

    /**
     * Short result layout: the back button acts like system back, and the ad is chosen at once and
     * added to llAdRoot without a scan.
     */
    private void initViewAfter() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout llAdRoot = (LinearLayout) findViewById(R.id.llAdRoot);
        initAdView();
        showAd();
        llAdRoot.addView(adView);
    }
}
