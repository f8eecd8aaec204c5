/** Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): holds a decoded icon bitmap (null if it could not be decoded). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
