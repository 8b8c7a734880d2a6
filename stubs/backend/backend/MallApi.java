// Stand-in for the shop backend: the old mall home (its sections, ads, home categories, hot goods), categories, goods filters and cities.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.*;

public class MallApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "mallHome", call -> mapOf("meiQiReferrer", mapOf("sections", store.seed.get("mallSections"))));
        server.on("GET", "ad/{slot}", call -> { // header, mix or banner
            Map<String, Object> ads = map(store.seed.get("mallAds"));
            if (!ads.containsKey(call.pathVar(0))) {
                throw err("没有这个广告位");
            }
            return ads.get(call.pathVar(0));
        });
        server.on("GET", "category/all", call ->
                each(store.table("categories"), category -> mapOf("catId", str(category.get("catId")), "catName", category.get("catName"))));
        server.on("GET", "category/subCategory/{catId}", call -> { // the children of a top category, as one group
            Map<String, Object> category = Store.find(store.table("categories"), "catId", call.pathVar(0));
            if (category == null) {
                return mapOf("subCategates", List.of());
            }
            List<Object> children = each(list(category.get("children")),
                    child -> mapOf("catId", str(child.get("catId")), "catName", child.get("catName")));
            return mapOf("subCategates", List.of(mapOf("subCategates", children)));
        });
        server.on("GET", "category/home", call -> { // every sub category; functionType 0 opens its goods
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> category : store.table("categories")) {
                for (Map<String, Object> child : list(category.get("children"))) {
                    out.add(mapOf("catId", str(child.get("catId")), "catName", child.get("catName"), "functionType", 0));
                }
            }
            return out;
        });
        server.on("GET", "goods/hotGoods", call -> { // one goods per product, best sold first
            List<Map<String, Object>> listed = RuleApi.listed(store);
            listed.sort((first, second) -> Long.compare(lng(second.get("sold")), lng(first.get("sold"))));
            return each(listed, goods -> GoodsApi.view(store, goods, call));
        });
        server.on("GET", "search/{catId}/filter", call -> { // the attribute values the category's goods have (filterType 1), then the price range (filterType 3)
            String catId = call.pathVar(0).equals("0") ? "" : call.pathVar(0);
            Set<Object> present = new HashSet<>();
            for (Map<String, Object> goods : RuleApi.listed(store)) {
                if (RuleApi.match(store, goods, "cat_id-" + catId)) {
                    present.addAll((List<?>) goods.get("attrs"));
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> attribute : store.table("attributes")) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> value : list(attribute.get("values"))) {
                    if (present.contains(value.get("id"))) {
                        items.add(mapOf("objectId", str(value.get("id")), "objectName", value.get("value"), "filterType", 1));
                    }
                }
                if (!items.isEmpty()) {
                    out.add(mapOf("filterType", 1, "filterTypeName", attribute.get("attrName"), "filterItems", items));
                }
            }
            if (!present.isEmpty()) {
                out.add(mapOf("filterType", 3, "filterTypeName", "价格", "filterItems", List.of()));
            }
            return out;
        });
        server.rule("IPAD_HSV1_sy_city", call -> { // the cities of the region tree; desc1 is the city's regionId
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> province : store.table("regions")) {
                for (Map<String, Object> city : list(province.get("subRegionList"))) {
                    rows.add(mapOf("sy_city", city.get("regionName"), "desc1", str(city.get("regionId"))));
                }
            }
            return rows;
        });
    }
}
