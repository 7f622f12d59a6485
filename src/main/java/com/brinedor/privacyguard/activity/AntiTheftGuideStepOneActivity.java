/*
 * Runs the first step of anti-theft setup, where the user picks a trusted contact's number in a
 * separate screen. Only after that screen returns RESULT_OK is the number read from the
 * anti_theft_data preferences and shown, and the Next button enabled. Next opens step two, which
 * reads the same preference file and can finish this screen through the static instance field.
 * Leaving with Back clears the whole anti_theft_data file.
 */
package com.brinedor.privacyguard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;

public class AntiTheftGuideStepOneActivity extends FullscreenNeedPasswordActivity {
    private ImageView imgBack;
    private Button btnNext;

    private RelativeLayout relNumberLayout;

    private TextView txtNumber;

    /**
     * The same file that step two reads and writes; friend_number is read from it after the picker
     * returns.
     */
    private SharedPreferences preferences;

    /**
     * Lets step two finish this screen; onDestroy clears it only if it still points to this
     * object.
     */
    public static AntiTheftGuideStepOneActivity instance;

    /**
     * Request code matched in onActivityResult; a cancel or any other result leaves Next disabled.
     */
    private static int AddNumberCode = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft_guide_one);

        preferences = getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);
        instance = this;
        initImgBack();
        initRelSelectNumber();
        // initBtnNext must run before initTxtNumber, which disables the button through the btnNext
        // field and would otherwise hit null.
        initBtnNext();
        initTxtNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddNumberCode && resultCode == Activity.RESULT_OK) {
            // Reads the number stored by the picker. If the key is missing an empty string is
            // shown, yet Next is still enabled.
            txtNumber.setText(preferences.getString("friend_number", ""));
            btnNext.setTextColor(getResources().getColor(R.color.white));
            btnNext.setEnabled(true);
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

    private void initRelSelectNumber() {
        relNumberLayout = (RelativeLayout) findViewById(R.id.rel_number_layout);
        relNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AntiTheftGuideStepOneActivity.this, AntiTheftSelectNumberActivity.class);
                startActivityForResult(intent, AddNumberCode);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    private void initTxtNumber() {
        txtNumber = (TextView) findViewById(R.id.txt_number);
        btnNext.setEnabled(false);
        btnNext.setTextColor(getResources().getColor(R.color.text_title));
    }

    private void initBtnNext() {
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AntiTheftGuideStepOneActivity.this, AntiTheftGuideStepTwoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a newer instance that replaced the field before this one was destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        SharedPreferences.Editor mEditor = preferences.edit();
        // Clears every key in the file, including friend_number and any saved commands; commit
        // writes synchronously.
        mEditor.clear().commit();
    }
}
