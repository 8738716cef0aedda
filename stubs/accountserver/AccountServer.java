/*
 * Stand-in for the game's account and statistics server, the host that the feng_ji_app_url and
 * feng_ji_statis_url resources point at (it can't be had). It does the real work in memory for the
 * calls ServerWrapper and StatisWrapper make: device, account and fast login with a per-device
 * history, profile, mailed codes (printed to System.out), email binding, password reset and change,
 * feedback with replies, and a record of statistics GETs. /operator/* serves runs and tests.
 */
package accountserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class AccountServer {
    private static final String APP_ID = "demo-app";
    private static final String SECRET = "account-stand-in-secret";
    private static final int CODE_SECONDS = 10 * 60;

    private static class User {
        String id, openid, account, pwd, email = "", nickname, headImg = "", country = "", motto = "";
        int sex;
    }

    private static class Entry {
        final String id;
        final User user;
        Entry(String id, User user) { this.id = id; this.user = user; }
    }

    private static class Suggest {
        String id, text, reply;
        User user;
        int createtime, readtime;
    }

    private static class Mail {
        String to, subject, code, text;
        int time;
    }

    /** Ends a request with an error code; the message goes to "msg". */
    private static class Failure extends RuntimeException {
        final int code;
        Failure(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> guests = new HashMap<>();        // deviceId -> guest user
    private final Map<String, List<Entry>> history = new HashMap<>(); // deviceId -> most recent first
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Mail> codes = new HashMap<>();          // purpose + ":" + email
    private final Map<String, Mail> lastMail = new HashMap<>();       // address -> last mail
    private final List<Suggest> suggests = new ArrayList<>();
    private final List<String> statis = new ArrayList<>();
    private int nextId = 100001;

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
    }

    public static AccountServer start(int port) throws IOException {
        AccountServer s = new AccountServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18620;
        start(port);
        System.out.println("Account server stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void exchange(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out = handle(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery(), body)
                .toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject handle(String path, String query, String body) {
        try {
            if (path.startsWith("/statis/")) {
                statis.add(query == null ? path : path + "?" + query);
                return ok();
            }
            if (path.startsWith("/operator/")) {
                return operator(path.substring(10), query, body);
            }
            if (path.startsWith("/api/")) {
                return api(path.substring(5), JsonParser.parseString(body).getAsJsonObject());
            }
            throw new Failure(509, "非法请求");
        } catch (RuntimeException e) {
            JsonObject r = new JsonObject();
            r.addProperty("code", e instanceof Failure ? ((Failure) e).code : 509);
            r.addProperty("msg", e instanceof Failure ? e.getMessage() : "非法请求: " + e);
            return r;
        }
    }

    private JsonObject api(String route, JsonObject b) {
        if (!route.startsWith("suggest/") && !APP_ID.equals(opt(b, "appId"))) {
            throw new Failure(1005, "appId 无效");
        }
        switch (route) {
            case "account/deviceLogin": {
                String deviceId = need(b, "deviceId");
                User u = guests.get(deviceId);
                if (u == null) {
                    u = newUser();
                    guests.put(deviceId, u);
                }
                return login(u, deviceId);
            }
            case "user/register": {
                String account = need(b, "account"), pwd1 = need(b, "pwd1"), pwd2 = need(b, "pwd2");
                String deviceId = need(b, "deviceId");
                if (!pwd1.equals(pwd2)) throw new Failure(1014, "两次密码不一致");
                if (byAccount(account) != null) throw new Failure(1015, "帐号已被注册");
                User u = guests.get(deviceId);
                if (u == null || u.account != null) u = newUser();
                if (u.nickname.equals(guestLabel(u))) u.nickname = account;
                u.account = account;
                u.pwd = pwd1;
                return login(u, deviceId);
            }
            case "user/login": {
                String account = need(b, "account"), pwd = need(b, "pwd"), deviceId = need(b, "deviceId");
                User u = byAccount(account);
                if (u == null) throw new Failure(1006, "不存在帐号");
                if (!pwd.equals(u.pwd)) throw new Failure(1016, "用户名或密码错误");
                return login(u, deviceId);
            }
            case "tokens/getAccountsByDeviceId": {
                String deviceId = need(b, "deviceId");
                JsonArray list = new JsonArray();
                for (Entry e : entries(deviceId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", e.id);
                    item.addProperty("account", label(e.user));
                    item.addProperty("device_id", deviceId);
                    item.add("uinfo", uinfo(e.user));
                    list.add(item);
                }
                return ok("list", list);
            }
            case "tokens/fastLogin": {
                String deviceId = need(b, "deviceId"), account = need(b, "account");
                for (Entry e : entries(deviceId)) {
                    if (label(e.user).equals(account)) return login(e.user, deviceId);
                }
                throw new Failure(1028, "不存在的快速登录");
            }
            case "tokens/delHistoryAccount": {
                String deviceId = need(b, "deviceId"), id = need(b, "id");
                if (!entries(deviceId).removeIf(e -> e.id.equals(id))) throw new Failure(1028, "不存在的快速登录");
                return ok();
            }
            case "uinfo/modifyUinfo": {
                User u = user(b);
                u.nickname = need(b, "nickname");
                u.headImg = opt(b, "head_img");
                u.sex = b.has("sex") ? b.get("sex").getAsInt() : u.sex;
                u.country = opt(b, "country");
                u.motto = opt(b, "motto");
                return ok("uinfo", uinfo(u));
            }
            case "user/getEmailCode": {
                String email = need(b, "email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(506, "邮箱格式不正确");
                mail("bind", email, "绑定邮箱验证码");
                return ok();
            }
            case "user/bindEmail": {
                User u = user(b);
                String email = need(b, "email");
                User owner = byEmail(email);
                if (owner != null && owner != u) throw new Failure(1020, "此邮箱已绑定了其它帐号");
                checkCode("bind", email, need(b, "code"));
                u.email = email;
                return ok();
            }
            case "user/getUnbindEmailCode": {
                User u = user(b);
                if (u.email.isEmpty()) throw new Failure(1017, "邮箱未绑定");
                mail("unbind", u.email, "解绑邮箱验证码");
                return ok();
            }
            case "user/unbindEmail": {
                User u = user(b);
                if (u.email.isEmpty()) throw new Failure(1017, "邮箱未绑定");
                checkCode("unbind", u.email, need(b, "code"));
                u.email = "";
                return ok();
            }
            case "user/getResetCode": {
                String account = need(b, "account"), email = need(b, "email");
                User u = byAccount(account);
                if (u == null) throw new Failure(1006, "不存在帐号");
                if (u.email.isEmpty()) throw new Failure(1017, "邮箱未绑定");
                if (!u.email.equals(email)) throw new Failure(1022, "邮箱不正确");
                mail("reset", email, "重置密码验证码");
                return ok();
            }
            case "user/resetPwd": {
                String code = need(b, "code"), email = need(b, "email");
                String pwd1 = need(b, "pwd1"), pwd2 = need(b, "pwd2");
                User u = byEmail(email);
                if (u == null) throw new Failure(1017, "邮箱未绑定");
                if (!pwd1.equals(pwd2)) throw new Failure(1014, "两次密码不一致");
                checkCode("reset", email, code);
                u.pwd = pwd1;
                return ok();
            }
            case "user/modifyPwd": {
                User u = user(b);
                String old = need(b, "old"), pwd1 = need(b, "pwd1"), pwd2 = need(b, "pwd2");
                if (!old.equals(u.pwd)) throw new Failure(1024, "原始密码输入错误");
                if (!pwd1.equals(pwd2)) throw new Failure(1014, "两次密码不一致");
                if (pwd1.equals(old)) throw new Failure(1023, "和上次密码相同");
                u.pwd = pwd1;
                return ok();
            }
            case "suggest/addSuggest": {
                Suggest s = new Suggest();
                s.user = user(b);
                s.text = need(b, "suggest");
                s.id = String.valueOf(suggests.size() + 1);
                s.createtime = now();
                suggests.add(s);
                System.out.println("[feedback " + s.id + "] from " + label(s.user) + " (" + opt(b, "email") + "): " + s.text);
                return ok("id", new JsonPrimitive(s.id));
            }
            case "suggest/getReplyList": {
                User u = user(b);
                int pageNum = Math.max(1, b.get("pageNum").getAsInt()), pageSize = Math.max(1, b.get("pageSize").getAsInt());
                JsonArray list = new JsonArray();
                int skip = (pageNum - 1) * pageSize;
                for (int i = suggests.size() - 1; i >= 0 && list.size() < pageSize; i--) {
                    Suggest s = suggests.get(i);
                    if (s.user != u || s.reply == null || skip-- > 0) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("id", s.id);
                    item.addProperty("suggest", s.text);
                    item.addProperty("reply_text", s.reply);
                    item.addProperty("createtime", s.createtime);
                    item.addProperty("readtime", s.readtime);
                    list.add(item);
                }
                return ok("suggests", list);
            }
            case "suggest/readReply": {
                Suggest s = suggest(need(b, "id"));
                if (s.user != user(b)) throw new Failure(1025, "不存在意见");
                s.readtime = now();
                return ok();
            }
            case "suggest/getUnReadCount": {
                User u = user(b);
                long count = suggests.stream().filter(s -> s.user == u && s.reply != null && s.readtime == 0).count();
                return ok("count", new JsonPrimitive(count));
            }
            default:
                throw new Failure(509, "非法请求");
        }
    }

    private JsonObject operator(String route, String query, String body) {
        switch (route) {
            case "mail": {
                String to = null;
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("to=")) to = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
                }
                Mail m = lastMail.get(to);
                if (m == null) throw new Failure(1017, "没有发往该邮箱的邮件");
                JsonObject r = ok();
                r.addProperty("to", m.to);
                r.addProperty("subject", m.subject);
                r.addProperty("verifyCode", m.code);
                r.addProperty("text", m.text);
                return r;
            }
            case "reply": {
                JsonObject b = JsonParser.parseString(body).getAsJsonObject();
                Suggest s = suggest(need(b, "id"));
                s.reply = need(b, "reply_text");
                s.readtime = 0;
                return ok();
            }
            case "statis": {
                JsonArray list = new JsonArray();
                statis.forEach(list::add);
                return ok("list", list);
            }
            default:
                throw new Failure(509, "非法请求");
        }
    }

    private JsonObject login(User u, String deviceId) {
        List<Entry> list = entries(deviceId);
        Entry entry = list.stream().filter(e -> e.user == u).findFirst().orElseGet(() -> new Entry(randomHex(8), u));
        list.remove(entry);
        list.add(0, entry);

        String token = randomHex(32);
        tokens.put(token, u);
        int timestamp = now();
        JsonObject r = ok();
        r.addProperty("token", token);
        r.addProperty("openid", u.openid);
        r.addProperty("sign", md5(APP_ID + u.openid + timestamp + SECRET));
        r.addProperty("timestamp", timestamp);
        r.add("uinfo", uinfo(u));
        return r;
    }

    private JsonObject uinfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.account == null ? null : u.id);
        o.addProperty("account", u.account);
        o.addProperty("email", u.email);
        o.addProperty("nickname", u.nickname);
        o.addProperty("head_img", u.headImg);
        o.addProperty("sex", u.sex);
        o.addProperty("country", u.country);
        o.addProperty("motto", u.motto);
        o.add("google_id", JsonNull.INSTANCE);
        o.add("fb_id", JsonNull.INSTANCE);
        o.add("weChat_id", JsonNull.INSTANCE);
        return o;
    }

    private void mail(String purpose, String to, String subject) {
        Mail m = new Mail();
        m.to = to;
        m.subject = subject;
        m.code = String.format("%06d", random.nextInt(1000000));
        m.text = "您的验证码是 " + m.code + "，10 分钟内有效。";
        m.time = now();
        codes.put(purpose + ":" + to, m);
        lastMail.put(to, m);
        System.out.println("[mail] to=" + to + " subject=" + subject + " verifyCode=" + m.code);
    }

    /** A code is used up once it matches. */
    private void checkCode(String purpose, String email, String code) {
        Mail m = codes.get(purpose + ":" + email);
        if (m == null || !m.code.equals(code)) throw new Failure(1019, "验证码不正确");
        if (now() - m.time > CODE_SECONDS) throw new Failure(1018, "验证码已过期");
        codes.remove(purpose + ":" + email);
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.openid = randomHex(16);
        u.nickname = guestLabel(u);
        users.add(u);
        return u;
    }

    private static String guestLabel(User u) { return "游客" + u.id; }

    /** The name a history entry shows and fastLogin matches: the account, or the guest label. */
    private static String label(User u) { return u.account != null ? u.account : guestLabel(u); }

    private User user(JsonObject b) {
        User u = tokens.get(opt(b, "token"));
        if (u == null) throw new Failure(1001, "token 错误");
        return u;
    }

    private User byAccount(String account) {
        return users.stream().filter(u -> account.equals(u.account)).findFirst().orElse(null);
    }

    private User byEmail(String email) {
        return users.stream().filter(u -> email.equals(u.email)).findFirst().orElse(null);
    }

    private List<Entry> entries(String deviceId) {
        return history.computeIfAbsent(deviceId, k -> new ArrayList<>());
    }

    private Suggest suggest(String id) {
        for (Suggest s : suggests) {
            if (s.id.equals(id)) return s;
        }
        throw new Failure(1025, "不存在意见");
    }

    private static String opt(JsonObject b, String name) {
        JsonElement e = b.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String need(JsonObject b, String name) {
        String v = opt(b, name);
        if (v.isEmpty()) throw new Failure(1003, "字段必填: " + name);
        return v;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("msg", "成功");
        return r;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject r = ok();
        r.add(key, value);
        return r;
    }

    private static int now() { return (int) (System.currentTimeMillis() / 1000); }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
