/*
 * Hosts two tabs that share the container fl_fragments_container_hide: HidePictureFragment is
 * shown at start and by the bt_black_number tab, and HideVideoFragment is shown by the
 * bt_phone_intercept tab. Each switch restyles both tab buttons and both status lines, then
 * replaces the container's fragment with a newly built instance, so a tab starts from scratch each
 * time it is chosen. The back icon and the back key both leave with the same hold/fade_out
 * transition.
 */
package com.brinedor.privacyguard.videohide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.picturehide.HidePictureFragment;

public class EnsconceMultimediaActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {
	private ImageView iv_harassment_back;
	private TextView bt_black_number, bt_phone_intercept;
	private View v_status_line_01, v_status_line_02;
	/**
	 * Each of these fields holds only the latest instance; every switch builds a new one, and the
	 * replace drops the old one from the container.
	 */
	private HidePictureFragment hidePictureActivity;
	private HideVideoFragment hideVideoActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView below, because Android throws if a window feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ensconce_multimedia);
		iv_harassment_back = (ImageView) findViewById(R.id.iv_harassment_back_hide);
		bt_black_number = (TextView) findViewById(R.id.bt_black_number_hide);
		bt_phone_intercept = (TextView) findViewById(R.id.bt_phone_intercept_hide);

		v_status_line_01 = findViewById(R.id.v_status_line_01_hide);
		v_status_line_02 = findViewById(R.id.v_status_line_02_hide);

		iv_harassment_back.setOnClickListener(this);
		bt_black_number.setOnClickListener(this);
		bt_phone_intercept.setOnClickListener(this);

		// 默认显示图片隐藏页面，设置对应的按钮状态
		bt_black_number.setEnabled(false);
		// The active tab is disabled and drawn white, so clicking it again does nothing. The other
		// tab stays clickable in the muted color, and both switch methods follow the same pattern.
		bt_black_number.setTextColor(Color.WHITE);
		bt_phone_intercept.setEnabled(true);
		bt_phone_intercept.setTextColor(Color.argb(255, 169, 202, 255));
		
		// The two status lines trade these two colors on each switch; argb(255, 51, 187, 255)
		// always goes to the line under the chosen tab.
		v_status_line_01.setBackgroundColor(Color.argb(255, 51, 187, 255));
		v_status_line_02.setBackgroundColor(Color.argb(255, 54, 125, 241));
		
		hidePictureActivity = new HidePictureFragment();
		// replace removes whatever fragment sits in the container, and the tag lets
		// findFragmentByTag locate this one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragments_container_hide, hidePictureActivity,"hidePictureActivity").commit();
	}

	/**
	 * super is not called, so the fragment manager's state never reaches outState. After a
	 * recreation, onCreate builds the picture tab afresh instead of restoring the previous
	 * fragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_harassment_back_hide:
			finish();
			// This runs right after finish, so the closing uses these animations instead of the
			// default ones.
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
			break;

		case R.id.bt_black_number_hide:
			switchToBlackNumberFragment();
			break;
		case R.id.bt_phone_intercept_hide:
			PhoneInterceptFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换到图片隐藏页面
	 */
	public void switchToBlackNumberFragment() {
		bt_black_number.setEnabled(false);
		bt_black_number.setTextColor(Color.WHITE);
		bt_phone_intercept.setEnabled(true);
		bt_phone_intercept.setTextColor(Color.argb(255, 169, 202, 255));

		v_status_line_01.setBackgroundColor(Color.argb(255, 51, 187, 255));
		v_status_line_02.setBackgroundColor(Color.argb(255, 54, 125, 241));
		// A new fragment is built even if the picture tab is already showing, so its data loads
		// again.
		hidePictureActivity = new HidePictureFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragments_container_hide, hidePictureActivity,"hidePictureActivity").commit();
	}

	/**
	 * 切换到视频隐藏页面
	 */
	public void PhoneInterceptFragment() {
		bt_black_number.setEnabled(true);
		bt_black_number.setTextColor(Color.argb(255, 169, 202, 255));
		bt_phone_intercept.setEnabled(false);
		bt_phone_intercept.setTextColor(Color.WHITE);

		v_status_line_01.setBackgroundColor(Color.argb(255, 54, 125, 241));
		v_status_line_02.setBackgroundColor(Color.argb(255, 51, 187, 255));
		
		// A fresh HideVideoFragment runs onCreateView again, which restarts both of its background
		// loads.
		hideVideoActivity = new HideVideoFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragments_container_hide, hideVideoActivity,"hideVideoActivity")
				.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
