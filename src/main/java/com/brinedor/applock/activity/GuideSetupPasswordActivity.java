/*
 * Runs the first-launch guide screen where the user sets an initial lock password, either by
 * drawing a pattern or by typing digits. Both input views sit in one layout, and the change-type
 * control switches which one is visible. When either view reports a finished password to its
 * listener, both paths call one save routine. That routine stores the password, an ID and a type
 * in shared preferences, marks the application active, and hands over to the main screen. onCreate
 * must run initView before initListener, because the listeners are attached to the fields that
 * initView fills.
 */
package com.brinedor.applock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockPatternTotalView;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class GuideSetupPasswordActivity extends FullscreenActivity {
 
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
     BrinedorAnalysis.logGuideInitPassword();
    setContentView(R.layout.activity_applock_guide_set_password);
    
    initView();
    initListener();
  }
  
  private  void initListener(){
    // The pattern listener only acts on a finished password, and saves it with ID 4 and type 1.
    // The number listener saves with 0 and 0, so the stored values show which mode was used.
    patternTotalView.setListener(new AppLockPatternTotalView.LockPatternViewListener() {
      
      @Override
      public void needShowTip(String tips) {
     
                
      }
      
      @Override
      public void needLock() {

      
      }
      
      @Override
      public void isValidateSuccess(boolean isSuccess) {
    
      }
      
      @Override
      public void isSetPassWordFinished(String pwd) {
        savePasswordAndGoMain(pwd,4,1);
        //save pwd
      }
      
      @Override
      public void isCancelInput() {

     
      }
    });
    
    // Pressing tints the label and releasing restores black. Release also clears both input views,
    // not just the visible one. Returning true consumes the whole gesture so that the up event
    // reaches this listener.
    tv_reset.setOnTouchListener(new View.OnTouchListener() {
      
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          tv_reset.setTextColor(getResources().getColor(R.color.comm_bar_bg));
          break;
        case MotionEvent.ACTION_UP:
          tv_reset.setTextColor(Color.BLACK);
          patternTotalView.resetPassword();
          numTotalView.resetPassword();
          tv_tips.setText(R.string.reset_passcode);
          break;
        }
        return true;
      }
    });
    
    tv_changeType.setOnTouchListener(new View.OnTouchListener() {
      
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          tv_changeType.setTextColor(getResources().getColor(R.color.comm_bar_bg));
          break;
        case MotionEvent.ACTION_UP:
          tv_changeType.setTextColor(Color.BLACK);
          // toggle between number and pattern password input
          if (ll_numPassword.getVisibility() == View.GONE) {
            tv_changeType.setText(R.string.change_to_pattern);
            iv_changeImg.setBackgroundResource(R.drawable.change_pattern_type);
            ll_numPassword.setVisibility(View.VISIBLE);
            patternTotalView.setVisibility(View.GONE);
            patternTotalView.resetPassword();
            tv_tips.setText(R.string.enter_password);
            
          } else {
            tv_changeType.setText(R.string.change_to_number);
            iv_changeImg.setBackgroundResource(R.drawable.change_number_type);
            ll_numPassword.setVisibility(View.GONE);
            
            numTotalView.resetPassword();
            patternTotalView.setVisibility(View.VISIBLE);
            // Pattern mode shows its prompt in the pattern view's own tips field, while number
            // mode uses the activity's tv_tips.
            patternTotalView.tv_tips.setText(R.string.draw_password);
          }
          break;
        }
        return true;
      }
    });
    
    numTotalView.setListener(new AppLockNumberTotalView.LockViewListener() {
      
      @Override
      public void needShowTip(String tips) {
        // Prompts from the number pad during entry go to the activity's shared tips text.
        tv_tips.setText(tips);        
      }
      
      @Override
      public void needLock() {

      }
      
      @Override
      public void isValidateSuccess(boolean isSuccess) {

      }
      
      @Override
      public void isSetPassWordFinished(String pwd) {
        savePasswordAndGoMain(pwd, 0, 0);
      }
      
      @Override
      public void isCancelInput() {

      }
    });
   
  }
  private LinearLayout ll_numPassword;
  private AppLockPatternTotalView patternTotalView;
  private TextView tv_tips, tv_reset, tv_changeType;
  private ImageView iv_changeImg;
  private AppLockNumberTotalView numTotalView;
  private void initView(){
    iv_changeImg = (ImageView) findViewById(R.id.iv_changeImg);
    tv_changeType = (TextView) findViewById(R.id.tv_changeType);
    tv_reset = (TextView) findViewById(R.id.tv_reset);
    patternTotalView = (AppLockPatternTotalView) findViewById(R.id.patternTotalView);
    ll_numPassword = (LinearLayout) findViewById(R.id.ll_numPassword);
    // tv_tips is bound to the number tips view; pattern prompts go through
    // patternTotalView.tv_tips instead.
    tv_tips = (TextView) findViewById(R.id.tv_numTips);
    numTotalView = (AppLockNumberTotalView) findViewById(R.id.numTotalView);
    initPatternView();
    initNumView();
  }
  
  /**
   * This runs on every return to the screen and clears partial input in both views. Visibility is
   * left as it was, so the chosen mode persists.
   */
  protected void onResume() {
    super.onResume();
    
    patternTotalView.resetPassword();
    patternTotalView.tv_tips.setText(R.string.draw_password);
    numTotalView.resetPassword();
  }
  
  private void initPatternView(){
    patternTotalView.setStyleByThemeId(1000);
    patternTotalView.tv_tips.setTextColor(Color.BLACK);
  }
  private void initNumView(){
    // The number pad takes its digit styling from the theme manager's init theme rather than a
    // fixed ID.
    AppLockNumThemeInfo numThemeInfo = AppLockThemeManager.instance().getNumThemeInfoForInit();
    numTotalView.setThemeNumberInfo(numThemeInfo.numberInfo);
  }
  
  /**
   * The preferences are written before the main screen starts so that it can read them. Calling
   * finish keeps Back from returning to this guide, and the transition override comes after it so
   * the scale-in animation applies.
   */
  private void savePasswordAndGoMain(String pwd,int passwordID,int passwordType){
    
        
        SharedPreferencesUitl.setUserDefaultBool(Constants.InitSet, true);

        SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, pwd);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, passwordID);
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, passwordType);
        
        PrivacyguardApplication.isActive = true;
    
    
    BrinedorAnalysis.logGuideInitPasswordFinish();
    Intent goMain = new Intent(this, GuardMainActivity.class);
    startActivity(goMain);
    finish();
    overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
  }

}
