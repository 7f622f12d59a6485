/*
 * Tap-to-clean memory widget that tracks memory use as a level on a 0 to 10000 scale. A click
 * shows the water and blue images with rotate and scale animations and, unless a clean is running,
 * starts a worker thread that kills background packages, reads free memory again and computes a
 * target level. A Timer then posts CLEANTASK messages every millisecond to a Handler, which moves
 * actualLevel down to 0 and back up to the target in steps of 10; the last step stops the timer,
 * reports free memory before and after to the listener and shows the finished image.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cm.security.booster.applock.R;

import com.brinedor.locker.Utils.AnimationUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内存清理控件
 */
@SuppressLint("NewApi")
public class MemoryClearWidget extends LinearLayout implements View.OnClickListener {

	private Handler hand;
	private TimerTask task;
	private long mSaveMemoryNum;
	private static boolean isWarnedFlag = false;
	/**
	 * Direction of the sweep: true while stepping down to 0, false while stepping back up to
	 * currentUsedAfterClear; set to true again when the sweep finishes.
	 */
	boolean isDown = true;

	/** 水位图 */
	ImageView waterLevel;
	/** 背景图 */
	ImageView imageSrc;

	ImageView imageBlue;
	private Context mContext;
	/**
	 * Total memory in MB read from /proc/meminfo; the divisor in both level formulas.
	 */
	long mobileTotalActualLevel = 0;
	/**
	 * Levels are used memory scaled to TOTALLEVEL, so 10000 means all memory in use and 7000 means
	 * 70%.
	 */
	final int TOTALLEVEL = 10000, TOPLEVEL = 9000,
			REDLEVEL = 7000, NORMALLEVEL = 4000;
	float radius;
	/**
	 * Target level for the upward pass, computed in memoryClear from free memory measured after
	 * the kills.
	 */
	int currentUsedAfterClear;
	private Timer timer;
	/**
	 * Keeps onClick from starting a second worker: cleared when a clean starts, set again only
	 * when the upward pass reaches its target.
	 */
	private boolean oneClearIsOver = true;
	final int CLEANTASK=1, REFRESHTASK=2;
	final int CLEANNUMBER=10;
	int actualLevel;
	boolean isOver;
	private long before = 0;
	private long after = 0;
	public MemoryClearListener clearListener;

	public interface MemoryClearListener {
		public void onClearMemory(long before, long after);
	}

	public void setClearListener(MemoryClearListener clearListener) {
		this.clearListener = clearListener;
	}

