/*
 * Static helpers covering unit and screen-size conversion, navigation and status bar probing,
 * version comparison, locale codes, package lookups, activity launching, system UI flags and
 * elapsed-time checks. Most methods catch their own exceptions and fall back to false, 0, an empty
 * string or null, so callers check the return value rather than catching. checkInfoVersionLimit
 * combines getAppVer with checkVersionIsLatest, and the Play Store helpers and showAppInAppStore
 * launch through startActivity, which turns launch failures into false. The class keeps no state
 * of its own; the elapsed-time checks read stored timestamps through SharedPreferencesUitl.
 */
package com.brinedor.privacyguard.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.TWebRedirectViewActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TCommonUtils {

	private static final String TAG = "TCommonUtils";

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
	 * = 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding step: 5 px at density 1.5 gives 3.33 + 0.5,
	 * truncated to 3.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Height is cast to float before dividing, so a 1080 x 1920 portrait display gives about 1.78
	 * rather than 1.
	 */
	public static float getScreenRatio(Context context) {
		return (float) getScreenHeight(context) / getScreenWidth(context);
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Converts origin plus size into RectF's left, top, right, bottom form: (10, 20, 100, 50)
	 * becomes (10, 20, 110, 70).
	 */
	public static RectF CGRectMake(float x, float y, float width, float height) {
		RectF rect = new RectF(x, y, x + width, y + height);
		return rect;
	}

	/**
	 * Half the width and height go to each side of the centre: centre (50, 50) with size 20 x 10
	 * gives (40, 45, 60, 55).
	 */
	public static RectF CGRectMakeByCenter(float centerX, float centerY,
			float width, float height) {
		RectF rect = new RectF(centerX - width / 2, centerY - height / 2,
				centerX + width / 2, centerY + height / 2);
		return rect;
	}

	/**
	 * Reports a navigation bar when the device has neither a permanent menu key nor a hardware
	 * back key, and also unconditionally for one brand matched against Build.BRAND; any exception
	 * leaves false.
	 */
	public static boolean checkDeviceHasNavigationBar(Context activity) {
		boolean rtnValue = false;
		try {
			boolean hasMenuKey = ViewConfiguration.get(activity)
					.hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);

			if (!hasMenuKey && !hasBackKey) {
				rtnValue = true;
			}
			if (Build.BRAND.equalsIgnoreCase("Meizu")) {

				rtnValue = true;
			}
		} catch (Exception e) {
		}
		return rtnValue;
	}

	/**
	 * Same key-based test as checkDeviceHasNavigationBar, without the brand override.
	 */
	public static boolean checkDeviceHasNavigationBarExeMeiZu(Context activity) {
		boolean rtnValue = false;
		try {
			boolean hasMenuKey = ViewConfiguration.get(activity)
					.hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);

			if (!hasMenuKey && !hasBackKey) {
				rtnValue = true;
			}

		} catch (Exception e) {
		}
		return rtnValue;

	}

	public static int getStatusBarHeight(Context context) {

		int rtnValue = 0;

		try {
			// Looks up the framework's internal status_bar_height resource id by reflection and
			// resolves it to pixels; if the class or field cannot be reached, 0 is returned, so
			// callers should read 0 as unknown.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			rtnValue = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnValue;

	}

	/**
	 * Returns true when curVersionStr equals or is newer than latestVersionStr, comparing
	 * dot-separated integer parts from the left, with missing parts counted as 0. For latest 1.2
	 * and current 1.2.1, the lists become [1, 2, 0] and [1, 2, 1]; index 2 differs and 1 > 0, so
	 * the result is true. A part that is not an integer throws NumberFormatException to the
	 * caller.
	 */
	public static boolean checkVersionIsLatest(String latestVersionStr,
			String curVersionStr) {
		boolean rtnValue = true;

		String[] arrnameVersion = latestVersionStr.split("\\.");
		String[] arrsourceVersion = curVersionStr.split("\\.");

		int maxcount = Math.max(arrnameVersion.length, arrsourceVersion.length);

		// 以0填充补齐空缺项
		List<Integer> arrlatest = new ArrayList<Integer>(Collections.nCopies(
				maxcount, 0));
		List<Integer> arrclient = new ArrayList<Integer>(Collections.nCopies(
				maxcount, 0));

		// add(i, ...) inserts rather than replaces, pushing the zero padding right, so the first
		// maxcount entries are the parsed parts followed by zeros, which is all the comparison
		// loop reads.
		for (int i = 0; i < arrnameVersion.length; i++) {
			arrlatest.add(i, Integer.valueOf(arrnameVersion[i]).intValue());
		}
		for (int i = 0; i < arrsourceVersion.length; i++) {
			arrclient.add(i, Integer.valueOf(arrsourceVersion[i]).intValue());
		}
		// 判断依次比较大小
		for (int i = 0; i < maxcount; i++) {

			int numClient = arrclient.get(i);
			int numlatest = arrlatest.get(i);

			if (numClient != numlatest) {

				// The first differing part decides the result; equal versions never reach this
				// line and keep the initial true.
				rtnValue = numClient > numlatest ? true : false;
				break;
			} else {
				continue;
			}
		}
		return rtnValue;

	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window's layout params; the change takes
	 * effect only when they are passed back to setAttributes.
	 */
	@TargetApi(19)
	public static void setTranslucentStatus(boolean on, Activity activity) {
		try {
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the context's package name only after the package manager confirms it; a failed
	 * lookup yields an empty string.
	 */
	public static String getPackageName(Context context) {
		String appPackageName = "";
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (NameNotFoundException e) {

			e.printStackTrace();

		}
		if (pInfo != null) {
			appPackageName = context.getPackageName();
		}
		return appPackageName;
	}

	/**
	 * Returns versionName as the package manager reports it, which may be null, or an empty string
	 * if the lookup fails.
	 */
	public static String getAppVer(Context context) {
		String appversion = "";
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (NameNotFoundException e) {

			e.printStackTrace();

		}
		if (pInfo != null) {
			appversion = pInfo.versionName;
		}
		return appversion;

	}
	
	/**
	 * Same lookup as getAppVer, but returns the integer versionCode as a decimal string, so 42
	 * becomes "42".
	 */
	public static String getAppVerNum(Context context) {
		String verNum = "";
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (NameNotFoundException e) {

			e.printStackTrace();

		}
		if (pInfo != null) {
			verNum = ""+pInfo.versionCode;
		}
		return verNum;

	}

	public static String getCountryCode() {
		String countrycode = "";
		Locale l = Locale.getDefault();
		countrycode = l.getCountry();

		return countrycode;
	}

	public static String getLangCode() {
		String langcode = "";
		Locale l = Locale.getDefault();
		langcode = l.getLanguage();
		return langcode;
	}

	/**
	 * Maps Chinese to a script subtag: zh with country CN gives zh-Hans, while zh with any other
	 * or no country gives zh-Hant. Every other language is returned as its bare code, such as en.
	 */
	public static String getPrelang() {
		Locale l = Locale.getDefault();
		String countrycode = l.getCountry();
		String langcode = l.getLanguage();

		if (langcode.equalsIgnoreCase("zh")) {

			if (countrycode.equalsIgnoreCase("CN")) {
				langcode = "zh-Hans";
			} else {
				langcode = "zh-Hant";

			}

		}

		return langcode;
	}

	/**
	 * Returns true, after showing the online_update_alert toast, when info.version is newer than
	 * the running app's version. A null info, a null or empty info.version, or a null client
	 * version gives false. If either string has a non-numeric part, such as the empty client
	 * version from a failed getAppVer, checkVersionIsLatest throws; the exception is sent to
	 * Crashlytics and the result stays false.
	 */
	public static boolean checkInfoVersionLimit(ThemeInfo info, Context context) {
		boolean result = false;

		if (info != null) {
			String clientVer = getAppVer(context);
			boolean isLimit = false;
			if (info.version != null && info.version.length() > 0
					&& clientVer != null) {

				Log.v("TCommonUtils", "TCommonUtils downloadResInfo version:"
						+ info.version);
				Log.v("TCommonUtils", "TCommonUtils client version:"
						+ clientVer);
				try {
					if (!TCommonUtils.checkVersionIsLatest(info.version,
							clientVer)) {

						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.online_update_alert),
								Toast.LENGTH_SHORT).show();
						isLimit = true;
					}
				} catch (Exception e) {

					Crashlytics.logException(e);

				}

			}
			result = isLimit;

		}

		return result;
	}

	/**
	 * Hides both system bars in sticky immersive mode; the layout flags let content extend under
	 * the bars' area, while LAYOUT_STABLE keeps the insets reported to the view unchanged.
	 */
	public static void hideSystemUi(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

	}

	/**
	 * Brings the bars back but keeps the same layout flags, so content stays laid out under them
	 * and does not shift when toggled with hideSystemUi.
	 */
	public static void showSystemUi(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

	}

	/**
	 * Builds a short weekday label. When either TCommUtil Chinese check holds, it is a prefix
	 * character plus a day character; otherwise it is a three-letter English abbreviation such as
	 * MON. Calendar numbers days from 1 for Sunday to 7 for Saturday, which is why Sunday is case
	 * 1.
	 */
	public static String getWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String week = "周";
		if (!TCommUtil.WTIsSimpleChinese() && !TCommUtil.WTIsTraditionalChinese()) {
			week = "";
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case 2:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "一";
			} else {
				week += "MON";
			}

			break;
		case 3:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "二";
			} else {
				week += "TUE";
			}
			break;
		case 4:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "三";
			} else {
				week += "WED";
			}
			break;
		case 5:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "四";
			} else {
				week += "THU";
			}
			break;
		case 6:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "五";
			} else {
				week += "FRI";
			}
			break;
		case 7:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "六";
			} else {
				week += "SAT";
			}
			break;
		case 1:
			if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
				week += "日";
			} else {
				week += "SUN";
			}
			break;
		default:
			break;
		}
		return week;
	}

	/**
	 * A null package name returns false without any lookup; an unknown name throws
	 * NameNotFoundException inside the try, which is printed and also gives false.
	 */
	public static boolean isInstalled(Context context, String packWant) {
		boolean bInstalled = false;
		if (packWant != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						packWant, 0);
			} catch (NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
			if (packageInfo == null) {
				bInstalled = false;
			} else {
				bInstalled = true;
			}
		}
		return bInstalled;
	}

	/**
	 * Returns the package's user-visible label, or an empty string if the package is unknown or
	 * any step throws.
	 */
	public static String getApplicationName(Context context,
			String bundleIdentifier) {
		String applicationName = "";
		try {

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(bundleIdentifier, 0);

			applicationName = packageManager
					.getApplicationLabel(applicationInfo).toString();

		} catch (Exception e) {
		}
		return applicationName;
	}

	/**
	 * Returns the package's uid from ApplicationInfo, with 0 also standing for a failed lookup.
	 */
	public static int getApplicationUID(Context context, String bundleIdentifier) {
		int applicationUID = 0;
		try {

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(bundleIdentifier, 0);
			applicationUID = applicationInfo.uid;

		} catch (Exception e) {
		}
		return applicationUID;
	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap: ARGB_8888 when it may be
	 * translucent, RGB_565 when opaque, which halves memory per pixel. A drawable without
	 * intrinsic size reports -1, so createBitmap throws and null is returned, as it is for a null
	 * drawable.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			if (drawable != null) {

				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				bitmap = Bitmap
						.createBitmap(
								width,
								height,
								drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * The string -1 means no package and skips the lookup. packName must not be null, since equals
	 * is called on it; an unknown package returns null.
	 */
	public static Drawable getAppIcon(Context context, String packName) {
		Drawable drawable = null;
		if (!packName.equals("-1")) {

			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(packName, 0);
				drawable = info.loadIcon(context.getPackageManager());
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package with no launcher entry, so addFlags
	 * then throws. That failure, like any start failure, is sent to Crashlytics and reported as
	 * false. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the app.
	 */
	public static boolean openAppByPackName(Context context, String packageName) {
		boolean result = true;
		try {
			PackageManager mPm = context.getPackageManager();
			Intent launchIntent = mPm.getLaunchIntentForPackage(packageName);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);

		} catch (Exception e) {

			Crashlytics.logException(e);
			result = false;
		}
		return result;

	}

	/**
	 * Restricts the intent to the Play Store package with a market details URI, so if that app is
	 * missing, startActivity catches ActivityNotFoundException and returns false. A null or empty
	 * name returns false without trying.
	 */
	public static boolean startGooglePlay(String packgeName, Context context) {
		boolean started = false;

		if (packgeName != null && packgeName.length() != 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + packgeName));
			started = startActivity(context, intent);
		}
		return started;
	}

	/**
	 * Same as startGooglePlay, but takes a complete market URI instead of building one from a
	 * package name.
	 */
	public static boolean startGooglePlayByMarketUrl(String market,
			Context context) {

		boolean started = false;

		if (market != null && market.length() != 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(market));
			started = startActivity(context, intent);
		}
		return started;
	}

	/**
	 * With no target package set, any installed app that handles market URIs may open it; the
	 * launch result is discarded.
	 */
	public static void showAppInAppStore(String packgeName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + packgeName));
		startActivity(context, intent);
	}

	/**
	 * Turns launch failures into false: a null context or intent skips the call, and a missing
	 * activity, a bad argument or any other exception is printed rather than rethrown.
	 */
	public static boolean startActivity(Context context, Intent intent) {
		boolean result = false;
		if (context != null && intent != null) {
			try {
				context.startActivity(intent);
				result = true;
			} catch (ActivityNotFoundException activityNotFoundException) {
				activityNotFoundException.printStackTrace();
			} catch (IllegalArgumentException illegalArgumentException) {
				illegalArgumentException.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sleeps the calling thread for 1.5 seconds, then kills the current process.
	 */
	public static void killMyself() {

		try {

			Thread.sleep(1500);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception localException) {
			localException.printStackTrace();
		}

	}

	/**
	 * Queries usage stats from epoch 0 to now through the application context. A non-empty list is
	 * taken to mean usage access is granted, since the query returns nothing without it; any
	 * exception gives false.
	 */
	@SuppressLint("NewApi")
	public static boolean hasUsageEnable() {
		boolean result = false;
		try {
			UsageStatsManager mUsageStatsManager = (UsageStatsManager) PrivacyguardApplication
					.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
			long ts = System.currentTimeMillis();
			List<UsageStats> queryUsageStats = mUsageStatsManager
					.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
			if (queryUsageStats == null || queryUsageStats.isEmpty()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	
	/**
	 * getNetworkInfo can return null on devices without Wi-Fi; the exception that follows is
	 * caught, and false is returned.
	 */
	public static boolean isWifiConn(Context context){

		boolean result=false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(mWifi.isConnected()){
				result=true;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * True once at least limitHour whole hours have passed since the millisecond timestamp read
	 * for spNAme. Integer division drops fractions, so 1 h 59 min counts as 1 hour. A stored 0
	 * makes the elapsed time huge and the result true; an exception gives false.
	 */
	public static boolean getBooBetweenHourTwoTime(String spNAme,int limitHour,Context context){
		
        boolean flag=false;
        
        try {
			
        	long lastTime =SharedPreferencesUitl.getUserDefaultLong(spNAme,0);
        	Calendar calendar = Calendar.getInstance();
        	long values=(calendar.getTimeInMillis()-lastTime)/(1000*60*60);
        	if( values>=limitHour){
        		flag=true;
        		
        	}
        	
        	
		} catch (Exception e) {
		
		}
    	
    	return flag;
	}
	
	
	/**
	 * The opposite sense of getBooBetweenHourTwoTime, counted in minutes: true while fewer than
	 * limitMinute minutes have passed, false once that many have. With a limit of 30 and 29.9
	 * minutes elapsed, the cast truncates to 29, so the result is true. A stored 0 gives false; an
	 * exception leaves true.
	 */
	public static boolean getBooBetweenMinuteTwoTime(String spNAme,int limitMinute,Context context){
		
        boolean flag=true;
        
        try {
			
        	long lastTime =SharedPreferencesUitl.getUserDefaultLong(spNAme,0);
        	Calendar calendar = Calendar.getInstance();
        	long values=(long) ((calendar.getTimeInMillis()-lastTime)/60000.0f);
        	if( values>=limitMinute){
        		flag=false;
        		
        	}
        	
        	
		} catch (Exception e) {
		
		}
    	
    	return flag;
	}
	
	
	
	
	/**
	 * Passes the URL to TWebRedirectViewActivity under the extra key webUriString and ignores a
	 * null or empty URL. Unlike the startActivity helper, this lets exceptions from the launch
	 * propagate.
	 */
	public static void openRecommendAppByUrl(Context context, String urlString)
	{
		if (!TextUtils.isEmpty(urlString))
		{
			Intent intent = new Intent(context,TWebRedirectViewActivity.class);
			intent.putExtra("webUriString", urlString);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * Formats in the default locale and time zone as two-digit month and day followed by 24-hour
	 * hour and minute.
	 */
	public static String getDateToString(long time) { 
        Date d = new Date(time); 
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm"); 
        return sf.format(d); 
    } 


}
