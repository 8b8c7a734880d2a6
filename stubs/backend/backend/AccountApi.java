// Stand-in for the shop backend: addresses, bank cards, companies and stores, feedback and favourites.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

public class AccountApi {
    static void register(BackendServer server) {
        Store store = server.store;
        List<Map<String, Object>> addresses = store.table("consignees");
        List<Map<String, Object>> cards = store.table("bankCards");
        List<Map<String, Object>> favorites = store.table("favorites");
        server.on("GET", "consignee", call -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> address : Store.all(addresses, "userId", call.userId())) {
                Map<String, Object> view = new LinkedHashMap<>(address);
                view.putAll(mapOf("regionId", str(address.get("regionId")), "region", store.region(lng(address.get("regionId")))));
                out.add(view);
            }
            return out;
        });
        server.on("PUT", "consignee", call -> {
            addresses.add(address(store, call, mapOf("consigneeId", store.id(), "userId", call.userId())));
            return ok();
        });
        server.on("PATCH", "consignee/{id}", call -> {
            address(store, call, mine(addresses, "consigneeId", call));
            return ok();
        });
        server.on("DELETE", "consignee/{id}", call -> {
            addresses.remove(mine(addresses, "consigneeId", call));
            return ok();
        });

        server.on("GET", "allBank", call -> store.table("banks"));
        server.on("GET", "bank", call -> {
            Map<String, Object> card = Store.find(cards, "userId", call.userId());
            if (card == null) {
                return "null";
            }
            return mapOf("myBankId", card.get("myBankId"), "userRealName", card.get("userRealName"), "cardNumber", card.get("cardNumber"),
                    "bank", Store.find(store.table("banks"), "bankId", card.get("bankId")));
        });
        server.on("PUT", "bank", call -> {
            Map<String, Object> card = Store.find(cards, "userId", call.userId());
            if (card == null) {
                card = mapOf("myBankId", store.id(), "userId", call.userId());
            }
            if (card(store, call, card)) {
                cards.add(card);
            }
            return ok();
        });
        server.on("PATCH", "bank/{id}", call -> {
            card(store, call, mine(cards, "myBankId", call));
            return ok();
        });
        server.on("DELETE", "bank/{id}", call -> {
            cards.remove(mine(cards, "myBankId", call));
            return ok();
        });

        server.on("GET", "company", call -> companies(store, call));
        server.on("GET", "companyTotal", call -> mapOf("totalSize", companies(store, call).size()));

        server.on("PUT", "feedback", call -> {
            if (call.text("msgContent").trim().isEmpty()) {
                throw err("请输入反馈内容");
            }
            store.table("feedback").add(mapOf("userId", call.userId(), "msgType", call.text("msgType"), "msgContent", call.text("msgContent"),
                    "time", System.currentTimeMillis()));
            return ok();
        });

        server.on("GET", "favorite", call -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> favorite : Store.all(favorites, "userId", call.userId())) {
                Map<String, Object> goods = store.goods(favorite.get("goodsId"));
                out.add(mapOf("goods", mapOf("goodsId", str(goods.get("goodsId")), "name", goods.get("name"), "price", goods.get("price"),
                        "cover", goods.get("cover"))));
            }
            return out;
        });
        server.on("PUT", "favorite", call -> {
            for (Object id : (List<?>) call.data.getOrDefault("goodsIds", List.of())) {
                Object goodsId = store.goods(id).get("goodsId");
                if (Store.mine(favorites, call.userId(), "goodsId", goodsId) == null) {
                    favorites.add(mapOf("userId", call.userId(), "goodsId", goodsId));
                }
            }
            return ok();
        });
        server.on("DELETE", "favorite", call -> {
            for (Object id : (List<?>) call.data.getOrDefault("goodsIds", List.of())) {
                favorites.remove(Store.mine(favorites, call.userId(), "goodsId", id));
            }
            return ok();
        });
    }

    /** The caller's record whose key is the path's {id}. */
    static Map<String, Object> mine(List<Map<String, Object>> table, String key, Call call) {
        Map<String, Object> record = Store.mine(table, call.userId(), key, call.pathVar(0));
        if (record == null) {
            throw err("记录不存在");
        }
        return record;
    }

    static Map<String, Object> address(Store store, Call call, Map<String, Object> address) {
        if (call.text("name").trim().isEmpty() || call.text("detail").trim().isEmpty()) {
            throw err("请填写收货人和详细地址");
        }
        if (!phone(call.text("phone"))) {
            throw err("请填写正确的手机号码");
        }
        if (!store.regions.containsKey(call.number("regionId"))) {
            throw err("请选择所在地区");
        }
        address.putAll(mapOf("name", call.text("name"), "phone", call.text("phone"), "detail", call.text("detail"), "regionId", call.number("regionId")));
        return address;
    }

    /** Fills a bank card from the call once the SMS code (type 3) of the user's phone is right; true if it was new. */
    static boolean card(Store store, Call call, Map<String, Object> card) {
        String number = call.text("cardNumber").replace(" ", "");
        if (!store.checkCode(str(call.user().get("phone")), 3, call.text("code"), true)) {
            throw err("验证码错误");
        }
        boolean knownBank = Store.find(store.table("banks"), "bankId", call.number("bankId")) != null;
        if (!knownBank || !number.matches("\\d{12,19}") || call.text("userRealName").trim().isEmpty()) {
            throw err("请填写持卡人、银行和正确的卡号");
        }
        boolean fresh = !card.containsKey("cardNumber");
        card.putAll(mapOf("bankId", call.number("bankId"), "cardNumber", number, "userRealName", call.text("userRealName")));
        return fresh;
    }

    static List<Object> companies(Store store, Call call) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> company : Store.all(store.table("companies"), "cityId", call.number("regionId"))) {
            if (call.text("type").isEmpty() || call.text("type").equals(str(company.get("type")))) {
                out.add(company(store, company));
            }
        }
        return out;
    }

    static Map<String, Object> company(Store store, Map<String, Object> company) {
        return mapOf("companyId", company.get("companyId"), "companyName", company.get("companyName"), "type", company.get("type"),
                "city", city(store, company.get("cityId")));
    }

    static Map<String, Object> city(Store store, Object id) {
        Map<String, Object> city = store.regions.get(lng(id));
        return mapOf("regionId", lng(id), "regionName", city == null ? "" : city.get("regionName"));
    }
}
