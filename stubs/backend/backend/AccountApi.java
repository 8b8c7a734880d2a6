// Stand-in for the shop backend: addresses, bank cards, companies and stores, feedback and favourites.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class AccountApi {
    static void register(BackendServer b) {
        Store s = b.store;
        List<Map<String, Object>> addrs = s.t("consignees"), cards = s.t("bankCards"), favs = s.t("favorites");
        b.on("GET", "consignee", r -> {
            var out = new ArrayList<>();
            for (var a : Store.all(addrs, "userId", r.uid())) {
                var v = new LinkedHashMap<>(a);
                v.putAll(m("regionId", str(a.get("regionId")), "region", s.region(lng(a.get("regionId")))));
                out.add(v);
            }
            return out;
        });
        b.on("PUT", "consignee", r -> { addrs.add(address(s, r, m("consigneeId", s.id(), "userId", r.uid()))); return ok(); });
        b.on("PATCH", "consignee/{id}", r -> { address(s, r, mine(addrs, "consigneeId", r)); return ok(); });
        b.on("DELETE", "consignee/{id}", r -> { addrs.remove(mine(addrs, "consigneeId", r)); return ok(); });

        b.on("GET", "allBank", r -> s.t("banks"));
        b.on("GET", "bank", r -> {
            Map<String, Object> c = Store.find(cards, "userId", r.uid());
            return c == null ? "null" : m("myBankId", c.get("myBankId"), "userRealName", c.get("userRealName"), "cardNumber", c.get("cardNumber"),
                    "bank", Store.find(s.t("banks"), "bankId", c.get("bankId")));
        });
        b.on("PUT", "bank", r -> {
            Map<String, Object> c = Store.find(cards, "userId", r.uid());
            if (c == null) c = m("myBankId", s.id(), "userId", r.uid());
            if (card(s, r, c)) cards.add(c);
            return ok();
        });
        b.on("PATCH", "bank/{id}", r -> { card(s, r, mine(cards, "myBankId", r)); return ok(); });
        b.on("DELETE", "bank/{id}", r -> { cards.remove(mine(cards, "myBankId", r)); return ok(); });

        b.on("GET", "company", r -> companies(s, r));
        b.on("GET", "companyTotal", r -> m("totalSize", companies(s, r).size()));

        b.on("PUT", "feedback", r -> {
            if (r.s("msgContent").trim().isEmpty()) throw err("请输入反馈内容");
            s.t("feedback").add(m("userId", r.uid(), "msgType", r.s("msgType"), "msgContent", r.s("msgContent"), "time", System.currentTimeMillis()));
            return ok();
        });

        b.on("GET", "favorite", r -> {
            var out = new ArrayList<>();
            for (var f : Store.all(favs, "userId", r.uid())) {
                var g = s.goods(f.get("goodsId"));
                out.add(m("goods", m("goodsId", str(g.get("goodsId")), "name", g.get("name"), "price", g.get("price"), "cover", g.get("cover"))));
            }
            return out;
        });
        b.on("PUT", "favorite", r -> {
            for (Object id : (List<?>) r.d.getOrDefault("goodsIds", List.of())) {
                Object gid = s.goods(id).get("goodsId");
                if (Store.mine(favs, r.uid(), "goodsId", gid) == null) favs.add(m("userId", r.uid(), "goodsId", gid));
            }
            return ok();
        });
        b.on("DELETE", "favorite", r -> {
            for (Object id : (List<?>) r.d.getOrDefault("goodsIds", List.of())) favs.remove(Store.mine(favs, r.uid(), "goodsId", id));
            return ok();
        });
    }

    /** The caller's record whose key is the path's {id}. */
    static Map<String, Object> mine(List<Map<String, Object>> t, String key, Req r) {
        Map<String, Object> x = Store.mine(t, r.uid(), key, r.v(0));
        if (x == null) throw err("记录不存在");
        return x;
    }

    static Map<String, Object> address(Store s, Req r, Map<String, Object> a) {
        if (r.s("name").trim().isEmpty() || r.s("detail").trim().isEmpty()) throw err("请填写收货人和详细地址");
        if (!phone(r.s("phone"))) throw err("请填写正确的手机号码");
        if (!s.regions.containsKey(r.l("regionId"))) throw err("请选择所在地区");
        a.putAll(m("name", r.s("name"), "phone", r.s("phone"), "detail", r.s("detail"), "regionId", r.l("regionId")));
        return a;
    }

    /** Fills a bank card from the call once the SMS code (type 3) of the user's phone is right; true if it was new. */
    static boolean card(Store s, Req r, Map<String, Object> c) {
        String no = r.s("cardNumber").replace(" ", "");
        if (!s.checkCode(str(r.user().get("phone")), 3, r.s("code"), true)) throw err("验证码错误");
        if (Store.find(s.t("banks"), "bankId", r.l("bankId")) == null || !no.matches("\\d{12,19}") || r.s("userRealName").trim().isEmpty())
            throw err("请填写持卡人、银行和正确的卡号");
        boolean fresh = !c.containsKey("cardNumber");
        c.putAll(m("bankId", r.l("bankId"), "cardNumber", no, "userRealName", r.s("userRealName")));
        return fresh;
    }

    static List<Object> companies(Store s, Req r) {
        var out = new ArrayList<>();
        for (var c : Store.all(s.t("companies"), "cityId", r.l("regionId")))
            if (r.s("type").isEmpty() || r.s("type").equals(str(c.get("type")))) out.add(company(s, c));
        return out;
    }
    static Map<String, Object> company(Store s, Map<String, Object> c) {
        return m("companyId", c.get("companyId"), "companyName", c.get("companyName"), "type", c.get("type"), "city", city(s, c.get("cityId")));
    }
    static Map<String, Object> city(Store s, Object id) {
        var c = s.regions.get(lng(id));
        return m("regionId", lng(id), "regionName", c == null ? "" : c.get("regionName"));
    }
}
