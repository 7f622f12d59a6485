/*
 * Shows a full-screen lock screen that either sets a new password or checks an entered one, using
 * a number keypad view (style 0) or a pattern view (style 1), chosen by intent extras. onCreate
 * reads the extras, looks up the theme info, builds the lock view through dealNumberTypeProcess or
 * dealPatternTypeProcess, then picks the background, sets up the title bar and menu, and adds the
 * blurred logo. The lock views report back through listener callbacks, which store the password,
 * its type and its theme id in shared preferences, set the result and finish. After too many
 * failures, needLock sets the OPEN_TIMER flag and starts a Timer whose messages drive the
 * handler's countdown text until it reaches zero, clears the flag and stops.
 */
package com.brinedor.applock.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.applock.views.AppLockCommWallpaperView;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockPatternTotalView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.Blur;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.AppLockTimer;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.Timer;

public class NumberPasswordSetActivity extends FullscreenNeedPasswordActivity {
	private static final String TAG = "AppLockPasswordDetailsActivity";

	public static final String PASSWORD_STYLE_ID = "PASSWORD_STYLE_ID";// 传进来的密码类型
	public static final String PASSWORD_VALIDATEMODE = "PASSWORD_VALIDATEMODE";// 是设置密码模式还是验证
	public static final String PASSWORD_SHOW_THEME_ID = "PASSWORD_SHOW_THEME_ID";
	/**
	 * FROM_ASSETS and IS_GO_HOME are written by createNumberPasswordActivity and read back into
	 * fields in onCreate.
	 */
	public static final String FROM_ASSETS = "FROM_ASSETS";
	public static final String IS_GO_HOME = "IS_GO_HOME";
	private ImageView iv_cancle;
	private LinearLayout linForgetPassword;
	private TextView txtTip;
	private ImageView imgBg;

	private FrameLayout fraContent;
	/**
	 * Replaced in onCreate by the PASSWORD_SHOW_THEME_ID extra, and Bundle.getInt yields 0 when
	 * that key is absent.
	 */
	private int showThemeId = -1;// 显示的模板id

	private boolean fromAssets = false;
	private boolean isGoHome = false;
	/**
	 * The theme's fromType, passed to loadImageForPre in set mode; it stays 0 when no theme info
	 * is found for the id.
	 */
	private int intfromAssets = 0;
	private LinearLayout linMenu;
	private ImageView imgMenu;
	private RelativeLayout relTitleBar;

	/**
	 * True means check input against the stored password; false means create a new one. This
	 * controls the tip text, the background source and the branch taken in both deal methods.
	 */
	private boolean validate = false;

	private AppLockNumberTotalView lockView;// 数字密码锁的最外层
	private AppLockPatternTotalView patternView;// 图形密码锁的最外层

	private int passwordStyleId;

	private RelativeLayout relRoot;

	private AppLockNumThemeInfo themeInfo = null;
	private AppLockPatternThemeInfo patternThemeInfo = null;

	/**
	 * Tracks whether linMenu is open. imgMenu toggles it and a tap on the root view clears it.
	 */
	boolean isShowMenu = false;

	private Context context;
	/**
	 * Replaced by openTimer each time a countdown starts, and cancelled in onDestroy.
	 */
	private Timer timer;

