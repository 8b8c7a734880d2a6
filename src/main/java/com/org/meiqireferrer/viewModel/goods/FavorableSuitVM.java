/*
 * Fetches discounted suits that contain a goods item and adds all goods of a chosen suit to the
 * cart in one request. getFavorableSuit parses each row's goods JSON into an item list before
 * handing the rows to the listener. addSuitToCartCommand drops blank input, and addSuitToCart then
 * posts one cart action per item. Results reach the screen through the inherited listener, cast to
 * FavorableSuitVM.Listener.
 */
package com.org.meiqireferrer.viewModel.goods;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.FavorableSuit;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.org.meiqireferrer.viewModel.bean.ActionItem;
import com.org.meiqireferrer.viewModel.bean.SetItem;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavorableSuitVM extends BaseVM {
    private Context mContext;

    public interface Listener {
        void onFavorableSuit(List<FavorableSuit> data);

        void onError(String error);

        void addSuitToCartCompleted(String message);
    }

    public FavorableSuitVM(Context context) {
        this.mContext = context;
    }

    /**
     * limit_start is fixed at "0", so results always begin at the first row, and limitEnd sets how
     * many rows are asked for. Success and failure are reported in the same way as in the other
     * loaders.
     */
    public void getFavorableSuit(String goods_id, String limitEnd) {
        ApiClient.getInstance().requestByRule(mContext, getFavSuitUrl(goods_id, limitEnd),
                new InvokeListener<RuleResult<List<FavorableSuit>>>() {
                    @Override
                    public void onComplete(RuleResult<List<FavorableSuit>> response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                // Parsing runs only when the rows pass StringUtil.isNotBlank. The
                                // listener receives the rows either way.
                                if (StringUtil.isNotBlank(response.getRows())) {
                                    for (FavorableSuit suit : response.getRows()) {
                                        String goods = suit.getGoods();
                                        List<FavorableSuit.FavorableSuitItem> items = JsonUtil.json2object(goods, new TypeToken<List<FavorableSuit.FavorableSuitItem>>() {
                                        });
                                        suit.setItems(items);
                                        // The raw JSON is blanked after parsing, so each suit then
                                        // carries only its parsed items.
                                        suit.setGoods("");
                                    }
                                }
                                ((Listener) listener).onFavorableSuit(response.getRows());
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(response.getDescription()) ? "数据返回失败" : response.getDescription());
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }
                    }
                });
    }

    /**
     * Posts the cart request with the extra false flag. Unlike the loaders, a non-zero code
     * reports a fixed failure message instead of the server description. Only code "0" triggers
     * addSuitToCartCompleted.
     */
    private void addSuitToCart(List<FavorableSuit.FavorableSuitItem> goods) {
        ApiClient.getInstance().requestByRule(mContext, addSuitCartUrl(goods), false,
                new InvokeListener<RuleResult>() {
                    @Override
                    public void onComplete(RuleResult response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                ((Listener) listener).addSuitToCartCompleted("已加入购物车");
                            } else {
                                ((Listener) listener).onError("加入购物车失败");
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }
                    }
                });
    }

    /**
     * Each item becomes an ActionItem of type "C" on "ecs_cart", carrying its goods id, its count
     * and the logged-in user's id as a string. All actions go under "actions" with transaction
     * "1", serviceName "MUSH_Offer" and format "json". For example, a suit of 3 goods yields 3
     * actions in a single request.
     */
    private String addSuitCartUrl(List<FavorableSuit.FavorableSuitItem> goods) {

        List<ActionItem> actionItems = new ArrayList<>();

        for (FavorableSuit.FavorableSuitItem goodItem : goods) {
            ActionItem actionItem = new ActionItem();
            SetItem setItem = new SetItem();
            setItem.setGoods_id(goodItem.getGoods_id());
            setItem.setGoods_number(goodItem.getGoods_num());
            // Requires a logged-in user, because getLoginUser() is dereferenced for every item.
            setItem.setUser_id(MyApplication.getInstance().getLoginUser().getUserId() + "");
            actionItem.setSet(setItem);
            actionItem.setType("C");
            actionItem.setServiceName("ecs_cart");
            actionItems.add(actionItem);
        }

        RuleRequest request = new RuleRequest();
        request.setAction("openCartAction");
        request.setMethod("addCart");
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("transaction", "1");
        paramMap.put("actions", actionItems);
        dataMap.put("param", paramMap);
        dataMap.put("serviceName", "MUSH_Offer");
        dataMap.put("format", "json");
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    /**
     * Wraps goods_id and the row range in a "param" map inside the "IPAD_HSV1_GoodsSuit" rule map.
     */
    private String getFavSuitUrl(String goodsId, String limitEnd) {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map<String, Object> dataMap = request.getNeedAllMap("IPAD_HSV1_GoodsSuit");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodsId);
        paramMap.put("limit_start", "0");
        paramMap.put("limit_end", limitEnd);
        dataMap.put("param", paramMap);
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    /**
     * Blank input is dropped here, so addSuitToCart is only reached with goods that pass this
     * check.
     */
    public void addSuitToCartCommand(List<FavorableSuit.FavorableSuitItem> goods) {
        if (StringUtil.isNotBlank(goods)) {
            addSuitToCart(goods);
        }
    }
}
