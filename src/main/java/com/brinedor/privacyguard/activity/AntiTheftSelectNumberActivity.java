package com.brinedor.privacyguard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.PrivacyguardApplication;

/**
 * Chooses the anti-theft friend number: typed in, or picked from the contacts. Saving stores it
 * as "friend_number" in "anti_theft_data" and returns RESULT_OK.
 */
public class AntiTheftSelectNumberActivity extends FullscreenNeedPasswordActivity {

    private static final int PICK_CONTACT_CODE = 0x01;

    private EditText etNumber;
    private SharedPreferences preferences;
    private boolean isNotPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft_select_number);
        preferences = getSharedPreferences("anti_theft_data", Context.MODE_PRIVATE);

        etNumber = (EditText) findViewById(R.id.et_number);
        etNumber.setText(preferences.getString("friend_number", ""));

        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.btn_contacts)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contacts app is outside this app: coming back must not ask for the password.
                isNotPassword = true;
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT_CODE);
            }
        });
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNumber();
            }
        });
    }

    @Override
    protected void onStart() {
        if (isNotPassword) {
            isNotPassword = false;
            PrivacyguardApplication.isActive = true;
        }
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    etNumber.setText(cursor.getString(0));
                }
                cursor.close();
            }
        }
    }

    private void saveNumber() {
        // Spaces, dashes and brackets are dropped: SmsReceiver compares the sender's digits.
        String number = etNumber.getText().toString().replaceAll("[^+0-9]", "");
        if (number.length() == 0) {
            Toast.makeText(this, R.string.enter_friend_number, Toast.LENGTH_SHORT).show();
            return;
        }
        preferences.edit().putString("friend_number", number).commit();
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
