/*
 * Lets the user edit the monthly data plan and settlement day stored in the "mobile_data_setting"
 * preferences. Both fields start from the saved values. One shared watcher enables the done icon
 * only while both fields parse and are in range. Confirming saves both values together with the
 * "isresetdata" flag, so the traffic screens refresh when they come back into view.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;

public class TrafficDataSettlementActivity extends FullscreenNeedPasswordActivity {
	
	private ImageView imgBack;
	private ImageView imgDone;
	
	private EditText etPlan;
	private EditText etSettlement;
	
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_data_settlement);
		// Asks for the soft keyboard to be shown as soon as the window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		initImgBack();
		initImgDone();
		initEditText();
	}
	
	private void initEditText(){
		preferences = getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);
		etPlan = (EditText) findViewById(R.id.et_plan);
		etSettlement = (EditText) findViewById(R.id.et_settlement);
		etPlan.setText(String.valueOf(preferences.getInt("plan", Constants.InitDataPlan)));
		// Puts the cursor after the last digit of the plan value, so a saved "500" gets the cursor
		// at position 3 and typing appends to it.
		etPlan.setSelection(etPlan.getText().toString().length());
		etSettlement.setText(String.valueOf(preferences.getInt("settlement", 1)));
		
		// The listeners are added only after the saved values are set, so filling the fields does
		// not run the check. Both fields share one watcher.
		etPlan.addTextChangedListener(textWacth);
		etSettlement.addTextChangedListener(textWacth);
	}
	
	private void initImgDone(){
		imgDone = (ImageView) findViewById(R.id.img_done);
		imgDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int plan = Integer.parseInt(etPlan.getText().toString());
				int settlement = Integer.parseInt(etSettlement.getText().toString());
				SharedPreferences.Editor editor = preferences.edit();
				// commit() writes synchronously, so the flag and values are stored before
				// onBackPressed returns to the previous screen, whose onRestart reads them.
				editor.putBoolean("isresetdata", true);
				editor.putInt("plan", plan);
				editor.putInt("settlement", settlement);
				editor.commit();
				onBackPressed();
			}
		});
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
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	TextWatcher textWacth = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
				// Every edit to either field rechecks both. Empty text disables done. The plan
				// must be at least 1 and the settlement from 1 to 31, so plan 0 or settlement 32
				// disables done. Text that will not parse as an int, such as a number past
				// Integer.MAX_VALUE, throws and is caught below, which also disables done.
				try{
					String planStr = etPlan.getText().toString();
					String settlementStr = etSettlement.getText().toString();
					
					if ("".equals(planStr) || "".equals(settlementStr)) {
						imgDone.setEnabled(false);
					}else{
						
						int plan = Integer.parseInt(planStr);
						int settlement = Integer.parseInt(settlementStr);
						
							if (plan < 1 || settlement > 31 || settlement < 1) {
								imgDone.setEnabled(false);
							}else{
								imgDone.setEnabled(true);
							}
							
						}
						
				}catch(Exception e){
					imgDone.setEnabled(false);
				}
		}
	};

}
