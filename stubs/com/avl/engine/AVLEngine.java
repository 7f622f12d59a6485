/*
 * Stand-in for the AVL antivirus engine, which no registry serves. It scans for real: each
 * installed app's APK file (SHA-256; without a readable APK, the SHA-256 of its package name and
 * signatures) and package name, and the APK files under SD-card folders, are matched against the
 * virus-definition file: assets/avl/virus.def as shipped, or the newer copy an update put in
 * files/avl/. Updates read the file at the address in the "avl_engine" preferences (key
 * "update_url", default R.string.avl_update_url). Ignored apps, the last scan's threats and the
 * SD folders are files in files/avl/, so the scan service's own process sees them too.
 */
package com.avl.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.avl.avllibrary.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AVLEngine {
    /** Files in files/avl/ holding one record (see record keys) per line. */
    public static final String WHITE_LIST = "white.txt", LAST_THREATS = "threats.txt";
    /** Record keys; LEVEL is 1 for malware, 2 for risky. */
    public static final String PKG = "pkgName", PATH = "filePath", NAME = "appName",
            VIRUS = "virusName", LEVEL = "level";
    private static final String[] KEYS = {PKG, PATH, NAME, VIRUS, LEVEL};
    private static final String DEFINITIONS = "virus.def", SD_FOLDERS = "sdcard.txt";
    private static final String ENGINE_VERSION = "1.0";

    private static Context sContext;
    private static volatile boolean sStop;
    private static volatile boolean sStopToResult = true;

    private AVLEngine() {
    }

    public static int Init(Context context) {
        sContext = context.getApplicationContext();
        return 0;
    }

    public static String GetEngineVersion() {
        return ENGINE_VERSION;
    }

    public static String GetOpenSDKVersion() {
        return "AVL SDK stand-in " + ENGINE_VERSION;
    }

    /** Version of the definitions in use, or null when they can't be read. */
    public static String GetVirusDatabaseVersion() {
        try {
            return version(definitionText(sContext));
        } catch (IOException e) {
            return null;
        }
    }

    public static void FastScan(Context context, AVLScanListener listener) {
        scan(context, listener, true, null);
    }

    /** Installed apps and the folders last given to setSDCard, else the phone's SD card. */
    public static void DeepScanEx(Context context, AVLScanListener listener) {
        List<String> folders = new ArrayList<String>();
        for (Bundle b : records(context, SD_FOLDERS)) {
            folders.add(b.getString(PATH));
        }
        if (folders.isEmpty()) {
            folders.add(Environment.getExternalStorageDirectory().getPath());
        }
        scan(context, listener, true, folders);
    }

    public static void SDCardScan(Context context, AVLScanListener listener, List<String> folders) {
        scan(context, listener, false, folders);
    }

    public static void setSDCard(List<String> folders) {
        List<Bundle> list = new ArrayList<Bundle>();
        for (String folder : folders) {
            Bundle b = new Bundle();
            b.putString(PATH, folder);
            list.add(b);
        }
        saveRecords(sContext, SD_FOLDERS, list);
    }

    /** Whether a stopped scan keeps what it found so far as the last scan's threats. */
    public static void setStopToResult(boolean keep) {
        sStopToResult = keep;
    }

    public static void StopScan(Context context) {
        sStop = true;
    }

    /** Scans one installed app; -1 when it isn't installed, else 0 and the result follows. */
    public static int InstallScan(final Context context, final String pkgName, final AVLInstallScanListener listener) {
        PackageManager pm = context.getPackageManager();
        final PackageInfo info;
        try {
            info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        final Bundle sample = sample(pm, info);
        final String path = sample.getString(PATH);
        post(() -> listener.installScanSart(pkgName, path));
        new Thread(() -> {
            check(sample, definitions(context), ignoredKeys(context));
            int malware = sample.getInt(LEVEL) == 1 ? 1 : 0;
            sample.remove("signatures");
            post(() -> listener.installScanEnd(malware, sample));
        }).start();
        return 0;
    }

    /**
     * A view of the threat in data with Uninstall and Ignore buttons, or null when data holds no
     * threat. Ignore puts the app on the ignore list; Uninstall asks the system to remove the app
     * (deletes the file) unless the callback's doUninstall returns true.
     */
    public static View getInstallScanView(final Context context, final Bundle data, final AVLScanResultCallback callback) {
        int level = data == null ? 0 : data.getInt(LEVEL);
        if (level == 0) {
            return null;
        }
        callback.ScanResult(level == 1 ? 1 : 0, level == 2 ? 1 : 0);
        View view = LayoutInflater.from(context).inflate(R.layout.avl_threat_item, null);
        ((TextView) view.findViewById(R.id.avl_name)).setText(data.getString(NAME));
        ((TextView) view.findViewById(R.id.avl_virus)).setText(data.getString(VIRUS));
        view.findViewById(R.id.avl_uninstall).setOnClickListener(v -> {
            String pkg = data.getString(PKG), path = data.getString(PATH);
            if (!callback.doUninstall(pkg, path, data.getString(VIRUS))) {
                if (TextUtils.isEmpty(pkg)) {
                    new File(path).delete();
                } else {
                    context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        view.findViewById(R.id.avl_ignore).setOnClickListener(v -> {
            List<Bundle> white = records(context, WHITE_LIST);
            white.add(data);
            saveRecords(context, WHITE_LIST, white);
            callback.doIgnore();
        });
        return view;
    }

    /** Reads the offered definition file's version; the result arrives on the main thread. */
    public static int CheckUpdate(final AVLUpdateCheckCallBack callback) {
        post(callback::UpdateCheckStart);
        new Thread(() -> {
            String offered;
            try {
                offered = version(download(null));
            } catch (IOException e) {
                offered = null;
            }
            AVLCheckUpdate result = new AVLCheckUpdate(ENGINE_VERSION, GetVirusDatabaseVersion(), offered);
            post(() -> callback.UpdateCheckEnd(result));
        }).start();
        return 0;
    }

    public static int Update(AVLUpdateCallback callback) {
        return update(callback, null);
    }

    public static int Update(Context context, AVLUpdateCompleteCallback callback) {
        return update(null, callback);
    }

    /** Installs the offered definition file when its version is newer: 1 updated, 0 latest, -1 failed. */
    private static int update(final AVLUpdateCallback progress, final AVLUpdateCompleteCallback done) {
        if (progress != null) {
            post(progress::UpdateStart);
        }
        new Thread(() -> {
            int ret;
            try {
                String text = download(progress);
                String current = GetVirusDatabaseVersion();
                if (current != null && version(text).compareTo(current) <= 0) {
                    ret = 0;
                } else {
                    File tmp = file(sContext, DEFINITIONS + ".tmp");
                    write(tmp, text);
                    ret = tmp.renameTo(file(sContext, DEFINITIONS)) ? 1 : -1;
                }
            } catch (IOException e) {
                ret = -1;
            }
            final int result = ret;
            post(() -> {
                if (progress != null) {
                    progress.UpdateEnd(result);
                }
                if (done != null) {
                    done.UpdateComplete(result);
                }
            });
        }).start();
        return 0;
    }

    private static String download(final AVLUpdateCallback progress) throws IOException {
        String url = sContext.getSharedPreferences("avl_engine", Context.MODE_PRIVATE)
                .getString("update_url", sContext.getString(R.string.avl_update_url));
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        int length = connection.getContentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                if (progress != null && length > 0) {
                    int percent = (int) (out.size() * 100L / length);
                    post(() -> progress.UpdateProgress(percent));
                }
            }
        }
        String text = out.toString("UTF-8");
        version(text);
        return text;
    }

    private static void scan(final Context context, final AVLScanListener listener, final boolean apps,
                             final List<String> folders) {
        sStop = false;
        new Thread(() -> {
            try {
                post(listener::ScanStart);
                List<String[]> definitions = definitions(context);
                List<String> ignored = ignoredKeys(context);
                List<Bundle> samples = new ArrayList<Bundle>();
                PackageManager pm = context.getPackageManager();
                if (apps) {
                    for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                        samples.add(sample(pm, info));
                    }
                }
                if (folders != null) {
                    for (String folder : folders) {
                        addApkFiles(new File(folder), samples);
                    }
                }
                final int count = samples.size();
                post(() -> listener.ScanCount(count));
                List<Bundle> found = new ArrayList<Bundle>();
                for (Bundle s : samples) {
                    if (sStop) {
                        break;
                    }
                    final String name = s.getString(NAME), pkg = s.getString(PKG), path = s.getString(PATH);
                    post(() -> listener.ScanSingleIng(name, pkg, path));
                    check(s, definitions, ignored);
                    final int level = s.getInt(LEVEL);
                    final String virus = s.getString(VIRUS);
                    post(() -> listener.ScanSingleEnd(level, virus, pkg, name));
                    if (level != 0) {
                        s.remove("signatures");
                        found.add(s);
                    }
                }
                boolean stopped = sStop;
                saveRecords(context, LAST_THREATS, stopped && !sStopToResult ? Collections.<Bundle>emptyList() : found);
                post(stopped ? listener::ScanStop : listener::ScanFinished);
            } catch (RuntimeException e) {
                post(listener::onCrash);
            }
        }).start();
    }

    private static Bundle sample(PackageManager pm, PackageInfo info) {
        Bundle b = new Bundle();
        ApplicationInfo app = info.applicationInfo;
        b.putString(PKG, info.packageName);
        b.putString(PATH, app == null ? null : app.sourceDir);
        b.putString(NAME, app == null ? info.packageName : pm.getApplicationLabel(app).toString());
        if (info.signatures != null) {
            ArrayList<byte[]> signatures = new ArrayList<byte[]>();
            for (Signature s : info.signatures) {
                signatures.add(s.toByteArray());
            }
            b.putSerializable("signatures", signatures);
        }
        return b;
    }

    private static void addApkFiles(File file, List<Bundle> samples) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addApkFiles(child, samples);
            }
        } else if (file.getName().endsWith(".apk")) {
            Bundle b = new Bundle();
            b.putString(PATH, file.getPath());
            b.putString(NAME, file.getName());
            samples.add(b);
        }
    }

    /** Sets VIRUS and LEVEL of the sample from the first matching definition, unless it is ignored. */
    @SuppressWarnings("unchecked")
    private static void check(Bundle s, List<String[]> definitions, List<String> ignored) {
        String pkg = s.getString(PKG), path = s.getString(PATH);
        if (ignored.contains(key(s))) {
            return;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            File file = path == null ? null : new File(path);
            if (file != null && file.isFile() && file.canRead()) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[65536];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        md.update(buf, 0, n);
                    }
                }
            } else {
                md.update(String.valueOf(pkg).getBytes(StandardCharsets.UTF_8));
                List<byte[]> signatures = (List<byte[]>) s.getSerializable("signatures");
                for (byte[] sig : signatures == null ? Collections.<byte[]>emptyList() : signatures) {
                    md.update(sig);
                }
            }
            StringBuilder hash = new StringBuilder();
            for (byte x : md.digest()) {
                hash.append(String.format("%02x", x));
            }
            for (String[] d : definitions) {
                if (("hash".equals(d[0]) && d[1].equals(hash.toString())) || ("pkg".equals(d[0]) && d[1].equals(pkg))) {
                    s.putInt(LEVEL, Integer.parseInt(d[2]));
                    s.putString(VIRUS, d[3]);
                    return;
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(Bundle b) {
        return TextUtils.isEmpty(b.getString(PKG)) ? b.getString(PATH) : b.getString(PKG);
    }

    private static List<String> ignoredKeys(Context context) {
        List<String> keys = new ArrayList<String>();
        for (Bundle b : records(context, WHITE_LIST)) {
            keys.add(key(b));
        }
        return keys;
    }

    /**
     * Definition lines: "version V", then "hash SHA256 LEVEL NAME" or "pkg PACKAGE LEVEL NAME";
     * blank lines and lines starting with # are skipped.
     */
    private static List<String[]> definitions(Context context) {
        List<String[]> list = new ArrayList<String[]>();
        try {
            for (String line : definitionText(context).split("\n")) {
                String[] d = line.trim().split("\\s+", 4);
                if (d.length == 4 && ("hash".equals(d[0]) || "pkg".equals(d[0]))) {
                    list.add(d);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static String definitionText(Context context) throws IOException {
        File updated = file(context, DEFINITIONS);
        try (InputStream in = updated.isFile() ? new FileInputStream(updated) : context.getAssets().open("avl/" + DEFINITIONS)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static String version(String text) throws IOException {
        for (String line : text.split("\n")) {
            String[] v = line.trim().split("\\s+");
            if (v.length == 2 && "version".equals(v[0])) {
                return v[1];
            }
        }
        throw new IOException("not a virus-definition file");
    }

    /** The records of one file in files/avl/: tab-separated values of KEYS, one record a line. */
    public static List<Bundle> records(Context context, String name) {
        List<Bundle> list = new ArrayList<Bundle>();
        File f = file(context, name);
        if (!f.isFile()) {
            return list;
        }
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            for (String line : new String(data, 0, off, StandardCharsets.UTF_8).split("\n")) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] values = line.split("\t", -1);
                Bundle b = new Bundle();
                for (int i = 0; i < KEYS.length && i < values.length; i++) {
                    if (LEVEL.equals(KEYS[i])) {
                        b.putInt(LEVEL, values[i].isEmpty() ? 0 : Integer.parseInt(values[i]));
                    } else if (!values[i].isEmpty()) {
                        b.putString(KEYS[i], values[i]);
                    }
                }
                list.add(b);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public static void saveRecords(Context context, String name, List<Bundle> list) {
        StringBuilder sb = new StringBuilder();
        for (Bundle b : list) {
            for (String k : KEYS) {
                Object v = b.get(k);
                sb.append(v == null ? "" : String.valueOf(v).replace('\t', ' ').replace('\n', ' '))
                        .append(LEVEL.equals(k) ? "\n" : "\t");
            }
        }
        try {
            write(file(context, name), sb.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "avl");
        dir.mkdirs();
        return new File(dir, name);
    }

    private static void write(File f, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
