/*
 * Gives tests the markers a page's MapView holds by reading BaiduMap's private overlays list
 * through reflection and keeping only Marker entries. at looks on the R.id.mapView map, and on
 * looks on any map id. Both return the first marker within 1e-6 degrees of both coordinates, or
 * null. Each call reads the list afresh, so waitUntil polls see markers added after the first
 * look.
 */
package com.welravia.sem.module.map.page;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zq.iov.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the markers a page's map keeps (the Baidu stand-in draws nothing).
 */
class MapMarkers {

    @SuppressWarnings("unchecked")
    static List<Marker> of(Activity page, int mapId) throws Exception {
        BaiduMap map = ((MapView) page.findViewById(mapId)).getMap();
        // The field name must match BaiduMap's own declared field. If it does not,
        // getDeclaredField throws NoSuchFieldException out of every caller.
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        List<Marker> markers = new ArrayList<>();
        for (Object o : (List<Object>) overlays.get(map)) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    static Marker at(Activity page, double lat, double lng) throws Exception {
        return on(page, R.id.mapView, lat, lng);
    }

    static Marker on(Activity page, int mapId, double lat, double lng) throws Exception {
        for (Marker m : of(page, mapId)) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6) {
                return m;
            }
        }
        return null;
    }
}
