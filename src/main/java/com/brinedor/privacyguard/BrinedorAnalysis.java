/*
 * Sends named usage-analytics events through FlurryAgent's static logEvent, with one static method
 * per user action or service state change. Most methods wrap the call in a try block and drop any
 * exception, either silently or after printing the stack trace, so UI callers never see an
 * analytics failure. The service on/off and break-in methods have no such block. Events that carry
 * data get a fresh HashMap of string keys to string values, with numbers converted by
 * String.valueOf. Four guide events are sent only once by checking and setting a boolean through
 * SharedPreferencesUitl, and logResidenceTime also forwards its map to FabricManage.
 */
package com.brinedor.privacyguard;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.FabricManage;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class keeps no fields, so callers invoke the methods directly
 * without creating an instance and nothing is shared between calls.
 */
public class BrinedorAnalysis {

	public static void logEnterMain() {
		// The try block guards only against exceptions thrown by logEvent; the empty catch
		// discards them, so a failed report leaves the screen flow unaffected and leaves nothing
		// in the log.
		try {
			FlurryAgent.logEvent("User_main_entered_进入隐私卫士首页");
		} catch (Exception e) {
		}
	}
	
	public static void logMainAppLockClicked(){
		try {
			FlurryAgent.logEvent("User_main_appLock_clicked_进入应用锁页面");
		} catch (Exception e) {
		}
		
		
	}
	
