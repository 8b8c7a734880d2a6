// Stand-in for the shop backend: the HTTP server, the two call transports, dispatch, callers and JSON helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** A route or rule service; it returns the payload (a String is sent as it is). */
    public interface H { Object on(Req r) throws Exception; }

    /** A call: REST verb, path and its {vars}, data, the rule request's param (o) and the caller (null if unknown). */
    public static class Req {
        public String verb, path, deviceId; public List<String> vars = new ArrayList<>();
        public Map<String, Object> d = new LinkedHashMap<>(), o = new HashMap<>(), u;
        public String s(String k) { return str(d.get(k)); }
        public long l(String k) { return lng(d.get(k)); }
        public String v(int i) { return vars.get(i); }
        public Map<String, Object> user() { if (u == null) throw err("请先登录"); return u; }
        public long uid() { return lng(user().get("userId")); }
    }

    public static final Gson G = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    static boolean log;
    public final Store store;
    private final HttpServer http;
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, H> rules = new HashMap<>();

    private BackendServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(baseUrl());
        UserApi.register(this); GlobalApi.register(this); GoodsApi.register(this); CartApi.register(this);
        OrderApi.register(this); AccountApi.register(this); WalletApi.register(this); RuleApi.register(this); MallApi.register(this);
        http.createContext("/", ex -> {
            try { serve(ex); } catch (Throwable t) { t.printStackTrace(); send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); }
            finally { ex.close(); }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        Thread t = new Thread(http::start); // the dispatcher thread takes the daemon flag of the thread that starts it
        t.setDaemon(true); t.start(); t.join();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (Exception e) { throw new IllegalStateException(e); }
    }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws InterruptedException {
        log = true;
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
        Thread.currentThread().join(); // the server's threads are daemons
    }

    /** Registers an app.do route, e.g. on("GET", "goods/{id}/dynamic", h). */
    public void on(String verb, String path, H h) { routes.put(verb + " " + path.replaceAll("\\{\\w+}", "([^/]+)"), h); }
    /** Registers a rule service by serviceName ("solr/" + url_type for solr queries). */
    public void rule(String name, H h) { rules.put(name, h); }

    private void serve(HttpExchange ex) throws Exception {
        String p = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = q == null ? new String(body, StandardCharsets.UTF_8) : dec(q.startsWith("param=") ? q.substring(6).split("&")[0] : q);
        if (log) System.out.println(ex.getRequestMethod() + " " + p + " " + (p.endsWith(".do") ? text : q == null ? "" : q));
        Object out;
        if (p.endsWith("/service/app.do")) out = app(map(G.fromJson(text, Map.class)), ex);
        else if (p.endsWith("/openService.do")) out = rule(map(G.fromJson(text, Map.class)), ex);
        else if (p.endsWith("/payNotify")) out = payNotify(q == null ? "" : q);
        else if (p.endsWith("/api/upload.php")) out = Files.upload(this, ex.getRequestHeaders().getFirst("Content-Type"), body);
        else {
            Object[] f = Files.get(this, p.substring(1));
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, (String) f[0], (byte[]) f[1]);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", (out instanceof String ? (String) out : G.toJson(out)).getBytes(StandardCharsets.UTF_8));
    }

    private Object app(Map<String, Object> env, HttpExchange ex) {
        Req r = req(ex);
        r.verb = str(env.get("type")).toUpperCase();
        r.path = str(env.getOrDefault("url", env.get("path"))).replaceAll("^/+", "");
        if (env.get("data") instanceof Map) r.d.putAll(map(env.get("data")));
        if (r.path.contains("?")) { // a query written into the path is data too
            for (String kv : r.path.substring(r.path.indexOf('?') + 1).split("&")) { String[] p = kv.split("=", 2); r.d.put(dec(p[0]), p.length > 1 ? dec(p[1]) : ""); }
            r.path = r.path.substring(0, r.path.indexOf('?'));
        }
        Matcher best = null; H h = null;
        for (var e : routes.entrySet()) { // an exact path wins over one with {vars}
            Matcher mt = Pattern.compile(e.getKey()).matcher(r.verb + " " + r.path);
            if (mt.matches() && (best == null || mt.groupCount() < best.groupCount())) { best = mt; h = e.getValue(); }
        }
        if (h == null) return fail("未知接口 " + r.verb + " " + r.path);
        for (int i = 1; i <= best.groupCount(); i++) r.vars.add(best.group(i));
        try { synchronized (store) { return h.on(r); } }
        catch (Fail f) { return fail(f.getMessage()); }
        catch (Exception e) { e.printStackTrace(); return fail("操作失败"); }
    }

    private Object rule(Map<String, Object> rq, HttpExchange ex) {
        Req r = req(ex);
        if (rq.get("param") instanceof Map) r.o = map(rq.get("param"));
        String name = str(r.o.get("serviceName"));
        if ("solrAction".equals(rq.get("action"))) { name = "solr/" + r.o.get("url_type"); r.d.putAll(r.o); }
        else if (r.o.get("param") instanceof Map) r.d.putAll(map(r.o.get("param")));
        H h = rules.get(name);
        if (h == null) return m("code", "1", "description", "未知服务 " + name);
        try {
            Object res;
            synchronized (store) { res = h.on(r); }
            if (res instanceof Map) return res;
            List<Object> rows = new ArrayList<>((List<?>) res);
            String filter = str(r.o.get("returnFilter"));
            if (!filter.isEmpty()) for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> f = new LinkedHashMap<>();
                for (String k : filter.split(",")) if (map(rows.get(i)).containsKey(k)) f.put(k, map(rows.get(i)).get(k));
                rows.set(i, f);
            }
            return m("code", "0", "description", "", "rows", rows, "total", rows.size());
        } catch (Fail f) { return m("code", "1", "description", f.getMessage()); }
        catch (Exception e) { e.printStackTrace(); return m("code", "1", "description", "数据返回失败"); }
    }

    /** The payment provider's notice (orderSn, status=paid): the order is paid. */
    private Object payNotify(String query) {
        Map<String, String> q = new HashMap<>();
        for (String kv : query.split("&")) { String[] p = kv.split("=", 2); if (p.length == 2) q.put(dec(p[0]), dec(p[1])); }
        Map<String, Object> o;
        synchronized (store) { o = Store.find(store.t("orders"), "orderSn", q.get("orderSn")); }
        if (o == null || !"paid".equals(q.get("status"))) return fail("订单不存在");
        store.markPaid(lng(o.get("orderId")));
        return ok();
    }

    /** Finds the caller from the authorization header (Base64 of md5_userId_time); keeps the deviceId header. */
    private Req req(HttpExchange ex) {
        Req r = new Req();
        r.deviceId = ex.getRequestHeaders().getFirst("deviceId");
        String a = ex.getRequestHeaders().getFirst("authorization");
        if (a != null) try {
            String id = new String(Base64.getMimeDecoder().decode(a.trim()), StandardCharsets.UTF_8).split("_")[1].trim();
            synchronized (store) { r.u = Store.find(store.t("users"), "userId", Long.parseLong(id)); }
        } catch (RuntimeException ignored) { }
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) {
        try { ex.getResponseHeaders().set("Content-Type", type); ex.sendResponseHeaders(code, b.length); ex.getResponseBody().write(b); }
        catch (java.io.IOException ignored) { }
    }
    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---- helpers for the handlers ----
    /** An answer the app treats as a failure, with its message. */
    public static class Fail extends RuntimeException { Fail(String m) { super(m); } }
    public static Fail err(String msg) { return new Fail(msg); }
    public static Map<String, Object> ok() { return m("statusCode", 200, "message", "success"); }
    public static Map<String, Object> fail(String msg) { return m("statusCode", 1, "message", msg); }

    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    @SuppressWarnings("unchecked") public static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") public static List<Map<String, Object>> list(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o; }
    /** Text of a value; whole numbers without ".0". */
    public static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }
    public static long lng(Object o) { String s = str(o).trim(); return s.isEmpty() ? 0 : (long) Double.parseDouble(s); }
    public static double dbl(Object o) { String s = str(o).trim(); return s.isEmpty() ? 0 : Double.parseDouble(s); }
    public static boolean bool(Object o) { return "true".equals(str(o)) || "1".equals(str(o)); }
    public static double money(double d) { return Math.round(d * 100) / 100.0; }
    public static String yuan(Object d) { return "￥" + money(dbl(d)); }
    public static boolean phone(String s) { return s.matches("1\\d{10}"); }
    public static String date(long ms, String f) {
        SimpleDateFormat df = new SimpleDateFormat(f);
        df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return df.format(new Date(ms));
    }
    /** f applied to each record. */
    public static List<Object> each(List<Map<String, Object>> l, java.util.function.Function<Map<String, Object>, Object> f) {
        List<Object> out = new ArrayList<>();
        for (var x : l) out.add(f.apply(x));
        return out;
    }
    public static <T> List<T> page(List<T> l, long from, long n) {
        int a = (int) Math.max(0, Math.min(from, l.size())), b = (int) Math.max(a, Math.min(from + n, l.size()));
        return new ArrayList<>(l.subList(a, b));
    }
}
