/*
 * Shows a list of pattern lock themes, with the themes already held by AppLockThemeManager first
 * and online themes placed in front of them once they load. The online themes come from a cached
 * JSON response or, failing that, an HTTP request. Each new view drops the old receivers and
 * registers a theme receiver on the activity. It then resets the adapter and the backing list, and
 * builds the list before it requests online data, because parsing writes into the adapter. When
 * offline it expands a header prompt and listens for connectivity, and the first reconnect
 * triggers one more request. A theme receiver keeps the list and the manager's shared array in
 * step after a theme is used or downloaded.
 */
package com.brinedor.applock.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.applock.parseUtils.TParsePatternThemeInfoUtils;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.ACache;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.views.CustomStyleDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppLockPatternThemeFramgent extends Fragment{

    private final String TAG = "AppLockPatternThemeFramgent";
    private  ViewGroup containView;
    private ListView themeListView;
    private AppLockPatternThemeAdapter themeListAdapter;
    /**
     * Backing list shared by reference with the adapter. It is cleared in place rather than
     * replaced, so the adapter built in loadLocalTheme and every setItemInfos call see the same
     * object.
     */
    private ArrayList<AppLockPatternThemeInfo> arrayThemeInfos = new ArrayList<>();

    /**
     * Zero-height list header that is stretched to 56dp while the offline prompt is shown and
     * collapsed back to 0 when it is hidden.
     */
    private LinearLayout headerView;
    private RelativeLayout netWorkLayout;


    private AppLockPatternThemeAdapter.ItemOnClickLisener lisener;
    private Context mContext;

    private ACache mCache;
    private BroadcastReceiver themeStateReceiver;
    private BroadcastReceiver netWorkReceiver;

    /**
     * Arms NetWorkReceiver. It is set true when an offline request registers the receiver, and it
     * is cleared on the first connected broadcast, so only one reconnect re-requests.
     */
    private boolean    netFirstLoadData = true;
    private CustomStyleDialog dialog = null;

    /**
     * The context stored here is used only by the first onCreateView, to try unregistering
     * receivers, and is then replaced by getActivity().
     */
    public static AppLockPatternThemeFramgent getNewFragement(Context context) {
        AppLockPatternThemeFramgent fragment = new AppLockPatternThemeFramgent();
        fragment.mContext = context;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "AppLockPatternThemeFramgent"+"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(TAG, "AppLockPatternThemeFramgent"+"onCreateView");
        containView = (ViewGroup) inflater.inflate(
                R.layout.fragment_app_lock_pattern_theme, container, false);
        themeListView = (ListView) containView.findViewById(R.id.theme_simple_list_view);
        netWorkLayout = (RelativeLayout) containView.findViewById(R.id.network_layout);


        // Receivers from an earlier view are unregistered from the earlier context. On the first
        // call both receivers are still null and never registered, so the exceptions are
        // swallowed.
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(themeStateReceiver);
            } catch (Exception e) {
            }
            try {
                mContext.unregisterReceiver(netWorkReceiver);
            } catch (Exception e) {
            }
        }
        mContext = getActivity();
        mCache = ACache.get(mContext);
        // The network receiver is only created here. requestOnlineTheme registers it, and only
        // when there is no connection.
        netWorkReceiver = new NetWorkReceiver();

        initThemeActionReceiver();
        initNetWorkLayout();

        // A new view needs its own header, footer and adapter, so the list is rebuilt for it.
        themeListAdapter = null;
        arrayThemeInfos.clear();

        /**
         * 先加载本地主题，
         * 然后加载缓存或请求在线主题
         */
        loadLocalTheme();
        // Must come after loadLocalTheme: parseJsonData calls themeListAdapter.setItemInfos, which
        // needs the adapter that loadLocalTheme creates.
        requestOnlineTheme();
        return containView;
    }


    /**
     * 初始化 网络不稳定情况下的 提示界面
     *
     */
    private void initNetWorkLayout(){
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen and collapses the prompt at once, whether or
                // not the user restores the connection.
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            hideOrShowHeaderView(netWorkLayout, false);
            }
        });
    }

    /**
     * Depends on headerView from loadLocalTheme. Showing sets the prompt visible and grows the
     * header to 56dp in pixels. Hiding sets the prompt GONE and shrinks the header to 0.
     */
    private void hideOrShowHeaderView(RelativeLayout netWorkLayout, boolean bShow) {
        if (bShow) {
            netWorkLayout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
            layoutParams.height = TCommonUtils.dip2px(mContext, 56);
            headerView.setLayoutParams(layoutParams);
        } else {
            netWorkLayout.setVisibility(View.GONE);
            if (this.netWorkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                layoutParams.height = 0;
                headerView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * 先解析ACache中上次的结果，如果没有或解析失败就进行网络请求，
     * 请求成功后删除旧缓存并缓存新结果
     */
    private void requestOnlineTheme(){
        boolean isNeedRequest = false;   //默认false

        JSONObject jsonObject =  mCache.getAsJSONObject(Constants.ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG);

        // A cached response that parses into at least one theme skips the network. A missing cache
        // entry, or one that yields no themes, leads to a request.
        if (jsonObject != null){
            Log.v(TAG, "AppLockPatternThemeFramgent"+"get data from Cache");
            boolean isSuccess = parseJsonData(jsonObject);
            if (isSuccess) {
                isNeedRequest = false;
            }else {
                isNeedRequest = true;
            }

        }else {
            isNeedRequest = true;
        }

        if (isNeedRequest) {
            boolean isNetWorkConnect = TCommUtil.checkNetWorkConnection(mContext);
            if (isNetWorkConnect) {

                String url = TParsePatternThemeInfoUtils.getThemeList();
                AsyncHttpClient client = new AsyncHttpClient();
                // Connect timeout in milliseconds, 20 seconds.
                client.setConnectTimeout(20000);

                client.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        // Only a 200 response with a JSON body is parsed. Other responses, and
                        // failures, leave the list with local themes only, and there is no retry
                        // here.
                        if (i == 200 && jsonObject != null) {
                            boolean isSuccess = parseJsonData(jsonObject);
                            if (isSuccess) {
                                // After a successful parse the network listener is no longer
                                // needed. The cached JSON is replaced and given a lifetime of 10 *
                                // 60 = 600, which the cache takes as seconds.
                                try {
                                    //删除监听网络的广播
                                    mContext.unregisterReceiver(netWorkReceiver);
                                } catch (Exception e) {

                                }

                                mCache.remove(Constants.ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG);
                                int cacheTime = 10 * 60;
                                mCache.put(Constants.ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG, jsonObject, cacheTime);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (errorResponse != null) {
                            Log.v(TAG, "AppLockPatternThemeFramgent"+"onFailure errorResponse:" + errorResponse.toString());
                        }
                    }
                });
            } else {
                //网络不通，监听网络连接，显示联网提示
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(netWorkReceiver, filter);

                // No connection: show the prompt and arm the receiver so that the next connected
                // broadcast repeats this request.
                hideOrShowHeaderView(netWorkLayout, true);

                netFirstLoadData = true;
            }
        }
    }

    /**
     *
     * 解析json
     * @param jsonObject
     */
    private boolean parseJsonData(JSONObject jsonObject) {
        // Returns true only when the parser yields a non-empty list. The list is inserted at index
        // 0, so 5 online plus 3 local themes end up as the 5 online ones followed by the 3 local
        // ones. The manager's array is then overwritten with the combined list, and the adapter is
        // refreshed. A null or empty result changes nothing and returns false.
        boolean bParseSuccese = false;

        ArrayList<AppLockPatternThemeInfo> onlineArray = TParsePatternThemeInfoUtils.parsePatternThemeInfolist(arrayThemeInfos, jsonObject);
        if (onlineArray != null && onlineArray.size() > 0) {
             /* 将在线主题插入到数组最前面 */
            arrayThemeInfos.addAll(0,onlineArray);
            // The manager's array is updated in place, and only when it exists. A null array is
            // left as is.
            if(AppLockThemeManager.instance().getAllThemePatternArray() != null) {
                AppLockThemeManager.instance().getAllThemePatternArray().clear();
                AppLockThemeManager.instance().getAllThemePatternArray().addAll(arrayThemeInfos);
            }
            themeListAdapter.setItemInfos(arrayThemeInfos);
            bParseSuccese = true;
        }

        return bParseSuccese;
    }


    private void initItemOnCLickLinsener() {
        // Opens the theme details screen with type 1 and the clicked themeId, using a fade-in
        // transition. A null item is only logged.
        lisener = new AppLockPatternThemeAdapter.ItemOnClickLisener() {
            @Override
            public void onClicked(AppLockPatternThemeInfo info, View v) {
                if (info != null) {
                        Intent intent = new Intent(mContext, AppLockThemeDetailsActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("themeId", info.themeId);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);                                 // 进入详情界面
                }else {
                    Log.v(TAG, "AppLockPatternThemeFramgent"+"   onclick:info:" + info);
                }
            }
        };
    }


    /**
     * 初始化主题列表，加载本地主题
     */
    private void loadLocalTheme() {

        // This only runs while there is no adapter, so the header and footer are added once to
        // each list view.
        if (themeListAdapter == null) {
            // Falls back to the hosting activity when no context was set yet, because the header
            // and footer views need one.
            if (mContext== null){
                mContext = getActivity();
            }
            //初始化headerview
            headerView = new LinearLayout(mContext);
            // The header starts at height 0 and is disabled, so it takes no space until
            // hideOrShowHeaderView expands it for the offline prompt.
            AbsListView.LayoutParams headerlayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
            headerView.setLayoutParams(headerlayoutParams);
            headerView.setEnabled(false);
            themeListView.addHeaderView(headerView);

            LinearLayout footView = new LinearLayout(mContext);
            // A 10dp bottom spacer, added with isSelectable false so taps on it are ignored.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TCommUtil.dip2px(mContext, 10));
           footView.setLayoutParams(layoutParams);
            footView.setEnabled(false);
          themeListView.addFooterView(footView, null, false);


            ArrayList<AppLockPatternThemeInfo> items = AppLockThemeManager.instance().getAllThemePatternArray();
            // Local themes are added only when the manager holds at least one. The adapter and
            // click listener are always created.
            if (items != null && items.size() > 0) {
                arrayThemeInfos.addAll(items);
            }

            // The adapter receives arrayThemeInfos itself, not a copy, so later insertions into
            // that list show up in the adapter.
            themeListAdapter = new AppLockPatternThemeAdapter(mContext, arrayThemeInfos);
            initItemOnCLickLinsener();
            themeListAdapter.setClickLisener(lisener);
            themeListView.setAdapter(themeListAdapter);
        }
    }


    /**
     * 滚动到顶部
     */
    @SuppressLint("NewApi")
    private void scrolltoTop() {
        if (themeListView != null) {
                // Far down the list, for example with first visible row 35, it jumps to the top
                // without animation. Within 20 rows it scrolls smoothly.
                if (themeListView.getFirstVisiblePosition() > 20) {
                    themeListView.setSelection(0);
                } else {
                    themeListView.smoothScrollToPositionFromTop(0, 0);
                }
        }
    }

    /**
     * Listens for a password theme being applied or finishing its download. Registration is
     * skipped when there is no context.
     */
    private void initThemeActionReceiver() {
        themeStateReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.UsePasswordThemeDone);
        filter.addAction(Constants.PasswordThemeDownLoadDone);

        if (mContext!=null) {
            mContext.registerReceiver(themeStateReceiver, filter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            // Any exception from unregistering, such as for a network receiver that was never
            // registered, is ignored.
            mContext.unregisterReceiver(themeStateReceiver);
            mContext.unregisterReceiver(netWorkReceiver);
        }catch (Exception e){

        }

    }

    @Override
    public void onDetach(){
        Log.v(TAG, "AppLockPatternThemeFramgent"+"onDetach");
        super.onDetach();
        try {
            // After detaching, the support Fragment's private mChildFragmentManager field is set
            // to null through reflection. A missing field or refused access is ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e){

        }

    }

    /**
     * Keeps the list in step with theme state: applying a theme only redraws the rows, and a
     * finished download swaps in the manager's updated entry.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(Constants.UsePasswordThemeDone)) {
                    themeListAdapter.notifyDataSetChanged();

                } else if (intent.getAction().equals(Constants.PasswordThemeDownLoadDone)) {
                    // The id defaults to -1, so a missing extra, like any id of 0 or below, is
                    // ignored.
                    int themeid = intent.getIntExtra("downloadThemeId", -1);
                    if (themeid > 0) {
                        AppLockPatternThemeInfo downloadModel = AppLockThemeManager.instance().getThemePatternInfoById(themeid);
                        if (downloadModel != null) {
                            // Only the first entry whose themeId matches is replaced. For example,
                            // downloadThemeId 7 swaps the list entry with themeId 7 for the
                            // manager's model of theme 7.
                            for (int i = 0; i < arrayThemeInfos.size(); i++) {
                                AppLockPatternThemeInfo info = arrayThemeInfos.get(i);
                                if (info.themeId == downloadModel.themeId) {
                                    arrayThemeInfos.set(i, downloadModel);
                                    themeListAdapter.setItemInfos(arrayThemeInfos);
                                    break;
                                }
                            }
                            // The whole list is then copied back into the manager's array, so both
                            // hold the same order and entries.
                            if(AppLockThemeManager.instance().getAllThemePatternArray() != null){
                                AppLockThemeManager.instance().getAllThemePatternArray().clear();
                                AppLockThemeManager.instance().getAllThemePatternArray().addAll(arrayThemeInfos);
                            }

                        }
                    }

                }
        }
    }

    /**
     * Registered for three network actions, but only CONNECTIVITY_ACTION is acted on.
     */
    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                    //网络连接发生改变
                    if(TCommUtil.checkNetWorkConnection(context)){
                        Log.v(TAG,"AppLockPatternThemeFramgent  "+"有网络连接");

                        // On the first connected broadcast after going offline, the themes are
                        // requested again and the prompt is hidden. Later broadcasts only log,
                        // because the flag is cleared below even when it was already false.
                        if (netFirstLoadData) {
                            requestOnlineTheme();

                            hideOrShowHeaderView(netWorkLayout, false);
                        }

                        netFirstLoadData = false;

                    }else{
                        Log.e(TAG,"AppLockPatternThemeFramgent  "+"无网络连接");
                    }
                }
            }
        }
    }

}
