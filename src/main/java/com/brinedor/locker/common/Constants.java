/*
 * A registry of static values shared across the app: intent and broadcast action names, extra
 * keys, cache tags, preference keys, ad placement IDs, a JSON ad configuration, recommendation
 * URLs, default remote-command texts and a few numeric flags. There are no methods; other classes
 * read the fields directly. Many values simply repeat their field name. Where a value differs from
 * its name (lowercase snake_case keys, a file name, a case change), callers must go through the
 * field rather than retyping the name. The only shared object is the appInfos list, which starts
 * null, and the save path is computed once when the class is initialized.
 */
package com.brinedor.locker.common;

import android.os.Environment;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.ArrayList;

/**
 * Static final String and int fields set from literals are compile-time constants, and Java copies
 * them into every class that reads them, so editing one means recompiling those readers. The
 * non-final fields are read at run time, and any public code can reassign them. Reading one of
 * them triggers this class's static initialization, which runs the external-storage lookup for
 * APPLOCK_SAVE_PATH. appInfos is initialized to null and shared by every reader, so code using it
 * must check for null first.
 */
public class Constants {

	// 网络请求地址前缀
	public static final String API_DOMIAN = "http://api-host.example";

	// 通过 acache 传输 路径
	public static final String ACACHE_MAGRESTYPE_MANAGER_URL = "json_magResTypeManagerUrl";


	// 通过 intent/broadcast 传输 的 string tag
	public static final String ACTION_MATERIAL_ADDED = "ACTION_MATERIAL_ADDED";
	/**
	 * Intent actions match only on the exact string, so a receiver sees one of these broadcasts
	 * only if it registered the identical value. Sender and receiver should both reference these
	 * fields.
	 */
	public static final String ACTION_MATERIAL_REMOVE = "ACTION_MATERIAL_REMOVE";
	public static final String ACTION_MATERIAL_INSTAMAG_CHOOSE = "ACTION_MATERIAL_INSTAMAG_CHOOSE";
	public static final String ACTION_MATERIAL_CHANGE = "ACTION_MATERIAL_CHANGE";

	/**
	 * These are extra keys. The side that puts a value and the side that reads it must use the
	 * same string, or the read returns nothing.
	 */
	public static final String INSTAMAG_TYPE = "INSTAMAG_TYPE";
	public static final String INSTAMAG_RESID = "INSTAMAG_RESID";
	public static final String INSTAMAG_IMAGE_COUNT = "INSTAMAG_IMAGE_COUNT";
	
	
	/**
	 * 不同广告位ID
	 */

	public static final String FB_CLEAN_ID = "YOUR_FB_CLEAN_PLACEMENT_ID";
	public static final String FB_CHARGE_ID = "YOUR_FB_CHARGE_PLACEMENT_ID";
	public static final String FB_APPLOCK_ID = "YOUR_FB_APPLOCK_PLACEMENT_ID";

	/**
	 * The five IDs are digit strings, not ints. Each one is spliced, inside quotes, into
	 * BD_AD_keyJson below, so changing an ID here also changes the matching "pid" in that JSON.
	 */
	public static final String BD_PROCESS_ID = "11001";
	public static final String BD_JUNK_ID = "11002";
	public static final String BD_CHARGE_ID = "11003";
	public static final String BD_BATTERY_ID = "11008";
	public static final String BD_APPLOCK_ID = "11230";
	/**
	 * Every piece is a final String constant, so Java folds this concatenation into one literal at
	 * compile time. The result is an object with a "native" array of five entries in the order
	 * process, junk, charge, battery, applock. Each entry has a "pid" and a one-element "fbids"
	 * array; for example, the first becomes {"pid": "11001","fbids": [...]}. Every entry except
	 * the last ends with a comma, so a new entry must add one after its predecessor to keep the
	 * JSON valid.
	 */
	public static final String BD_AD_keyJson = "{\"native\": [{\"pid\": \"" + BD_PROCESS_ID + "\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},"
			+ "{\"pid\": \"" + BD_JUNK_ID + "\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},"
			+ "{\"pid\": \"" + BD_CHARGE_ID + "\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},"
			+ "{\"pid\": \"" + BD_BATTERY_ID + "\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},"
			+ "{\"pid\": \"" + BD_APPLOCK_ID + "\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}"
			+ "]}";

