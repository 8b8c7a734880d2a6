/*
 * Fetches purchase-intention categories through one rule-based request and hands them to a
 * Listener. Before it delivers the rows, it parses each category's cat_info JSON text into a list
 * of CatItem and stores that list on the category. Failures take the same path as elsewhere: a
 * null result or a code other than "0" goes to onError, which uses the server description when it
 * is not blank.
 */
package com.org.meiqireferrer.viewModel.my;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.GoodCat;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.util.List;
import java.util.Map;

public class BuyIntentionVm extends BaseVM {
    private Context mContext;

    public interface Listener {
        void onBuyIntentionLoaded(List<GoodCat> goodCats);

        void onError(String errorMsg);
    }

    public BuyIntentionVm(Context context) {
        this.mContext = context;
    }

    public void getBuyIntentionList() {
        ApiClient.getInstance().requestByRule(mContext, buyIntentionUrl(), new InvokeListener<RuleResult<List<GoodCat>>>() {
            @Override
            public void onComplete(RuleResult<List<GoodCat>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        // Parsing runs only when the rows pass the blank check, but the rows are
                        // delivered either way, so the listener may receive them unparsed or
                        // absent.
                        if (StringUtil.isNotBlank(result.getRows())) {
                            for (GoodCat goodCat : result.getRows()) {
                                String tagInfo = goodCat.getCat_info();
                                // The anonymous TypeToken subclass keeps the generic List<CatItem>
                                // type at runtime so Gson can build typed items from the cat_info
                                // string.
                                List<GoodCat.CatItem> catItems = JsonUtil.json2object(tagInfo, new TypeToken<List<GoodCat.CatItem>>() {
                                });
                                goodCat.setItems(catItems);
                            }
                        }
                        ((Listener) listener).onBuyIntentionLoaded(result.getRows());
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    private String buyIntentionUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        // Unlike the other requests, this one adds no param map, only the base map for the service
        // name.
        Map all = request.getNeedAllMap("HMJ_HSV2_CAT");
        request.setParam(all);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }


}
