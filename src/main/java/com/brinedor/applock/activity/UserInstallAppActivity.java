/*
 * Asks whether to lock a single app, named by the "pkg" extra, and adds it to the stored lock list
 * if the user agrees. initLayout first reloads the stored list into arrApps, then shows the app's
 * icon and a reminder text with the app name in blue. OK adds the package, rewrites the stored
 * string and broadcasts SelectAppForLockDone; Cancel only finishes.
 */
package com.brinedor.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;

public class UserInstallAppActivity extends FullscreenActivity {

	private TextView tvTitle;
	private TextView tvCancle;
	private TextView tvOK;
	private ImageView imgApp;
	private Context ctx;
	private String packageName;
	/**
	 * Static and so shared by every instance, but queryLockedApp clears and reloads it on each
	 * create, so it mirrors storage as of that moment.
	 */
	private static ArrayList<String> arrApps = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinstallapp);
		initLayout();
		initClicked();
	}

	private void initLayout() {
		tvTitle = (TextView) findViewById(R.id.txt_title);
		tvCancle = (TextView) findViewById(R.id.txt_cacel);
		tvOK = (TextView) findViewById(R.id.txt_ok);
		imgApp = (ImageView) findViewById(R.id.img_app);
		ctx = this;
		queryLockedApp();
		packageName = getIntent().getExtras().getString("pkg");
		String Appname = TCommonUtils.getApplicationName(ctx, packageName);

		Drawable drawable;
		try {
			// If the package is not found, the image view keeps its layout default and the dialog
			// still shows.
			drawable = ctx.getPackageManager().getApplicationIcon(packageName);
			imgApp.setImageDrawable(drawable);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String strText = String.format(getResources().getString(R.string.installed_lock_reminder), Appname);

		// The colored span covers the first place the name occurs in the formatted text; for a
		// name of length 4 found at index 5, characters 5 to 9 are colored.
		int start = strText.indexOf(Appname);
		int end = start + Appname.length();
		SpannableStringBuilder style = new SpannableStringBuilder(strText);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvTitle.setText(style);
	}

	private void initClicked() {
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Duplicates are not added, so confirming twice stores the package once.
				if (!arrApps.contains(packageName)) {
					arrApps.add(packageName);
				}
				storageLockedApp();
				finish();
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
			}
		});
	}

	private void queryLockedApp() {

		if (arrApps != null) {
			arrApps.clear();
		}

		String apps = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
		String[] phones = apps.split(";");

		for (int i = 0; i < phones.length; i++) {
			if (phones[i].equals(""))
				continue;
			if (TCommonUtils.isInstalled(this, phones[i])) {
				arrApps.add(phones[i]);
			}
		}
	}

	/**
	 * Writes the same format as SelectAppForLockedActivity: a leading ";" and then each installed
	 * package followed by ";". It then sends that activity's broadcast so listeners reload the
	 * list.
	 */
	private void storageLockedApp() {
		String apps = ";";
		for (int i = 0; i < arrApps.size(); i++) {
			if (TCommonUtils.isInstalled(ctx, arrApps.get(i))) {
				apps += arrApps.get(i) + ";";
			}
		}
		SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, apps);
		Intent intent2 = new Intent(SelectAppForLockedActivity.SelectAppForLockDone);
		sendBroadcast(intent2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