	public MemoryClearWidget(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MemoryClearWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public MemoryClearWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.memory_clear_widget,
				this, true);
		setOnClickListener(this);
		hand = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CLEANTASK) {
					isOver = false;
					if (isDown) {
						// Step down by CLEANNUMBER, clamped at 0; e.g. from 6995 it takes 700
						// messages, the last going from 5 to 0 and flipping isDown.
						actualLevel = actualLevel - CLEANNUMBER >= 0 ? actualLevel
								- CLEANNUMBER
								: 0;
						if (actualLevel == 0) {
							isDown = false;
						}
					}

					else {

						// Step up by CLEANNUMBER, clamped at the target; e.g. with target 4205 the
						// last step goes from 4200 to 4205 and ends the sweep.
						actualLevel = actualLevel + CLEANNUMBER <= currentUsedAfterClear ? actualLevel
								+ CLEANNUMBER
								: currentUsedAfterClear;
						if (actualLevel == currentUsedAfterClear) {
							isDown = true;
							if (task != null) {
								task.cancel();
							}
							task = null;
							if (timer != null) {
								timer.cancel();
							}
							timer = null;
							// The level never ends above the one recorded before the clean; e.g. a
							// previous 6000 and a target of 6200 end at 6000.
							if (actualLevel >= preActualLevel) {
								actualLevel = preActualLevel;
							}
							preActualLevel = actualLevel;
							oneClearIsOver = true;
							// Free memory is read again only now, after the sweep; before was
							// taken in onClick, and both are zeroed once reported.
							after = getAvailMemory(mContext);
							if (clearListener != null) {
								clearListener.onClearMemory(before, after);
							}
							before = 0;
							after = 0;
							waterLevel.clearAnimation();
							imageBlue.clearAnimation();
							imageSrc.setImageDrawable(getResources().getDrawable(
									R.drawable.btn_rocket_finish));
							imageSrc.setVisibility(View.VISIBLE);// 显示背景
							waterLevel.setVisibility(View.INVISIBLE);// 不显示水位
							imageBlue.setVisibility(View.INVISIBLE);// 不显示蓝色背景

						}
					}
				}

				else if (msg.what == REFRESHTASK) {
					// A REFRESHTASK message makes the current level the cap for the next clean.
					preActualLevel = actualLevel;
				}
				if (msg.what == CLEANTASK) {
					isOver = true;
				}
			}
		};
		initData();
		initBackgroundView();
	}

	void initData() {
		mobileTotalActualLevel = getTotalMemory(mContext);
		long currentAvail = getAvailMemory(mContext);
		// e.g. 3000 MB total and 1200 MB free give 10000 - 1200 * 10000 / 3000 = 6000; multiplying
		// before dividing keeps precision that the long division would lose.
		actualLevel = (int) ((TOTALLEVEL)
				- currentAvail * (TOTALLEVEL) / mobileTotalActualLevel);
		preActualLevel = actualLevel;
		isOver = true;
	}

	void initBackgroundView() {

		imageSrc = (ImageView) findViewById(R.id.image_back);
		waterLevel = (ImageView) findViewById(R.id.image_waterlevel);
		imageBlue = (ImageView) findViewById(R.id.image_blue);
	}

	private int preActualLevel = 0;

	@SuppressLint("NewApi")
	private long getAvailMemory(Context context) {// 获取android当前可用内存大小（MB）

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; the division floors to whole MB, e.g. 1610612736 bytes gives 1536.
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * @param context
	 * @return 系统总内存
	 */
	private long getTotalMemory(Context context) {
		String path = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] arrayOfString;
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// Splitting on runs of whitespace turns a first line like "MemTotal:  2048000 kB" into
			// three parts, so index 1 holds the size.
			arrayOfString = firstLine.split("\\s+");
			for (String num : arrayOfString) {

				Log.i(firstLine, num + "\t");
			}
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue();// 获得系统总内存，单位是KB
			bufferedReader.close();

		} catch (IOException e) {
		}
		// An IOException leaves 0; otherwise kB becomes MB, e.g. 2048000 kB gives 2000.
		return initial_memory / 1024;// KB转换为MB
	}

	private void memoryClear(Context context) {

		ArrayList<String> arrApps = new ArrayList<String>();
		// The stored value is a ';'-separated list of package names and empty entries are skipped.
		// Listed packages and com.brinedor.applock are never killed.
		String haveSelected = SharedPreferencesUitl.getUserDefaultString(
				Constants.AcceleratedAppPackage, "");
		String[] hasSelectApp = haveSelected.split(";");
		for (int i = 0; i < hasSelectApp.length; i++) {
			if (!hasSelectApp[i].equals("")) {

				arrApps.add(hasSelectApp[i]);
			}
		}

		ActivityManager activityManger = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		if (list != null) {
			// 清理之前的内存大小
			mSaveMemoryNum = this.getAvailMemory(mContext);

			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

				String pkgList[] = apinfo.pkgList;
				if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) { // 清理后台进程，忽略重点进程和可见进程
					for (int j = 0; j < pkgList.length; j++) { // pkgList
																// 得到该进程下运行的包

						if (!arrApps.contains(pkgList[j])&&!pkgList[j].equals("com.brinedor.applock")) {
							
							activityManger.killBackgroundProcesses(pkgList[j]); // 调用系统函数，杀掉某个进程（参数为包名）
						}

					}
				}
			}

			// 计算得到清理后的内存大小
			try {
				// A 50 ms pause before reading free memory again gives the kills time to take
				// effect.
				Thread.sleep(50);
			} catch (InterruptedException e) {

			}
			long currentAvail = this.getAvailMemory(mContext);
			mSaveMemoryNum = currentAvail - mSaveMemoryNum;
			currentUsedAfterClear = (int) ((TOTALLEVEL)
					- TOTALLEVEL * currentAvail / mobileTotalActualLevel);
			// When the level already reads TOTALLEVEL no timer starts, so the sweep and the
			// listener call are skipped.
			if (actualLevel != TOTALLEVEL) {
				timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						if (isOver) {
							Message msg = new Message();
							msg.what = CLEANTASK;
							hand.sendMessage(msg);
						}
					}
				};
				// No delay and a 1 ms period; the timer thread only posts messages, and every
				// level change and view update runs on the thread that created the Handler.
				timer.schedule(task, 0, 1);
			}

		}

	}

	void waterLevelChange() {
		float transY = (5000 - actualLevel) / 5000f * radius;
		float scaleY=1f;
		if (actualLevel != 5000) {
			scaleY = (float) (Math.sqrt(radius * radius - transY * transY) / radius);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		// Free memory before the clean, reported to the listener once the sweep finishes.
		before = getAvailMemory(mContext);
		imageSrc.setVisibility(View.INVISIBLE);// 不显示背景
		waterLevel.setVisibility(View.VISIBLE);// 显示水位
		imageBlue.setVisibility(View.VISIBLE);// 显示蓝色背景

		Animation rotate = AnimationUtils.getRotateAnimation(0f, 359f,
				0.5f, 0.5f, 100, true, Animation.INFINITE);

		ScaleAnimation scale = new ScaleAnimation(0.8f, 1.05f, 0.8f, 1.05f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(500);
		scale.setFillAfter(true);
		waterLevel.startAnimation(rotate);
		imageBlue.startAnimation(scale);
		// The animations restart on every click, but only one clean runs at a time.
		if (oneClearIsOver) {
			oneClearIsOver = false;

			// Process killing and the 50 ms sleep run off the UI thread; the Timer and Handler
			// bring the result back.
			new Thread() {

				@Override
				public void run() {

					mSaveMemoryNum = 0;
					memoryClear(mContext);
				}
			}.start();

		}

	}
}
