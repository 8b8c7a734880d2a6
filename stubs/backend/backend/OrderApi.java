// Stand-in for the shop backend: orders, their list and detail screens, pay ways, pay status and discount codes.
package backend;

import java.util.*;

import static backend.BackendServer.*;

public class OrderApi {
    static final String[] STATUS = {"待付款", "待发货", "待收货", "已完成", "已取消"};

    static void register(BackendServer b) {
        Store s = b.store;
        var orders = s.t("orders");
        b.on("PUT", "order", r -> {
            var cons = map(r.d.get("consignee"));
            if (cons == null || str(cons.get("name")).isEmpty() || str(cons.get("phone")).isEmpty() || str(cons.get("detail")).isEmpty()) throw err("请填写收货信息");
            List<Map<String, Object>> lines = list(r.d.get("carts")), items = new ArrayList<>(), tms = list(r.d.get("transportMethods"));
            if (lines.isEmpty()) throw err("请选择商品");
            double goodsPrice = 0, transport = 0;
            for (var c : lines) {
                Map<String, Object> g = s.goods(map(c.get("goods")).get("goodsId")), it = CartApi.item(g);
                long n = Math.max(1, lng(c.get("goodsAmount")));
                if (n > lng(g.get("amount"))) throw err(g.get("name") + " 库存不足");
                goodsPrice += dbl(g.get("price")) * n;
                it.put("goodsAmount", n);
                items.add(it);
            }
            for (var t : tms) transport += dbl(t.get("price"));
            Map<String, Object> dc = Store.find(s.t("discountCodes"), "discountCode", r.s("code"));
            boolean useCode = dc != null && lng(dc.get("status")) == 0 && !r.s("code").isEmpty();
            long id = s.id(), now = System.currentTimeMillis(), discount = useCode ? discount(goodsPrice) : 0;
            if (useCode) dc.putAll(m("status", 1L, "orderId", id));
            for (var c : lines) s.t("carts").remove(Store.mine(s.t("carts"), r.uid(), "cartId", c.get("cartId")));
            orders.add(m("orderId", id, "orderSn", "MQ" + date(now, "yyyyMMdd") + id, "userId", r.uid(), "status", 0L, "payStatus", 1L, "addTime", now,
                    "consignee", m("name", cons.get("name"), "phone", cons.get("phone"), "detail", cons.get("detail"), "regionId", lng(cons.get("regionId"))),
                    "items", items, "goodsPrice", money(goodsPrice), "transportPrice", money(transport), "discountPrice", discount,
                    "amount", money(goodsPrice + transport - discount), "shippingName", tms.isEmpty() ? "物流" : str(tms.get(0).get("shippingName"))));
            return m("statusCode", 200, "message", "success", "data", m("orderId", id));
        });
        b.on("GET", "order", r -> listing(Store.all(orders, "userId", r.uid()), r));
        b.on("GET", "queryOrderAtPhone", r -> { // for a phone cleared by an SMS code (type 5)
            if (s.verified.getOrDefault(r.s("phone"), 0L) < System.currentTimeMillis()) throw err("请先验证手机号");
            List<Map<String, Object>> found = new ArrayList<>();
            for (var o : orders) if (r.s("phone").equals(map(o.get("consignee")).get("phone"))) found.add(o);
            return listing(found, r);
        });
        b.on("GET", "order/{id}", r -> m("meiQiReferrer", detail(s, mine(s, r))));
        b.on("PATCH", "order/{id}", r -> { // orderStatus 1 confirms receipt, 2 cancels
            Map<String, Object> o = mine(s, r);
            long st = lng(o.get("status")), to = r.l("orderStatus");
            if (to == 1 && st != 2) throw err("订单尚未发货");
            if (to == 2 && st != 0) throw err("订单已付款，不能取消");
            if (to != 1 && to != 2) throw err("未知的订单状态");
            o.put("status", to == 1 ? 3L : 4L);
            Map<String, Object> dc = Store.find(s.t("discountCodes"), "orderId", o.get("orderId"));
            if (to == 2 && dc != null) { dc.put("status", 0L); dc.remove("orderId"); }
            return ok();
        });
        b.on("DELETE", "order/{id}", r -> {
            Map<String, Object> o = mine(s, r);
            if (lng(o.get("status")) < 3) throw err("该订单不能删除");
            orders.remove(o);
            return ok();
        });
        b.on("GET", "order/payWay/{id}", r -> { // action value: title|order sn|order id|notify URL|amount
            Map<String, Object> o = mine(s, r);
            if (lng(o.get("status")) != 0) throw err("订单不是待付款状态");
            String amount = str(o.get("amount")), v = list(o.get("items")).get(0).get("name") + "|" + o.get("orderSn") + "|" + o.get("orderId") + "|" + s.base + "payNotify|" + amount;
            return m("meiQiReferrer", m("sections", List.of(m("sectionItems", List.of(cell("PayWayOrderInfoCell", m("lblOrderPrice", amount, "lblOrderNumber", o.get("orderSn"))),
                    cell("PayWayCell", m("lblTitle", "支付宝支付", "lblDescribe", "推荐有支付宝账号的用户使用"), act("alipayCommand", v, "支付宝支付")),
                    cell("PayWayCell", m("lblTitle", "快钱支付", "lblDescribe", "支持储蓄卡、信用卡快捷支付"), act("kuaiQianPayCommand", v, "快钱支付")))))));
        });
        b.on("GET", "order/payStatus/{id}", r -> { Map<String, Object> o = mine(s, r); return m("status", o.get("payStatus"), "payPrice", str(o.get("amount"))); });
        b.on("GET", "order/discount", r -> {
            Map<String, Object> dc = Store.find(s.t("discountCodes"), "discountCode", r.s("code"));
            if (dc == null || lng(dc.get("status")) != 0) throw err("优惠码无效");
            return m("discountPrice", discount(dbl(r.d.get("goodsPrice"))), "discountInfo", "设计师优惠码，商品金额立减5%");
        });
    }

