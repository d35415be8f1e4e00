/* Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap until removed. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    Overlay() {
    }

    /** Takes this overlay off its map; does nothing if it is not on one. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
