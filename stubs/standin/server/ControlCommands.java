/*
 * Stand-in for the app's backend server: the commands of the remote car control through HttpClient2.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 *
 * Each car (by the account's vin) keeps its status in memory, seeded from control.json. The status
 * query answers the car's latest report; the car reports again when it changed or when its last
 * report is a second old. HttpClient2's form POST arrives at the endpoint key with one field (the
 * parameter key) holding the {head, body} envelope: the send-command type changes the car as the
 * seed's command table says for the opaque cmd/rpm pair and answers a msgId; the query type answers
 * that command's result code. The command strings are never decrypted. The AC temperature is the
 * one value the app encrypts at run time: the server encrypts each temperature it supports with
 * the key it shares with the app (the seed's app_key, this build's stand-in key) and compares.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps per-vin car state, seeded at construction, and serves it through the two routes it
 * registers on Commands; both routes find the car through the session that the request's tid
 * names. A send command first picks a change, either from the temperature match or from the cmd
 * and rpm table, and then picks a result code from the engine state. A refused command leaves the
 * status untouched, a delayed remote start rewrites only the run time, and a lamp request on
 * unlocked doors only flags a new report. Every command that finds a change gets a new msgId,
 * whose code stays in results for later queries. A flagged car gets a fresh, strictly later report
 * time at the next status query.
 */
public final class ControlCommands {
    static final String STATUS_QUERY = "5jB1Ru+DGi3MAfac6icIHcba2JvUtB0FjLaXq/wSur0=";
    static final String ENDPOINT = "23tFYV347RXtbQPZMiZeAJ6OoZgAw1hOKgwaXYC3w73dk+vrMFf9LHxwF8bhRO5+xfkBYWL7vjIBRuyLKcFV7g==";
    static final String PARAM = "T6pHSmXIfQU=";
    static final String SEND_COMMAND = "XMQpnISaRj8=";
    static final String QUERY_RESULT = "dztU7tWob34=";

    private static final String ENGINE = "str_EMS_STATUS_ENGINE";
    private static final String RUNNING = "Running";
    private static final String START_MODE = "str_PEPS_REMOTE_START_MODE";
    private static final String RUN_TIME = "str_TMR_RES_RUN_TIME";
    private static final String DOORS = "str_BCM_STATUS_LATCH_DOOR_ALL";
    private static final String LAMP = "str_BCM_STATUS_LAMP_PARKING";
    /** Result codes of the page: executed (poll the status), car started normally, engine not running. */
    private static final String EXECUTED = "-4", STARTED = "-3", ENGINE_OFF = "-8";

    private static final Gson GSON = new Gson();

    private final Commands core;
    private final String appKey;
    private final String temperatureCommand;
    private final List<Object> engineNeeded;
    private final Map<String, Object> commands;
    private final Map<String, Object> peps;
    private final Map<String, Car> cars = new LinkedHashMap<>();
    private final Map<String, String> results = new HashMap<>();
    private int msgCounter;
    private int statusQueries;

    private static final class Car {
        final Map<String, String> status = new LinkedHashMap<>();
        long reportTime;
        boolean changed = true;
        boolean delayed;
    }

