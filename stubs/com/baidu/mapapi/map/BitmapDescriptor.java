/* Stand-in for the Baidu map SDK's BitmapDescriptor: remembers what the icon was made from. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final View view;
    final String assetName;

    BitmapDescriptor(int resourceId, View view, String assetName) {
        this.resourceId = resourceId;
        this.view = view;
        this.assetName = assetName;
    }

    @Override
    public String toString() {
        if (view != null) {
            return "BitmapDescriptor(view " + view + ")";
        }
        if (assetName != null) {
            return "BitmapDescriptor(asset " + assetName + ")";
        }
        return "BitmapDescriptor(resource 0x" + Integer.toHexString(resourceId) + ")";
    }
}
