/** Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): a description from which BaiduMap.addOverlay creates an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
