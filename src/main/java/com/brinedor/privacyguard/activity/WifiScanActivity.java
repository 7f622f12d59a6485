/*
 * Runs a Wi-Fi safety check screen: when a connection exists, the header slides up, the result
 * list slides in, and a light sweeps over a shield while a check runs for each list row in turn.
 * Control passes from the end of the list's slide, to the list's layout animation, to
 * wifiScanEvent for each position, then to a delayed handler message that shows that row's result
 * and starts the next check, until the last row sets the final status. The static WIFI_STATUS
 * collects any failed check. mHasResult decides whether back closes the screen at once or first
 * plays the entry slide in reverse. The protection service is started for the scan and stopped
 * afterwards unless the auto-scan preference is on.
 */
package com.brinedor.privacyguard.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.adapter.WifiScanDetailAdapter;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.wifi.WifiProtectService;
import com.brinedor.privacyguard.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles clicks on the title bar's back and settings icons through onClick.
 */
public class WifiScanActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {
    private ImageView ivScanLight;
    private RelativeLayout rlytHeaderWifiScan;
    private TextView tvWifiName;
    private TextView tvWifiStatus;
    private ListView lvScanDetail;
    private ImageView ivShield;
    private WifiScanDetailAdapter mAdapter;
    /**
     * Makes sure the check chain starts at position 0 at most once, even if the list's layout
     * animation ends more than once.
     */
    private boolean mIsWifiEvent = false;//wifi事件是否触发
    /**
     * True once the final row has reported, or when there was no connection at creation; back then
     * closes the screen without reversing animations.
     */
    private boolean mHasResult = false;//是否有结果了
    /**
     * The same list object is handed to the adapter in initData and stays empty until
     * scanItemEnterAnima fills it after the entry slide.
     */
    private List<String> mList = new ArrayList<String>();
    private ImageView ivWifiStatus;//顶部的wifi状态

    // Wifi状态:1代表安全，2代表异常
    private static final int WIFI_STATUS_SECURITY = 1;
    private static final int WIFI_STATUS_EXCEPTION = 2;
    /**
     * Title bar icons whose clicks are routed through onClick by their view id.
     */
    private ImageView ivTitileBack;
    private ImageView ivTitleSetting;