    @SuppressWarnings("unchecked")
    ControlCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("control.json");
        appKey = Commands.str(Commands.toJava(seed.get("app_key")));
        temperatureCommand = Commands.str(Commands.toJava(seed.get("temperature_command")));
        engineNeeded = Commands.list(seed.get("engine_needed"));
        Object table = Commands.toJava(seed.get("commands"));
        commands = table instanceof Map ? (Map<String, Object>) table : new HashMap<>();
        Object pepsSeed = Commands.toJava(seed.get("peps"));
        peps = pepsSeed instanceof Map ? (Map<String, Object>) pepsSeed : new HashMap<>();
        Object carsSeed = Commands.toJava(seed.get("cars"));
        if (carsSeed instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) carsSeed).entrySet()) {
                Car car = new Car();
                for (Map.Entry<String, Object> field : ((Map<String, Object>) e.getValue()).entrySet()) {
                    car.status.put(field.getKey(), Commands.str(field.getValue()));
                }
                cars.put(e.getKey(), car);
            }
        }
        core.route(STATUS_QUERY, this::status);
        core.route(ENDPOINT, this::endpoint);
    }

    // ---- test accessors ----

    /** A copy of the car's status fields, or null. */
    public synchronized Map<String, String> car(String vin) {
        Car car = cars.get(vin);
        return car == null ? null : new LinkedHashMap<>(car.status);
    }

    /** How many status queries the server answered. */
    public synchronized int statusQueries() {
        return statusQueries;
    }

    // ---- commands ----

    private Car carOf(Map<String, Object> account) {
        return account == null ? null : cars.get(Commands.str(account.get("vin")));
    }

    /** Status query {tid, token, array}: resp_arr holds the car's latest report, flat string values. */
    private synchronized Map<String, Object> status(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Car car = carOf(account);
        statusQueries++;
        List<Object> reports = new ArrayList<>();
        if (car != null) {
            long now = System.currentTimeMillis();
            if (car.changed || now - car.reportTime >= 1000) {
                car.reportTime = Math.max(now, car.reportTime + 1);
                car.changed = false;
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("updTime", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(car.reportTime)));
            report.put("dataTime", new SimpleDateFormat("yyMMddHHmmss").format(new Date(car.reportTime)));
            report.put("PEPS", GSON.toJson(peps));
            report.put("", GSON.toJson(car.status));
            reports.add(report);
        }
        Map<String, Object> reply = Commands.ok(car == null ? "没有车况信息" : "获取成功");
        reply.put("resp_arr", reports);
        return reply;
    }

    /** HttpClient2's form: the envelope in the field PARAM; head.issuedObjValue is the tid. */
    private synchronized Map<String, Object> endpoint(Map<String, String> req) {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(Commands.get(req, PARAM)).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope("", "1", "请求格式错误", null);
        }
        JsonObject head = envelope.getAsJsonObject("head");
        String cmdType = head == null || !head.has("cmdType") ? "" : head.get("cmdType").getAsString();
        JsonArray body = envelope.getAsJsonArray("body");
        JsonObject item = body == null || body.size() == 0 ? new JsonObject() : body.get(0).getAsJsonObject();
        Car car = carOf(core.session(Collections.singletonMap("tid",
                head == null || !head.has("issuedObjValue") ? "" : head.get("issuedObjValue").getAsString())));
        if (car == null) {
            return envelope(cmdType, "1", "没有该车辆", null);
        }
        if (cmdType.equals(SEND_COMMAND)) {
            return sendCommand(car, cmdType, field(item, "cmd"), field(item, "rpm"));
        }
        if (cmdType.equals(QUERY_RESULT)) {
            String result = results.get(field(item, "msgId"));
            if (result == null) {
                return envelope(cmdType, "1", "没有该指令", null);
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", result);
            return envelope(cmdType, "0", "查询成功", status);
        }
        return envelope(cmdType, "1", "不支持的指令类型", null);
    }

    /** The car runs the command (or refuses it with the page's result code); the reply carries its msgId. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sendCommand(Car car, String cmdType, String cmd, String rpm) {
        Map<String, Object> change = null;
        if (cmd.equals(temperatureCommand)) {
            String temperature = temperature(rpm);
            change = temperature == null ? null : Collections.singletonMap("str_AC_SETTEMP_DRI", temperature);
        } else if (commands.get(cmd) instanceof Map) {
            change = (Map<String, Object>) ((Map<String, Object>) commands.get(cmd)).get(rpm);
        }
        if (change == null) {
            return envelope(cmdType, "1", "指令参数错误", null);
        }
        String result = EXECUTED;
        boolean running = RUNNING.equals(car.status.get(ENGINE));
        if (engineNeeded.contains(cmd) && !running) {
            result = ENGINE_OFF;
        } else if (running && RUNNING.equals(change.get(ENGINE))) {
            // a start while the engine runs: the one delay of a remote start restarts its timer;
            // a start by key, or a second delay, is refused
            if (car.delayed || !Commands.str(change.get(START_MODE)).equals(car.status.get(START_MODE))) {
                result = STARTED;
            } else {
                car.status.put(RUN_TIME, Commands.str(change.get(RUN_TIME)));
                car.delayed = true;
                car.changed = true;
            }
        } else if ("开".equals(change.get(LAMP)) && !"锁定".equals(car.status.get(DOORS))) {
            // the find-car lamp does not light while the doors are unlocked; the car reports as it is
            car.changed = true;
        } else {
            for (Map.Entry<String, Object> e : change.entrySet()) {
                car.status.put(e.getKey(), Commands.str(e.getValue()));
            }
            car.delayed = car.delayed && RUNNING.equals(car.status.get(ENGINE));
            car.changed = true;
        }
        String msgId = "M" + (++msgCounter);
        results.put(msgId, result);
        Map<String, Object> id = new LinkedHashMap<>();
        id.put("msgId", msgId);
        return envelope(cmdType, "0", "指令已下发", id);
    }

    /**
     * The AC temperature rpm: the two-digit hex of (temperature - 17), encrypted with the shared
     * key. The server encrypts each temperature it supports (17..32 ℃) the same way and compares;
     * it decrypts nothing.
     */
    private String temperature(String rpm) {
        String sent = rpm.replaceAll("\\s", "");
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(appKey.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(appKey.substring(appKey.length() - 8).getBytes(StandardCharsets.UTF_8)));
            for (int temperature = 17; temperature <= 32; temperature++) {
                String hex = String.format("%02x", temperature - 17);
                byte[] encrypted = cipher.doFinal(hex.getBytes(StandardCharsets.UTF_8));
                if (Base64.getEncoder().encodeToString(encrypted).equals(sent)) {
                    return temperature + "℃";
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String field(JsonObject item, String name) {
        return item.has(name) && !item.get(name).isJsonNull() ? item.get(name).getAsString() : "";
    }

    /** HttpClient2's reply: {head:{cmdType, respTime, respSerial, result, resultDesc}, body:[item]}. */
    private Map<String, Object> envelope(String cmdType, String result, String desc, Map<String, Object> item) {
        Map<String, Object> head = new LinkedHashMap<>();
        String now = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        head.put("cmdType", cmdType);
        head.put("respTime", now);
        head.put("respSerial", now + msgCounter);
        head.put("result", result);
        head.put("resultDesc", desc);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("head", head);
        reply.put("body", item == null ? new ArrayList<>() : Collections.singletonList(item));
        return reply;
    }
}
