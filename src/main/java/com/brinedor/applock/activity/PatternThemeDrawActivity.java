/*
 * Shows a themed, full-screen grid where the user draws an unlock pattern, either to set a new one
 * or to check one, depending on isSetPassWordMode. The static launch helpers pack a style id,
 * theme id and mode flag into intent extras. onCreate reads them through initData, looks up the
 * theme's pattern info to pick the background and tip colour, then attaches PatternListener to the
 * pattern view. The listener turns the drawn cells into a digit string with getPwd and encrypts it
 * with a key from LockerKeyStore. When the second drawing matches the first, isSetPassWordFinished
 * stores the password with its type and theme id in shared preferences and finishes with
 * RESULT_OK.
 */
package com.brinedor.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockThemeFileUtils;
import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.applock.views.AppLockCommWallpaperView;
import com.brinedor.applock.views.AppLockPatternView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.Blur;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.Utils.SecretSaveHelpr;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.security.LockerKeyStore;

import java.util.List;

public class PatternThemeDrawActivity extends FullscreenNeedPasswordActivity {

	public static final String TAG = "PatternThemeDrawActivity";

	public static final String FROM_ASSETS = "FROM_ASSETS";
	public static final String PASSWORD_STYLE_ID = "PASSWORD_STYLE_ID";
	public static final String PASSWORD_SHOW_THEME_ID = "PASSWORD_SHOW_THEME_ID";
	public static final String PASSWORD_VALIDATEMODE = "PASSWORD_VALIDATEMODE";
	/**
	 * Created in initData and attached in initSetOnClicked; the null checks inside PatternListener
	 * read this field.
	 */
	private AppLockPatternView.OnPatternListener listener;
	/**
	 * Stays -1 until initData reads the theme id extra.
	 */
	private int showThemeId = -1;
	private int passwordStyleId;
	private int intfromAssets = 0;
	private boolean validate = false;
	/**
	 * A nonzero value makes onCreate paint a solid colour instead of loading a background image.
	 */
	private int colorBg = 0;
	private AppLockPatternThemeInfo patternThemeInfo = null;
	private Context context;

	private AppLockCommWallpaperView blurBgView;

	private AppLockPatternView lockPatternView;
	private TextView tv_tips;
	private ImageView iv_cancle;
	private ImageView imgBg;

	/**
	 * Step of the set flow: 0 waits for the first drawing, 1 waits for the confirming drawing.
	 */
	private int setModeNumber = 0;
	private boolean isSetPassWordMode = true;
	/**
	 * Digit string from the first drawing, compared with the second before anything is saved.
	 */
	private String firstPassWord = "";

	/**
	 * Encrypted form that validatePassWord compares against; while it is empty, validation returns
	 * false.
	 */
	private String validatePassword = "";

