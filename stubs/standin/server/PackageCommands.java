/*
 * Stand-in for the app's backend server: the commands of the service packages, orders, payment
 * and invoice. Own code, not the product's server; registered by Commands, seeded from
 * package.json beside data.json. Orders are created unpaid; a pay result the app reports is kept,
 * and a failed one marks the order failed. Nothing here marks an order paid: that would take the
 * billing service's own notice, which never comes on this machine.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PackageCommands {
    static final String BASE_INFO = "5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUQfZjbmDh2TE=";
    static final String ORDER_HISTORY = "5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUPdBTJmuRLOaOaTLm/x66ksatuED4ETnZ";
    static final String SHOP_LIST = "publish/services/getPackageShopList.do";
    static final String BUY_ALIPAY = "publish/services/buyPackage.do";
    static final String BUY_WECHAT = "publish/services/buyPackageWechat.do";
    static final String PAY_RESULT = "publish/services/payResultNotice.do";
    static final String INVOICE = "publish/services/getInvoice.do";

    /** pay_status as the app's order list reads it: 0 to pay, 1 failed. */
    static final String UNPAID = "0";
    static final String FAILED = "1";

    private final Commands core;
    private final List<Object> shop;
    /** By tid: packages, balance (flat fields), orders, invoices. */
    private final Map<String, Object> accounts;
    private final String wechatAppId;
    private int orderCounter;

    @SuppressWarnings("unchecked")
    PackageCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("package.json");
        shop = Commands.list(seed.get("shop_list"));
        Object seeded = Commands.toJava(seed.get("accounts"));
        accounts = seeded instanceof Map ? (Map<String, Object>) seeded : new LinkedHashMap<>();
        wechatAppId = Commands.str(Commands.toJava(seed.get("wechat_appid")));
        core.route(BASE_INFO, this::baseInfo);
        core.route(ORDER_HISTORY, this::orderHistory);
        core.route(SHOP_LIST, this::shopList);
        core.route(BUY_ALIPAY, req -> buy(req, "1"));
        core.route(BUY_WECHAT, req -> buy(req, "2"));
        core.route(PAY_RESULT, this::payResult);
        core.route(INVOICE, this::invoice);
    }

    // ---- test accessors ----

    /** A copy of the account's orders. */
    public synchronized List<Object> orders(String tid) {
        return new ArrayList<>(list(state(tid), "orders"));
    }

    /** A copy of the account's invoice requests. */
    public synchronized List<Object> invoices(String tid) {
        return new ArrayList<>(list(state(tid), "invoices"));
    }

    // ---- commands ----

    /** The account's packages (shop_list) and its flow balance fields, in one reply. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> baseInfo(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> state = state(Commands.str(account.get("tid")));
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("shop_list", Commands.copy(list(state, "packages")));
        Object balance = state.get("balance");
        if (balance instanceof Map) {
            reply.putAll((Map<String, Object>) Commands.copy(balance));
        }
        return reply;
    }

    private Map<String, Object> orderHistory(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("order_list", Commands.copy(list(state(Commands.str(account.get("tid"))), "orders")));
        return reply;
    }

    /** The packages on sale for the user type asked for (those with no user_type are for all). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> shopList(Map<String, String> req) {
        if (core.session(req) == null) {
            return Commands.expired();
        }
        String userType = Commands.get(req, "user_type");
        List<Object> list = new ArrayList<>();
        for (Object o : shop) {
            Object type = ((Map<String, Object>) o).get("user_type");
            if (type == null || userType.isEmpty() || Commands.str(type).equals(userType)) {
                list.add(Commands.copy(o));
            }
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("shop_list", list);
        return reply;
    }

    /**
     * {order_id, package_id}: pays an unpaid order of the account again, or creates one for the
     * package; answers its order_id and the order string for the chosen way of payment.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> buy(Map<String, String> req, String payType) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        String tid = Commands.str(account.get("tid"));
        Map<String, Object> order = find(tid, Commands.get(req, "order_id"));
        if (order == null) {
            Map<String, Object> item = null;
            for (Object o : shop) {
                if (Commands.str(((Map<String, Object>) o).get("package_id")).equals(Commands.get(req, "package_id"))) {
                    item = (Map<String, Object>) o;
                }
            }
            if (item == null) {
                return Commands.fail("服务包不存在");
            }
            order = (Map<String, Object>) Commands.copy(item);
            order.remove("user_type");
            order.put("order_id", "P" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%04d", ++orderCounter));
            order.put("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.put("pay_status", UNPAID);
            list(state(tid), "orders").add(0, order);
        } else if (!UNPAID.equals(order.get("pay_status")) && !FAILED.equals(order.get("pay_status"))) {
            return Commands.fail("该订单不能支付");
        }
        order.put("pay_type", payType);
        String orderId = Commands.str(order.get("order_id"));
        String price = Commands.str(order.get("price"));
        String orderInfo;
        if (payType.equals("1")) {
            String fields = "out_trade_no=" + orderId + "&subject=" + order.get("package_name") + "&total_amount=" + price;
            orderInfo = fields + "&sign=" + Commands.md5(fields);
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String fields = "appid=" + wechatAppId + "&noncestr=" + Commands.md5(orderId + timestamp).substring(0, 16)
                    + "&package=Sign=WXPay&partnerid=" + tid + "&prepayid=" + orderId + "&timestamp=" + timestamp;
            JsonObject json = new JsonObject();
            for (String pair : fields.split("&")) {
                json.addProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            json.addProperty("sign", Commands.md5(fields).toUpperCase());
            orderInfo = json.toString();
        }
        Map<String, Object> reply = Commands.ok("下单成功");
        reply.put("order_id", orderId);
        reply.put("orderInfo", orderInfo);
        return reply;
    }

    /** {order_id, pay_result}: the app's report of a payment; "0" marks the order failed. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> payResult(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> order = find(Commands.str(account.get("tid")), Commands.get(req, "order_id"));
        if (order == null) {
            return Commands.fail("订单不存在");
        }
        String result = Commands.get(req, "pay_result");
        if (!result.equals("0") && !result.equals("1")) {
            return Commands.fail("支付结果不正确");
        }
        order.put("pay_report", result);
        if (result.equals("0")) {
            order.put("pay_status", FAILED);
        }
        return Commands.ok("已收到支付结果");
    }

    /** {title, name, address, type}: stores the request; every field is needed. */
    private Map<String, Object> invoice(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        Map<String, Object> invoice = new LinkedHashMap<>();
        for (String field : new String[] {"title", "name", "address", "type"}) {
            if (Commands.get(req, field).isEmpty()) {
                return Commands.fail("发票信息不完整");
            }
            invoice.put(field, Commands.get(req, field));
        }
        list(state(Commands.str(account.get("tid"))), "invoices").add(invoice);
        return Commands.ok("发票申请已提交");
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> state(String tid) {
        Object state = accounts.get(tid);
        if (!(state instanceof Map)) {
            state = new LinkedHashMap<String, Object>();
            accounts.put(tid, state);
        }
        return (Map<String, Object>) state;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> state, String name) {
        Object list = state.get(name);
        if (!(list instanceof List)) {
            list = new ArrayList<>();
            state.put(name, list);
        }
        return (List<Object>) list;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(String tid, String orderId) {
        for (Object o : list(state(tid), "orders")) {
            if (!orderId.isEmpty() && orderId.equals(((Map<String, Object>) o).get("order_id"))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }
}