    /**
     * This is static, so it is shared by every instance. Each scan starts it at the secure value.
     */
    private static int WIFI_STATUS = WIFI_STATUS_SECURITY;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiscan);
        initView();
        initListener();
        // Without a connection no scan, animation or service start happens, only the dialog and a
        // no-connection label.
        if (WifiUtils.isWifiConnect()) {
            initData();
            initAnima();
        } else {
            showHintDialog(R.string.hint_main, R.string.wifi_status_closing, R.string.open_wifi);
            tvWifiName.setText(R.string.wifi_no_conn);
            mHasResult = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (WifiUtils.isWifiConnect()) {
            String ssid = WifiUtils.getSSID();
            // Drops the first and last character, so a quoted name such as "Home" is shown as
            // Home; a value shorter than two characters would make subSequence throw.
            tvWifiName.setText(ssid.subSequence(1, ssid.length() - 1));
            lvScanDetail.setDividerHeight(0);
        }
    }

    private void initView() {
        ivScanLight = (ImageView) findViewById(R.id.iv_scan_light);
        rlytHeaderWifiScan = (RelativeLayout) findViewById(R.id.rlyt_header_wifi_scan);
        tvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
        tvWifiStatus = (TextView) findViewById(R.id.tv_wifi_status);
        lvScanDetail = (ListView) findViewById(R.id.lv_scan_detail);
        ivShield = (ImageView) findViewById(R.id.iv_shield);
        ivWifiStatus = (ImageView) findViewById(R.id.iv_wifi_status);
        ivTitileBack = (ImageView) findViewById(R.id.iv_title_back);
        ivTitleSetting = (ImageView) findViewById(R.id.iv_title_setting);
    }

    private void initData() {
        // The field is static, so a failure left over from an earlier scan would otherwise carry
        // into this one.
        WIFI_STATUS = WIFI_STATUS_SECURITY;
        if (!isServiceRunning(getBaseContext(), WifiProtectService.class)) {
            startService(new Intent(getBaseContext(), WifiProtectService.class));
        }
        tvWifiStatus.setText(R.string.wifi_scanning);
        // The adapter starts with the empty mList; rows appear only when scanItemEnterAnima fills
        // the list later.
        mAdapter = new WifiScanDetailAdapter(mList);
        lvScanDetail.setAdapter(mAdapter);
    }

    private void initListener() {
        ivTitileBack.setOnClickListener(this);
        ivTitleSetting.setOnClickListener(this);
    }

    private void initAnima() {

        // enterAnima reads view heights, so it runs after this delay and not during onCreate, when
        // the views have not been measured yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterAnima(true);
            }
        }, 500);

        //ListView的item的进入动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.wifi_scan_detail_anima); // 获取动画对象，并加载动画配置文件
        LayoutAnimationController lac = new LayoutAnimationController(animation);             // 定义管理组件, 来管理子组件动画.
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);  // 指定执行顺序
        // The delay is a fraction of the item animation's duration, so 1 starts each row one full
        // duration after the row before it, one at a time.
        lac.setDelay(1);                                      // 指定延迟时间
        lvScanDetail.setLayoutAnimation(lac);                                        // 为ListView设置LayoutAnimationController属性
        lvScanDetail.setLayoutAnimationListener(new Animation.AnimationListener() {  //设置动画监听器,动画结束后开始检测
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mIsWifiEvent) {
                    wifiScanEvent(0);
                    mIsWifiEvent = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 逐条执行检测<br>
     * 0.Wifi是否连接<br>
     * 1.DNS（不做检测，始终正常）<br>
     * 2.安全协议（SDK大于18时判断是否加密）<br>
     * 3.ARP（判断ARP标志）<br>
     *
     * @param position 进行到的条目
     */
    private void wifiScanEvent(int position) {
        // If the connection drops mid-scan, no message is sent, so the chain stops here and the
        // screen switches to its no-connection state.
        if (!WifiUtils.isWifiConnect()) {
            showHintDialog(R.string.hint_main, R.string.wifi_status_closing, R.string.open_wifi);
            reInitView();
        } else {
            // SystemClock.currentThreadTimeMillis counts this thread's CPU time, so the measured
            // span covers time spent running the checks, not time waited.
            long begainTime = SystemClock.currentThreadTimeMillis();
            // The adapter's item is cast to the row View, whose tag holds the row's progress bar
            // (pb) and result icon (iv).
            View item = (View) mAdapter.getItem(position);
            WifiScanDetailAdapter.ScanViewHolder tag = (WifiScanDetailAdapter.ScanViewHolder) item.getTag();
            tag.pb.setVisibility(View.VISIBLE);

            // msg.obj carries the pass or fail result as a Boolean; a failing case also marks
            // WIFI_STATUS here, before the handler shows it.
            Message msg = Message.obtain();
            switch (position) {
                case 0:
                    if (WifiUtils.isWifiConnect()) {//判断网络是否可用
                        msg.obj = true;
                    } else {
                        msg.obj = false;
                        WIFI_STATUS = WIFI_STATUS_EXCEPTION;
                    }
                    break;
                case 1:
                    msg.obj = true;
                    break;
                case 2:
                    // On SDK 18 and below this check always passes; above that, a security level
                    // greater than 0 from WifiUtils counts as a pass.
                    if (Build.VERSION.SDK_INT > 18) {
                        WifiConfiguration currentWifiConfig = WifiUtils.getCurrentWifiConfig();
                        if (WifiUtils.getSecurity(currentWifiConfig) > 0) {
                            msg.obj = true;
                        } else {
                            msg.obj = false;
                            WIFI_STATUS = WIFI_STATUS_EXCEPTION;
                        }
                    } else {
                        msg.obj = true;
                    }
                    break;
                case 3:
                    // A stored true value for the ARP flag counts as a failure; false, or no
                    // stored value, passes.
                    boolean flagARP = SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_ARP, false);
                    if (flagARP) {
                        msg.obj = false;
                        WIFI_STATUS = WIFI_STATUS_EXCEPTION;
                    } else {
                        msg.obj = true;
                    }
                    break;
            }
            // arg1 carries the position, so the handler can update the same row and then start
            // position + 1.
            msg.what = MSG_SCAN_ITEM;
            msg.arg1 = position;
            long endTime = SystemClock.currentThreadTimeMillis();
            // Delay is 1500 minus the elapsed time, and never negative: 200 ms elapsed gives 1300
            // ms, 1800 ms elapsed gives 0.
            mHandler.sendMessageDelayed(msg, endTime - begainTime > 1500 ? 0 : 1500 - endTime + begainTime);//每项检测至少显示1500毫秒
        }
    }

    /**
     * Resets the screen after the connection is lost: stops every animator and pending message,
     * slides the list out, and shows the exception icon with the status text hidden.
     */
    private void reInitView() {
        if (mHeadAnima != null) {
            mHeadAnima.cancel();
        }
        if (mBottomAnima != null) {
            mBottomAnima.cancel();
        }
        if (mLightAnima != null) {
            mLightAnima.cancel();
        }
        ivScanLight.setVisibility(View.INVISIBLE);
        // Clearing every message stops both the light's up and down loop and any pending row
        // result.
        mHandler.removeCallbacksAndMessages(null);//移除所有消息队列中的消息
        enterAnima(false);
        // enterAnima(false) has just created a new bottom animator, so removing its listeners must
        // come after that call; this keeps the exit slide from finishing the activity, and the
        // screen stays open.
        mBottomAnima.removeAllListeners();
        tvWifiName.setText(R.string.wifi_no_conn);
        ivWifiStatus.setBackgroundResource(R.drawable.scan_exception);
        tvWifiStatus.setVisibility(View.INVISIBLE);
    }

    public void startWifiSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mHasResult) {
            finish();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        } else {
            // stopScan plays the entry slide in reverse, and the end of that slide finishes the
            // activity.
            stopScan();
        }
    }

    /**
     * 停止扫描,入场动画反着执行
     */
    private void stopScan() {
        if (mHeadAnima != null) {
            mHeadAnima.cancel();
        }
        if (mBottomAnima != null) {
            // Animator.cancel() also calls onAnimationEnd, so the listeners are removed first;
            // otherwise a cancelled entry slide would still start the light loop and fill the
            // list.
            mBottomAnima.removeAllListeners();
            mBottomAnima.cancel();
        }
        if (mLightAnima != null) {
            mLightAnima.cancel();
        }
        // Light and message clearing happen after the cancels, so any message posted by a
        // cancelled light animation is removed too.
        mHandler.removeCallbacksAndMessages(null);//移除所有消息队列中的消息
        ivScanLight.setVisibility(View.INVISIBLE);
        enterAnima(false);
    }

    /**
     * flag true slides the header up and the list in from below; false reverses both. For a 400 px
     * header, -400 / 4 - 50 gives a target of -150 px.
     */
    private void enterAnima(final boolean flag) {
        int headerHeight = rlytHeaderWifiScan.getHeight();
        int bottomHeight = lvScanDetail.getHeight();
        if (flag) {
            mHeadAnima = ObjectAnimator.ofFloat(rlytHeaderWifiScan, "TranslationY", 0, -headerHeight / 4 - 50);
            // The list starts shifted down by its own height and slides up to its laid-out
            // position.
            mBottomAnima = ObjectAnimator.ofFloat(lvScanDetail, "TranslationY", bottomHeight, 0f);
        } else {
            mHeadAnima = ObjectAnimator.ofFloat(rlytHeaderWifiScan, "TranslationY", -headerHeight / 4 - 50, 0);
            mBottomAnima = ObjectAnimator.ofFloat(lvScanDetail, "TranslationY", 0f, bottomHeight);
        }

        mHeadAnima.setInterpolator(new LinearInterpolator());
        // Entry slides take 500 ms and exit slides take 400 ms; only the header gets a linear
        // interpolator.
        mHeadAnima.setDuration(flag ? 500 : 400);
        mBottomAnima.setDuration(flag ? 500 : 400);
        // The list is made visible before either direction starts, so its slide is seen.
        lvScanDetail.setVisibility(View.VISIBLE);

        mBottomAnima.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The entry direction starts the light loop and fills the list. The exit direction
                // closes the activity once the list has slid out, except after reInitView, which
                // removes this listener.
                if (flag) {
                    scanLightAnima(true);
                    scanItemEnterAnima();
                } else {
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // When closing with a result, the header stays where it is and only the list slides out
        // before finish.
        if (mHasResult && !flag) {
            mBottomAnima.start();//已有结果时只滑出列表
        } else {
            mHeadAnima.start();
            mBottomAnima.start();
        }
    }

    /**
     * Appends every entry of the wifi_scan string array to mList. Handing the list to the adapter
     * triggers the layout animation whose end starts the checks.
     */
    private void scanItemEnterAnima() {
        String[] stringArray = getResources().getStringArray(R.array.wifi_scan);
        for (int i = 0; i < stringArray.length; i++) {
            mList.add(stringArray[i]);
        }
        mAdapter.setData(mList);
    }

    /**
     * Each field holds only the most recent animator; enterAnima and scanLightAnima replace them
     * on every call, so cancel reaches only the latest one.
     */
    private ObjectAnimator mHeadAnima;
    private ObjectAnimator mBottomAnima;
    private ObjectAnimator mLightAnima;

    /**
     * Moves the light over the shield's measured height in 900 ms, downward when flag is true and
     * back up when false. Each end posts a message that starts the opposite direction, so the
     * sweep loops until it is cancelled and its messages are removed.
     */
    private void scanLightAnima(final boolean flag) {
        if (ivScanLight != null) {
            ivScanLight.setEnabled(flag);
            int destance = ivShield.getMeasuredHeight();
            if (flag) {
                mLightAnima = ObjectAnimator.ofFloat(ivScanLight, "TranslationY", 0f, destance);
            } else {
                mLightAnima = ObjectAnimator.ofFloat(ivScanLight, "TranslationY", destance, 0f);
            }
            mLightAnima.setDuration(900);
            mLightAnima.setInterpolator(new LinearInterpolator());
            mLightAnima.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This also runs when the animator is cancelled, so callers cancel first and
                    // clear messages afterwards to break the loop.
                    mHandler.sendEmptyMessage(flag ? MSG_LIGHT_UP : MSG_LIGHT_DOWN);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mLightAnima.start();
        }
    }

    private static final int MSG_SCAN_ITEM = 5;
    private static final int MSG_LIGHT_UP = 3;
    private static final int MSG_LIGHT_DOWN = 4;

    /**
     * Created with no Looper argument as a field initializer, so it handles messages on the thread
     * that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIGHT_UP:
                    scanLightAnima(false);
                    break;
                case MSG_LIGHT_DOWN:
                    scanLightAnima(true);
                    break;
                case MSG_SCAN_ITEM:
                    View item = (View) mAdapter.getItem(msg.arg1);
                    WifiScanDetailAdapter.ScanViewHolder tag = (WifiScanDetailAdapter.ScanViewHolder) item.getTag();
                    // Unboxes the Boolean set in wifiScanEvent; the row's spinner is swapped for a
                    // pass or exception icon.
                    boolean result = (boolean) msg.obj;
                    tag.pb.setVisibility(View.INVISIBLE);
                    tag.iv.setVisibility(View.VISIBLE);
                    if (result) {
                        tag.iv.setImageResource(R.drawable.scan_normal);
                    } else {
                        tag.iv.setImageResource(R.drawable.scan_exception);
                        if (WIFI_STATUS != WIFI_STATUS_EXCEPTION) {
                            WIFI_STATUS = WIFI_STATUS_EXCEPTION;
                        }
                        // The top status icon switches on the first failure and is never set back
                        // during this scan.
                        ivWifiStatus.setImageResource(R.drawable.scan_exception);
                    }
                    // Until the last row, each result starts the next check; the last one ends the
                    // scan and the light loop.
                    if (msg.arg1 < mAdapter.getCount() - 1) {
                        wifiScanEvent(msg.arg1 + 1);
                    } else {
                        mHasResult = true;
                        // cancel() posts one more light message through its end listener, so the
                        // two removeMessages calls must follow it.
                        mLightAnima.cancel();
                        mHandler.removeMessages(MSG_LIGHT_DOWN);
                        mHandler.removeMessages(MSG_LIGHT_UP);
                        ivScanLight.setVisibility(View.INVISIBLE);
                        if (WIFI_STATUS == WIFI_STATUS_SECURITY) {
                            tvWifiStatus.setText(R.string.wifi_security);
                            // The outcome is also written to a static field on GuardMainActivity,
                            // where other screens can read it.
                            GuardMainActivity.mWifiSecretyStatus = true;
                        } else {
                            tvWifiStatus.setText(R.string.wifi_status_exception);
                            GuardMainActivity.mWifiSecretyStatus = false;
                            showHintDialog(R.string.hint_main, R.string.wifi_status_exception_mag, R.string.change_wifi);
                        }
                        /**
                         * 如果自动扫描开关为关，扫描结束后关闭service
                         */

                        boolean status = SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_WIFI_AUTO_SCAN, false);//获取此规则的开关状态
                        // With auto-scan off, the service started for this scan is stopped; with
                        // it on, it keeps running.
                        if (!status) {
                            stopService(new Intent(getBaseContext(), WifiProtectService.class));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The light is cancelled before clearing messages, because cancelling posts a final light
        // message.
        if (mLightAnima != null) {
            mLightAnima.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        boolean status = SharedPreferencesUitl.getUserDefaultBool(Constants.FLAG_WIFI_AUTO_SCAN, false);//获取此规则的开关状态
        // Stops the service only if it is running and auto-scan is off, which covers leaving the
        // screen before the scan ends.
        if (!status && isServiceRunning(getApplicationContext(), WifiProtectService.class)) {
            stopService(new Intent(getBaseContext(), WifiProtectService.class));
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dip gives
        // 4.5 + 0.5, which is 5 px.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Wifi异常是否跳转至wifi选择界面
     */
    private void showHintDialog(int titleId, int msgId, int btnId) {
        // Shows a one-button dialog whose button opens the system Wi-Fi settings and dismisses it;
        // titleId is not used.
        View view = View.inflate(getBaseContext(), R.layout.dialog_wifi_scan, null);
        final Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvDialogMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        btnCancel.setVisibility(View.INVISIBLE);//屏蔽cancel按钮
        tvDialogMessage.setText(getResources().getString(msgId));
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        // The custom view is set on the window after show(), so it replaces the AlertDialog's own
        // layout; the width is 80% of the display, such as 864 px on a 1080 px screen.
        builder.show();
        builder.getWindow().setGravity(Gravity.CENTER);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        builder.getWindow().setLayout((int) (width * 0.8F), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.getWindow().setContentView(view);
        btnOk.setText(getResources().getString(btnId));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                builder.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
            case R.id.iv_title_setting:
                onBtnSettingClick();
                break;
        }
    }

    private void onBtnSettingClick() {
        Intent intent = new Intent(getBaseContext(), WifiProtectSettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    /**
     * Class.toString() gives "class " followed by the full name, so split[1] is the fully
     * qualified class name compared with each running service's class name.
     */
    public boolean isServiceRunning(Context mContext, Class className) {

        String[] split = className.toString().split(" ");
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(split[1])) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
