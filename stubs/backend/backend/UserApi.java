// Stand-in for the shop backend: users, sessions, SMS codes, invite codes and SMS messages.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.BackendServer.*;

public class UserApi {
    static void register(BackendServer server) {
        Store store = server.store;
        List<Map<String, Object>> users = store.table("users");
        server.on("GET", "user/anonymous", call -> { // one guest per device
            String device = call.deviceId == null ? "unknown" : call.deviceId;
            for (Map<String, Object> user : users) {
                if (device.equals(user.get("deviceId")) && str(user.get("phone")).isEmpty()) {
                    return view(store, user);
                }
            }
            users.add(mapOf("userId", store.id(), "deviceId", device));
            return view(store, users.get(users.size() - 1));
        });
        server.on("POST", "user", call -> {
            Map<String, Object> user = Store.find(users, "phone", call.text("phone"));
            if (user == null || call.text("phone").isEmpty() || !call.text("password").equals(user.get("password"))) {
                throw err("手机号或密码错误");
            }
            if (call.caller != null && str(call.caller.get("phone")).isEmpty()) { // the guest's cart and favourites move to the account
                for (String table : new String[]{"carts", "favorites"}) {
                    for (Map<String, Object> record : Store.all(store.table(table), "userId", call.caller.get("userId"))) {
                        record.put("userId", user.get("userId"));
                    }
                }
            }
            return view(store, user);
        });
        server.on("PUT", "user", call -> {
            if (Store.find(users, "phone", call.text("phone")) != null) {
                throw err("该手机号已注册");
            }
            Map<String, Object> invite = Store.find(store.table("inviteCodes"), "inviteCode", call.text("inviteCode"));
            if (!call.text("inviteCode").isEmpty() && (invite == null || lng(invite.get("status")) != 0)) {
                throw err("邀约码无效");
            }
            if (call.text("password").length() < 6 || !store.checkCode(call.text("phone"), 0, call.text("code"), true)) {
                throw err("验证码错误或密码少于6位");
            }
            Map<String, Object> user = mapOf("userId", store.id(), "phone", call.text("phone"), "password", call.text("password"),
                    "realName", call.text("realName"), "avatar", call.text("avatar"), "sex", call.number("sex"), "roleId", call.number("roleId"),
                    "regionId", call.number("regionId"), "companyId", call.number("companyId"), "applyStatus", 0L); // under review
            if (invite != null) {
                invite.putAll(mapOf("status", 1L, "useUserId", user.get("userId"), "userTime", System.currentTimeMillis()));
            }
            users.add(user);
            return view(store, user);
        });
        server.on("PATCH", "user", call -> {
            Map<String, Object> user = call.user();
            for (String key : new String[]{"regionId", "roleId", "sex", "companyId"}) {
                if (call.data.containsKey(key)) {
                    user.put(key, call.number(key));
                }
            }
            for (String key : new String[]{"avatar", "realName"}) {
                if (call.data.containsKey(key)) {
                    user.put(key, call.text(key));
                }
            }
            return mapOf("statusCode", 200, "message", "修改成功");
        });
        server.on("POST", "user/code", call -> {
            long type = call.number("type");
            boolean known = Store.find(users, "phone", call.text("phone")) != null;
            if (!phone(call.text("phone"))) {
                throw err("请输入正确的手机号");
            }
            if ((type == 0 || type == 4) && known) {
                throw err("该手机号已注册");
            }
            if (type == 1 && !known) {
                throw err("该手机号未注册");
            }
            store.newCode(call.text("phone"), type);
            return ok();
        });
        server.on("POST", "user/code/check", call -> {
            long type = call.number("type"); // register (0) and password (1) codes are used up by the step that follows
            if (!store.checkCode(call.text("phone"), type, call.text("code"), type > 1)) {
                throw err("验证码错误");
            }
            if (type == 5) {
                store.verified.put(call.text("phone"), System.currentTimeMillis() + 30 * 60000);
            }
            return ok();
        });
        server.on("GET", "user/{phone}/check", call -> {
            if (Store.find(users, "phone", call.pathVar(0)) != null) {
                throw err("该手机号已注册");
            }
            return ok();
        });
        server.on("GET", "user/{phone}/check1", call ->
                Store.find(users, "phone", call.pathVar(0)) != null ? ok() : mapOf("statusCode", 200, "message", "fail"));
        server.on("PATCH", "user/phone", call -> {
            Map<String, Object> user = call.user();
            if (Store.find(users, "phone", call.text("phone")) != null) {
                throw err("该手机号已注册");
            }
            if (!store.checkCode(call.text("phone"), 4, call.text("code"), true)) {
                throw err("验证码错误");
            }
            user.put("phone", call.text("phone"));
            return ok();
        });
        server.on("PATCH", "user/password", call -> {
            if (!call.text("oldPassword").equals(call.user().get("password"))) {
                throw err("原密码错误");
            }
            return password(store, call.caller, call.text("password"));
        });
        server.on("POST", "user/password", call -> {
            Map<String, Object> user = Store.find(users, "phone", call.text("phone"));
            if (user == null || !store.checkCode(call.text("phone"), 1, call.text("code"), true)) {
                throw err("验证码错误");
            }
            return password(store, user, call.text("password"));
        });
        server.on("POST", "user/inviteCode/check", call -> {
            Map<String, Object> invite = Store.find(store.table("inviteCodes"), "inviteCode", call.text("code"));
            if (invite == null || lng(invite.get("status")) != 0) {
                throw err("邀约码无效");
            }
            return ok();
        });
        server.on("POST", "inviteCode/{phone}", call -> {
            Map<String, Object> more = mapOf("sendUserId", call.userId(), "useUserId", 0L, "userTime", 0L);
            store.table("inviteCodes").add(0, code(store, call, call.pathVar(0), "inviteId", "inviteCode", "邀约码", more));
            return ok();
        });
        server.on("POST", "SMS/code", call -> {
            if (call.number("type") == 6) {
                Map<String, Object> more = mapOf("userId", call.userId());
                store.table("discountCodes").add(0, code(store, call, call.text("phone"), "discountId", "discountCode", "优惠码", more));
            } else { // the address of a store, sent to a customer
                Map<String, Object> hall = call.data.get("param") instanceof Map ? map(call.data.get("param")) : mapOf();
                if (!phone(call.text("phone"))) {
                    throw err("请输入正确的手机号");
                }
                System.out.println("SMS to " + call.text("phone") + ": " + hall.get("experience_hall_name") + " "
                        + hall.get("experience_hall_address") + " " + hall.get("experience_hall_phone"));
                store.table("addressSms").add(mapOf("phone", call.text("phone"), "name", hall.get("experience_hall_name"),
                        "address", hall.get("experience_hall_address"), "tel", hall.get("experience_hall_phone")));
            }
            return ok();
        });
        server.on("GET", "user/ApplyEntryStatus", call -> {
            boolean guest = call.caller == null || str(call.caller.get("phone")).isEmpty();
            return mapOf("applyStatus", guest ? -1 : call.caller.getOrDefault("applyStatus", 1L), "url", store.base + "page/join");
        });
    }

