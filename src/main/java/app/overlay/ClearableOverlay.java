/* Project overlay helper (written with the Baidu SDK stand-in): a group of overlays built by a
 * subclass, added to and removed from a BaiduMap together. */
package app.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply buildOverlays, and this base owns whatever addToMap put on the map. It keeps
 * every added Overlay for removal, and the Marker ones in markers for click checks and zooming. It
 * implements both click listener interfaces so that a subclass instance can be registered as the
 * map's listener.
 */
public abstract class ClearableOverlay implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected final BaiduMap baiduMap;
    /** The markers this overlay has on the map, in the order buildOverlays listed them. */
    protected List<Marker> markers = new ArrayList<>();
    /**
     * Every overlay addToMap added, markers included, so markers is always a subset of this list.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public ClearableOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** What to put on the map; null puts nothing. */
    public abstract List<OverlayOptions> buildOverlays();

    /** Replaces whatever this overlay had on the map with a fresh buildOverlays(). */
    public void addToMap() {
        // Removal comes before the build, so the previous items are gone even when buildOverlays
        // returns null.
        removeFromMap();
        List<OverlayOptions> options = buildOverlays();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            Overlay overlay = baiduMap.addOverlay(option);
            overlays.add(overlay);
            // Only markers are tracked for clicks and zooming; polylines and other shapes are kept
            // only in overlays.
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
    }

    /** Removes only this overlay's own overlays from the map. */
    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        // Both lists are emptied, so zoomToSpan does nothing after removal until addToMap runs
        // again.
        overlays.clear();
        markers.clear();
    }

    /** Same as removeFromMap(). */
    public void clear() {
        removeFromMap();
    }

    /** Moves the map so every marker of this overlay is in view; does nothing without markers. */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            bounds.include(marker.getPosition());
        }
        // The map is framed around the box of all marker positions; a single marker gives a box of
        // one point.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
    }

    /** Same as zoomToSpan(). */
    public void zoomToFit() {
        zoomToSpan();
    }
}
