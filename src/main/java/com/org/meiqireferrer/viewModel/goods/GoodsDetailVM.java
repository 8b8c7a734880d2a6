/*
 * Loads two lists for a goods detail screen: goods similar to the given one, and suits that
 * include it. Both methods send a rule request and treat only code "0" as success. On success they
 * parse each row's embedded JSON string into typed items and blank the raw string before passing
 * the rows on. Otherwise they report the server description, or a fixed fallback message when it
 * is blank or the response is null. Callbacks cast the inherited listener to
 * GoodsDetailVM.Listener.
 */
package com.org.meiqireferrer.viewModel.goods;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.FavorableSuit;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.model.SimiliarGoods;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailVM extends BaseVM {
    public interface Listener {
        void onSimilarGoodsList(List<SimiliarGoods> data);

        void onFavorableSuit(List<FavorableSuit> data);

        void onError(String error);
    }

    private Context mContext;

    public GoodsDetailVM(Context context) {
        this.mContext = context;
    }

    /**
     * Each row's goods_channel JSON is parsed into SimiliarGoodsDetail items. Parsing is skipped
     * when the rows fail StringUtil.isNotBlank, yet onSimilarGoodsList is still called with them.
     */
    public void getSimliarGoodsList(String goods_id) {
        ApiClient.getInstance().requestByRule(mContext, getSimilarUrl(goods_id),
                new InvokeListener<RuleResult<List<SimiliarGoods>>>() {
                    @Override
                    public void onComplete(RuleResult<List<SimiliarGoods>> response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                if (StringUtil.isNotBlank(response.getRows())) {
                                    for (SimiliarGoods suit : response.getRows()) {
                                        String goods = suit.getGoods_channel();
                                        List<SimiliarGoods.SimiliarGoodsDetail> items = JsonUtil.json2object(goods, new TypeToken<List<SimiliarGoods.SimiliarGoodsDetail>>() {
                                        });
                                        suit.setItems(items);
                                        // Clearing goods_channel leaves the parsed items as the
                                        // only copy of the data on each row.
                                        suit.setGoods_channel("");
                                    }
                                }
                                ((Listener) listener).onSimilarGoodsList(response.getRows());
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
     * The same flow as FavorableSuitVM.getFavorableSuit, but it uses the "IPAD_HSV1_suit" rule and
     * sends no row limits.
     */
    public void getFavorableSuit(String goods_id) {
        ApiClient.getInstance().requestByRule(mContext, getFavSuitUrl(goods_id),
                new InvokeListener<RuleResult<List<FavorableSuit>>>() {
                    @Override
                    public void onComplete(RuleResult<List<FavorableSuit>> response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                if (StringUtil.isNotBlank(response.getRows())) {
                                    for (FavorableSuit suit : response.getRows()) {
                                        String goods = suit.getGoods();
                                        List<FavorableSuit.FavorableSuitItem> items = JsonUtil.json2object(goods, new TypeToken<List<FavorableSuit.FavorableSuitItem>>() {
                                        });
                                        suit.setItems(items);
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
     * Type "1" with object_id set to the goods id asks the "YJG_HSV1_goods_recommend" rule for
     * recommendations about this goods.
     */
    private String getSimilarUrl(String goods_id) {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map<String, Object> dataMap = request.getNeedAllMap("YJG_HSV1_goods_recommend");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", "1");
        paramMap.put("object_id", goods_id);
        dataMap.put("param", paramMap);
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    /**
     * Sends only goods_id, so the row range is whatever the "IPAD_HSV1_suit" rule returns.
     */
    private String getFavSuitUrl(String goodsId) {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map<String, Object> dataMap = request.getNeedAllMap("IPAD_HSV1_suit");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodsId);
        dataMap.put("param", paramMap);
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }
}