	/**
	 * Flurry 统计 key
	 */
	public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	/**
	 * 推荐应用下载地址
	 */
	public static final String RECOMM_URL_PhotoCollage = "https://ad.apps.fm/CG8NzsK-OUZQQmp-A1g4Oq5px440Px0vtrw1ww5B54xMdNYf0g5ugOfbg4esnqCWXm7wkWOBRQm0sF_lx6h5zvkO_fldhehIznFe6R4R7SCqx9lO5XTMfhdtx4iUMko7";
	public static final String RECOMM_URL_APPLOCK = "https://ad.apps.fm/cT6tQV5JfUUXQv_r9-_jCK5px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJVjfr7v7zOCEAk7I_xacEb1FYjTYkql0LsmqUrie41YzQQFtvGmGm78YegHkNWCxf";
	public static final String RECOMM_URL_MIRROR = "https://ad.apps.fm/0HdUMBjW2LIzg3TW1deY5NkoUsqy4Yjenm8gJdYjzSmKAT_hvl9QydZVgIRFBa6--wB2U9PcIw2me7YiSKo-_8xwW5aTCy_muWZGHRZ7N5PQQFtvGmGm78YegHkNWCxf";
	public static final String RECOMM_URL_Wallpaper = "https://ad.apps.fm/2Gc5rAWJKNOIjTTR0ZsJBtWSR4yge3d4grw__Z6z6thqMGKnNId7xRH8Z-s60FMi7nmt93xm6DqglWmJGhei-XKRSrcTBLFoY_vCFH4YP8SzzSXRAlxFHDUkUEz64lJTuwIk-9dmHb89AyBdhKry7A";
	public static final String RECOMM_URL_KEYBOARD_FOR_SECURITY_A = "https://ad.apps.fm/lo4YktbFymjxtVBoeZHL6K5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRONMZzxizKi9nVVU7aZWcinDVOG_OhPuzhmnKfeqQGpcvRa3sPwOpFc6IlfX4mLRicW";
	public static final String RECOMM_URL_KEYBOARD_FOR_ANTIVIRUS_B = "https://ad.apps.fm/HzQw63eJ1vKoThL-J2XNZK5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRONDjFxYXSWxbJa-dzu0UFtLEz5QDGHOaaId5UGVh2iUKlbfKJVGksl_c5dEYpyW5Nm";
	public static final String RECOMM_URL_PIPLOCKER = "https://ad.apps.fm/UA0qe72HsQ3gIcXjsTijIK5px440Px0vtrw1ww5B54x4pD8Pe0ydeF0paXNYLojUbDRuYSwmCtCR7SXcMcAdV6AW9Z_4FFvDNA9QS_dnMMA";

	// 记录上次homefragment广告获取 的时间
	public static String GetCleanFBAdForLastTime = "GetCleanFBAdForLastTime";
	/**
	 * There is one last-fetch-time key per ad slot and prefix: clean, charge, applock, junk,
	 * process, battery and home. Each value must stay distinct, or two slots would read and write
	 * the same stored time.
	 */
	public static String GetChargeFBAdForLastTime = "GetChargeFBAdForLastTime";
	public static String GetApplockFBAdForLastTime = "GetApplockFBAdForLastTime";
	public static String GetJunkBDAdForLastTime = "GetJunkBDAdForLastTime";
	public static String GetProcessBDAdForLastTime = "GetProcessBDAdForLastTime";
	public static String GetBatteryBDAdForLastTime = "GetBatteryBDAdForLastTime";
	public static String GetChargeBDAdForLastTime = "GetChargeBDAdForLastTime";
	public static String GetApplockBDAdForLastTime = "GetApplockBDAdForLastTime";
	public static String GetHomeAdForLastTime = "GetHomeAdForLastTime";
	
	// 记录上一次获取的配置广告
	public static String GetLastTimeConfigJson = "GetLastTimeConfigJson";
	// 配置广告
	public static String ConfigJson = "ConfigJson";
	
	/**
	 * Each value equals its field name, so a listener can compare an incoming name against the
	 * field with plain string equality.
	 */
	public static String NOTICE_WALLPAPER_BLUR_SUCEESS = "NOTICE_WALLPAPER_BLUR_SUCEESS";
	public static String NOTICE_WEATHER_REQUEST_SUCEESS = "NOTICE_WEATHER_REQUEST_SUCEESS";
	public static String NOTICE_HOUR_WEATHER_REQUEST_SUCEESS = "NOTICE_HOUR_WEATHER_REQUEST_SUCEESS";
	public static String NOTICE_WEEK_WEATHER_REQUEST_SUCEESS = "NOTICE_WEEK_WEATHER_REQUEST_SUCEESS";

