/*
 * Stand-in for the app's backend server: the in-memory state (seeded from the data file) and the
 * command handlers of StandInServer. Commands are keyed by the exact key strings the app sends; the
 * keys are opaque identifiers, never decrypted or interpreted.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

/**
 * Holds all server state in memory as mutable maps and lists converted from the seed JSON by
 * toJava. It also keeps a route table from collapsed key paths to handlers. The constructor fills
 * both and then builds the nine module classes, which register back through route and use session,
 * brands and the static helpers. Every request passes through the synchronized dispatch, and an
 * unknown key gets a code-404 reply. Registration and reset need a code that smsCode stored
 * earlier in lastCodes, as does a login from an unseen device_id, so smsCode must run first.
 */
final class Commands {
    static final String VERSION_CHECK = "5jB1Ru+DGi3MAfac6icIHZRU3jAdFqnYptU5wW5YnaM=";
    static final String LOGIN = "5jB1Ru+DGi3MAfac6icIHUHNq88aPPYCZcGCGKUEcFQ=";
    static final String SESSION_CHECK = "5jB1Ru+DGi3MAfac6icIHWaonkHXKllA9BRhBhvMMxU=";
    static final String SMS_CODE = "5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=";
    static final String REGISTER_ACCOUNT = "5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwFLFzn7PKDfGhUQCghZr8Hw==";
    static final String REGISTER_VEHICLE = "5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwY7bYRNWgoehWO1YYAps+Dg==";
    static final String RESET_PASSWORD = "5jY8Vj+LHl4SMjug5toLMZuHodby04nt5nWSToVPYLt=";
    static final String BIND_VEHICLE_CHECK = "5jB1Ru+DGi3MAfac6icIHZikZ3ipQ4YJP/+mx2XKUp+2yM2NPE03oA==";
    static final String DEALERS = "5jB1Ru+DGi3MAfac6icIHa6LkB/VBddLIJNLiiivvH0=";
    static final String SECURITY_CODE = "5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==";
    static final String BRAND_TYPES = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LYEPvEgLJIvoqpgehtQL0Xw==";
    static final String DISTRIBUTORS = "5jB1Ru+DGi3MAfac6icIHUgV5V6XiSJ+iTkgNqLf0lUyS8jUuKahGw==";

    /** UserInfo wire keys replied for an account; "tel" is the stored phone. */
    private static final List<String> USER_FIELDS = Arrays.asList(
            "tid", "token", "user_name", "user_type", "energy_type", "nick_name", "tel", "idno",
            "car_number", "car_type", "vin", "engine_num", "is_push", "is_tpms", "is_apm",
            "birthday", "sex", "addr", "zip", "mail", "qq", "xlwb", "points", "sign_day",
            "init_user_id", "tank");

    private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();
    /** The screens' command groups, each in its own class with its own seed file; tests read them by class. */
    private final Map<Class<?>, Object> modules = new LinkedHashMap<>();
    /** Accounts by user_name; each holds the seed fields plus password, phone, devices, auth_list, token. */
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Object> version;
    private final List<Object> distributors;
    private final List<Object> vehicles;
    private final List<Object> dealers;
    private final List<Object> brands;
    private final String custSrvTel;
    private final String downloadUrl;
    private final Random random = new Random();
    private int tidCounter;
    /** The server's own base URL (StandInServer.url()), for replies that point at its files. */
    String url = "";

    @SuppressWarnings("unchecked")
    Commands(JsonObject seed) {
        for (Object o : list(seed.get("accounts"))) {
            Map<String, Object> account = (Map<String, Object>) o;
            account.putIfAbsent("devices", new ArrayList<>());
            account.putIfAbsent("auth_list", new ArrayList<>());
            accounts.put(str(account.get("user_name")), account);
            String tid = str(account.get("tid"));
            if (tid.matches("T\\d+")) {
                tidCounter = Math.max(tidCounter, Integer.parseInt(tid.substring(1)));
            }
        }
        version = (Map<String, Object>) toJava(seed.get("version"));
        distributors = list(seed.get("distributors"));
        vehicles = list(seed.get("vehicles"));
        custSrvTel = str(toJava(seed.get("cust_srv_tel")));
        downloadUrl = str(toJava(seed.get("download_url")));

        route(VERSION_CHECK, this::versionCheck);
        route(LOGIN, this::login);
        route(SESSION_CHECK, this::sessionCheck);
        route(SMS_CODE, this::smsCode);
        route(REGISTER_ACCOUNT, this::registerAccount);
        route(REGISTER_VEHICLE, this::registerVehicle);
        route(RESET_PASSWORD, this::resetPassword);
        route(BIND_VEHICLE_CHECK, this::bindVehicleCheck);
        route(DISTRIBUTORS, this::distributors);

        dealers = list(seed.get("dealers"));
        route(DEALERS, this::dealers);
        route(SECURITY_CODE, this::securityCode);
        brands = list(seed.get("brands"));
        route(BRAND_TYPES, this::brandTypes);

        for (Object module : new Object[] {new CarCommands(this), new ControlCommands(this),
                new CheckCommands(this), new MusicCommands(this), new MapCommands(this),
                new ServiceCommands(this), new NewsCommands(this), new PersonalCommands(this),
                new PackageCommands(this)}) {
            modules.put(module.getClass(), module);
        }
    }