	/**
	 * Zero means the theme supplied no colour, so the background falls back to an image and no
	 * foreground mask is added.
	 */
	private int colorBg = 0, colorforegroundMask = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applock_password_set);
		AppLockCommWallpaperView blurBgView = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);
		imgBg = (ImageView) findViewById(R.id.img_bg);
		fraContent = (FrameLayout) findViewById(R.id.fra_content);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		txtTip = (TextView) findViewById(R.id.information_prompt);
		context = this;
		Bundle bundle = getIntent().getExtras();

		passwordStyleId = bundle.getInt(PASSWORD_STYLE_ID);
		LogUtils.i(TAG, "passwordStyleId:" + passwordStyleId);

		showThemeId = bundle.getInt(PASSWORD_SHOW_THEME_ID);
		fromAssets = bundle.getBoolean(FROM_ASSETS);
		isGoHome = bundle.getBoolean(IS_GO_HOME);

		validate = bundle.getBoolean(PASSWORD_VALIDATEMODE);

		// Style 1 is pattern and style 0 is number; style 2 builds no lock view at all.
		if (passwordStyleId == 1) {
			patternThemeInfo = AppLockThemeManager.instance()
					.getThemePatternInfoById(showThemeId);
			if (patternThemeInfo != null) {
				intfromAssets = patternThemeInfo.fromType;
				colorBg = patternThemeInfo.colorbg;
				colorforegroundMask = patternThemeInfo.foreMaskColor;
			}
			dealPatternTypeProcess(validate);
		} else if (passwordStyleId == 0) {
			themeInfo = AppLockThemeManager.instance().getThemeNumInfoById(
					showThemeId);
			if (themeInfo != null) {
				intfromAssets = themeInfo.fromType;
				colorBg = themeInfo.colorbg;
				colorforegroundMask = themeInfo.foreMaskColor;
			}
			dealNumberTypeProcess(validate);
		} else if (passwordStyleId == 2) {

		}
		// A non-zero theme colour wins in both modes. Without one, validate mode loads the current
		// wallpaper image, while set mode previews the chosen theme's image by id and fromType.
		if (validate) {
			if (colorBg != 0) {
				blurBgView.loadColor(colorBg);
			} else {
				blurBgView.loadImage();
			}
		} else {
			if (colorBg != 0) {
				blurBgView.loadColor(colorBg);
			} else {
				blurBgView.loadImageForPre(showThemeId, intfromAssets);
			}
		}

		if (colorforegroundMask != 0) {
			blurBgView.addForegroundMaskColor(colorforegroundMask);
		}
		// initLayout must run before initSetOnClicked, because it assigns imgMenu and relRoot,
		// which the listeners are attached to.
		initLayout();
		initSetOnClicked();
		createNewBlurAppIcon();

		// Resumes a lockout countdown that was still running when this screen was last closed,
		// since needLock persisted the flag.
		boolean isOpenTimer = SharedPreferencesUitl.getUserDefaultBool(Constants.OPEN_TIMER, false);
		if (isOpenTimer) {
			openTimer();
		}
	}

	public void createNewBlurAppIcon() {
		// Only themes 0 and 1 get the blurred logo backdrop; other themes leave imgBg untouched.
		if (showThemeId == 0 || showThemeId == 1) {
			// Posted to the view's message queue, so the decode and blur run later on the UI
			// thread rather than inside onCreate.
			imgBg.post(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bmp = BitmapFactory.decodeResource(NumberPasswordSetActivity.this.getResources(), R.drawable.icon_logo);
						if (bmp != null) {
							Bitmap rtnBitmap = Blur.fastblur(NumberPasswordSetActivity.this, bmp, 50);
							if (rtnBitmap != null) {
								int screenWidth = TCommUtil.screenWidth(NumberPasswordSetActivity.this);
								int screenHeight = TCommUtil.screenHeight(NumberPasswordSetActivity.this);

								// Negative margins push the view past its parent by these amounts
								// on each side. On a 1080x1920 screen, topMargin is 1920 and
								// leftMargin is 2880 - 540 = 2340, so a full-screen view grows to
								// 1080 + 4680 = 5760 wide and 1920 + 3840 = 5760 high: a square
								// three screen heights across, centred on the screen.
								int topMargin = screenHeight;
								int leftMargin = (int) (1.5 * screenHeight - 0.5 * screenWidth);

								RelativeLayout.LayoutParams lyParams = (RelativeLayout.LayoutParams) imgBg.getLayoutParams();

								lyParams.leftMargin = -leftMargin;
								lyParams.rightMargin = -leftMargin;
								lyParams.topMargin = -topMargin;
								lyParams.bottomMargin = -topMargin;
								imgBg.setLayoutParams(lyParams);
								imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imgBg.setImageBitmap(rtnBitmap);
								imgBg.setVisibility(View.VISIBLE);
							}
						}

					} catch (Exception e) {
						// Any failure here leaves imgBg in its layout state, and the rest of the
						// screen is unaffected.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 标题栏初始化
	 */
	private void initLayout() {
		linForgetPassword = (LinearLayout) findViewById(R.id.lin_forget_password);
		linMenu = (LinearLayout) findViewById(R.id.lin_menu);

		relRoot = (RelativeLayout) findViewById(R.id.ly_root);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		relTitleBar = (RelativeLayout) findViewById(R.id.title_bar);

		// Set mode hides the title bar. Pattern style gets an empty tip because the pattern view
		// shows its own tips text.
		if (validate == false) {// 新建密码
			imgMenu.setVisibility(View.GONE);
			relTitleBar.setVisibility(View.GONE);
			if (passwordStyleId == 1) {
				txtTip.setText("");
			} else {
				txtTip.setText(R.string.enter_password);
			}
		} else {
			imgMenu.setVisibility(View.GONE);
			relTitleBar.setVisibility(View.VISIBLE);
			if (passwordStyleId == 1) {
				txtTip.setText("");
			} else {
				txtTip.setText(R.string.present_password);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The exit animation is set after finish so it applies to this activity's closing
		// transition.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * 铺放控件，及菜单点击事件
	 */
	private void initSetOnClicked() {

		imgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowMenu) {
					startAnimForLinMenu(false, linMenu);
					isShowMenu = false;

				} else {
					startAnimForLinMenu(true, linMenu);
					isShowMenu = true;
				}
			}
		});

		// Tapping anywhere on the root always plays the close animation, even when the menu is
		// already hidden, and resets the flag.
		relRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAnimForLinMenu(false, linMenu);
				isShowMenu = false;

			}
		});

		// Cancel goes through onBackPressed, so it gets the same finish and slide-out transition
		// as the back key.
		iv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * 显示和隐藏菜单
	 * 
	 * @param isOpen
	 *            true 显示，false 隐藏
	 * @param v
	 *            菜单视图
	 */
	private void startAnimForLinMenu(boolean isOpen, View v) {
		try {
			// Opening makes the menu visible, then scales it from 0 to 1 while moving it left and
			// down. For example, at density 3 on a 1080 px wide screen, X goes from 1080 - 270 =
			// 810 to 1080 - 480 = 600, and Y goes from 75 to 150, all over 300 ms.
			if (isOpen) {
				v.setVisibility(View.VISIBLE);
				ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.setDuration(300);
				animator.start();
				ObjectAnimator animatory = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
				animatory.setInterpolator(new AccelerateDecelerateInterpolator());
				animatory.setDuration(300);
				animatory.start();

				int screenWidth = TCommonUtils.getScreenWidth(getApplicationContext());

				ObjectAnimator xAnimator = ObjectAnimator.ofFloat(v, "X", screenWidth
						- TCommonUtils.dip2px(getApplicationContext(), 90), screenWidth
						- TCommonUtils.dip2px(getApplicationContext(), 160));
				xAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				xAnimator.setDuration(300);
				xAnimator.start();
				ObjectAnimator yAnimator = ObjectAnimator.ofFloat(v, "Y", TCommonUtils.dip2px(
						getApplicationContext(), 25), TCommonUtils.dip2px(getApplicationContext(), 50));
				yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				yAnimator.setDuration(300);
				yAnimator.start();

			} else {
				// Closing runs the same path in reverse. The X and Y animators use ValueAnimator's
				// default duration of 300 ms. The menu view stays VISIBLE afterwards, shrunk to
				// scale 0.
				ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.setDuration(300);
				animator.start();
				ObjectAnimator animatory = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0f);
				animatory.setInterpolator(new AccelerateDecelerateInterpolator());
				animatory.setDuration(300);
				animatory.start();

				int screenWidth = TCommonUtils.getScreenWidth(getApplicationContext());

				ObjectAnimator xAnimator = ObjectAnimator.ofFloat(v, "X", screenWidth
						- TCommonUtils.dip2px(getApplicationContext(), 160), screenWidth
						- TCommonUtils.dip2px(getApplicationContext(), 90));
				xAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				xAnimator.start();
				ObjectAnimator yAnimator = ObjectAnimator.ofFloat(v, "Y", TCommonUtils.dip2px(
						getApplicationContext(), 50), TCommonUtils.dip2px(getApplicationContext(), 25));
				yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				yAnimator.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches this screen for a result. The caller gets RESULT_OK in onActivityResult under
	 * requestCode after a successful check or a pattern set. customStyle must be 0 or 1 to get a
	 * lock view.
	 */
	public static void createNumberPasswordActivity(Activity activity, int customStyle, boolean isValidate,
			int requestCode, int showThemeId, boolean fromAssets, boolean isGoHome) {
		Intent localIntent = new Intent(activity, NumberPasswordSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(PASSWORD_STYLE_ID, customStyle);
		bundle.putInt(PASSWORD_SHOW_THEME_ID, showThemeId);
		bundle.putBoolean(PASSWORD_VALIDATEMODE, isValidate);
		bundle.putBoolean(FROM_ASSETS, fromAssets);
		bundle.putBoolean(IS_GO_HOME, isGoHome);
		localIntent.putExtras(bundle);

		activity.startActivityForResult(localIntent, requestCode);
		activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	/**
	 * Any earlier timer is cancelled first so two timers never post to the handler at once. A new
	 * Timer is created because a cancelled Timer cannot be scheduled again.
	 */
	private void openTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		AppLockTimer.openTimer(timer, handler);
	}

	private void closeTimer() {
		// Relies on openTimer having run; its only caller is the handler, which only gets messages
		// from a timer that openTimer started.
		timer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Drops queued countdown messages so none reach the handler after the views are gone.
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);

			if (msg.what > 0) {
				String tipString = String
						.format(getResources().getString(R.string.after_to_enter), String.valueOf(msg.what));
				if (passwordType == 1) {
					if (patternView != null) {
						patternView.tv_tips.setText(tipString);
					}
				} else {
					txtTip.setText(tipString);
				}
			} else {
				if (passwordType == 1) {
					if (patternView != null) {
						patternView.tv_tips.setText(getResources().getString(R.string.draw_password));
					}
				} else {
					txtTip.setText(getResources().getString(R.string.present_password));
				}

				SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, false);
				closeTimer();
			}
		}
	};

	/**
	 * 处理密码为数字形式的相关逻辑功能定义
	 * 
	 * @param ValidatePassWord
	 *            bool，当前是验证还是设置密码标志
	 * 
	 * */

	private void dealNumberTypeProcess(boolean ValidatePassWord) {
		// Builds the keypad view, applies the theme's tip colour and font when present, and adds
		// it to fraContent before wiring the listener.
		lockView = new AppLockNumberTotalView(context);

		if (themeInfo != null && themeInfo.numberInfo != null) {
			txtTip.setTextColor(themeInfo.numberInfo.tipTextColor);
			txtTip.setTypeface(FontUtils.getHelveticalNormal(this));
		}

		lockView.setThemeNumberInfo(themeInfo.numberInfo);

		lockView.setClickable(true);
		fraContent.addView(lockView);

		if (ValidatePassWord) {
			// In validate mode the view compares input against the stored password, which reads as
			// an empty string when none has been saved.
			lockView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
		}

		lockView.setListener(new AppLockNumberTotalView.LockViewListener() {

			@Override
			public void isValidateSuccess(boolean success) {
				if (success) {
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				}
			}

			@Override
			public void isSetPassWordFinished(String password) {
				// Saves the new password, its type (0 here) and the theme id, which is what a
				// later validate launch and the handler's type check read.
				SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, password);
				SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, passwordStyleId);
				SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, themeInfo.themeId);

				Toast.makeText(context, getResources().getString(R.string.set_number_password_success),
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}

			@Override
			public void isCancelInput() {
				// 0 is the value of RESULT_CANCELED.
				setResult(0);
				onBackPressed();
			}

			@Override
			public void needShowTip(String tipStr) {
				if (!TextUtils.isEmpty(tipStr)) {
					txtTip.setText(tipStr);
				}
			}

			@Override
			public void needLock() {
				// The flag is persisted before the timer starts, so if the screen is reopened
				// during the lockout, onCreate restarts the countdown.
				SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
				AppLockTimer.saveEnterPasswordDate();
				openTimer();
			}

		});

	}

	/**
	 * 处理密码为图形形式的相关逻辑功能定义
	 * 
	 * @param ValidatePassWord
	 *            bool，当前是验证还是设置密码标志
	 * 
	 * */

	private void dealPatternTypeProcess(boolean ValidatePassWord) {
		// Only validate mode draws the pattern here. Set mode hands off to
		// PatternThemeDrawActivity.
		if (ValidatePassWord) {
			patternView = new AppLockPatternTotalView(context);
			patternView.setStyleByThemeId(showThemeId);

			patternView.setTipsColorByThemeId(showThemeId);

			fraContent.addView(patternView);

			patternView.setClickable(true);

			if (ValidatePassWord) {
				patternView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(
						Constants.AppLockCurrentPassword, ""));
			}

			if (patternThemeInfo != null && patternThemeInfo.numberInfo != null) {

				txtTip.setTextColor(patternThemeInfo.numberInfo.tipTextColor);

				txtTip.setTypeface(FontUtils.getHelveticalNormal(this));
			}

			patternView.setListener(new AppLockPatternTotalView.LockPatternViewListener() {

				@Override
				public void isValidateSuccess(boolean success) {
					if (success) // 验证成功
					{
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.hold, R.anim.fade_out);
					} else // 验证失败
					{
						// A failed check records RESULT_CANCELED but keeps the screen open, so the
						// user can try again. A later success overwrites it with RESULT_OK.
						setResult(RESULT_CANCELED);
					}

				}

				@Override
				public void isSetPassWordFinished(String password) {
					// The UsePasswordThemeDone broadcast goes out only when the theme differs from
					// the stored one. -1 means none is stored, so a first-time set always sends it
					// unless the theme id is also -1.
					int preThemeID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
					if (preThemeID != patternThemeInfo.themeId) {
						Intent intent2 = new Intent();
						intent2.setAction(Constants.UsePasswordThemeDone);
						sendBroadcast(intent2);
					}

					SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, password);
					SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, passwordStyleId);
					SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID,
							patternThemeInfo.themeId);

					Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success),
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);

				}

				@Override
				public void isCancelInput() {
					setResult(RESULT_CANCELED);
					onBackPressed();
				}

				@Override
				public void needShowTip(String tipStr) {
					if (!TextUtils.isEmpty(tipStr)) {
						txtTip.setText(tipStr);
					}
				}

				@Override
				public void needLock() {
					SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
					AppLockTimer.saveEnterPasswordDate();
					openTimer();
				}

			});
		} else {
			// Passes style 1, set mode, request code 1, the theme id, and fromType == 1 as the
			// assets flag. This activity then finishes at once, so the drawing takes place
			// entirely in the other screen.
			PatternThemeDrawActivity.createDrawPatternActivity(this,
					1, false, 1, patternThemeInfo.themeId,
					patternThemeInfo.fromType == 1);
			finish();
		}

	}
}
