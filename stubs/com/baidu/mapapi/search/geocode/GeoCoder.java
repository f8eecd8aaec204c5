/** Stand-in for the Baidu search SDK's GeoCoder (not served by any registry): geocodes through android.location.Geocoder on a background thread. */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the Baidu GeoCoder, which queries Baidu's online service and reports an error code, this
 * looks the query up through the platform Geocoder, so positions come in the platform's
 * coordinates and any failure shows only as a null location.
 */
public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts a lookup; the result arrives on the main looper. Returns false once destroyed. */
    public boolean geocode(GeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        final Context context = SDKInitializer.getContext();
        final String address = option.address;
        final String query = option.city != null ? option.city + address : address;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng location = null;
                try {
                    List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocationName(query, 1);
                    if (found != null && !found.isEmpty()) {
                        location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                    }
                } catch (IOException e) {
                    location = null;
                }
                final GeoCodeResult result = new GeoCodeResult(location, address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    /** Refuses further lookups; a lookup already started still reports its result. */
    public void destroy() {
        destroyed = true;
    }
}