	public static void logMainWifiSecurityClicked(){
		try {
			FlurryAgent.logEvent("User_main_wifiSecurity_clicked_进入wifi安全页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainPrivateAlbumClicked(){
		try {
			FlurryAgent.logEvent("User_main_privateAlbum_clicked_进入隐私相册页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainHarassInterClicked(){
		try {
			FlurryAgent.logEvent("User_main_harassInter_clicked_进入骚扰拦截页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainBreakInAlertClicked(){
		try {
			FlurryAgent.logEvent("User_main_breakInAlert_clicked_进入入侵者防护页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainAppManagerClicked(){
		try {
			FlurryAgent.logEvent("User_main_appManager_clicked_进入应用管理页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainJunkCleanClicked(){
		try {
			FlurryAgent.logEvent("User_main_junkClean_clicked_进入文件清理页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainPhoneBoostClicked(){
		try {
			FlurryAgent.logEvent("User_main_phoneBoost_clicked_进入手机加速页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainDataMonitorClicked(){
		try {
			FlurryAgent.logEvent("User_main_dataMonitor_clicked_进入流量监控页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainBatteryUsageClicked(){
		try {
			FlurryAgent.logEvent("User_main_batteryUsage_clicked_进入省电管理页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainAntivirusClicked(){
		try {
			FlurryAgent.logEvent("User_main_batteryUsage_clicked_进入杀毒页面");
		} catch (Exception e) {
		}
	}
	
	//进入手机防盗
	public static void logMainAntiTheftClicked(){
		try {
			FlurryAgent.logEvent("User_main_antiTheft_clicked_进入手机防盗页面");
		} catch (Exception e) {
		}
	}
	
	public static void logMainScanClicked(){
		try {
			FlurryAgent.logEvent("User_main_scan_clicked_用户点击一键扫描");
		} catch (Exception e) {
		}
	}
	
	public static void logGuideImgs(){
		// This is a once-only guard: the flag reads as false by default and is set to true before
		// the event is logged, so the event is attempted at most once even when logEvent then
		// throws.
		if(!SharedPreferencesUitl.getUserDefaultBool(Constants.SEND_GUIDE_IMGS, false)){
			SharedPreferencesUitl.setUserDefaultBool(Constants.SEND_GUIDE_IMGS, true);
			try {
				FlurryAgent.logEvent("User_guide_imgs_进入隐私卫士导览页_引导图片");
			} catch (Exception e) {
			}
		}
	}
	
	public static void logGuideInitPassword(){
		// This uses the same once-only pattern as logGuideImgs but is keyed on its own flag; by
		// contrast, logGuideInitPasswordFinish below has no flag and logs on every call.
		if(!SharedPreferencesUitl.getUserDefaultBool(Constants.SEND_GUIDE_INIT_PASSWORD, false)){
			SharedPreferencesUitl.setUserDefaultBool(Constants.SEND_GUIDE_INIT_PASSWORD, true);
			try {
				FlurryAgent.logEvent("User_guide_init_password_进入隐私卫士导览页_设置初始密码");
			} catch (Exception e) {
			}
		}
	}
	
	public static void logGuideInitPasswordFinish(){
		// No preference flag is checked here, so repeated completions each produce an event.
		try {
			FlurryAgent.logEvent("User_guide_init_password_finished_隐私卫士导览页_设置初始密码完成");
		} catch (Exception e) {
		}
	}
	
	public static void logEventInitApplockSelectApps(){
		// Each once-only method uses a distinct Constants key, so marking one event as sent does
		// not suppress any other.
		if(!SharedPreferencesUitl.getUserDefaultBool(Constants.SEND_APPLOCK_INIT_SELECT_APPS, false)){
			SharedPreferencesUitl.setUserDefaultBool(Constants.SEND_APPLOCK_INIT_SELECT_APPS, true);
			try {
				FlurryAgent.logEvent("User_goto_applock_selectapps_进入应用锁导览页_选择加锁应用");
			} catch (Exception e) {
			}
		}
	}
	
	
	public static void logEventInitApplockAuthority(){
		if(!SharedPreferencesUitl.getUserDefaultBool(Constants.SEND_APPLOCK_INIT_AUTHORITY, false)){
			SharedPreferencesUitl.setUserDefaultBool(Constants.SEND_APPLOCK_INIT_AUTHORITY, true);
			try {
				FlurryAgent.logEvent("User_goto_applock_authority_enter_进入应用锁导览页_进入授权");
			} catch (Exception e) {
			}
		}
	}
	
	
	public static void finishInitInSelecteApps(int countSelected){
		try {
			// Builds the parameters for the shared guide-finished event; "authority" is the string
			// "false" here and "true" in finishInitAuthority, which is how the two paths are told
			// apart under one event name. For example, countSelected 3 yields {LockAppCount=3,
			// authority=false}.
			Map<String, String> params = new HashMap<String, String>();
			params.put("LockAppCount", String.valueOf(countSelected));
			params.put("authority", "false");
			FlurryAgent.logEvent("User_finish_guide_完成应用锁导览页", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//应用锁导览页 统计显示APP的类型和查询时间
	public static void showAppsInitSelectApps(String type, long time){
		try {
			Map<String, String> params = new HashMap<String,String>();
			params.put("type", type);
			// The time is sent as its plain decimal string without unit conversion, unlike
			// scanTimeCost, which divides by 1000 before sending.
			params.put("queryTime", String.valueOf(time));
			FlurryAgent.logEvent("User_guide_appselected_listApp_用户应用锁导览App显示", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void finishInitAuthority(int countSelected){
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("LockAppCount", String.valueOf(countSelected));
			params.put("authority", "true");
			// Logs the shared guide-finished event first and then a separate authority-finished
			// event; if the first call throws, control jumps to the catch and the second event is
			// skipped.
			FlurryAgent.logEvent("User_finish_guide_完成应用锁导览页", params);
			FlurryAgent.logEvent("User_guide_authority_finish_应用锁导览页_授权完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void applockServiceOn(){
		// Neither this method nor the other service and break-in methods below has a try block, so
		// any exception from logEvent propagates to the calling code.
		FlurryAgent.logEvent("start_AppLockService_应用锁服务启动");
	}
	
	public static void applockServiceOff(){
		FlurryAgent.logEvent("destory_AppLockService_应用锁服务结束");
	}
	
	public static void callInterceptServiceOn(){
		FlurryAgent.logEvent("start_CallInterceptService_骚扰拦截服务启动");
	}
	
	public static void callInterceptServiceOff(){
		FlurryAgent.logEvent("destory_CallInterceptService_骚扰拦截服务结束");
	}
	
	public static void wifiProtectServiceOn(){
		FlurryAgent.logEvent("start_WifiProtectService_自动扫描服务启动");
	}
	
	public static void wifiProtectServiceOff(){
		FlurryAgent.logEvent("destory_WifiProtectService_自动扫描服务结束");
	}
	
	public static void breakInAlertOn(){
		FlurryAgent.logEvent("open_BreakInAlert_入侵者防护开启");
	}
	
	public static void breakInAlertOff(){
		FlurryAgent.logEvent("close_BreakInAlert_入侵者防护关闭");
	}
	
	public static void trafficServiceOn(){
		FlurryAgent.logEvent("start_trafficService_流量监控服务启动");
	}
	
	public static void trafficServiceOff(){
		FlurryAgent.logEvent("destroy_trafficService_流量监控服务结束");
	}
	
	/**
	 * 用户点击添加图片隐藏的按钮
	 */
	public static void logHidePicsAddClicked(){
		try {
			FlurryAgent.logEvent("User_hidePics_add_clicked_图片隐藏_用户点击添加按钮");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 统计私密相册中隐藏了多少图片
	 * @param count
	 */
	public static void hidePicsCount(int count){
		try {
			Map<String, String> params = new HashMap<String,String>();
			// The count goes in unchanged, including zero or negative values; nothing is checked
			// before logging.
			params.put("HidePicsCount", String.valueOf(count));
			FlurryAgent.logEvent("User_hidePics_count_图片隐藏_用户隐藏图片数量统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户点击删除单张图片
	 */
	public static void logHidePicsDeleteClicked(){
		try {
			// This no-argument overload reports a single-picture delete; the int overload further
			// down reports a batch under a different event name, with the count as a parameter.
			FlurryAgent.logEvent("User_hidePics_delete_one_clicked_图片隐藏_用户删除单张图片");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 用户点击取消隐藏单张图片
	 */
	public static void logHidePicsUnhideClicked(){
		try {
			// Like the delete pair, this single unhide uses an event name ending in "one", while
			// the int overload logs a separate "more" event carrying UnhidePicsCount.
			FlurryAgent.logEvent("User_hidePics_unhide_one_clicked_图片隐藏_用户取消隐藏单张图片");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户点击取消隐藏图片按钮,统计取消隐藏的图片数量
	 */
	public static void logHidePicsUnhideClicked(int count){
		try {
			Map<String, String> params = new HashMap<String,String>();
			params.put("UnhidePicsCount", String.valueOf(count));
			FlurryAgent.logEvent("User_hidePics_unhide_more_clicked_图片隐藏_用户批量取消隐藏图片数量统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户点击删除图片按钮,统计删除的图片数量
	 */
	public static void logHidePicsDeleteClicked(int count){
		try {
			Map<String, String> params = new HashMap<String,String>();
			params.put("DeletePicsCount", String.valueOf(count));
			FlurryAgent.logEvent("User_hidePics_delete_more_clicked_图片隐藏_用户批量删除图片数量统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于点击在骚扰拦截中添加黑名单
	 */
	public static void logHarassInterAddClicked(){
		try {
			FlurryAgent.logEvent("User_harassInter_add_clicked_骚扰拦截_用户点击添加黑名单按钮");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于拦截页面从联系人中添加黑名单
	 */
	public static void logHarassInterAddFromContacts(int count){
		try {
			Map<String, String> params = new HashMap<String,String>();
			params.put("BlackNumberCount", String.valueOf(count));
			FlurryAgent.logEvent("User_harassInter_add_from_contacts_骚扰拦截_从联系人添加黑名单数量统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于拦截页面从手动输入号码中添加黑名单
	 */
	public static void logHarassInterAddFromInput(){
		try {
			FlurryAgent.logEvent("User_harassInter_add_from_input_骚扰拦截_用户手动输入添加黑名单");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于拦截页面从黑名单中删除用户
	 */
	public static void logHarassInterDeleteFromBlack(){
		try {
			FlurryAgent.logEvent("User_harassInter_delete_from_black_骚扰拦截_从黑名单中删除");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 统计应用锁主题使用情况
	 * @param themeType 模板的大分类
	 * @param themeId
	 */
	public static void showApplockView(int themeType, int themeId){
		try {
			Map<String, String> params = new HashMap<String,String>();
			// lockType is the stored AppLockMode integer (0 when unset) rendered as a decimal
			// string; the Integer.valueOf boxing does not change the value.
			params.put("lockType", String.valueOf(Integer.valueOf(SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockMode, 0))));
			params.put("themeType", String.valueOf(themeType));
			params.put("themeId", String.valueOf(themeId));
			FlurryAgent.logEvent("UsingTheme_使用模板_应用锁锁屏界面", params);
			//app count
			String selectedToLocked = SharedPreferencesUitl.getUserDefaultString("SelectedToLocked","");
			// String.split drops trailing empty strings, so "a;b;c" and "a;b;c;" both give a count
			// of 3.
			String[] lockSplit = selectedToLocked.split(";");
			Map<String, String> paramsAppCount = new HashMap<String,String>();
			paramsAppCount.put("lockAppCount", String.valueOf(lockSplit != null ? lockSplit.length : 0));
			FlurryAgent.logEvent("UsingAppLock_AppCount_应用锁锁屏界面", paramsAppCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 统计每天应用锁锁定页出现次数
	 */
	public static void showApplockViewTimesPerDay(String timeDate, int dayCount){
		// TextUtils.isEmpty is true for both null and "", so no event is sent without a date;
		// dayCount itself is not checked.
		if (!TextUtils.isEmpty(timeDate)) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("date", timeDate);
				params.put("dayOpenCount", String.valueOf(dayCount));
				FlurryAgent.logEvent("dayOpenCount_每日应用锁锁屏页出现次数统计", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 应用锁主题 用户点击进入数字主题
	 */
	public static void themeNumberClicked(){
		try {
			// The three theme methods log fixed event names with no parameters and silently
			// discard any exception.
			FlurryAgent.logEvent("Applock_theme_number_clicked_应用锁主题页面_进入数字主题");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 应用锁主题 用户点击进入手势主题
	 */
	public static void themePatternClicked(){
		try {
			FlurryAgent.logEvent("Applock_theme_pattern_clicked_应用锁主题页面_进入手势主题");
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 应用锁主题 用户点击进入DIY主题
	 */
	public static void themeDIYClicked(){
		try {
			FlurryAgent.logEvent("Applock_theme_DIY_clicked_应用锁主题页面_进入DIY主题");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入应用锁加锁页面
	 */
	public static void logScanAppsClicked(){
		try {
			FlurryAgent.logEvent("ScanItems_apps_clicked_一键扫描_点击应用加锁");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入应用锁页面 并对数据进行统计
	 * 新加锁应用的数量
	 */
	public static void logScanAppsClickedToLock(int appCount){
		try {
			Map<String, String> params = new HashMap<String,String>();
			// appCount is reported exactly as passed in; nothing here compares it with earlier
			// scans.
			params.put("appCount", String.valueOf(appCount));
			FlurryAgent.logEvent("ScanItems_apps_clicked_to_lock_一键扫描_点击应用加锁_新加锁应用统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 一键扫描 用户点击进入应用锁页面 选择了忽略
	 */
	public static void logScanAppsClickedToIgnore(){
		try {
			FlurryAgent.logEvent("ScanItems_apps_clicked_to_ignore_一键扫描_点击应用加锁_忽略");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入图片隐藏页面
	 */
	public static void logScanPicsClicked(){
		try {
			FlurryAgent.logEvent("ScanItems_pics_clicked_一键扫描_点击隐藏图片");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入图片隐藏页面，并对数据进行统计
	 * 新图片的数量
	 * @param picCount
	 */
	public static void logScanPicsClickedToHide(int picCount){
		try {
			Map<String, String> params = new HashMap<String,String>();
			params.put("picCount", String.valueOf(picCount));
			FlurryAgent.logEvent("ScanItems_pics_clicked_to_hide_一键扫描_点击隐藏图片_新隐藏图片统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 一键扫描 用户点击进入图片隐藏页面，选择了忽略
	 */
	public static void logScanPicsClickedToIgnore(){
		try {
			FlurryAgent.logEvent("ScanItems_pics_clicked_to_ignore_一键扫描_点击隐藏图片_忽略");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入入侵者防护页面
	 */
	public static void logScanBreakInAlertClicked(){
		try {
			FlurryAgent.logEvent("ScanItems_breakInAlert_clicked_一键扫描_点击进入入侵者防护页面");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入wifi安全扫描页面
	 */
	public static void logScanWifiClicked(){
		try {
			FlurryAgent.logEvent("ScanItems_wifi_clicked_一键扫描_点击进入wifi安全扫描页面");
		} catch (Exception e) {
		}
	}
	
	/**
	 * 一键扫描 用户点击进入骚扰拦截设置页面
	 */
	public static void logScanHarassClicked(){
		try {
			FlurryAgent.logEvent("ScanItems_harass_clicked_一键扫描_点击进入骚扰拦截设置页面");
		} catch (Exception e) {
		}
	}
	
	//停留时间
	public static void logResidenceTime(long residenceTime){
		try {
			Map<String, String> params2 = new HashMap<String,String>();
			// The same params2 map is passed to both reporters; if the FlurryAgent call throws,
			// the FabricManage call is skipped and the exception is discarded silently.
			params2.put("value", String.valueOf(residenceTime));
			FlurryAgent.logEvent("ResidenceTime_停留时间", params2);
			FabricManage.logEventWithMap("ResidenceTime_停留时间", params2);
		} catch (Exception e) {
		}
	}
	
	//推广
	public static void recommPipLockerClicked(String fromPage){
		try {
			Map<String, String> params = new HashMap<String, String>();
			// fromPage is stored as given; HashMap accepts a null value, so a null page name
			// reaches logEvent unchanged.
			params.put("openRecommFrom", fromPage);
			FlurryAgent.logEvent("open_recomm_piplocker_点击pip推广链接统计_来源页面", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 底部按钮被点击事件统计
	 * @param type
	 */
	public static void bottomButtonClicked(String type){
		try {
			Map<String, String> params= new HashMap<String,String>();
			// The button type string is passed through without checking, so the caller decides
			// which values appear in the report.
			params.put("buttonType", type);
			FlurryAgent.logEvent("bottom_button_clicked_底部按钮点击事件统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 扫描界面 扫描耗时统计
	 * @param type 耗时类型
	 * @param time 耗时毫秒数
	 */
	public static void scanTimeCost(String type,long time){
		try {
			Map<String, String> params= new HashMap<String,String>();
			params.put("scanType", type);
			// Integer division truncates the milliseconds toward zero to whole seconds, so 2500
			// gives "2" and 999 gives "0", meaning sub-second scans are reported as 0.
			params.put("scanTimeCost", String.valueOf(time/1000));
			FlurryAgent.logEvent("scan_time_cost_扫描耗时统计", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 	
}
