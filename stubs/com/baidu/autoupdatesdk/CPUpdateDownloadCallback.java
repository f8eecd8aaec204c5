/** Stand-in for the Baidu auto-update SDK's CPUpdateDownloadCallback (not served by any registry): progress of an update download. */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long done, long total);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String message);

    void onStop();
}
