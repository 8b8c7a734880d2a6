// Stand-in for the shop backend: its in-memory state, seeded from stubs/data/seed.json.
package backend;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static backend.BackendServer.*;

public class Store {
    public final String base;
    /** The seed; its lists of records are the tables, the rest (global, pages, hotWords, fees) plain values. */
    public final Map<String, Object> seed;
    final Map<Long, Map<String, Object>> regions = new HashMap<>();
    final Map<Long, Long> parents = new HashMap<>();
    /** SMS codes by phone + "/" + type. */
    public final Map<String, String> codes = new HashMap<>();
    /** Phones cleared to query their orders, with the time the clearance ends. */
    final Map<String, Long> verified = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private long seq = 1000;

    Store(String base) {
        this.base = base;
        String p = System.getProperty("backend.seed");
        File f = p != null ? new File(p) : null;
        for (File d = new File("").getAbsoluteFile(); f == null && d != null; d = d.getParentFile())
            if (new File(d, "stubs/data/seed.json").isFile()) f = new File(d, "stubs/data/seed.json");
        try { seed = map(prefix(G.fromJson(Files.readString(f.toPath()), Map.class))); }
        catch (Exception e) { throw new IllegalStateException("seed.json not found (set -Dbackend.seed)", e); }
        index(t("regions"), 0L);
        for (var o : t("orders")) // seeded order lines name only goods and amount
            for (var i : list(o.get("items"))) if (!i.containsKey("name")) i.putAll(CartApi.item(goods(i.get("goodsId"))));
    }

    /** Turns the seed's relative links ("img/…", "page/…") into links on this server. */
    @SuppressWarnings("unchecked")
    private Object prefix(Object o) {
        if (o instanceof String && ((String) o).matches("(img|page)/.*")) return base + o;
        if (o instanceof Map) map(o).replaceAll((k, v) -> prefix(v));
        if (o instanceof List) ((List<Object>) o).replaceAll(this::prefix);
        return o;
    }

    private void index(List<Map<String, Object>> nodes, long parent) {
        for (var n : nodes) {
            long id = lng(n.get("regionId"));
            regions.put(id, n); parents.put(id, parent);
            index(list(n.get("subRegionList")), id);
        }
    }

    public List<Map<String, Object>> t(String name) { return list(seed.computeIfAbsent(name, k -> new ArrayList<>())); }
    public long id() { return ++seq; }

    public static Map<String, Object> find(List<Map<String, Object>> t, String k, Object v) {
        for (var r : t) if (str(r.get(k)).equals(str(v))) return r;
        return null;
    }
    public static List<Map<String, Object>> all(List<Map<String, Object>> t, String k, Object v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (var r : t) if (str(r.get(k)).equals(str(v))) out.add(r);
        return out;
    }
    /** The record of a user whose key has the value. */
    public static Map<String, Object> mine(List<Map<String, Object>> t, Object userId, String k, Object v) { return find(all(t, "userId", userId), k, v); }
    public Map<String, Object> goods(Object id) {
        Map<String, Object> g = find(t("goods"), "goodsId", id);
        if (g == null) throw err("商品不存在");
        return g;
    }

    /** A region without its children, its parents nested as parentRegion. */
    public Map<String, Object> region(long id) {
        if (!regions.containsKey(id)) return null;
        Map<String, Object> r = m("regionId", id, "regionName", regions.get(id).get("regionName")), p = region(parents.get(id));
        if (p != null) r.put("parentRegion", p);
        return r;
    }
    /** The full name of a region, province first. */
    public String regionName(long id) { return regions.containsKey(id) ? regionName(parents.get(id)) + regions.get(id).get("regionName") : ""; }

    /** Makes a 4-digit SMS code (the app's screens expect four digits) for a phone and type, keeps it and prints it to the log. */
    public String newCode(String phone, Object type) {
        String c = String.valueOf(1000 + new Random().nextInt(9000));
        codes.put(phone + "/" + str(type), c);
        System.out.println("SMS code for " + phone + " (type " + str(type) + "): " + c);
        return c;
    }
    /** Checks a code; a used code is gone. */
    public boolean checkCode(String phone, Object type, String code, boolean use) {
        boolean okay = code != null && code.equals(codes.get(phone + "/" + str(type)));
        if (okay && use) codes.remove(phone + "/" + str(type));
        return okay;
    }

    /** Records that an order is paid: it waits for shipping, its goods are sold, and its discount code earns the code's owner 5%. */
    public synchronized void markPaid(long orderId) {
        Map<String, Object> o = find(t("orders"), "orderId", orderId);
        if (o == null || lng(o.get("payStatus")) == 2) return;
        o.putAll(m("payStatus", 2L, "status", 1L, "payTime", System.currentTimeMillis()));
        for (var i : list(o.get("items"))) {
            var g = goods(i.get("goodsId"));
            g.put("amount", Math.max(0, lng(g.get("amount")) - lng(i.get("goodsAmount"))));
            g.put("sold", lng(g.get("sold")) + lng(i.get("goodsAmount")));
        }
        Map<String, Object> dc = find(t("discountCodes"), "orderId", orderId);
        if (dc != null) t("commissions").add(m("commissionId", id(), "userId", dc.get("userId"), "orderId", orderId,
                "price", money(dbl(o.get("goodsPrice")) * 0.05), "settled", false, "time", System.currentTimeMillis()));
    }
}
