/*
 * Lets the user browse password styles and open one for photo setup. onCreate builds the list with
 * a password-type header and a spacer footer. It registers a receiver for the style-use action,
 * which refreshes the list and the header's three indicator images from the stored password mode;
 * onDestroy unregisters it. Tapping a style with compose info starts PasswordPhotoSelectorActivity
 * with that style's id and image count. When opened with the isFromBox extra, leaving by back or
 * the cancel button also launches GuardMainActivity.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.locker.custom.PasswordStyleListAdapter;
import com.brinedor.locker.custom.PasswordStyleManager;
import com.brinedor.locker.custom.PasswordStyleModel;
import com.brinedor.locker.views.PasswordTypeHeaderView;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.instamag.model.TPhotoComposeInfo;

import java.util.ArrayList;

public class SetPasswordActivity extends FullscreenActivity {

    private ListView listCustomerStyle;

    private ImageView cancelImageView;

    private PasswordStyleListAdapter passwordStyleListAdapter;
    /**
     * Last style the user tapped; set just before the selector screen is opened.
     */
    private PasswordStyleModel currentOnclickModel;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Set from the isFromBox extra in onCreate and cleared by the first back press that uses it.
     */
    private boolean isFromBox = false;

    private PasswordTypeHeaderView headerView;

    private static final String TAG = "SetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);
        listCustomerStyle = (ListView) findViewById(R.id.list_customer_style);
        // Both init methods need listCustomerStyle found above; the receiver is registered after
        // the list exists, so reloadImage can reach the adapter and header.
        initCancel();
        initCustomerPassowrdStyle();

        broadcastReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NOTICE_PASSWORD_STYLE_USE);
        registerReceiver(broadcastReceiver, intentFilter);

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra or a null intent leaves the default false.
                isFromBox = intent.getBooleanExtra("isFromBox", false);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onCustomStyleClicked(PasswordStyleModel clickModel) {
        if (clickModel != null){
            // Styles with no compose info for their id are ignored, so a tap on them does nothing.
            TPhotoComposeInfo composeInfo = PasswordStyleManager.instance().getComposeInfoByStyleId(clickModel.styleId);
            if (composeInfo != null){
                Intent intent = new Intent(this, PasswordPhotoSelectorActivity.class);
                intent.putExtra("SelectedComposeInfoImageCount",composeInfo.imageCount);
                intent.putExtra("SelectedStyleId",clickModel.styleId);
                startActivity(intent);
            }
        }
    }

    private void initCustomerPassowrdStyle() {
        ArrayList<PasswordStyleModel> modelList = PasswordStyleManager.instance().getStyleModels();
        passwordStyleListAdapter = new PasswordStyleListAdapter(SetPasswordActivity.this, modelList);
        passwordStyleListAdapter.setClickLisener(new PasswordStyleListAdapter.ItemOnClickLisener() {
            @Override
            public void onClicked(PasswordStyleModel infoModel) {
                if (infoModel != null) {
                    currentOnclickModel = null;
                    currentOnclickModel = infoModel;
                    onCustomStyleClicked(infoModel);
                }
            }
        });
        headerView = new PasswordTypeHeaderView(SetPasswordActivity.this);
        // Added as non-selectable so taps on it are not reported as list item clicks; headers and
        // footers go in before setAdapter, which older ListView versions require.
        listCustomerStyle.addHeaderView(headerView,null,false);


        // A disabled, non-selectable spacer row whose height comes from TCommUtil.dip2px(this,
        // 10.0F).
        LinearLayout head = new LinearLayout(this);
        AbsListView.LayoutParams absListParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                TCommUtil.dip2px(this, 10.0F)
        );
        head.setLayoutParams(absListParams);
        head.setEnabled(false);
        listCustomerStyle.addFooterView(head,null, false);



        listCustomerStyle.setAdapter(passwordStyleListAdapter);
    }



    private void initCancel() {
        // 初始化取消按钮
        cancelImageView = (ImageView) findViewById(R.id.btn_cancel);
        cancelImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so cancel gets the same exit animation and
                // isFromBox handling.
                SetPasswordActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 后退事件
        super.onBackPressed();
        // Applied right after super.onBackPressed finishes the activity, so the exit uses these
        // animations instead of the default.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        if (isFromBox){
            try {
                isFromBox = false;
                // Starts from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed; the flag is cleared first, so even if the
                // launch throws it is not retried.
                Intent newintent = new Intent(this, GuardMainActivity.class);
                newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PrivacyguardApplication.getContext().startActivity(newintent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void reloadImage(){
        passwordStyleListAdapter.notifyDataSetChanged();
        // Mode falls back to 0 when nothing is stored; 0, 1 and 2 light the none, number and
        // pattern image respectively, e.g. a stored 1 shows the number image on and the other two
        // off.
        int currentPasswordMode =  SharedPreferencesUitl.getUserDefaultInteger(Constants.CurrentPasswordMode, 0);
        if (currentPasswordMode == 0){
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        } else if (currentPasswordMode == 1){
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        } else if (currentPasswordMode == 2){
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
        } else {
            // Any other stored value turns all three indicators off.
            headerView.getNoneImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getNumberImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
            headerView.getPatternImageView().setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_off));
        }
    }

    /**
     * An inner class, so onReceive can call reloadImage on this activity.
     */
    public class Receiver  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the style-use action is registered, so this check matches what the filter
            // already lets through.
            if (intent.getAction().equals(Constants.ACTION_NOTICE_PASSWORD_STYLE_USE)) {
                reloadImage();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is ignored so destruction continues.
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
        }
    }

    public static final int dealPasswordComplete = 101;
    public static final int selectPhotoComplete  = 102;
}
