/*
 * Turns a cart selection into grouped delivery options and a delivery fee, using two rule-based
 * requests sent through ApiClient. getDeliveryWayList fetches one row per cart item and parses
 * each row's goods_shipping_2 JSON into shipping entries. It then groups the rows by their
 * goods_shipping_3 code and stores the groups in deliveryList, numbering each group's option items
 * by the group's position. sureCommand matches the options the user picked back to those groups by
 * id and shipping_id, builds the callback items and requests the fee. With nothing loaded in
 * deliveryList it matches nothing, and every outcome reaches the view through the listener field
 * cast to Listener.
 */
package com.org.meiqireferrer.viewModel.cart;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.DeliveryWay;
import com.org.meiqireferrer.model.DeliveryWayVo;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.utils.GroupUtil;
import com.org.meiqireferrer.utils.SubListUtil;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the grouped options between the two requests. Both getRecMAp and handleCallBackData read
 * deliveryList, so a reload between loading and confirming changes which groups the selected ids
 * point to.
 */
public class CartVM extends BaseVM {

    /**
     * Groups from the latest successful delivery load; this same instance is handed to
     * onDeliveryWaysLoaded and returned by getDeliveryList.
     */
    private List<DeliveryWayVo> deliveryList = new ArrayList<>();
    /**
     * Callback items built by the latest sureCommand, read when the fee response arrives.
     */
    List<DeliveryWayVo.CallBackTextItem> callitems;


    /**
     * Callbacks the view implements; each response of the two requests ends in one of these.
     */
    public interface Listener {
        void onDeliveryWaysLoaded(List<DeliveryWayVo> list);

        /**
         * allmontoy is the fee_amout value of the first result row; item is the callback list,
         * which is null when deliveryList was blank.
         */
        void onAmoutLoaded(String allmontoy, List<DeliveryWayVo.CallBackTextItem> item);

        void onError(String str);
    }

    private Context mContext;

    public CartVM(Context context) {
        this.mContext = context;
    }

    /**
     * 获取配送事列表
     */
    public void getDeliveryWayList(String cartIds, String region_id) {
        ApiClient.getInstance().requestByRule(
                mContext,
                getDeliveryUrl(cartIds, region_id),
                new InvokeListener<RuleResult<List<DeliveryWay>>>() {
                    @Override
                    public void onComplete(RuleResult<List<DeliveryWay>> result) {
                        if (result != null) {
                            // Only code "0" counts as success; any other code reports the server
                            // description, or the fixed text when that is blank.
                            if ("0".equals(result.getCode())) {
                                if (StringUtil.isNotBlank(result.getRows())) {
                                    for (DeliveryWay deliveryWay : result.getRows()) {
                                        // goods_shipping_2 holds a JSON array string; the
                                        // anonymous Gson TypeToken subclass keeps the
                                        // List<Shipping> element type that erasure would otherwise
                                        // lose, so typed Shipping objects are built.
                                        List<DeliveryWay.Shipping> items = JsonUtil.json2object(deliveryWay.getGoods_shipping_2(), new TypeToken<List<DeliveryWay.Shipping>>() {
                                        });
                                        // Shippings must be set on every row before convertData
                                        // runs, because convertData hands each row's list to its
                                        // image item and all later detail_id lookups read those
                                        // lists.
                                        deliveryWay.setShippings(items);
                                    }
                                }
                                List<DeliveryWayVo> converted = convertData(result.getRows());
                                // The new groups replace the old ones, whose ids they reuse.
                                // When the rows are blank, convertData returns null and the
                                // listener gets an empty list.
                                deliveryList.clear();
                                if (converted != null) {
                                    deliveryList.addAll(converted);
                                }
                                ((Listener) listener).onDeliveryWaysLoaded(deliveryList);
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());

                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");

                        }

                    }

                }

        );
    }

