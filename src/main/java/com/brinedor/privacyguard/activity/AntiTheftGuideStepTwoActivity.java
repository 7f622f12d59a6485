/*
 * Runs the second anti-theft setup step. It shows the four SMS commands (locate, lock apps, alarm
 * on, alarm off) with each command highlighted, and lets the user edit each one in a dialog.
 * Command text starts from the anti_theft_data preferences, falling back to defaults from
 * Constants, and edits live only in the four string fields until initSetCommand writes them back.
 * Confirming saves the commands, sets the global setup-done flag and finishes step one and this
 * screen. It then sends one multipart SMS, built from the edited fields, to the stored friend
 * number.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.antitheft.UpdateCommandDialog;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AntiTheftGuideStepTwoActivity extends FullscreenNeedPasswordActivity {
    private ImageView imgBack;
    private Button btnDone;

    private TextView txtLocateCommand;
    private TextView txtLockAppsCommand;
    private TextView txtAlarmOnCommand;
    private TextView txtAlarmOffCommand;

    private TextView btnUpdateLocate;
    private TextView btnUpdateLock;
    private TextView btnUpdateAlarmOn;
    private TextView btnUpdateAlarmOff;

    /**
     * Shared with step one, which stores friend_number in the same file.
     */
    SharedPreferences preferences;

    /**
     * Confirmation dialog created by the Done button; it is replaced on each tap.
     */
    private CustomStyleBigDialog dialog = null;

    /**
     * Working copies of the four commands; the dialogs update these, and only initSetCommand saves
     * them.
     */
    String locateCammand;
    String lockAppsCammand;
    String alarmOnCammand;
    String alarmOffCammand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft_guide_two);
        preferences = getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);
        initImgBack();
        initTextCommandView();
        initBtnUpdateView();
        initBtnDone();
    }


    private void initTextCommandView() {
        locateCammand=preferences.getString(Constants.LocateCommand, Constants.InitLocateCommand);
        lockAppsCammand=preferences.getString(Constants.LockAppsCommand, Constants.InitLockAppsCommand);
        alarmOnCammand=preferences.getString(Constants.AlarmOnCommand, Constants.InitAlarmOnCommand);
        alarmOffCammand=preferences.getString(Constants.AlarmOffCommand, Constants.InitAlarmOffCommand);
        txtLocateCommand = (TextView) findViewById(R.id.txt_locate_command);
        txtLockAppsCommand = (TextView) findViewById(R.id.txt_lock_apps_command);
        txtAlarmOnCommand = (TextView) findViewById(R.id.txt_alarm_on_command);
        txtAlarmOffCommand = (TextView) findViewById(R.id.txt_alarm_off_command);

        initTxtCommand(txtLocateCommand, locateCammand);
        initTxtCommand(txtLockAppsCommand,lockAppsCammand);
        initTxtCommand(txtAlarmOnCommand,alarmOnCammand);
        initTxtCommand(txtAlarmOffCommand,alarmOffCammand);
    }

    private void initBtnDone() {
        btnDone = (Button) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogCommand();
            }
        });
    }

    private void initTxtCommand(TextView textview, String mCommand) {
        // The command is substituted into the template, then its first occurrence is located and
        // colored.
        String strText = String.format(getResources().getString(R.string.command), mCommand);
        // Example: if the formatted text were "Send LOC" with command "LOC", start is 5 and end is
        // 8, so only the command turns blue. indexOf returns the first match, so if the command
        // also appears earlier in the template, that earlier text is colored instead.
        int start = strText.indexOf(mCommand);
        int end = start + mCommand.length();
        SpannableStringBuilder style = new SpannableStringBuilder(strText);

        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(style);
    }


    private void initBtnUpdateView() {
        btnUpdateLocate = (TextView) findViewById(R.id.btn_update_location);
        btnUpdateLock = (TextView) findViewById(R.id.btn_update_lock);
        btnUpdateAlarmOn = (TextView) findViewById(R.id.btn_update_alarm_on);
        btnUpdateAlarmOff = (TextView) findViewById(R.id.btn_update_alarm_off);

        btnUpdateLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id passed here (0x00 to 0x03) is both the index into getStrCommands and the
                // case chosen in initCommandId.
                createaDialog(getResources().getString(R.string.get_mobile_position), getStrCommands(), 0x00);
            }
        });

        btnUpdateLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createaDialog(getResources().getString(R.string.lock_all_apps), getStrCommands(), 0x01);
            }
        });

        btnUpdateAlarmOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createaDialog(getResources().getString(R.string.set_alarm_on), getStrCommands(), 0x02);
            }
        });

        btnUpdateAlarmOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createaDialog(getResources().getString(R.string.set_alarm_off), getStrCommands(), 0x03);
            }
        });
    }


    /**
     * The dialog receives all four commands and the id. The working copy changes only in
     * onCommandSet, and either outcome dismisses the dialog.
     */
    private void createaDialog(String mTitle, String[] strCommands, final int id) {
        final UpdateCommandDialog builder = new UpdateCommandDialog (this, R.style.Dialog);
        builder.setListener(new UpdateCommandDialog.setCommandClickedListener() {
            @Override
            public void onCommandSet(String command) {
                initCommandId(command, id);
                builder.dismiss();
            }

            @Override
            public void onCommandCancel() {
                builder.dismiss();
            }
        });
        builder.setTitleCommandInfo(mTitle, strCommands ,id);
        builder.show();
    }

    private String[] getStrCommands() {
        // Reads the stored values, not the working fields, so the dialog sees the commands as last
        // saved, without edits made on this screen.
        String locateCammand=preferences.getString(Constants.LocateCommand, Constants.InitLocateCommand);
        String lockAppsCammand=preferences.getString(Constants.LockAppsCommand,Constants.InitLockAppsCommand);
        String alarmOnCammand=preferences.getString(Constants.AlarmOnCommand, Constants.InitAlarmOnCommand);
        String alarmOffCammand=preferences.getString(Constants.AlarmOffCommand, Constants.InitAlarmOffCommand);

        // The order must match the ids 0x00 to 0x03 used by the update buttons.
        String[] strCommands = {locateCammand, lockAppsCammand, alarmOnCammand, alarmOffCammand};
        return strCommands;
    }


    /**
     * Updates the working field and redraws its highlighted text; ids outside 0 to 3 change
     * nothing.
     */
    private void initCommandId(String command, int id) {
        switch (id) {
            case 0x00:
                locateCammand=command;
                initTxtCommand(txtLocateCommand, command);
                break;
            case 0x01:
                lockAppsCammand=command;
                initTxtCommand(txtLockAppsCommand, command);
                break;
            case 0x02:
                alarmOnCammand=command;
                initTxtCommand(txtAlarmOnCommand, command);
                break;
            case 0x03:
                alarmOffCammand=command;
                initTxtCommand(txtAlarmOffCommand, command);
                break;
            default:
                break;
        }
    }

    private void initImgBack() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void createDialogCommand() {
        final CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.copy_commands_tip));
        // The positive button carries the cancel label and only dismisses; the negative button
        // carries the confirm label, saves the commands and then sends them.
        builder.setPositiveButton(getResources().getString(R.string.cance),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        // Saving runs before sending. initSetCommand already begins finishing this
                        // screen, but the fields still hold the commands that initSendCommand
                        // uses.
                        initSetCommand();
                        initSendCommand();
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void initSetCommand() {
        Date date = new Date();
        // A 24-hour timestamp, formatted in the device's default locale and time zone, stored as
        // anti_theft_open_date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String openDate = format.format(date);
        SharedPreferences.Editor edit=preferences.edit();
        edit.putString(Constants.LocateCommand, locateCammand);
        edit.putString(Constants.LockAppsCommand, lockAppsCammand);
        edit.putString(Constants.AlarmOnCommand, alarmOnCammand);
        edit.putString(Constants.AlarmOffCommand, alarmOffCammand);
        edit.putString("anti_theft_open_date", openDate);
        // commit writes synchronously, so the values are stored before the screens close.
        edit.commit();
        // Global flag, set through SharedPreferencesUitl rather than in anti_theft_data, marking
        // anti-theft setup as completed.
        SharedPreferencesUitl.setUserDefaultBool(Constants.InitAntiTheftSet, true);

        if (AntiTheftGuideStepOneActivity.instance != null) {
            // finish() does not go through step one's onBackPressed, so the anti_theft_data file
            // that method would clear is kept.
            AntiTheftGuideStepOneActivity.instance.finish();
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    private void initSendCommand() {
        // Falls back to an empty number if step one never stored one.
        String friendNumber = preferences.getString("friend_number", "");
        String strCommands = getResources().getString(R.string.send_sms_commands);
        // Each placeholder token in the template is replaced by the matching working command.
        strCommands = strCommands.replace("locate_command", locateCammand).
                replace("lock_command", lockAppsCammand).
                replace("alarm_on_command", alarmOnCammand).
                replace("alarm_off_command", alarmOffCammand);

        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts. They are sent with no sent or
        // delivery intents, so this screen learns nothing of the outcome.
        ArrayList<String> smsBodyList = smsManager.divideMessage(strCommands);
        smsManager.sendMultipartTextMessage(friendNumber, null, smsBodyList, null, null);
    }
}
