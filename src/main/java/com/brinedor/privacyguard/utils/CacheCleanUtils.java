package com.brinedor.privacyguard.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.brinedor.privacyguard.model.ApkInfo;
import com.brinedor.privacyguard.model.CacheListItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The junk scan. On a thread of its own it walks the phone's storage for apps' cache folders
 * (Android/data/&lt;package&gt;/cache), log files, the thumbnail cache (DCIM/.thumbnails), folders
 * of apps no longer installed (assets/junk_residual_dirs.txt: one "folder package" a line) and
 * APK files, and asks the system for each app's own cache. The observer hears of every file
 * visited, every size found and the end of the scan, on the scanning thread.
 */
public class CacheCleanUtils {

    public interface CacheChangeObservor {
        void cacheChange();

        void scanningFileChange();

        void scanFinish();
    }

    private final Context mContext;
    private volatile CacheChangeObservor mObservor;
    private volatile boolean mStop;
    private volatile boolean mFinished;
    private volatile String mScanningFile = "";
    private volatile long mCacheFileSize, mSysCacheSize, mLogFileSize, mThumbnailSize, mResidualSize, mApkSize;
    private final List<File> mCacheFiles = new CopyOnWriteArrayList<>();
    private final List<CacheListItem> mSysCaches = new CopyOnWriteArrayList<>();
    private final List<File> mLogFiles = new CopyOnWriteArrayList<>();
    private final List<File> mThumbnailFiles = new CopyOnWriteArrayList<>();
    private final List<File> mUnusedDirs = new CopyOnWriteArrayList<>();
    private final List<ApkInfo> mApks = new CopyOnWriteArrayList<>();
    /** Bytes of each package's cache folder on storage, which the system's count holds too. */
    private final Map<String, Long> mStorageCache = new HashMap<>();

    public CacheCleanUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Starts the scan. */
    public void getAllRubbishFile() {
        new Thread() {
            @Override
            public void run() {
                Set<String> installed = new HashSet<>();
                for (PackageInfo info : ApkUtils.getAllInstalledApk(mContext)) {
                    installed.add(info.packageName);
                }
                File root = Environment.getExternalStorageDirectory();
                walk(root, root.getAbsolutePath().length() + 1, readResidualDirs(), installed);
                scanSysCache(installed);
                if (!mStop) {
                    mFinished = true;
                    CacheChangeObservor observor = mObservor;
                    if (observor != null) {
                        observor.scanFinish();
                    }
                }
            }
        }.start();
    }

    /** Stops the scan; a stopped scan reports no end. */
    public void stopScan() {
        mStop = true;
    }

    /** Sets who hears of the scan; one set after the end hears of the end at once. */
    public void setCacheChangeObservor(CacheChangeObservor observor) {
        mObservor = observor;
        if (mFinished && observor != null) {
            observor.scanFinish();
        }
    }

