/** Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): the state of a MapView (centre, zoom, markers, location data) with no real map tiles. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    OnMapClickListener clickListener;
    private MapStatus status = new MapStatus(new LatLng(41.294, 123.766), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Stored only: unlike the real map, this stub never draws the location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        view.invalidate();
        return overlay;
    }

    /**
     * Jumps at once rather than animating, so getMapStatus shows the new centre immediately.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target, update.zoom);
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    /** The last data given to setMyLocationData, or null if none. */
    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Draws the MapView into a bitmap of its size and hands it to the callback later on the main looper. */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
