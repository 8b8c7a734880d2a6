// Stand-in for the shop backend: the shopping cart.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.*;

public class CartApi {
    static void register(BackendServer server) {
        Store store = server.store;
        List<Map<String, Object>> carts = store.table("carts");
        server.on("GET", "cart", call -> {
            List<Object> out = new ArrayList<>();
            Set<String> inCart = new HashSet<>();
            for (Map<String, Object> line : Store.all(carts, "userId", call.userId())) {
                out.add(mapOf("cartId", line.get("cartId"), "goodsAmount", line.get("goodsAmount"), "selected", line.get("selected"),
                        "goods", item(store.goods(line.get("goodsId")))));
                inCart.add(str(line.get("goodsId")));
            }
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> goods : RuleApi.listed(store)) {
                if (!inCart.contains(str(goods.get("goodsId")))) {
                    others.add(goods);
                }
            }
            others.sort((first, second) -> Long.compare(lng(second.get("sold")), lng(first.get("sold"))));
            List<Object> recommended = new ArrayList<>();
            for (Map<String, Object> goods : page(others, 0, 6)) {
                recommended.add(mapOf("goodsId", goods.get("goodsId"), "name", goods.get("name"), "cover", goods.get("cover"), "price", goods.get("price")));
            }
            return mapOf("carts", out, "recommands", recommended);
        });
        server.on("PUT", "cart", call -> {
            add(store, call.userId(), call.text("goodsId"), Math.max(1, call.number("goodsAmount")));
            return ok();
        });
        server.on("PATCH", "cart", call -> {
            Map<String, Object> line = mine(carts, call.userId(), call.text("cartId"));
            long amount = call.number("goodsAmount");
            if (amount < 1) {
                throw err("数量至少为1");
            }
            if (amount > lng(store.goods(line.get("goodsId")).get("amount"))) {
                throw err("库存不足");
            }
            line.put("goodsAmount", amount);
            return ok();
        });
        server.on("DELETE", "cart", call -> {
            for (Object id : (List<?>) call.data.getOrDefault("cartIds", List.of())) {
                carts.remove(mine(carts, call.userId(), id));
            }
            return ok();
        });
        server.on("PATCH", "cart/selected", call -> {
            for (Object id : (List<?>) call.data.getOrDefault("cartIds", List.of())) {
                mine(carts, call.userId(), id).put("selected", bool(call.data.get("selected")));
            }
            return ok();
        });
        server.on("PUT", "cart/order/{orderId}", call -> {
            Map<String, Object> order = OrderApi.mine(store, call);
            for (Map<String, Object> item : list(order.get("items"))) {
                add(store, call.userId(), item.get("goodsId"), lng(item.get("goodsAmount")));
            }
            return ok();
        });
    }

    /** Puts goods into a user's cart, adding to a line already there. */
    static void add(Store store, long userId, Object goodsId, long amount) {
        Map<String, Object> goods = store.goods(goodsId);
        Map<String, Object> line = Store.mine(store.table("carts"), userId, "goodsId", goods.get("goodsId"));
        long total = amount + (line == null ? 0 : lng(line.get("goodsAmount")));
        if (total > lng(goods.get("amount"))) {
            throw err("库存不足");
        }
        if (line == null) {
            store.table("carts").add(mapOf("cartId", store.id(), "userId", userId, "goodsId", goods.get("goodsId"), "goodsAmount", total, "selected", true));
        } else {
            line.put("goodsAmount", total);
        }
    }

    static Map<String, Object> mine(List<Map<String, Object>> carts, long userId, Object cartId) {
        Map<String, Object> line = Store.mine(carts, userId, "cartId", cartId);
        if (line == null) {
            throw err("购物车中没有该商品");
        }
        return line;
    }

    /** Goods as a cart or order line shows it. */
    static Map<String, Object> item(Map<String, Object> goods) {
        return mapOf("goodsId", str(goods.get("goodsId")), "name", goods.get("name"), "cover", goods.get("cover"), "price", goods.get("price"),
                "originalPrice", goods.get("originalPrice"), "amount", goods.get("amount"), "standardName", goods.get("standardName"));
    }
}
