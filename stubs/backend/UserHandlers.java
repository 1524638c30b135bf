// Stand-in for the app backend's user paths (getHttp posts of com.ly.module.mine.repository.UserInfoRepository),
// which cannot be had: handlers added to the replacement server (BackendServer). Users live in memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * - user/temp: a new tourist (member 0) with its token; user/info: the token's user;
 * - user/send_code {phone} issues a 6-digit code; user/phone_login and user/bind_phone {phone, code} check it
 *   (code 1001 when wrong) and make the user a member with that phone;
 * - user/bind_wechat {code, type}, user/wechat_login {code}: the WeChat account of that auth code;
 * - user/delete, user/logout: drop the user / its token; user/contact_qq: {"qq": contactQq}.
 * A user is answered as {id, user_name, head_img, token, exp_time, member, need_bind_phone, bingPhone, bingWx, inviteCode}.
 */
public final class UserHandlers {
    /** The customer-service QQ number user/contact_qq answers. */
    public static volatile String contactQq = "800012345";
    /** The head_img new users get: none by default; a run may point it at a picture the server serves. */
    public static volatile String headImg = "";

    private UserHandlers() {
    }

    public static void install(BackendServer s) {
        Map<String, JsonObject> users = new ConcurrentHashMap<>();
        Map<String, String> codes = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();

        s.handle("user/temp", c -> BackendServer.Reply.ok(newUser(s, users, "游客")));
        s.handle("user/info", c -> {
            JsonObject u = userOf(s, users, c);
            return u == null ? BackendServer.Reply.error(401, "invalid token") : BackendServer.Reply.ok(u);
        });
        s.handle("user/contact_qq", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("qq", contactQq);
            return BackendServer.Reply.ok(d);
        });
        s.handle("user/send_code", c -> {
            String phone = str(c.json(), "phone");
            if (!phone.matches("1\\d{10}")) {
                return BackendServer.Reply.error(1002, "手机号格式错误");
            }
            codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return BackendServer.Reply.ok(new JsonPrimitive(phone));
        });
        s.handle("user/phone_login", c -> {
            JsonObject in = c.json();
            String phone = str(in, "phone");
            if (!checkCode(codes, phone, str(in, "code"))) {
                return BackendServer.Reply.error(1001, "验证码错误");
            }
            JsonObject u = find(users, "bingPhone", phone);
            if (u == null) {
                u = newUser(s, users, "用户");
            } else {
                retoken(s, u);
            }
            return BackendServer.Reply.ok(member(u, "bingPhone", phone));
        });
        s.handle("user/bind_phone", c -> {
            JsonObject u = userOf(s, users, c);
            if (u == null) {
                return BackendServer.Reply.error(401, "invalid token");
            }
            JsonObject in = c.json();
            String phone = str(in, "phone");
            if (!checkCode(codes, phone, str(in, "code"))) {
                return BackendServer.Reply.error(1001, "验证码错误");
            }
            return BackendServer.Reply.ok(member(u, "bingPhone", phone));
        });
        s.handle("user/bind_wechat", c -> {
            JsonObject u = userOf(s, users, c);
            String code = str(c.json(), "code");
            if (u == null) {
                return BackendServer.Reply.error(401, "invalid token");
            }
            if (code.isEmpty()) {
                return BackendServer.Reply.error(1003, "授权失败");
            }
            return BackendServer.Reply.ok(member(u, "bingWx", "wx_" + code));
        });
        s.handle("user/wechat_login", c -> {
            String code = str(c.json(), "code");
            if (code.isEmpty()) {
                return BackendServer.Reply.error(1003, "授权失败");
            }
            JsonObject u = find(users, "bingWx", "wx_" + code);
            if (u == null) {
                u = newUser(s, users, "用户");
            } else {
                retoken(s, u);
            }
            return BackendServer.Reply.ok(member(u, "bingWx", "wx_" + code));
        });
        s.handle("user/delete", c -> {
            JsonObject u = userOf(s, users, c);
            if (u == null) {
                return BackendServer.Reply.error(401, "invalid token");
            }
            users.remove(u.get("id").getAsString());
            s.tokens.values().removeIf(id -> id.equals(u.get("id").getAsString()));
            return BackendServer.Reply.ok(null);
        });
        s.handle("user/logout", c -> s.tokens.remove(c.token()) == null
                ? BackendServer.Reply.error(401, "invalid token") : BackendServer.Reply.ok(null));
    }

    private static JsonObject newUser(BackendServer s, Map<String, JsonObject> users, String namePrefix) {
        JsonObject t = s.newUser();
        String id = t.get("user_id").getAsString();
        JsonObject u = new JsonObject();
        u.addProperty("id", Integer.parseInt(id));
        u.addProperty("user_name", namePrefix + id);
        u.addProperty("head_img", headImg);
        u.add("token", t.get("token"));
        u.add("exp_time", t.get("exp_time"));
        u.addProperty("member", 0);
        u.addProperty("need_bind_phone", 1);
        u.addProperty("bingPhone", "");
        u.addProperty("bingWx", "");
        u.addProperty("inviteCode", Integer.toString(Integer.parseInt(id) + 100000, 36).toUpperCase());
        users.put(id, u);
        return u;
    }

    private static JsonObject userOf(BackendServer s, Map<String, JsonObject> users, BackendServer.Call c) {
        String token = c.token();
        String id = token.isEmpty() ? null : s.tokens.get(token);
        JsonObject u = id == null ? null : users.get(id);
        if (u != null) {
            u.addProperty("token", token);
        }
        return u;
    }

    private static void retoken(BackendServer s, JsonObject u) {
        u.addProperty("token", s.issueToken(u.get("id").getAsString()));
    }

    private static JsonObject member(JsonObject u, String key, String value) {
        u.addProperty(key, value);
        u.addProperty("member", 1);
        if ("bingPhone".equals(key)) {
            u.addProperty("need_bind_phone", 0);
        }
        return u;
    }

    private static JsonObject find(Map<String, JsonObject> users, String key, String value) {
        for (JsonObject u : users.values()) {
            if (u.has(key) && value.equals(u.get(key).getAsString())) {
                return u;
            }
        }
        return null;
    }

    private static boolean checkCode(Map<String, String> codes, String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
