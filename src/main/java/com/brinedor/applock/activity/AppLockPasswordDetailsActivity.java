/*
 * Shows one of three lock input views (number, pattern or custom, chosen by the style id in the
 * launch extras), either to set a new password or to check the stored one. onCreate reads the
 * extras, loads the theme info from the theme manager, builds the matching input view into the
 * content frame and wires its listener, then prepares the background, tip text, menu, lockout
 * timer and camera. On set, the listener callbacks write the password, type and theme id to shared
 * preferences; on a good check they return RESULT_OK, and on a bad one they count the failure and
 * may take a photo. A lockout starts a timer whose handler counts down in the tip text, and back
 * navigation either finishes or opens the home screen, depending on an extra.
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
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.applock.AppLockThemeFileUtils;
import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockCusotmViewInfo;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.applock.views.AppLockCommWallpaperView;
import com.brinedor.applock.views.AppLockCustomTotalView;
import com.brinedor.applock.views.AppLockNumberTotalView;
import com.brinedor.applock.views.AppLockPatternTotalView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.Blur;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.AppLockTimer;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.view.AppCameraPreview;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.Timer;

/**
 * Started for a result through createPasswordDetailActivity; callers get RESULT_OK after a
 * password is set or checked, and RESULT_CANCELED otherwise.
 */
public class AppLockPasswordDetailsActivity extends FullscreenActivity {
	private static final String TAG = "AppLockPasswordDetailsActivity";

	private TextView txtTip;
	private FrameLayout fraContent;
	/**
	 * Stays -1 until onCreate reads the extra; createNewBlurAppIcon draws its blurred logo only
	 * for ids 0 and 4.
	 */
	private int showThemeId = -1;
	/**
	 * Extras keys shared by createPasswordDetailActivity, which writes them, and onCreate, which
	 * reads them.
	 */
	public static final String PASSWORD_STYLE_ID = "PASSWORD_STYLE_ID";
	public static final String PASSWORD_SHOW_THEME_ID = "PASSWORD_SHOW_THEME_ID";
	public static final String PASSWORD_VALIDATEMODE = "PASSWORD_VALIDATEMODE";
	public static final String FROM_ASSETS = "FROM_ASSETS";
	public static final String IS_GO_HOME = "IS_GO_HOME";
	public static final String SHOW_AD = "SHOW_AD";

	private boolean fromAssets = false;
	/**
	 * fromType of the loaded theme, passed to loadImageForPre; stays 0 when no theme is found for
	 * the id.
	 */
	private int intfromAssets = 0;

	/**
	 * True means check the stored password, false means set a new one; it also picks the title
	 * bar, tip text and background source, and decides whether the pattern flow stays in this
	 * activity.
	 */
	private boolean validate = false;

	/**
	 * 0 is number, 1 is pattern and 2 is custom; any other value builds no input view.
	 */
	private int passwordStyleId;
	private AppLockNumberTotalView lockView;
	private AppLockNumThemeInfo themeInfo = null;
	private AppLockPatternTotalView patternView;
	private AppLockPatternThemeInfo patternThemeInfo = null;
	private AppLockCustomTotalView customTotalView;
	private AppLockCustomThemeInfo customThemeInfo = null;

	private Context context;

	private ImageView imgBg;

	private LinearLayout linMenu;
	private LinearLayout linForgetPassword;

	private RelativeLayout relRoot;
	private ImageView imgMenu;
	private RelativeLayout relTitleBar;
	boolean isShowMenu = false;

	/**
	 * Zero here means the theme has no solid color, so the blurred image is used instead.
	 */
	private int colorBg = 0;
	private int colorforegroundMask = 0;

	private boolean needShowAd = false;// 是否显示广告

	private Timer timer;
	boolean isAdAnimating = false;

	private AppCameraPreview appCameraPreview;
	private SurfaceView surfaceView;
	
