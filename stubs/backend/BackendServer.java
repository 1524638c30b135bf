// Stand-in for the app's own backend (config-host.example), which cannot be had: a small HTTP server
// (plain JDK com.sun.net.httpserver) on 127.0.0.1 that serves the paths the app calls and does the work
// from its input. More paths are added from other files of this folder: see install() and the README.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    /** Answers one call on a path. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One received request. Header names are lower case. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Call(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body gives an empty object. Throws on bad JSON. */
        public JsonObject json() {
            String t = text().trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }

        /** The bearer token of the Authorization header, without "Bearer ". */
        public String token() {
            String a = header("Authorization");
            return a.startsWith("Bearer ") ? a.substring(7) : a;
        }
    }

    /** What a handler answers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** {"code":0,"msg":"ok","data":data} (data left out when null). */
        public static Reply ok(JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            if (data != null) {
                o.add("data", data);
            }
            return json(o);
        }

        /** {"code":code,"msg":msg} */
        public static Reply error(int code, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            return json(o);
        }

        public static Reply bytes(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }
    }

    /** Classes with a static install(BackendServer) that add paths; more by -Dbackend.handlers=a.B,c.D */
    private static final String[] EXTENSIONS = {"backend.NetworkHandlers", "backend.UserHandlers", "backend.AppHandlers"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Call> received = Collections.synchronizedList(new ArrayList<>());

    /** Registered devices by UDI. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** Valid tokens and the user each belongs to. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every report received (device reports, the report SDK's events, the app's own reports), with its path under "path". */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** Report names the client is told not to send (api/ad/get_no_report_list). */
    public final List<String> reportBlackList = Collections.synchronizedList(new ArrayList<>());
    /** The sign secret of regist_device_v3 under "common/" (the app's DeviceParams) and under "api/". */
    public volatile String commonSignSecret = "";
    public volatile String apiSignSecret = "YOUR_SIGN_SECRET";
    /** Key of the RC4 body of common/jp, as the app names it. */
    public volatile String rc4Key = "RC4_KEY_PLACEHOLDER";
    private final AtomicInteger nextUser = new AtomicInteger(1);
    private final AtomicInteger nextDevice = new AtomicInteger(1);

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        installOwn();
        List<String> ext = new ArrayList<>();
        Collections.addAll(ext, EXTENSIONS);
        String more = System.getProperty("backend.handlers", "");
        for (String s : more.split(",")) {
            if (!s.trim().isEmpty()) {
                ext.add(s.trim());
            }
        }
        for (String name : ext) {
            try {
                Class.forName(name).getMethod("install", BackendServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that helper's file is not there
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot install " + name, e);
            }
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds or replaces the handler of a path ("common/refresh", no leading slash; "" is the root). */
    public void handle(String path, Handler handler) {
        handlers.put(trim(path), handler);
    }

    /** The calls received on a path, oldest first. */
    public List<Call> received(String path) {
        String p = trim(path);
        List<Call> out = new ArrayList<>();
        synchronized (received) {
            for (Call c : received) {
                if (c.path.equals(p)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** A new token for the user. */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** A new user id with a token: {"user_id":..,"token":..,"exp_time":..}. */
    public JsonObject newUser() {
        String user = String.valueOf(nextUser.getAndIncrement());
        return tokenData(user, issueToken(user));
    }

    private static JsonObject tokenData(String user, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", user);
        d.addProperty("token", token);
        d.addProperty("exp_time", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        return d;
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Call call = new Call(ex.getRequestMethod(), trim(ex.getRequestURI().getPath()), ex.getRequestURI().getRawQuery(), headers, readAll(ex.getRequestBody()));
            received.add(call);
            Handler h = handlers.get(call.path);
            Reply reply;
            if (h == null) {
                reply = new Reply(404, "text/plain", ("no handler for /" + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    reply = h.handle(call);
                } catch (Exception e) {
                    reply = new Reply(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject record(Call c) {
        JsonObject r = c.json();
        r.addProperty("path", c.path);
        reports.add(r);
        return r;
    }

    /** {"error_code":code,"error_message":msg,"data":data} of the device paths. */
    private static Reply deviceReply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", msg);
        if (data != null) {
            o.add("data", data);
        }
        return Reply.json(o);
    }

    private void installOwn() {
        // --- getHttp(...).post { } paths (MainRepository, MgwfSplashActivity) ---
        handle("common/getAsyncTime", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("time", System.currentTimeMillis());
            d.addProperty("device_brand", str(c.json(), "device_brand"));
            return Reply.ok(d);
        });
        handle("common/refresh", c -> {
            String user = tokens.remove(c.token());
            if (user == null) {
                return Reply.error(401, "invalid token");
            }
            return Reply.ok(tokenData(user, issueToken(user)));
        });
        handle("common/jp", c -> {
            JsonObject in = c.json();
            JsonObject conf = new JsonObject();
            conf.addProperty("ver", str(in, "ver"));
            conf.addProperty("qid", str(in, "qid"));
            conf.add("competitors", new JsonArray());
            byte[] enc = rc4(rc4Key.getBytes(StandardCharsets.UTF_8), conf.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            o.addProperty("data", Base64.getEncoder().encodeToString(enc));
            return Reply.json(o);
        });
        handle("video/device/report", c -> {
            record(c);
            return Reply.ok(null);
        });

        // --- device registration (selviria.device.DeviceApi), under "common/" and "api/" ---
        for (String base : new String[]{"common", "api"}) {
            String secretOf = base;
            handle(base + "/regist_device_v3", c -> {
                JsonObject in = c.json();
                String udi = str(in, "udi");
                String text = str(in, "oaid") + str(in, "ware_id") + str(in, "imei") + str(in, "time") + udi;
                String secret = secretOf.equals("common") ? commonSignSecret : apiSignSecret;
                if (udi.isEmpty() || !md5(text + secret).equals(str(in, "sign"))) {
                    return deviceReply(1001, "bad sign", null);
                }
                JsonObject device = devices.get(udi);
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("issued_id", nextDevice.getAndIncrement());
                    device.addProperty("channel", "");
                    devices.put(udi, device);
                }
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!e.getKey().equals("issued_id") && !e.getKey().equals("channel")) {
                        device.add(e.getKey(), e.getValue());
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("udi", udi);
                d.addProperty("device_id", device.get("issued_id").getAsInt());
                d.addProperty("channel", str(device, "channel"));
                d.addProperty("request_qid", "");
                return deviceReply(0, "", d);
            });
            handle(base + "/save_device_v3", c -> {
                JsonObject in = c.json();
                JsonObject device = devices.get(str(in, "udi"));
                if (device == null) {
                    return deviceReply(1002, "unknown device", null);
                }
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    device.add(e.getKey(), e.getValue());
                }
                JsonObject d = new JsonObject();
                d.addProperty("udi", str(in, "udi"));
                d.addProperty("qid", str(device, "channel"));
                d.addProperty("request_qid", "");
                return deviceReply(0, "", d);
            });
            handle(base + "/backhaul/info/v2", c -> {
                JsonObject in = c.json();
                JsonObject device = devices.get(str(in, "udi"));
                record(c);
                JsonObject d = new JsonObject();
                d.addProperty("state", device == null ? 0 : 1);
                d.addProperty("channel", device == null ? "" : str(device, "channel"));
                d.addProperty("request_qid", "");
                d.addProperty("detect", "-1.0");
                return Reply.ok(d);
            });
        }
        Handler action = c -> {
            record(c);
            return Reply.ok(null);
        };
        for (String a : new String[]{"start_app", "stay", "register"}) {
            handle("app/action/" + a, action);
        }
        // the app's own event and feature reports (datareport.DataReporter)
        handle("common/report", action);

        // --- report SDK (com.android.sdk.report): events to the report URL's root, its black list ---
        handle("", action);
        handle("api/ad/get_no_report_list", c -> {
            JsonObject d = new JsonObject();
            JsonArray list = new JsonArray();
            synchronized (reportBlackList) {
                for (String s : reportBlackList) {
                    list.add(s);
                }
            }
            d.add("list", list);
            return Reply.ok(d);
        });
    }

    /** Runs the server until killed: java backend.BackendServer [port] (0 or none: a free port). */
    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend on " + s.baseUrl());
    }
}
