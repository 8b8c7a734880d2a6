// Stand-in for the shop backend: its in-memory state, seeded from stubs/data/seed.json.
package backend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
    private long lastId = 1000;

    Store(String base) {
        this.base = base;
        String path = System.getProperty("backend.seed");
        File file = path != null ? new File(path) : null;
        for (File dir = new File("").getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            if (new File(dir, "stubs/data/seed.json").isFile()) {
                file = new File(dir, "stubs/data/seed.json");
            }
        }
        try {
            seed = map(prefix(GSON.fromJson(Files.readString(file.toPath()), Map.class)));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found (set -Dbackend.seed)", e);
        }
        index(table("regions"), 0L);
        for (Map<String, Object> order : table("orders")) { // seeded order lines name only goods and amount
            for (Map<String, Object> item : list(order.get("items"))) {
                if (!item.containsKey("name")) {
                    item.putAll(CartApi.item(goods(item.get("goodsId"))));
                }
            }
        }
    }

    /** Turns the seed's relative links ("img/…", "page/…") into links on this server. */
    @SuppressWarnings("unchecked")
    private Object prefix(Object value) {
        if (value instanceof String && ((String) value).matches("(img|page)/.*")) {
            return base + value;
        }
        if (value instanceof Map) {
            map(value).replaceAll((key, inner) -> prefix(inner));
        }
        if (value instanceof List) {
            ((List<Object>) value).replaceAll(this::prefix);
        }
        return value;
    }

    private void index(List<Map<String, Object>> nodes, long parent) {
        for (Map<String, Object> node : nodes) {
            long id = lng(node.get("regionId"));
            regions.put(id, node);
            parents.put(id, parent);
            index(list(node.get("subRegionList")), id);
        }
    }

    /** The records of a table, made empty if the seed has none. */
    public List<Map<String, Object>> table(String name) {
        return list(seed.computeIfAbsent(name, key -> new ArrayList<>()));
    }

    public long id() {
        return ++lastId;
    }

    /** The first record whose key has the value. */
    public static Map<String, Object> find(List<Map<String, Object>> table, String key, Object value) {
        for (Map<String, Object> record : table) {
            if (str(record.get(key)).equals(str(value))) {
                return record;
            }
        }
        return null;
    }

    /** The records whose key has the value. */
    public static List<Map<String, Object>> all(List<Map<String, Object>> table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> record : table) {
            if (str(record.get(key)).equals(str(value))) {
                out.add(record);
            }
        }
        return out;
    }

    /** The record of a user whose key has the value. */
    public static Map<String, Object> mine(List<Map<String, Object>> table, Object userId, String key, Object value) {
        return find(all(table, "userId", userId), key, value);
    }

    public Map<String, Object> goods(Object id) {
        Map<String, Object> goods = find(table("goods"), "goodsId", id);
        if (goods == null) {
            throw err("商品不存在");
        }
        return goods;
    }

    /** A region without its children, its parents nested as parentRegion. */
    public Map<String, Object> region(long id) {
        if (!regions.containsKey(id)) {
            return null;
        }
        Map<String, Object> region = mapOf("regionId", id, "regionName", regions.get(id).get("regionName"));
        Map<String, Object> parent = region(parents.get(id));
        if (parent != null) {
            region.put("parentRegion", parent);
        }
        return region;
    }

    /** The full name of a region, province first. */
    public String regionName(long id) {
        return regions.containsKey(id) ? regionName(parents.get(id)) + regions.get(id).get("regionName") : "";
    }

    /** Makes a 4-digit SMS code (the app's screens expect four digits) for a phone and type, keeps it and prints it to the log. */
    public String newCode(String phone, Object type) {
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        codes.put(phone + "/" + str(type), code);
        System.out.println("SMS code for " + phone + " (type " + str(type) + "): " + code);
        return code;
    }

    /** Checks a code; a used code is gone. */
    public boolean checkCode(String phone, Object type, String code, boolean use) {
        boolean right = code != null && code.equals(codes.get(phone + "/" + str(type)));
        if (right && use) {
            codes.remove(phone + "/" + str(type));
        }
        return right;
    }

    /** Records that an order is paid: it waits for shipping, its goods are sold, and its discount code earns the code's owner 5%. */
    public synchronized void markPaid(long orderId) {
        Map<String, Object> order = find(table("orders"), "orderId", orderId);
        if (order == null || lng(order.get("payStatus")) == 2) {
            return;
        }
        order.putAll(mapOf("payStatus", 2L, "status", 1L, "payTime", System.currentTimeMillis()));
        for (Map<String, Object> item : list(order.get("items"))) {
            Map<String, Object> goods = goods(item.get("goodsId"));
            goods.put("amount", Math.max(0, lng(goods.get("amount")) - lng(item.get("goodsAmount"))));
            goods.put("sold", lng(goods.get("sold")) + lng(item.get("goodsAmount")));
        }
        Map<String, Object> discountCode = find(table("discountCodes"), "orderId", orderId);
        if (discountCode != null) {
            table("commissions").add(mapOf("commissionId", id(), "userId", discountCode.get("userId"), "orderId", orderId,
                    "price", money(dbl(order.get("goodsPrice")) * 0.05), "settled", false, "time", System.currentTimeMillis()));
        }
    }
}
