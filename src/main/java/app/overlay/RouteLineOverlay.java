/* Project overlay helper (written with the Baidu SDK stand-in): draws one driving route as a line
 * through its steps' way-points, with start and end markers. */
package app.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a line through the route's way-points and a marker at each end node that has a location.
 * setRouteLine only stores the route, so addToMap must run again to show a new one. Clicks on its
 * markers or line are never consumed.
 */
public class RouteLineOverlay extends ClearableOverlay {

    private static final int LINE_WIDTH = 10;
    private static final int LINE_COLOR = 0xAA3A7BF7;

    private DrivingRouteLine routeLine;

    public RouteLineOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setRouteLine(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Icon of the start marker; null by default. */
    public BitmapDescriptor getStartIcon() {
        // Subclasses override this and getEndIcon to give the end markers an image; the
        // MarkerOptions built here gets whatever they return.
        return null;
    }

    /** Icon of the end marker; null by default. */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    @Override
    public List<OverlayOptions> buildOverlays() {
        if (routeLine == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = routePoints();
        // A polyline needs at least two points, so a route with only one distinct way-point draws
        // its end markers only.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(LINE_WIDTH).color(LINE_COLOR));
        }
        // Each end marker is optional on its own: a missing node, or a node without a location, is
        // simply left out.
        LatLng start = location(routeLine.getStarting());
        if (start != null) {
            options.add(new MarkerOptions().position(start).icon(getStartIcon()));
        }
        LatLng end = location(routeLine.getTerminal());
        if (end != null) {
            options.add(new MarkerOptions().position(end).icon(getEndIcon()));
        }
        return options;
    }

    /** Fits the whole route, not only its end markers. */
    @Override
    public void zoomToSpan() {
        if (routeLine == null) {
            super.zoomToSpan();
            return;
        }
        List<LatLng> points = routePoints();
        // When there is a route but no way-points, fitting falls back to the markers, and does
        // nothing if there are none either.
        if (points.isEmpty()) {
            super.zoomToSpan();
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        // The end markers are included too, in case a node lies outside the way-points.
        for (Marker marker : markers) {
            bounds.include(marker.getPosition());
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
    }

    /**
     * Neither marker clicks nor line clicks are handled; both always return false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /** All way-points of all steps, in order, without repeating the point shared by two steps. */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<>();
        // A route without steps yields an empty list, which both buildOverlays and zoomToSpan
        // handle.
        if (routeLine.getAllStep() == null) {
            return points;
        }
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() == null) {
                continue;
            }
            for (LatLng point : step.getWayPoints()) {
                // Comparing with the last added point drops only consecutive duplicates. A step
                // ending at A followed by one starting at A gives A once, but a point revisited
                // later in the route is kept.
                LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
                // Null points are skipped. Equality is exact on both coordinates, so two points a
                // tiny distance apart are both kept.
                if (point != null && (last == null || last.latitude != point.latitude
                        || last.longitude != point.longitude)) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    /**
     * Null-safe accessor, so callers test the result once for either a missing node or a missing
     * location.
     */
    private static LatLng location(RouteNode node) {
        return node == null ? null : node.getLocation();
    }
}
