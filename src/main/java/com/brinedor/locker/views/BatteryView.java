/*
 * The receiver and its filter are built once during construction, but the receiver is registered
 * with the context on each attach and unregistered on detach. Each broadcast rewrites the
 * percentage text and, from the status extra, starts, stops or freezes the charge icon's
 * animation. The public setters style the text or choose which icon, left or right, the receiver's
 * handlers act on.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

/**
 * Shows the battery percentage and a charging icon, updated from the ACTION_BATTERY_CHANGED
 * broadcast that is registered while the view is attached to a window.
 */
public class BatteryView extends FrameLayout {

	private TextView batteryText;
	private BroadcastReceiver mBatInfoReceiver;
	private ImageView chargeImageView;
	private final static String TAG = "BatteryView";
	private Animation animation;
	private IntentFilter batteryLevelFilter;

	public BatteryView(Context context) {
		super(context);
		initView(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setTextColor(int color) {
		if (batteryText != null) {
			batteryText.setTextColor(color);
		}

	}

	public void setTextSize(float textSize) {
		if (batteryText != null) {
			batteryText.setTextSize(textSize);
		}
	}

	public void setTypeface(Typeface typeface) {
		if (batteryText != null) {
			batteryText.setTypeface(typeface);
		}
	}

	/**
	 * isTop true selects the left icon and false the right one; the field is reassigned even when
	 * bitmap is null, so later charging animation moves to the chosen icon. isTop must not be
	 * null, since it is unboxed here.
	 */
	public void setChargeBitmap(Bitmap bitmap, Boolean isTop) {
		if (isTop) {
			chargeImageView = (ImageView) findViewById(R.id.battery_icon_left);
		} else {
			chargeImageView = (ImageView) findViewById(R.id.battery_icon_right);
		}
		if (chargeImageView != null && bitmap != null) {
			chargeImageView.setImageBitmap(bitmap);
		}
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_battery, this, true);

		batteryText = (TextView) findViewById(R.id.battery);
		// The left icon is the charge icon until setChargeBitmap picks another.
		chargeImageView = (ImageView) findViewById(R.id.battery_icon_left);

		// Only builds the receiver; registration waits for onAttachedToWindow.
		monitorBatteryState();
	}

	private void startAnima() {

		chargeImageView.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
		chargeImageView.startAnimation(animation);
	}

	private void notCharging() {
		chargeImageView.clearAnimation();
		chargeImageView.setVisibility(View.INVISIBLE);
	}

	private void batteryStatusFull() {
		// Unlike discharging, a full battery keeps the icon visible, just without the animation.
		chargeImageView.clearAnimation();
	}

	private void monitorBatteryState() {
		mBatInfoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int intLevel = 0;
				int intScale = 0;

				String action = intent.getAction();

				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					intLevel = intent.getIntExtra("level", 0);
					intScale = intent.getIntExtra("scale", 100);
					int level = -1;
					// The guard keeps scale from being zero; e.g. level 45 and scale 50 give 4500
					// / 50 = 90, shown as "90%". A negative level or a non-positive scale leaves
					// -1 and shows "-1%".
					if (intLevel >= 0 && intScale > 0) {
						level = (intLevel * 100) / intScale;
					}

					batteryText.setText(level + "%");

					Log.d("Battery V",  ""+intent.getIntExtra("voltage", 0));
					Log.d("Battery T",  "" +intent.getIntExtra("temperature", 0));
					// Any status other than charging, discharging or full, including a missing
					// extra, leaves the icon unchanged.
					switch (intent.getIntExtra("status", 1)) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						startAnima();
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						notCharging();
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						batteryStatusFull();
						break;
					default:
						break;
					}

					switch (intent.getIntExtra("plugged", 1)) {
					default:
						break;
					}

					switch (intent.getIntExtra("health", 1)) {
					default:
						break;
					}
				}
			}
		};

		batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
		// the text fills right after attach.
		getContext().registerReceiver(mBatInfoReceiver, batteryLevelFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBatInfoReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; swallowing it lets detach complete in that case.
			try {
				getContext().unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {
			}

		}

	}
}
