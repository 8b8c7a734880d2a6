// Stand-in for the shop backend: goods detail, its live figures, standards, graphic detail and comments.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

public class GoodsApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "goods/{id}", call -> view(store, store.goods(call.pathVar(0)), call));
        server.on("GET", "goods/{id}/dynamic", call -> { // only the live figures, so the app's merge keeps the basic part's shop
            Map<String, Object> view = view(store, store.goods(call.pathVar(0)), call);
            view.keySet().retainAll(List.of("goodsId", "soldAmount", "rating", "favorite", "commentCount", "commentGoodCount",
                    "commentMediumCount", "commentBadCount", "commentImageCount"));
            return view;
        });
        server.on("GET", "goods/{id}/standards", call -> {
            Map<String, Object> goods = store.goods(call.pathVar(0));
            return mapOf("goodsId", str(goods.get("goodsId")), "standards", standards(store, goods));
        });
        server.on("GET", "goods/graphicDetail/{id}", call -> {
            String pages = store.base + "page/goods/" + store.goods(call.pathVar(0)).get("goodsId") + "/";
            return mapOf("goodsDesc", pages + "desc", "specification", pages + "spec", "packagingAndAfterSale", pages + "pack");
        });
        server.on("GET", "goodsComments", call -> { // type 3 good, 4 with pictures, 5 medium, 6 bad, others all
            long type = call.number("type");
            long size = Math.max(1, call.number("pageSize"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> comment : comments(store, call.text("goodsId"))) {
                long rank = lng(comment.get("rank"));
                boolean noImages = list(comment.get("images")).isEmpty();
                if (type == 3 && rank < 4 || type == 4 && noImages || type == 5 && rank != 3 || type == 6 && rank > 2) {
                    continue;
                }
                out.add(mapOf("content", comment.get("content"), "userName", comment.get("userName"), "commentRank", rank,
                        "addTime", comment.get("addTime"), "standardName", store.goods(comment.get("goodsId")).get("standardName"),
                        "address", comment.get("address"), "images", images(comment.get("images"))));
            }
            return page(out, (Math.max(1, call.number("page")) - 1) * size, size);
        });
    }

    static List<Map<String, Object>> comments(Store store, Object goodsId) {
        List<Map<String, Object>> comments = Store.all(store.table("comments"), "goodsId", goodsId);
        comments.sort((first, second) -> str(second.get("addTime")).compareTo(str(first.get("addTime"))));
        return comments;
    }

    static List<Object> images(Object urls) {
        List<Object> images = new ArrayList<>();
        for (Object url : (List<?>) urls) {
            images.add(mapOf("imageURL", url));
        }
        return images;
    }

    /** The goods as bean.Goods reads it, with its shop and stores and its live figures. */
    static Map<String, Object> view(Store store, Map<String, Object> goods, Call call) {
        Map<String, Object> view = mapOf("goodsId", str(goods.get("goodsId")), "name", goods.get("name"), "standardName", goods.get("standardName"),
                "price", goods.get("price"), "originalPrice", goods.get("originalPrice"), "amount", goods.get("amount"), "cover", goods.get("cover"),
                "goodsSn", goods.get("goodsSn"), "soldAmount", str(goods.get("sold")), "images", images(goods.get("images")));
        Map<String, Object> shop = Store.find(store.table("shops"), "shopId", goods.get("shopId"));
        if (shop != null) {
            view.put("shopInfo", mapOf("shopId", shop.get("shopId"), "name", shop.get("name"), "logo", shop.get("logo"),
                    "storeTotal", str(list(shop.get("stores")).size()), "storeList", shop.get("stores")));
        }
        List<Map<String, Object>> comments = comments(store, goods.get("goodsId"));
        int good = 0;
        int medium = 0;
        int bad = 0;
        int withImages = 0;
        for (Map<String, Object> comment : comments) {
            long rank = lng(comment.get("rank"));
            if (rank >= 4) {
                good++;
            } else if (rank == 3) {
                medium++;
            } else {
                bad++;
            }
            if (!list(comment.get("images")).isEmpty()) {
                withImages++;
            }
        }
        boolean favorite = call.caller != null
                && Store.mine(store.table("favorites"), call.caller.get("userId"), "goodsId", goods.get("goodsId")) != null;
        view.putAll(mapOf("commentCount", str(comments.size()), "commentGoodCount", str(good), "commentMediumCount", str(medium),
                "commentBadCount", str(bad), "commentImageCount", str(withImages),
                "rating", comments.isEmpty() ? "100%" : good * 100 / comments.size() + "%", "favorite", String.valueOf(favorite)));
        return view;
    }

    /**
     * The spec choices among the goods of one product (spu): a value is selected when this goods has it and enabled when
     * a goods has it with this goods's other values; its goodsId is that goods, else any goods with the value.
     */
    static List<Object> standards(Store store, Map<String, Object> goods) {
        List<Map<String, Object>> product = Store.all(store.table("goods"), "spu", goods.get("spu"));
        Map<String, Object> spec = map(goods.get("spec"));
        List<Object> out = new ArrayList<>();
        for (String name : spec.keySet()) {
            List<Object> attributes = new ArrayList<>();
            Map<String, Map<String, Object>> any = new LinkedHashMap<>();
            Map<String, Map<String, Object>> exact = new HashMap<>();
            for (Map<String, Object> other : product) {
                Map<String, Object> otherSpec = map(other.get("spec"));
                Map<String, Object> wanted = new HashMap<>(spec);
                String value = str(otherSpec.get(name));
                any.putIfAbsent(value, other);
                wanted.put(name, value);
                if (wanted.equals(otherSpec)) {
                    exact.put(value, other);
                }
            }
            for (String value : any.keySet()) {
                attributes.add(mapOf("attributeId", out.size() + 1, "attributeValue", value,
                        "goodsId", str(exact.getOrDefault(value, any.get(value)).get("goodsId")),
                        "selected", value.equals(str(spec.get(name))), "enable", exact.containsKey(value)));
            }
            out.add(mapOf("standardName", name, "attributes", attributes));
        }
        return out;
    }
}
