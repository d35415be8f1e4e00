/*
 * Stand-in for the app's backend server: the commands of the car tab, car info, charging and heating appointments.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

import static standin.server.Commands.copy;
import static standin.server.Commands.expired;
import static standin.server.Commands.fail;
import static standin.server.Commands.get;
import static standin.server.Commands.ok;
import static standin.server.Commands.str;
import static standin.server.Commands.toJava;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class CarCommands {
    static final String CAR_STATUS = "5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+53PKLHuAjnh7bpWFJIwdMA==";
    static final String CAR_OVERVIEW = "5jB1Ru+DGi3MAfac6icIHZ1bVsHp/hj+oSUANpmlFVh4MD5xQCJVAg==";
    static final String EV_STATUS = "5jB1Ru+DGi3MAfac6icIHd7cNBYr2o4UtlKEkVopClXWydQecSXe6djEE4klhOjU";
    static final String CHARGING = "5jB1Ru+DGi3MAfac6icIHTxw5snPORcoGY+YTUKImbN2XhBP1Le1AA==";
    static final String SET_CHARGING = "5jB1Ru+DGi3MAfac6icIHTxw5snPORcorNv9VxyXrq4l5eKuKLM3Uw==";
    static final String HEATING = "5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngePTRKCrqj+olCdR7nQCjlA==";
    static final String SET_HEATING = "5jB1Ru+DGi3MAfac6icIHckZqXZTm3ngBUPYjj1J0++hz8zczKl95w==";
    static final String WEATHER = "5jB1Ru+DGi3MAfac6icIHUCO+Ru8+ec8jqiLBT4yaG4=";
    static final String BANNERS = "5jB1Ru+DGi3MAfac6icIHZY/MZUlF6SsLJ67RbbjR+s=";

    private static final List<String> CAR_STATUS_FIELDS = Arrays.asList("lat_bd", "lon_bd", "innage", "warn", "state");
    private static final List<String> OVERVIEW_FIELDS = Arrays.asList("updtime", "time", "lat", "lon", "lat_bd",
            "lon_bd", "poi_name", "poi_lon", "poi_lat", "innage", "innage_init", "afc", "distance", "next", "speed",
            "bat_voltage", "mileage", "temp_coolant", "temp_amb", "warn", "state");
    private static final List<String> EV_FIELDS = Arrays.asList("soc", "chargeStatu", "carWindow", "doorLock",
            "heatStatu", "speed", "mileage", "drivingMileage", "servicesMileage", "totalVoltage", "electricCurrent",
            "lon", "lat", "avgDrain", "chargeTime", "chargeTime2", "Gpstime");

    private final Commands core;
    /** Car status by vin; one record holds the fuel overview and the electric status fields. */
    private final Map<String, Object> cars;
    /** Stored charging appointment (ReserveChargeInfo wire keys) and heating record by tid. */
    private final Map<String, Object> charging;
    private final Map<String, Object> heating;
    private final Map<String, Object> weather;
    private final List<Object> banners;

    CarCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("car.json");
        cars = map(toJava(seed.get("cars")));
        charging = map(toJava(seed.get("charging")));
        heating = map(toJava(seed.get("heating")));
        weather = map(toJava(seed.get("weather")));
        banners = Commands.list(seed.get("banners"));
        core.route(CAR_STATUS, req -> car(req, CAR_STATUS_FIELDS, "获取车况成功"));
        core.route(CAR_OVERVIEW, req -> car(req, OVERVIEW_FIELDS, "获取车辆信息成功"));
        core.route(EV_STATUS, req -> {
            Map<String, Object> reply = car(req, EV_FIELDS, "获取车辆状态成功");
            if ("ok".equals(reply.get("status"))) {
                // the EV status names the car's position poiName
                reply.put("poiName", str(carOf(core.session(req)).get("poi_name")));
            }
            return reply;
        });
        core.route(CHARGING, this::charging);
        core.route(SET_CHARGING, this::setCharging);
        core.route(HEATING, this::heating);
        core.route(SET_HEATING, this::setHeating);
        core.route(WEATHER, this::weather);
        core.route(BANNERS, this::banners);
    }

    // ---- test accessors: the live state of an account's car and appointments ----

    public Map<String, Object> car(String vin) {
        return map(cars.get(vin));
    }

    public Map<String, Object> chargingOf(String tid) {
        return map(charging.get(tid));
    }

    public Map<String, Object> heatingOf(String tid) {
        return map(heating.get(tid));
    }

    // ---- commands ----

    /** Car status, overview and EV status {tid, token}: the given fields of the account's car. */
    private Map<String, Object> car(Map<String, String> req, List<String> fields, String message) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return expired();
        }
        Map<String, Object> car = carOf(account);
        if (car == null) {
            return fail("未绑定车辆");
        }
        Map<String, Object> reply = ok(message);
        for (String field : fields) {
            reply.put(field, str(car.get(field)));
        }
        return reply;
    }

    /** Charging appointment {tid}: the stored one with its status now; Flag "2" when none is set. */
    private Map<String, Object> charging(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return expired();
        }
        Map<String, Object> reply = ok("获取预约充电成功");
        Map<String, Object> stored = map(charging.get(str(account.get("tid"))));
        if (stored == null) {
            stored = appointment("2", "", "0", "", now());
        }
        reply.putAll(stored);
        reply.put("ReserveChargeStatus", reserveStatus(stored));
        reply.put("sysTime", now());
        return reply;
    }

    /**
     * Set charging {flag, beginTime HH:mm:ss, isRepeat, days "1,3" (1 Monday .. 7 Sunday)}: flag "1" books,
     * "0" charges now (a car that is ready starts charging), "2" cancels the booking.
     */
    private Map<String, Object> setCharging(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return expired();
        }
        String flag = get(req, "flag");
        String time = get(req, "beginTime");
        String repeat = get(req, "isRepeat");
        String days = get(req, "days");
        if (!flag.matches("[012]")) {
            return fail("预约类型错误");
        }
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")) {
            return fail("预约时间格式错误");
        }
        if (!repeat.matches("[01]") || !days.matches("([1-7](,[1-7])*)?")) {
            return fail("重复日期错误");
        }
        if (repeat.equals("1") && days.isEmpty()) {
            return fail("请选择重复日期");
        }
        if (repeat.equals("0") && !days.isEmpty()) {
            return fail("未开启每周重复");
        }
        TreeSet<String> sorted = new TreeSet<>(Arrays.asList(days.isEmpty() ? new String[0] : days.split(",")));
        String tid = str(account.get("tid"));
        charging.put(tid, appointment(flag, time.substring(0, 5), repeat, String.join(",", sorted), now()));
        Map<String, Object> car = carOf(account);
        if (flag.equals("0") && car != null && str(car.get("chargeStatu")).matches("[34]")
                && !str(car.get("soc")).equals("100")) {
            car.put("chargeStatu", "1");
        }
        return ok(flag.equals("2") ? "已取消预约充电" : "设置成功");
    }

    /** Heating record {tid}: the stored one, or an unset record. */
    private Map<String, Object> heating(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return expired();
        }
        Map<String, Object> reply = ok("获取预约加热成功");
        Map<String, Object> stored = map(heating.get(str(account.get("tid"))));
        reply.putAll(stored != null ? stored : heatingRecord("0", "", carOf(account)));
        return reply;
    }

    /** Set heating {flag "1" + beginTime yyyy-MM-dd HH:mm:ss in the future, or flag "0" to cancel}. */
    private Map<String, Object> setHeating(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return expired();
        }
        String tid = str(account.get("tid"));
        String flag = get(req, "flag");
        if (flag.equals("0")) {
            Map<String, Object> stored = map(heating.get(tid));
            if (stored == null || !"1".equals(stored.get("flag"))) {
                return fail("暂无预约加热");
            }
            heating.put(tid, heatingRecord("0", "", carOf(account)));
            return ok("已取消预约加热");
        }
        if (!flag.equals("1")) {
            return fail("预约类型错误");
        }
        String time = get(req, "beginTime");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setLenient(false);
            if (!format.parse(time).after(new Date())) {
                return fail("预约时间已过");
            }
        } catch (ParseException e) {
            return fail("预约时间格式错误");
        }
        heating.put(tid, heatingRecord("1", time, carOf(account)));
        return ok("预约加热成功");
    }

    /** Weather {city_name}: the forecast of the city ("市" or not). */
    private Map<String, Object> weather(Map<String, String> req) {
        String city = get(req, "city_name").replace("市", "");
        Object forecast = weather.get(city);
        if (forecast == null) {
            return fail("暂无该城市天气");
        }
        Map<String, Object> reply = ok("获取天气成功");
        reply.put("area_name", city);
        reply.put("content_list", copy(forecast));
        return reply;
    }

    /** Banner news {msg_type, pageindex (from 1), limit}: that page of the items of the type, by seq. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> banners(Map<String, String> req) {
        int page;
        int limit;
        try {
            page = Integer.parseInt(get(req, "pageindex"));
            limit = Integer.parseInt(get(req, "limit"));
        } catch (NumberFormatException e) {
            return fail("分页参数错误");
        }
        if (page < 1 || limit < 1) {
            return fail("分页参数错误");
        }
        List<Object> items = new ArrayList<>();
        for (Object o : banners) {
            if (str(((Map<String, Object>) o).get("msg_type")).equals(get(req, "msg_type"))) {
                items.add(copy(o));
            }
        }
        items.sort((a, b) -> Integer.compare(Integer.parseInt(str(((Map<String, Object>) a).get("seq"))),
                Integer.parseInt(str(((Map<String, Object>) b).get("seq")))));
        int from = Math.min(items.size(), (page - 1) * limit);
        Map<String, Object> reply = ok("获取成功");
        reply.put("mktinfos", new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit))));
        return reply;
    }

    // ---- helpers ----

    private Map<String, Object> carOf(Map<String, Object> account) {
        return account == null ? null : map(cars.get(str(account.get("vin"))));
    }

    /** ReserveChargeInfo as stored; its ReserveChargeStatus is worked out when it is read. */
    private static Map<String, Object> appointment(String flag, String time, String repeat, String days, String at) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("Flag", flag);
        a.put("Time", time);
        a.put("WeeklyRepeat", repeat);
        a.put("Days", days);
        a.put("UpdateTime", at);
        return a;
    }

    /**
     * ReserveChargeStatus: "1" while a booking's time is still ahead (a weekly one always is), "0"
     * once a one-off booking's time, the first Time after it was stored, has come, or when none is set
     * (the car's state then shows).
     */
    private static String reserveStatus(Map<String, Object> a) {
        if (!"1".equals(a.get("Flag"))) {
            return "0";
        }
        if ("1".equals(a.get("WeeklyRepeat"))) {
            return "1";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date stored = format.parse(str(a.get("UpdateTime")));
            Date due = format.parse(str(a.get("UpdateTime")).substring(0, 11) + str(a.get("Time")) + ":00");
            if (due.before(stored)) {
                due = new Date(due.getTime() + 24L * 60 * 60 * 1000);
            }
            return due.after(new Date()) ? "1" : "0";
        } catch (ParseException | IndexOutOfBoundsException e) {
            return "0";
        }
    }

    /** HeatingRecord: a booking waits ("0"); the battery temperature is the car's ambient one. */
    private static Map<String, Object> heatingRecord(String flag, String time, Map<String, Object> car) {
        Map<String, Object> r = new LinkedHashMap<>();
        String at = now();
        r.put("flag", flag);
        r.put("time", time);
        r.put("heatingStatus", "0");
        r.put("heatingStopCode", "0");
        r.put("averageTemp", car == null ? "" : str(car.get("temp_amb")));
        r.put("updateTime", at);
        r.put("gpsTime", at);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }
}
