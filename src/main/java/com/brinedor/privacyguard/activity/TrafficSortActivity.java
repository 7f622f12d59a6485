/*
 * Shows apps ranked by the traffic figures from AppTrafficManager, behind the password-protected
 * fullscreen base activity. When the data-monitor preference is on, onCreate starts LoadAppsTask.
 * The task fills and sorts appInfos off the main thread, then binds or refreshes TrafficAppAdapter
 * on the main thread and shows or hides the empty-state layout by the adapter's count. When the
 * preference is off, no load runs and the empty-state layout is shown.
 */
package com.brinedor.privacyguard.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CircleProgressBar;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.privacyguard.traffic.AppTrafficManager;
import com.brinedor.privacyguard.traffic.TrafficAppAdapter;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 流量排序界面
 */
public class TrafficSortActivity extends FullscreenNeedPasswordActivity {

    private ListView                 listvew;
    /**
     * Shared between threads: filled and sorted in doInBackground, then wrapped by the adapter in
     * onPostExecute, so the adapter reads this same list object.
     */
    private List<AppInfo>            appInfos = new ArrayList<>();
    private TrafficAppAdapter        adapter;
    private RelativeLayout           relNoTrafficLayout;
    private CircleProgressBar        progressWithoutBg;
    private ImageView                imgBack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traffic_sort);

        listvew = (ListView) findViewById(R.id.list_view);
        relNoTrafficLayout = (RelativeLayout) findViewById(R.id.no_traffic_layout);
        progressWithoutBg = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
        progressWithoutBg.setColorSchemeResources(android.R.color.holo_red_light);
        
        initImgBack();

        // Defaults to false when the key was never saved, so the list loads only after data
        // monitoring has been switched on.
        boolean isSwitchData = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor,false);

        if(isSwitchData) {
            LoadAppsTask dTask = new LoadAppsTask();
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks.
            dTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else if(appInfos.size() > 0){
            relNoTrafficLayout.setVisibility(View.GONE);

        }else {

            relNoTrafficLayout.setVisibility(View.VISIBLE);

        }
    }

    private void initImgBack(){
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initSortTraffic() {
        // Runs on the background thread; the list is then sorted in place by descending traffic.
        appInfos.addAll(AppTrafficManager.instance().getAppInfos());
        Collections.sort(appInfos, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo info1 = (AppInfo) lhs;
                    AppInfo info2 = (AppInfo) rhs;
                    // Larger traffic comes first: comparing 500 with 200 returns -1, so the app
                    // with 500 is placed ahead.
                    if (info1.getAppTraffic() > info2.getAppTraffic()) {
                        return -1;
                    } else if (info1.getAppTraffic() < info2.getAppTraffic()) {
                        return 1;
                    } else {
                        // Equal traffic falls back to ascending indexChar; if that comparison
                        // throws, for example on a null indexChar, the stack trace is printed and
                        // the pair counts as equal.
                        try {
                            return info1.indexChar.compareTo(info2.indexChar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached when either element is not an AppInfo or the indexChar comparison
                // failed, leaving that pair unordered.
                return 0;
            }
        });
    }

    class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWithoutBg.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            initSortTraffic();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressWithoutBg.setVisibility(View.GONE);

            // The adapter is created once over appInfos; on later runs a change notification is
            // enough, because the list object is the same one.
            if( adapter == null ) {
                adapter = new TrafficAppAdapter(appInfos,TrafficSortActivity.this);
                listvew.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }

            // The empty-state view follows the adapter's count, so monitoring that is on but
            // yields no apps still shows it.
            if(adapter.getCount() >0 ){
                relNoTrafficLayout.setVisibility(View.GONE);

            }else {

                relNoTrafficLayout.setVisibility(View.VISIBLE);

            }


        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
