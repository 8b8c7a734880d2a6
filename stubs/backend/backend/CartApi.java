// Stand-in for the shop backend: the shopping cart.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class CartApi {
    static void register(BackendServer b) {
        Store s = b.store;
        var carts = s.t("carts");
        b.on("GET", "cart", r -> {
            var out = new ArrayList<>();
            Set<String> in = new HashSet<>();
            for (var c : Store.all(carts, "userId", r.uid())) {
                out.add(m("cartId", c.get("cartId"), "goodsAmount", c.get("goodsAmount"), "selected", c.get("selected"), "goods", item(s.goods(c.get("goodsId")))));
                in.add(str(c.get("goodsId")));
            }
            List<Map<String, Object>> rec = new ArrayList<>();
            for (var g : RuleApi.listed(s)) if (!in.contains(str(g.get("goodsId")))) rec.add(g);
            rec.sort((x, y) -> Long.compare(lng(y.get("sold")), lng(x.get("sold"))));
            var recs = new ArrayList<>();
            for (var g : page(rec, 0, 6)) recs.add(m("goodsId", g.get("goodsId"), "name", g.get("name"), "cover", g.get("cover"), "price", g.get("price")));
            return m("carts", out, "recommands", recs);
        });
        b.on("PUT", "cart", r -> { add(s, r.uid(), r.s("goodsId"), Math.max(1, r.l("goodsAmount"))); return ok(); });
        b.on("PATCH", "cart", r -> {
            Map<String, Object> c = mine(carts, r.uid(), r.s("cartId"));
            long n = r.l("goodsAmount");
            if (n < 1) throw err("数量至少为1");
            if (n > lng(s.goods(c.get("goodsId")).get("amount"))) throw err("库存不足");
            c.put("goodsAmount", n);
            return ok();
        });
        b.on("DELETE", "cart", r -> {
            for (Object id : (List<?>) r.d.getOrDefault("cartIds", List.of())) carts.remove(mine(carts, r.uid(), id));
            return ok();
        });
        b.on("PATCH", "cart/selected", r -> {
            for (Object id : (List<?>) r.d.getOrDefault("cartIds", List.of())) mine(carts, r.uid(), id).put("selected", bool(r.d.get("selected")));
            return ok();
        });
        b.on("PUT", "cart/order/{orderId}", r -> {
            Map<String, Object> o = OrderApi.mine(s, r);
            for (var i : list(o.get("items"))) add(s, r.uid(), i.get("goodsId"), lng(i.get("goodsAmount")));
            return ok();
        });
    }

    /** Puts goods into a user's cart, adding to a line already there. */
    static void add(Store s, long uid, Object goodsId, long n) {
        var g = s.goods(goodsId);
        Map<String, Object> c = Store.mine(s.t("carts"), uid, "goodsId", g.get("goodsId"));
        long total = n + (c == null ? 0 : lng(c.get("goodsAmount")));
        if (total > lng(g.get("amount"))) throw err("库存不足");
        if (c == null) s.t("carts").add(m("cartId", s.id(), "userId", uid, "goodsId", g.get("goodsId"), "goodsAmount", total, "selected", true));
        else c.put("goodsAmount", total);
    }

    static Map<String, Object> mine(List<Map<String, Object>> carts, long uid, Object cartId) {
        Map<String, Object> c = Store.mine(carts, uid, "cartId", cartId);
        if (c == null) throw err("购物车中没有该商品");
        return c;
    }

    /** Goods as a cart or order line shows it. */
    static Map<String, Object> item(Map<String, Object> g) {
        return m("goodsId", str(g.get("goodsId")), "name", g.get("name"), "cover", g.get("cover"), "price", g.get("price"),
                "originalPrice", g.get("originalPrice"), "amount", g.get("amount"), "standardName", g.get("standardName"));
    }
}
