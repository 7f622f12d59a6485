/*
 * A settings header for choosing the lock password type (none, number or pattern) and for toggling
 * an explosion effect and key vibration. Both switches restore their saved state from
 * SharedPreferencesUitl at inflation, and their change listeners are the only place that writes
 * those preferences back. A tap on a switch's row slides that switch, which lets the same listener
 * persist the value. A tap on a password-type row is passed to the optional
 * PasswordTypeHeaderClick, and the saved CurrentPasswordMode decides which type image is shown as
 * selected.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import tyrantgit.explosionfield.ExplosionField;

public class PasswordTypeHeaderView extends FrameLayout {
    private FrameLayout lyRoot;

    //设置密码相关
    private RelativeLayout noneLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout patternLayout;
    private ImageView noneImageView;
    private ImageView numberImageView;
    private ImageView patternImageView;

    /**
     * While this is null, taps on the three password-type rows are ignored, but the explosion and
     * vibration rows still work.
     */
    private PasswordTypeHeaderClick headerClick;

    private LayoutClickListener layoutClickListener;

    private  RelativeLayout explorsionLayout;
    private  SwitchButton explorsionSwitch;

    private  RelativeLayout vibrationLayout;
    private  SwitchButton vibrationSwitch;

    public void setHeaderClick(PasswordTypeHeaderClick headerClick) {
        this.headerClick = headerClick;
    }

    public PasswordTypeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public PasswordTypeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordTypeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_password_type, this, true);
        lyRoot = (FrameLayout) findViewById(R.id.ly_root);
        noneLayout = (RelativeLayout) findViewById(R.id.setting_none_layout);
        numberLayout = (RelativeLayout) findViewById(R.id.setting_number_layout);
        patternLayout = (RelativeLayout) findViewById(R.id.setting_pattern_layout);
        noneImageView = (ImageView) findViewById(R.id.none_img);
        numberImageView = (ImageView) findViewById(R.id.number_img);
        patternImageView = (ImageView) findViewById(R.id.pattern_img);

        explorsionLayout = (RelativeLayout) findViewById(R.id.explorsion_layout);
        explorsionSwitch = (SwitchButton) findViewById(R.id.explorsion_switch_view);

        vibrationLayout = (RelativeLayout) findViewById(R.id.vibration_layout);
        vibrationSwitch = (SwitchButton) findViewById(R.id.vibration_switch_view);

        layoutClickListener = new LayoutClickListener();
        noneLayout.setOnClickListener(layoutClickListener);
        numberLayout.setOnClickListener(layoutClickListener);
        patternLayout.setOnClickListener(layoutClickListener);
        explorsionLayout.setOnClickListener(layoutClickListener);
        vibrationLayout.setOnClickListener(layoutClickListener);

        // The explosion field is attached to lyRoot, so lyRoot must already be looked up above
        // before this call.
        initSwitchView();
        initVibrationSwitch();

        // Mode 0, 1 and 2 map to none, number and pattern, with 0 used when nothing is saved. Only
        // the matching image gets the "on" drawable, and any other value leaves all three as
        // inflated. The getters below let callers change these images after a new selection.
        int mode = SharedPreferencesUitl.getUserDefaultInteger(Constants.CurrentPasswordMode,0);
        switch (mode){
            case 0:
                noneImageView.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
                break;
            case 1:
                numberImageView.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
                break;
            case 2:
                patternImageView.setImageDrawable(getResources().getDrawable(R.drawable.l_setting_password_on));
                break;
        }
    }

    private void initVibrationSwitch(){
        // Default is true. The switch is only set when the value is true, so a saved false leaves
        // whatever checked state the layout gave it.
        boolean flag = SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate", true);
        if (flag) {
            vibrationSwitch.setChecked(flag);
        }
        // Registered after the initial setChecked, so restoring the saved state neither writes it
        // back nor vibrates.
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUitl.setUserDefaultBool("ClickPasswordVibrate", isChecked);
                if (isChecked){
                    vibrationSwitch.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,3);
                }
            }
        });
    }

    /**
     * Toggles relative to the stored preference rather than the switch's current state. For
     * example, stored true gives slideToChecked(false), and the new value is saved only through
     * the switch's change listener.
     */
    private void clickVibrationLayout(){
        boolean flag =  SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate", true);
        vibrationSwitch.slideToChecked(!flag);
    }

    private void initSwitchView() {
        // Key and default (false) must stay identical to those in clickExplorsionLayout and the
        // listener below.
        boolean flag = SharedPreferencesUitl.getUserDefaultBool("CLickPasswordExplosion", false);
        if (flag) {
            explorsionSwitch.setChecked(flag);
        }
        // Attached once per view and captured by the listener, so every toggle reuses the same
        // explosion field.
        final ExplosionField mExplosionField = ExplosionField.attach2Window(lyRoot,getContext());
        explorsionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUitl.setUserDefaultBool("CLickPasswordExplosion", isChecked);
                // Only turning the switch on triggers the explosion and the analytics event. Any
                // exception from either is printed after the preference has already been saved.
                if (isChecked && mExplosionField!= null){
                    try {
                     mExplosionField.explode(explorsionSwitch);
                        FlurryAgent.logEvent("Password_Open_数字密码爆炸效果");
                    }catch (Exception e){
                      e.printStackTrace();
                    }
                }
            }
        });
    }

    private void clickExplorsionLayout(){
        boolean flag =  SharedPreferencesUitl.getUserDefaultBool("CLickPasswordExplosion", false);
        explorsionSwitch.slideToChecked(!flag);
    }


    public RelativeLayout getNoneLayout(){
        return noneLayout;
    }
    public RelativeLayout getNumberLayout(){
        return numberLayout;
    }
    public RelativeLayout getPatternLayout(){
        return patternLayout;
    }
    public ImageView getNoneImageView(){
        return  noneImageView;
    }
    public ImageView getNumberImageView(){
        return numberImageView;
    }
    public ImageView getPatternImageView(){
        return patternImageView;
    }



    /**
     * One instance is shared by all five rows, and the view id selects the action.
     */
    public class LayoutClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.explorsion_layout: //数字密码爆炸效果设置
                  PasswordTypeHeaderView.this.clickExplorsionLayout();
                    break;

                case R.id.vibration_layout:  //震动设置
                    PasswordTypeHeaderView.this.clickVibrationLayout();
                    break;

                case R.id.setting_none_layout:  //点击之后更改为无密码
                    if (headerClick!=null){
                        headerClick.selectedNonePassword();
                    }
                    break;
                case R.id.setting_number_layout: //点击之后更改为数字密码
                    if (headerClick!=null){
                        headerClick.selectedNumberPassword();
                    }
                    break;
                case R.id.setting_pattern_layout: //点击之后更改为图案密码
                    if (headerClick!=null){
                        headerClick.selectedPatternPassword();
                    }
                    break;
            }
        }
    }


    public interface PasswordTypeHeaderClick{

        public void selectedNonePassword();

        public void selectedNumberPassword();

        public void selectedPatternPassword();

    }
}
