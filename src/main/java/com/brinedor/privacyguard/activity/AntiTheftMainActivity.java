/*
 * Shows the anti-theft home screen and lets the user turn protection on or edit it. onCreate looks
 * up views, wires click handlers and then calls initSetView, which switches the whole screen
 * between an enabled and a not-enabled layout based on a flag read through SharedPreferencesUitl;
 * onRestart repeats that switch. The friend number, open date and four SMS command words are read
 * from the private preferences file anti_theft_data. Edits made in UpdateCommandDialog are written
 * back there and redrawn at once. The copy button sends the four current commands to the bound
 * friend number as a text message.
 */
package com.brinedor.privacyguard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.locker.Utils.AnimationUtils;
import com.brinedor.locker.Utils.XiaoMiUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.antitheft.UpdateCommandDialog;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AntiTheftMainActivity extends FullscreenNeedPasswordActivity {

    private Button btnOpenAccess;
    private Button btnOpenProtection;
    private Button btnCopy;
    private ImageView imgBack;
    private ImageView imgAbout;
    private ImageView imgRotate;
    /**
     * 保护天数 txt
     */
    private TextView txtProtectDays;
    private TextView txtBinding;
    private TextView txtNumber;

    private TextView txtLocateCommand;
    private TextView txtLockAppsCommand;
    private TextView txtAlarmOnCommand;
    private TextView txtAlarmOffCommand;

    /**
     * Edit links for each command and for the friend number; initSetView shows them only when
     * protection is enabled.
     */
    private TextView btnUpdateLocate;
    private TextView btnUpdateLock;
    private TextView btnUpdateAlarmOn;
    private TextView btnUpdateAlarmOff;
    private TextView btnUpdateNumber;

    private RelativeLayout relOpenAccessLayout;
    /**
     * Backed by the private file anti_theft_data, which holds friend_number, anti_theft_open_date,
     * safe_number and the four command strings under their Constants keys.
     */
    SharedPreferences preferences;
    /**
     * Set when the Xiaomi permission button is tapped and cleared on the next onStart, which then
     * sets PrivacyguardApplication.isActive.
     */
    private boolean isNotPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft_main);

        // The enabled flag itself is not read from this file but through SharedPreferencesUitl.
        preferences = getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);
        txtProtectDays= (TextView) findViewById(R.id.txt_protect_days);
        txtBinding = (TextView) findViewById(R.id.txt_binding);
        txtNumber = (TextView) findViewById(R.id.txt_number);
        relOpenAccessLayout = (RelativeLayout) findViewById(R.id.rel_open_access_layout);

        txtLocateCommand = (TextView) findViewById(R.id.txt_locate_command);
        txtLockAppsCommand = (TextView) findViewById(R.id.txt_lock_apps_command);
        txtAlarmOnCommand = (TextView) findViewById(R.id.txt_alarm_on_command);
        txtAlarmOffCommand = (TextView) findViewById(R.id.txt_alarm_off_command);

        initReadSms();
        initImgBack();
        initImgSetting();
        initImgRoate();
        initBtnOpenAccess();
        initBtnOpenProtection();
        initBtnCopyProtection();
        initBtnUpdateView();

        // Must run after the init calls above, since it sets visibility on btnOpenProtection,
        // btnCopy and the update buttons they assign; called earlier, those fields would still be
        // null.
        initSetView();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart(), so the application-wide flag is already set when the
        // superclass's start handling runs; the flag is reset so only the first start after
        // visiting the permission window does this.
        if(isNotPassword) {
            isNotPassword = false;
            PrivacyguardApplication.isActive = true;
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the screen from stored values each time the activity comes back to the front, so
        // a friend number or enabled flag saved while another screen was open becomes visible.
        initSetView();
    }
    /**
     * Content provider root for all SMS messages, queried only by initReadSms.
     */
    final String SMS_URI_ALL = "content://sms/";

    private void initReadSms()
    {
        boolean isInitSet = SharedPreferencesUitl.getUserDefaultBool(Constants.InitAntiTheftSet,false);
        // 未开启防盗时查询一次短信库
        if (!isInitSet){
            // Queries the SMS provider newest first and closes the cursor without reading any
            // rows; any exception, such as a denied permission, is printed and ignored so creation
            // continues.
            try {
                Uri uri = Uri.parse(SMS_URI_ALL);
                String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
                android.database.Cursor cursor = getContentResolver().query(uri, projection, null, null, "date desc");
                if (cursor != null) cursor.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();

            }
        }
    }

    private void initImgRoate() {
        imgRotate = (ImageView) findViewById(R.id.img_rotate);

        // Spins img_rotate from 0 to 359 degrees with Animation.INFINITE repeats; onDestroy clears
        // it.
        Animation rotate = AnimationUtils.getRotateAnimation(0f, 359f, 0.5f, 0.5f,5000, true, Animation.INFINITE);
        imgRotate.startAnimation(rotate);
    }

    private void initSetView() {
        //是否开启防盗
        boolean isInitSet = SharedPreferencesUitl.getUserDefaultBool(Constants.InitAntiTheftSet,false);

        // Enabled layout: hides the enable controls, shows the copy button and edit links, and
        // fills in the bound number, days protected and current commands.
        if(isInitSet) {
            relOpenAccessLayout.setVisibility(View.GONE);
            btnOpenProtection.setVisibility(View.GONE);
            btnCopy.setVisibility(View.VISIBLE);
            txtBinding.setText(getResources().getString(R.string.binding_friend_number));
            // The day count comes from getDays and is substituted into open_protection_days as a
            // string.
            txtProtectDays.setText(String.format(getResources().getString(R.string.open_protection_days),String.valueOf(getDays())));
            txtNumber.setText(preferences.getString("friend_number", ""));
            txtNumber.setTextColor(getResources().getColor(R.color.main_blue));

            // Stored commands fall back to the Constants.Init values when nothing has been saved
            // yet.
            String locateCammand = preferences.getString(Constants.LocateCommand, Constants.InitLocateCommand);
            String lockAppsCammand = preferences.getString(Constants.LockAppsCommand, Constants.InitLockAppsCommand);
            String alarmOnCammand = preferences.getString(Constants.AlarmOnCommand, Constants.InitAlarmOnCommand);
            String alarmOffCammand = preferences.getString(Constants.AlarmOffCommand, Constants.InitAlarmOffCommand);

            initTxtCommand(txtLocateCommand,locateCammand);
            initTxtCommand(txtLockAppsCommand,lockAppsCammand);
            initTxtCommand(txtAlarmOnCommand,alarmOnCammand);
            initTxtCommand(txtAlarmOffCommand,alarmOffCammand);

            btnUpdateNumber.setVisibility(View.VISIBLE);
            btnUpdateLocate.setVisibility(View.VISIBLE);
            btnUpdateLock.setVisibility(View.VISIBLE);
            btnUpdateAlarmOn.setVisibility(View.VISIBLE);
            btnUpdateAlarmOff.setVisibility(View.VISIBLE);

        }
        else{
            // Not-enabled layout: shows the enable controls and generic descriptions instead of
            // command strings, and hides every edit link.
            relOpenAccessLayout.setVisibility(View.VISIBLE);
            btnOpenProtection.setVisibility(View.VISIBLE);
            btnCopy.setVisibility(View.GONE);

            txtBinding.setText(getResources().getString(R.string.not_binding_friend_number));
            txtNumber.setText(getResources().getString(R.string.binding_friend_number_please));
            txtNumber.setTextColor(getResources().getColor(R.color.app_lock_txt_explain_color));
            txtProtectDays.setText(getResources().getString(R.string.not_open_protection));

            txtLocateCommand.setText(getResources().getString(R.string.get_current_position));
            txtLockAppsCommand.setText(getResources().getString(R.string.lock_mobile_all_apps));
            txtAlarmOnCommand.setText(getResources().getString(R.string.mobile_alarming_on));
            txtAlarmOffCommand.setText(getResources().getString(R.string.mobile_alarming_off));

            btnUpdateNumber.setVisibility(View.GONE);
            btnUpdateLocate.setVisibility(View.GONE);
            btnUpdateLock.setVisibility(View.GONE);
            btnUpdateAlarmOn.setVisibility(View.GONE);
            btnUpdateAlarmOff.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the command into R.string.command and colors it main_blue. The span covers the first
     * occurrence of the command in the formatted text. For example, if the formatted text were
     * "Send #alarmOn" and the command "#alarmOn", start is 5 and end is 13.
     */
    private void initTxtCommand(TextView textview,String mCommand) {
        String strText = String.format(getResources().getString(R.string.command), mCommand);
        int start = strText.indexOf(mCommand);
        int end = start + mCommand.length();
        SpannableStringBuilder style = new SpannableStringBuilder(strText);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(style);
    }

    @SuppressLint("SimpleDateFormat")
    private int getDays() {
        int days=0;
        // 获取开启防盗时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String openDateStr = preferences.getString("anti_theft_open_date", "");
        if (!openDateStr.equals("")) {
            Date enterDate,currentDate = null;
            try {
                enterDate=df.parse(openDateStr);
                currentDate = new Date();
                // Integer division by 86,400,000 ms truncates. An open date 36 hours ago gives 1,
                // and one 23 hours ago gives 0.
                days =(int) ((currentDate.getTime() - enterDate.getTime())/ (60 * 60 * 24 * 1000)); // 转换成天数
            } catch (Exception e) {
            }
        }
        return days;
    }

    private void initImgBack() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AntiTheftMainActivity.this.onBackPressed();
            }
        });
    }

    private void initImgSetting() {

        imgAbout = (ImageView) findViewById(R.id.img_about);
        imgAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AntiTheftMainActivity.this , AntiTheftAboutActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    private void initBtnOpenAccess() {
        btnOpenAccess = (Button) findViewById(R.id.btn_open_access);
        // The brand check is a case-insensitive substring test, so "Xiaomi" and "XIAOMI" both show
        // the button; on other brands it is hidden.
        String phoneName = Build.BRAND; // 手机商标名称
        if(phoneName.toLowerCase().contains("xiaomi")){
            btnOpenAccess.setVisibility(View.VISIBLE);
        }else {
            // 不是小米手机隐藏开启权限按钮
            btnOpenAccess.setVisibility(View.GONE);
        }
        btnOpenAccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the next onStart set PrivacyguardApplication.isActive when the user comes
                // back from the permission window.
                isNotPassword = true;
                String phoneName = Build.BRAND;
                if(phoneName.toLowerCase().contains("xiaomi")){
                    //小米手机开启
                    XiaoMiUtils.openWindow(v);
                }
            }
        });
    }
    private void initBtnUpdateView() {
        btnUpdateLocate  = (TextView) findViewById(R.id.btn_update_location);
        btnUpdateLock = (TextView) findViewById(R.id.btn_update_lock);
        btnUpdateAlarmOn = (TextView) findViewById(R.id.btn_update_alarm_on);
        btnUpdateAlarmOff = (TextView) findViewById(R.id.btn_update_alarm_off);
        btnUpdateNumber = (TextView) findViewById(R.id.btn_update_number);
        //定位
        btnUpdateLocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each edit link passes all four current commands and an index from 0 to 3 that
                // picks which one is edited; initCommandId uses the same index.
                createaDialog(getResources().getString(R.string.get_mobile_position),getStrCommands(),0);
            }
        });
        //锁定
        btnUpdateLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createaDialog(getResources().getString(R.string.lock_all_apps),getStrCommands(),1);
            }
        });
        //设置报警
        btnUpdateAlarmOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createaDialog(getResources().getString(R.string.set_alarm_on),getStrCommands(),2);
            }
        });
        //解除报警
        btnUpdateAlarmOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createaDialog(getResources().getString(R.string.set_alarm_off),getStrCommands(),3);

            }
        });
        //修改绑定安全号码
        btnUpdateNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AntiTheftMainActivity.this, AntiTheftSelectNumberActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

    }
    /**
     * Returns the commands in the fixed order locate, lock apps, alarm on, alarm off, matching the
     * ids used by createaDialog and initCommandId.
     */
    private String[] getStrCommands(){
        String locateCammand = preferences.getString(Constants.LocateCommand, Constants.InitLocateCommand);
        String lockAppsCammand = preferences.getString(Constants.LockAppsCommand, Constants.InitLockAppsCommand);
        String alarmOnCammand = preferences.getString(Constants.AlarmOnCommand, Constants.InitAlarmOnCommand);
        String alarmOffCammand = preferences.getString(Constants.AlarmOffCommand, Constants.InitAlarmOffCommand);
        String[] strCommands = {locateCammand, lockAppsCammand, alarmOnCammand,alarmOffCammand};
        return strCommands;

    }
    // 弹出修改指令对话框
    private void createaDialog(String mTitle,String[] strCommands,final int id) {
        // id is final so the listener can hand it to initCommandId when the user confirms a new
        // command.
        final UpdateCommandDialog builder = new UpdateCommandDialog(this, R.style.Dialog);

        builder.setListener(new UpdateCommandDialog.setCommandClickedListener() {

            @Override
            public void onCommandSet(String command) {
                 // Saves and redraws before closing; cancel only closes, without touching
                 // preferences.
                 initCommandId(command,id);
                builder.dismiss();
            }

            @Override
            public void onCommandCancel() {
                builder.dismiss();
            }

        });
        builder.setTitleCommandInfo(mTitle, strCommands,id);
        builder.show();
    }
    /**
     * Redraws the matching command TextView and stores the new command under its Constants key. An
     * id outside 0 to 3 changes nothing, and commit then writes an empty edit.
     */
    private void initCommandId(String command, int id ) {
        final SharedPreferences.Editor editor = preferences.edit();
        switch (id) {
            case 0:
                // 定位
                initTxtCommand(txtLocateCommand,command);
                editor.putString(Constants.LocateCommand, command);
                break;
            case 1:
                // 锁定
                initTxtCommand(txtLockAppsCommand,command);
                editor.putString(Constants.LockAppsCommand,command);
                break;
            case 2:
                // 设置报警
                initTxtCommand(txtAlarmOnCommand,command);
                editor.putString(Constants.AlarmOnCommand,command);
                break;
            case 3:
                // 解除报警
                initTxtCommand(txtAlarmOffCommand,command);
                editor.putString(Constants.AlarmOffCommand,command);
                break;

        }
        // commit writes synchronously, so getStrCommands and initSendCommand read the new value
        // straight afterwards.
        editor.commit();
    }

    private void initBtnOpenProtection() {
        btnOpenProtection = (Button) findViewById(R.id.btn_open_protection);
        btnOpenProtection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TelephonyManager manager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);//取得相关系统服务
                // The SIM serial is stored as safe_number. The guide starts only when the serial
                // is non-empty; otherwise a toast reports that no SIM card is inserted.
                String number = manager.getSimSerialNumber();//获取sim卡的序列号
                if(!TextUtils.isEmpty(number)){
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("safe_number",number);
                    editor.commit();
                    startActivity(new Intent(AntiTheftMainActivity.this, AntiTheftGuideStepOneActivity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }else{//未插sim卡
                    Toast.makeText(AntiTheftMainActivity.this, getResources().getString(R.string.not_insert_sim_card), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void initBtnCopyProtection() {
        btnCopy = (Button) findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The copy button is visible only in the enabled layout, so this dialog opens only
               // after protection is turned on.
               createDialogCommand();
            }
        });
    }

    private void createDialogCommand(){
        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.copy_commands_tip));

        // The button labelled cancel only dismisses. The one labelled confirm, set as the negative
        // button, sends the commands by SMS before dismissing.
        builder.setPositiveButton(getResources().getString(R.string.cance),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        initSendCommand();
                        dialog.dismiss();
                    }
                });

         // Kept in a field so the shown dialog can be reached outside this method.
         dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }
    CustomStyleBigDialog dialog = null;
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Replaces the default exit transition with hold and fade_out once the activity finishes.
        overridePendingTransition(R.anim.hold,R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the infinite rotation started in initImgRoate.
        imgRotate.clearAnimation();
    }

    /**
     * Builds one message from R.string.send_sms_commands by replacing the tokens locate_command,
     * lock_command, alarm_on_command and alarm_off_command with the stored commands. Here, unsaved
     * commands fall back to the literal strings shown.
     */
    private void initSendCommand(){
         String locateCammand = preferences.getString(Constants.LocateCommand, "#location");
         String lockAppsCammand = preferences.getString(Constants.LockAppsCommand, "#lockApps");
         String alarmOnCammand = preferences.getString(Constants.AlarmOnCommand, "#alarmOn");
         String alarmOffCammand = preferences.getString(Constants.AlarmOffCommand, "#alarmOff");
         String friendNumber = preferences.getString("friend_number", "");
         String messageBody = getResources().getString(R.string.send_sms_commands)
                 .replace("locate_command", locateCammand)
                 .replace("lock_command", lockAppsCammand)
                 .replace("alarm_on_command", alarmOnCammand)
                 .replace("alarm_off_command", alarmOffCammand);

       SmsManager smsManager = SmsManager.getDefault();
       // divideMessage splits text longer than one SMS into parts, and sendMultipartTextMessage
       // sends them together to friend_number. The null intent lists mean no sent or delivery
       // status comes back here.
       ArrayList<String> list = smsManager.divideMessage(messageBody);
       smsManager.sendMultipartTextMessage(friendNumber, null, list, null, null);

     }
}