	private boolean isValidateSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_app_lock_theme_pattern);
		context = this.getApplicationContext();

		// initData must run before the background choice below, because it fills colorBg, validate
		// and showThemeId.
		initView();
		initData();

		// Background precedence: a theme colour wins, then validate mode loads the general image,
		// otherwise the theme's own pattern background is used.
		if (colorBg != 0) {
			blurBgView.loadColor(colorBg);
		} else if (validate) {
			blurBgView.loadImage();
		} else {
			blurBgView.loadImageForPatternBackgroud(showThemeId, intfromAssets);
		}

		lockPatternView.setPatternStyleByThemeId(showThemeId);
		lockPatternView.setTactileFeedbackEnabled(SharedPreferencesUitl.getUserDefaultBool("ClickPasswordVibrate",
				true));
		// Works only after initData, which creates the listener that this attaches.
		initSetOnClicked();
		// Only for theme id 4, a blurred logo image replaces the wallpaper view.
		if (showThemeId == 4) {
			createNewBlurAppIcon();
		}
		// A tip colour of 0 means the theme sets none, so the text falls back to white.
		int tipsColor = AppLockThemeManager.instance().getThemePatternInfoById(showThemeId).numberInfo.tipTextColor;
		if (tipsColor != 0) {
			tv_tips.setTextColor(tipsColor);
		} else {
			tv_tips.setTextColor(Color.WHITE);
		}
		
		tv_tips.setTypeface(FontUtils.getHelveticalNormal(this));
	}

	private void initSetOnClicked() {
		iv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatternThemeDrawActivity.this.onBackPressed();
			}
		});

		lockPatternView.setOnPatternListener(listener);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		// Expects extras from the launch helpers; when no extras were sent, getExtras() returns
		// null and this line throws.
		passwordStyleId = extras.getInt(PASSWORD_STYLE_ID);
		showThemeId = extras.getInt(PASSWORD_SHOW_THEME_ID);
		validate = extras.getBoolean(PASSWORD_VALIDATEMODE);
		patternThemeInfo = AppLockThemeManager.instance().getThemePatternInfoById(showThemeId);
		colorBg = patternThemeInfo.colorbg;
		intfromAssets = patternThemeInfo.fromType; 

		listener = new PatternListener();
	}

	class PatternListener implements AppLockPatternView.OnPatternListener {
		public void onPatternStart() {
		}

		public void onPatternDetected(List<AppLockPatternView.Cell> pattern) {

			if (isSetPassWordMode) {
				// Drawings with fewer than four cells are rejected without moving to the next
				// step.
				if (pattern.size() < 4) {

					if (listener != null) {

						tv_tips.setText(getResources().getString(R.string.least_four));
					}

				} else {
					if (setModeNumber == 0) {
						firstPassWord = getPwd(pattern);
						if (listener != null) {
							tv_tips.setText(getResources().getString(R.string.again_draw));
						}
						setModeNumber++;

					} else if (setModeNumber == 1) {
						// getPwd gives the same string for the same cell order, so this checks
						// that the exact sequence was repeated.
						boolean isSameNumber = firstPassWord.equals(getPwd(pattern));
						if (isSameNumber) {
							if (listener != null) {
								tv_tips.setText(getResources().getString(R.string.draw_password_success));
								String password = getPwd(pattern);
								// Spaces and newlines are stripped here exactly as in
								// validatePassWord, so a stored value and a newly computed value
								// compare equal.
								String mdpassword = SecretSaveHelpr.encrypt(getPasswordKey(), password).replace(" ", "")
										.replace("\n", "");
								isSetPassWordFinished(mdpassword);
							}
							setModeNumber = 0;

						} else {
							if (listener != null) {
								tv_tips.setText(getResources().getString(R.string.diff_again_draw));
							}
							// The first pattern is kept, so after a mismatch only the confirming
							// drawing has to be redrawn.
							setModeNumber = 1;
						}
					}
				}

			} else {
				boolean isRightNumber = validatePassWord(getPwd(pattern));
				if (isRightNumber) {
					if (listener != null) {
						isValidateSuccess = true;
					}
				} else {
					if (listener != null) {
						tv_tips.setText(getResources().getString(R.string.draw_password_unsuccess));
					}

					if (listener != null) {
						isValidateSuccess = false;
					}

				}
			}
			// Runs after every detection, so each attempt starts on an empty grid.
			lockPatternView.clearPattern();
		}

		public void onPatternCellAdded(List<AppLockPatternView.Cell> pattern) {
		}

		public void onPatternCleared() {
		}
	}

	private void initView() {
		blurBgView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
		lockPatternView = (AppLockPatternView) findViewById(R.id.lockPatternView);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		imgBg = (ImageView) findViewById(R.id.img_bg);
		
		// pattern size: 260dp, 300dp on wide screens, 3/5 of the screen width when the screen is much wider
		int numbersWidth = TCommUtil.dip2px(this, 260);
		int screenWidth = TCommUtil.screenWidth(this);
		if(screenWidth > 720){
			numbersWidth = TCommUtil.dip2px(this, 300);
		}
		
		// Example: a 1080 px wide screen at density 3 gets 300dp, which is 900 px; 1080 is not
		// above 1800, so it stays 900 px. A 2000 px screen at density 2 gets 600 px; 2000 is above
		// 1200, so it becomes 1200 px.
		if(screenWidth > 2 * numbersWidth){
			numbersWidth = 3 * screenWidth / 5;
		}
		
		// Width and height get the same value, so the pattern grid is always square.
		RelativeLayout.LayoutParams lockPatternLayoutParams = (RelativeLayout.LayoutParams) lockPatternView.getLayoutParams();
		lockPatternLayoutParams.width = numbersWidth;
		lockPatternLayoutParams.height = numbersWidth;
		lockPatternLayoutParams.bottomMargin = TCommUtil.dip2px(this, 70);
		lockPatternView.setLayoutParams(lockPatternLayoutParams);
		
		
	}

	/**
	 * Opens this screen for a result; the transition override must follow startActivityForResult
	 * to animate that launch.
	 */
	public static void createPasswordDetailActivity(Activity activity, int customStyle, boolean valid,
			int requestCode, int showThemeId, boolean fromAssets) {
		Intent localIntent = new Intent(activity, PatternThemeDrawActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(PASSWORD_STYLE_ID, customStyle);
		bundle.putInt(PASSWORD_SHOW_THEME_ID, showThemeId);
		bundle.putBoolean(PASSWORD_VALIDATEMODE, valid);
		bundle.putBoolean(FROM_ASSETS, fromAssets);

		localIntent.putExtras(bundle);
		activity.startActivityForResult(localIntent, requestCode);
		activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	/**
	 * Maps each cell to row*3+column, one digit from 0 to 8 when rows and columns run from 0 to 2.
	 * For example, top-left, centre, bottom-right gives "048". A null list gives "".
	 */
	public static String getPwd(List<AppLockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		int size = pattern.size();
		StringBuilder pwdBuilder = new StringBuilder(size);
		for (int i = 0; i < size; i++) {
			AppLockPatternView.Cell cell = pattern.get(i);
			int numIndex = cell.getRow() * 3 + cell.getColumn();
			pwdBuilder.append(numIndex);
		}
		return pwdBuilder.toString();
	}

	private String getPasswordKey() {
		return LockerKeyStore.getApiKey("PASSWORD_KEY");
	}

	private void isSetPassWordFinished(String currentPassword) {
		// Defaults to -1, so the first pattern ever saved counts as a change of theme and triggers
		// the broadcast.
		int preThemeID = SharedPreferencesUitl
				.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
		if (preThemeID != patternThemeInfo.themeId) {
			Intent intent2 = new Intent();
			intent2.setAction(Constants.UsePasswordThemeDone);
			sendBroadcast(intent2);
		}
		// Stores the encrypted string, not the digit pattern itself.
		SharedPreferencesUitl.setUserDefaultString(Constants.AppLockCurrentPassword, currentPassword);
		this.passwordStyleId = 1; // 1 图案密码
		SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordType, this.passwordStyleId);
		SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, patternThemeInfo.themeId);
		// Runs after the new theme id is saved, then the toast, the result, finish and the closing
		// animation follow.
		AppLockThemeFileUtils.copyWallpaperImage();

		Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT)
				.show();

		setResult(Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	private boolean validatePassWord(String curpass) {
		// Empty input or an empty stored value fails at once, before any encryption.
		if(TextUtils.isEmpty(validatePassword) || TextUtils.isEmpty(curpass)){
			return false;
		}
		
		// Uses the same key and normalization as the set flow, so a correct drawing gives the
		// identical string.
		String passmd5 = SecretSaveHelpr.encrypt(getPasswordKey(), curpass).replace(" ", "").replace("\n", "");
		
		if(passmd5.equals(validatePassword)){
			return true;
		}
	    return false;
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation with the same fade used when a password is saved.
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	/**
	 * Builds the same extras, request and opening animation as createPasswordDetailActivity.
	 */
	public static void createDrawPatternActivity(Activity activity, int customStyle, boolean valid,
			int requestCode, int showThemeId, boolean fromAssets) {
		Intent localIntent = new Intent(activity, PatternThemeDrawActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(PASSWORD_STYLE_ID, customStyle);
		bundle.putInt(PASSWORD_SHOW_THEME_ID, showThemeId);
		bundle.putBoolean(PASSWORD_VALIDATEMODE, valid);
		bundle.putBoolean(FROM_ASSETS, fromAssets);

		localIntent.putExtras(bundle);
		activity.startActivityForResult(localIntent, requestCode);
		activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void createNewBlurAppIcon() {
		// Posting defers the work until the view's message queue runs, after the current layout
		// pass has been queued.
		imgBg.post(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
					if (bmp != null) {
						Bitmap rtnBitmap = Blur.fastblur(PatternThemeDrawActivity.this, bmp, 50);
						if (rtnBitmap != null) {
							int ww = TCommUtil.screenWidth(PatternThemeDrawActivity.this);
							int hh = TCommUtil.screenHeight(PatternThemeDrawActivity.this);
							int topmargin = hh;
							// Example: for 1080x1920 the top margin is 1920 and the left is
							// 2880-540=2340. With negative margins the image spans 1080+4680=5760
							// wide and 1920*3=5760 tall, a square of three screen heights,
							// centre-cropped.
							int leftmargin = (int) (1.5 * hh - 0.5 * ww);
							RelativeLayout.LayoutParams lyParams = (RelativeLayout.LayoutParams) imgBg.getLayoutParams();
							lyParams.leftMargin = -leftmargin;
							lyParams.rightMargin = -leftmargin;
							lyParams.topMargin = -topmargin;
							lyParams.bottomMargin = -topmargin;
							imgBg.setLayoutParams(lyParams);
							imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imgBg.setImageBitmap(rtnBitmap);
							// The wallpaper view is hidden only once a blurred bitmap exists;
							// otherwise the original background stays.
							blurBgView.setVisibility(View.GONE);
							imgBg.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception e) {
					// Any exception here is logged and leaves the existing background in place.
					e.printStackTrace();
				}

			}
		});

	}

}
