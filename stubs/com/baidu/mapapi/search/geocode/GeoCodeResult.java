/** Stand-in for the Baidu search SDK's GeoCodeResult (not served by any registry): where an address was found, or a null location if nowhere. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    private final LatLng location;
    private final String address;

    GeoCodeResult(LatLng location, String address) {
        this.location = location;
        this.address = address;
    }

    /** The found position, or null when nothing was found. */
    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
