/*
 * Shows a preview of one lock theme and a single button that downloads it or puts it to use. The
 * "type" extra picks the kind of theme info loaded from AppLockThemeManager: number (0), pattern
 * (1) or custom (2). onCreate loads the info, wires the button and cancel icon, and builds a 9:16
 * preview whose button label depends on whether the theme already exists locally. Downloads run
 * through the download manager for the type. Its listener callbacks drive the round progress bar
 * and the button, and the bar's visibility also marks whether a download is running. Applying a
 * theme writes its id to shared preferences and broadcasts UsePasswordThemeDone. When the stored
 * password type does not match, the user is sent to a setup screen instead.
 */
package com.brinedor.applock.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.applock.AppLockThemeFileUtils;
import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.applock.parseUtils.TNumThemeDownloadManager;
import com.brinedor.applock.parseUtils.TPatternThemeDownloadManager;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.SetPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.views.CustomStyleDialog;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.instamag.model.TPhotoComposeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class AppLockThemeDetailsActivity extends FullscreenNeedPasswordActivity {
	
	/**
	 * Only the field matching type is loaded in onCreate; the other two stay null for the life of
	 * the screen.
	 */
	private AppLockNumThemeInfo themeInfo;
	private AppLockPatternThemeInfo patternThemeInfo;
	private AppLockCustomThemeInfo customThemeInfo;
	
	/**
	 * Its label moves between download, downloading, use it and make as the preview and the
	 * download callbacks update it.
	 */
	private Button btnDownloadOrUse;
	private ImageView cancelImageView;
	private ImageView imgIcon;
	
	private ImageView imgMenu; 
	private RelativeLayout relMenu;
	
	private ProgressDialog processDlg;
	private CustomStyleDialog dialog = null; 
	/**
	 * Shown by downloadStart and hidden again on finish or failure. The download methods read a
	 * VISIBLE bar as "a download is already running".
	 */
	private RoundCornerProgressBar cornerProgressBar;
	private GestureDetector mGestureDetector;
	private RelativeLayout linearLayout;
	
	private FrameLayout lyRoot;
		
	private FrameLayout lyButtonBg;
	
	private BroadcastReceiver broadcastReceiver;
	
	private SwitchButton switchViewBgBlur;
	
	/**
	 * Tracks whether relMenu is expanded, so that a menu tap toggles it and a root tap only
	 * collapses it.
	 */
	private boolean isShowMenu = false;
	/**
	 * Extra key under which the PasswordThemeDownLoadDone broadcast carries the downloaded theme's
	 * id.
	 */
	public final static String downloadThemeId = "downloadThemeId";
	private final static String TAG = "AppLockThemeDetailsActivity"; 
	
	/**
	 * Stays -1 when the launching intent has no "type" extra. In that case no info is loaded, no
	 * preview is built and button taps do nothing.
	 */
	private int type = -1;
	private int themeId = -1;
	
	private int adViewHeight;
	private boolean boolTouchAd = false;
	private boolean isAdNeedReigstAgain = true;
	private boolean isAdAnimating = false;
	private boolean isAdMovingUp = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_lock_theme_details);
		cornerProgressBar = (RoundCornerProgressBar) findViewById(R.id.round_corner_progressbar);
		btnDownloadOrUse = (Button) findViewById(R.id.btn_down_or_use);
		relMenu = (RelativeLayout) findViewById(R.id.rel_menu);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		lyRoot = (FrameLayout) findViewById(R.id.ly_root);
		lyButtonBg = (FrameLayout) findViewById(R.id.fl_button_bg);
		switchViewBgBlur = (SwitchButton) findViewById(R.id.switch_blur_view);
		
		Intent intent = this.getIntent();
		
		// Value 0 loads number theme info, 1 loads pattern theme info and 2 loads custom theme
		// info. Any other value leaves all three info fields null.
		type = intent.getIntExtra("type", -1);
		themeId = intent.getIntExtra("themeId", -1);
		if (type == 0) {
			themeInfo = AppLockThemeManager.instance().getThemeAllNumInfoById(themeId);
		} else if (type == 1) {
			patternThemeInfo = AppLockThemeManager.instance().getThemeAllPatternInfoById(themeId);
		} else if (type == 2) {
			customThemeInfo = AppLockThemeManager.instance().getThemeCustomInfoById(themeId);
		}
		
		initBtnListener();
		// Builds the preview and sets the button's first label. It must run after the info lookup
		// above, because every preview branch reads the loaded info.
		initPreViewlayout();
		
		initCancel();
		
		// Registered here and unregistered in onDestroy. While this screen lives, a theme-use
		// notice can start password setup and turn the locker on.
		broadcastReceiver=new Receiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constants.ACTION_NOTICE_THEME_USE);
		registerReceiver(broadcastReceiver,filter);
	}

	/**
	 * The switch starts from the BlurBackground preference, which defaults to false. Each toggle
	 * writes the new state straight back.
	 */
	private void initSwitchButton(){
		switchViewBgBlur.setChecked(SharedPreferencesUitl.getUserDefaultBool(Constants.BlurBackground, false));
		switchViewBgBlur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			
				SharedPreferencesUitl.setUserDefaultBool(Constants.BlurBackground, isChecked);
			}
		});
	}
	
	/**
	 * A tap anywhere on the root collapses the menu only if it is open. The flag ends false either
	 * way.
	 */
	private void initFraRoot() {
		lyRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowMenu) {
					startAnimForLinMenu(false, relMenu);	
				}	
				isShowMenu = false;
			}
		});
	}
	/**
	 * Each tap on the menu icon flips the menu between expanded and collapsed, animating relMenu
	 * to match.
	 */
	private void initMenu() {
		imgMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isShowMenu) {
					startAnimForLinMenu(true, relMenu);	
					isShowMenu = true;
				} else {
					startAnimForLinMenu(false, relMenu);	
					isShowMenu = false;
				}
			}
		});
	}
	
	/**
	 * One handler serves every theme kind. The type chosen at launch decides which download
	 * manager, setup screen or selector a tap reaches.
	 */
	private void initBtnListener() {
		btnDownloadOrUse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if (type == 0) {
					// Whether the theme exists locally decides between downloading it and applying
					// it. This matches the label that initPreNumView chose.
					boolean isExist = AppLockThemeManager.instance().isExistThemeNumInfoById(themeId);
					if (!isExist) {
						downloadNumTheme();
					} else {
						// Both preferences read -1 when never set. A -1 password type also takes
						// the setup branch below.
						int preThemeID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
						int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);
						if (passwordType != 0) {
							 // When the current password is not of the number kind, the theme
							 // cannot simply be switched. The password details screen is opened
							 // with this theme's id so a number passcode can be set up.
							 AppLockPasswordDetailsActivity.createPasswordDetailActivity(AppLockThemeDetailsActivity.this,0, false, 1, themeInfo.themeId, themeInfo.fromType==1,false,false);	
						} else {
							// 使用此主题
							if (themeInfo != null) {
								// Preferences and broadcast change only when the chosen id
								// differs, but the success toast shows either way. For example,
								// with a stored id of 5 and theme 5, only the toast appears.
								if (preThemeID != themeInfo.themeId) {
									SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID, themeInfo.themeId);
									Intent intent = new Intent();
									intent.setAction(Constants.UsePasswordThemeDone);
									sendBroadcast(intent);
									// The wallpaper copy runs after the broadcast, and only when
									// the theme actually changed.
									AppLockThemeFileUtils.copyWallpaperImage();
								}
								Toast.makeText(AppLockThemeDetailsActivity.this, R.string.succ_use_pass_theme, Toast.LENGTH_SHORT).show();
							}	
						}
						
					}
				} else if (type == 1) {
					boolean isExist = AppLockThemeManager.instance().isExistThemePatternInfoById(themeId);
					if (!isExist) {
						downloadPatternTheme();
					} else {
						int preThemeID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
						int passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);
						// Same pattern as the number branch: a stored type other than 1 sends the
						// user to draw a pattern with this theme first.
						if (passwordType != 1) {
							
							PatternThemeDrawActivity.createPasswordDetailActivity(AppLockThemeDetailsActivity.this,1, false, 1, patternThemeInfo.themeId,patternThemeInfo.fromType==1);
						} else {
							// 使用此主题
							if (patternThemeInfo != null) {
								if (preThemeID != patternThemeInfo.themeId) {
									SharedPreferencesUitl.setUserDefaultInteger(Constants.AppLockCurrentPasswordID,patternThemeInfo.themeId);
									Intent intent = new Intent();
									intent.setAction(Constants.UsePasswordThemeDone);
									sendBroadcast(intent);
									AppLockThemeFileUtils.copyWallpaperImage();
								}
								Toast.makeText(AppLockThemeDetailsActivity.this, R.string.succ_use_pass_theme, Toast.LENGTH_SHORT).show();
							}
							
						}
					}
					
				} else if (type == 2) {
			// Custom themes have no download path in this handler. A tap acts only when the theme
			// exists locally and its compose info is found.
			boolean isExist = AppLockThemeManager.instance().isExistThemeCustomeInfoById(themeId);
					if (isExist) {
						// The compose info supplies how many photos the style needs. That count
						// and the style id are passed on to the photo selector.
						TPhotoComposeInfo composeInfo = AppLockCustomPasswordManager
								.instance().getComposeInfoByStyleId(customThemeInfo.themeId);
						if (composeInfo != null) {
							Intent intent = new Intent(AppLockThemeDetailsActivity.this, PasswordPhotoSelectorActivity.class);
							intent.putExtra("SelectedComposeInfoImageCount", composeInfo.imageCount);
							intent.putExtra("SelectedStyleId", customThemeInfo.themeId);
							startActivity(intent);
						}
					}
				}
				
			}
		});
		
	}

	
	/**
	 * Picks the preview builder for the type. Each builder adds an ImageView to linearLayout and
	 * sets the button label.
	 */
	private void initPreViewlayout() {
		linearLayout =(RelativeLayout) findViewById(R.id.linearLayout);
		if (type == 0) {
			initPreNumView();
		} else if (type == 1) {
			initPrePatternView();
		} else if (type == 2) {
			initPreCustomVew();
		}

	}
	
	private void initPreCustomVew() {
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		
		int statusBarHeight = TCommonUtils.getStatusBarHeight(this);
		int btnHeghit = TCommonUtils.dip2px(this, 150);
		// Preview height is the screen minus the status bar and a 150dp button area. For example,
		// with 1920px height, a 72px status bar and a density of 3: 1920 - 72 - 450 = 1398px tall,
		// and width 1398 / 16 * 9 = 786.375, truncated to 786px.
		int imageHeight = screenHeight - btnHeghit - statusBarHeight;
		
		// preview keeps a 9:16 aspect ratio
		int imageWidth = (int) (imageHeight / 16.0F * 9.0F);
		
		boolean isExist = AppLockThemeManager.instance().isExistThemeCustomeInfoById(customThemeInfo.themeId);
		// Not yet stored locally, so the preview loads directly from iconUrl and the button offers
		// a download.
		if (!isExist) {
			imgIcon = new ImageView(this);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight); 
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imgIcon.setLayoutParams(layoutParams);
			imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			displayImageView(imgIcon,customThemeInfo.iconUrl);
			linearLayout.addView(imgIcon);
			
			btnDownloadOrUse.setText(this.getResources().getString(R.string.download));
			
		} else {
			imgIcon = new ImageView(this);
			try {
				String iconpath = "";
				
				if (!TextUtils.isEmpty(customThemeInfo.iconUrl)) {
					
					// A local theme's icon lives in the theme's folder under the iconUrl file
					// name. When fromType is 1, iconUrl is used as it stands instead.
					iconpath = AppLockThemeFileUtils.getFileFullPath(AppLockCustomThemeInfo.getFolderName(customThemeInfo.themeId)) + "/" + customThemeInfo.iconUrl;
					if (customThemeInfo.fromType == 1) {
						iconpath = customThemeInfo.iconUrl;
					}
				}

				// An empty iconUrl leaves iconpath empty, so no image view is added, but the
				// button label is still set below.
				if (!TextUtils.isEmpty(iconpath)) {
					// ImageLoader needs a URI, so the local path gets a file scheme prefix. For
					// fromType 1 the raw iconUrl replaces it again.
					iconpath = "file:///" + iconpath;
					if (customThemeInfo.fromType == 1) {
						iconpath = customThemeInfo.iconUrl;
					}
					displayImageView(imgIcon, iconpath);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight); 
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					imgIcon.setLayoutParams(layoutParams);
					imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
					linearLayout.addView(imgIcon);
					
				
				}
				
				// An existing custom theme is offered for making rather than using. The button
				// background is left as it was.
				btnDownloadOrUse.setText(this.getResources().getString(R.string.make));
				
			} catch (Exception e) {
			}

		}
	}
	
	private void initPreNumView() {
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		
		int statusBarHeight = TCommonUtils.getStatusBarHeight(this);
		int btnHeghit = TCommonUtils.dip2px(this, 150);
		int imageHeight = screenHeight - btnHeghit - statusBarHeight;
		
		// preview keeps a 9:16 aspect ratio
		int imageWidth = (int) (imageHeight / 16.0F * 9.0F);
		
		// A null themeInfo also falls to the else branch. Its first dereference throws inside the
		// try, which leaves no preview and the label from the layout.
		if (themeInfo != null && !AppLockThemeManager.instance().isExistThemeNumInfoById(themeInfo.themeId)) {
			imgIcon = new ImageView(this);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight); 
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imgIcon.setLayoutParams(layoutParams);
			imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			displayImageView(imgIcon,themeInfo.iconUrl);
			linearLayout.addView(imgIcon);
			
			btnDownloadOrUse.setText(this.getResources().getString(R.string.download));
			
		} else {
			imgIcon = new ImageView(this);
			try {
				String iconpath = "";
				
				if (!TextUtils.isEmpty(themeInfo.iconUrl)) {
					iconpath = AppLockThemeFileUtils.getFileFullPath(AppLockNumThemeInfo.getFolderName(themeInfo.themeId)) + "/" + themeInfo.iconUrl;
					if (themeInfo.fromType == 1) {
						iconpath = themeInfo.iconUrl;
					}
				}
				if (!TextUtils.isEmpty(iconpath)) {
					iconpath = "file:///" + iconpath;
					if (themeInfo.fromType == 1) {
						iconpath = themeInfo.iconUrl;
					}
					displayImageView(imgIcon, iconpath);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
					 layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					 layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					imgIcon.setLayoutParams(layoutParams);
					imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
					linearLayout.addView(imgIcon);
					
				}
				
				// Switches the label to "use it" and the button background to the use shape.
				changeDownloadToUse();
				
			} catch (Exception e) {
			}
			
		}
	
	}
	
	private void initPrePatternView() {
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		
		int statusBarHeight = TCommonUtils.getStatusBarHeight(this);
		int btnHeghit = TCommonUtils.dip2px(this, 150);
		int imageHeight = screenHeight - btnHeghit - statusBarHeight;
		
		// preview keeps a 9:16 aspect ratio
		int imageWidth = (int) (imageHeight / 16.0F * 9.0F);
		
		// Mirrors the number preview, checking existence through the pattern lookup instead.
		if (patternThemeInfo != null && !AppLockThemeManager.instance().isExistThemePatternInfoById(patternThemeInfo.themeId)) {
			imgIcon = new ImageView(this);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight); 
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imgIcon.setLayoutParams(layoutParams);
			imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			displayImageView(imgIcon,patternThemeInfo.iconUrl);
			linearLayout.addView(imgIcon);
			
			btnDownloadOrUse.setText(this.getResources().getString(R.string.download));

			
		} else {
			imgIcon = new ImageView(this);
			try {
				String iconpath = "";
				
				if (!TextUtils.isEmpty(patternThemeInfo.iconUrl)) {
					iconpath = AppLockThemeFileUtils.getFileFullPath(AppLockPatternThemeInfo.getFolderName(patternThemeInfo.themeId)) + "/" + patternThemeInfo.iconUrl;
					if (patternThemeInfo.fromType == 1) {
						iconpath = patternThemeInfo.iconUrl;
					}
				}
				if (!TextUtils.isEmpty(iconpath)) {
					iconpath = "file:///" + iconpath;
					if (patternThemeInfo.fromType == 1) {
						iconpath = patternThemeInfo.iconUrl;
					}
					displayImageView(imgIcon, iconpath);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
					 layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					 layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					imgIcon.setLayoutParams(layoutParams);
					imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
					linearLayout.addView(imgIcon);
					
				}
				
				changeDownloadToUse();
			} catch (Exception e) {
			}
			
		}
	
	}
	
	private void initCancel(){
		cancelImageView=(ImageView) findViewById(R.id.btn_cancel);
		cancelImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		// Both the back key and the cancel icon end here. The screen fades out while the one below
		// holds still.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregistering is guarded, so an exception from it does not propagate out of onDestroy.
        try {
        unregisterReceiver(broadcastReceiver);
        }catch(Exception e){}
	}
	
	/**
	 * Deletes a file, or a directory after trying to delete each child recursively. The result
	 * only reports whether the top-level delete succeeded, since child results are ignored. A path
	 * that is neither a file nor a directory, such as a missing one, returns false.
	 */
	private boolean recursionDeleteFile(File file){  
	    if(file.isFile()){
	        return file.delete();  
	    } if(file.isDirectory()){  
	        File[] childFile = file.listFiles();  
	        if(childFile == null || childFile.length == 0){  
	            return file.delete();  
	        }  
	        for(File f : childFile){  
	            recursionDeleteFile(f);  
	        }  
	        return file.delete();  
	    } else
	    	return false;
	}
	
	/**
	 * Flow: check the network, then check whether a download is running, then start the download.
	 * Every listener callback updates the shared button and progress bar.
	 */
	private void downloadNumTheme() {
		boolean isNetWorkConnect = TCommUtil.checkNetWorkConnection(this);
		if (!isNetWorkConnect) {
			Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A visible progress bar means a download is already under way. Instead of starting a
		// second one, the user is asked whether to cancel it.
		if (cornerProgressBar != null && cornerProgressBar.getVisibility() == View.VISIBLE) {
			createDialog();
			return;
		}

		TNumThemeDownloadManager.instance().downloadAblumZipFileByInfo(themeInfo,new TNumThemeDownloadManager.TAblumDownloadManagerLisener() {
			@Override
			public void downloadStart(AppLockNumThemeInfo downinfo) {
				btnDownloadOrUse.setText(R.string.downloading);
				cornerProgressBar.setVisibility(View.VISIBLE);
				cornerProgressBar.setProgress(0);
				cornerProgressBar.setMax(100);
			}
			@Override
			public void downloadProgress(AppLockNumThemeInfo downinfo,float progress) {
				// Progress is scaled by 100 to fit the max of 100 set in downloadStart. For
				// example, 0.42 becomes 42.
				cornerProgressBar.setProgress(100*progress);
			}
			@Override
			public void downloadFinished(AppLockNumThemeInfo downinfo) {
				LogUtils.v(TAG, "AppLockThemeDetailsActivity downloadFinished");
				if (downinfo != null) {
					// The manager records the finished theme before the broadcast, so receivers of
					// PasswordThemeDownLoadDone find it stored. The id travels under
					// downloadThemeId.
					AppLockThemeManager.instance().didThemeNumInfoDownloadFinished(downinfo);		
					Intent intent = new Intent();
					intent.putExtra(downloadThemeId, downinfo.themeId);
					intent.setAction(Constants.PasswordThemeDownLoadDone);
					sendBroadcast(intent);
					btnDownloadOrUse.setText(getResources().getString(R.string.use_it));
					// Sets the same label again and also changes the button background to the use
					// shape.
					changeDownloadToUse();
				} else {
					LogUtils.v(TAG, "AppLockThemeDetailsActivity downloadFinished getComposeInfo is null");
					btnDownloadOrUse.setText(R.string.download);
				}
				// The bar is hidden on both outcomes, which lets a later tap start a new download.
				cornerProgressBar.setVisibility(View.INVISIBLE);
			}
			@Override
			public void downloadFailed(AppLockNumThemeInfo downinfo) {
				cornerProgressBar.setVisibility(View.INVISIBLE);
				// After a failure the button offers the download again.
				btnDownloadOrUse.setText(R.string.download);
			}
		});
	}
	
	
	/**
	 * Same flow as downloadNumTheme, using the pattern download manager and its finish hook.
	 */
	private void downloadPatternTheme() {
		boolean isNetWorkConnect = TCommUtil.checkNetWorkConnection(this);
		if (!isNetWorkConnect) {
			Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (cornerProgressBar != null && cornerProgressBar.getVisibility() == View.VISIBLE) {
			createDialog();
			return;
		}

		TPatternThemeDownloadManager.instance().downloadAblumZipFileByInfo(patternThemeInfo,new TPatternThemeDownloadManager.TAblumDownloadManagerLisener() {
			@Override
			public void downloadStart(AppLockPatternThemeInfo downinfo) {
				btnDownloadOrUse.setText(R.string.downloading);
				cornerProgressBar.setVisibility(View.VISIBLE);
				cornerProgressBar.setProgress(0);
				cornerProgressBar.setMax(100);
				
			}
			@Override
			public void downloadProgress(AppLockPatternThemeInfo downinfo,float progress) {
				cornerProgressBar.setProgress(100*progress);
			}
			@Override
			public void downloadFinished(AppLockPatternThemeInfo downinfo) {
				LogUtils.v(TAG, "AppLockThemeDetailsActivity downloadFinished");
				if (downinfo != null) {
					AppLockThemeManager.instance().didThemePatternInfoDownloadFinished(downinfo);		
					Intent intent = new Intent();
					intent.putExtra(downloadThemeId, downinfo.themeId);
					intent.setAction(Constants.PasswordThemeDownLoadDone);
					sendBroadcast(intent);
					btnDownloadOrUse.setText(getResources().getString(R.string.use_it));
					changeDownloadToUse();
				} else {
					LogUtils.v(TAG, "AppLockThemeDetailsActivity downloadFinished getComposeInfo is null");
					btnDownloadOrUse.setText(R.string.download);
				}
				cornerProgressBar.setVisibility(View.INVISIBLE);
			}
			@Override
			public void downloadFailed(AppLockPatternThemeInfo downinfo) {
				cornerProgressBar.setVisibility(View.INVISIBLE);
				btnDownloadOrUse.setText(R.string.download);
			}
		});
	}
	
	
	/**
	 * Confirms cancelling a running download. The positive button, labelled with R.string.cance,
	 * only closes the dialog, while the negative "confirm" button cancels downloads. The dialog
	 * cannot be dismissed without choosing one.
	 */
	private void createDialog(){
		CustomStyleDialog.Builder builder = new CustomStyleDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.tip));
		builder.setMessage(getResources().getString(R.string.confirm_cancel));
		builder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
              // Cancellation goes through the download manager of this screen's theme type. An
              // exception is printed and the dialog still closes.
              try {  
				if (type == 1) {
					TPatternThemeDownloadManager.instance().cancelAllDownlaod();
				} else {
					TNumThemeDownloadManager.instance().cancelAllDownlaod();
				}
              }catch(Exception e){e.printStackTrace();}
				dialog.dismiss();
			}
		});
		
		// The field keeps a reference to the most recently created dialog.
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	protected void showDialog(String text) {
		// Creates a new progress dialog only when none is showing and the activity is not
		// finishing. Exceptions from showing it are dropped.
		if ((processDlg == null || !processDlg.isShowing())) {
			if (!isFinishing())
				try {
					processDlg = ProgressDialog.show(this, "", text);
					processDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					processDlg.setCancelable(true);
				} catch (Exception e) {
				
				}
		}
	}
	/**
	 * Clears the field after dismissing, so the next showDialog creates a fresh dialog.
	 */
	protected void hideDialog() {
		if (processDlg != null && processDlg.isShowing()) {
			if (!isFinishing())
				try {
					processDlg.dismiss();
					processDlg = null;
				} catch (Exception e) {
				}
		}
	}
	
	 private static void displayImageView(ImageView imageView,String picUrl){
		 // A non-empty URL is loaded by ImageLoader with the list display options. Otherwise the
		 // view's bitmap is cleared.
		 if (imageView != null && picUrl != null && picUrl.length() > 0) {
			 ImageLoader.getInstance().displayImage(picUrl, imageView, ImageDisplayOptions.getListOptions(), null,
			 null);
		 } else {
			 imageView.setImageBitmap(null);
		 }
	 }
	 
	 @Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// Recycles the preview bitmap when the window detaches, once the preview is no longer
			// shown.
			releaseImageViewResouce(imgIcon);
		}
	   
		 /**
		  * A null view, a drawable that is not a BitmapDrawable, or a bitmap already recycled
		  * leaves everything unchanged. Only a live bitmap is recycled.
		  */
		 public static void releaseImageViewResouce(ImageView imageView) {
			   if (imageView == null) {
			    return;
			   }
			   Drawable drawable = imageView.getDrawable();
			   if (drawable != null && drawable instanceof BitmapDrawable) {
			    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			    Bitmap bitmap = bitmapDrawable.getBitmap();
			    if (bitmap != null && !bitmap.isRecycled()) {
			     bitmap.recycle();
			    }
			   }
			  }
		 
		 /**
		  * Showing scales the menu from 0 to 1 and moves it from screenWidth-100dp to
		  * screenWidth-190dp on X and from 20dp to 50dp on Y. Hiding runs the reverse. For
		  * example, with width 1080 and density 3, X goes from 780 to 510.
		  */
		 private void startAnimForLinMenu(boolean isShow, View view) {
				ObjectAnimator collapseScaleXAni;
				ObjectAnimator collapseScaleYAni;
				ObjectAnimator collapseTranslateXAni;
				ObjectAnimator collapseTranslateYAni;
				try {
					
				if (isShow == true) {
					// The view is made visible before it grows. Hiding never resets the
					// visibility, so a collapsed menu stays visible at scale 0.
					view.setVisibility(View.VISIBLE);
					collapseScaleXAni = ObjectAnimator.ofFloat(view, "scaleX", 0, 1f);
					collapseScaleXAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseScaleXAni.setDuration(300);
					collapseScaleXAni.start();
					
					collapseScaleYAni = ObjectAnimator.ofFloat(view, "scaleY", 0, 1f);
					collapseScaleYAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseScaleYAni.setDuration(300);
					collapseScaleYAni.start();
					
					int screenWidth = TCommonUtils.getScreenWidth(this);
					collapseTranslateXAni = ObjectAnimator.ofFloat(view, "X", screenWidth - TCommonUtils.dip2px(this, 100),screenWidth - TCommonUtils.dip2px(this, 190));
					collapseTranslateXAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseTranslateXAni.setDuration(300);
					collapseTranslateXAni.start();
					
					collapseTranslateYAni = ObjectAnimator.ofFloat(view, "Y", TCommonUtils.dip2px(this, 20),TCommonUtils.dip2px(this, 50));
					collapseTranslateYAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseTranslateYAni.setDuration(300);
					collapseTranslateYAni.start();
				} else {
					
					collapseScaleXAni = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0);
					collapseScaleXAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseScaleXAni.setDuration(300);
					collapseScaleXAni.start();
					
					collapseScaleYAni = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0);
					collapseScaleYAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseScaleYAni.setDuration(300);
					collapseScaleYAni.start();
					
					int screenWidth = TCommonUtils.getScreenWidth(this);
					// These two hiding animators get no explicit duration, so they use
					// ObjectAnimator's default. Showing sets 300ms on all four.
					collapseTranslateXAni = ObjectAnimator.ofFloat(view, "X", screenWidth - TCommonUtils.dip2px(this, 190),screenWidth - TCommonUtils.dip2px(this, 100));
					collapseTranslateXAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseTranslateXAni.start();
					
					collapseTranslateYAni = ObjectAnimator.ofFloat(view, "Y", TCommonUtils.dip2px(this, 50),TCommonUtils.dip2px(this, 20));
					collapseTranslateYAni.setInterpolator(new AccelerateDecelerateInterpolator());
					collapseTranslateYAni.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			}
		
		/**
		 * Shared by the preview builders and the download-finished callbacks so that the label and
		 * the background change together.
		 */
		private void changeDownloadToUse() {
			btnDownloadOrUse.setText(getResources().getString(R.string.use_it));
			lyButtonBg.setBackgroundResource(R.drawable.shape_button_use);
		}
		
		/**
		 * Reacts to the theme-use notice. If the CurrentPasswordMode preference is 0, which is
		 * also its default, it opens SetPasswordActivity. It then turns the locker on when
		 * LOCKER_OPEN_KEY is false.
		 */
		public class Receiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(Constants.ACTION_NOTICE_THEME_USE)){
					  try {
					   int currentPassword= SharedPreferencesUitl.getUserDefaultInteger(Constants.CurrentPasswordMode, 0);
					   if(currentPassword==0)
					   {
						  Intent intent2=new Intent(AppLockThemeDetailsActivity.this, SetPasswordActivity.class);
                		  startActivity(intent2);
					   }
	                   boolean isLockerOn = SharedPreferencesUitl.getUserDefaultBool(Constants.LOCKER_OPEN_KEY, true);
	                   if(!isLockerOn){
	                	  // The intent uses the preference key itself as its action. The stored
	                	  // flag is set true only after that broadcast is sent.
	                	  Intent intent2 =new Intent(Constants.LOCKER_OPEN_KEY);
	   	                  context.sendBroadcast(intent2);
	                	  SharedPreferencesUitl.setUserDefaultBool(Constants.LOCKER_OPEN_KEY, true);  
	                   }
	                   
					   
				   }catch(Exception e)
				     {
					   // An exception while reading preferences or starting the activity is
					   // printed and skips any remaining steps.
					   e.printStackTrace();
				      }
				}
			}
			
		}
		
}
