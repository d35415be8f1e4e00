/*
 * Turns a list of points of interest into map markers and maps a tap on a marker back to that
 * point's position in the list. setPois stores the list. buildOverlays reads it and makes marker
 * options, each carrying its list index in an extra-info bundle. onMarkerClick reads the index
 * back and passes it to onPoiClick, which subclasses may override.
 */
package app.map.overlay;

import android.os.Bundle;

import app.overlay.ClearableOverlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.welravia.sem.module.map.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiMarkerOverlay extends ClearableOverlay {

    /**
     * Caps how many markers buildOverlays emits. Points without coordinates do not count toward
     * the cap, so only the first ten located points get markers.
     */
    private static final int MAX_MARKERS = 10;

    private ArrayList<PoiInfo> pois = null;

    public PoiMarkerOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setPois(ArrayList<PoiInfo> pois) {
        this.pois = pois;
    }

    @Override
    public final List<OverlayOptions> buildOverlays() {

        // When no list has been set, the method returns null rather than an empty list.
        if (pois == null) {
            return null;
        }

        List<OverlayOptions> overlays = new ArrayList<>();

        int markerCount = 0;
        // The loop stops at the end of the list or after ten located points, whichever comes
        // first. With 15 points where index 2 has no coordinates, indices 0, 1 and 3 to 10 get
        // markers.
        for (int i = 0; i < pois.size() && markerCount < MAX_MARKERS; i++) {
            if (pois.get(i).toLatLng() != null) {
                markerCount++;
                // the list position is read back in onMarkerClick
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                // The icon asset name uses the running marker count, not the list index. Icons are
                // therefore numbered 1 to 10 in the order of located points, so index 3 in the
                // example above gets icon 3.
                overlays.add(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + markerCount + ".png"))
                        .extraInfo(bundle)
                        .position(pois.get(i).toLatLng())
                );
            }
        }

        return overlays;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public ArrayList<PoiInfo> getPois() {
        return pois;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Only markers held in the inherited markers collection are handled here; any other marker
        // returns false.
        if (!markers.contains(marker)) {
            return false;
        }
        if (marker.getExtraInfo() != null) {
            return onPoiClick(marker.getExtraInfo().getInt("index"));
        }
        return false;
    }

    /**
     * The default handler ignores the tap. The position is the index into the list passed to
     * setPois.
     */
    public boolean onPoiClick(int position) {
        return false;
    }
}
