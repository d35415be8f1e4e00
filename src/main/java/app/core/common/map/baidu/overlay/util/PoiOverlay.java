/*
 * Turns a Baidu POI search result into numbered markers. buildOverlays walks the result's POIs in
 * order and skips any without a location. It gives up to ten of the rest icons numbered from 1,
 * and stores each POI's position in the full result in its marker's extra bundle. The
 * ClearableOverlay base adds the markers to the map and keeps them in markers. onMarkerClick
 * checks a marker against that list and passes its stored index to onPoiClick, which subclasses
 * override.
 */
package app.core.common.map.baidu.overlay.util;

import android.os.Bundle;

import app.overlay.ClearableOverlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度 POI 检索结果的覆盖物: 给结果的前 10 个点画编号标记, 点击标记按结果中的序号回调 onPoiClick.
 */
public class PoiOverlay extends ClearableOverlay {

    /** 最多画的标记数, 图标 Icon_mark1.png ~ Icon_mark10.png */
    private static final int MAX_MARKERS = 10;

    private PoiResult poiResult = null;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    /** 同 setData */
    public void setResult(PoiResult poiResult) {
        setData(poiResult);
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /** 同 getPoiResult */
    public PoiResult getResult() {
        return poiResult;
    }

    @Override
    public final List<OverlayOptions> buildOverlays() {
        // With no result or no POI list there is nothing to draw. Returning null tells addToMap to
        // add nothing.
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return null;
        }
        List<OverlayOptions> overlays = new ArrayList<>();
        List<PoiInfo> pois = poiResult.getAllPoi();
        int markerCount = 0;
        for (int i = 0; i < pois.size() && markerCount < MAX_MARKERS; i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            // The icon is chosen by markerCount, not i, so skipped POIs leave no gap in the
            // numbering. Example: if POIs 0 and 2 have locations and POI 1 does not, they get
            // Icon_mark1 and Icon_mark2 and keep indexes 0 and 2.
            markerCount++;
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            overlays.add(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + markerCount + ".png"))
                    .extraInfo(bundle)
                    .position(pois.get(i).location));
        }
        return overlays;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // A marker this overlay did not add is not handled here, and false is returned for it.
        if (!markers.contains(marker)) {
            return false;
        }
        if (marker.getExtraInfo() != null) {
            return onPoiClick(marker.getExtraInfo().getInt("index"));
        }
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /** 点击了结果中第 index 个 POI 的标记; 子类覆盖, 返回 true 表示已处理. */
    public boolean onPoiClick(int index) {
        return false;
    }
}
