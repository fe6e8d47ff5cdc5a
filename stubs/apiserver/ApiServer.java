/*
 * Stand-in for the app's API server: a small in-memory server on the JDK's HttpServer that does
 * the real work for the endpoints the app calls. This file is the frame: tokens and sessions,
 * request parsing (query string, url-encoded and multipart bodies), routing, JSON answers, the
 * picture store served under /pics/, and the test hooks. It is also the SMS gateway stand-in: a
 * code it "sends" is printed on stdout and kept for lastSmsCode.
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    static final String PROPERTIES = "src/main/assets/server.properties";
    /** Pictures served from the start under their file names: the sample talk's (assets/test_experience.txt). */
    static final String SAMPLE_PICTURES = "stubs/apiserver/pics";

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean needUser;
        final Handler handler;

        Route(boolean needUser, Handler handler) {
            this.needUser = needUser;
            this.handler = handler;
        }
    }

    /** One request: its parameters (query string and body merged), uploaded files, session user. */
    static final class Req {
        String path, suffix, host, token, lang;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        Store.User user;

        String p(String key) {
            return params.get(key);
        }

        String p(String key, String def) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        boolean zh() {
            return lang == null || !lang.toLowerCase().startsWith("en");
        }

        /** Protocol-relative address of a stored picture ("" for none); the app puts "http:" before it. */
        String url(String picture) {
            return picture == null || picture.isEmpty() ? "" : "//" + host + "/pics/" + picture;
        }
    }

    final Store store = new Store();
    final String appId, secret;
    private final Map<String, String> sessions = new HashMap<>();   // access_token -> user sn, null = anonymous
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private String latestOrderSn;

    private ApiServer(int port) throws IOException {
        Properties props = loadProperties();
        appId = props.getProperty("appid");
        secret = props.getProperty("secret");
        new AccountApi(this).register();
        new ExperienceApi(this).register();
        new BookApi(this).register();
        File[] samples = new File(SAMPLE_PICTURES).listFiles();
        for (File f : samples == null ? new File[0] : samples) {
            store.pictures.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server stand-in on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = URI.create(loadProperties().getProperty("domain")).getPort();
        ApiServer server = start(port);
        System.out.println("API server stand-in on http://127.0.0.1:" + server.port());
    }

    static Properties loadProperties() throws IOException {
        Properties props = new Properties();
        File file = new File(PROPERTIES);
        try (InputStream in = file.exists() ? new FileInputStream(file)
                : ApiServer.class.getClassLoader().getResourceAsStream("assets/server.properties")) {
            if (in == null) throw new IOException(PROPERTIES + " not found");
            props.load(in);
        }
        return props;
    }

    void route(String path, boolean needUser, Handler handler) {
        routes.put(path, new Route(needUser, handler));
    }

    // ---- answers ----

    static JSONObject ok(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("ret", 0);
        o.put("msg", msg);
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("ret", -1);
        o.put("msg", msg);
        return o;
    }

    static JSONObject error(int errcode, String msg) {
        JSONObject o = fail(msg);
        o.put("errcode", errcode);
        return o;
    }

    // ---- sessions and the SMS gateway ----

    void bind(Req r, Store.User u) {
        sessions.put(r.token, u == null ? null : u.sn);
    }

    String sendSms(String prefix, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    void orderCreated(String sn) {
        latestOrderSn = sn;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pics/")) {
                byte[] pic;
                synchronized (store) {
                    pic = store.pictures.get(path.substring("/pics/".length()));
                }
                if (pic == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", imageType(pic));
                    ex.sendResponseHeaders(200, pic.length);
                    ex.getResponseBody().write(pic);
                }
                return;
            }
            Req r = parse(ex);
            JSONObject out;
            try {
                synchronized (store) {
                    out = dispatch(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = fail("服务器内部错误: " + e);
            }
            byte[] body = out.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(Req r) throws Exception {
        if (r.path.equals("/token")) {
            JSONObject o = new JSONObject(true);
            if ("client_credential".equals(r.p("grant_type")) && appId.equals(r.p("appid")) && secret.equals(r.p("secret"))) {
                String token = newToken();
                sessions.put(token, null);
                o.put("access_token", token);
                o.put("expires_in", 7200);
            } else {
                o = error(40013, "appid 或 secret 无效");
                o.put("access_token", "");
            }
            return o;
        }
        if (r.token == null || !sessions.containsKey(r.token)) {
            return error(40003, "access_token 无效");
        }
        String sn = sessions.get(r.token);
        r.user = sn == null ? null : store.users.get(sn);
        Route route = routes.get(r.path);
        if (route == null) {
            int slash = r.path.lastIndexOf('/');
            route = slash > 0 ? routes.get(r.path.substring(0, slash)) : null;
            r.suffix = r.path.substring(slash + 1);
        }
        if (route == null) return fail("没有这个接口: " + r.path);
        if (route.needUser && r.user == null) return error(44002, "请先登录");
        return route.handler.handle(r);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        r.token = r.params.get("access_token");
        r.lang = r.params.get("lang");
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {   // a bare % in an unencoded value
            return s;
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    /** Stores uploaded bytes under a new name, kept with the upload's extension. */
    String storePicture(byte[] bytes, String uploadName) {
        String ext = "";
        if (uploadName != null) {
            Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(uploadName);
            if (m.find()) ext = "." + m.group(1).toLowerCase();
        }
        String name = "p" + (store.nextId++) + ext;
        store.pictures.put(name, bytes);
        return name;
    }

    // ---- test hooks (what only the website, the SMS gateway or Alipay would do) ----

    /** The last code the SMS stand-in "sent" to this mobile number, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** Makes an account (as signing up on the website would) and returns its cydalin_sn. */
    public String createAccount(String mobileOrEmail, String password, String firstname) {
        synchronized (store) {
            if (store.userByAccount(mobileOrEmail) != null) throw new IllegalArgumentException("account exists: " + mobileOrEmail);
            Store.User u = AccountApi.newUser(store);
            if (mobileOrEmail.contains("@")) {
                u.email = mobileOrEmail;
                u.emailVerified = true;
            } else {
                u.prefix = "+86";
                u.mobile = mobileOrEmail;
                u.mobileVerified = true;
            }
            u.password = password;
            u.firstname = firstname;
            return u.sn;
        }
    }

    /** Makes an existing account a verified guide in a city at a price per hour; returns its cydalin_sn. */
    public String makeGuide(String mobileOrEmail, String city, String price) {
        return makeGuide(mobileOrEmail, city, price, "", "", 6, "");
    }

    /**
     * As makeGuide(account, city, price), with the languages and categories as the search codes
     * joined by "|" (for example "1|6"), the largest group and the promotion words.
     */
    public String makeGuide(String mobileOrEmail, String city, String price, String languages, String categories,
                            int personAllowed, String promotionWords) {
        synchronized (store) {
            Store.User u = store.userByAccount(mobileOrEmail);
            if (u == null) throw new IllegalArgumentException("no account " + mobileOrEmail);
            Store.Guide g = u.guide != null ? u.guide : new Store.Guide();
            if (u.guide == null) {
                g.id = store.nextId++;
                g.created = Store.now();
            }
            String[] c = Store.city(city);
            g.city = c != null ? Store.label(c[0]) : city.trim().toLowerCase();
            g.price = Float.valueOf(price).toString().replaceAll("\\.0$", "");
            g.languages = AccountApi.codes(languages);
            g.categories = AccountApi.codes(categories);
            g.personAllowed = personAllowed;
            g.promotionWords = promotionWords == null ? "" : promotionWords;
            u.guide = g;
            u.basicVerified = true;
            return u.sn;
        }
    }

    /** Plays Alipay's notification: an accepted order (12) becomes paid (29). False if it was not payable. */
    public boolean markOrderPaid(String orderSn) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderSn);
            if (o == null || !"12".equals(o.status)) return false;
            o.status = "29";
            o.payTime = Store.now();
            return true;
        }
    }

    /** Lets a paid order's service start now, as reaching its first booked hour would. */
    public boolean markOrderStarted(String orderSn) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderSn);
            if (o == null) return false;
            o.started = true;
            return true;
        }
    }

    /** The order_sn of the order created last (by send or send_more), or null. */
    public String latestOrderSn() {
        synchronized (store) {
            return latestOrderSn;
        }
    }

    /** An order's status code ("0", "12", "29", "300", "11", "-1", "-20"), or null. */
    public String orderStatus(String orderSn) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderSn);
            return o == null ? null : o.status;
        }
    }
}
