/* Stand-in for the Baidu map SDK's OverlayOptions: the recipe BaiduMap.addOverlay builds an overlay from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay build();
}