	/**
	 * Failed checks in this activity instance; autoTakePhoto compares it for equality with the
	 * configured limit.
	 */
	private int wrongCount = 0;//记录错误次数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_app_lock_password_detail);
		AppLockCommWallpaperView blurBgView = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);

		imgBg = (ImageView) findViewById(R.id.img_bg);
		fraContent = (FrameLayout) findViewById(R.id.fra_content);
		txtTip = (TextView) findViewById(R.id.information_prompt);
		context = this;
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so a missing style id gives the number view.
		passwordStyleId = extras.getInt(PASSWORD_STYLE_ID);
		needShowAd = extras.getBoolean(SHOW_AD);

		LogUtils.i(TAG, "passwordStyleId:" + passwordStyleId);

		showThemeId = extras.getInt(PASSWORD_SHOW_THEME_ID);
		fromAssets = extras.getBoolean(FROM_ASSETS);
		isGoHome = extras.getBoolean(IS_GO_HOME);
		validate = extras.getBoolean(PASSWORD_VALIDATEMODE);

		// Each branch copies the theme's source type, background color and mask color when the
		// theme exists; otherwise they keep 0 and the defaults below apply.
		if (passwordStyleId == 1) {
			patternThemeInfo = AppLockThemeManager.instance().getThemePatternInfoById(showThemeId);
			if (patternThemeInfo != null) {
				intfromAssets = patternThemeInfo.fromType;
				colorBg = patternThemeInfo.colorbg;
				colorforegroundMask = patternThemeInfo.foreMaskColor;
			}
			dealPatternTypeProcess(validate);
		} else if (passwordStyleId == 0) {
			themeInfo = AppLockThemeManager.instance().getThemeNumInfoById(showThemeId);
			if (themeInfo != null) {
				intfromAssets = themeInfo.fromType;
				colorBg = themeInfo.colorbg;
				colorforegroundMask = themeInfo.foreMaskColor;
			}
			dealNumberTypeProcess(validate);
		} else if (passwordStyleId == 2) {
			customThemeInfo = AppLockThemeManager.instance().getThemeCustomInfoById(showThemeId);
			if (customThemeInfo != null) {
				colorBg = customThemeInfo.colorbg;
				intfromAssets = customThemeInfo.fromType;
				colorforegroundMask = customThemeInfo.foreMaskColor;
			}
			dealCustomerTypeProcess(validate);
		}
		// Check mode loads the stored background, while set mode passes the theme id and its
		// fromType so the chosen theme is shown.
		if (validate) {
			if (colorBg != 0) {
				blurBgView.loadColor(colorBg);
			} else {
				blurBgView.loadImage();// 模糊背景
			}
		} else {
			if (colorBg != 0) {
				blurBgView.loadColor(colorBg);
			} else {
				blurBgView.loadImageForPre(showThemeId, intfromAssets);// 模糊背景
			}
		}

		// A zero mask color adds no overlay.
		if (colorforegroundMask != 0) {
			blurBgView.addForegroundMaskColor(colorforegroundMask);
		}

		// Runs after the input view is built, so the tip text set here is the starting text until
		// needShowTip or the handler replaces it.
		initLayout();
		initSetOnClicked();

		createNewBlurAppIcon();

		// 恢复开启计时器
		boolean isOpenTimer = SharedPreferencesUitl.getUserDefaultBool(Constants.OPEN_TIMER, false);
		if (isOpenTimer) {
			openTimer();
		}

		if (needShowAd && TCommUtil.checkNetWorkConnection(this)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
		}
		
		// The camera is set up last, after the SurfaceView is in the layout.
		initCamera();

	}

	//照相部分
	private void initCamera() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		SurfaceHolder localSurfaceHolder = surfaceView.getHolder();
		// Push buffers is the surface type older Android versions need for a camera preview; newer
		// versions ignore it.
		localSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		localSurfaceHolder.setKeepScreenOn(true);
		appCameraPreview = new AppCameraPreview(this, localSurfaceHolder);
	}
	/**
	 * Captures only in check mode, only when the failure count equals the stored CODE_ENTRY limit
	 * (default INIT_CODE_ENTRY) and only while SwitchTakePhoto is on (default true). With a limit
	 * of 3, the third failure takes a photo and the fourth does not, because the test is equality.
	 * The capture runs on a new thread so the UI thread is not held up.
	 */
	private void autoTakePhoto(){
		if(validate&&wrongCount==SharedPreferencesUitl.getUserDefaultInteger(Constants.CODE_ENTRY,Constants.INIT_CODE_ENTRY)){//验证输错密码且到达设置的输错次数
			if(SharedPreferencesUitl.getUserDefaultBool(Constants.SwitchTakePhoto, true)){//开关打开
				new Thread(new Runnable() {
					public void run() {
						if (appCameraPreview != null) {
							appCameraPreview.takePicture();
						}
					}
				}).start();
			}
		}
	};

	/*
	 * 高斯模糊背景
	 */
	public void createNewBlurAppIcon() {
		// Posting to imgBg runs the work on the UI thread once the view is attached, so layout
		// params and screen size can be read.
		if (showThemeId == 0 || showThemeId == 4) {
			imgBg.post(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
						if (bmp != null) {
							// Blur radius 50 applied to the logo bitmap.
							Bitmap rtnBitmap = Blur.fastblur(AppLockPasswordDetailsActivity.this, bmp, 50);
							if (rtnBitmap != null) {
								int screenWidth = TCommUtil.screenWidth(AppLockPasswordDetailsActivity.this);
								int screenHeight = TCommUtil.screenHeight(AppLockPasswordDetailsActivity.this);
								int topMargin = screenHeight;
								// Negative margins grow the view to a 3H by 3H square centered on
								// the screen. For a 1080 by 1920 screen, leftMargin is 1.5*1920 -
								// 0.5*1080 = 2340, so the width is 1080 + 2*2340 = 5760 and the
								// height is 1920 + 2*1920 = 5760.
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
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * The menu icon is hidden in both modes, and the title bar is shown only when checking.
	 * Pattern style clears the shared tip because the handler writes pattern countdowns to the
	 * pattern view's own tip label.
	 */
	private void initLayout() {
		linForgetPassword = (LinearLayout) findViewById(R.id.lin_forget_password);
		linMenu = (LinearLayout) findViewById(R.id.lin_menu);

		relRoot = (RelativeLayout) findViewById(R.id.ly_root);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		relTitleBar = (RelativeLayout) findViewById(R.id.title_bar);

		if (!validate) {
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

	/**
	 * isShowMenu tracks the menu state, so taps on the icon toggle it, while any tap on the root
	 * closes it.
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

		relRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimForLinMenu(false, linMenu);
				isShowMenu = false;

			}
		});
	}

	/**
	 * Showing scales the view from 0 to 1 on both axes over 300 ms while moving X from
	 * screenWidth-90dp to screenWidth-160dp and Y from 25dp to 50dp. On a 360dp-wide screen, X
	 * goes from 270dp to 200dp, so the menu grows out from near the top right. Hiding runs the
	 * reverse and leaves the view VISIBLE at scale 0. Its position animators use the animator
	 * default duration.
	 */
	private void startAnimForLinMenu(boolean isShow, View view) {
		try {
			if (isShow) {
				view.setVisibility(View.VISIBLE);
				ObjectAnimator xPropertyAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
				xPropertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				xPropertyAnimator.setDuration(300);
				xPropertyAnimator.start();
				ObjectAnimator yPropertyAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
				yPropertyAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
				yPropertyAnimator2.setDuration(300);
				yPropertyAnimator2.start();

				int screenWidth = TCommonUtils.getScreenWidth(getApplicationContext());
				ObjectAnimator yPropertyAnimator3 = ObjectAnimator.ofFloat(view, "X", screenWidth - TCommonUtils.dip2px(getApplicationContext(), 90),
						screenWidth - TCommonUtils.dip2px(getApplicationContext(), 160));
				yPropertyAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());
				yPropertyAnimator3.setDuration(300);
				yPropertyAnimator3.start();
				ObjectAnimator yPropertyAnimator4 = ObjectAnimator.ofFloat(view, "Y", TCommonUtils.dip2px(getApplicationContext(), 25),
						TCommonUtils.dip2px(getApplicationContext(), 50));
				yPropertyAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());
				yPropertyAnimator4.setDuration(300);
				yPropertyAnimator4.start();
			} else {
				ObjectAnimator xPropertyAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
				xPropertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				xPropertyAnimator.setDuration(300);
				xPropertyAnimator.start();
				ObjectAnimator yPropertyAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
				yPropertyAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
				yPropertyAnimator2.setDuration(300);
				yPropertyAnimator2.start();
				int screenWidth = TCommonUtils.getScreenWidth(getApplicationContext());
				ObjectAnimator yPropertyAnimator3 = ObjectAnimator.ofFloat(view, "X", screenWidth - TCommonUtils.dip2px(getApplicationContext(), 160),
						screenWidth - TCommonUtils.dip2px(getApplicationContext(), 90));
				yPropertyAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());
				yPropertyAnimator3.start();
				ObjectAnimator yPropertyAnimator4 = ObjectAnimator.ofFloat(view, "Y", TCommonUtils.dip2px(getApplicationContext(), 50),
						TCommonUtils.dip2px(getApplicationContext(), 25));
				yPropertyAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());
				yPropertyAnimator4.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Packs the arguments under the keys onCreate reads and starts the activity for a result with
	 * requestcode, using a center scale-in transition.
	 */
	public static void createPasswordDetailActivity(Activity prelockactivity, int passwordStyle, boolean ValidatePassWord, int requestcode,
			int showThemeId, boolean fromAsset, boolean isGoHome, boolean isShowAd) {
		Intent downloadIntent = new Intent(prelockactivity, AppLockPasswordDetailsActivity.class);
		Bundle localBundle = new Bundle();
		localBundle.putInt(PASSWORD_STYLE_ID, passwordStyle);
		localBundle.putInt(PASSWORD_SHOW_THEME_ID, showThemeId);
		localBundle.putBoolean(PASSWORD_VALIDATEMODE, ValidatePassWord);
		localBundle.putBoolean(FROM_ASSETS, fromAsset);
		localBundle.putBoolean(IS_GO_HOME, isGoHome);
		localBundle.putBoolean(SHOW_AD, isShowAd);
		
		downloadIntent.putExtras(localBundle);
		prelockactivity.startActivityForResult(downloadIntent, requestcode);
		prelockactivity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	/**
	 * The custom view's info is looked up by the custom theme's id; when no theme was found, null
	 * is passed on.
	 */
	private void dealCustomerTypeProcess(boolean ValidatePassWord) {
		customTotalView = new AppLockCustomTotalView(context);
		AppLockCusotmViewInfo nunmberInfo = customThemeInfo == null ? null
				: AppLockCustomPasswordManager.instance().getThemeNumViewInfoByStyleId(customThemeInfo.themeId);
		customTotalView.setThemeNumberInfo(nunmberInfo);
		customTotalView.setClickable(true);

		fraContent.addView(customTotalView);
		if (ValidatePassWord) {
			// In check mode the view is given the stored password, or "" if none is saved.
			customTotalView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
		}
		customTotalView.setListener(new AppLockCustomTotalView.LockViewListener() {
			@Override
			public void isSetPassWordFinished(String password) {
				int preThemeID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
				if (preThemeID != customThemeInfo.themeId) {
					Intent intent = new Intent();
					intent.setAction(Constants.UsePasswordThemeDone);
					sendBroadcast(intent);
				}
				SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, password);
				SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, passwordStyleId);
				SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, customThemeInfo.themeId);

				AppLockThemeFileUtils.copyWallpaperImage();
				if (passwordStyleId == 0) {
					Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
				} else if (passwordStyleId == 1) {
					Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
				} else if (passwordStyleId == 2) {
					Toast.makeText(context, getResources().getString(R.string.set_custom_password_success), Toast.LENGTH_SHORT).show();
				}
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}

			@Override
			public void isValidateSuccess(boolean isSuccess) {
				if (isSuccess) {
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				} else {
					setResult(RESULT_CANCELED);
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
					wrongCount++;
					autoTakePhoto();
				}
			}

			@Override
			public void needShowTip(String tip) {
				// Empty tips are ignored so the current text stays.
				if (!TextUtils.isEmpty(tip)) {
					txtTip.setText(tip);
				}
			}

			@Override
			public void isCancelInput() {
				setResult(RESULT_CANCELED);
				onBackPressed();
			}

			@Override
			public void needLock() {
				SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
				AppLockTimer.saveEnterPasswordDate();
				openTimer();
			}

		});
	}

	/**
	 * Any running timer is cancelled first so two timers never post to the same handler.
	 */
	private void openTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		AppLockTimer.openTimer(timer, handler);
	}

	private void closeTimer() {
		timer.cancel();
	}

	/**
	 * Cancels the timer and drops pending handler messages so no tip updates arrive after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * msg.what above 0 is formatted into the after_to_enter text. At 0 or below, the normal prompt
	 * comes back, OPEN_TIMER is cleared and the timer stops. The label is picked by the stored
	 * password type rather than passwordStyleId: type 1 writes to the pattern view's tips, and any
	 * other type writes to txtTip.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);
			if (msg.what > 0) {
				String tipString = String.format(getResources().getString(R.string.after_to_enter), String.valueOf(msg.what));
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
	 * Tip color and font come from the theme's number info when present. The listener saves
	 * themeInfo.themeId and always shows the number success toast.
	 */
	private void dealNumberTypeProcess(boolean ValidatePassWord) {
		lockView = new AppLockNumberTotalView(context);
		if (themeInfo != null && themeInfo.numberInfo != null) {
			txtTip.setTextColor(themeInfo.numberInfo.tipTextColor);
			txtTip.setTypeface(FontUtils.getHelveticalNormal(this));
		}
		lockView.setThemeNumberInfo(themeInfo == null ? null : themeInfo.numberInfo);
		lockView.setClickable(true);
		fraContent.addView(lockView);
		if (ValidatePassWord) {
			lockView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
		}

		lockView.setListener(new AppLockNumberTotalView.LockViewListener() {
			@Override
			public void isSetPassWordFinished(String password) {
				int preThemeID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
				if (preThemeID != themeInfo.themeId) {
					Intent intent = new Intent();
					intent.setAction(Constants.UsePasswordThemeDone);
					sendBroadcast(intent);
				}
				SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, password);
				SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, passwordStyleId);
				SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, themeInfo.themeId);

				AppLockThemeFileUtils.copyWallpaperImage();
				Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);

			}

			@Override
			public void isValidateSuccess(boolean isSuccess) {
				if (isSuccess) {
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				} else {
					setResult(RESULT_CANCELED);
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
					wrongCount++;
					autoTakePhoto();
				}
			}

			@Override
			public void needShowTip(String tip) {
				if (!TextUtils.isEmpty(tip)) {
					txtTip.setText(tip);
				}
			}

			@Override
			public void isCancelInput() {
				setResult(RESULT_CANCELED);
				onBackPressed();
			}

			@Override
			public void needLock() {
				SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
				AppLockTimer.saveEnterPasswordDate();
				openTimer();
			}
		});

	}

	/**
	 * Only check mode builds the pattern view here. Set mode hands off to PatternThemeDrawActivity
	 * with style 1 and request code 1, passing the theme id and whether its fromType is 1, then
	 * finishes so that screen takes over.
	 */
	private void dealPatternTypeProcess(boolean ValidatePassWord) {
		if (ValidatePassWord) {
			patternView = new AppLockPatternTotalView(context);
			// Style and tip colors are taken from showThemeId directly rather than from
			// patternThemeInfo.
			patternView.setStyleByThemeId(showThemeId);
			patternView.setTipsColorByThemeId(showThemeId);

			fraContent.addView(patternView);
			patternView.setClickable(true);
			if (ValidatePassWord) {
				patternView.setValidatePassWord(SharedPreferencesUitl.getUserDefaultString(Constants.AppLockCurrentPassword, ""));
			}

			if (patternThemeInfo != null && patternThemeInfo.numberInfo != null) {
				txtTip.setTextColor(patternThemeInfo.numberInfo.tipTextColor);
				txtTip.setTypeface(FontUtils.getHelveticalNormal(this));
			}

			patternView.setListener(new AppLockPatternTotalView.LockPatternViewListener() {
				@Override
				public void isSetPassWordFinished(String password) {
					int preThemeID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
					if (preThemeID != patternThemeInfo.themeId) {
						Intent intent = new Intent();
						intent.setAction(Constants.UsePasswordThemeDone);
						sendBroadcast(intent);
					}

					SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, password);

					SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, passwordStyleId);
					SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, patternThemeInfo.themeId);
					AppLockThemeFileUtils.copyWallpaperImage();
					Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);

				}

				@Override
				public void isValidateSuccess(boolean isSuccess) {
					if (isSuccess) {
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.hold, R.anim.fade_out);
					} else {
						setResult(RESULT_CANCELED);
						wrongCount++;
						autoTakePhoto();
					}
				}

				@Override
				public void needShowTip(String tip) {
					if (!TextUtils.isEmpty(tip)) {
						txtTip.setText(tip);
					}
				}

				@Override
				public void isCancelInput() {
					setResult(RESULT_CANCELED);
					onBackPressed();
				}

				@Override
				public void needLock() {
					SharedPreferencesUitl.setUserDefaultBool(Constants.OPEN_TIMER, true);
					AppLockTimer.saveEnterPasswordDate();
					openTimer();
				}
			});
		} else {
			PatternThemeDrawActivity.createPasswordDetailActivity(this, 1, false, 1, patternThemeInfo.themeId, patternThemeInfo.fromType == 1);
			finish();
		}

	}
	
	/**
	 * Read from the IS_GO_HOME extra in onCreate.
	 */
	private boolean isGoHome = false;
	@Override
	public void onBackPressed() {
		if (isGoHome) {
			goHome();
		} else {
			finish();
		}
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	/**
	 * Clears PrivacyguardApplication.isActive, opens the home screen in a new task and finishes
	 * this activity; any exception is only printed.
	 */
	private void goHome() {
		try {
			PrivacyguardApplication.isActive = false;
			Intent localIntent = new Intent("android.intent.action.MAIN");
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.addCategory("android.intent.category.HOME");
			startActivity(localIntent);
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
