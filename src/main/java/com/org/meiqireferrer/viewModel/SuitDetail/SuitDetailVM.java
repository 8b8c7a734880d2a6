/*
 * Fetches suit details and similar suits and adds a suit's goods to the cart, each through the
 * rule-based API client, reporting to a SuitDetailVM.Listener. Each public call builds its URL
 * with a private helper, then sends it. On success the callback parses the JSON strings inside the
 * rows into typed lists before handing them on. Any result code other than "0", or a null result,
 * goes to onError instead. The inherited listener field is cast to this Listener in every
 * callback, so it must be set before any response arrives.
 */
package com.org.meiqireferrer.viewModel.SuitDetail;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.model.SimilarSuit;
import com.org.meiqireferrer.model.SuitDetail;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.org.meiqireferrer.viewModel.bean.ActionItem;
import com.org.meiqireferrer.viewModel.bean.SetItem;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuitDetailVM extends BaseVM {
    /**
     * Callbacks for the three requests; onError is shared by all of them.
     */
    public interface Listener {
        void onGoodsLoaded(List<SuitDetail> details);

        void onError(String message);

        void addSuitToCartCompleted(String message);

        void onSimilarSuitList(List<SimilarSuit> suits);

    }

    private Context mContext;

    public SuitDetailVM(Context context) {
        mContext = context;
    }

    /**
     * 获取套装详细数据
     */
    public void getSuitDetail(String rendering_id) {
        // The request is asynchronous; the parsed rows or an error message reach the listener
        // later.
        ApiClient.getInstance()
                .requestByRule(mContext, getSuitDetailUrl(rendering_id), new InvokeListener<RuleResult<List<SuitDetail>>>() {
                    @Override
                    public void onComplete(RuleResult<List<SuitDetail>> result) {
                        if (result != null) {
                            // A blank description on a failure code falls back to the fixed
                            // failure text.
                            if ("0".equals(result.getCode())) {
                                // Each row's goods field holds a JSON list of tags. It is parsed
                                // into tags before the rows reach the listener. A null or empty
                                // row list skips parsing, as in the similar-suit path.
                                if (StringUtil.isNotBlank(result.getRows())) {
                                    for (SuitDetail item : result.getRows()) {
                                        String json = item.getGoods();
                                        List<SuitDetail.SuitDetailTag> tags = JsonUtil.json2object(json, new TypeToken<List<SuitDetail.SuitDetailTag>>() {
                                        });
                                        // Tags are attached to the row, and the goods string is
                                        // left as it was.
                                        item.setTags(tags);
                                    }
                                }
                                ((Listener) listener).onGoodsLoaded(result.getRows());
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" :
                                        result.getDescription());
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }
                    }
                });
    }

    /**
     * 加入购物车
     */
    private void addSuitToCart(List<SuitDetail.SuitDetailTag> goods) {
        // Adding to the cart reports only fixed messages: a success text on code "0" and a fixed
        // cart-failure text otherwise, never the server description.
        ApiClient.getInstance()
                .requestByRule(mContext, addSuitCartUrl(goods), false, new InvokeListener<RuleResult>() {
                    @Override
                    public void onComplete(RuleResult result) {
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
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
     * 素材--》相似套装
     */
    public void getSimliarSuit(String rendering_id) {
        ApiClient.getInstance()
                .requestByRule(mContext, getSimilarUrl(rendering_id), new InvokeListener<RuleResult<List<SimilarSuit>>>() {
                    @Override
                    public void onComplete(RuleResult<List<SimilarSuit>> result) {
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
                                // Rows are parsed only when the row list passes the not-blank
                                // check, but the listener receives the rows either way.
                                if (StringUtil.isNotBlank(result.getRows())){
                                    for (SimilarSuit suit : result.getRows()) {
                                        // discover_channel holds a JSON list of items; once parsed
                                        // into items it is set to "" so the raw JSON is not kept
                                        // on the row.
                                        String json = suit.getDiscover_channel();
                                        List<SimilarSuit.SimilarSuitDetail> tags = JsonUtil.json2object(json, new TypeToken<List<SimilarSuit.SimilarSuitDetail>>() {
                                        });
                                        suit.setItems(tags);
                                        suit.setDiscover_channel("");
                                    }
                                }
                                ((Listener) listener).onSimilarSuitList(result.getRows());
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" :
                                        result.getDescription());
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }
                    }
                });
    }

    private String getSimilarUrl(String rendering_id) {
        RuleRequest request = new RuleRequest<>();
        request.getActionCat();
        // Same pattern as the detail URL: the base map comes from the named rule, and the
        // parameters nest under "param".
        Map map = request.getNeedAllMap("YJG_HSV1_renderingrecommend2");
        // 参数
        Map param = new HashMap();
        // type "1" is sent together with the rendering id as object_id.
        param.put("type", "1");
        param.put("object_id", rendering_id);
        map.put("param", param);
        request.setParam(map);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    /**
     * 加入购物车地址
     */
    private String addSuitCartUrl(List<SuitDetail.SuitDetailTag> goods) {

        // One cart action is built per tag, so a suit with three goods sends three actions in one
        // request.
        List<ActionItem> actions = new ArrayList<>();

        for (SuitDetail.SuitDetailTag goodItem : goods) {
            ActionItem actionItem = new ActionItem();
            SetItem setItem = new SetItem();
            setItem.setGoods_id(goodItem.getGoods_id());
            setItem.setGoods_number(goodItem.getNum());
            // Needs a logged-in user; the numeric id is turned into a string by concatenation.
            setItem.setUser_id("" + MyApplication.getInstance().getLoginUser().getUserId());
            actionItem.setSet(setItem);
            // Every action uses type "C" against the same cart service name.
            actionItem.setType("C");
            actionItem.setServiceName("ecs_cart");

            actions.add(actionItem);
        }


        // Unlike the other URL builders, this one sets the action and method directly and fills
        // the map by hand instead of starting from getNeedAllMap.
        RuleRequest request = new RuleRequest<>();

        request.setAction("openCartAction");
        request.setMethod("addCart");

        Map map = new HashMap();

        Map param = new HashMap();
        // transaction "1" is sent together with the action list in the same param map.
        param.put("transaction", "1");
        param.put("actions", actions);

        map.put("param", param);
        map.put("serviceName", "MUSH_Offer");
        map.put("format", "json");

        request.setParam(map);

        String url = APIManager.getInstance().getUrl(request);


        return url;
    }

    /**
     * 加入购物车
     */
    public void addSuitToCartCommand(List<SuitDetail.SuitDetailTag> goods) {
        // A null or empty goods list sends no request, so the listener gets no callback at all.
        if (StringUtil.isNotBlank(goods)) {
            addSuitToCart(goods);
        }

    }

    /**
     * 获取套装的地址
     */
    private String getSuitDetailUrl(String rendering_id) {
        // Sends only the rendering id, nested under "param" of the rule's base map.
        RuleRequest request = new RuleRequest<>();
        request.getActionCat();
        Map map = request.getNeedAllMap("YJG_HSV1_renderingspace");
        // 参数
        Map param = new HashMap();
        param.put("rendering_id", rendering_id);
        map.put("param", param);
        request.setParam(map);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }
}
