/*
 * Builds lists of running app processes, each as a ProcessInfo that holds the package name,
 * private dirty memory in bytes, label, icon and a system-or-user flag, with every entry marked as
 * checked. Both methods drop processes named in the ProcessWhiteDao list and processes that match
 * a fixed set of name patterns. getTaskInfos1 reads processes through the AndroidProcesses library
 * and also skips small ones. When that library finds nothing, it returns getRunningProcessInfos,
 * which asks ActivityManager instead and keeps processes of any size.
 */
package com.brinedor.privacyguard.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.avl.avllibrary.R;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class ProcessInfoProvider {
	/*
	 * 获取当前系统中正在运行的进程集合对应的ProcessInfo对象集合
	 */
	public static List<ProcessInfo> getRunningProcessInfos(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		// The whitelist is read once per call and then checked for each process in the loop.
		ProcessWhiteDao filterdao = new ProcessWhiteDao(context);
		List<ActivityManager.RunningAppProcessInfo> infos = am
				.getRunningAppProcesses();
		List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
		//获取过滤名单
		List<String> whiteprocess = filterdao.findAll();
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			ProcessInfo processInfo = new ProcessInfo();
			// The process name is also used as the package name. A process whose name is not an
			// installed package fails the lookup below and takes the catch path.
			String packName = info.processName;
			// 过滤名单中没有当前进程且包名中不包含系统自带的com.android的包名
			if (!whiteprocess.contains(packName)
					&& !packName.contains("com.android")
					&& !packName.contains("cm.security")
					&& !packName.equals("cm.security.smart.applock")
					&& !packName.equals("com.brinedor.applock")
					&& !packName.equals("com.solo.cm.go.locker")
					&& !packName.equals("com.brinedor.locker")) {

				processInfo.setPackName(packName);
				processInfo.setChecked(true);
				// getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes. For
				// example, 20480 kB becomes 20971520 bytes.
				long memSize = am
						.getProcessMemoryInfo(new int[] { info.pid })[0]
						.getTotalPrivateDirty() * 1024;
				processInfo.setMemSize(memSize);
				try {
					PackageInfo packInfo = pm.getPackageInfo(packName, 0);
					Drawable appIcon = packInfo.applicationInfo
							.loadIcon(pm);
					processInfo.setAppIcon(appIcon);
					String appName = packInfo.applicationInfo
							.loadLabel(pm).toString();
					processInfo.setAppName(appName);
					// 判断是否是用户进程
					if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						processInfo.setUserProcess(false);
					} else {
						processInfo.setUserProcess(true);
					}

				} catch (PackageManager.NameNotFoundException e) {
					// No package has this name, so the raw process name and the bundled launcher
					// icon are shown instead. The user-process flag is not set on this path.
					processInfo.setAppName(packName);
					processInfo.setAppIcon(context.getResources().getDrawable(
                            R.drawable.ic_launcher));
				}
				processInfos.add(processInfo);
			}

		}

		return processInfos;

	}
	
	public static List<ProcessInfo> getTaskInfos1(Context context) {
		//获取过滤名单
		ProcessWhiteDao filterdao = new ProcessWhiteDao(context);
		List<String> whiteprocess = filterdao.findAll();
		//包管理者,任务管理者
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm=context.getPackageManager();

		//获取进程集合
		List<AndroidAppProcess> processInfos = AndroidProcesses.getRunningAppProcesses();
		// Where /proc shows no app processes (Android 7 and up, a host without them), ActivityManager lists them.
		if (processInfos.isEmpty()) {
			// The ActivityManager path does not apply the memory cutoff used below, so small
			// processes stay in its list.
			return getRunningProcessInfos(context);
		}
		
		List<ProcessInfo> taskinfos = new ArrayList<ProcessInfo>();
		for (AndroidAppProcess processInfo : processInfos) {
			ProcessInfo taskinfo = new ProcessInfo();
			String packname = processInfo.name;
			// 过滤名单中没有当前进程且包名中不包含系统自带的com.android的包名
			if (!whiteprocess.contains(packname)
					&& !packname.contains("com.android")
					&& !packname.contains("cm.security")
					&& !packname.equals("cm.security.smart.applock")
					&& !packname.equals("com.brinedor.applock")
					&& !packname.equals("com.solo.cm.go.locker")
					&& !packname.equals("com.brinedor.locker")) {
				
				taskinfo.setPackName(packname);
				taskinfo.setChecked(true);
				// The 1024L literal makes the multiplication happen in long arithmetic.
				long memsize=am.getProcessMemoryInfo(new int[]{processInfo.pid})[0].getTotalPrivateDirty() *1024L;
				// 跳过占用内存较小的进程
				if (memsize < 6485760L) {
					// A process with 5000 kB private dirty memory gives 5120000 bytes, which is
					// below 6485760, so it is skipped. The cutoff is tested before any label or
					// icon is loaded.
					continue;
				}
				taskinfo.setMemSize(memsize);
				try {
					ApplicationInfo  applicationInfo=pm.getApplicationInfo(packname, 0);
					//应用的图标
					Drawable icon = applicationInfo.loadIcon(pm);
					taskinfo.setAppIcon(icon);
					//有可能与进程名称不一样
					String name = applicationInfo.loadLabel(pm).toString();
					taskinfo.setAppName(name);
					//是否系统安装的还是用户安装的。
					if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0){
						//用户进程
						taskinfo.setUserProcess(true);
					}else{
						//系统进程
						taskinfo.setUserProcess(false);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// The same fallback as the other method applies: the process name and the
					// launcher icon are shown, and the user-process flag is left unset.
					taskinfo.setAppName(packname);
					Drawable icon = context.getResources().getDrawable(R.drawable.ic_launcher);
					taskinfo.setAppIcon(icon);
				}
				
				if(taskinfo!=null){
					taskinfos.add(taskinfo);
				}
				
			}
			
		}
		
		return taskinfos;
			
	}

	
}
