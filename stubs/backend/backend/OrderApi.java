// Stand-in for the shop backend: orders, their list and detail screens, pay ways, pay status and discount codes.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;

public class OrderApi {
    static final String[] STATUS = {"待付款", "待发货", "待收货", "已完成", "已取消"};

    static void register(BackendServer server) {
        Store store = server.store;
        List<Map<String, Object>> orders = store.table("orders");
        server.on("PUT", "order", call -> {
            Map<String, Object> consignee = map(call.data.get("consignee"));
            if (consignee == null || str(consignee.get("name")).isEmpty() || str(consignee.get("phone")).isEmpty()
                    || str(consignee.get("detail")).isEmpty()) {
                throw err("请填写收货信息");
            }
            List<Map<String, Object>> lines = list(call.data.get("carts"));
            List<Map<String, Object>> items = new ArrayList<>();
            List<Map<String, Object>> transports = list(call.data.get("transportMethods"));
            if (lines.isEmpty()) {
                throw err("请选择商品");
            }
            double goodsPrice = 0;
            double transportPrice = 0;
            for (Map<String, Object> line : lines) {
                Map<String, Object> goods = store.goods(map(line.get("goods")).get("goodsId"));
                Map<String, Object> item = CartApi.item(goods);
                long amount = Math.max(1, lng(line.get("goodsAmount")));
                if (amount > lng(goods.get("amount"))) {
                    throw err(goods.get("name") + " 库存不足");
                }
                goodsPrice += dbl(goods.get("price")) * amount;
                item.put("goodsAmount", amount);
                items.add(item);
            }
            for (Map<String, Object> transport : transports) {
                transportPrice += dbl(transport.get("price"));
            }
            Map<String, Object> discountCode = Store.find(store.table("discountCodes"), "discountCode", call.text("code"));
            boolean useCode = discountCode != null && lng(discountCode.get("status")) == 0 && !call.text("code").isEmpty();
            long id = store.id();
            long now = System.currentTimeMillis();
            long discount = useCode ? discount(goodsPrice) : 0;
            if (useCode) {
                discountCode.putAll(mapOf("status", 1L, "orderId", id));
            }
            for (Map<String, Object> line : lines) {
                store.table("carts").remove(Store.mine(store.table("carts"), call.userId(), "cartId", line.get("cartId")));
            }
            orders.add(mapOf("orderId", id, "orderSn", "MQ" + date(now, "yyyyMMdd") + id, "userId", call.userId(), "status", 0L, "payStatus", 1L,
                    "addTime", now, "consignee", mapOf("name", consignee.get("name"), "phone", consignee.get("phone"), "detail", consignee.get("detail"),
                            "regionId", lng(consignee.get("regionId"))),
                    "items", items, "goodsPrice", money(goodsPrice), "transportPrice", money(transportPrice), "discountPrice", discount,
                    "amount", money(goodsPrice + transportPrice - discount),
                    "shippingName", transports.isEmpty() ? "物流" : str(transports.get(0).get("shippingName"))));
            return mapOf("statusCode", 200, "message", "success", "data", mapOf("orderId", id));
        });
        server.on("GET", "order", call -> listing(Store.all(orders, "userId", call.userId()), call));
        server.on("GET", "queryOrderAtPhone", call -> { // for a phone cleared by an SMS code (type 5)
            if (store.verified.getOrDefault(call.text("phone"), 0L) < System.currentTimeMillis()) {
                throw err("请先验证手机号");
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                if (call.text("phone").equals(map(order.get("consignee")).get("phone"))) {
                    found.add(order);
                }
            }
            return listing(found, call);
        });
        server.on("GET", "order/{id}", call -> mapOf("meiQiReferrer", detail(store, mine(store, call))));
        server.on("PATCH", "order/{id}", call -> { // orderStatus 1 confirms receipt, 2 cancels
            Map<String, Object> order = mine(store, call);
            long status = lng(order.get("status"));
            long wanted = call.number("orderStatus");
            if (wanted == 1 && status != 2) {
                throw err("订单尚未发货");
            }
            if (wanted == 2 && status != 0) {
                throw err("订单已付款，不能取消");
            }
            if (wanted != 1 && wanted != 2) {
                throw err("未知的订单状态");
            }
            order.put("status", wanted == 1 ? 3L : 4L);
            Map<String, Object> discountCode = Store.find(store.table("discountCodes"), "orderId", order.get("orderId"));
            if (wanted == 2 && discountCode != null) {
                discountCode.put("status", 0L);
                discountCode.remove("orderId");
            }
            return ok();
        });
        server.on("DELETE", "order/{id}", call -> {
            Map<String, Object> order = mine(store, call);
            if (lng(order.get("status")) < 3) {
                throw err("该订单不能删除");
            }
            orders.remove(order);
            return ok();
        });
        server.on("GET", "order/payWay/{id}", call -> { // action value: title|order sn|order id|notify URL|amount
            Map<String, Object> order = mine(store, call);
            if (lng(order.get("status")) != 0) {
                throw err("订单不是待付款状态");
            }
            String amount = str(order.get("amount"));
            String value = list(order.get("items")).get(0).get("name") + "|" + order.get("orderSn") + "|" + order.get("orderId") + "|"
                    + store.base + "payNotify|" + amount;
            List<Object> cells = List.of(
                    cell("PayWayOrderInfoCell", mapOf("lblOrderPrice", amount, "lblOrderNumber", order.get("orderSn"))),
                    cell("PayWayCell", mapOf("lblTitle", "支付宝支付", "lblDescribe", "推荐有支付宝账号的用户使用"), action("alipayCommand", value, "支付宝支付")),
                    cell("PayWayCell", mapOf("lblTitle", "快钱支付", "lblDescribe", "支持储蓄卡、信用卡快捷支付"), action("kuaiQianPayCommand", value, "快钱支付")));
            return mapOf("meiQiReferrer", mapOf("sections", List.of(mapOf("sectionItems", cells))));
        });
        server.on("GET", "order/payStatus/{id}", call -> {
            Map<String, Object> order = mine(store, call);
            return mapOf("status", order.get("payStatus"), "payPrice", str(order.get("amount")));
        });
        server.on("GET", "order/discount", call -> {
            Map<String, Object> discountCode = Store.find(store.table("discountCodes"), "discountCode", call.text("code"));
            if (discountCode == null || lng(discountCode.get("status")) != 0) {
                throw err("优惠码无效");
            }
            return mapOf("discountPrice", discount(dbl(call.data.get("goodsPrice"))), "discountInfo", "设计师优惠码，商品金额立减5%");
        });
    }

