// Stand-in for the shop backend: a designer's discount codes, invite codes and commissions.
package backend;

import java.util.*;

import static backend.BackendServer.*;
import static backend.OrderApi.cell;

public class WalletApi {
    static void register(BackendServer b) {
        Store s = b.store;
        b.on("GET", "discountCodeList", r -> page(Store.all(s.t("discountCodes"), "userId", r.uid()), r.l("pageIndex") * r.l("pageSize"), r.l("pageSize")));
        b.on("GET", "discountCodeTotal", r -> m("total", Store.all(s.t("discountCodes"), "userId", r.uid()).size()));
        b.on("GET", "inviteCodeList", r -> page(Store.all(s.t("inviteCodes"), "sendUserId", r.uid()), r.l("pageIndex") * r.l("pageSize"), r.l("pageSize")));
        b.on("GET", "inviteCodeTotal", r -> m("total", Store.all(s.t("inviteCodes"), "sendUserId", r.uid()).size()));
        b.on("GET", "commission/all", r -> { // status 0 all, 1 unsettled, 2 settled
            long status = r.l("status");
            var l = Store.all(s.t("commissions"), "userId", r.uid());
            l.removeIf(c -> status != 0 && bool(c.get("settled")) != (status == 2));
            l.sort(Comparator.comparingLong(c -> -lng(c.get("time"))));
            var header = cell("CommissionHeaderCell", m("lblHeader", new String[]{"累计", "待结算", "已结算"}[(int) status % 3] + "佣金(元)",
                    "lblPrice", str(money(l.stream().mapToDouble(c -> dbl(c.get("price"))).sum()))));
            List<Object> sections = new ArrayList<>();
            if (status == 0) { // the All tab reads cells; the other tabs read named sections, here one per month
                sections.add(m("sectionItems", List.of(header)));
                sections.add(m("sectionItems", each(l, c -> cell("CommissionListCell", item(s, c)))));
            } else {
                sections.add(m("sectionName", "CommissionHeaderSection", "sectionItems", header));
                Map<String, List<Object>> months = new LinkedHashMap<>();
                for (var c : l) months.computeIfAbsent(date(lng(c.get("time")), "yyyy年MM月"), k -> new ArrayList<>(List.of(cell("CommissionTitleCell", m("lblTitle", k)))))
                        .add(cell("CommissionListCell", item(s, c)));
                months.values().forEach(v -> sections.add(m("sectionName", "CommissionListSection", "sectionItems", v)));
            }
            return m("meiQiReferrer", m("sections", sections));
        });
        b.on("GET", "commissionDetail/{id}", r -> {
            var c = Store.mine(s.t("commissions"), r.uid(), "commissionId", r.v(0));
            if (c == null) throw err("佣金记录不存在");
            var it = item(s, c);
            var card = Store.find(s.t("bankCards"), "userId", r.uid());
            String no = card == null ? "" : str(card.get("cardNumber"));
            List<Object> cells = new ArrayList<>(List.of(
                    cell("CommissionDetailsTitleCell", m("lblLabel", "佣金金额(元)", "lblPrice", str(money(dbl(c.get("price")))), "lblGreenSettled", it.get("lblSettled"))),
                    cell("CommissionDetailsOrderCell", m("lblOrderNumberLabel", "订单编号", "lblOrderNumber", it.get("lblOrderNumber"), "lblOrderPriceLabel", "订单金额",
                            "lblOrderPrice", it.get("lblOrderAmount"), "lblSettleDateLabel", "结算时间", "lblSettleDate", it.get("lblSettleDate")))));
            if (bool(c.get("settled"))) cells.add(cell("CommissionDetailsDealCell", m("lblAccountLabel", "收款账户",
                    "lblAccount", card == null ? "" : Store.find(s.t("banks"), "bankId", card.get("bankId")).get("bankName") + " 尾号" + no.substring(Math.max(0, no.length() - 4)),
                    "lblDealNumberLabel", "交易流水号", "lblDealNumber", c.get("dealNumber"), "lblODealDateLabel", "交易时间", "lblODealDate", it.get("lblSettleDate"))));
            return m("meiQiReferrer", m("sections", m("sectionItems", cells)));
        });
    }

    static Map<String, Object> item(Store s, Map<String, Object> c) {
        var o = Store.find(s.t("orders"), "orderId", c.get("orderId"));
        boolean done = bool(c.get("settled"));
        return m("lblSettled", done ? "已结算" : "未结算", "lblSettleDate", done ? date(lng(c.get("settleTime")), "yyyy-MM-dd") : "",
                "lblDate", date(lng(c.get("time")), "yyyy-MM-dd"), "lblPrice", "+" + money(dbl(c.get("price"))),
                "lblOrderNumber", o == null ? "" : o.get("orderSn"), "lblOrderAmount", o == null ? "" : yuan(o.get("amount")));
    }
}
