// Stand-in for the app's back end: the REST API (/api/..., /oauth/token/), the certification
// service (/certification/...), the PHP agent endpoints (/vpn/*.php?class=...), the MiFi device
// API (/api/mifi/..., /chgeneralAgent/...), the help page and the product images, all on one
// local port. The app's setting "huabao.server" rewrites scheme, host and port of every request
// to this server and keeps path and query, so endpoints are told apart by path (and the PHP ones
// by their "class" parameter).
//
// State lives in memory, seeded at start from the class-path resource /stubserver/seed.json, and
// every answer is computed from it and from what earlier requests stored.
//
// For tests:
//   StubServer s = StubServer.start(0);   // 0 = any free port, bound to 127.0.0.1
//   System.setProperty("huabao.server", s.url());
//   ... s.outbox ...                       // codes "sent" by SMS or voice call
//   s.emptyAnswers.put(path, 502);         // that path answers 502 with no body (a gateway's error)
//   s.stop();
// db "portal" (any value): a captive portal's sign-in page, HTTP 200, answers every request.
// outbox: every code the server sends, oldest first, as String[]{phone, code, channel} with
// channel "sms" or "voice"; each is also logged as a line "[stub] sms code 1234 -> 138...".
// Run alone: java -cp <classes>:<gson> stubserver.StubServer [port]   (default 8090; blocks)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** Codes sent to phones: {phone, code, channel ("sms" or "voice")}, oldest first. */
    public final List<String[]> outbox = new CopyOnWriteArrayList<>();

    /** Lifetime of an OAuth client token, in seconds (sent as "expire_in"). */
    static final int OAUTH_EXPIRE_IN = 3600;
    /** At most this many codes per phone within CODE_WINDOW_MS, then 429. */
    static final int CODE_LIMIT = 10;
    static final long CODE_WINDOW_MS = 10 * 60 * 1000L;

    public final JsonObject db;
    /** user token -> phone */
    final Map<String, String> tokens = new HashMap<>();
    /** OAuth access token -> expiry (ms) */
    final Map<String, Long> oauthTokens = new HashMap<>();
    /** phone -> last code sent and not yet used */
    final Map<String, String> codes = new HashMap<>();
    /** phone -> times (ms) codes were sent */
    final Map<String, List<Long>> codeTimes = new HashMap<>();
    /** imei -> {caller, code} waiting for caller/confirm/ */
    final Map<String, String[]> pendingCallers = new HashMap<>();
    /** path -> status answered with an empty body instead of the endpoint's answer */
    public final Map<String, Integer> emptyAnswers = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final RestApi rest = new RestApi(this);
    private final PhpApi php = new PhpApi(this);
    private final CertApi cert = new CertApi(this);
    private final DeviceApi device = new DeviceApi(this);
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(HttpServer http) {
        this.db = loadSeed();
        this.http = http;
        final AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer s = new StubServer(http);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = start(port);
        System.out.println("[stub] listening on " + s.url());
        new CountDownLatch(1).await();
    }

    private static JsonObject loadSeed() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("class-path resource /stubserver/seed.json not found");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return J.GSON.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        Integer empty = emptyAnswers.get(ex.getRequestURI().getPath());
        if (empty != null) {
            System.out.println("[stub] " + line + " -> " + empty + " (empty)");
            ex.sendResponseHeaders(empty, -1);
            ex.close();
            return;
        }
        try {
            Req r = new Req(ex);
            synchronized (db) {
                resp = route(r);
            }
            if (resp == null) {
                resp = Resp.json(404, J.detail("未找到。"));
            }
        } catch (HttpError e) {
            resp = e.resp;
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.json(500, J.detail("服务器错误: " + e));
        }
        System.out.println("[stub] " + line + " -> " + resp.status);
        if (resp.type != null) {
            ex.getResponseHeaders().set("Content-Type", resp.type);
        }
        boolean noBody = resp.status == 204 || resp.status == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private Resp route(Req r) {
        if (db.has("portal")) {
            return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Wi-Fi</title></head>"
                    + "<body><p>请先登录本 Wi-Fi 网络。</p></body></html>");
        }
        String p = r.path;
        if (p.startsWith("/api/mifi/") || p.startsWith("/chgeneralAgent/") || p.startsWith("/prods/")
                || p.equals("/help_mifi.html")) {
            return device.handle(r);
        }
        if (p.startsWith("/vpn/") && p.endsWith(".php")) {
            return php.handle(r);
        }
        if (p.startsWith("/api/") || p.startsWith("/oauth/")) {
            return rest.handle(r);
        }
        if (p.startsWith("/certification/")) {
            return cert.handle(r);
        }
        return null;
    }

    // ---------------------------------------------------------------- auth

    /** The phone of the "Token" user; 401 when the header is missing or the token unknown. */
    String user(Req r) {
        String t = r.auth("Token");
        if (t == null || t.isEmpty() || "null".equals(t)) {
            throw new HttpError(401, "身份认证信息未提供。");
        }
        String phone = tokens.get(t);
        if (phone == null) {
            throw new HttpError(401, "认证令牌无效。");
        }
        return phone;
    }

    /** Checks the "Bearer" OAuth client token; 401 when missing, unknown or expired. */
    void oauth(Req r) {
        String t = r.auth("Bearer");
        if (t == null || t.isEmpty()) {
            throw new HttpError(401, "身份认证信息未提供。");
        }
        Long exp = oauthTokens.get(t);
        if (exp == null || exp < System.currentTimeMillis()) {
            throw new HttpError(401, "认证令牌无效或已过期。");
        }
    }

    /** The certification service takes any Basic credentials; 401 without them. */
    void certAuth(Req r) {
        if (r.basic() == null) {
            throw new HttpError(401, "身份认证信息未提供。");
        }
    }

    String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Signs the phone in: a new random token mapped to it. */
    public String login(String phone) {
        String t = newToken();
        tokens.put(t, phone);
        return t;
    }

    // ---------------------------------------------------------------- codes

    /** Sends a new random 4-digit code to the phone (outbox + log); 429 past the rate limit. */
    String sendCode(String phone, String channel) {
        long now = System.currentTimeMillis();
        List<Long> times = codeTimes.computeIfAbsent(phone, k -> new ArrayList<>());
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            if (it.next() < now - CODE_WINDOW_MS) {
                it.remove();
            }
        }
        if (times.size() >= CODE_LIMIT) {
            throw new HttpError(429, "获取验证码过于频繁，请稍后再试");
        }
        times.add(now);
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        outbox.add(new String[]{phone, code, channel});
        System.out.println("[stub] " + channel + " code " + code + " -> " + phone);
        return code;
    }

    /** True, and the code is used up, when it is the last one sent to the phone. */
    boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    static boolean isMobile(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- state look-ups

    JsonArray list(String name) {
        JsonArray a = db.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            db.add(name, a);
        }
        return a;
    }

    public JsonObject device(String imei) {
        return J.find(list("devices"), "imei", imei);
    }

    JsonObject agentById(String agentId) {
        return J.find(list("agents"), "agent_id", agentId);
    }

    JsonObject agentByPhone(String phone) {
        return J.find(list("agents"), "phone", phone);
    }

    JsonObject account(String phone) {
        return J.find(list("users"), "phone", phone);
    }

    /** IMEIs bound to the phone's account (empty when there is no account). */
    List<String> devicesOf(String phone) {
        List<String> out = new ArrayList<>();
        JsonObject u = account(phone);
        if (u != null) {
            for (JsonElement e : u.getAsJsonArray("devices")) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** The device when it is bound to the phone's account, else the given error. */
    JsonObject ownDevice(String phone, String imei, int status, String detail) {
        JsonObject d = device(imei);
        if (d == null || !devicesOf(phone).contains(imei)) {
            throw new HttpError(status, detail);
        }
        return d;
    }

    /** A device as the REST API shows it (PhoneItemResponse). */
    static JsonObject phoneItem(JsonObject d) {
        String expire = J.str(d, "date_expire");
        boolean active = J.bool(d, "activated") && expire != null && J.norm(expire, true).compareTo(J.now()) > 0;
        return J.obj("tel", J.str(d, "tel"), "imei", J.str(d, "imei"), "effective", J.num(d, "effective", 0),
                "caller", J.str(d, "caller"), "functions", d.get("functions"), "activated", J.bool(d, "activated"),
                "date_expire", expire, "ratetype", J.num(d, "ratetype", 0), "isActive", active);
    }

    /** An image URL of this server: seeded paths ("/prods/1/") get "http://" + the request's Host. */
    static String absolute(Req r, String path) {
        if (path == null || !path.startsWith("/")) {
            return path;
        }
        String host = r.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + path;
    }
}
