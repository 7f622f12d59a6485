/*
 * Lets the user choose which newly found apps to lock. The SoftInfo list arrives as a serializable
 * intent extra; NewAppsLockAdapter displays it and calls back on each selection change, after
 * which modifyBtnText recounts the isSelected flags to update the confirm button. Confirming
 * appends the selected packages that are not yet locked to a semicolon-separated preference string
 * and sends the "SelectAppForLockDone" broadcast. Either button then closes the screen.
 */
package com.brinedor.privacyguard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.adapter.NewAppsLockAdapter;
import com.brinedor.privacyguard.model.SoftInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;

public class NewAppsLockActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {
	public static NewAppsLockActivity instance;
	private Button btnComp;
	private Button btnIgnore;
	private ListView lv_select;
	private NewAppsLockAdapter adapter;
	public int countSelected = 0;
	private ArrayList<SoftInfo> mNewAppList;
	private int appCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_app_select);
		Intent intent = getIntent();
		// The extra is required: the adapter and modifyBtnText iterate this list immediately.
		mNewAppList = (ArrayList<SoftInfo>) intent.getSerializableExtra(Constants.FLAG_NEW_APP_SERIALIZABLE);
		instance = this;
		initView();
		initListener();
		loadListViewApps();
	}

	private void initView() {
		btnComp = (Button) findViewById(R.id.btn_comp);
		btnIgnore = (Button) findViewById(R.id.btn_ignore);
		lv_select = (ListView) findViewById(R.id.lv_select);
		// The label shows 0 until loadListViewApps calls modifyBtnText with the real count.
		btnComp.setText(String.format(getResources().getString(R.string.lock_new_app), 0));
	}

	private void initListener() {
		btnComp.setOnClickListener(this);
		btnIgnore.setOnClickListener(this);
	}

	private void loadListViewApps() {
		// The adapter is built only once; the callback keeps the button in step with later
		// selection changes.
		if(adapter==null){
			adapter = new NewAppsLockAdapter(this, mNewAppList);
			adapter.setOnAppsListClickListener(new NewAppsLockAdapter.OnAppsListClickListener() {
				@Override
				public void onClick() {
					modifyBtnText();
				}
			});
			lv_select.setAdapter(adapter);
			modifyBtnText();
		}
	}

	private void modifyBtnText() {
		int selectedCount = 0;
		for (int i = 0; i < mNewAppList.size(); i++) {
			if (mNewAppList.get(i).isSelected) {
				selectedCount++;
			}
		}
		// With nothing selected, the button is gray and not clickable; otherwise the count fills
		// the lock_new_app format.
		if (selectedCount > 0) {
			btnComp.setClickable(true);
			btnComp.setBackgroundResource(R.drawable.btn_comp_selecter);
		} else {
			btnComp.setClickable(false);
			btnComp.setBackgroundResource(R.drawable.btn_gray);
		}
		btnComp.setText(String.format(getResources().getString(R.string.lock_new_app), selectedCount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ignore:
			BrinedorAnalysis.logScanAppsClickedToIgnore();
			break;
		case R.id.btn_comp:
			onCompBtnClick();
			// appCount is filled by onCompBtnClick just above, so it holds the number of packages
			// added by this confirm.
			BrinedorAnalysis.logScanAppsClickedToLock(appCount);
			break;
		}
		// Runs after either button, so "ignore" only logs and then closes the screen.
		onBackPressed();
	}

	private void onCompBtnClick() {
		// Read once, then each newly selected package is appended as "name;" and saved right away;
		// a stored ";a;" with b selected becomes ";a;b;".
		String lockApps = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
		for (int i = 0; i < mNewAppList.size(); i++) {
			SoftInfo info = mNewAppList.get(i);
			String pgkName = info.packageName;

			if (!isLocked(pgkName)) {
				if (info.isSelected) {
					appCount++;
					lockApps = lockApps + pgkName + ";";
					SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, lockApps);
				}
			}

		}

		Intent intent = new Intent("SelectAppForLockDone");
		sendBroadcast(intent);
	}

	private boolean isLocked(String pgkName) {
		String lockApps = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
		// Wrapping the name in semicolons stops a short name from matching inside a longer one;
		// for example, ";com.x;" is not found in ";com.xy;".
		String pPgkName = ";" + pgkName + ";";
		if (lockApps.contains(pPgkName)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance == this) {
			instance = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

}
