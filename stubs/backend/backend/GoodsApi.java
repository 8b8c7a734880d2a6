// Stand-in for the shop backend: goods detail, its live figures, standards, graphic detail and comments.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class GoodsApi {
    static void register(BackendServer b) {
        Store s = b.store;
        b.on("GET", "goods/{id}", r -> view(s, s.goods(r.v(0)), r));
        b.on("GET", "goods/{id}/dynamic", r -> { // only the live figures, so the app's merge keeps the basic part's shop
            Map<String, Object> v = view(s, s.goods(r.v(0)), r);
            v.keySet().retainAll(List.of("goodsId", "soldAmount", "rating", "favorite", "commentCount", "commentGoodCount", "commentMediumCount",
                    "commentBadCount", "commentImageCount"));
            return v;
        });
        b.on("GET", "goods/{id}/standards", r -> m("goodsId", str(s.goods(r.v(0)).get("goodsId")), "standards", standards(s, s.goods(r.v(0)))));
        b.on("GET", "goods/graphicDetail/{id}", r -> {
            String p = s.base + "page/goods/" + s.goods(r.v(0)).get("goodsId") + "/";
            return m("goodsDesc", p + "desc", "specification", p + "spec", "packagingAndAfterSale", p + "pack");
        });
        b.on("GET", "goodsComments", r -> { // type 3 good, 4 with pictures, 5 medium, 6 bad, others all
            long type = r.l("type"), size = Math.max(1, r.l("pageSize"));
            var out = new ArrayList<>();
            for (var c : comments(s, r.s("goodsId"))) {
                long k = lng(c.get("rank"));
                if (type == 3 && k < 4 || type == 4 && list(c.get("images")).isEmpty() || type == 5 && k != 3 || type == 6 && k > 2) continue;
                out.add(m("content", c.get("content"), "userName", c.get("userName"), "commentRank", k, "addTime", c.get("addTime"),
                        "standardName", s.goods(c.get("goodsId")).get("standardName"), "address", c.get("address"), "images", images(c.get("images"))));
            }
            return page(out, (Math.max(1, r.l("page")) - 1) * size, size);
        });
    }

    static List<Map<String, Object>> comments(Store s, Object goodsId) {
        List<Map<String, Object>> l = Store.all(s.t("comments"), "goodsId", goodsId);
        l.sort((a, c) -> str(c.get("addTime")).compareTo(str(a.get("addTime"))));
        return l;
    }
    static List<Object> images(Object urls) {
        var l = new ArrayList<>();
        for (Object u : (List<?>) urls) l.add(m("imageURL", u));
        return l;
    }

    /** The goods as bean.Goods reads it, with its shop and stores and its live figures. */
    static Map<String, Object> view(Store s, Map<String, Object> g, Req r) {
        Map<String, Object> v = m("goodsId", str(g.get("goodsId")), "name", g.get("name"), "standardName", g.get("standardName"), "price", g.get("price"),
                "originalPrice", g.get("originalPrice"), "amount", g.get("amount"), "cover", g.get("cover"), "goodsSn", g.get("goodsSn"),
                "soldAmount", str(g.get("sold")), "images", images(g.get("images"))), shop = Store.find(s.t("shops"), "shopId", g.get("shopId"));
        if (shop != null) v.put("shopInfo", m("shopId", shop.get("shopId"), "name", shop.get("name"), "logo", shop.get("logo"),
                "storeTotal", str(list(shop.get("stores")).size()), "storeList", shop.get("stores")));
        List<Map<String, Object>> cs = comments(s, g.get("goodsId"));
        int[] n = new int[4]; // good, medium, bad, with images
        for (var c : cs) {
            long k = lng(c.get("rank"));
            n[k >= 4 ? 0 : k == 3 ? 1 : 2]++;
            if (!list(c.get("images")).isEmpty()) n[3]++;
        }
        v.putAll(m("commentCount", str(cs.size()), "commentGoodCount", str(n[0]), "commentMediumCount", str(n[1]), "commentBadCount", str(n[2]),
                "commentImageCount", str(n[3]), "rating", cs.isEmpty() ? "100%" : n[0] * 100 / cs.size() + "%",
                "favorite", String.valueOf(r.u != null && Store.mine(s.t("favorites"), r.u.get("userId"), "goodsId", g.get("goodsId")) != null)));
        return v;
    }

    /**
     * The spec choices among the goods of one product (spu): a value is selected when this goods has it and enabled when
     * a goods has it with this goods's other values; its goodsId is that goods, else any goods with the value.
     */
    static List<Object> standards(Store s, Map<String, Object> g) {
        List<Map<String, Object>> spu = Store.all(s.t("goods"), "spu", g.get("spu"));
        var spec = map(g.get("spec"));
        var out = new ArrayList<>();
        for (String name : spec.keySet()) {
            var attrs = new ArrayList<>();
            Map<String, Map<String, Object>> any = new LinkedHashMap<>(), exact = new HashMap<>();
            for (var o : spu) {
                Map<String, Object> os = map(o.get("spec")), want = new HashMap<>(spec);
                String val = str(os.get(name));
                any.putIfAbsent(val, o);
                want.put(name, val);
                if (want.equals(os)) exact.put(val, o);
            }
            for (String val : any.keySet())
                attrs.add(m("attributeId", out.size() + 1, "attributeValue", val, "goodsId", str(exact.getOrDefault(val, any.get(val)).get("goodsId")),
                        "selected", val.equals(str(spec.get(name))), "enable", exact.containsKey(val)));
            out.add(m("standardName", name, "attributes", attrs));
        }
        return out;
    }
}
