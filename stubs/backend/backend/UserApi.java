// Stand-in for the shop backend: users, sessions, SMS codes, invite codes and SMS messages.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class UserApi {
    static void register(BackendServer b) {
        Store s = b.store;
        var users = s.t("users");
        b.on("GET", "user/anonymous", r -> { // one guest per device
            String dev = r.deviceId == null ? "unknown" : r.deviceId;
            for (var u : users) if (dev.equals(u.get("deviceId")) && str(u.get("phone")).isEmpty()) return view(s, u);
            users.add(m("userId", s.id(), "deviceId", dev));
            return view(s, users.get(users.size() - 1));
        });
        b.on("POST", "user", r -> {
            Map<String, Object> u = Store.find(users, "phone", r.s("phone"));
            if (u == null || r.s("phone").isEmpty() || !r.s("password").equals(u.get("password"))) throw err("手机号或密码错误");
            if (r.u != null && str(r.u.get("phone")).isEmpty()) // the guest's cart and favourites move to the account
                for (String t : new String[]{"carts", "favorites"}) for (var c : Store.all(s.t(t), "userId", r.u.get("userId"))) c.put("userId", u.get("userId"));
            return view(s, u);
        });
        b.on("PUT", "user", r -> {
            if (Store.find(users, "phone", r.s("phone")) != null) throw err("该手机号已注册");
            Map<String, Object> inv = Store.find(s.t("inviteCodes"), "inviteCode", r.s("inviteCode"));
            if (!r.s("inviteCode").isEmpty() && (inv == null || lng(inv.get("status")) != 0)) throw err("邀约码无效");
            if (r.s("password").length() < 6 || !s.checkCode(r.s("phone"), 0, r.s("code"), true)) throw err("验证码错误或密码少于6位");
            Map<String, Object> u = m("userId", s.id(), "phone", r.s("phone"), "password", r.s("password"), "realName", r.s("realName"), "avatar", r.s("avatar"),
                    "sex", r.l("sex"), "roleId", r.l("roleId"), "regionId", r.l("regionId"), "companyId", r.l("companyId"), "applyStatus", 0L); // under review
            if (inv != null) inv.putAll(m("status", 1L, "useUserId", u.get("userId"), "userTime", System.currentTimeMillis()));
            users.add(u);
            return view(s, u);
        });
        b.on("PATCH", "user", r -> {
            var u = r.user();
            for (String k : new String[]{"regionId", "roleId", "sex", "companyId"}) if (r.d.containsKey(k)) u.put(k, r.l(k));
            for (String k : new String[]{"avatar", "realName"}) if (r.d.containsKey(k)) u.put(k, r.s(k));
            return m("statusCode", 200, "message", "修改成功");
        });
        b.on("POST", "user/code", r -> {
            long type = r.l("type");
            boolean known = Store.find(users, "phone", r.s("phone")) != null;
            if (!phone(r.s("phone"))) throw err("请输入正确的手机号");
            if ((type == 0 || type == 4) && known) throw err("该手机号已注册");
            if (type == 1 && !known) throw err("该手机号未注册");
            s.newCode(r.s("phone"), type);
            return ok();
        });
        b.on("POST", "user/code/check", r -> {
            long type = r.l("type"); // register (0) and password (1) codes are used up by the step that follows
            if (!s.checkCode(r.s("phone"), type, r.s("code"), type > 1)) throw err("验证码错误");
            if (type == 5) s.verified.put(r.s("phone"), System.currentTimeMillis() + 30 * 60000);
            return ok();
        });
        b.on("GET", "user/{phone}/check", r -> { if (Store.find(users, "phone", r.v(0)) != null) throw err("该手机号已注册"); return ok(); });
        b.on("GET", "user/{phone}/check1", r -> Store.find(users, "phone", r.v(0)) != null ? ok() : m("statusCode", 200, "message", "fail"));
        b.on("PATCH", "user/phone", r -> {
            var u = r.user();
            if (Store.find(users, "phone", r.s("phone")) != null) throw err("该手机号已注册");
            if (!s.checkCode(r.s("phone"), 4, r.s("code"), true)) throw err("验证码错误");
            u.put("phone", r.s("phone"));
            return ok();
        });
        b.on("PATCH", "user/password", r -> {
            if (!r.s("oldPassword").equals(r.user().get("password"))) throw err("原密码错误");
            return password(s, r.u, r.s("password"));
        });
        b.on("POST", "user/password", r -> {
            Map<String, Object> u = Store.find(users, "phone", r.s("phone"));
            if (u == null || !s.checkCode(r.s("phone"), 1, r.s("code"), true)) throw err("验证码错误");
            return password(s, u, r.s("password"));
        });
        b.on("POST", "user/inviteCode/check", r -> {
            Map<String, Object> inv = Store.find(s.t("inviteCodes"), "inviteCode", r.s("code"));
            if (inv == null || lng(inv.get("status")) != 0) throw err("邀约码无效");
            return ok();
        });
        b.on("POST", "inviteCode/{phone}", r -> {
            s.t("inviteCodes").add(0, code(s, r, r.v(0), "inviteId", "inviteCode", "邀约码", m("sendUserId", r.uid(), "useUserId", 0L, "userTime", 0L)));
            return ok();
        });
        b.on("POST", "SMS/code", r -> {
            if (r.l("type") == 6) s.t("discountCodes").add(0, code(s, r, r.s("phone"), "discountId", "discountCode", "优惠码", m("userId", r.uid())));
            else { // the address of a store, sent to a customer
                var p = r.d.get("param") instanceof Map ? map(r.d.get("param")) : m();
                if (!phone(r.s("phone"))) throw err("请输入正确的手机号");
                System.out.println("SMS to " + r.s("phone") + ": " + p.get("experience_hall_name") + " " + p.get("experience_hall_address") + " " + p.get("experience_hall_phone"));
                s.t("addressSms").add(m("phone", r.s("phone"), "name", p.get("experience_hall_name"), "address", p.get("experience_hall_address"), "tel", p.get("experience_hall_phone")));
            }
            return ok();
        });
        b.on("GET", "user/ApplyEntryStatus", r -> m("applyStatus", r.u == null || str(r.u.get("phone")).isEmpty() ? -1 : r.u.getOrDefault("applyStatus", 1L), "url", s.base + "page/join"));
    }

    /** A new invite or discount code that a registered user sends to a phone by SMS. */
    static Map<String, Object> code(Store s, Req r, String to, String idKey, String codeKey, String what, Map<String, Object> more) {
        if (str(r.user().get("phone")).isEmpty()) throw err("请先登录");
        if (!phone(to)) throw err("请输入正确的手机号");
        long now = System.currentTimeMillis();
        String c = String.valueOf(100000 + new Random().nextInt(900000));
        System.out.println("SMS to " + to + ": " + what + " " + c);
        more.putAll(m(idKey, s.id(), codeKey, c, "receivePhone", to, "status", 0L, "sendTime", now, "sendDate", date(now, "yyyy-MM-dd HH:mm")));
        return more;
    }

    static Object password(Store s, Map<String, Object> u, String pw) {
        if (pw.length() < 6) throw err("密码至少6位");
        u.put("password", pw);
        return view(s, u);
    }

    /** The user as the app reads it: no password, with city and company. */
    static Map<String, Object> view(Store s, Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u), c = Store.find(s.t("companies"), "companyId", u.get("companyId"));
        v.remove("password"); v.remove("deviceId");
        if (s.regions.containsKey(lng(u.get("regionId")))) v.put("city", AccountApi.city(s, u.get("regionId")));
        if (c != null) v.put("company", AccountApi.company(s, c));
        return v;
    }
}
