/** Stand-in for the Baidu location SDK's LocationClient (not served by any registry): reads the last known fix from Android's LocationManager (GPS if allowed, then network). */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, which runs its own positioning engine and reports coordinates in its own
 * coordinate system, start here delivers one last-known Android fix in the platform's WGS84
 * coordinates, and no further fixes follow.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final BDLocation result = new BDLocation();
        Location fix = null;
        if (option.openGps) {
            fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
        }
        if (fix != null) {
            result.setLocType(BDLocation.TypeGpsLocation);
        } else {
            fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                result.setLocType(BDLocation.TypeNetWorkLocation);
            }
        }
        if (fix != null) {
            result.setLatitude(fix.getLatitude());
            result.setLongitude(fix.getLongitude());
            result.setRadius(fix.getAccuracy());
            result.setDirection(fix.getBearing());
        } else {
            result.setLocType(BDLocation.TypeCriteriaException);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException noPermission) {
            return null;
        }
    }
}
