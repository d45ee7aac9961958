// Stand-in for the SDK's backend server, which is not part of this project: a small HTTPS server on
// 127.0.0.1:443 that keeps users, tokens, SMS codes, small accounts and orders in memory. The code's
// own URLs reach it through stubs/hosts and stubs/standin.p12 (see README). Its settings are the
// plain static fields below; only test code marks an order paid.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    // Settings: the manifest's channel id and app key, and the config flags of /info/config.
    public static volatile String channelId = "1001";
    public static volatile String appKey = "k9f3a7c1e5d2";
    public static volatile boolean constRealName = false;
    public static volatile boolean fastRegister = true;
    public static volatile boolean floatEnabled = true;
    public static volatile boolean preventMystery = false;
    public static volatile String wechatAppId = "";
    // Hours in which a verified minor may play, "start-end".
    public static volatile String minorHours = "20-20";
    // A verified minor may enter at all.
    public static volatile boolean minorAllowed = true;

    public static class Account {
        public String userId, username, password, phone = "", nickname, regDate;
        public boolean realName, changedPassword;
        public String realNameText = "", idCard = "";
        public String smallId, smallNickname;
    }

    public static class Order {
        public String orderSn, userId, productName;
        public int amount, payType;
        public boolean paid;
        public Map<String, String> params;
    }

    public static final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Account> tokens = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Account> smallTokens = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Boolean> captchaAsked = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Order> orders = Collections.synchronizedMap(new HashMap<>());
    // Each report received: its event name (the last path segment) and its parameters.
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private static HttpsServer server;
    private static final SecureRandom random = new SecureRandom();
    private static int nextId = 100000;

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::handle);
        server.start();
        log("serving on https://127.0.0.1:443");
    }

    /** Marks an order paid with pay type 1 (WeChat) or 2 (Alipay): the billing side, for tests only. */
    public static void markPaid(String orderSn, int payType) {
        Order order = orders.get(orderSn);
        order.paid = true;
        order.payType = payType;
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".png")) {
                // Images that pages offer to save: the project's own placeholder art.
                byte[] image = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/c.png"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            if (path.endsWith(".html")) {
                send(exchange, "text/html; charset=utf-8", page(path));
                return;
            }
            Map<String, String> params = readForm(exchange.getRequestBody());
            JSONObject answer;
            String error = check(params);
            answer = error != null ? fail(error) : answer(path, params);
            log(path + " " + params.keySet() + " -> " + answer.optString("code") + " " + answer.optString("message"));
            send(exchange, "application/json; charset=utf-8", answer.toString());
        } catch (Exception e) {
            log("error: " + e);
            exchange.close();
        }
    }

    private static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        Map<String, String> params = new HashMap<>();
        for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The channel and the sign: MD5 of the values sorted by key, then the app key. */
    private static String check(Map<String, String> params) throws Exception {
        if (!channelId.equals(params.get("channelid"))) {
            return "渠道id错误";
        }
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringBuilder source = new StringBuilder();
        for (String value : sorted.values()) {
            source.append(value);
        }
        source.append(appKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(params.get("sign")) ? null : "签名错误";
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", "0").put("message", "success").put("data", data);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("code", "1").put("message", message);
    }

    private static JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.contains("/report/event/")) {
            Map<String, String> event = new HashMap<>(p);
            event.put("event", path.substring(path.lastIndexOf('/') + 1));
            events.add(event);
            return ok(new JSONObject());
        }
        switch (path) {
            case "/info/config":
                return ok(new JSONObject().put("constRealName", constRealName).put("fastRegister", fastRegister)
                        .put("float", floatEnabled).put("preventMystery", preventMystery)
                        .put("third_wechat_appid", wechatAppId));
            case "/info/userpolicy":
                return ok(new JSONObject()
                        .put("user_agreement", "<html><body><h3>用户协议</h3><p>渠道 " + p.get("channelid") + " 的用户协议。</p></body></html>")
                        .put("privace_agreement", "<html><body><h3>隐私政策</h3><p>渠道 " + p.get("channelid") + " 的隐私政策。</p></body></html>"));
            case "/user/quickReg": {
                String account;
                do {
                    account = "sl" + (10000000 + random.nextInt(90000000));
                } while (accounts.containsKey(account));
                return ok(account + "|" + Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8));
            }
            case "/user/Reg": {
                String username = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
                if (username.isEmpty() || password.isEmpty()) {
                    return fail("账号或密码不能为空");
                }
                if (accounts.containsKey(username)) {
                    return fail("账号已存在");
                }
                Account account = newAccount(username, password, "");
                return ok(new JSONObject().put("userid", account.userId).put("username", username));
            }
            case "/apiv3/app/login/pwdtoken": {
                Account account = accounts.get(p.getOrDefault("username", ""));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return ok(login(account));
            }
            case "/apiv3/app/user/sendCode": {
                String phone = p.getOrDefault("phonenumber", ""), type = p.getOrDefault("type", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                if ("reset".equals(type) && byPhone(phone) == null) {
                    return fail("该手机号未注册");
                }
                if (p.getOrDefault("ticket", "").isEmpty() && captchaAsked.putIfAbsent(phone, true) == null) {
                    return ok(new JSONObject().put("yz", 1));
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(type + ":" + phone, code);
                log("SMS to " + phone + " (" + type + "): " + code);
                return ok(new JSONObject().put("yz", 0));
            }
            case "/login/smsAutoToken": {
                String phone = p.getOrDefault("phonenumber", "");
                if (!takeCode("smslogin2", phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                Account account = byPhone(phone);
                int regFlag = 0;
                if (account == null) {
                    account = newAccount("m" + phone, Long.toString(Math.abs(random.nextLong()), 36), phone);
                    regFlag = 1;
                }
                return ok(login(account).put("regFlag", regFlag));
            }
            case "/user/telChgPwd": {
                String phone = p.getOrDefault("phonenumber", ""), password = p.getOrDefault("password", "");
                Account account = byPhone(phone);
                if (account == null) {
                    return fail("该手机号未注册");
                }
                if (!takeCode("reset", phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                if (password.isEmpty()) {
                    return fail("密码不能为空");
                }
                account.password = password;
                account.changedPassword = true;
                return ok(new JSONObject());
            }
            case "/login/autoToken": {
                Account account = tokens.get(p.getOrDefault("access_token", ""));
                if (account == null) {
                    return fail("登录已过期，请重新登录");
                }
                return ok(login(account));
            }
            case "/user/info": {
                Account account = user(p);
                if (account == null) {
                    return fail("登录已过期，请重新登录");
                }
                boolean minor = account.realName && isMinor(account.idCard);
                return ok(new JSONObject().put("userid", account.userId).put("username", account.username)
                        .put("nickname", account.nickname).put("smallNum", account.smallId == null ? 0 : 1)
                        .put("phonenumber", account.phone).put("is_real", account.realName ? 1 : 0)
                        .put("is_change_pwd", account.changedPassword ? 1 : 0)
                        .put("is_bind_phone", account.phone.isEmpty() ? 0 : 1)
                        .put("isAllowEnterGame", !minor || minorAllowed ? 1 : 0)
                        .put("timeQuantum", minor ? minorHours : "")
                        .put("time", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("idname", account.realNameText).put("idcard", account.idCard));
            }
            case "/user/smallList": {
                Account account = user(p);
                if (account == null) {
                    return fail("登录已过期，请重新登录");
                }
                if (account.smallId == null) {
                    account.smallId = String.valueOf(nextId());
                    account.smallNickname = account.nickname + "-1";
                }
                return ok(new JSONObject().put("number", new JSONArray().put(new JSONObject()
                        .put("userid", account.smallId).put("channelid", channelId)
                        .put("nickname", account.smallNickname).put("remark", "").put("status", "1"))));
            }
            case "/login/smallToken": {
                Account account = tokens.get(p.getOrDefault("access_token", ""));
                if (account == null || !p.getOrDefault("userid", "").equals(account.smallId)) {
                    return fail("小号不存在");
                }
                String token = newToken();
                smallTokens.put(token, account);
                return ok(new JSONObject().put("userid", account.smallId).put("username", account.username)
                        .put("nickname", account.smallNickname).put("access_token", token));
            }
            case "/user/realname": {
                Account account = tokens.get(p.getOrDefault("access_token", ""));
                if (account == null || !account.userId.equals(p.get("userid"))) {
                    return fail("登录已过期，请重新登录");
                }
                String name = p.getOrDefault("cardname", "").trim(), idCard = p.getOrDefault("idcard", "").trim();
                if (name.isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号码错误");
                }
                account.realName = true;
                account.realNameText = name;
                account.idCard = idCard;
                return ok(new JSONObject());
            }
            case "/apiv3/app/order/getUrl": {
                Account account = small(p);
                if (account == null) {
                    return fail("小号未登录");
                }
                int amount;
                try {
                    amount = Integer.parseInt(p.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    return fail("金额错误");
                }
                if (amount <= 0) {
                    return fail("金额错误");
                }
                Order order = new Order();
                order.orderSn = "SN" + nextId();
                order.userId = account.smallId;
                order.productName = p.getOrDefault("productname", "");
                order.amount = amount;
                order.params = p;
                orders.put(order.orderSn, order);
                return new JSONObject().put("code", "0").put("message", "success").put("order_sn", order.orderSn)
                        .put("uhandle", "https://sdk.gamesdk.example/pay/cashier.html?order_sn=" + order.orderSn);
            }
            case "/apiv3/app/order/status": {
                Account account = small(p);
                Order order = orders.get(p.getOrDefault("order_sn", ""));
                if (account == null || order == null || !order.userId.equals(account.smallId)) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("paystatus", order.paid ? "1" : "0").put("type", order.payType)
                        .put("productname", order.productName).put("amount", order.amount));
            }
            default:
                return fail("接口不存在：" + path);
        }
    }

    private static String page(String path) {
        String title = path.substring(path.lastIndexOf('/') + 1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<p>" + title + "</p>"
                + "<button onclick=\"window.JSObjectHanders && JSObjectHanders.closePage()\">关闭</button>"
                + "<button onclick=\"window.JSObjectHanders && JSObjectHanders.closePayW()\">返回游戏</button>"
                + "</body></html>";
    }

    private static synchronized int nextId() {
        return nextId++;
    }

    private static String newToken() {
        return Long.toString(Math.abs(random.nextLong()), 36) + Long.toString(Math.abs(random.nextLong()), 36);
    }

    public static Account newAccount(String username, String password, String phone) {
        Account account = new Account();
        account.userId = String.valueOf(nextId());
        account.username = username;
        account.password = password;
        account.phone = phone;
        account.nickname = "玩家" + account.userId;
        account.regDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        accounts.put(username, account);
        return account;
    }

    private static Account byPhone(String phone) {
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (!phone.isEmpty() && phone.equals(account.phone)) {
                    return account;
                }
            }
        }
        return null;
    }

    private static boolean takeCode(String type, String phone, String code) {
        String expected = smsCodes.get(type + ":" + phone);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        smsCodes.remove(type + ":" + phone);
        return true;
    }

    /** The account of a big-account token, which must belong to the named user. */
    private static Account user(Map<String, String> p) {
        Account account = tokens.get(p.getOrDefault("access_token", ""));
        return account != null && account.username.equals(p.get("username")) ? account : null;
    }

    /** The account of a small-account token, which must belong to the given small account. */
    private static Account small(Map<String, String> p) {
        Account account = smallTokens.get(p.getOrDefault("access_token", ""));
        return account != null && p.getOrDefault("userid", "").equals(account.smallId) ? account : null;
    }

    private static JSONObject login(Account account) throws Exception {
        String token = newToken();
        tokens.put(token, account);
        return new JSONObject().put("userid", account.userId).put("username", account.username)
                .put("nickname", account.nickname).put("access_token", token).put("expires", 7200)
                .put("regdate", account.regDate).put("regchannel", channelId);
    }

    /** Under 18 by the birth date in digits 7 to 14 of the ID card. */
    private static boolean isMinor(String idCard) {
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        return idCard.substring(6, 14).compareTo(new SimpleDateFormat("yyyyMMdd").format(adult.getTime())) > 0;
    }
}
