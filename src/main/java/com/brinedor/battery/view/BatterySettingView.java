/*
 * Inflates a settings panel that toggles the "showLockScreen" preference through
 * BatteryPreferencesUtil and passes back-arrow taps to a registered listener. Turning the switch
 * on writes true at once. Turning it off opens a non-cancelable confirmation dialog: its confirm
 * button writes false, and its cancel button sets the switch back on. The switch's starting state
 * is read from the same preference when the view is built. An ad container from the layout is
 * exposed for callers to fill.
 */
package com.brinedor.battery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.battery.core.BatteryPreferencesUtil;
import com.brinedor.locker.switchbutton.SwitchButton;

public class BatterySettingView extends FrameLayout{

    /**
     * Kept as a field so the dialog's cancel handler can turn the switch back on.
     */
    SwitchButton switchButton;
    FrameLayout adContainer;

    /**
     * Callback for the back arrow; only one listener is held, set through setLisener.
     */
    public static interface BatterySettingLisener {
        public void onBackClick();
    }



    /**
     * Stays null until setLisener is called; backClick checks for null, so taps before then do
     * nothing.
     */
    BatterySettingLisener lisener = null;

    public BatterySettingView(Context context) {
        super(context);
        initView(context);
    }

    public BatterySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {

        // Inflating with this view as parent attaches the layout's children directly under this
        // frame.
        View view = LayoutInflater.from(context).inflate(R.layout.battery_setting_view, this);

        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        adContainer = (FrameLayout) view.findViewById(R.id.adcontainer);

        switchButton = (SwitchButton) view.findViewById(R.id.btn_switch);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Turning the switch off asks for confirmation first
                if (!b) {
                    // The preference is not written here; it keeps its stored value until the
                    // dialog's confirm button runs.
                    showDialog(context);
                    return;
                }

                try {
                    Log.i("BatterySettingView", "onCheckedChanged: " + b);
                    // Errors from the preference write are caught and printed, so a failed write
                    // leaves the switch shown as on without crashing the view.
                    BatteryPreferencesUtil.setSettingEnable(context, "showLockScreen", b);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }

            }
        });
        // Starts the switch from the stored preference, so the view shows the saved choice each
        // time it is built.
        switchButton.setChecked(BatteryPreferencesUtil.isSettingEnable(context, "showLockScreen"));

    }


    /**
     * Making the dialog non-cancelable means it closes only through its confirm or cancel button,
     * which keeps the switch and the stored value in step.
     */
    public void showDialog(final Context context) {

        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(context);
        builder.setMessage(getResources().getString(R.string.charging_screen_dialog_des));
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setPositiveButton(getResources().getString(R.string.charging_screen_dialog_disable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Log.i("BatterySettingView", "onCheckedChanged: " + false);
                    BatteryPreferencesUtil.setSettingEnable(context, "showLockScreen", false);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The preference was never written false, so this puts the switch back on; without
                // it the switch would show off while the stored value stays on.
                switchButton.setChecked(true);
                dialog.dismiss();
            }
        });


        CustomStyleBigDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }


    public void setLisener(BatterySettingLisener lisener) {
        this.lisener = lisener;
    }

    private Button bt_dialog_charge_disable;
    private Button bt_dialog_charge_cancel;

    private Dialog dialog;


    /**
     * Called from the back arrow's click handler set up in initView.
     */
    private void backClick() {
        if (lisener != null) {
            lisener.onBackClick();
        }
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

}