	/**
	 * These literals spell out Android intent action, extra and permission names; for example, the
	 * MEDIA_BUTTON value equals Intent.ACTION_MEDIA_BUTTON. The system matches such names
	 * character for character, so they must not be edited.
	 */
	public static String ACTION_MEDIA_BUTTON = "android.intent.action.MEDIA_BUTTON";
	public static String PERMISSION_CALL_PRIVILEGED = "android.permission.CALL_PRIVILEGED";
	public static String ACTION_HEADSET_PLUG = "android.intent.action.HEADSET_PLUG";
	public static String ACTION_OUTGOGING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
	public static String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
	public static String ACTION_PHONE_STATE2 = "android.intent.action.PHONE_STATE_2";
	public static String EXTRA_KEY_EVENT = "android.intent.extra.KEY_EVENT";
	public static String EXTRA_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";

	/**
	 * The three theme-list names give separate signals for the start, success and failure of a
	 * download. Use and delete each get their own name.
	 */
	public static String ACTION_NOTICE_THEME_USE = "ACTION_NOTICE_THEME_USE";
	public static String ACTION_NOTICE_THEME_DELETE = "ACTION_NOTICE_THEME_DELETE";
	public static String ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS = "ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS";
	public static String ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS = "ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS";
	public static String ACTION_NOTICE_THEME_LIST_START_DOWNLOAD = "ACTION_NOTICE_THEME_LIST_START_DOWNLOAD";
	public static String ACTION_NOTICE_THEME_LIST_DOWNLOAD_FAIL = "ACTION_NOTICE_THEME_LIST_DOWNLOAD_FAIL";

	/**
	 * This extra key travels with the theme notices above. Its value repeats the field name like
	 * its neighbours.
	 */
	public static String EXTRA_THEME_ID = "EXTRA_THEME_ID";
	public static String ACTION_NOTICE_PASSWORD_STYLE_USE = "ACTION_NOTICE_PASSWORD_STYLE_USE";
	/**
	 * Unlike the other custom actions, this one carries a dotted package-style prefix. The prefix
	 * is a fixed literal and does not follow the app's own package name.
	 */
	public static String ACTION_WEATHER_UPDATE ="com.brinedor.service.ACTION_WEATHER_UPDATE";
	
	/**
	 * Each cache tag must stay unique. Two tags with the same string would store into, and read
	 * back, the same cache entry.
	 */
	public static String ACACHE_REQUEST_WEATEHRE_SUCCESS_TAG = "ACACHE_REQUEST_WEATEHRE_SUCCESS_TAG";
	public static String ACACHE_REQUEST_HOUR_WEATEHRE_SUCCESS_TAG = "ACACHE_REQUEST_HOUR_WEATEHRE_SUCCESS_TAG";
	public static String ACACHE_REQUEST_WEEK_FORECAST_WEATEHRE_SUCCESS_TAG = "ACACHE_REQUEST_WEEK_FORECAST_WEATEHRE_SUCCESS_TAG";
	public static String ACACHE_REQUEST_LOCATION_SUCCESS_TAG = "ACACHE_REQUEST_LOCATION_SUCCESS_TAG";
	public static String ACACHE_THEME_ONLINELIB_JSON_TAG = "ACACHE_THEME_ONLINELIB_JSON_TAG";
	public static String ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG = "ACACHE_APP_NUM_THEME_ONLINELIB_JSON_TAG";
	public static String ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG ="ACACHE_APP_PATTERN_THEME_ONLINELIB_JSON_TAG"; 
	public static String ACACHE_APP_THEME_LOCKER_ONLINELIB_JSON_TAG ="ACACHE_APP_THEME_LOCKER_ONLINELIB_JSON_TAG";

	public static String THEME_SELECTED_ID = "THEME_SELECTED_ID";

	/**
	 * Theme ID and theme type are kept under two separate keys rather than one combined value.
	 */
	public static String CurrentThemeID = "CurrentThemeID";
	public static String CurrentThemeType = "CurrentThemeType";

	public static String CurrentThemeBGImage = "CurrentThemeBGImage";

	public static String CurrentPasswordMode = "CurrentPasswordMode";
	public static String CurrentPassword = "CurrentPassword";

