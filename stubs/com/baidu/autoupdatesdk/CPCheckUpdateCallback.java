/** Stand-in for the Baidu auto-update SDK's CPCheckUpdateCallback (not served by any registry): result of an update check (both null when up to date). */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall);
}