    /**
     * 获取到所有金额
     *
     * @param selectedTextItems 当前items
     */
    private void getAmout(List<DeliveryWayVo.TextItem> selectedTextItems) {
        // Sends the fee request built from the selection; on code "0" the first row's fee_amout
        // goes to onAmoutLoaded together with the callitems that sureCommand prepared.
        ApiClient.getInstance().requestByRule(
                mContext,
                getAmoutUrl(selectedTextItems),
                new InvokeListener<RuleResult<List<Map<String, String>>>>() {
                    @Override
                    public void onComplete(RuleResult<List<Map<String, String>>> result) {
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
                                ((Listener) listener).onAmoutLoaded(result.getRows().get(0).get("fee_amout"), callitems);
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }

                    }

                }


        );
    }

    /**
     * 得到所有配送方式
     *
     * @return 配送方式列表
     */
    public List<DeliveryWayVo> getDeliveryList() {
        // Returns the live list itself, which the next successful load clears and refills in
        // place.
        return deliveryList;
    }

    /**
     * 按配送方式分组，转换为界面使用的数据结构
     */
    private List<DeliveryWayVo> convertData(List<DeliveryWay> data) {
        // Stays null when the rows are blank, which the caller treats as no groups.
        List<DeliveryWayVo> allList = null;
        if (StringUtil.isNotBlank(data)) {
            allList = new ArrayList<>();
            //按配送方式组合对商品分组
            Map<String, List<DeliveryWay>> map = GroupUtil.group(data, new GroupUtil.GroupBy<String>() {
                @Override
                public String groupby(Object obj) {
                    DeliveryWay d = (DeliveryWay) obj;
                    return d.getGoods_shipping_3();
                }
            });
            Iterator<Map.Entry<String, List<DeliveryWay>>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, List<DeliveryWay>> entry = entries.next();
                // shipping3 is the grouping key and alone decides which text items the group gets.
                String shipping3 = entry.getKey();
                DeliveryWayVo convertData = new DeliveryWayVo();
                List<DeliveryWay> linkGoodsList = entry.getValue();
                List<DeliveryWayVo.TextItem> textItemList = new ArrayList<DeliveryWayVo.TextItem>();
                List<DeliveryWayVo.ImageItem> mimageItemList = new ArrayList<DeliveryWayVo.ImageItem>();
                // Each character of the code switches one option on, as the seven branches show:
                // the first gives 配送安装 with shipping_id 3, the second 物流 with 2, the third 快递 with
                // 1. For example "101" yields 配送安装 then 快递. The first option listed is the only
                // one marked selected. Any other code, such as "000", leaves the group with no
                // text items.
                if ("010".equals(shipping3)) {
                    // Text and image items are inner-class instances created on this group's
                    // DeliveryWayVo.
                    DeliveryWayVo.TextItem aAll = Objects.requireNonNull(convertData).new TextItem();
                    aAll.setText("物流");
                    aAll.setSelected(true);
                    aAll.setShipping_id("2");
                    textItemList.add(aAll);
                } else if ("011".equals(shipping3)) {
                    DeliveryWayVo.TextItem a = Objects.requireNonNull(convertData).new TextItem();
                    a.setShipping_id("2");
                    a.setText("物流");
                    a.setSelected(true);
                    DeliveryWayVo.TextItem aa = convertData.new TextItem();
                    aa.setShipping_id("1");
                    aa.setText("快递");
                    textItemList.add(a);
                    textItemList.add(aa);
                } else if ("100".equals(shipping3)) {
                    DeliveryWayVo.TextItem a = Objects.requireNonNull(convertData).new TextItem();
                    a.setShipping_id("3");
                    a.setText("配送安装");
                    a.setSelected(true);
                    textItemList.add(a);
                } else if ("101".equals(shipping3)) {
                    DeliveryWayVo.TextItem b = Objects.requireNonNull(convertData).new TextItem();
                    b.setShipping_id("3");
                    b.setText("配送安装");
                    b.setSelected(true);

                    DeliveryWayVo.TextItem bb = convertData.new TextItem();

                    bb.setShipping_id("1");

                    bb.setText("快递");
                    textItemList.add(b);
                    textItemList.add(bb);
                } else if ("111".equals(shipping3)) {
                    DeliveryWayVo.TextItem c = Objects.requireNonNull(convertData).new TextItem();
                    c.setShipping_id("3");
                    c.setText("配送安装");
                    c.setSelected(true);

                    DeliveryWayVo.TextItem cc = convertData.new TextItem();
                    cc.setShipping_id("2");
                    cc.setText("物流");
                    DeliveryWayVo.TextItem ccc = convertData.new TextItem();
                    ccc.setShipping_id("1");
                    ccc.setText("快递");
                    textItemList.add(c);
                    textItemList.add(cc);
                    textItemList.add(ccc);
                } else if ("001".equals(shipping3)) {
                    DeliveryWayVo.TextItem kd = Objects.requireNonNull(convertData).new TextItem();
                    kd.setShipping_id("1");
                    kd.setSelected(true);
                    kd.setText("快递");
                    textItemList.add(kd);
                } else if ("110".equals(shipping3)) {
                    DeliveryWayVo.TextItem a1 = Objects.requireNonNull(convertData).new TextItem();
                    a1.setShipping_id("3");
                    a1.setSelected(true);
                    a1.setText("配送安装");

                    DeliveryWayVo.TextItem a2 = convertData.new TextItem();
                    a2.setShipping_id("2");
                    a2.setText("物流");

                    textItemList.add(a1);
                    textItemList.add(a2);
                }

                //处理商品图
                for (DeliveryWay linkBean : linkGoodsList) {
                    // One image item per cart row in the group, carrying its rec_id and the parsed
                    // shipping entries that later supply detail_id values.
                    DeliveryWayVo.ImageItem imageItem = Objects.requireNonNull(convertData).new ImageItem();
                    imageItem.setRec_id(linkBean.getRec_id());
                    imageItem.setOriginal_img(linkBean.getOriginal_img());
                    imageItem.setShippings(linkBean.getShippings());
                    mimageItemList.add(imageItem);
                }
                convertData.setImageItems(mimageItemList);
                convertData.setTextItems(textItemList);
                allList.add(convertData);
            }
            //设置同类商品的唯一ID
            int size = allList.size();
            // The id is the group's index in allList, so all options of a group share it and the
            // pair of id and shipping_id picks out one option; a group at index 1 with code "011"
            // gets items (1, "2") and (1, "1").
            for (int i = 0; i < size; i++) {
                List<DeliveryWayVo.TextItem> textList = allList.get(i).getTextItems();
                if (StringUtil.isNotBlank(textList)) {
                    for (DeliveryWayVo.TextItem txt : textList) {
                        txt.setId(i);
                    }
                }
            }
        }
        return allList;
    }

    /**
     * 得到获取金额的地址，利用规则方式
     *
     * @param selectedTextItems 当前items
     * @return url
     */
    private String getAmoutUrl(List<DeliveryWayVo.TextItem> selectedTextItems) {
        RuleRequest ruleRequest = new RuleRequest();
        ruleRequest.getActionCat();
        // The fee request uses its own rule name and asks only for fee_amout, which the getAmout
        // callback reads from the first row.
        Map allMap = ruleRequest.getNeedAllMap("HMJ_HSV1_ShopCart_Order");
        allMap.put("returnFilter", "fee_amout");
        Map param = new HashMap();
        param.put("user_id", "" + MyApplication.getInstance().getLoginUser().getUserId());
        // Maps each matched cart row's rec_id to the detail_id of its chosen shipping.
        Map<String, String> recMAp = getRecMAp(selectedTextItems);
        Iterator<Map.Entry<String, String>> entries = recMAp.entrySet().iterator();
        List<String> list = new ArrayList<>();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            list.add(entry.getValue());

        }
        // detail_id is the map's values joined by SubListUtil; because recMAp is a HashMap their
        // order follows the map, not the selection, and an equal detail id from several rows
        // appears once per row.
        param.put("detail_id", SubListUtil.listStrToString(list));
        // The whole rec_id to detail_id map is sent as well, nested inside param.
        param.put("rec_detail_id", recMAp);
        allMap.put("param", param);
        ruleRequest.setParam(allMap);
        String url = APIManager.getInstance().getUrl(ruleRequest);
        return url;
    }

    /**
     * 得到获取配送方式的地址，利用规则方式
     *
     * @return url
     */
    private String getDeliveryUrl(String cartIds, String region) {
        RuleRequest ruleRequest = new RuleRequest();
        ruleRequest.getActionCat();
        Map allMap = ruleRequest.getNeedAllMap("HMJ_HSV1_ShopCart");
        // returnFilter includes the fields the delivery callback relies on: rec_id, the
        // goods_shipping_3 grouping code, the goods_shipping_2 JSON and original_img.
        allMap.put("returnFilter", "rec_id,goods_shipping_3,goods_shipping_len,goods_shipping_2,original_img");
        Map param = new HashMap();
        // The user id is read from the logged-in user while the URL is built and turned into a
        // string by concatenation.
        param.put("user_id", "" + MyApplication.getInstance().getLoginUser().getUserId());
        param.put("region_id", region);
        // cartIds is passed through unchanged as rec_id, so the caller decides which cart rows are
        // asked for.
        param.put("rec_id", cartIds);
        allMap.put("param", param);
        ruleRequest.setParam(allMap);
        String url = APIManager.getInstance().getUrl(ruleRequest);
        return url;
    }

    /**
     * 确认所选配送方式并获取金额
     *
     * @param selectedTextItems 当前选中的文本列表
     */
    public void sureCommand(List<DeliveryWayVo.TextItem> selectedTextItems) {
        // A blank selection sends no request and leaves callitems as it was; callitems is assigned
        // before getAmout so the fee callback, which reads the field, gets items from this
        // selection.
        if (StringUtil.isNotBlank(selectedTextItems)) {

            //回调参数内容
            callitems = handleCallBackData(selectedTextItems);

            //得到金额
            getAmout(selectedTextItems);

        }
    }

    /**
     * 得到购物车商品与所选配送明细的对应关系
     *
     * @param selectedTextItems 当前items
     * @return rec_id 到 detail_id 的映射
     */
    private Map<String, String> getRecMAp(List<DeliveryWayVo.TextItem> selectedTextItems) {
        // Always returns a map, empty when the selection is blank or nothing matches.
        Map<String, String> rec_detail_map = new HashMap<>();
        if (StringUtil.isNotBlank(selectedTextItems)) {

            for (DeliveryWayVo.TextItem selectedtextItem : selectedTextItems) {

                for (DeliveryWayVo dv : deliveryList) {
                    for (DeliveryWayVo.TextItem ti : dv.getTextItems()) {
                        // The id and shipping_id together find the chosen option's group in
                        // deliveryList.
                        if (ti.getId() == selectedtextItem.getId() && ti.getShipping_id().equals(selectedtextItem.getShipping_id())) {
                            // Every cart row in that group contributes its own entry for the
                            // chosen shipping_id; choosing (0, "2") for a group with rows A and B,
                            // each holding a shipping_id "2" entry, maps A and B to their own
                            // detail ids.
                            for (DeliveryWayVo.ImageItem imgItem : dv.getImageItems()) {
                                List<DeliveryWay.Shipping> shippings = imgItem.getShippings();
                                if (StringUtil.isNotBlank(shippings)) {
                                    for (DeliveryWay.Shipping shipping : shippings) {
                                        if (shipping.getShipping_id().equals(selectedtextItem.getShipping_id())) {
                                            // A rec_id seen again overwrites its earlier
                                            // detail_id, so the last matching entry wins.
                                            rec_detail_map.put(imgItem.getRec_id(), shipping.getDetail_id());
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            }

        }
        return rec_detail_map;
    }


    /**
     * 处理回调参数
     *
     * @param selectedTextItems 当前items
     * @return List<DeliveryWayVo.CallBackTextItem>
     */
    private List<DeliveryWayVo.CallBackTextItem> handleCallBackData(List<DeliveryWayVo.TextItem> selectedTextItems) {
        // Null rather than empty when deliveryList is blank; that null is what onAmoutLoaded then
        // receives.
        List<DeliveryWayVo.CallBackTextItem> callBackItems = null;
        if (StringUtil.isNotBlank(deliveryList)) {
            callBackItems = new ArrayList<DeliveryWayVo.CallBackTextItem>();
            // vo only serves as the enclosing instance needed to create CallBackTextItem objects.
            DeliveryWayVo vo = new DeliveryWayVo();
            for (DeliveryWayVo.TextItem selectedtextItem : selectedTextItems) {
                for (DeliveryWayVo dv : deliveryList) {
                    for (DeliveryWayVo.TextItem ti : dv.getTextItems()) {
                        // Same matching as getRecMAp, but this yields one callback item per
                        // matched option rather than one entry per cart row.
                        if (ti.getId() == selectedtextItem.getId() && ti.getShipping_id().equals(selectedtextItem.getShipping_id())) {
                            DeliveryWayVo.CallBackTextItem a3 = vo.new CallBackTextItem();
                            a3.setText(ti.getText());
                            a3.setShipping_id(ti.getShipping_id());
                            if (StringUtil.isNotBlank(dv.getImageItems())) {
                                //只取第一件商品的配送明细
                                DeliveryWayVo.ImageItem imgItem = dv.getImageItems().get(0);
                                if (StringUtil.isNotBlank(imgItem.getShippings())) {
                                    for (DeliveryWay.Shipping shiping : imgItem.getShippings()) {
                                        // The item is added only when a matching shipping entry
                                        // exists, and only once because of the break; an option
                                        // whose first row lacks that shipping_id is left out of
                                        // the callback list.
                                        if (shiping.getShipping_id().equals(ti.getShipping_id())) {
                                            a3.setDetail_id(shiping.getDetail_id());
                                            callBackItems.add(a3);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        // Items follow the order of the selection, since the outer loop walks selectedTextItems.
        return callBackItems;
    }
}
