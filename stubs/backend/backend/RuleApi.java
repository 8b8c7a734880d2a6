// Stand-in for the shop backend: the rule host services (openService.do) for home, goods, search, cases, cart and reports.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.*;

public class RuleApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.rule("HMJ_HSV2_CAT", call -> each(store.table("categories"), category -> {
            List<Object> children = each(list(category.get("children")), child -> mapOf("child_id", child.get("catId"), "child_name", child.get("catName")));
            return mapOf("parent_id", category.get("catId"), "cat_name", category.get("catName"), "cat_info", GSON.toJson(children));
        }));
        server.rule("IPad_GL_Attr_List", call -> { // the values that the matching goods have; attr_id is the value's attribute
            Set<Object> present = new HashSet<>();
            for (Map<String, Object> goods : listed(store)) {
                if (match(store, goods, "cat_id-" + call.text("cat_id") + ",goods_keywords-" + call.text("keywords"))) {
                    present.addAll((List<?>) goods.get("attrs"));
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> attribute : store.table("attributes")) {
                for (Map<String, Object> value : list(attribute.get("values"))) {
                    if (present.contains(value.get("id"))) {
                        rows.add(mapOf("attr_id", attribute.get("attrId"), "attr_name", attribute.get("attrName"), "attr_value", value.get("value"),
                                "input_attr", "attr-" + value.get("id")));
                    }
                }
            }
            return rows;
        });
        server.rule("YJG_HSV1_Cat_Name", call -> { // the categories holding goods for a keyword
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> category : store.table("categories")) {
                for (Map<String, Object> child : list(category.get("children"))) {
                    String condition = "cat_id-" + child.get("catId") + ",goods_keywords-" + call.text("keyword");
                    if (listed(store).stream().anyMatch(goods -> match(store, goods, condition))) {
                        found.add(child);
                    }
                }
            }
            if (found.isEmpty()) {
                return List.of();
            }
            List<Object> names = each(found, child -> mapOf("cat_id", child.get("catId"), "cat_name", child.get("catName")));
            return List.of(mapOf("catInfo", GSON.toJson(names)));
        });
        server.rule("solr/ipad1", call -> { // sort_val: sort_order, s2 sales, p1 price up, p2 price down
            List<Map<String, Object>> goodsList = listed(store);
            goodsList.removeIf(goods -> !match(store, goods, call.text("input_url")));
            String sort = call.text("sort_val");
            goodsList.sort(Comparator.comparingDouble(goods -> sort.equals("s2") ? -dbl(goods.get("sold"))
                    : sort.equals("p1") ? dbl(goods.get("price"))
                    : sort.equals("p2") ? -dbl(goods.get("price"))
                    : dbl(goods.get("sort"))));
            List<Object> rows = each(solrPage(goodsList, call), goods -> mapOf("goods_id", goods.get("goodsId"), "goods_name", goods.get("name"),
                    "goods_img", goods.get("cover"), "effect_price", goods.get("price"), "market_price", goods.get("originalPrice"),
                    "total_sold_count", goods.get("sold"), "cat_id", goods.get("catId")));
            return mapOf("code", "0", "description", "", "total", goodsList.size(), "rows", rows);
        });
        server.rule("YJG_HSV1_goods_recommend", call -> { // other products, those of the same top category first
            Map<String, Object> goods = store.goods(call.text("object_id"));
            List<Map<String, Object>> others = listed(store);
            others.removeIf(other -> other.get("spu").equals(goods.get("spu")));
            others.sort(Comparator.comparingInt(other -> top(store, other.get("catId")) == top(store, goods.get("catId")) ? 0 : 1));
            List<Object> channel = each(page(others, 0, 8), other -> mapOf("goods_id", other.get("goodsId"), "name", other.get("name"),
                    "effect_price", other.get("price"), "total_sold_count", other.get("sold"), "goods_thumb", other.get("cover")));
            return List.of(mapOf("object_id", call.text("object_id"), "type", call.text("type"), "goods_channel", GSON.toJson(channel)));
        });
        server.rule("IPAD_HSV1_suit", call -> bundles(store, call.text("goods_id")));
        server.rule("IPAD_HSV1_GoodsSuit", call -> limit(bundles(store, call.text("goods_id")), call));
        server.rule("MUSH_Offer", call -> { // writes cart lines and customer reports as one transaction
            List<Map<String, Object>> carts = store.table("carts");
            List<Map<String, Object>> cartsBefore = new ArrayList<>();
            List<Map<String, Object>> reports = store.table("reports");
            for (Map<String, Object> line : carts) {
                cartsBefore.add(new LinkedHashMap<>(line));
            }
            int reportsBefore = reports.size();
            try {
                for (Map<String, Object> action : list(call.data.get("actions"))) {
                    Map<String, Object> values = map(action.get("set"));
                    Map<String, Object> user = Store.find(store.table("users"), "userId", lng(values.get("user_id")));
                    long userId = user != null ? lng(user.get("userId")) : call.userId();
                    if ("ecs_cart".equals(action.get("serviceName"))) {
                        CartApi.add(store, userId, values.get("goods_id"), Math.max(1, lng(values.get("goods_number"))));
                    } else if (!"test_ecshop_ecs_report_info".equals(action.get("serviceName"))) {
                        throw err("未知操作 " + action.get("serviceName"));
                    } else if (str(values.get("consignee")).isBlank() || !phone(str(values.get("mobile")))) {
                        throw err("请填写客户姓名和正确的手机号");
                    } else {
                        Map<String, Object> report = new LinkedHashMap<>(values);
                        report.put("user_id", userId);
                        reports.add(report);
                    }
                }
            } catch (RuntimeException e) {
                carts.clear();
                carts.addAll(cartsBefore);
                reports.subList(reportsBefore, reports.size()).clear();
                throw e;
            }
            return List.of();
        });
        server.rule("IPAD_HSV1_ReportInfo", call -> {
            Object userId = call.caller != null ? call.caller.get("userId") : call.number("user_id");
            List<Map<String, Object>> reports = Store.all(store.table("reports"), "user_id", userId);
            reports.sort(Comparator.comparingLong(report -> -lng(report.get("add_time"))));
            return each(limit(reports, call), report -> mapOf("consignee", report.get("consignee"), "mobile", report.get("mobile"),
                    "add_time", date(lng(report.get("add_time")) * 1000, "yyyy-MM-dd HH:mm"), "cat_name", catName(store, report.get("cat_id")),
                    "consignee_desc", report.get("consignee_desc")));
        });
        server.rule("IPAD_HSV1_searchkeywords", call -> { // hot words, categories and goods names holding the keyword, with their goods count
            Set<String> words = new LinkedHashSet<>();
            for (Object word : (List<?>) store.seed.get("hotWords")) {
                words.add(str(word));
            }
            for (Map<String, Object> category : store.table("categories")) {
                for (Map<String, Object> child : list(category.get("children"))) {
                    words.add(str(child.get("catName")));
                }
            }
            for (Map<String, Object> goods : listed(store)) {
                words.add(str(goods.get("name")));
            }
            List<Object> rows = new ArrayList<>();
            String keyword = call.text("keyword").trim().toLowerCase();
            for (String word : words) {
                long count = listed(store).stream().filter(goods -> match(store, goods, "goods_keywords-" + word)).count();
                if (!keyword.isEmpty() && word.toLowerCase().contains(keyword) && count > 0 && rows.size() < 10) {
                    rows.add(mapOf("keyword", word, "g_num", count));
                }
            }
            return rows;
        });
        server.rule("IPAD_HSV1_activ_hotsearch", call ->
                List.of(mapOf("desc", String.join(",", ((List<?>) store.seed.get("hotWords")).toArray(new String[0])))));
        server.rule("HSV_androidv2_sy_case", call -> each(Store.all(store.table("cases"), "home", 1), design -> {
            Map<String, Object> detail = caseDetail(store, design);
            return mapOf("title", design.get("title_name"), "goods_num", detail.get("goods_num"), "address", design.get("address"),
                    "space_img", design.get("space_img"), "save_price", str(money(dbl(detail.get("shop_price")) - dbl(detail.get("space_price")))),
                    "desc1", design.get("rendering_id"));
        }));
        server.rule("HSV_androidv2_sy_product", call -> each(limit(listed(store), call), goods -> mapOf("goods_name", goods.get("name"),
                "useing_price", goods.get("price"), "total_sold_count", goods.get("sold"), "images", goods.get("cover"), "desc1", goods.get("goodsId"))));
        server.rule("IPAD_HSV1_SY_focus", call -> store.table("banners"));
        server.rule("solr/ipad_rendering", call -> { // sorted by likes
            List<Map<String, Object>> designs = new ArrayList<>();
            for (Map<String, Object> design : store.table("cases")) {
                if (match(store, design, call.text("input_url"))) {
                    Map<String, Object> view = new LinkedHashMap<>(design);
                    view.remove("goods");
                    designs.add(view);
                }
            }
            designs.sort(Comparator.comparingLong(design -> -lng(design.get("like_num"))));
            return mapOf("code", "0", "description", "", "rows", solrPage(designs, call), "total", designs.size());
        });
        server.rule("IPAD_HSV1_RenderingStype_New", call -> each(store.table("caseTags"),
                tag -> mapOf("name", tag.get("name"), "type", tag.get("type"), "tag_info", GSON.toJson(tag.get("tags")))));
        server.rule("YJG_HSV1_renderingspace", call -> {
            Map<String, Object> design = Store.find(store.table("cases"), "rendering_id", call.text("rendering_id"));
            if (design == null) {
                throw err("方案不存在");
            }
            return List.of(caseDetail(store, design));
        });
        server.rule("YJG_HSV1_renderingrecommend2", call -> { // other cases, those of the same style first
            Map<String, Object> design = Store.find(store.table("cases"), "rendering_id", call.text("object_id"));
            List<Map<String, Object>> others = new ArrayList<>(store.table("cases"));
            others.remove(design);
            others.sort(Comparator.comparingInt(other ->
                    design != null && other.get("rendering_style_id").equals(design.get("rendering_style_id")) ? 0 : 1));
            List<Object> channel = each(page(others, 0, 6), other -> mapOf("rendering_id", other.get("rendering_id"),
                    "title_name", other.get("title_name"), "address_info", other.get("address"), "space_img", other.get("space_img")));
            return List.of(mapOf("object_id", call.text("object_id"), "type", call.text("type"), "discover_channel", GSON.toJson(channel)));
        });
        server.rule("HMJ_HSV1_ShopCart", call -> { // a goods's ways as flags: delivery with installation (3), logistics (2), express (1)
            List<Object> rows = new ArrayList<>();
            for (String cartId : call.text("rec_id").split("[,;|\\s]+")) {
                Map<String, Object> line = Store.find(store.table("carts"), "cartId", cartId);
                if (line == null) {
                    continue;
                }
                Map<String, Object> goods = store.goods(line.get("goodsId"));
                String flags = str(goods.get("ship"));
                List<Object> ways = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    if (flags.charAt(i) == '1') {
                        ways.add(mapOf("shipping_id", 3 - i, "detail_id", 3 - i));
                    }
                }
                rows.add(mapOf("rec_id", cartId, "goods_shipping_3", flags, "goods_shipping_len", ways.size(), "goods_shipping_2", GSON.toJson(ways),
                        "original_img", goods.get("cover")));
            }
            return rows;
        });
        server.rule("HMJ_HSV1_ShopCart_Order", call -> { // the fee of each chosen way (seed "fees") per unit of the cart line
            double fee = 0;
            Map<String, Object> chosen = call.data.get("rec_detail_id") instanceof Map ? map(call.data.get("rec_detail_id")) : mapOf();
            for (Map.Entry<String, Object> way : chosen.entrySet()) {
                Map<String, Object> line = Store.find(store.table("carts"), "cartId", way.getKey());
                if (line != null) {
                    fee += dbl(map(store.seed.get("fees")).get(str(way.getValue()))) * lng(line.get("goodsAmount"));
                }
            }
            return List.of(mapOf("fee_amout", str(money(fee))));
        });
    }

    static <T> List<T> solrPage(List<T> items, Call call) {
        long rows = Math.max(1, call.number("row_num"));
        return page(items, (Math.max(1, call.number("page_num")) - 1) * rows, rows);
    }

    static <T> List<T> limit(List<T> items, Call call) {
        return page(items, call.number("limit_start"), call.number("limit_end") - call.number("limit_start"));
    }

    /** Goods shown in lists: the first goods of each product (spu), by sort order. */
    static List<Map<String, Object>> listed(Store store) {
        List<Map<String, Object>> listed = new ArrayList<>();
        Set<Object> products = new HashSet<>();
        for (Map<String, Object> goods : store.table("goods")) {
            if (products.add(goods.get("spu"))) {
                listed.add(goods);
            }
        }
        listed.sort(Comparator.comparingLong(goods -> lng(goods.get("sort"))));
        return listed;
    }

    /**
     * Whether a record meets each "key-value" of a comma list: cat_id (a category or its top category), goods_keywords
     * (*word* in name, keywords or category), attr (an attribute value id), or another field's value. Empty values pass.
     */
    static boolean match(Store store, Map<String, Object> record, String condition) {
        for (String term : condition.split(",")) {
            String key = term.replaceAll("-.*", "").trim();
            String value = term.replaceAll("^[^-]*-?", "").replace("*", "").trim();
            if (value.isEmpty()) {
                continue;
            }
            boolean meets;
            if (key.equals("cat_id")) {
                meets = value.equals(str(record.get("catId"))) || value.equals(str(top(store, record.get("catId"))));
            } else if (key.equals("goods_keywords")) {
                String text = record.get("name") + " " + record.get("keywords") + " " + catName(store, record.get("catId"));
                meets = text.toLowerCase().contains(value.toLowerCase());
            } else if (key.equals("attr")) {
                meets = ((List<?>) record.get("attrs")).stream().anyMatch(attr -> str(attr).equals(value));
            } else {
                meets = value.equals(str(record.get(key)));
            }
            if (!meets) {
                return false;
            }
        }
        return true;
    }

    static long top(Store store, Object catId) {
        for (Map<String, Object> category : store.table("categories")) {
            if (Store.find(list(category.get("children")), "catId", catId) != null) {
                return lng(category.get("catId"));
            }
        }
        return lng(catId);
    }

    static String catName(Store store, Object catId) {
        for (Map<String, Object> category : store.table("categories")) {
            Map<String, Object> child = Store.find(list(category.get("children")), "catId", catId);
            if (child != null || str(category.get("catId")).equals(str(catId))) {
                return str((child != null ? child : category).get("catName"));
            }
        }
        return "";
    }

    /** Bundles holding the goods, each with its goods as a JSON text. */
    static List<Map<String, Object>> bundles(Store store, String goodsId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> bundle : store.table("bundles")) {
            List<Map<String, Object>> parts = list(bundle.get("goods"));
            if (Store.find(parts, "goods_id", goodsId) == null) {
                continue;
            }
            double shopPrice = 0;
            for (Map<String, Object> part : parts) {
                shopPrice += dbl(store.goods(part.get("goods_id")).get("price")) * lng(part.get("num"));
            }
            List<Object> goodsList = each(parts, part -> {
                Map<String, Object> goods = store.goods(part.get("goods_id"));
                return mapOf("goods_id", goods.get("goodsId"), "goods_name", goods.get("name"), "goods_attr", goods.get("standardName"),
                        "goods_price", goods.get("price"), "goods_num", part.get("num"), "goods_pic", goods.get("cover"));
            });
            rows.add(mapOf("goods_number", parts.size(), "shop_price", str(money(shopPrice)), "save_price", bundle.get("save_price"),
                    "suit_price", str(money(shopPrice - dbl(bundle.get("save_price")))), "goods", GSON.toJson(goodsList)));
        }
        return rows;
    }

    /** A design case as its detail screen reads it; its goods tags (positions in percent) as a JSON text. */
    static Map<String, Object> caseDetail(Store store, Map<String, Object> design) {
        List<Map<String, Object>> tags = list(design.get("goods"));
        double shopPrice = 0;
        for (Map<String, Object> tag : tags) {
            shopPrice += dbl(store.goods(tag.get("goods_id")).get("price")) * lng(tag.get("num"));
        }
        List<Object> goodsList = each(tags, tag -> {
            Map<String, Object> goods = store.goods(tag.get("goods_id"));
            return mapOf("goods_id", goods.get("goodsId"), "goods_thumb", goods.get("cover"), "goods_name", goods.get("name"), "price", goods.get("price"),
                    "x_coordinate", tag.get("x"), "y_coordinate", tag.get("y"), "num", tag.get("num"));
        });
        return mapOf("rendering_id", design.get("rendering_id"), "title_name", design.get("title_name"), "designer", design.get("designer"),
                "space_style", design.get("rendering_style_name"), "space_type", design.get("space_name"),
                "space_area", str(design.get("space_area")).replace("㎡", ""), "design_desc", design.get("design_desc"),
                "shop_price", str(money(shopPrice)), "space_price", str(Math.floor(shopPrice * 0.9)), "space_img", design.get("space_img"),
                "adress", design.get("address"), "like_num", design.get("like_num"), "goods_num", tags.size(), "goods", GSON.toJson(goodsList));
    }
}