    static long discount(double goodsPrice) {
        return Math.max(1, (long) (goodsPrice * 0.05));
    }

    static Map<String, Object> mine(Store store, Call call) {
        Map<String, Object> order = Store.mine(store.table("orders"), call.userId(), "orderId", call.pathVar(call.vars.size() - 1));
        if (order == null) {
            throw err("订单不存在");
        }
        return order;
    }

    static Map<String, Object> cell(String view, Map<String, Object> data, Object... actions) {
        Map<String, Object> cell = mapOf("viewName", view, "data", data);
        if (actions.length > 0) {
            cell.put("actions", Arrays.asList(actions));
        }
        return cell;
    }

    static Map<String, Object> action(String name, Object value, String title) {
        return mapOf("actionName", name, "actionValue", str(value), "title", title, "sender", "btnRed");
    }

    /** The order list screen: newest first, pageIndex counted from 0. */
    static Map<String, Object> listing(List<Map<String, Object>> orders, Call call) {
        List<Map<String, Object>> sorted = new ArrayList<>(orders);
        sorted.sort((first, second) -> Long.compare(lng(second.get("addTime")), lng(first.get("addTime"))));
        List<Object> sections = new ArrayList<>();
        long size = Math.max(1, call.number("pageSize"));
        for (Map<String, Object> order : page(sorted, call.number("pageIndex") * size, size)) {
            int status = (int) lng(order.get("status"));
            int count = 0;
            Map<String, Object> consignee = map(order.get("consignee"));
            Map<String, Object> images = mapOf();
            List<Map<String, Object>> items = list(order.get("items"));
            for (Map<String, Object> item : items) {
                count += lng(item.get("goodsAmount"));
                if (images.size() < 5) {
                    images.put("imgURLStr" + (images.size() + 1), item.get("cover"));
                }
            }
            Map<String, Object> first = items.get(0);
            List<Object> actions = new ArrayList<>();
            if (status == 0) {
                actions.add(action("payCommand", order.get("orderId"), "去付款"));
            }
            if (status == 2) {
                actions.add(action("confirmShipCommand", order.get("orderId"), "确认收货"));
            }
            if (status >= 3) {
                actions.add(mapOf("actionName", "buyAgainCommand", "actionValue", str(order.get("orderId")), "title", "再次购买", "sender", "btnGray"));
            }
            Map<String, Object> title = cell("MQTitleTableViewCell", mapOf("leftFirstValue", "收货人：", "leftSecondValue", consignee.get("name"),
                    "leftThirdValue", consignee.get("phone"), status < 3 ? "rightRedValue" : "rightBlackValue", STATUS[status]));
            Map<String, Object> goods = items.size() > 1 ? cell("MQMultiGoodsTableViewCell", images)
                    : cell("MQSingleGoodTableCell", mapOf("lblTitle", first.get("name"), "lblGoodsAmount", yuan(first.get("price")),
                            "lblStandardName", first.get("standardName"), "lblAmount", "x" + str(first.get("goodsAmount")), "imgvURL", first.get("cover")));
            Map<String, Object> buttons = mapOf("viewName", "MQButtonActionTableViewCell",
                    "data", mapOf("leftFirstValue", "共" + count + "件商品 实付款：", "lelftSecondValue", yuan(order.get("amount"))), "actions", actions);
            sections.add(mapOf("actions", List.of(action("showOrderDetail", order.get("orderId"), "")), "sectionItems", List.of(title, goods, buttons)));
        }
        Map<String, Object> screen = mapOf("tools", List.of(mapOf("data", mapOf("bbtnRight", "共" + orders.size() + "单"))));
        if (!sections.isEmpty() || call.number("pageIndex") == 0) { // past the last page: no sections
            screen.put("sections", sections);
        }
        return mapOf("meiQiReferrer", screen);
    }

