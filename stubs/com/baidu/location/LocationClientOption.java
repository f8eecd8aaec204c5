/** Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): whether GPS may be used. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
