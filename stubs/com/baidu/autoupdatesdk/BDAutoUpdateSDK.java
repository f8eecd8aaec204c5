/** Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK (not served by any registry): compares the app's versionCode with the release announced through publish, copies that apk into the cache dir and hands it to the package installer. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BDAutoUpdateSDK {
    private static int publishedVersionCode;
    private static File publishedApk;

    /** Makes a release known to the update server; publish(0, null) withdraws it. */
    public static void publish(int versionCode, File apk) {
        publishedVersionCode = versionCode;
        publishedApk = apk;
    }

    /** Synchronous: calls back (null, null) when up to date, else install info if already downloaded, else download info. */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        int published = publishedVersionCode;
        File apk = publishedApk;
        int own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (apk == null || published <= own) {
            callback.onCheckUpdateCallback(null, null);
            return;
        }
        File downloaded = downloadTarget(context, published);
        if (downloaded.exists()) {
            callback.onCheckUpdateCallback(null, new AppUpdateInfoForInstall(downloaded.getPath()));
        } else {
            callback.onCheckUpdateCallback(new AppUpdateInfo(published, apk.getPath()), null);
        }
    }

    /** Copies the release into the cache dir on a background thread; every callback is posted to the main looper, and a finished download ends with onStop. */
    public static void cpUpdateDownload(final Context context, final AppUpdateInfo info,
                                        final CPUpdateDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                final File target = downloadTarget(context, info.getAppVersionCode());
                File partial = new File(target.getPath() + ".part");
                try {
                    File source = new File(info.getApkPath());
                    final long total = source.length();
                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(partial);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        postPercent(main, callback, 0, total);
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            postPercent(main, callback, done, total);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    if (!partial.renameTo(target)) {
                        throw new IOException("cannot rename " + partial + " to " + target);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(target.getPath());
                            callback.onStop();
                        }
                    });
                } catch (final IOException e) {
                    partial.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, "下载失败：" + e.getMessage());
                        }
                    });
                }
            }
        }, "BDAutoUpdateDownload").start();
    }

    /** Opens the package installer for the given apk. */
    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static File downloadTarget(Context context, int versionCode) {
        return new File(context.getCacheDir(), "update_" + versionCode + ".apk");
    }

    private static void postPercent(Handler main, final CPUpdateDownloadCallback callback,
                                    final long done, final long total) {
        final int percent = total > 0 ? (int) (done * 100 / total) : 100;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onPercent(percent, done, total);
            }
        });
    }
}
