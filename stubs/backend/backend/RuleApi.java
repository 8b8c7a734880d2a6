// Stand-in for the shop backend: the rule host services (openService.do) for home, goods, search, cases, cart and reports.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class RuleApi {
    static void register(BackendServer b) {
        Store s = b.store;
        b.rule("HMJ_HSV2_CAT", r -> each(s.t("categories"), c -> m("parent_id", c.get("catId"), "cat_name", c.get("catName"),
                "cat_info", G.toJson(each(list(c.get("children")), ch -> m("child_id", ch.get("catId"), "child_name", ch.get("catName")))))));
        b.rule("IPad_GL_Attr_List", r -> { // the values that the matching goods have; attr_id is the value's attribute
            Set<Object> have = new HashSet<>();
            for (var g : listed(s)) if (match(s, g, "cat_id-" + r.s("cat_id") + ",goods_keywords-" + r.s("keywords"))) have.addAll((List<?>) g.get("attrs"));
            List<Object> rows = new ArrayList<>();
            for (var a : s.t("attributes"))
                for (var v : list(a.get("values")))
                    if (have.contains(v.get("id"))) rows.add(m("attr_id", a.get("attrId"), "attr_name", a.get("attrName"), "attr_value", v.get("value"), "input_attr", "attr-" + v.get("id")));
            return rows;
        });
        b.rule("YJG_HSV1_Cat_Name", r -> { // the categories holding goods for a keyword
            List<Map<String, Object>> cats = new ArrayList<>();
            for (var c : s.t("categories"))
                for (var ch : list(c.get("children")))
                    if (listed(s).stream().anyMatch(g -> match(s, g, "cat_id-" + ch.get("catId") + ",goods_keywords-" + r.s("keyword")))) cats.add(ch);
            return cats.isEmpty() ? List.of() : List.of(m("catInfo", G.toJson(each(cats, ch -> m("cat_id", ch.get("catId"), "cat_name", ch.get("catName"))))));
        });
        b.rule("solr/ipad1", r -> { // sort_val: sort_order, s2 sales, p1 price up, p2 price down
            var l = listed(s);
            l.removeIf(g -> !match(s, g, r.s("input_url")));
            String sort = r.s("sort_val");
            l.sort(Comparator.comparingDouble(g -> sort.equals("s2") ? -dbl(g.get("sold")) : sort.equals("p1") ? dbl(g.get("price")) : sort.equals("p2") ? -dbl(g.get("price")) : dbl(g.get("sort"))));
            return m("code", "0", "description", "", "total", l.size(), "rows", each(solrPage(l, r), g -> m("goods_id", g.get("goodsId"), "goods_name", g.get("name"),
                    "goods_img", g.get("cover"), "effect_price", g.get("price"), "market_price", g.get("originalPrice"), "total_sold_count", g.get("sold"), "cat_id", g.get("catId"))));
        });
        b.rule("YJG_HSV1_goods_recommend", r -> { // other products, those of the same top category first
            var g = s.goods(r.s("object_id"));
            var l = listed(s);
            l.removeIf(o -> o.get("spu").equals(g.get("spu")));
            l.sort(Comparator.comparingInt(o -> top(s, o.get("catId")) == top(s, g.get("catId")) ? 0 : 1));
            return List.of(m("object_id", r.s("object_id"), "type", r.s("type"), "goods_channel", G.toJson(each(page(l, 0, 8), o -> m("goods_id", o.get("goodsId"),
                    "name", o.get("name"), "effect_price", o.get("price"), "total_sold_count", o.get("sold"), "goods_thumb", o.get("cover"))))));
        });
        b.rule("IPAD_HSV1_suit", r -> bundles(s, r.s("goods_id")));
        b.rule("IPAD_HSV1_GoodsSuit", r -> limit(bundles(s, r.s("goods_id")), r));
        b.rule("MUSH_Offer", r -> { // writes cart lines and customer reports as one transaction
            List<Map<String, Object>> carts = s.t("carts"), snap = new ArrayList<>(), reports = s.t("reports");
            for (var c : carts) snap.add(new LinkedHashMap<>(c));
            int n = reports.size();
            try {
                for (var a : list(r.d.get("actions"))) {
                    var set = map(a.get("set"));
                    var u = Store.find(s.t("users"), "userId", lng(set.get("user_id")));
                    long uid = u != null ? lng(u.get("userId")) : r.uid();
                    if ("ecs_cart".equals(a.get("serviceName"))) CartApi.add(s, uid, set.get("goods_id"), Math.max(1, lng(set.get("goods_number"))));
                    else if (!"test_ecshop_ecs_report_info".equals(a.get("serviceName"))) throw err("未知操作 " + a.get("serviceName"));
                    else if (str(set.get("consignee")).isBlank() || !phone(str(set.get("mobile")))) throw err("请填写客户姓名和正确的手机号");
                    else { var rep = new LinkedHashMap<>(set); rep.put("user_id", uid); reports.add(rep); }
                }
            } catch (RuntimeException e) {
                carts.clear(); carts.addAll(snap);
                reports.subList(n, reports.size()).clear();
                throw e;
            }
            return List.of();
        });
        b.rule("IPAD_HSV1_ReportInfo", r -> {
            var l = Store.all(s.t("reports"), "user_id", r.u != null ? r.u.get("userId") : r.l("user_id"));
            l.sort(Comparator.comparingLong(x -> -lng(x.get("add_time"))));
            return each(limit(l, r), x -> m("consignee", x.get("consignee"), "mobile", x.get("mobile"), "add_time", date(lng(x.get("add_time")) * 1000, "yyyy-MM-dd HH:mm"),
                    "cat_name", catName(s, x.get("cat_id")), "consignee_desc", x.get("consignee_desc")));
        });
        b.rule("IPAD_HSV1_searchkeywords", r -> { // hot words, categories and goods names holding the keyword, with their goods count
            Set<String> words = new LinkedHashSet<>();
            for (Object w : (List<?>) s.seed.get("hotWords")) words.add(str(w));
            for (var c : s.t("categories")) for (var ch : list(c.get("children"))) words.add(str(ch.get("catName")));
            for (var g : listed(s)) words.add(str(g.get("name")));
            List<Object> rows = new ArrayList<>();
            String kw = r.s("keyword").trim().toLowerCase();
            for (String w : words) {
                long n = listed(s).stream().filter(g -> match(s, g, "goods_keywords-" + w)).count();
                if (!kw.isEmpty() && w.toLowerCase().contains(kw) && n > 0 && rows.size() < 10) rows.add(m("keyword", w, "g_num", n));
            }
            return rows;
        });
        b.rule("IPAD_HSV1_activ_hotsearch", r -> List.of(m("desc", String.join(",", ((List<?>) s.seed.get("hotWords")).toArray(new String[0])))));
        b.rule("HSV_androidv2_sy_case", r -> each(Store.all(s.t("cases"), "home", 1), c -> {
            var d = caseDetail(s, c);
            return m("title", c.get("title_name"), "goods_num", d.get("goods_num"), "address", c.get("address"), "space_img", c.get("space_img"),
                    "save_price", str(money(dbl(d.get("shop_price")) - dbl(d.get("space_price")))), "desc1", c.get("rendering_id"));
        }));
        b.rule("HSV_androidv2_sy_product", r -> each(limit(listed(s), r), g -> m("goods_name", g.get("name"), "useing_price", g.get("price"),
                "total_sold_count", g.get("sold"), "images", g.get("cover"), "desc1", g.get("goodsId"))));
        b.rule("IPAD_HSV1_SY_focus", r -> s.t("banners"));
        b.rule("solr/ipad_rendering", r -> { // sorted by likes
            List<Map<String, Object>> l = new ArrayList<>();
            for (var c : s.t("cases")) if (match(s, c, r.s("input_url"))) { var v = new LinkedHashMap<>(c); v.remove("goods"); l.add(v); }
            l.sort(Comparator.comparingLong(c -> -lng(c.get("like_num"))));
            return m("code", "0", "description", "", "rows", solrPage(l, r), "total", l.size());
        });
        b.rule("IPAD_HSV1_RenderingStype_New", r -> each(s.t("caseTags"), t -> m("name", t.get("name"), "type", t.get("type"), "tag_info", G.toJson(t.get("tags")))));
        b.rule("YJG_HSV1_renderingspace", r -> {
            var c = Store.find(s.t("cases"), "rendering_id", r.s("rendering_id"));
            if (c == null) throw err("方案不存在");
            return List.of(caseDetail(s, c));
        });
        b.rule("YJG_HSV1_renderingrecommend2", r -> { // other cases, those of the same style first
            var c = Store.find(s.t("cases"), "rendering_id", r.s("object_id"));
            var l = new ArrayList<>(s.t("cases"));
            l.remove(c);
            l.sort(Comparator.comparingInt(o -> c != null && o.get("rendering_style_id").equals(c.get("rendering_style_id")) ? 0 : 1));
            return List.of(m("object_id", r.s("object_id"), "type", r.s("type"), "discover_channel", G.toJson(each(page(l, 0, 6), o -> m("rendering_id", o.get("rendering_id"),
                    "title_name", o.get("title_name"), "address_info", o.get("address"), "space_img", o.get("space_img"))))));
        });
        b.rule("HMJ_HSV1_ShopCart", r -> { // a goods's ways as flags: delivery with installation (3), logistics (2), express (1)
            List<Object> rows = new ArrayList<>();
            for (String rec : r.s("rec_id").split("[,;|\\s]+")) {
                var c = Store.find(s.t("carts"), "cartId", rec);
                if (c == null) continue;
                var g = s.goods(c.get("goodsId"));
                String code = str(g.get("ship"));
                List<Object> ways = new ArrayList<>();
                for (int i = 0; i < 3; i++) if (code.charAt(i) == '1') ways.add(m("shipping_id", 3 - i, "detail_id", 3 - i));
                rows.add(m("rec_id", rec, "goods_shipping_3", code, "goods_shipping_len", ways.size(), "goods_shipping_2", G.toJson(ways), "original_img", g.get("cover")));
            }
            return rows;
        });
        b.rule("HMJ_HSV1_ShopCart_Order", r -> { // the fee of each chosen way (seed "fees") per unit of the cart line
            double fee = 0;
            for (var e : (r.d.get("rec_detail_id") instanceof Map ? map(r.d.get("rec_detail_id")) : m()).entrySet()) {
                var c = Store.find(s.t("carts"), "cartId", e.getKey());
                if (c != null) fee += dbl(map(s.seed.get("fees")).get(str(e.getValue()))) * lng(c.get("goodsAmount"));
            }
            return List.of(m("fee_amout", str(money(fee))));
        });
    }

    static <T> List<T> solrPage(List<T> l, Req r) {
        long n = Math.max(1, r.l("row_num"));
        return page(l, (Math.max(1, r.l("page_num")) - 1) * n, n);
    }
    static <T> List<T> limit(List<T> l, Req r) { return page(l, r.l("limit_start"), r.l("limit_end") - r.l("limit_start")); }

    /** Goods shown in lists: the first goods of each product (spu), by sort order. */
    static List<Map<String, Object>> listed(Store s) {
        List<Map<String, Object>> l = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (var g : s.t("goods")) if (seen.add(g.get("spu"))) l.add(g);
        l.sort(Comparator.comparingLong(g -> lng(g.get("sort"))));
        return l;
    }

    /**
     * Whether a record meets each "key-value" of a comma list: cat_id (a category or its top category), goods_keywords
     * (*word* in name, keywords or category), attr (an attribute value id), or another field's value. Empty values pass.
     */
    static boolean match(Store s, Map<String, Object> x, String cond) {
        for (String t : cond.split(",")) {
            String k = t.replaceAll("-.*", "").trim(), v = t.replaceAll("^[^-]*-?", "").replace("*", "").trim();
            if (!v.isEmpty() && !(k.equals("cat_id") ? v.equals(str(x.get("catId"))) || v.equals(str(top(s, x.get("catId"))))
                    : k.equals("goods_keywords") ? (x.get("name") + " " + x.get("keywords") + " " + catName(s, x.get("catId"))).toLowerCase().contains(v.toLowerCase())
                    : k.equals("attr") ? ((List<?>) x.get("attrs")).stream().anyMatch(a -> str(a).equals(v)) : v.equals(str(x.get(k))))) return false;
        }
        return true;
    }

    static long top(Store s, Object catId) {
        for (var c : s.t("categories")) if (Store.find(list(c.get("children")), "catId", catId) != null) return lng(c.get("catId"));
        return lng(catId);
    }
    static String catName(Store s, Object catId) {
        for (var c : s.t("categories")) {
            var ch = Store.find(list(c.get("children")), "catId", catId);
            if (ch != null || str(c.get("catId")).equals(str(catId))) return str((ch != null ? ch : c).get("catName"));
        }
        return "";
    }

    /** Bundles holding the goods, each with its goods as a JSON text. */
    static List<Map<String, Object>> bundles(Store s, String goodsId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (var bd : s.t("bundles")) {
            if (Store.find(list(bd.get("goods")), "goods_id", goodsId) == null) continue;
            double shop = 0;
            for (var i : list(bd.get("goods"))) shop += dbl(s.goods(i.get("goods_id")).get("price")) * lng(i.get("num"));
            rows.add(m("goods_number", list(bd.get("goods")).size(), "shop_price", str(money(shop)), "save_price", bd.get("save_price"), "suit_price", str(money(shop - dbl(bd.get("save_price")))),
                    "goods", G.toJson(each(list(bd.get("goods")), i -> {
                        var g = s.goods(i.get("goods_id"));
                        return m("goods_id", g.get("goodsId"), "goods_name", g.get("name"), "goods_attr", g.get("standardName"), "goods_price", g.get("price"),
                                "goods_num", i.get("num"), "goods_pic", g.get("cover"));
                    }))));
        }
        return rows;
    }

    /** A design case as its detail screen reads it; its goods tags (positions in percent) as a JSON text. */
    static Map<String, Object> caseDetail(Store s, Map<String, Object> c) {
        double shop = 0;
        for (var t : list(c.get("goods"))) shop += dbl(s.goods(t.get("goods_id")).get("price")) * lng(t.get("num"));
        return m("rendering_id", c.get("rendering_id"), "title_name", c.get("title_name"), "designer", c.get("designer"), "space_style", c.get("rendering_style_name"),
                "space_type", c.get("space_name"), "space_area", str(c.get("space_area")).replace("㎡", ""), "design_desc", c.get("design_desc"), "shop_price", str(money(shop)),
                "space_price", str(Math.floor(shop * 0.9)), "space_img", c.get("space_img"), "adress", c.get("address"), "like_num", c.get("like_num"),
                "goods_num", list(c.get("goods")).size(), "goods", G.toJson(each(list(c.get("goods")), t -> {
                    var g = s.goods(t.get("goods_id"));
                    return m("goods_id", g.get("goodsId"), "goods_thumb", g.get("cover"), "goods_name", g.get("name"), "price", g.get("price"),
                            "x_coordinate", t.get("x"), "y_coordinate", t.get("y"), "num", t.get("num"));
                })));
    }
}
