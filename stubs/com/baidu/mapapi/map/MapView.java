/** Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain view that paints a background and the markers, and turns taps into map coordinates. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the Baidu MapView, this view draws no tiles, does nothing in onResume or onPause, and
 * takes no drag or pinch gestures; a short tap is its only gesture.
 */
public class MapView extends View {
    private static final int BACKGROUND = Color.rgb(0xE6, 0xEC, 0xE1);

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
        map.clickListener = null;
    }

    /**
     * Uses one flat scale for both axes, for example 360 / (256 * 4096), about 0.00034 degrees per
     * pixel at zoom 12, so latitude is not stretched as on the Baidu map's Mercator projection.
     */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, map.getMapStatus().zoom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        LatLng centre = map.getMapStatus().target;
        double dpp = degreesPerPixel();
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            float x = (float) (getWidth() / 2.0 + (p.longitude - centre.longitude) / dpp);
            float y = (float) (getHeight() / 2.0 - (p.latitude - centre.latitude) / dpp);
            Bitmap icon = marker.icon == null ? null : marker.icon.bitmap;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 12f * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
            LatLng centre = map.getMapStatus().target;
            double dpp = degreesPerPixel();
            double lng = centre.longitude + (event.getX() - getWidth() / 2.0) * dpp;
            double lat = centre.latitude - (event.getY() - getHeight() / 2.0) * dpp;
            if (map.clickListener != null) {
                map.clickListener.onMapClick(new LatLng(lat, lng));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
