/*
 * Runs a full-screen charging screen that shows above the keyguard, with a clock, the battery
 * level, a four-step charge progress display and an ad area. onCreate registers with EventBus,
 * stores the entry time, sets the window type and flags, inflates and binds the views, and
 * registers a BatteryReceiver. Battery broadcasts choose the charge stage: fast up to 80%,
 * continuous below 100%, then a ten-minute trickle timer run by mHandler, or complete when the
 * battery reports full. Ads appear when a matching click event arrives through EventBus, at most
 * once per resume. onDestroy undoes the receiver, handler and bus registrations made during the
 * activity's life.
 */
package com.brinedor.battery.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.model.MessageEventBus;
import com.brinedor.battery.view.BatterySettingView;
import com.brinedor.battery.view.ChargeBDWallAdView;
import com.brinedor.privacyguard.ad.view.FBWallAdView;
import com.brinedor.battery.view.CustomClock;
import com.brinedor.locker.Utils.FabricManage;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.privacyguard.ad.manager.ChargeAdManager;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenActivity extends FullscreenActivity implements BatterySettingView.BatterySettingLisener{

    private static final String TAG = "LockScreenActivity";
    private BatteryReceiver mBatteryReceiver;
    private TextView mLevelView;
    private CustomClock mCustomClock;
    private ImageView mUnlockIv;
    /**
     * Holds the progress bars for the charging stages.
     */
    private LinearLayout mProgessLayout;//进度布局
    /**
     * Holds the text notices.
     */
    private LinearLayout mNoticeLayout;//文字布局

    /**
     * The three mCharge* bars are stage indicators; parseBatteryIntent hides all of them and then
     * shows only the current one.
     */
    private ProgressBar mChargeSpeedView;//正在快速充电
    private ProgressBar mChargeContinuView;//正在持续充电
    private ProgressBar mChargeTrickleView;//正在涓流充电

    /**
     * The three mProgress* bars hold how far each stage has got, from 0 to 100.
     */
    private ProgressBar mProgressSpeedView;//快速充电进度
    private ProgressBar mProgressContinuView;//持续充电进度
    private ProgressBar mProgressTrickleView;//涓流充电进度
    private FrameLayout adViewContainer;

    private TextView txtStep1;
    private TextView txtStep2;
    private TextView txtStep3;
    private ImageView imgStep4;
    private AlphaAnimation alphaAnimation;
    /**
     * Reset in every onResume; the first matching ad event after that sets it and fills the
     * container, and later events are ignored until the next resume.
     */
    private boolean hasAdShow = false;

    /**
     * The setting is stored under "showLockScreen" through BatteryPreferencesUtil; the method is
     * static so it can be called without an activity instance.
     */
    public static void setLockScreenShow(Context context, boolean enable){
        BatteryPreferencesUtil.setSettingEnable(context, "showLockScreen", enable);
    }
    public static  boolean isLockScreenShow(Context context){
        return BatteryPreferencesUtil.isSettingEnable(context, "showLockScreen");
    }

    /**
     * Makes sure the trickle timer is started only once per activity instance; nothing resets it.
     */
    private boolean startTrickle = false;

    private BatterySettingView settingView;
    private FBWallAdView wallAdView;
    private ChargeBDWallAdView wallBaiduAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration errors are swallowed so the screen still opens; onDestroy unregisters in
        // the same guarded way.
        try {
            EventBus.getDefault().register(this);
        }catch (Throwable e){}
        // Stores the current time under "EnterTime" and measures the gap since the previous entry;
        // on the first entry preTime is 0, so the gap equals the whole current epoch time.
        long preTime = BatteryPreferencesUtil.getUserDefaultLong("EnterTime", 0, this);
        long curTime = new Date().getTime();
        BatteryPreferencesUtil.setUserDefaultLong("EnterTime", curTime, this);
        long spanTime = curTime - preTime;


        // The window type and keyguard flags are applied before the content is set, when the
        // window is first prepared.
        setUpWindowType();
        setContentView(R.layout.activity_lock_screen);
        initView();
        mTimeCalculator = SaverPowerCalculator.getInstance(getApplicationContext());
        // This comes after initView because the receiver writes to the bound views.
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state reaches onReceive as soon
        // as the receiver is registered.
        initReceiver();

        Log.i(TAG,"onCreate" + this);
        try {
            Fabric.with(this, new Crashlytics());
            FabricManage.logEvent("CreateChargeActivity");
            FlurryAgent.logEvent("CreateChargeActivity");
        }catch (Throwable e){}
    }

    private void initReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mBatteryReceiver = new BatteryReceiver();
        registerReceiver(mBatteryReceiver, mIntentFilter);
    }

    private void initView() {
        mCustomClock = (CustomClock) findViewById(R.id.custom_clock);
        RelativeLayout mLayoutBg = (RelativeLayout) findViewById(R.id.layout_bg);

        mLevelView = (TextView) findViewById(R.id.tv_level);
        mUnlockIv = (ImageView) findViewById(R.id.iv_unlock);

        mProgessLayout = (LinearLayout) findViewById(R.id.ll_progress);
        mNoticeLayout = (LinearLayout) findViewById(R.id.ll_notice);

        mChargeSpeedView = (ProgressBar) findViewById(R.id.pb_charge_speed);
        mChargeContinuView = (ProgressBar) findViewById(R.id.pb_charge_continuous);
        mChargeTrickleView = (ProgressBar) findViewById(R.id.pb_charge_trickle);

        mProgressSpeedView = (ProgressBar) findViewById(R.id.pb_progress_speed);
        mProgressContinuView = (ProgressBar) findViewById(R.id.pb_progress_continuous);
        mProgressTrickleView = (ProgressBar) findViewById(R.id.pb_progress_trickle);

        txtStep1 = (TextView)findViewById(R.id.txt_step1);
        txtStep2 = (TextView)findViewById(R.id.txt_step2);
        txtStep3 = (TextView)findViewById(R.id.txt_step3);
        imgStep4 = (ImageView)findViewById(R.id.iv_charge_finish);


        // The unlock icon pulses between 80% and 20% opacity, reversing every 1500 ms without end.
        // onResume starts it and onStop clears it.
        alphaAnimation = new AlphaAnimation((float)0.8, (float)0.2);
        alphaAnimation.setDuration(1500);//设置动画持续时间
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        adViewContainer = (FrameLayout)findViewById(R.id.adViewContainer);
        FrameLayout btnSetting = (FrameLayout)findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is made visible before it animates because makeTransXAnimation returns
                // early for views that are not VISIBLE. It then slides in from the right edge,
                // from screen width to 0, over 300 ms.
                if (settingView != null){
                    settingView.setVisibility(View.VISIBLE);
                    makeTransXAnimation(settingView, getScreenWidth(LockScreenActivity.this), 0, 300, true);
                }
            }
        });

        settingView = (BatterySettingView)findViewById(R.id.battersettingview);
        settingView.setLisener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Each resume restarts the clock and the pulse, resets hasAdShow and asks for a new charge
        // ad. The ad appears later, when its click event arrives in onMessageEvent.
        mCustomClock.start();
        mUnlockIv.startAnimation(alphaAnimation);
        Log.i(TAG,"onResume" + this);
        hasAdShow = false;
        ChargeAdManager.instance().requestChargeAd(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCustomClock.stop();
        Log.i(TAG,"onStop" + this);
        mUnlockIv.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
        }
        // Drops pending trickle messages, so the timer stops updating views once the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        try {
            EventBus.getDefault().unregister(this);
        }catch (Throwable e){}
    }

    public void setUpWindowType() {
        Window window = getWindow();
        // TYPE_KEYGUARD_DIALOG together with FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD lets
        // the screen appear over the lock screen; FLAG_FULLSCREEN hides the status bar.
        window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    @Override
    public void onBackClick() {
        if (settingView != null){
            makeTransXAnimation(settingView, 0, getScreenWidth(this), 300, false);
        }
    }

    /**
     * 自定义View左移动画
     * @param view 动画执行View
     * @param fromX 动画起始x坐标
     * @param toX 动画结束x坐标
     * @param animation 动画时长(MS)
     * @param showWhenDone true 动画执行完成显示,false 隐藏
     */
    private void makeTransXAnimation(final View view, int fromX ,int toX,long animation,final  boolean showWhenDone) {
        // Views that are not VISIBLE are skipped. TranslateAnimation only moves where the view is
        // drawn, so its final visibility is set in onAnimationEnd: VISIBLE when showWhenDone,
        // otherwise INVISIBLE. Any exception during setup is swallowed.
        try{
            if (view==null||view.getVisibility()!=View.VISIBLE){
                return;
            }
            Animation ani = new TranslateAnimation(fromX, toX, 0, 0);
            ani.setDuration(animation);
            ani.setInterpolator(new DecelerateInterpolator());
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (showWhenDone && view != null) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }


                }
            });
            view.startAnimation(ani);
        }catch (Exception e){
        }
    }
    /**
     * Reached from the ACTION_CLOSE_SYSTEM_DIALOGS broadcast, so dismissing system dialogs, for
     * example by pressing Home, closes this screen.
     */
    private void homeClick(){
        try {
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void finish() {
        // Passing 0 for both animations makes the activity close without a transition.
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Returns the default display width in pixels, used as the off-screen x position for the
     * settings slide.
     */
    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
    /**
     * mLevel keeps the last level shown and starts at 0. adLoaded makes switchChargeView run once
     * per change of charging state: the first non-charging broadcast sets it and calls
     * switchChargeView(false), and the next charging broadcast clears it and calls
     * switchChargeView(true).
     */
    class BatteryReceiver extends BroadcastReceiver {
        private int mLevel;
        private boolean adLoaded;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
                // 获取ACTION_ACTION_BATTERY_CHANGED广播中的电源状态值
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // 当前是否正在充电
                final boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                // 电池正在充电
                if (isCharging) {
                    parseBatteryIntent(intent);
                    if (adLoaded){
                        switchChargeView(true);
                        adLoaded = false;
                    }
                } else {// 电池没有在充电
                    if (!adLoaded){
                        adLoaded  = true;
                        switchChargeView(false);
                    }
                }
            }else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                homeClick();
            }
        }

        private void switchChargeView(boolean showCharge) {
        }

        public void parseBatteryIntent(Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // The display is refreshed only when the level changes, or at 100 or more. At 100
            // every broadcast is handled, so a status change to FULL at the same level still
            // updates the steps.
            if (level>=100||mLevel != level ){//电量变化时刷新布局
                mLevel = level;
                mLevelView.setText(level + "");

                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

				//重置3个项目
                mChargeSpeedView.setVisibility(View.GONE);
                mChargeContinuView.setVisibility(View.GONE);
                mChargeTrickleView.setVisibility(View.GONE);
                // Fast stage, up to 80%: the level is scaled to the bar's 0 to 100 range, so 40
                // gives 50 and 80 gives 100. Only step 1 is marked.
                if(level <= 80) {
                    //快速充电
					try {
						mChargeSpeedView.setVisibility(View.VISIBLE);
						mProgressSpeedView.setProgress(level * 100 / 80);
                        txtStep1.setBackgroundResource(R.drawable.charging_step1_yes);
                        txtStep2.setBackgroundResource(R.drawable.charging_step2_no);
                        txtStep3.setBackgroundResource(R.drawable.charging_step3_no);
                        imgStep4.setBackgroundResource(R.drawable.charging_step4_no);
					}catch (Throwable e){}
                }else if(level < 100 && status != BatteryManager.BATTERY_STATUS_FULL) {
                    //持续充电
					try {
						// Continuous stage, 81 to 99 and not full: each level point above 80 adds
						// 5, so 90 gives 50 and 99 gives 95. The fast bar is filled and steps 1
						// and 2 are marked.
						mChargeContinuView.setVisibility(View.VISIBLE);
						mProgressSpeedView.setProgress(100);
						mProgressContinuView.setProgress((level - 80) * 5);
                        txtStep1.setBackgroundResource(R.drawable.charging_step1_yes);
                        txtStep2.setBackgroundResource(R.drawable.charging_step2_yes);
                        txtStep3.setBackgroundResource(R.drawable.charging_step3_no);
                        imgStep4.setBackgroundResource(R.drawable.charging_step4_no);
					}catch (Throwable e){}
                }else {
                    // Level 100, or a FULL status: FULL fills every bar, stops the trickle timer
                    // and marks all four steps. Level 100 while the status is still charging goes
                    // to the trickle branch.
                    if (status == BatteryManager.BATTERY_STATUS_FULL){
						try {
                            mProgressTrickleView.setProgress(100);
                            mProgressSpeedView.setProgress(100);
                            mProgressContinuView.setProgress(100);
                            mHandler.removeCallbacksAndMessages(null);
                            txtStep1.setBackgroundResource(R.drawable.charging_step1_yes);
                            txtStep2.setBackgroundResource(R.drawable.charging_step2_yes);
                            txtStep3.setBackgroundResource(R.drawable.charging_step3_yes);
                            imgStep4.setBackgroundResource(R.drawable.charging_step4_yes);
						}catch (Throwable e){}
                    }else {
                        //涓流充电
						try {
							mChargeTrickleView.setVisibility(View.VISIBLE);
							mProgressSpeedView.setProgress(100);
							mProgressContinuView.setProgress(100);
							// The first trickle broadcast starts the timer right away; later ones
							// only refresh the bars and steps.
							if(!startTrickle) {
								startTrickle = true;
								mHandler.sendEmptyMessage(MESSAGE_TRICKLE);
							}

                            txtStep1.setBackgroundResource(R.drawable.charging_step1_yes);
                            txtStep2.setBackgroundResource(R.drawable.charging_step2_yes);
                            txtStep3.setBackgroundResource(R.drawable.charging_step3_yes);
                            imgStep4.setBackgroundResource(R.drawable.charging_step4_no);
						} catch (Throwable e) {}
					}
                }
            }
        }
    }
    /**
     * mHandler handles only MESSAGE_TRICKLE; trickleMin counts the minutes left in the trickle
     * stage.
     */
    private final int MESSAGE_TRICKLE = 1;
    private int trickleMin = 10;
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TRICKLE:
                    // Each message sets progress to (10 - trickleMin) * 10 and, while minutes
                    // remain, sends the next one in 60000 ms and counts down. The first message
                    // shows 0, the one a minute later 10, and the tenth minute 100, after which no
                    // further message is sent.
                    mProgressTrickleView.setProgress((10 - trickleMin) * 10);
                    if(trickleMin > 0) {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TRICKLE,60000);
                        trickleMin--;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SaverPowerCalculator mTimeCalculator;


    /**
     * Runs on the main thread. Each ad branch needs a click-type event whose receiveName matches
     * its name, ignoring case. hasAdShow is set before the work, so even a failed attempt blocks
     * further ads until the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onMessageEvent(MessageEventBus event){
        if (!TextUtils.isEmpty(event.receiveName)&&event.receiveName.equalsIgnoreCase("ChargeViewAd_BDU")&&(event.type == event.EventClick)){
            if (!hasAdShow){
                try {
                    hasAdShow = true;
                    // The container is emptied first, so only the newly built ad view is shown.
                    adViewContainer.removeAllViews();

                    if (wallBaiduAdView != null) {
                        wallBaiduAdView = null;
                    }
                    wallBaiduAdView = new ChargeBDWallAdView(this);
                    wallBaiduAdView.loadViewWithBaiDuAd(ChargeAdManager.instance().getDuNativeAd());

                    adViewContainer.addView(wallBaiduAdView);
                    // The ad's previous view registration is cleared before the container is
                    // registered, so clicks are tracked only on the current container.
                    ChargeAdManager.instance().getDuNativeAd().unregisterView();
                    ChargeAdManager.instance().getDuNativeAd().registerViewForInteraction(adViewContainer);
                }catch (Throwable e){}
            }
        }else if(!TextUtils.isEmpty(event.receiveName)&&event.receiveName.equalsIgnoreCase("ChargeViewAd_FB")&&(event.type == event.EventClick)){
            if (!hasAdShow) {
                try {
                    hasAdShow = true;
                    adViewContainer.removeAllViews();

                    if (wallAdView != null) {
                        wallAdView = null;
                    }
                    wallAdView = new FBWallAdView(this);
                    wallAdView.loadViewWithAd(ChargeAdManager.instance().getNativeAd());

                    adViewContainer.addView(wallAdView);
                    // As in the other branch, the ad is unregistered first and then bound to the
                    // refreshed container.
                    ChargeAdManager.instance().getNativeAd().unregisterView();
                    ChargeAdManager.instance().getNativeAd().registerViewForInteraction(adViewContainer);
                }catch (Throwable e){}
            }
        }
    }
}
