/*
 * Stand-in for the app's backend server: the commands of the car check and drive score.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 * Each car (by tid) has its systems ("ok", "fault" or "none" = not fitted), its past checks
 * ({time, faults}), its drives and its driving sub-scores; a check reads the systems and is stored.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads cars, fleet scores and suggestions from check.json (empty when absent) and registers five
 * handlers on the shared Commands router. Each handler first finds the caller's car through
 * core.session and the account's tid. An unknown session gets an expiry reply; otherwise it gets a
 * failure or an empty list. Both check handlers append a {time, faults} record through store, and
 * the history handler later pages these records newest first and renders them with report over the
 * union of both system lists. The drive handlers only read seeded data and compute averages, the
 * mean score and the rank on every call.
 */
public final class CheckCommands {
    static final String CHECK = "5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSh3qYToxZJhbwhzKq9Av3w==";
    static final String ELEC_CHECK = "5jB1Ru+DGi3MAfac6icIHR453aGQKh5yXsMm8FjQBKLbAeQjOC/x7A==";
    static final String CHECK_HISTORY = "5jB1Ru+DGi3MAfac6icIHYU4sbpdTjgBSH2nUCHjrWxy3gdK9bhplSdiezkm9U6X";
    static final String DRIVES = "5jB1Ru+DGi3MAfac6icIHWa0btIwMBJeLxykXA9WjBzuNbrSedl0lw==";
    static final String DRIVE_COMMENT = "publish/services/getDriveComent.do";

    /** The systems of the fuel car's report, and those of the electric car's. */
    private static final List<String> FUEL_SYSTEMS = Arrays.asList(
            "eng", "tcu", "tpms", "abs", "ebd", "epb", "esc", "apa", "aeb", "eps", "ldws", "hba", "srs");
    private static final List<String> ELEC_SYSTEMS = Arrays.asList(
            "srs", "esc", "abs", "ebd", "eps", "epb", "hdc", "vcusystem", "tpms", "sandian");
    private static final List<String> SCORES = Arrays.asList("sraspd", "srospd", "srec", "srhd", "srvp");

    private final Commands core;
    private final Map<String, Object> cars;
    private final List<Object> fleetScores;
    private final Map<String, Object> suggestions;

