/*
 * Sets up app-wide services and wraps Baidu location and geocoding. onCreate prepares
 * SharedPreferencesUtil and the map SDK before any screen runs. One LocationClient is created on
 * first use and then reused. Its single registered callback forwards each fix to whichever
 * listener was last passed to startLocation, and stopLocation stops the client and drops that
 * listener. Geocoding builds a new GeoCoder on each call, limited to one fixed city, and destroys
 * it when the result arrives.
 */
package com.zallazo.wuqi.mlbx;

import android.app.Application;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.zallazo.wuqi.mlbx.util.SharedPreferencesUtil;

public class BaseApplication extends Application {

    private LocationClient locationClient = null;

    private OnLocationResultListener onLocationResultListener = null;

    public interface OnLocationResultListener {
        void onResult(BDLocation bdLocation);
    }

    public interface OnMyGetGeoCoderResultListener {
        void onResult(GeoCodeResult result);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run first, because every SharedPreferencesUtil getter and setter opens the
        // file through the context stored here.
        SharedPreferencesUtil.init(this);
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * 开始定位，结果交给最后一个监听器
     */
    public void startLocation(OnLocationResultListener listener) {
        // The field is replaced, not added to, so only the latest caller gets fixes and earlier
        // callers stop receiving them.
        onLocationResultListener = listener;
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // The listener is null after stopLocation, so any fix that arrives after a
                    // stop is dropped.
                    if (onLocationResultListener != null) {
                        onLocationResultListener.onResult(bdLocation);
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            locationClient.setLocOption(option);
        }
        locationClient.start();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
        onLocationResultListener = null;
    }

    /**
     * 地址查询，找到位置时回调
     */
    public void startGeoCoder(String address, final OnMyGetGeoCoderResultListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The coder is destroyed before the result is checked, so it is freed on both the
                // failure path and the success path.
                geoCoder.destroy();
                // A null result, or one without a location, only shows a short toast; the listener
                // is not called, so callers get no failure callback.
                if (result == null || result.getLocation() == null) {
                    Toast.makeText(BaseApplication.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onResult(result);
            }
        });
        geoCoder.geocode(new GeoCodeOption().city("本溪").address(address));
    }
}
