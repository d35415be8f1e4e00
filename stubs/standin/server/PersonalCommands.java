/*
 * Stand-in for the app's backend server: the commands of the personal tab: profile, phone, car-net, contacts, settings.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PersonalCommands {
    static final String PROFILE = "5jB1Ru+DGi3MAfac6icIHdrYgRZlooo0Qi/4smlNBcd08qCAo6I+1g==";
    static final String PASSWORD = "5jB1Ru+DGi3MAfac6icIHZmTgl7AiQIbB51DM+8I5lU=";
    static final String SUB_PASSWORD = "5jB1Ru+DGi3MAfac6icIHb3koV6auCXR57x1bjvC1mrUDf1z0gxVDw==";
    static final String RESET_SUB_PASSWORD = "publish/services/resetSubPwd.do";
    static final String PUSH_SWITCH = "5jB1Ru+DGi3MAfac6icIHb3koV6auCXRybT9uHM0ahn9TZd+uMCbDQ==";
    static final String ACTIVATE = "publish/services/activeUserInfo.do";
    static final String ONLINE_MESSAGES = "5jB1Ru+DGi3MAfac6icIHUT+VW/wMT5pzMIKjCoZ6vYE/al0XVZsww==";
    static final String CONTACTS_RESET = "5jB1Ru+DGi3MAfac6icIHdqEcWpQ7m9vOeRAJ7U61FYuKFlV66ZA2MYdYrhso7sI";
    static final String CONTACTS_PAGE = "5jB1Ru+DGi3MAfac6icIHZ/AKjeFKkXNk596l21FeNc=";

    private final Commands core;
    /** Cars that can be activated on an account: vin, engine_num, car_type, car_number. */
    private final List<Object> cars;
    /** Online (customer service) messages by user_name. */
    private final Map<String, Object> onlineMessages;
    /** Uploaded contacts by user_name, each {phone, name}. */
    private final Map<String, List<Map<String, Object>>> contacts = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    PersonalCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("personal.json");
        cars = Commands.list(seed.get("cars"));
        Object messages = Commands.toJava(seed.get("online_messages"));
        onlineMessages = messages instanceof Map ? (Map<String, Object>) messages : new LinkedHashMap<>();
        core.route(PROFILE, this::profile);
        core.route(PASSWORD, this::password);
        core.route(SUB_PASSWORD, this::subPassword);
        core.route(RESET_SUB_PASSWORD, this::resetSubPassword);
        core.route(PUSH_SWITCH, this::pushSwitch);
        core.route(ACTIVATE, this::activate);
        core.route(ONLINE_MESSAGES, this::onlineMessages);
        core.route(CONTACTS_RESET, this::contactsReset);
        core.route(CONTACTS_PAGE, this::contactsPage);
    }

    // ---- test accessors ----

    /** The contacts the account holds on the server, in upload order. */
    public synchronized List<Map<String, Object>> contacts(String userName) {
        return new ArrayList<>(contacts.getOrDefault(userName, new ArrayList<>()));
    }

    // ---- commands ----

    /** Profile {tid, token} with one of nick_name, car_number, or tel + check_number (SMS code to the new phone). */
    private Map<String, Object> profile(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        if (req.containsKey("nick_name")) {
            String nick = Commands.get(req, "nick_name");
            if (nick.isEmpty() || nick.length() > 20) {
                return Commands.fail("昵称长度为1-20个字符");
            }
            account.put("nick_name", nick);
        } else if (req.containsKey("car_number")) {
            String plate = Commands.get(req, "car_number");
            if (plate.isEmpty()) {
                return Commands.fail("车牌号不能为空");
            }
            account.put("car_number", plate);
        } else if (req.containsKey("tel")) {
            String phone = Commands.get(req, "tel");
            String code = Commands.get(req, "check_number");
            if (code.isEmpty() || !code.equals(core.lastSmsCode(phone))) {
                return Commands.fail("验证码错误");
            }
            account.put("phone", phone);
        } else {
            return Commands.fail("没有要修改的资料");
        }
        return Commands.ok("修改成功");
    }

    /** Login password change {tid, token, old_pwd, new_pwd}, both md5: the old one is checked. */
    private Map<String, Object> password(Map<String, String> req) {
        return changeSecret(req, "password", "old_pwd", "new_pwd", "原密码错误", "密码修改成功");
    }

    /** Control code change {tid, token, old_sub_pwd, new_sub_pwd}, both md5: the old one is checked. */
    private Map<String, Object> subPassword(Map<String, String> req) {
        return changeSecret(req, "sub_pwd", "old_sub_pwd", "new_sub_pwd", "原安全码错误", "安全码修改成功");
    }

    private Map<String, Object> changeSecret(Map<String, String> req, String field, String oldKey, String newKey,
            String wrong, String done) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        if (!Commands.md5Of(account.get(field)).equalsIgnoreCase(Commands.get(req, oldKey))) {
            return Commands.fail(wrong);
        }
        if (Commands.get(req, newKey).isEmpty()) {
            return Commands.fail("新密码不能为空");
        }
        account.put(field, Commands.MD5_PREFIX + Commands.get(req, newKey).toLowerCase());
        return Commands.ok(done);
    }

    /** Control code reset {tid, token, sub_pwd (md5), number = the SMS code sent to the account's phone}. */
    private Map<String, Object> resetSubPassword(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        String code = Commands.get(req, "number");
        if (code.isEmpty() || !code.equals(core.lastSmsCode(Commands.str(account.get("phone"))))) {
            return Commands.fail("验证码错误");
        }
        if (Commands.get(req, "sub_pwd").isEmpty()) {
            return Commands.fail("安全码不能为空");
        }
        account.put("sub_pwd", Commands.MD5_PREFIX + Commands.get(req, "sub_pwd").toLowerCase());
        return Commands.ok("安全码已重置");
    }

    /** Push switch {tid, token, is_push "1"/"0"}. */
    private Map<String, Object> pushSwitch(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        String isPush = Commands.get(req, "is_push");
        if (!isPush.equals("1") && !isPush.equals("0")) {
            return Commands.fail("设置失败");
        }
        account.put("is_push", isPush);
        return Commands.ok(isPush.equals("1") ? "消息推送已开启" : "消息推送已关闭");
    }

    /** Car-net activation, multipart {name, tid, token, id_no, vin, engine_num, img1, img2}: the car goes on the account. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> activate(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        for (String field : new String[] {"name", "id_no", "vin", "engine_num"}) {
            if (Commands.get(req, field).isEmpty()) {
                return Commands.fail("请填写完整的车主及车辆信息");
            }
        }
        if (Commands.get(req, "img1").isEmpty() || Commands.get(req, "img2").isEmpty()) {
            return Commands.fail("请上传身份证正反面照片");
        }
        Map<String, Object> car = null;
        for (Object o : cars) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (Commands.str(c.get("vin")).equalsIgnoreCase(Commands.get(req, "vin"))
                    && Commands.str(c.get("engine_num")).equalsIgnoreCase(Commands.get(req, "engine_num"))) {
                car = c;
            }
        }
        if (car == null || (car.get("owner") != null && !car.get("owner").equals(account.get("user_name")))) {
            return Commands.fail("车辆信息不正确");
        }
        car.put("owner", account.get("user_name"));
        account.put("user_type", "2");
        account.put("vin", car.get("vin"));
        account.put("engine_num", car.get("engine_num"));
        account.put("car_type", car.get("car_type"));
        account.put("car_number", car.get("car_number"));
        account.put("owner_name", Commands.get(req, "name"));
        account.put("idno", Commands.get(req, "id_no"));
        account.put("id_images", new ArrayList<>(List.of(req.get("img1"), req.get("img2"))));
        account.put("token", UUID.randomUUID().toString());
        Map<String, Object> reply = Commands.ok("车联网激活成功");
        for (String field : new String[] {"tid", "token", "car_type", "car_number"}) {
            reply.put(field, account.get(field));
        }
        return reply;
    }

    /** The account's online messages {tid, token}: list of {id, type, status, name, message, reqTime, ...}. */
    private Map<String, Object> onlineMessages(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Object list = onlineMessages.get(Commands.str(account.get("user_name")));
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("list", list == null ? new ArrayList<>() : Commands.copy(list));
        return reply;
    }

    /** Contacts reset {tid, token}: the account's uploaded contacts are removed. */
    private synchronized Map<String, Object> contactsReset(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        contacts.remove(Commands.str(account.get("user_name")));
        return Commands.ok("云通讯录已清空");
    }

    /** One page of contacts {tid, token, phones: [{phone, name}], sync_time, sync_num}: each phone kept once. */
    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> contactsPage(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        String phones = Commands.get(req, "phones");
        List<Object> page = phones.isEmpty() ? new ArrayList<>() : Commands.list(JsonParser.parseString(phones));
        if (page.size() > 10) {
            return Commands.fail("每次最多上传10个联系人");
        }
        List<Map<String, Object>> held = contacts.computeIfAbsent(Commands.str(account.get("user_name")),
                k -> new ArrayList<>());
        for (Object o : page) {
            Map<String, Object> contact = (Map<String, Object>) o;
            held.removeIf(c -> c.get("phone") != null && c.get("phone").equals(contact.get("phone"))
                    && Commands.str(c.get("name")).equals(Commands.str(contact.get("name"))));
            held.add(contact);
        }
        Map<String, Object> reply = Commands.ok("同步成功");
        reply.put("total", held.size());
        return reply;
    }
}
