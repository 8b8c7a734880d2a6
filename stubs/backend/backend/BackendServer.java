// Stand-in for the shop backend: the HTTP server, the two call transports, dispatch, callers and JSON helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** A route or rule service; it returns the payload (a String is sent as it is). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A call: REST verb, path and its {vars}, data, the rule request's param and the caller (null if unknown). */
    public static class Call {
        public String verb;
        public String path;
        public String deviceId;
        public List<String> vars = new ArrayList<>();
        public Map<String, Object> data = new LinkedHashMap<>();
        public Map<String, Object> ruleParam = new HashMap<>();
        public Map<String, Object> caller;

        public String text(String key) {
            return str(data.get(key));
        }

        public long number(String key) {
            return lng(data.get(key));
        }

        public String pathVar(int index) {
            return vars.get(index);
        }

        public Map<String, Object> user() {
            if (caller == null) {
                throw err("请先登录");
            }
            return caller;
        }

        public long userId() {
            return lng(user().get("userId"));
        }
    }

    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    static boolean logCalls;
    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> rules = new HashMap<>();

    private BackendServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(baseUrl());
        UserApi.register(this);
        GlobalApi.register(this);
        GoodsApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        AccountApi.register(this);
        WalletApi.register(this);
        RuleApi.register(this);
        MallApi.register(this);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (Throwable thrown) {
                thrown.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(thrown).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        Thread starter = new Thread(http::start); // the dispatcher thread takes the daemon flag of the thread that starts it
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        logCalls = true;
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
        Thread.currentThread().join(); // the server's threads are daemons
    }

    /** Registers an app.do route, e.g. on("GET", "goods/{id}/dynamic", handler). */
    public void on(String verb, String path, Handler handler) {
        routes.put(verb + " " + path.replaceAll("\\{\\w+}", "([^/]+)"), handler);
    }

    /** Registers a rule service by serviceName ("solr/" + url_type for solr queries). */
    public void rule(String name, Handler handler) {
        rules.put(name, handler);
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = query == null ? new String(body, StandardCharsets.UTF_8)
                : decode(query.startsWith("param=") ? query.substring(6).split("&")[0] : query);
        if (logCalls) {
            System.out.println(exchange.getRequestMethod() + " " + path + " " + (path.endsWith(".do") ? text : query == null ? "" : query));
        }
        Object out;
        if (path.endsWith("/service/app.do")) {
            out = app(map(GSON.fromJson(text, Map.class)), exchange);
        } else if (path.endsWith("/openService.do")) {
            out = rule(map(GSON.fromJson(text, Map.class)), exchange);
        } else if (path.endsWith("/payNotify")) {
            out = payNotify(query == null ? "" : query);
        } else if (path.endsWith("/api/upload.php")) {
            out = Files.upload(this, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else {
            Object[] file = Files.get(this, path.substring(1));
            if (file == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, (String) file[0], (byte[]) file[1]);
            }
            return;
        }
        String json = out instanceof String ? (String) out : GSON.toJson(out);
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private Object app(Map<String, Object> envelope, HttpExchange exchange) {
        Call call = newCall(exchange);
        call.verb = str(envelope.get("type")).toUpperCase();
        call.path = str(envelope.getOrDefault("url", envelope.get("path"))).replaceAll("^/+", "");
        if (envelope.get("data") instanceof Map) {
            call.data.putAll(map(envelope.get("data")));
        }
        if (call.path.contains("?")) { // a query written into the path is data too
            for (String pair : call.path.substring(call.path.indexOf('?') + 1).split("&")) {
                String[] parts = pair.split("=", 2);
                call.data.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
            }
            call.path = call.path.substring(0, call.path.indexOf('?'));
        }
        Matcher best = null;
        Handler handler = null;
        for (Map.Entry<String, Handler> route : routes.entrySet()) { // an exact path wins over one with {vars}
            Matcher matcher = Pattern.compile(route.getKey()).matcher(call.verb + " " + call.path);
            if (matcher.matches() && (best == null || matcher.groupCount() < best.groupCount())) {
                best = matcher;
                handler = route.getValue();
            }
        }
        if (handler == null) {
            return fail("未知接口 " + call.verb + " " + call.path);
        }
        for (int i = 1; i <= best.groupCount(); i++) {
            call.vars.add(best.group(i));
        }
        try {
            synchronized (store) {
                return handler.handle(call);
            }
        } catch (Fail failure) {
            return fail(failure.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail("操作失败");
        }
    }

    private Object rule(Map<String, Object> request, HttpExchange exchange) {
        Call call = newCall(exchange);
        if (request.get("param") instanceof Map) {
            call.ruleParam = map(request.get("param"));
        }
        String name = str(call.ruleParam.get("serviceName"));
        if ("solrAction".equals(request.get("action"))) {
            name = "solr/" + call.ruleParam.get("url_type");
            call.data.putAll(call.ruleParam);
        } else if (call.ruleParam.get("param") instanceof Map) {
            call.data.putAll(map(call.ruleParam.get("param")));
        }
        Handler handler = rules.get(name);
        if (handler == null) {
            return mapOf("code", "1", "description", "未知服务 " + name);
        }
        try {
            Object result;
            synchronized (store) {
                result = handler.handle(call);
            }
            if (result instanceof Map) {
                return result;
            }
            List<Object> rows = new ArrayList<>((List<?>) result);
            String filter = str(call.ruleParam.get("returnFilter"));
            if (!filter.isEmpty()) {
                for (int i = 0; i < rows.size(); i++) {
                    Map<String, Object> kept = new LinkedHashMap<>();
                    for (String key : filter.split(",")) {
                        if (map(rows.get(i)).containsKey(key)) {
                            kept.put(key, map(rows.get(i)).get(key));
                        }
                    }
                    rows.set(i, kept);
                }
            }
            return mapOf("code", "0", "description", "", "rows", rows, "total", rows.size());
        } catch (Fail failure) {
            return mapOf("code", "1", "description", failure.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return mapOf("code", "1", "description", "数据返回失败");
        }
    }

    /** The payment provider's notice (orderSn, status=paid): the order is paid. */
    private Object payNotify(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(decode(parts[0]), decode(parts[1]));
            }
        }
        Map<String, Object> order;
        synchronized (store) {
            order = Store.find(store.table("orders"), "orderSn", params.get("orderSn"));
        }
        if (order == null || !"paid".equals(params.get("status"))) {
            return fail("订单不存在");
        }
        store.markPaid(lng(order.get("orderId")));
        return ok();
    }

    /** Finds the caller from the authorization header (Base64 of md5_userId_time); keeps the deviceId header. */
    private Call newCall(HttpExchange exchange) {
        Call call = new Call();
        call.deviceId = exchange.getRequestHeaders().getFirst("deviceId");
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        if (authorization != null) {
            try {
                String token = new String(Base64.getMimeDecoder().decode(authorization.trim()), StandardCharsets.UTF_8);
                String id = token.split("_")[1].trim();
                synchronized (store) {
                    call.caller = Store.find(store.table("users"), "userId", Long.parseLong(id));
                }
            } catch (RuntimeException ignored) {
            }
        }
        return call;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        } catch (IOException ignored) {
        }
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    // ---- helpers for the handlers ----

    /** An answer the app treats as a failure, with its message. */
    public static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    public static Fail err(String message) {
        return new Fail(message);
    }

    public static Map<String, Object> ok() {
        return mapOf("statusCode", 200, "message", "success");
    }

    public static Map<String, Object> fail(String message) {
        return mapOf("statusCode", 1, "message", message);
    }

    /** A map of the given keys and values, in order. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    /** Text of a value; whole numbers without ".0". */
    public static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    public static long lng(Object value) {
        String text = str(value).trim();
        return text.isEmpty() ? 0 : (long) Double.parseDouble(text);
    }

    public static double dbl(Object value) {
        String text = str(value).trim();
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    public static boolean bool(Object value) {
        return "true".equals(str(value)) || "1".equals(str(value));
    }

    public static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    public static String yuan(Object amount) {
        return "￥" + money(dbl(amount));
    }

    public static boolean phone(String text) {
        return text.matches("1\\d{10}");
    }

    public static String date(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }

    /** The function applied to each record. */
    public static List<Object> each(List<Map<String, Object>> records, Function<Map<String, Object>, Object> function) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> record : records) {
            out.add(function.apply(record));
        }
        return out;
    }

    public static <T> List<T> page(List<T> items, long from, long count) {
        int start = (int) Math.max(0, Math.min(from, items.size()));
        int end = (int) Math.max(start, Math.min(from + count, items.size()));
        return new ArrayList<>(items.subList(start, end));
    }
}
