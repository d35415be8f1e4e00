/*
 * Stand-in for the app's backend server: the commands of the service tab: 4S shops, violations, costs, appointments.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

import static standin.server.Commands.copy;
import static standin.server.Commands.fail;
import static standin.server.Commands.get;
import static standin.server.Commands.ok;
import static standin.server.Commands.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class ServiceCommands {
    static final String SHOPS_FUZHOU = "5jB1Ru+DGi3MAfac6icIHdAMjrLQh//3CIMXl8C8uzKvOQpg/SbWzQ==";
    static final String SHOPS_BY_CITY = "5jB1Ru+DGi3MAfac6icIHVPZGCTJYL17gvL4wdSSVwU=";
    static final String VEHICLES = "5jB1Ru+DGi3MAfac6icIHV77gvFimxYkla9CgWWlz6zjWMBng5/ieLz7rTB/vUxh";
    static final String ADD_VEHICLES = "5jB1Ru+DGi3MAfac6icIHfGa8NzUtSYuQJMeyBb5VGRSnGmv5xcKzH/6vq3ZVz96";
    static final String REMOVE_VEHICLES = "5jB1Ru+DGi3MAfac6icIHechey/S/Mzury0IHOSByrUU/LZe+Vhhh+KgcJx2yFUM";
    static final String VIOLATIONS = "5jB1Ru+DGi3MAfac6icIHWTVYAtrHyr0XGGAJkBeI/Rc7smTO0b7TmI9HAUAdawz";
    static final String COST_TYPES = "5jB1Ru+DGi3MAfac6icIHf5BWu5Ar1CaqcXGcuNVhFvRYmKav+8fFA==";
    static final String MONTH_COSTS = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LeBFh0W3yPQm/pLvTMRagVg==";
    static final String ADD_COST = "5jB1Ru+DGi3MAfac6icIHfvfs95j7Bl/i3wrjQzd5IECSlCmGK3fKQ==";
    static final String BRANDS = "5jB1Ru+DGi3MAfac6icIHYkofX/f/97pAXvAQXmQ2BOiICMiItbmBQ==";
    static final String CAR_SUMMARY = "5jB1Ru+DGi3MAfac6icIHRi8QS01UmVT0QrAqCgnTGVWlUBbFIjxfA==";
    static final String RESERVE = "5jB1Ru+DGi3MAfac6icIHQJT/ZH8Qoyv/dkbZoyJADAX01/nOfC/nA==";
    static final String RESERVES = "5jB1Ru+DGi3MAfac6icIHUNegW/Pi4oWc1aFfNrySU43FklUFqoPhg==";
    static final String RESERVE_DETAIL = "5jB1Ru+DGi3MAfac6icIHUNegW/Pi4oWNNzkRSs13uGFk/VyK7kMkg==";
    static final String JUDGE = "5jB1Ru+DGi3MAfac6icIHd75NSo2v7iAk5vfwfti8e7nyV6KqnG9Cw==";

    /** A province character, a letter, then five or six letters or digits. */
    private static final String PLATE = "[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}";

    private final Commands core;
    private final List<Object> shops;
    private final List<Object> costTypes;
    /** Per user_name: vehicles, cost records, appointments, the car summary. */
    private final Map<String, Object> vehicles;
    private final Map<String, Object> costRecords;
    private final Map<String, Object> appointments;
    private final Map<String, Object> cars;
    /** Violations by plate. */
    private final Map<String, Object> violations;
    private int counter = 100;

    @SuppressWarnings("unchecked")
    ServiceCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("service.json");
        shops = Commands.list(seed.get("shops"));
        costTypes = Commands.list(seed.get("cost_types"));
        vehicles = map(seed, "vehicles");
        costRecords = map(seed, "cost_records");
        appointments = map(seed, "appointments");
        cars = map(seed, "cars");
        violations = map(seed, "violations");
        core.route(SHOPS_FUZHOU, this::shops);
        core.route(SHOPS_BY_CITY, this::shops);
        core.route(VEHICLES, session(this::vehicles));
        core.route(ADD_VEHICLES, session(this::addVehicles));
        core.route(REMOVE_VEHICLES, session(this::removeVehicles));
        core.route(VIOLATIONS, session(this::violations));
        core.route(COST_TYPES, session(this::costTypes));
        core.route(MONTH_COSTS, session(this::monthCosts));
        core.route(ADD_COST, session(this::addCost));
        core.route(BRANDS, session(this::brands));
        core.route(CAR_SUMMARY, session(this::carSummary));
        core.route(RESERVE, session(this::reserve));
        core.route(RESERVES, session(this::reserves));
        core.route(RESERVE_DETAIL, session(this::reserveDetail));
        core.route(JUDGE, session(this::judge));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(JsonObject seed, String name) {
        Object o = Commands.toJava(seed.get(name));
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private interface Handler {
        Map<String, Object> apply(Map<String, String> req, String user);
    }

    /** Runs the handler for the account the request's tid names; no account: session expired. */
    private Function<Map<String, String>, Map<String, Object>> session(Handler handler) {
        return req -> {
            Map<String, Object> account = core.session(req);
            return account == null ? Commands.expired() : handler.apply(req, str(account.get("user_name")));
        };
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Map<String, Object> byUser, String user) {
        return (List<Object>) byUser.computeIfAbsent(user, u -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Object> items, String field, String value) {
        for (Object o : items) {
            if (str(((Map<String, Object>) o).get(field)).equals(value)) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    private static Map<String, Object> reply(String field, Object value) {
        Map<String, Object> reply = ok("获取成功");
        reply.put(field, value);
        return reply;
    }

    // ---- 4S shops ----

    /** Shops of the city {city} ("市" ignored); all when the city is "-1", empty or has none. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> shops(Map<String, String> req) {
        String city = get(req, "city").replace("市", "");
        List<Object> list = new ArrayList<>();
        for (Object o : shops) {
            if (str(((Map<String, Object>) o).get("city")).equals(city)) {
                list.add(copy(o));
            }
        }
        return reply("list", list.isEmpty() ? copy(shops) : list);
    }

    // ---- vehicles and violations ----

    private Map<String, Object> vehicles(Map<String, String> req, String user) {
        return reply("vehicle_list", copy(listOf(vehicles, user)));
    }

    /** {vehicle_list:[{car_number}]}: each plate is checked and stored with a new vehicle_id. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addVehicles(Map<String, String> req, String user) {
        List<Object> mine = listOf(vehicles, user);
        List<Object> added = new ArrayList<>();
        for (Object o : Commands.list(JsonParser.parseString(req.getOrDefault("vehicle_list", "[]")))) {
            String plate = o instanceof Map ? str(((Map<String, Object>) o).get("car_number")).trim().toUpperCase() : "";
            if (!plate.matches(PLATE)) {
                return fail("车牌号格式不正确");
            }
            if (find(mine, "car_number", plate) != null || find(added, "car_number", plate) != null) {
                return fail("该车辆已添加");
            }
            Map<String, Object> vehicle = new LinkedHashMap<>();
            vehicle.put("vehicle_id", "V" + (++counter));
            vehicle.put("car_number", plate);
            added.add(vehicle);
        }
        if (added.isEmpty()) {
            return fail("请输入车牌号");
        }
        mine.addAll(added);
        return ok("添加成功");
    }

    /** {vehicle_list:[{vehicle_id}]}: removes those vehicles of the account. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> removeVehicles(Map<String, String> req, String user) {
        List<Object> mine = listOf(vehicles, user);
        int before = mine.size();
        for (Object o : Commands.list(JsonParser.parseString(req.getOrDefault("vehicle_list", "[]")))) {
            if (o instanceof Map) {
                mine.remove(find(mine, "vehicle_id", str(((Map<String, Object>) o).get("vehicle_id"))));
            }
        }
        return mine.size() == before ? fail("没有该车辆") : ok("删除成功");
    }

    /** {vehicle_id}: the violations of that vehicle's plate, with their count. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> violations(Map<String, String> req, String user) {
        Map<String, Object> vehicle = find(listOf(vehicles, user), "vehicle_id", get(req, "vehicle_id"));
        if (vehicle == null) {
            return fail("没有该车辆");
        }
        Object list = violations.get(str(vehicle.get("car_number")));
        List<Object> items = list instanceof List ? (List<Object>) copy(list) : new ArrayList<>();
        Map<String, Object> reply = reply("list", items);
        reply.put("count", String.valueOf(items.size()));
        return reply;
    }

    // ---- cost records ----

    private Map<String, Object> costTypes(Map<String, String> req, String user) {
        return reply("typeList", copy(costTypes));
    }

    /** {query_date "yyyy-MM"}: the month's costs summed per type, each with its share of the month. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> monthCosts(Map<String, String> req, String user) {
        String month = get(req, "query_date");
        if (!month.matches("\\d{4}-(0[1-9]|1[0-2])")) {
            return fail("日期格式不正确");
        }
        Map<String, Double> sums = new LinkedHashMap<>();
        double total = 0;
        for (Object o : listOf(costRecords, user)) {
            Map<String, Object> record = (Map<String, Object>) o;
            if (str(record.get("date")).startsWith(month + "-")) {
                double cost = Double.parseDouble(str(record.get("costs")));
                sums.merge(str(record.get("type_id")), cost, Double::sum);
                total += cost;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Double> sum : sums.entrySet()) {
            Map<String, Object> item = (Map<String, Object>) copy(find(costTypes, "type_id", sum.getKey()));
            item.put("costs", String.format("%.0f", sum.getValue()));
            item.put("percent", sum.getValue() / total);
            list.add(item);
        }
        return reply("costsList", list);
    }

    /** {type_id, costs}: a cost of a known type, a positive amount, recorded today. */
    private Map<String, Object> addCost(Map<String, String> req, String user) {
        if (find(costTypes, "type_id", get(req, "type_id")) == null) {
            return fail("请选择花费类别");
        }
        double cost;
        try {
            cost = Double.parseDouble(get(req, "costs"));
        } catch (NumberFormatException e) {
            cost = 0;
        }
        if (!(cost > 0)) {
            return fail("金额不正确");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("type_id", get(req, "type_id"));
        record.put("costs", get(req, "costs"));
        record.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        listOf(costRecords, user).add(record);
        return ok("记录成功");
    }

    // ---- car purchase, used-car estimate ----

    /** The brands with their types and series, as the brand types command has them. */
    private Map<String, Object> brands(Map<String, String> req, String user) {
        return reply("list", copy(core.brands()));
    }

    /** The account's car; its estimate is the new price less 1% per 2000 km, 10% of it at least. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> carSummary(Map<String, String> req, String user) {
        Map<String, Object> car = (Map<String, Object>) cars.get(user);
        if (car == null) {
            return fail("暂无车辆信息");
        }
        double mileage = Double.parseDouble(str(car.get("mileage")));
        double value = Double.parseDouble(str(car.get("price"))) * Math.max(0.1, 1 - mileage / 200000);
        Map<String, Object> reply = ok("获取成功");
        reply.put("brand", car.get("brand"));
        reply.put("car_type", car.get("car_type"));
        reply.put("mileage", car.get("mileage"));
        reply.put("cost", String.format("%.2f", value));
        return reply;
    }

    // ---- appointments ----

    /** {user_name, tel, mileage, reserve_date "yyyy-MM-dd HH:mm:ss", reserve_business_id/name, reserve_type, vin}. */
    private Map<String, Object> reserve(Map<String, String> req, String user) {
        if (get(req, "user_name").isEmpty() || get(req, "tel").isEmpty()) {
            return fail("姓名和电话不能为空");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            format.parse(get(req, "reserve_date"));
        } catch (ParseException e) {
            return fail("预约时间不正确");
        }
        if (find(shops, "ws_code", get(req, "reserve_business_id")) == null) {
            return fail("请选择一个4S店");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("reserve_id", "R" + (++counter));
        for (String field : new String[] {"user_name", "tel", "mileage", "reserve_date", "reserve_business_id",
                "reserve_business_name", "reserve_type", "vin"}) {
            record.put(field, get(req, field));
        }
        record.put("cost", "0");
        record.put("reserve_status", "已预约");
        listOf(appointments, user).add(record);
        return ok("预约成功");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> reserves(Map<String, String> req, String user) {
        List<Object> list = new ArrayList<>();
        for (Object o : listOf(appointments, user)) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : new String[] {"reserve_id", "reserve_status", "reserve_date", "reserve_business_id",
                    "reserve_business_name"}) {
                item.put(field, ((Map<String, Object>) o).get(field));
            }
            list.add(item);
        }
        return reply("list", list);
    }

    /** {reserve_id}: the whole appointment; evaluation_level/detail only once evaluated. */
    private Map<String, Object> reserveDetail(Map<String, String> req, String user) {
        Map<String, Object> record = find(listOf(appointments, user), "reserve_id", get(req, "reserve_id"));
        if (record == null) {
            return fail("没有该预约");
        }
        Map<String, Object> reply = ok("获取成功");
        reply.putAll(record);
        return reply;
    }

    /** {reserve_id, reserve_business_id, judge_result (rating 0-5), judge_memo}: once, after entering the shop. */
    private Map<String, Object> judge(Map<String, String> req, String user) {
        Map<String, Object> record = find(listOf(appointments, user), "reserve_id", get(req, "reserve_id"));
        if (record == null || !str(record.get("reserve_business_id")).equals(get(req, "reserve_business_id"))) {
            return fail("没有该预约");
        }
        if (!"已进场".equals(record.get("reserve_status")) || record.containsKey("evaluation_detail")) {
            return fail("该预约不能评价");
        }
        double level;
        try {
            level = Double.parseDouble(get(req, "judge_result"));
        } catch (NumberFormatException e) {
            level = -1;
        }
        if (level < 0 || level > 5) {
            return fail("评分不正确");
        }
        record.put("evaluation_level", get(req, "judge_result"));
        record.put("evaluation_detail", get(req, "judge_memo"));
        return ok("评价成功");
    }

    // ---- test accessors ----

    /** A copy of the account's appointments. */
    @SuppressWarnings("unchecked")
    public List<Object> appointments(String user) {
        synchronized (core) {
            return (List<Object>) copy(listOf(appointments, user));
        }
    }

    /** A copy of the account's vehicles. */
    @SuppressWarnings("unchecked")
    public List<Object> vehicles(String user) {
        synchronized (core) {
            return (List<Object>) copy(listOf(vehicles, user));
        }
    }
}
