/* Stand-in for the Baidu location SDK's LocationClient: reports a configured position (system
 * property "baidu.location" = "lat,lng", default central Fuzhou) with the address of the nearest
 * POI of the local data file, later, on the main looper. One report per start() or
 * requestLocation(); there is no periodic scanning. */
package com.baidu.location;

import android.content.Context;

import com.baidu.standin.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** System property giving the reported position as "lat,lng". */
    public static final String LOCATION_PROPERTY = "baidu.location";
    private static final String DEFAULT_LOCATION = "26.0745,119.2965";
    /** Accuracy reported for the configured position, in metres. */
    private static final float RADIUS = 10f;
    /** No compass: the heading is reported as unknown. */
    private static final float NO_DIRECTION = -1f;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private BDLocation lastKnown;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        // The option is stored but never read, so a scan span of 1000 ms or more brings no
        // repeated reports here, whereas the real client then locates again at that interval.
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more report; ignored while the client is stopped. */
    public void requestLocation() {
        if (started) {
            report();
        }
    }

    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private void report() {
        final BDLocation location = locate();
        PoiStore.post(() -> {
            if (!started) {
                return;
            }
            lastKnown = location;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    private static BDLocation locate() {
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        String[] parts = setting.split(",");
        double latitude, longitude;
        try {
            if (parts.length != 2) {
                throw new NumberFormatException();
            }
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Baidu stand-in: -D" + LOCATION_PROPERTY
                    + " must be \"lat,lng\", was \"" + setting + "\"");
        }
        PoiStore.Entry near = PoiStore.nearest(latitude, longitude);
        return new BDLocation(latitude, longitude, RADIUS, NO_DIRECTION,
                near == null ? null : near.city,
                near == null ? null : near.cityCode,
                near == null ? null : near.district,
                near == null ? null : near.address);
    }
}