    /** A new invite or discount code that a registered user sends to a phone by SMS. */
    static Map<String, Object> code(Store store, Call call, String to, String idKey, String codeKey, String what, Map<String, Object> more) {
        if (str(call.user().get("phone")).isEmpty()) {
            throw err("请先登录");
        }
        if (!phone(to)) {
            throw err("请输入正确的手机号");
        }
        long now = System.currentTimeMillis();
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        System.out.println("SMS to " + to + ": " + what + " " + code);
        more.putAll(mapOf(idKey, store.id(), codeKey, code, "receivePhone", to, "status", 0L, "sendTime", now,
                "sendDate", date(now, "yyyy-MM-dd HH:mm")));
        return more;
    }

    static Object password(Store store, Map<String, Object> user, String password) {
        if (password.length() < 6) {
            throw err("密码至少6位");
        }
        user.put("password", password);
        return view(store, user);
    }

    /** The user as the app reads it: no password, with city and company. */
    static Map<String, Object> view(Store store, Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        Map<String, Object> company = Store.find(store.table("companies"), "companyId", user.get("companyId"));
        view.remove("password");
        view.remove("deviceId");
        if (store.regions.containsKey(lng(user.get("regionId")))) {
            view.put("city", AccountApi.city(store, user.get("regionId")));
        }
        if (company != null) {
            view.put("company", AccountApi.company(store, company));
        }
        return view;
    }
}