    /** The order detail screen: status, consignee, goods, record, payment, transport, prices and the tool actions. */
    static Map<String, Object> detail(Store store, Map<String, Object> order) {
        int status = (int) lng(order.get("status"));
        Object id = order.get("orderId");
        Map<String, Object> consignee = map(order.get("consignee"));
        List<Object> head = new ArrayList<>();
        List<Object> goods = new ArrayList<>();
        List<Object> record = new ArrayList<>();
        List<Object> actions = new ArrayList<>();
        head.add(cell("OrderDetailTitleCell", mapOf("lblLeftValue", STATUS[status])));
        if (status == 0) {
            head.add(cell("OrderDetailTipsCell", mapOf("lblTips", "请尽快完成付款，以免订单被取消")));
        }
        head.add(cell("OrderDetailConsigneeCell", mapOf("lblLeft", "收货人", "lblName", consignee.get("name"), "lblPhone", consignee.get("phone"),
                "lblAddress", store.regionName(lng(consignee.get("regionId"))) + consignee.get("detail"))));
        for (Map<String, Object> item : list(order.get("items"))) {
            goods.add(cell("OrderDetailCartCell", mapOf("lblGoodId", item.get("goodsId"), "lblTitle", item.get("name"), "imgvLeft", item.get("cover"),
                    "lblPrice", yuan(item.get("price")), "lblStandardName", item.get("standardName"), "lblGoodsAmount", "x" + str(item.get("goodsAmount"))),
                    action("goodDetailCommand", item.get("goodsId"), "")));
        }
        record.add(cell("OrderDetailRecordCell", mapOf("lblLeftTop", "订单编号", "lblRightTop", order.get("orderSn"), "lblLeftBottom", "下单时间",
                "lblRightBottom", date(lng(order.get("addTime")), "yyyy-MM-dd HH:mm:ss"))));
        record.add(cell("OrderDetailPayCell", mapOf("lblPaymentsLabel", "支付方式", "lblPayments", lng(order.get("payStatus")) == 2 ? "在线支付" : "未支付")));
        record.add(cell("OrderDetailTransportInfoCell", mapOf("lblTransportTypeLabel", "配送方式", "lblTransportType", order.get("shippingName"))));
        if (status == 2 || status == 3) {
            record.add(cell("OrderDetailTransportCodeCell", mapOf("lblTransportCode", "运单号：" + order.getOrDefault("transportCode", "SF" + id),
                    status == 2 ? "lblRedStatus" : "lblGreenStatus", status == 2 ? "运输中" : "已签收")));
        }
        if (status == 0) {
            actions.add(action("cancelOrderCommand", id, "取消订单"));
            actions.add(action("payCommand", id, "去付款"));
        }
        if (status == 1) {
            actions.add(action("waitShip", id, "等待发货"));
        }
        if (status == 2) {
            actions.add(action("confirmShipCommand", id, "确认收货"));
        }
        if (status >= 3) {
            actions.add(action("deleteOrderCommand", id, "删除订单"));
            actions.add(action("buyAgainCommand", id, "再次购买"));
        }
        Map<String, Object> prices = cell("OrderDetailPriceCell", mapOf("lblGoodsPriceLabel", "商品金额", "lblgoodsPrice", yuan(order.get("goodsPrice")),
                "lblTransportPriceLabel", "运费", "lblTransportPrice", "+" + yuan(order.get("transportPrice")),
                "lblDiscountPriceLabel", "优惠", "lblDiscountPrice", "-" + yuan(order.get("discountPrice"))));
        Map<String, Object> total = cell("OrderDetailTotalCell", mapOf("lblAmountLabel", "实付款", "lblAmount", yuan(order.get("amount"))));
        return mapOf("sections", List.of(mapOf("sectionItems", head), mapOf("sectionItems", goods), mapOf("sectionItems", record),
                        mapOf("sectionItems", List.of(prices, total))),
                "tools", List.of(mapOf("actions", actions)));
    }
}