	public static String CurrentWeatherTemperatureUnit = "CurrentWeatherTemperatureUnit";
	public static String CurrentScreenLockSound = "CurrentScreenLockSound";

	public static String CurrentScreenLockWallPaperShortCut = "CurrentScreenLockWallPaperShortCut";

	public static String CurrentCustomerPassowrdStyle = "CurrentCustomerPassowrdStyle";
	/**
	 * Unlike its neighbours, this value is a file name with a .jpg extension, not a key that
	 * repeats the field name.
	 */
	public static String CurrentUserWallpaper = "userwallpaper.jpg";

	public static String LoadAppPackageComplete = "LoadAppPackageComplete";

	public static String RecommendToLocked = "RecommendToLocked";

	public static String AppLockCurrentPassword = "AppLockCurrentPassword";
	public static String AppLockCurrentPasswordID = "AppLockCurrentPasswordID";
	public static String AppLockCurrentPasswordType = "AppLockCurrentPasswordType";

	public static String UsePasswordThemeDone = "UsePasswordThemeDone";
	public static String PasswordThemeDownLoadDone = "PasswordThemeDownLoadDone";

	public static String selectedToLocked = "selectedToLocked";
	public static String AcceleratedAppPackage = "AcceleratedAppPackage";

	public static String PrivacyProtection = "PrivacyProtection";

	public static String BlurLockBackgroundDown = "BlurLockBackgroundDown";

	public static String AppLockMode = "AppLockMode";
	public static String AppLockDelay = "AppLockDelay";

	public static String AppLockWallpaperSccess = "AppLockWallpaperSccess";
	public static String AppLockBlurWallpaperSccess = "AppLockBlurWallpaperSccess";

	public static String FirstInstall = "FirstInstall";

	public static String BlurBackground = "BlurBackground";
	public static String isCreatedIcon = "isCreatedIcon";
	public static String InitSet = "InitSet";

	/** 在首页显示的列表 **/
	public static ArrayList<AppInfo> appInfos = null;

	/**
	 * Computed once during class initialization by calling
	 * Environment.getExternalStorageDirectory() and appending "/applock/". The trailing slash lets
	 * callers add a file name directly, as in APPLOCK_SAVE_PATH + "a.jpg". The field is never
	 * recomputed here, so a later change in the storage root is not reflected.
	 */
	public static String APPLOCK_SAVE_PATH = Environment.getExternalStorageDirectory().toString() + "/applock/";

	/** 保存图片tag **/
	public static String SAVE_PHOTO = "SAVE_PHOTO";

	/**
	 * This value differs from selectedToLocked above only in the case of its first letter. Java
	 * string comparison is case-sensitive, so the two fields name different keys and cannot be
	 * swapped.
	 */
	public static final String SelectedToLocked = "SelectedToLocked";

	public static String RANDOM_KEYBOARD = "RANDOM_KEYBOARD";

	/** 程序包名 **/
	public static String PACKNAME = "PACKNAME";

	/** 是否有新的入侵者 **/
	public static String IsNewIntruder = "IsNewIntruder";

	/** 每日保存数据 **/
	public static String CODE_ENTRY = "CODE_ENTRY";
	/**
	 * By naming, INIT_CODE_ENTRY pairs with CODE_ENTRY and INIT_BREAK_IN_COUNT pairs with
	 * BREAK_IN_COUNT. Both ints are non-final, so their values are read at run time rather than
	 * inlined.
	 */
	public static int INIT_CODE_ENTRY = 1;

	public static String BREAK_IN_COUNT = "BREAK_IN_COUNT";
	public static int INIT_BREAK_IN_COUNT = 0;

	public static String SwitchTakePhoto = "SwitchTakePhoto";

	public static String Is_From_Show = "Is_From_Show";

	/** 云安全包名 */
	public static String CM_SECURITY_BOOSTER_APPLOCK = "cm.security.booster.applock";

	/** 流量提醒数据KEY */
	public static String REMIND_DATA = "REMIND_DATA";

	/**
	 * 流量开关标识key
	 */
	public static String IsAutoNetwork = "IsAutoNetwork";

	/**
	 * 是否需要流量提醒标识key
	 */
	public static String IsReminded = "IsReminded";

	/**
	 * 流量提醒页面开关key
	 */
	public static String IsSwitchRemind = "IsSwitchRemind";

	/**
	 * 自动监测流量计划开关key
	 */
	public static String IsSwitchDataMonitor = "IsSwitchDataMonitor";
	
