/** Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall (not served by any registry): a newer release already downloaded and ready to install. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private final String installPath;

    AppUpdateInfoForInstall(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
