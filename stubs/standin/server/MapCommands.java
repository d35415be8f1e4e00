/*
 * Stand-in for the app's backend server: the commands of the map: car position, POI favourites, routes sent to the car.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 * Also the stand-in of the third-party OCR recogniser that CameraActivity calls (its fixed host moves onto
 * the server setting): it checks the request's signature and reads the text the picture carries as grey
 * stripes (see ocr).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Holds per-vin car maps, per-user favourite lists and OCR app keys, all read from the seed at
 * construction, and registers six handlers on Commands. Every handler except ocr first resolves
 * the account through the session and answers Commands.expired when there is none. The other
 * handlers then look up data by the account's vin or user_name. A user's favourite list is created
 * on first access and changed in place by add and remove. Add checks every poi before it stores
 * any, so one incomplete poi rejects the whole batch. sendRoute checks the coordinates before it
 * replaces the car's stored route, which routeOf reads back.
 */
public final class MapCommands {
    static final String CAR_POSITION = "5jB1Ru+DGi3MAfac6icIHdeE2BG71HXtiCpd+6aV5XpnwEju8BSV7Q==";
    static final String FAVORITES = "5jB1Ru+DGi3MAfac6icIHXAzCU+JxIo+x7FgFPpzVWM=";
    static final String ADD_FAVORITE = "5jB1Ru+DGi3MAfac6icIHeAjNmt+tJEQdVUhkYKMt68=";
    static final String REMOVE_FAVORITE = "5jB1Ru+DGi3MAfac6icIHUqBZ3OxKvWXMNUnJdRBXWs=";
    static final String SEND_ROUTE = "5jB1Ru+DGi3MAfac6icIHardep7qZ2ef8ACuGvm36Q8=";
    static final String OCR = "fcgi-bin/ocr/ocr_bcocr";
    /** Height in pixels of one stripe of the OCR picture; each stripe's grey level carries 4 bits. */
    public static final int OCR_STRIPE = 8;

    private final Commands core;
    /** Cars by vin: position fields plus the last route sent to the car. */
    private final Map<String, Map<String, Object>> cars = new LinkedHashMap<>();
    /** Favourite POIs (PoiInfo wire maps) by user_name. */
    private final Map<String, List<Object>> favorites = new LinkedHashMap<>();
    private final Map<String, Object> ocrApps;

