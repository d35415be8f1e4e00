/* Stand-in support for the Baidu SDK stand-ins (not a Baidu class): the local POI data file,
 * great-circle distances and delivery of callbacks on the main looper. */
package com.baidu.standin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiStore {

    /** System property naming the POI data file. */
    public static final String FILE_PROPERTY = "baidu.poi.file";
    /** Default data file, relative to the working directory (the project root under Maven). */
    public static final String DEFAULT_FILE = "stubs/baidu/pois.json";
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /** One point of interest from the data file. */
    public static final class Entry {
        public final String uid, name, type, province, city, cityCode, district, address, phone;
        public final double lat, lng;

        Entry(JSONObject o) throws JSONException {
            uid = o.getString("uid");
            name = o.getString("name");
            type = o.optString("type", "");
            province = o.optString("province", "");
            city = o.optString("city", "");
            cityCode = o.optString("citycode", "");
            district = o.optString("district", "");
            address = o.optString("address", "");
            phone = o.optString("phone", "");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
        }

        /** Metres from this POI to the given point. */
        public double distanceTo(double lat, double lng) {
            return distance(this.lat, this.lng, lat, lng);
        }
    }

    private static String loadedPath;
    private static List<Entry> loaded;

    private PoiStore() {
    }

    /** All POIs of the data file, read again whenever the configured path changes. */
    public static synchronized List<Entry> all() {
        String path = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
        if (loaded == null || !path.equals(loadedPath)) {
            loaded = Collections.unmodifiableList(read(path));
            loadedPath = path;
        }
        return loaded;
    }

    private static List<Entry> read(String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(text);
            List<Entry> entries = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                entries.add(new Entry(array.getJSONObject(i)));
            }
            return entries;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Baidu stand-in: cannot read POI file '" + path
                    + "' (set -D" + FILE_PROPERTY + "=...): " + e, e);
        }
    }

    /** The POI closest to the given point, or null when the file holds none. */
    public static Entry nearest(double lat, double lng) {
        Entry best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entry e : all()) {
            double d = e.distanceTo(lat, lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = e;
            }
        }
        return best;
    }

    /** The POI with this uid, or null. */
    public static Entry byUid(String uid) {
        for (Entry e : all()) {
            if (e.uid.equals(uid)) {
                return e;
            }
        }
        return null;
    }

    /** True when the keyword is empty or occurs in the POI's name or address. */
    public static boolean matchesKeyword(Entry e, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return e.name.contains(k) || e.address.contains(k);
    }

    /** True when the city is empty or names the POI's city ("福州" and "福州市" both match). */
    public static boolean matchesCity(Entry e, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        return stripCitySuffix(e.city).equals(stripCitySuffix(city.trim()));
    }

    private static String stripCitySuffix(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Runs the task later on the main looper, as the real SDK answers asynchronously. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