	/**
	 * 是否显示流量提醒对话框key
	 */
	public static String IsShowDialogRemind = "IsShowDialogRemind";
	
	/**
	 * 初始流量套餐
	 */
	public static int InitDataPlan = 100;
	
	public static String OPEN_TIMER = "OPEN_TIMER";
	public static String ENTER_PASSWORD_DATE = "ENTER_PASSWORD_DATE";
	
	public static final String UNINSTALL_PREVENTION = "UNINSTALL_PREVENTION";
	public static String DEVICE_ADMIN = "DEVICE_ADMIN";
	
	/**
	 * 应用锁 推荐应用包名
	 */
	public static String RecommendApps = ";com.android.mms;com.tencent.mm;com.android.contacts;com.miui.gallery;com.android.gallery3d;com.sec.android.gallery3d;com.whatsapp;com.facebook.katana;jp.naver.line.android;com.instagram.android;com.twitter.android;com.kakao.talk;com.google.android.apps.plus;com.google.android.contacts;com.google.android.dialer;com.google.android.apps.photos;com.google.android.apps.messaging;com.google.android.talk;";
	/**每日访问APPLOCK次数
	 */
	
	public static String DayOpenCount = "DayOpenCount";
	
	public static String RecordDate = "RecordDate";
	
	public static String JustBootCompleted = "JustBootCompleted";
	
	public static String NoticeShowTimeStamp = "NoticeShowTimeStamp";
	public static String CancelNoticeCount = "CancelNoticeCount";
	
	public static String APPLOCK_INIT_SET = "APPLOCK_INIT_SET";
	
	
	
	public static String SEND_GUIDE_IMGS = "SEND_GUIDE_IMGS";
	/** 是否发送过引导界面设置过初始密码 */
	public static String SEND_GUIDE_INIT_PASSWORD = "SEND_GUIDE_INIT_PASSWORD";
	/** 应用锁初始的选择应用上报 */
	public static String SEND_APPLOCK_INIT_SELECT_APPS = "SEND_APPLOCK_INIT_SELECT_APPS";
	public static String SEND_APPLOCK_INIT_AUTHORITY = "SEND_APPLOCK_INIT_AUTHORITY";
	
	/**
	 * These keys use lowercase snake_case values that differ from their field names. Looking up
	 * stored data by the field's spelling will not find them.
	 */
	public static String FLAG_ARP = "flag_arp";//流量统计的key 
	public static String FLAG_WIFI_AUTO_SCAN = "flag_wifi_auto_scan";// 自动扫描wifi标识key
	public static String FLAG_NEW_APP_SERIALIZABLE = "flag_new_app_serializable";// 存序列化的旧应用列表的key
	public static String FLAG_NEW_PIC_SERIALIZABLE = "flag_new_pic_serializable";// 存序列化的旧图片列表的key
	public static String LAST_PHONE_BOOST = "last_phone_boost"; // 上一次手机加速的时间
	public static String PHONE_INTERCEPT = "phone_intercept";// 骚扰标记状态
	public static String LAST_SAVE_POWER = "last_save_power";// 上一次省电的时间
	
	/** 遥控指令 **/
	public static String LockAppsCommand = "lock_apps_command";
	/**
	 * Each *Command key is paired with an Init*Command default text that begins with '#'. The four
	 * defaults are distinct, so no two commands share a default text.
	 */
	public static String InitLockAppsCommand = "#lockApps";
	public static String AlarmOnCommand = "alarm_on_command";
	public static String InitAlarmOnCommand = "#alarmOn";
	public static String AlarmOffCommand = "alarm_off_command";
	public static String InitAlarmOffCommand = "#alarmOff";
	public static String LocateCommand = "locate_command";
	public static String InitLocateCommand = "#location";
	
	
	/** 定位 **/
	public static final String DetialsPosition = "http://www.google.cn/maps?mrt=loc&q=latitude%2Clongitude";
	/**
	 * There are separate final names for a successful location update and a failed one. Listeners
	 * have to watch both names to see every outcome.
	 */
	public static final String LOCATION_DID_UPDATE_LOCATION_NOTIFICATION = "LOCATION_DID_UPDATE_LOCATION_NOTIFICATION";
	public static final String LOCATION_DID_UPDATE_LOCATION_FAILED_NOTIFICATION = "LOCATION_DID_UPDATE_LOCATION_FAILED_NOTIFICATION";
	