    @SuppressWarnings("unchecked")
    CheckCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("check.json");
        Object seededCars = Commands.toJava(seed.get("cars"));
        cars = seededCars == null ? new LinkedHashMap<>() : (Map<String, Object>) seededCars;
        fleetScores = Commands.list(seed.get("fleet_scores"));
        Object seededSuggestions = Commands.toJava(seed.get("suggestions"));
        suggestions = seededSuggestions == null ? new LinkedHashMap<>() : (Map<String, Object>) seededSuggestions;
        core.route(CHECK, this::check);
        core.route(ELEC_CHECK, this::elecCheck);
        core.route(CHECK_HISTORY, this::checkHistory);
        core.route(DRIVES, this::drives);
        core.route(DRIVE_COMMENT, this::driveComment);
    }

    /** Fuel car check {tid, token}: each system "0" normal, "1" fault, "2" not fitted; stored as a past check. */
    private Map<String, Object> check(Map<String, String> req) {
        Map<String, Object> car = car(req);
        if (car == null) {
            return noCar(req);
        }
        Map<String, Object> reply = Commands.ok("检测完成");
        reply.putAll(report(car, store(car), FUEL_SYSTEMS));
        return reply;
    }

    /** Electric car check {tid, token}: each system "1" normal, "2" fault, "3" not checked; stored as a past check. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> elecCheck(Map<String, String> req) {
        Map<String, Object> car = car(req);
        if (car == null) {
            return noCar(req);
        }
        store(car);
        Map<String, Object> systems = (Map<String, Object>) car.get("systems");
        Map<String, Object> reply = Commands.ok("检测完成");
        for (String system : ELEC_SYSTEMS) {
            String state = Commands.str(systems.get(system));
            reply.put(system, state.equals("ok") ? "1" : state.equals("fault") ? "2" : "3");
        }
        return reply;
    }

    /**
     * Past checks {tid, token, page_index, query_time, limit}: newest first, up to query_time, one page;
     * none for an account without a car.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> checkHistory(Map<String, String> req) {
        Map<String, Object> car = car(req);
        if (car == null) {
            return noCar(req, "inspection_list");
        }
        List<Object> page = page((List<Object>) car.get("checks"), "time", req);
        if (page == null) {
            return Commands.fail("分页参数错误");
        }
        List<Object> list = new ArrayList<>();
        for (Object check : page) {
            list.add(report(car, (Map<String, Object>) check, union()));
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("inspection_list", list);
        return reply;
    }

    /** Drives {tid, token, page_index, query_time, limit}: newest first, with their averages computed; none without a car. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> drives(Map<String, String> req) {
        Map<String, Object> car = car(req);
        if (car == null) {
            return noCar(req, "driving_list");
        }
        List<Object> page = page((List<Object>) car.get("drives"), "date", req);
        if (page == null) {
            return Commands.fail("分页参数错误");
        }
        List<Object> list = new ArrayList<>();
        for (Object o : page) {
            Map<String, Object> drive = (Map<String, Object>) o;
            int minutes = Integer.parseInt(Commands.str(drive.get("minutes")));
            double fuel = Double.parseDouble(Commands.str(drive.get("fuel")));
            double mileage = Double.parseDouble(Commands.str(drive.get("mileage")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("driving_date", drive.get("date"));
            item.put("total_time", String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60));
            item.put("total_fuel", String.format(Locale.US, "%.1f", fuel));
            item.put("driving_mileage", String.format(Locale.US, "%.1f", mileage));
            item.put("average_fuel", String.format(Locale.US, "%.1f", fuel * 100 / mileage));
            item.put("average_speed", String.format(Locale.US, "%.1f", mileage * 60 / minutes));
            item.put("driving_judgement_id", drive.get("judgement_id"));
            list.add(item);
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("driving_list", list);
        return reply;
    }

    /**
     * Drive comment {tid, token}: the car's sub-scores, their mean as the score, the rank and the share
     * of the fleet scored lower, and the suggestion for the weakest sub-score.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> driveComment(Map<String, String> req) {
        Map<String, Object> car = car(req);
        if (car == null || car.get("scores") == null) {
            return car == null ? noCar(req) : Commands.fail("暂无驾驶数据");
        }
        Map<String, Object> scores = (Map<String, Object>) car.get("scores");
        Map<String, Object> reply = Commands.ok("获取成功");
        int sum = 0;
        String weakest = SCORES.get(0);
        for (String key : SCORES) {
            int value = Integer.parseInt(Commands.str(scores.get(key)));
            reply.put(key, String.valueOf(value));
            sum += value;
            if (value < Integer.parseInt(Commands.str(scores.get(weakest)))) {
                weakest = key;
            }
        }
        int score = Math.round(sum / (float) SCORES.size());
        int higher = 0;
        int lower = 0;
        for (Object o : fleetScores) {
            int other = Integer.parseInt(Commands.str(o));
            higher += other > score ? 1 : 0;
            lower += other < score ? 1 : 0;
        }
        reply.put("score", String.valueOf(score));
        reply.put("rank", String.valueOf(higher + 1));
        reply.put("rank_percent", fleetScores.isEmpty() ? "0"
                : String.format(Locale.US, "%.2f", lower / (double) fleetScores.size()));
        reply.put("suggestion", Commands.str(suggestions.get(weakest)));
        return reply;
    }

    // ---- helpers ----

    /** Without a car: expired for an unknown session, else the failure CarCommands answers too. */
    private Map<String, Object> noCar(Map<String, String> req) {
        return core.session(req) == null ? Commands.expired() : Commands.fail("未绑定车辆");
    }

    /** Without a car: expired for an unknown session, else an empty list under the given name. */
    private Map<String, Object> noCar(Map<String, String> req, String listName) {
        if (core.session(req) == null) {
            return Commands.expired();
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put(listName, new ArrayList<>());
        return reply;
    }

    /** The car of the account whose tid the request carries, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> car(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        return account == null ? null : (Map<String, Object>) cars.get(Commands.str(account.get("tid")));
    }

    /** Stores a check of the car's systems now, as {time, faults}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> store(Map<String, Object> car) {
        List<Object> faults = new ArrayList<>();
        for (Map.Entry<String, Object> system : ((Map<String, Object>) car.get("systems")).entrySet()) {
            if ("fault".equals(system.getValue())) {
                faults.add(system.getKey());
            }
        }
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        check.put("faults", faults);
        car.computeIfAbsent("checks", k -> new ArrayList<>());
        ((List<Object>) car.get("checks")).add(check);
        return check;
    }

    /**
     * A check as a report: result "1" when any system was faulty, else "0"; each named system "1" if
     * it was faulty, "2" if the car has none, else "0" ("epd" is the electric history's name for epb).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> report(Map<String, Object> car, Map<String, Object> check, List<String> names) {
        Map<String, Object> systems = (Map<String, Object>) car.get("systems");
        List<Object> faults = (List<Object>) check.get("faults");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("result", faults.isEmpty() ? "0" : "1");
        report.put("time", check.get("time"));
        for (String name : names) {
            String system = name.equals("epd") ? "epb" : name;
            report.put(name, faults.contains(system) ? "1" : "none".equals(systems.get(system)) ? "2" : "0");
        }
        return report;
    }

    /** The names a past check carries: the fuel and the electric report's, as both histories read the list. */
    private static List<String> union() {
        List<String> names = new ArrayList<>(FUEL_SYSTEMS);
        for (String name : ELEC_SYSTEMS) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        names.add("epd");
        return names;
    }

    /** One page of the items with `timeField` up to query_time, newest first; null for a bad page or limit. */
    @SuppressWarnings("unchecked")
    private static List<Object> page(List<Object> items, String timeField, Map<String, String> req) {
        int index;
        int limit;
        try {
            index = Integer.parseInt(Commands.get(req, "page_index"));
            limit = Integer.parseInt(Commands.get(req, "limit"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (index < 1 || limit < 1) {
            return null;
        }
        String until = Commands.get(req, "query_time");
        List<Object> matching = new ArrayList<>();
        for (Object o : items == null ? new ArrayList<>() : items) {
            String time = Commands.str(((Map<String, Object>) o).get(timeField));
            if (until.isEmpty() || time.compareTo(until) <= 0) {
                matching.add(o);
            }
        }
        matching.sort((a, b) -> Commands.str(((Map<String, Object>) b).get(timeField))
                .compareTo(Commands.str(((Map<String, Object>) a).get(timeField))));
        int from = Math.min((index - 1) * limit, matching.size());
        return new ArrayList<>(matching.subList(from, Math.min(from + limit, matching.size())));
    }
}