    @SuppressWarnings("unchecked")
    MapCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("map.json");
        for (Object o : Commands.list(seed.get("cars"))) {
            cars.put(Commands.str(((Map<String, Object>) o).get("vin")), (Map<String, Object>) o);
        }
        Object favs = Commands.toJava(seed.get("favorites"));
        if (favs instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) favs).entrySet()) {
                favorites.put(e.getKey(), (List<Object>) e.getValue());
            }
        }
        Object apps = Commands.toJava(seed.get("ocr_apps"));
        ocrApps = apps instanceof Map ? (Map<String, Object>) apps : new LinkedHashMap<>();
        core.route(CAR_POSITION, this::carPosition);
        core.route(FAVORITES, this::favorites);
        core.route(ADD_FAVORITE, this::addFavorite);
        core.route(REMOVE_FAVORITE, this::removeFavorite);
        core.route(SEND_ROUTE, this::sendRoute);
        core.route(OCR, this::ocr);
    }

    // ---- test accessors ----

    /** The last route sent to the car {dstnname, dx, dy, aps:[{apx, apy, apn}]}, or null. */
    public synchronized Object routeOf(String vin) {
        Map<String, Object> car = cars.get(vin);
        return car == null ? null : Commands.copy(car.get("route"));
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Object> favoritesOf(String userName) {
        return (List<Object>) Commands.copy(favorites.getOrDefault(userName, new ArrayList<>()));
    }

    // ---- commands ----

    /** Car position (S): the account's car's GPS and Baidu coordinates. */
    private Map<String, Object> carPosition(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> car = cars.get(Commands.str(account.get("vin")));
        if (car == null) {
            return Commands.fail("没有车辆位置");
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        for (String field : new String[] {"lat", "lon", "lat_bd", "lon_bd", "time", "updtime"}) {
            reply.put(field, car.get(field));
        }
        return reply;
    }

    /** Favourites list (S): the account's stored POIs, home ("1") and company ("2") included. */
    private Map<String, Object> favorites(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("poi_list", Commands.copy(favoritesOf(account)));
        return reply;
    }

    /** Add favourites {S, poi_list}: each replaces a stored one of the same poi_id and type; one home, one company. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addFavorite(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        List<Object> pois = pois(req);
        if (pois.isEmpty()) {
            return Commands.fail("没有要收藏的地点");
        }
        for (Object o : pois) {
            Map<String, Object> poi = (Map<String, Object>) o;
            if (Commands.str(poi.get("poi_id")).isEmpty() || Commands.str(poi.get("poi_name")).isEmpty()
                    || !isNumber(poi.get("lat_bd")) || !isNumber(poi.get("lon_bd"))) {
                return Commands.fail("地点信息不完整");
            }
        }
        List<Object> stored = favoritesOf(account);
        for (Object o : pois) {
            Map<String, Object> poi = (Map<String, Object>) o;
            String type = Commands.str(poi.get("poi_type")).isEmpty() ? "0" : Commands.str(poi.get("poi_type"));
            poi.put("poi_type", type);
            stored.removeIf(s -> type.equals(Commands.str(((Map<String, Object>) s).get("poi_type")))
                    && (!type.equals("0") || Commands.str(((Map<String, Object>) s).get("poi_id")).equals(poi.get("poi_id"))));
            stored.add(poi);
        }
        return Commands.ok("收藏成功");
    }

    /** Remove favourites {S, poi_list}: those of the same poi_id (and type, when given). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> removeFavorite(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        List<Object> stored = favoritesOf(account);
        int before = stored.size();
        for (Object o : pois(req)) {
            Map<String, Object> poi = (Map<String, Object>) o;
            String type = Commands.str(poi.get("poi_type"));
            stored.removeIf(s -> Commands.str(((Map<String, Object>) s).get("poi_id")).equals(Commands.str(poi.get("poi_id")))
                    && (type.isEmpty() || type.equals(Commands.str(((Map<String, Object>) s).get("poi_type")))));
        }
        return stored.size() < before ? Commands.ok("已取消收藏") : Commands.fail("该地点未收藏");
    }

    /** Send a route to the car {S, dstnname, dx (lon), dy (lat), aps:[{apx, apy, apn}]}: stored on the account's car. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sendRoute(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> car = cars.get(Commands.str(account.get("vin")));
        if (car == null) {
            return Commands.fail("没有绑定车辆");
        }
        String dx = Commands.get(req, "dx");
        String dy = Commands.get(req, "dy");
        if (Commands.get(req, "dstnname").isEmpty() || !inRange(dx, 180) || !inRange(dy, 90)) {
            return Commands.fail("目的地无效");
        }
        List<Object> aps = req.get("aps") == null ? new ArrayList<>()
                : Commands.list(JsonParser.parseString(req.get("aps")));
        for (Object o : aps) {
            Map<String, Object> ap = (Map<String, Object>) o;
            if (!inRange(Commands.str(ap.get("apx")), 180) || !inRange(Commands.str(ap.get("apy")), 90)) {
                return Commands.fail("途经点无效");
            }
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("dstnname", Commands.get(req, "dstnname"));
        route.put("dx", dx);
        route.put("dy", dy);
        route.put("aps", aps);
        car.put("route", route);
        return Commands.ok("已发送到车辆: " + route.get("dstnname")
                + (aps.isEmpty() ? "" : " (途经" + aps.size() + "处)"));
    }

    /**
     * OCR {app_id, image (base64 JPEG), time_stamp, nonce_str, sign}: the third party's reply shape
     * {ret, msg, data:{item_list:[{item, itemstring}]}}. The sign must be the upper-case MD5 of the sorted,
     * URL-encoded fields followed by app_key. The picture carries its text top-down as stripes of OCR_STRIPE
     * pixels whose grey level (n * 16 + 8) gives one 4-bit half of a UTF-8 byte, high half first, ended by a
     * white stripe; each text line "item:itemstring" becomes one item.
     */
    private Map<String, Object> ocr(Map<String, String> req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String key = Commands.str(ocrApps.get(Commands.get(req, "app_id")));
        TreeMap<String, String> signed = new TreeMap<>(req);
        signed.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            try {
                text.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        if (key.isEmpty() || !Commands.md5(text + "app_key=" + key).equalsIgnoreCase(Commands.get(req, "sign"))) {
            reply.put("ret", 16388);
            reply.put("msg", "app_id or sign invalid");
            return reply;
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(Commands.get(req, "image"))));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            reply.put("ret", 16394);
            reply.put("msg", "image invalid");
            return reply;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int x = image.getWidth() / 2;
        for (int y = OCR_STRIPE / 2; y + OCR_STRIPE < image.getHeight(); y += 2 * OCR_STRIPE) {
            int high = (image.getRGB(x, y) & 0xff) / 16;
            int low = (image.getRGB(x, y + OCR_STRIPE) & 0xff) / 16;
            if (high == 15 && low == 15) {
                break;
            }
            bytes.write(high * 16 + low);
        }
        List<Object> items = new ArrayList<>();
        for (String line : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("item", line.substring(0, colon));
                item.put("itemstring", line.substring(colon + 1));
                items.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("item_list", items);
        reply.put("ret", items.isEmpty() ? 16395 : 0);
        reply.put("msg", items.isEmpty() ? "no text found" : "ok");
        reply.put("data", data);
        return reply;
    }

    // ---- helpers ----

    private List<Object> favoritesOf(Map<String, Object> account) {
        return favorites.computeIfAbsent(Commands.str(account.get("user_name")), k -> new ArrayList<>());
    }

    private static List<Object> pois(Map<String, String> req) {
        String list = req.get("poi_list");
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        JsonElement e = JsonParser.parseString(list);
        return Commands.list(e);
    }

    private static boolean isNumber(Object value) {
        try {
            Double.parseDouble(Commands.str(value));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean inRange(String value, double limit) {
        return isNumber(value) && Math.abs(Double.parseDouble(value)) <= limit;
    }
}