	/**
	 * The value differs from the field name, so the field has to be used to get "SENT_SMS_ACTION".
	 */
	public static String SentSmsAction = "SENT_SMS_ACTION";
	
	public static String InitAntiTheftSet = "InitAntiTheftSet";

	/**
	 * Both keys are final with lowercase values, so they are inlined into callers at compile time.
	 */
	public static final String FriendNumber = "friend_number";
	public static final String SafeNumber = "safe_number";
	
	public static String IsMediaPlayerOn = "IsMediaPlayerOn";
	
	
	/** 对病毒库比较 **/
	public final static String CURRENT_VIRUS_LIB_VERSION = "CURRENT_VIRUS_LIB_VERSION";

	// 权限开启通知 标识
	public static final int NOTIFY_ANSWER = 1;
	/**
	 * Together with NOTIFY_ANSWER, these form the sequence 1 to 5. All five values are distinct,
	 * so each one can be told apart from the others.
	 */
	public static final int NOTIFY_ENDCALL = 2;
	public static final int NOTIFY_KEYBOARD = 3;
	public static final int NOTIFY_HEADSET_LONGPRESS = 4;
	public static final int NOTIFY_HEADSET_PRESS = 5;
	
	/** 入侵者 */
	public static final String LOCK_INTRUDER = "LOCK_INTRUDER";
	// 新App 标识
	public static final int FLAG_SCAN_NEW_APP = 10;
	// 新App picture 标识
	public static final int FLAG_SCAN_NEW_PIC = 11;
	//扫描漏洞标识
	public static final int FLAG_SCAN_BREAK_IN = 12;
	//扫描wifi标识
	public static final int FLAG_SCAN_WIFI = 13;
	//扫描骚扰电话标识
	public static final int FLAG_SCAN_HARASS = 14;
	
	/**
	 * The value starts with "CLick", with a capital L, unlike the field name. A hand-typed
	 * "ClickPasswordExplosion" would not equal it, so the field must be used.
	 */
	public static final String ClickPasswordExplosion = "CLickPasswordExplosion";
	public static final String ClickPasswordVibrate = "ClickPasswordVibrate";
	
	public static final String OPEN_INSTALLED_NOTIFY = "OPEN_INSTALLED_NOTIFY";
	public static final String PREVENT_INSTALL_UNINSTALL = "PREVENT_INSTALL_UNINSTALL";
	public static String SHOW_PATTERN_LINE = "SHOW_PATTERN_LINE";
	//是否HomeKey设置标签
	public static String LOCKER_OPEN_KEY = "LOCKER_OPEN_KEY";
	
	public static final String Not_Viewed_Harass = "Not_Viewed_Harass";
	
	/**
	 * The lowercase snake_case values differ from the field names. One key holds the stored data
	 * and the other its open date.
	 */
	public static final String AntiTheftData = "anti_theft_data";//存储防盗信息标签
	public static final String AntiTheftOpenDate = "anti_theft_open_date";//防盗功能打开时间
	
	/** 主题详情页广告展示次数 */
	public static String ThemeDetailsAdRandom = "ThemeDetailsAdRandom";
	
	public static String HasShowFiveRate = "HasShowFiveRate";
	/** 是否给用户打开主界面次数 */
	public static String OpenMainActivityNumber = "OpenMainActivityNumber";
	
	public static final String TYPE_MATERIAL = "TYPE_MATERIAL";
	public static String isSendUserCountryLanguage = "isSendUserCountryLanguage";
	
	public static String IgnoreVersion = "IgnoreVersion";
	
	public static String isCheckedStatueBox = "isCheckedStatueBox";
	
	/** 充电锁提示广告次数 */
	public static String GetChargeBDADLastTime = "GetChargeBDADLastTime";
	/**
	 * These resemble GetChargeBDAdForLastTime and GetChargeFBAdForLastTime above but are different
	 * strings, so the two pairs refer to separate keys.
	 */
	public static String GetChargeFBADLastTime = "GetChargeFBADLastTime";
	public static String ChargeLockHelperNeedChargeLock = "ChargeLockHelperNeedChargeLock";
	
	/**
	 * Like last_phone_boost and last_save_power, this key uses a lowercase value that does not
	 * repeat its field name.
	 */
	public static String LAST_JUNK_CLEAN = "last_junk_clean";
	public static String HideGiftRedCircle = "HideGiftRedCircle";
}
