// Stand-in for the shop backend: a designer's discount codes, invite codes and commissions.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;
import static backend.OrderApi.cell;

public class WalletApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "discountCodeList", call -> {
            List<Map<String, Object>> codes = Store.all(store.table("discountCodes"), "userId", call.userId());
            return page(codes, call.number("pageIndex") * call.number("pageSize"), call.number("pageSize"));
        });
        server.on("GET", "discountCodeTotal", call -> mapOf("total", Store.all(store.table("discountCodes"), "userId", call.userId()).size()));
        server.on("GET", "inviteCodeList", call -> {
            List<Map<String, Object>> codes = Store.all(store.table("inviteCodes"), "sendUserId", call.userId());
            return page(codes, call.number("pageIndex") * call.number("pageSize"), call.number("pageSize"));
        });
        server.on("GET", "inviteCodeTotal", call -> mapOf("total", Store.all(store.table("inviteCodes"), "sendUserId", call.userId()).size()));
        server.on("GET", "commission/all", call -> { // status 0 all, 1 unsettled, 2 settled
            long status = call.number("status");
            List<Map<String, Object>> commissions = Store.all(store.table("commissions"), "userId", call.userId());
            commissions.removeIf(commission -> status != 0 && bool(commission.get("settled")) != (status == 2));
            commissions.sort(Comparator.comparingLong(commission -> -lng(commission.get("time"))));
            double total = commissions.stream().mapToDouble(commission -> dbl(commission.get("price"))).sum();
            String label = new String[]{"累计", "待结算", "已结算"}[(int) status % 3] + "佣金(元)";
            Map<String, Object> header = cell("CommissionHeaderCell", mapOf("lblHeader", label, "lblPrice", str(money(total))));
            List<Object> sections = new ArrayList<>();
            if (status == 0) { // the All tab reads cells; the other tabs read named sections, here one per month
                sections.add(mapOf("sectionItems", List.of(header)));
                sections.add(mapOf("sectionItems", each(commissions, commission -> cell("CommissionListCell", item(store, commission)))));
            } else {
                sections.add(mapOf("sectionName", "CommissionHeaderSection", "sectionItems", header));
                Map<String, List<Object>> months = new LinkedHashMap<>();
                for (Map<String, Object> commission : commissions) {
                    String month = date(lng(commission.get("time")), "yyyy年MM月");
                    if (!months.containsKey(month)) {
                        months.put(month, new ArrayList<>(List.of(cell("CommissionTitleCell", mapOf("lblTitle", month)))));
                    }
                    months.get(month).add(cell("CommissionListCell", item(store, commission)));
                }
                for (List<Object> cells : months.values()) {
                    sections.add(mapOf("sectionName", "CommissionListSection", "sectionItems", cells));
                }
            }
            return mapOf("meiQiReferrer", mapOf("sections", sections));
        });
        server.on("GET", "commissionDetail/{id}", call -> {
            Map<String, Object> commission = Store.mine(store.table("commissions"), call.userId(), "commissionId", call.pathVar(0));
            if (commission == null) {
                throw err("佣金记录不存在");
            }
            Map<String, Object> item = item(store, commission);
            Map<String, Object> card = Store.find(store.table("bankCards"), "userId", call.userId());
            String number = card == null ? "" : str(card.get("cardNumber"));
            List<Object> cells = new ArrayList<>();
            cells.add(cell("CommissionDetailsTitleCell", mapOf("lblLabel", "佣金金额(元)", "lblPrice", str(money(dbl(commission.get("price")))),
                    "lblGreenSettled", item.get("lblSettled"))));
            cells.add(cell("CommissionDetailsOrderCell", mapOf("lblOrderNumberLabel", "订单编号", "lblOrderNumber", item.get("lblOrderNumber"),
                    "lblOrderPriceLabel", "订单金额", "lblOrderPrice", item.get("lblOrderAmount"),
                    "lblSettleDateLabel", "结算时间", "lblSettleDate", item.get("lblSettleDate"))));
            if (bool(commission.get("settled"))) {
                String account = card == null ? ""
                        : Store.find(store.table("banks"), "bankId", card.get("bankId")).get("bankName") + " 尾号" + number.substring(Math.max(0, number.length() - 4));
                cells.add(cell("CommissionDetailsDealCell", mapOf("lblAccountLabel", "收款账户", "lblAccount", account,
                        "lblDealNumberLabel", "交易流水号", "lblDealNumber", commission.get("dealNumber"),
                        "lblODealDateLabel", "交易时间", "lblODealDate", item.get("lblSettleDate"))));
            }
            return mapOf("meiQiReferrer", mapOf("sections", mapOf("sectionItems", cells)));
        });
    }

    static Map<String, Object> item(Store store, Map<String, Object> commission) {
        Map<String, Object> order = Store.find(store.table("orders"), "orderId", commission.get("orderId"));
        boolean settled = bool(commission.get("settled"));
        return mapOf("commissionId", str(commission.get("commissionId")), "lblSettled", settled ? "已结算" : "未结算", "lblSettleDate", settled ? date(lng(commission.get("settleTime")), "yyyy-MM-dd") : "",
                "lblDate", date(lng(commission.get("time")), "yyyy-MM-dd"), "lblPrice", "+" + money(dbl(commission.get("price"))),
                "lblOrderNumber", order == null ? "" : order.get("orderSn"), "lblOrderAmount", order == null ? "" : yuan(order.get("amount")));
    }
}