    /** A module adds its commands here, keyed as the app sends them. */
    void route(String key, Function<Map<String, String>, Map<String, Object>> handler) {
        routes.put(path(key), handler);
    }

    /** A key as it arrives: HTTP clients collapse the "//" that a Base64 key may hold into "/". */
    static String path(String key) {
        return key.replaceAll("/{2,}", "/");
    }

    @SuppressWarnings("unchecked")
    <T> T module(Class<T> type) {
        return (T) modules.get(type);
    }

    /** The data file (System property "standin.data"); the seed files and "files" stand beside it. */
    static Path dataFile() {
        return Paths.get(System.getProperty("standin.data", "stubs/standin/server/data.json")).toAbsolutePath();
    }

    /** A module's own seed file beside the data file, as JSON ({} when there is none). */
    static JsonObject seed(String fileName) {
        Path path = dataFile().resolveSibling(fileName);
        return Files.exists(path) ? read(path) : new JsonObject();
    }

    static JsonObject read(Path path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read " + path, e);
        }
    }

    /** The brands with their types and series (car show and car-purchase costs read the same data). */
    List<Object> brands() {
        return brands;
    }

    /** The account whose tid the request carries (UserSession's tid), or null. */
    Map<String, Object> session(Map<String, String> req) {
        return findBy("tid", get(req, "tid"));
    }

    synchronized Map<String, Object> dispatch(String key, Map<String, String> body) {
        Function<Map<String, String>, Map<String, Object>> handler = routes.get(path(key));
        if (handler == null) {
            System.err.println("[stand-in server] unknown command " + key);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 404);
            reply.put("status", "error");
            reply.put("message", "unknown command " + key);
            return reply;
        }
        return handler.apply(body);
    }

    // ---- test accessors ----

    synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> account(String userName) {
        Map<String, Object> account = accounts.get(userName);
        return account == null ? null : (Map<String, Object>) copy(account);
    }

    synchronized void setVersion(String ver, String isUpdate) {
        version.put("ver", ver);
        version.put("is_update", isUpdate);
    }

    // ---- commands ----

    /** 1. Version check {appName, appType}: the stored version. */
    private Map<String, Object> versionCheck(Map<String, String> req) {
        Map<String, Object> reply = ok("获取成功");
        reply.put("ver", version.get("ver"));
        reply.put("ver_explain", version.get("ver_explain"));
        reply.put("is_update", version.get("is_update"));
        reply.put("appDownLoadURL", version.get("appDownLoadURL"));
        return reply;
    }

    /** 2. Login {user_name, pwd, number, device_id}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> login(Map<String, String> req) {
        Map<String, Object> account = accounts.get(get(req, "user_name"));
        if (account == null || !md5Of(account.get("password")).equals(md5(get(req, "pwd")))) {
            return fail("用户名或密码错误");
        }
        String deviceId = get(req, "device_id");
        List<Object> devices = (List<Object>) account.get("devices");
        if (!deviceId.isEmpty() && !devices.contains(deviceId)) {
            String number = get(req, "number");
            String code = lastCodes.get(str(account.get("phone")));
            if (number.isEmpty() || !number.equals(code)) {
                return fail("10020");
            }
            devices.add(deviceId);
        }
        account.put("token", UUID.randomUUID().toString());
        Map<String, Object> reply = ok("登录成功");
        putUserFields(reply, account);
        reply.put("auth_list", new ArrayList<>((List<Object>) account.get("auth_list")));
        reply.put("cust_srv_tel", custSrvTel);
        reply.put("download_url", downloadUrl);
        return reply;
    }

    /** 3. Session check {tid, token}. */
    private Map<String, Object> sessionCheck(Map<String, String> req) {
        Map<String, Object> account = findBy("tid", get(req, "tid"));
        String token = get(req, "token");
        if (account == null || token.isEmpty() || !token.equals(str(account.get("token")))) {
            return expired();
        }
        return ok("登录有效");
    }

    /** 4. SMS code: {phone, type} (type "1" register, "2" reset) or {user_name, pwd} (new device). */
    private Map<String, Object> smsCode(Map<String, String> req) {
        String phone;
        String userName = get(req, "user_name");
        if (!userName.isEmpty()) {
            Map<String, Object> account = accounts.get(userName);
            if (account == null || !md5Of(account.get("password")).equals(md5(get(req, "pwd")))) {
                return fail("用户名或密码错误");
            }
            phone = str(account.get("phone"));
        } else {
            phone = get(req, "phone");
            if (phone.isEmpty()) {
                return fail("请输入手机号");
            }
            String type = get(req, "type");
            boolean registered = findBy("phone", phone) != null;
            if (type.equals("1") && registered) {
                return fail("该手机号已注册");
            }
            if (type.equals("2") && !registered) {
                return fail("该手机号未注册");
            }
        }
        lastCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return ok("验证码已发送");
    }

    /** 5. Register account {user_name, pwd, phone, number}. */
    private Map<String, Object> registerAccount(Map<String, String> req) {
        String phone = get(req, "phone");
        if (!codeMatches(phone, get(req, "number"))) {
            return fail("验证码错误");
        }
        Map<String, Object> refused = refuseNewAccount(req);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> account = newAccount(req);
        account.put("user_type", "0");
        account.put("energy_type", "0");
        account.put("car_number", "");
        account.put("car_type", "");
        account.put("vin", "");
        account.put("engine_num", "");
        Map<String, Object> reply = ok("注册成功");
        putUserFields(reply, account);
        return reply;
    }

    /** 6. Register vehicle {vin, engine_num, vehicle_3g, distributor, name, id_no, user_name, pwd, phone, number}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> registerVehicle(Map<String, String> req) {
        if (!codeMatches(get(req, "phone"), get(req, "number"))) {
            return fail("验证码错误");
        }
        Map<String, Object> vehicle = unregisteredVehicle(get(req, "vin"), get(req, "engine_num"));
        if (vehicle == null) {
            return fail("车辆信息不正确");
        }
        Map<String, Object> refused = refuseNewAccount(req);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> account = newAccount(req);
        account.put("user_type", "1");
        account.put("energy_type", str(vehicle.get("energy_type")));
        account.put("car_number", "");
        account.put("car_type", str(vehicle.get("car_type")));
        account.put("vin", str(vehicle.get("vin")));
        account.put("engine_num", str(vehicle.get("engine_num")));
        if (!get(req, "name").isEmpty()) {
            account.put("nick_name", get(req, "name"));
        }
        account.put("idno", get(req, "id_no"));
        account.put("distributor", get(req, "distributor"));
        Object auth = vehicle.get("auth_list");
        if (auth instanceof List) {
            account.put("auth_list", new ArrayList<>((List<Object>) auth));
        }
        vehicle.put("registered", "1");
        Map<String, Object> reply = ok("注册成功");
        putUserFields(reply, account);
        return reply;
    }

    /** 7. Reset password {pwd, phone, type, number}: without pwd only checks the code. */
    private Map<String, Object> resetPassword(Map<String, String> req) {
        String phone = get(req, "phone");
        Map<String, Object> account = phone.isEmpty() ? null : findBy("phone", phone);
        if (account == null) {
            return fail("该手机号未注册");
        }
        if (!codeMatches(phone, get(req, "number"))) {
            return fail("验证码错误");
        }
        String pwd = get(req, "pwd");
        if (pwd.isEmpty()) {
            return ok("验证码正确");
        }
        account.put("password", pwd);
        return ok("密码已重置");
    }

    /** 8. Bind vehicle check {vin, engine_num}: the unregistered vehicle's 3g_num. */
    private Map<String, Object> bindVehicleCheck(Map<String, String> req) {
        Map<String, Object> vehicle = unregisteredVehicle(get(req, "vin"), get(req, "engine_num"));
        if (vehicle == null) {
            return fail("车辆信息不正确");
        }
        Map<String, Object> reply = ok("车辆信息正确");
        reply.put("3g_num", str(vehicle.get("3g_num")));
        return reply;
    }

    /** 9. Distributors (any body). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> distributors(Map<String, String> req) {
        List<Object> list = new ArrayList<>();
        for (Object o : distributors) {
            Map<String, Object> d = (Map<String, Object>) o;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("business_id", d.get("business_id"));
            item.put("business_name", d.get("business_name"));
            item.put("address", d.get("address"));
            list.add(item);
        }
        Map<String, Object> reply = ok("获取成功");
        reply.put("list", list);
        return reply;
    }

    /** 10. Nearby 4S dealers {city}: those of the city (maybe none), all when the city is empty. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> dealers(Map<String, String> req) {
        String city = get(req, "city").replace("市", "");
        List<Object> list = new ArrayList<>();
        for (Object o : dealers) {
            if (str(((Map<String, Object>) o).get("city")).equals(city)) {
                list.add(copy(o));
            }
        }
        Map<String, Object> reply = ok("获取成功");
        reply.put("list", city.isEmpty() ? copy(dealers) : list);
        return reply;
    }

    /** 11. Security (control) code {tid, token, sub_pwd = md5 of the code}: checked against the account's. */
    private Map<String, Object> securityCode(Map<String, String> req) {
        Map<String, Object> account = session(req);
        if (account == null) {
            return expired();
        }
        if (!md5Of(account.get("sub_pwd")).equalsIgnoreCase(get(req, "sub_pwd"))) {
            return fail("安全码错误");
        }
        return ok("安全码正确");
    }

    /** The brand_id of the car show's first load ("全部车型"): the types of every brand. */
    private static final String ALL_BRANDS = "h";

    /** 12. A brand's types {brand_id}: type_list, each type with its series and prices. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> brandTypes(Map<String, String> req) {
        if (get(req, "brand_id").equals(ALL_BRANDS)) {
            List<Object> types = new ArrayList<>();
            for (Object o : brands) {
                types.addAll((List<Object>) copy(((Map<String, Object>) o).get("type_list")));
            }
            Map<String, Object> reply = ok("获取成功");
            reply.put("type_list", types);
            return reply;
        }
        for (Object o : brands) {
            Map<String, Object> brand = (Map<String, Object>) o;
            if (str(brand.get("brand_id")).equals(get(req, "brand_id"))) {
                Map<String, Object> reply = ok("获取成功");
                reply.put("type_list", copy(brand.get("type_list")));
                return reply;
            }
        }
        return fail("没有该品牌");
    }

    // ---- helpers ----

    /** A changed password or control code arrives as md5 and is kept as MD5_PREFIX + md5; others are plain. */
    static final String MD5_PREFIX = "md5:";

    static String md5Of(Object secret) {
        return str(secret).startsWith(MD5_PREFIX) ? str(secret).substring(MD5_PREFIX.length()) : md5(str(secret));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean codeMatches(String phone, String number) {
        return !phone.isEmpty() && !number.isEmpty() && number.equals(lastCodes.get(phone));
    }

    private Map<String, Object> refuseNewAccount(Map<String, String> req) {
        if (get(req, "user_name").isEmpty() || get(req, "pwd").isEmpty()) {
            return fail("用户名或密码不能为空");
        }
        if (accounts.containsKey(get(req, "user_name"))) {
            return fail("用户已存在");
        }
        if (findBy("phone", get(req, "phone")) != null) {
            return fail("该手机号已注册");
        }
        return null;
    }

    /** Stores a new account from {user_name, pwd, phone} with a new tid and token. */
    private Map<String, Object> newAccount(Map<String, String> req) {
        Map<String, Object> account = new LinkedHashMap<>();
        String userName = get(req, "user_name");
        account.put("user_name", userName);
        account.put("password", get(req, "pwd"));
        account.put("phone", get(req, "phone"));
        account.put("tid", String.format("T%04d", ++tidCounter));
        account.put("token", UUID.randomUUID().toString());
        account.put("nick_name", userName);
        account.put("is_push", "1");
        account.put("is_tpms", "0");
        account.put("auth_list", new ArrayList<>());
        account.put("devices", new ArrayList<>());
        accounts.put(userName, account);
        return account;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> unregisteredVehicle(String vin, String engineNum) {
        if (vin.isEmpty() || engineNum.isEmpty()) {
            return null;
        }
        for (Object o : vehicles) {
            Map<String, Object> v = (Map<String, Object>) o;
            if (!"1".equals(v.get("registered"))
                    && str(v.get("vin")).equalsIgnoreCase(vin.trim())
                    && str(v.get("engine_num")).equalsIgnoreCase(engineNum.trim())) {
                return v;
            }
        }
        return null;
    }

    private Map<String, Object> findBy(String field, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> account : accounts.values()) {
            if (value.equals(str(account.get(field)))) {
                return account;
            }
        }
        return null;
    }

    private static void putUserFields(Map<String, Object> reply, Map<String, Object> account) {
        for (String field : USER_FIELDS) {
            Object value = account.get(field.equals("tel") ? "phone" : field);
            if (value != null) {
                reply.put(field, value);
            }
        }
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("status", "ok");
        reply.put("message", message);
        return reply;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("status", "error");
        reply.put("message", message);
        return reply;
    }

    static Map<String, Object> expired() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("status", "3002");
        reply.put("message", "登录已过期");
        return reply;
    }

    static String get(Map<String, String> req, String field) {
        String value = req.get(field);
        return value == null ? "" : value.trim();
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(JsonElement e) {
        Object o = toJava(e);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** JSON to mutable Java: objects to LinkedHashMap, arrays to ArrayList, primitives to String. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(toJava(item));
            }
            return list;
        }
        return e.getAsString();
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) o).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (o instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) o) {
                list.add(copy(item));
            }
            return list;
        }
        return o;
    }
}
