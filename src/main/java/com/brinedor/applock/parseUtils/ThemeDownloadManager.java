package com.brinedor.applock.parseUtils;

import com.brinedor.applock.AppLockThemeFileUtils;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a theme package (&lt;server&gt;/&lt;folder&gt;.zip) and unpacks it into the theme's
 * folder on storage, where AppLockThemeFileUtils reads it; tells the listener on the main thread.
 */
class ThemeDownloadManager<T> {

    interface Listener<T> {
        void downloadStart(T info);

        /** progress runs from 0 to 1. */
        void downloadProgress(T info, float progress);

        void downloadFinished(T info);

        void downloadFailed(T info);
    }

    private final AsyncHttpClient client = new AsyncHttpClient();

    void download(final T info, final String folderName, final Listener<T> listener) {
        File zip = new File(PrivacyguardApplication.getContext().getCacheDir(), folderName + ".zip");
        listener.downloadStart(info);
        // The request is made with a context, as the client tracks only those for cancelAllRequests.
        client.get(PrivacyguardApplication.getContext(), TParseNumThemeInfoUtils.themeServer() + "/" + folderName + ".zip",
                new FileAsyncHttpResponseHandler(zip) {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        if (totalSize > 0) {
                            listener.downloadProgress(info, (float) bytesWritten / totalSize);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        File dir = new File(AppLockThemeFileUtils.getFileFullPath(folderName));
                        boolean unpacked = unzip(file, dir);
                        file.delete();
                        if (unpacked) {
                            listener.downloadFinished(info);
                        } else {
                            FileUtils.deleteFileAndDir(dir);
                            listener.downloadFailed(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        file.delete();
                        listener.downloadFailed(info);
                    }

                    @Override
                    public void onCancel() {
                        listener.downloadFailed(info);
                    }
                });
    }

    public void cancelAllDownlaod() {
        client.cancelAllRequests(true);
    }

    /** Unpacks the package's files (no sub-folders) into dir; false if it holds no config.json. */
    private static boolean unzip(File zip, File dir) {
        FileUtils.deleteFileAndDir(dir);
        dir.mkdirs();
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
                    try {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        return new File(dir, "config.json").isFile();
    }
}