    private Map<String, String> readResidualDirs() {
        Map<String, String> dirs = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open("junk_residual_dirs.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2) {
                    dirs.put(parts[0], parts[1]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dirs;
    }

    private void walk(File dir, int rootLength, Map<String, String> residualDirs, Set<String> installed) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mStop) {
                return;
            }
            mScanningFile = file.getAbsolutePath();
            tell(false);
            String path = mScanningFile.substring(rootLength);
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                String owner = residualDirs.get(path);
                if (owner != null && !installed.contains(owner)) {
                    mUnusedDirs.add(file);
                    mResidualSize += FileUtils.getDirSize(file);
                } else if (path.matches("Android/data/[^/]+/cache")) {
                    long size = collect(file, mCacheFiles);
                    mStorageCache.put(file.getParentFile().getName(), size);
                    mCacheFileSize += size;
                } else if (path.equals("DCIM/.thumbnails")) {
                    mThumbnailSize += collect(file, mThumbnailFiles);
                } else {
                    walk(file, rootLength, residualDirs, installed);
                    continue;
                }
            } else if (name.endsWith(".apk")) {
                mApks.add(readApk(file));
                mApkSize += file.length();
            } else if (name.endsWith(".log")) {
                mLogFiles.add(file);
                mLogFileSize += file.length();
            } else {
                continue;
            }
            tell(true);
        }
    }

    /** Adds the files under dir to the list; gives their bytes. */
    private long collect(File dir, List<File> out) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                size += collect(file, out);
            } else {
                out.add(file);
                size += file.length();
            }
        }
        return size;
    }

    /** Every APK is ticked; one the package manager can't read is damaged. */
    private ApkInfo readApk(File file) {
        ApkInfo apk = new ApkInfo();
        apk.apkPath = file.getAbsolutePath();
        apk.size = file.length();
        apk.isSelected = true;
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apk.apkPath, 0);
        apk.isDamaged = info == null || info.applicationInfo == null;
        if (!apk.isDamaged) {
            info.applicationInfo.sourceDir = apk.apkPath;
            info.applicationInfo.publicSourceDir = apk.apkPath;
            apk.appName = String.valueOf(info.applicationInfo.loadLabel(mContext.getPackageManager()));
            apk.icon = info.applicationInfo.loadIcon(mContext.getPackageManager());
        }
        return apk;
    }

    /** Each app's cache as the system counts it, less its cache folder on storage. */
    private void scanSysCache(Set<String> installed) {
        StorageStatsManager stats = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
        for (String packageName : installed) {
            if (mStop) {
                return;
            }
            try {
                Long onStorage = mStorageCache.get(packageName);
                long size = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName,
                        Process.myUserHandle()).getCacheBytes() - (onStorage == null ? 0 : onStorage);
                if (size > 0) {
                    CacheListItem item = new CacheListItem();
                    item.packageName = packageName;
                    item.cacheSize = size;
                    mSysCaches.add(item);
                    mSysCacheSize += size;
                    tell(true);
                }
            } catch (Exception e) {
                // not found, or no usage access: the system tells nothing of this app
            }
        }
    }

    private void tell(boolean sizeChanged) {
        CacheChangeObservor observor = mObservor;
        if (observor != null) {
            if (sizeChanged) {
                observor.cacheChange();
            } else {
                observor.scanningFileChange();
            }
        }
    }

    /**
     * Frees the apps' cache the system counts: asks for that much room beyond what is free, which
     * the system makes by deleting cached files.
     */
    public void cleanCache() {
        if (mSysCacheSize <= 0) {
            return;
        }
        StorageManager storage = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            long wanted = Environment.getDataDirectory().getUsableSpace() + mSysCacheSize;
            storage.allocateBytes(StorageManager.UUID_DEFAULT,
                    Math.min(wanted, storage.getAllocatableBytes(StorageManager.UUID_DEFAULT)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** All junk found so far, in bytes. */
    public long getCurrentCacheSize() {
        return mCacheFileSize + mSysCacheSize + mLogFileSize + mThumbnailSize + mResidualSize + mApkSize;
    }

    public String getScanningFile() {
        return mScanningFile;
    }

    public long getCacheFileSize() {
        return mCacheFileSize;
    }

    public long getSysCacheSize() {
        return mSysCacheSize;
    }

    public long getLogFileSize() {
        return mLogFileSize;
    }

    public long getThumbnailSize() {
        return mThumbnailSize;
    }

    public long getResidualSize() {
        return mResidualSize;
    }

    public List<File> getAllCacheFile() {
        return mCacheFiles;
    }

    public List<CacheListItem> getAllSysCacheFile() {
        return mSysCaches;
    }

    public List<File> getAllLogFile() {
        return mLogFiles;
    }

    public List<File> getAllThumbnailFile() {
        return mThumbnailFiles;
    }

    public List<File> getAllUnusedDir() {
        return mUnusedDirs;
    }

    public List<ApkInfo> getAllUnusedApk() {
        return mApks;
    }
}