    static long discount(double goodsPrice) { return Math.max(1, (long) (goodsPrice * 0.05)); }

    static Map<String, Object> mine(Store s, Req r) {
        Map<String, Object> o = Store.mine(s.t("orders"), r.uid(), "orderId", r.v(r.vars.size() - 1));
        if (o == null) throw err("订单不存在");
        return o;
    }
    static Map<String, Object> cell(String view, Map<String, Object> data, Object... actions) {
        Map<String, Object> c = m("viewName", view, "data", data);
        if (actions.length > 0) c.put("actions", Arrays.asList(actions));
        return c;
    }
    static Map<String, Object> act(String name, Object value, String title) { return m("actionName", name, "actionValue", str(value), "title", title, "sender", "btnRed"); }

    /** The order list screen: newest first, pageIndex counted from 0. */
    static Map<String, Object> listing(List<Map<String, Object>> orders, Req r) {
        var l = new ArrayList<>(orders);
        l.sort((a, c) -> Long.compare(lng(c.get("addTime")), lng(a.get("addTime"))));
        var sections = new ArrayList<>();
        long size = Math.max(1, r.l("pageSize"));
        for (var o : page(l, r.l("pageIndex") * size, size)) {
            int st = (int) lng(o.get("status")), count = 0;
            Map<String, Object> cons = map(o.get("consignee")), img = m();
            var items = list(o.get("items"));
            for (var i : items) { count += lng(i.get("goodsAmount")); if (img.size() < 5) img.put("imgURLStr" + (img.size() + 1), i.get("cover")); }
            var i = items.get(0);
            var acts = new ArrayList<>();
            if (st == 0) acts.add(act("payCommand", o.get("orderId"), "去付款"));
            if (st == 2) acts.add(act("confirmShipCommand", o.get("orderId"), "确认收货"));
            if (st >= 3) acts.add(m("actionName", "buyAgainCommand", "actionValue", str(o.get("orderId")), "title", "再次购买", "sender", "btnGray"));
            sections.add(m("actions", List.of(act("showOrderDetail", o.get("orderId"), "")), "sectionItems", List.of(
                    cell("MQTitleTableViewCell", m("leftFirstValue", "收货人：", "leftSecondValue", cons.get("name"), "leftThirdValue", cons.get("phone"),
                            st < 3 ? "rightRedValue" : "rightBlackValue", STATUS[st])),
                    items.size() > 1 ? cell("MQMultiGoodsTableViewCell", img) : cell("MQSingleGoodTableCell", m("lblTitle", i.get("name"), "lblGoodsAmount", yuan(i.get("price")),
                            "lblStandardName", i.get("standardName"), "lblAmount", "x" + str(i.get("goodsAmount")), "imgvURL", i.get("cover"))),
                    m("viewName", "MQButtonActionTableViewCell", "data", m("leftFirstValue", "共" + count + "件商品 实付款：", "lelftSecondValue", yuan(o.get("amount"))), "actions", acts))));
        }
        return m("meiQiReferrer", m("tools", List.of(m("data", m("bbtnRight", "共" + orders.size() + "单"))), "sections", sections));
    }

