/** Stand-in for the Baidu auto-update SDK's AppUpdateInfo (not served by any registry): a newer release that still has to be downloaded. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final int versionCode;
    private final String apkPath;

    AppUpdateInfo(int versionCode, String apkPath) {
        this.versionCode = versionCode;
        this.apkPath = apkPath;
    }

    public int getAppVersionCode() {
        return versionCode;
    }

    /** Where the release's apk is downloaded from. */
    public String getApkPath() {
        return apkPath;
    }
}
