// Stand-in for the shop backend: the old mall home (its sections, ads, home categories, hot goods), categories, goods filters and cities.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class MallApi {
    static void register(BackendServer b) {
        Store s = b.store;
        b.on("GET", "mallHome", r -> m("meiQiReferrer", m("sections", s.seed.get("mallSections"))));
        b.on("GET", "ad/{slot}", r -> { // header, mix or banner
            if (!map(s.seed.get("mallAds")).containsKey(r.v(0))) throw err("没有这个广告位");
            return map(s.seed.get("mallAds")).get(r.v(0));
        });
        b.on("GET", "category/all", r -> each(s.t("categories"), c -> m("catId", str(c.get("catId")), "catName", c.get("catName"))));
        b.on("GET", "category/subCategory/{catId}", r -> { // the children of a top category, as one group
            Map<String, Object> c = Store.find(s.t("categories"), "catId", r.v(0));
            return m("subCategates", c == null ? List.of() : List.of(m("subCategates", each(list(c.get("children")),
                    ch -> m("catId", str(ch.get("catId")), "catName", ch.get("catName"))))));
        });
        b.on("GET", "category/home", r -> { // every sub category; functionType 0 opens its goods
            List<Object> out = new ArrayList<>();
            for (var c : s.t("categories"))
                for (var ch : list(c.get("children"))) out.add(m("catId", str(ch.get("catId")), "catName", ch.get("catName"), "functionType", 0));
            return out;
        });
        b.on("GET", "goods/hotGoods", r -> { // one goods per product, best sold first
            var l = RuleApi.listed(s);
            l.sort((x, y) -> Long.compare(lng(y.get("sold")), lng(x.get("sold"))));
            return each(l, g -> GoodsApi.view(s, g, r));
        });
        b.on("GET", "search/{catId}/filter", r -> { // the attribute values the category's goods have (filterType 1), then the price range (filterType 3)
            String cat = r.v(0).equals("0") ? "" : r.v(0);
            Set<Object> have = new HashSet<>();
            for (var g : RuleApi.listed(s)) if (RuleApi.match(s, g, "cat_id-" + cat)) have.addAll((List<?>) g.get("attrs"));
            List<Object> out = new ArrayList<>();
            for (var a : s.t("attributes")) {
                List<Object> items = new ArrayList<>();
                for (var v : list(a.get("values")))
                    if (have.contains(v.get("id"))) items.add(m("objectId", str(v.get("id")), "objectName", v.get("value"), "filterType", 1));
                if (!items.isEmpty()) out.add(m("filterType", 1, "filterTypeName", a.get("attrName"), "filterItems", items));
            }
            if (!have.isEmpty()) out.add(m("filterType", 3, "filterTypeName", "价格", "filterItems", List.of()));
            return out;
        });
        b.rule("IPAD_HSV1_sy_city", r -> { // the cities of the region tree; desc1 is the city's regionId
            List<Object> rows = new ArrayList<>();
            for (var p : s.t("regions"))
                for (var c : list(p.get("subRegionList"))) rows.add(m("sy_city", c.get("regionName"), "desc1", str(c.get("regionId"))));
            return rows;
        });
    }
}