    /** The order detail screen: status, consignee, goods, record, payment, transport, prices and the tool actions. */
    static Map<String, Object> detail(Store s, Map<String, Object> o) {
        int st = (int) lng(o.get("status"));
        Object id = o.get("orderId");
        var cons = map(o.get("consignee"));
        List<Object> head = new ArrayList<>(), goods = new ArrayList<>(), record = new ArrayList<>(), acts = new ArrayList<>();
        head.add(cell("OrderDetailTitleCell", m("lblLeftValue", STATUS[st])));
        if (st == 0) head.add(cell("OrderDetailTipsCell", m("lblTips", "请尽快完成付款，以免订单被取消")));
        head.add(cell("OrderDetailConsigneeCell", m("lblLeft", "收货人", "lblName", cons.get("name"), "lblPhone", cons.get("phone"),
                "lblAddress", s.regionName(lng(cons.get("regionId"))) + cons.get("detail"))));
        for (var i : list(o.get("items")))
            goods.add(cell("OrderDetailCartCell", m("lblGoodId", i.get("goodsId"), "lblTitle", i.get("name"), "imgvLeft", i.get("cover"), "lblPrice", yuan(i.get("price")),
                    "lblStandardName", i.get("standardName"), "lblGoodsAmount", "x" + str(i.get("goodsAmount"))), act("goodDetailCommand", i.get("goodsId"), "")));
        record.add(cell("OrderDetailRecordCell", m("lblLeftTop", "订单编号", "lblRightTop", o.get("orderSn"), "lblLeftBottom", "下单时间",
                "lblRightBottom", date(lng(o.get("addTime")), "yyyy-MM-dd HH:mm:ss"))));
        record.add(cell("OrderDetailPayCell", m("lblPaymentsLabel", "支付方式", "lblPayments", lng(o.get("payStatus")) == 2 ? "在线支付" : "未支付")));
        record.add(cell("OrderDetailTransportInfoCell", m("lblTransportTypeLabel", "配送方式", "lblTransportType", o.get("shippingName"))));
        if (st == 2 || st == 3) record.add(cell("OrderDetailTransportCodeCell", m("lblTransportCode", "运单号：" + o.getOrDefault("transportCode", "SF" + id),
                st == 2 ? "lblRedStatus" : "lblGreenStatus", st == 2 ? "运输中" : "已签收")));
        if (st == 0) { acts.add(act("cancelOrderCommand", id, "取消订单")); acts.add(act("payCommand", id, "去付款")); }
        if (st == 1) acts.add(act("waitShip", id, "等待发货"));
        if (st == 2) acts.add(act("confirmShipCommand", id, "确认收货"));
        if (st >= 3) { acts.add(act("deleteOrderCommand", id, "删除订单")); acts.add(act("buyAgainCommand", id, "再次购买")); }
        return m("sections", List.of(m("sectionItems", head), m("sectionItems", goods), m("sectionItems", record), m("sectionItems", List.of(
                        cell("OrderDetailPriceCell", m("lblGoodsPriceLabel", "商品金额", "lblgoodsPrice", yuan(o.get("goodsPrice")), "lblTransportPriceLabel", "运费",
                                "lblTransportPrice", "+" + yuan(o.get("transportPrice")), "lblDiscountPriceLabel", "优惠", "lblDiscountPrice", "-" + yuan(o.get("discountPrice")))),
                        cell("OrderDetailTotalCell", m("lblAmountLabel", "实付款", "lblAmount", yuan(o.get("amount"))))))),
                "tools", List.of(m("actions", acts)));
    }
}
