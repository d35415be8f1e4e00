/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom or visible bounds. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.standin.PoiStore;

public final class MapStatusUpdate {
    /** View size assumed while the map view has not been laid out. */
    private static final int DEFAULT_VIEW_SIZE = 512;

    private final LatLng target;
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, MapStatus status, LatLngBounds bounds) {
        this.target = target;
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current, int viewWidth, int viewHeight) {
        if (target != null) {
            return new MapStatus(target, current.zoom);
        }
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    Float.isNaN(status.zoom) ? current.zoom : status.zoom);
        }
        if (bounds != null) {
            return fit(current, viewWidth > 0 ? viewWidth : DEFAULT_VIEW_SIZE,
                    viewHeight > 0 ? viewHeight : DEFAULT_VIEW_SIZE);
        }
        return current;
    }

    /** Centres on the bounds and picks the zoom at which they fill the view, taking one metre
     * per pixel at zoom 18 and twice as many metres per pixel for each level below. */
    private MapStatus fit(MapStatus current, int width, int height) {
        double north = bounds.northeast.latitude, east = bounds.northeast.longitude;
        double south = bounds.southwest.latitude, west = bounds.southwest.longitude;
        LatLng centre = new LatLng((north + south) / 2, (east + west) / 2);
        double heightMetres = PoiStore.distance(south, centre.longitude, north, centre.longitude);
        double widthMetres = PoiStore.distance(centre.latitude, west, centre.latitude, east);
        double metresPerPixel = Math.max(heightMetres / height, widthMetres / width);
        if (metresPerPixel <= 0) {
            return new MapStatus(centre, current.zoom);
        }
        float zoom = (float) Math.floor(18 - Math.log(metresPerPixel) / Math.log(2));
        return new MapStatus(centre, zoom);
    }
}
