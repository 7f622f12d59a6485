/*
 * Runs a junk-file scan, shows its progress, lets the user delete what was found, then plays a
 * chain of result animations and inserts an ad card. Scan callbacks from CacheCleanUtils post
 * messages to mHandler, so scanProcess, scanFinish and changWaveLevel update the views on the main
 * thread. Cleaning starts deletion on a worker thread and, at the same time, starts the counter,
 * wave and item-exit animations. When each step of the result animation ends, it starts the next
 * one, ending with messages 1 and 2 on handler. The ad card is filled by showAd from flags that
 * onMessageEvent sets as ads arrive, with FB preferred over BD, then the home ad, then the
 * default.
 */
package com.brinedor.privacyguard.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.ad.manager.JunkCleanAdManager;
import com.brinedor.privacyguard.ad.view.BDWallAdView;
import com.brinedor.privacyguard.ad.view.FBWallAdView;
import com.brinedor.privacyguard.utils.AdUtils;
import com.brinedor.privacyguard.utils.CacheCleanUtils;
import com.brinedor.privacyguard.utils.FileUtils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.privacyguard.view.countview.CounterView;
import com.brinedor.privacyguard.view.junkclean.ApkScanItem;
import com.brinedor.privacyguard.view.junkclean.BaseCleanJunScanItem;
import com.brinedor.privacyguard.view.junkclean.CacheScanItem;
import com.brinedor.privacyguard.view.junkclean.ResidualScanItem;
import com.brinedor.privacyguard.view.junkclean.ThumbnailScanItem;
import com.brinedor.privacyguard.view.waveview.WaveHelper;
import com.brinedor.privacyguard.view.waveview.WaveView;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkCleanActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {

    /**
     * Toolbar row; gets the clean-background color once the counter reaches zero.
     */
    private RelativeLayout rlytToolbar;
    private RelativeLayout rlytCleanJunkHeader;
    private RelativeLayout rlytCleanJunkSizeHeader;
    private RelativeLayout rlytJunkComp;
    private CounterView tvCleanSize;
    private TextView tvCleanSizeType;

    private TextView tvJunkCleannedSize;

    private ImageView ivTitleBack;
    private ImageView ivJunkCompStar;

    //扫描目录
    private TextView tvScanDir;
    //扫描结果列表
    private LinearLayout llytCleanItem;
    //清理按钮
    private Button btnJunkClean;
    //清理按钮停止
    private Button btnJunkCleanStop;

    /**
     * Recommendation part revealed after cleaning; its height also sets the ad card's top margin.
     */
    private LinearLayout llytReleasePart;

    //手机水波
    private WaveView wv;
    private RelativeLayout rlButton;
    private FBWallAdView fbAdView;
    private BDWallAdView bdAdView;
    private NativeAd nativeAd;
    private DuNativeAd duNativeAd;
    private THomewallView homewallView;
    private View adView;
    /**
     * Network state read once in onCreate; onDestroy only logs the non-network ad outcome when
     * this was true.
     */
    private boolean isNetConnect;
    /**
     * hasGet* flags mark that an ad source has delivered an ad; the matching hasShown* flags mark
     * which one showAd actually put into the card.
     */
    private boolean hasGetFB = false;
    private boolean hasGetBD = false;
    private boolean hasGetHome = false;
    private boolean hasShownHomeAd = false;
    private boolean hasShownBDAd = false;
    private boolean hasShownFBAd = false;
    /**
     * True once showAd has run, so an ad that arrives later can replace what is already in the
     * card.
     */
    private boolean adHasShown = false;

    /**
     * Drives the end of the result sequence: message 1 comes from startRecommendAnima after 1200
     * ms, and message 2 comes from the end of moveToTop.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    moveToTop();
                    break;
                case 2:
                    ivJunkCompStar.setVisibility(View.INVISIBLE);
                    RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    p.addRule(RelativeLayout.BELOW,rlytToolbar.getId());
                    // Places the card below the toolbar: 60 dp plus the recommendation part's
                    // current height, so it sits under that part after both have moved up.
                    p.topMargin = TCommonUtils.dip2px(context,60) + llytReleasePart.getHeight() ;
                    // The card is only attached when it has no parent, so a repeated message 2
                    // cannot add it twice. showAd fills it before it becomes visible.
                    if(adView.getParent()==null){
                        showAd();
                        rlRoot.addView(adView,p);
                    }
                    break;
            }
        };
    };

    /**
     * Scan result rows in display order; initScanData, updateScanData, cleaning and the item
     * animations all walk this list.
     */
    private List<BaseCleanJunScanItem> mScanData;

    /**
     * Throttle flag: scanningFileChange posts one MSG_SCANNING and then ignores further changes
     * until scanProcess clears the flag.
     */
    private boolean mIsHandlerMsg = false;

    private CacheCleanUtils mCacheCleanUtils;

    private Context context;

    /**
     * Sum of the items' clean sizes, taken when the clean button is pressed; it is shown in the
     * completion text.
     */
    private long mCleanSize;
    private WaveHelper mWaveHelper;
    /**
     * Next cache-size threshold, starting at 1 MB, that raises the wave level; it is tripled each
     * time it is passed.
     */
    private long mCurrentCacheSize = 1024l*1024l;
    private DecimalFormat mDf;

    /**
     * The order matters: views must exist before initData builds the items, initScanData adds
     * their root views, and startScan attaches the observer. EventBus registration comes before
     * the ad request, so an ad event posted after the request reaches onMessageEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fabric.with(this, new Crashlytics());
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_junk_clean);
        context = this;
        isNetConnect = TCommUtil.checkNetWorkConnection(this);
        fbAdView = new FBWallAdView(context);
        bdAdView = new BDWallAdView(context);
        initView();
        initData();
        initListener();
        initScanData();
        startScan();
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
           e.printStackTrace();
        }
       JunkCleanAdManager. instance().requestAd(this);

    }

    private void initView(){
        rlytToolbar = (RelativeLayout) findViewById(R.id.rlyt_toolbar);
        rlytCleanJunkHeader = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
        rlytCleanJunkSizeHeader = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_size_header);
        rlytJunkComp = (RelativeLayout) findViewById(R.id.rlyt_junk_comp);
        tvCleanSize = (CounterView) findViewById(R.id.tv_clean_size);
        tvCleanSizeType = (TextView) findViewById(R.id.tv_clean_size_type);

        tvJunkCleannedSize = (TextView) findViewById(R.id.tv_junk_cleanned_size);

        ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        ivJunkCompStar = (ImageView) findViewById(R.id.iv_junk_comp_star);

        tvScanDir = (TextView) findViewById(R.id.tv_scan_dir);
        llytCleanItem = (LinearLayout) findViewById(R.id.llyt_clean_item);
        btnJunkClean = (Button) findViewById(R.id.btn_junk_clean);
        btnJunkCleanStop = (Button) findViewById(R.id.btn_junk_scan_stop);
        llytReleasePart = (LinearLayout) findViewById(R.id.llyt_release_part);


        wv = (WaveView) findViewById(R.id.wv);
        rlButton = (RelativeLayout) findViewById(R.id.rlButton);

        initAdView();
    }

    /**
     * Called on the main thread when an ad source reports back. An FB ad is always loaded and
     * replaces any card already shown that is not FB. A BD ad is loaded only if no FB ad has
     * arrived, and replaces the card only if neither network ad is shown yet. A home event with
     * type 4 only sets the flag, which showAd reads later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        Log.i("aaa", "junk eventbus receiveName:" + event.receiveName);
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("JunkViewAd_FB") && event.type == 0) {
            hasGetFB = true;
            if (fbAdView != null) {
                nativeAd = JunkCleanAdManager.instance().getNativeAd();
                fbAdView.loadViewWithAd(nativeAd);
                if(adHasShown && !hasShownFBAd){
                    showAd();
                }
            }
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("JunkViewAd_BD") && event.type == 0) {
            hasGetBD = true;
            if (bdAdView != null && !hasGetFB) {
                duNativeAd = JunkCleanAdManager.instance().getDuNativeAd();
                bdAdView.loadViewWithAd(duNativeAd);
                if(adHasShown && !hasShownFBAd && !hasShownBDAd){
                    showAd();
                }
            }
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("JunkViewAd_Home") && event.type == 4) {
            hasGetHome = true;
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("JunkViewAd_Home")) {
        }
    }

    /**
     * Rebuilds the card from scratch each time. With no network ad, the card gets a fixed 300x210
     * dp size and shows the home ad if one arrived, otherwise the default. With a network ad, the
     * card is full width with content height and shows FB in preference to BD. The logged type
     * tells an FB ad that replaced a BD one apart from a direct FB display.
     */
    private void showAd(){

        adHasShown = true;
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) homewallView.getLayoutParams();
        homewallView.removeAllViews();
        homewallView.clearAllData();

        if (!hasGetFB && !hasGetBD) {
            p.height = TCommonUtils.dip2px(context,210);
            p.width = TCommonUtils.dip2px(context,300);
            homewallView.setLayoutParams(p);
            if (hasGetHome) {
                hasShownHomeAd = true;
                homewallView.onAdInReterund(true);
            } else {
                homewallView.showDefaultAd();
            }
        } else {
            p.width = LinearLayout.LayoutParams.MATCH_PARENT;
            p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            homewallView.setLayoutParams(p);
            if (hasGetFB) {
                hasShownFBAd = true;
                homewallView.addNativeAdView(fbAdView);
                fbAdView.registerViewForInteraction(nativeAd);
                try {
                    HashMap<String, String> map = new HashMap<>();
                    if(hasShownBDAd) {
                        map.put("type", "Facebook_replaceBD");
                    } else {
                        map.put("type", "Facebook");
                    }
                    FabricManage.logEventWithMap("Junk_Clean_文件清理展示广告",map);
                }catch (Throwable t){
                }
            } else if (hasGetBD) {
                hasShownBDAd = true;
                homewallView.addNativeAdView(bdAdView);
                bdAdView.registerViewForInteraction(duNativeAd);
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "Baidu");
                    FabricManage.logEventWithMap("Junk_Clean_文件清理展示广告",map);
                }catch (Throwable t){
                }
            }
        }
    }

    /**
     * Each row is built on the same CacheCleanUtils, so their sizes come from one scan. The order
     * of the add calls is the order shown on screen.
     */
    private void initData(){
        mCacheCleanUtils = new CacheCleanUtils(this);

        //初始化扫描数据
        mScanData = new ArrayList<>();
        mScanData.add(new CacheScanItem(getBaseContext(),mCacheCleanUtils));
        mScanData.add(new ThumbnailScanItem(getBaseContext(),mCacheCleanUtils));
        mScanData.add(new ResidualScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ApkScanItem(getBaseContext(), mCacheCleanUtils));

        mDf = new DecimalFormat();
        mDf.applyPattern("0.00");

        recommendlist = new String[]{getResources().getString(R.string.recomm_appname_pip)};
    }

    private void initListener(){
        btnJunkClean.setOnClickListener(this);
        btnJunkCleanStop.setOnClickListener(this);
        ivTitleBack.setOnClickListener(this);
    }

    /**
     * Must run after initData; each row's root view is added to the list container in mScanData
     * order.
     */
    private void initScanData(){
        for (int i = 0; i < mScanData.size(); i++) {
            llytCleanItem.addView(mScanData.get(i).mRootView);
        }
    }
    private void updateScanData(){
        for (int i = 0;i<mScanData.size();i++){
            mScanData.get(i).update();
        }
    }

    /**
     * Counts how many times val can be divided by 3 while the quotient stays above 1, plus one.
     * Examples: 1 and 3 give 1, 6 gives 2 (6 to 2), 9 gives 2, and 27 gives 3 (27 to 9 to 3).
     */
    private int getMultiple(long val){
        int i = 0;
        while (val/3 > 1){
            val /= 3;
            i++;
        }
        return i+1;
    }

    //开始扫描
    private void startScan(){
        mCacheCleanUtils.getAllRubbishFile();
        mWaveHelper = new WaveHelper(wv);
        mCacheCleanUtils.setCacheChangeObservor(new CacheCleanUtils.CacheChangeObservor() {
            @Override
            public void cacheChange() {
                // The wave is only moved when no previous wave animation is running. The flag is
                // cleared first and set again if no threshold was crossed. Only one threshold step
                // happens per callback.
                if (!mIsHandlerMsg){
                    if(mWaveHelper.mIsAnimaFinish){
                        mWaveHelper.setAnimaStstus(false);
                        long cacheSize = mCacheCleanUtils.getCurrentCacheSize();
                        Message msg = Message.obtain(mHandler,MSG_CHANGE_WAVE_LEVEL);
                        if(cacheSize > mCurrentCacheSize){
                            // Wave percent is 10 times getMultiple of the threshold in MB, capped
                            // at 70. Trace: 1 MB gives 10%, 3 MB gives 10%, 9 MB gives 20%, 27 MB
                            // gives 30%.
                            int val = getMultiple(mCurrentCacheSize/1024/1024);
                            if (val > 7){
                                val = 7;
                            }
                            msg.arg1 = 10 * val;
                            mCurrentCacheSize = mCurrentCacheSize * 3;
                            msg.sendToTarget();
                        }else {
                            mWaveHelper.setAnimaStstus(true);
                        }
                    }
                    // A progress refresh is posted on every cache change, whether or not the wave
                    // moved.
                    Message msg = Message.obtain(mHandler,MSG_SCANNING);
                    msg.sendToTarget();
                }
            }

            @Override
            public void scanningFileChange() {
                if (!mIsHandlerMsg){
                    mIsHandlerMsg = true;
                    Message msg = Message.obtain(mHandler,MSG_SCANNING);
                    msg.sendToTarget();
                }
            }

            @Override
            public void scanFinish() {
                // Drops any queued progress or wave messages so that the finish message is handled
                // last.
                mHandler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain(mHandler,MSG_SCAN_FINISH);
                msg.sendToTarget();
            }
        });
    }

    /**
     * Closes the screen and stops the scan, then applies a fade-out exit transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        mCacheCleanUtils.stopScan();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_junk_clean:
                onBtnCleanClicked();
                break;
            case R.id.btn_junk_scan_stop:
                onBtnStopClicked();
                break;
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Stops the scan and runs the finish UI directly, because a stopped scan may not deliver
     * scanFinish through the observer.
     */
    private void onBtnStopClicked(){
        BrinedorAnalysis.bottomButtonClicked("文件清理_扫描停止");
        mCacheCleanUtils.stopScan();
        scanFinish();
    }
    //一键清理
    private void onBtnCleanClicked(){
        BrinedorAnalysis.bottomButtonClicked("文件清理");

        btnJunkClean.setEnabled(false);
        btnJunkClean.setBackgroundResource(R.drawable.release_complete_bg);
        for (BaseCleanJunScanItem junScanItem : mScanData) {
            if (junScanItem.exlyt.isOpened()){
                junScanItem.exlyt.hide();
                junScanItem.ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
            }
        }

        for (BaseCleanJunScanItem junScanItem : mScanData) {
            mCleanSize += junScanItem.getCleanJunkSize();
        }
        // Deletion runs on a separate thread while the animations run on the main thread. The
        // animations do not wait for deletion to finish.
        new Thread(){
            @Override
            public void run() {
                super.run();
                long start = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog","开始删除文件");
                for (BaseCleanJunScanItem junScanItem : mScanData) {
                    junScanItem.cleanJunk();
                }
                long end = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog","删除文件耗时"+(end - start));
            }
        }.start();
        startCleanAnima();
    }

    /**
     * 开始清理动画
     */
    private void startCleanAnima(){
        //总清理量的动画
        startScoreAnima();
        declineWaveLevel();
        //清理项退出动画
        startCleanItemAnima();
    }

    /**
     * 总清理量动画
     */
    private void startScoreAnima(){
        // The counter counts down from the formatted total to zero, in steps of one twenty-seventh
        // rounded to two decimals, every 50 ms. For example, 5.40 goes down in 0.20 steps, about
        // 27 ticks or 1.35 s. When it finishes, the header recolors and startHeaderAnima runs.
        long size = mCacheCleanUtils.getCurrentCacheSize();
        tvCleanSize.setAutoStart(false);
        tvCleanSize.setOnTextFinishChange(new CounterView.OnTextFinishChange() {
            @Override
            public void finishChange() {
                new ColorDrawable(JunkCleanActivity.this.getResources().getColor(R.color.junk_clean_bg));
                rlytToolbar.setBackgroundColor(JunkCleanActivity.this.getResources().getColor(R.color.junk_clean_bg));
                rlytCleanJunkHeader.setBackgroundColor(JunkCleanActivity.this.getResources().getColor(R.color.junk_clean_bg));
                startHeaderAnima();
            }
        });
        float stratValue = FileUtils.formatFileLength(size);
        tvCleanSize.setStartValue(stratValue);
        tvCleanSize.setEndValue(0f);
        float deviation = stratValue / 27f;
        BigDecimal b   =   new   BigDecimal(deviation);
        float deviation1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue();
        tvCleanSize.setIncrement(-deviation1);
        tvCleanSize.setTimeInterval(50);
        tvCleanSize.start();
    }

    /**
     * 垃圾size header动画
     */
    private void startHeaderAnima(){
        // Shrinks the size header horizontally over 300 ms. At the end, the completion panel
        // scales and fades in with the cleaned-size text, and the recommendation part starts
        // sliding in.
        final ObjectAnimator rlytScaleX = ObjectAnimator.ofFloat(rlytCleanJunkSizeHeader, "scaleX", 1.0f, 0f);
        rlytScaleX.setDuration(300);
        rlytScaleX.start();
        rlytScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startRecommendAnima();
                rlytJunkComp.setVisibility(View.VISIBLE);

                String formatFileSize = FileUtils.formatFileSize(mCleanSize);

                String strJunkCleannedSize = String.format(getApplicationContext().getResources().getString(R.string.junk_clean_comp), formatFileSize);
                tvJunkCleannedSize.setText(strJunkCleannedSize);
                ObjectAnimator rlytMainScaleX = ObjectAnimator.ofFloat(rlytJunkComp, "scaleX", 0f,1f);
                ObjectAnimator rlytStarAlpha = ObjectAnimator.ofFloat(rlytJunkComp, "alpha", 0f,1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.play(rlytMainScaleX).with(rlytStarAlpha);
                animatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 推荐位动画
     */
    private void startRecommendAnima(){
        // The part is made visible before its height is read. It slides up from its own height
        // plus 100 px below, over 500 ms. At the end, the button row is hidden and message 1 is
        // posted after 1200 ms to start moveToTop.
        llytReleasePart.setVisibility(View.VISIBLE);
        int height = llytReleasePart.getHeight();
        final ObjectAnimator llytReleasePartTransY = ObjectAnimator.ofFloat(llytReleasePart, "translationY", height + 100f, 0f);
        llytReleasePartTransY.setDuration(500);
        llytReleasePartTransY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rlButton.setVisibility(View.GONE);
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessageDelayed(msg,1200);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        llytReleasePartTransY.start();
    }

    /**
     * 清理项动画
     */
    private void startCleanItemAnima(){
        // Iterates from the last child down. Each row's delay is based on its index, not on the
        // loop order.
        for (int i = llytCleanItem.getChildCount()-1; i >= 0; i--) {
          View child = llytCleanItem.getChildAt(i);
            startItemAnima(child,i);
        }
    }

    /**
     * 清理按钮退出动画
     */
    private void startBtnExitAnima(){
        // Slides the clean button down by twice its height over 300 ms.
        int height = btnJunkClean.getHeight();
        ObjectAnimator fltGuideScanTransY = ObjectAnimator.ofFloat(btnJunkClean, "translationY", 0f, height *2);
        fltGuideScanTransY.setDuration(300);
        fltGuideScanTransY.start();
    }

    /**
     * item退出动画
     * @param child
     * @param postion
     */
    private void startItemAnima(View child,int postion){
        //水平位移
        int width = child.getWidth();
        ObjectAnimator rlytCleanJunkTransX = ObjectAnimator.ofFloat(child, "translationX", 0f, -width);
        rlytCleanJunkTransX.setDuration(500);

        // Delay is (child count minus index) times 250 ms. With four rows, index 3 leaves at 250
        // ms, index 2 at 500, index 1 at 750 and index 0 at 1000, so the bottom row goes first.
        rlytCleanJunkTransX.setStartDelay((llytCleanItem.getChildCount() - postion) * 250);
        rlytCleanJunkTransX.start();

    }
    /**
     * Message codes for mHandler; they are separate from the plain 1 and 2 used on handler.
     */
    private static final int MSG_SCANNING = 0;
    private static final int MSG_SCAN_FINISH = 1;
    private static final int MSG_CHANGE_WAVE_LEVEL = 2;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SCANNING:
                    scanProcess();
                    break;
                case MSG_SCAN_FINISH:
                    scanFinish();
                    break;
                case MSG_CHANGE_WAVE_LEVEL:
                    changWaveLevel(msg);
                    break;
            }
        }
    };

    //扫描过程
    private void scanProcess(){

        // Shows the current path, refreshes every row and the total, and clears the throttle so
        // the next file change can post again.
        String scanningFile = mCacheCleanUtils.getScanningFile();
        tvScanDir.setText(getResources().getString(R.string.scanning_file) + scanningFile);
        updateScanData();
        mIsHandlerMsg = false;
        updateScannedSize();
    }

    //扫描完成
    private void scanFinish(){

        // Hides the stop button and shows the completion text. Each row gets a final update and
        // its own finish call. The clean button is hidden when the scan found zero bytes, and
        // shown otherwise.
        btnJunkCleanStop.setVisibility(View.GONE);
        tvScanDir.setText(R.string.junk_scan_comp);
        updateScanData();
        for (BaseCleanJunScanItem junScanItem : mScanData) {
            junScanItem.scanFinish();
        }

        updateScannedSize();
        if (mCacheCleanUtils.getCurrentCacheSize() == 0){
            btnJunkClean.setVisibility(View.GONE);
        }else {
            btnJunkClean.setVisibility(View.VISIBLE);
            btnJunkClean.setBackgroundResource(R.drawable.btn_comp_selecter);
        }
    }

    //改变水波等级
    private void changWaveLevel(Message msg){
        // The wave animates from its last target level to arg1 percent over 1000 ms. For example,
        // arg1 20 gives a target ratio of 0.2.
        float endWaterLevelRatio = mWaveHelper.getEndWaterLevelRatio();
        mWaveHelper.setStartWaterLevelRatio(endWaterLevelRatio);
        mWaveHelper.setEndWaterLevelRatio(msg.arg1 * 0.01f);
        mWaveHelper.setDuration(1000);
        mWaveHelper.startAnimation();
    }
    private void declineWaveLevel(){
        // Drains the wave from its current target level to zero over 1250 ms, then hides the wave
        // when the animation ends.
        float endWaterLevelRatio = mWaveHelper.getEndWaterLevelRatio();
        mWaveHelper.setStartWaterLevelRatio(endWaterLevelRatio);
        mWaveHelper.setEndWaterLevelRatio(0);
        mWaveHelper.setDuration(1250);
        mWaveHelper.setWaveAnimaListener(new WaveHelper.WaveAnimaListener() {
            @Override
            public void startAnima() {

            }

            @Override
            public void endAnima() {
                  wv.setShowWave(false);
            }
        });
        mWaveHelper.startAnimation();
    }
    /**
     * 更新本次清理的size
     */
    private void updateScannedSize(){
        // Splits one formatted size into two views. For a string such as "12.34MB", digits and
        // dots are removed to give the unit "MB", and letters are removed to give the number
        // "12.34".
        long cacheSize = mCacheCleanUtils.getCurrentCacheSize();
        String formatFileSize = FileUtils.formatFileSize(cacheSize);
        String replaceAll = formatFileSize.replaceAll("[0-9]", "");
        String finalSize = replaceAll.replaceAll("\\.","");
        tvCleanSizeType.setText(finalSize);

        String strSize = formatFileSize.replaceAll("[a-zA-Z]","");

        tvCleanSize.setText(strSize);
    }



    /**
     * 渐变view背景图
     * @param view
     * @param newDrawable
     */
    private void changeBackground(View view, Drawable newDrawable) {
        // Cross-fades from the current background to the new one over 500 ms. A view without a
        // background is left unchanged.
        Drawable oldBackground = view.getBackground();
        if (oldBackground != null) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {oldBackground, newDrawable});
            view.setBackgroundDrawable(td);
            td.startTransition(500);
        }
    }

    /**
     *view 向上移动
     */
    private LayoutAnimationController getListInFromBottomAnim() {

        // Each child fades in and slides up from the parent's bottom over 500 ms. The 0.5 delay
        // starts each child 250 ms after the previous one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        return new LayoutAnimationController(set, 0.5f);
    }

    /**
     * 顶部向上移动
     */
    private void moveToTop(){
        // The header and the recommendation part move up together by the header height minus 70
        // dp, over 800 ms. When the part finishes moving, message 2 is sent to insert the ad card.
        int height = rlytCleanJunkHeader.getHeight() - TCommonUtils.dip2px(context,70);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(rlytCleanJunkHeader, "translationY", 0, -height).setDuration(800);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(llytReleasePart, "translationY", 0, -height).setDuration(800);
        anim3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Message msg = Message.obtain();
                msg.what = 2;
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
    private void initAdView(){
        // The card is inflated without a parent. Handler message 2 attaches it later under the
        // root layout, and showAd fills it.
        adView = View.inflate(context, R.layout.view_clean_ad,null);
        homewallView = (THomewallView) adView.findViewById(R.id.thome_wall_view);
        homewallView.setAdPosition(1);
        AdUtils.initRecommAdInResult(this, adView);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and stops the scan. Both handlers are cleared so delayed
        // animation or scan messages do not touch views after the screen is destroyed.
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mCacheCleanUtils != null){
            mCacheCleanUtils.stopScan();
        }
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        if(homewallView != null){
            homewallView.recycle();
        }
        // Logged only when the ad space was shown and network ads could have loaded but none was
        // shown. It records whether the server home ad or the local default filled the space.
        if(isNetConnect && adHasShown && !hasShownFBAd && !hasShownBDAd){
            try {
                HashMap<String, String> map = new HashMap<>();
                if (hasShownHomeAd) {
                    map.put("type", "Server");
                } else {
                    map.put("type", "Local");
                }
                FabricManage.logEventWithMap("Junk_Clean_文件清理展示广告",map);
            }catch (Throwable t){
            }
        }
        super.onDestroy();
        
    }
    private String[] recommendlist ;
}
