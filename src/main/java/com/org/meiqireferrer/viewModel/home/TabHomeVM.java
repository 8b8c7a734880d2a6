/*
 * Loads the three sections of a home screen, namely banners, recommended suits and a paged list of
 * recommended goods, with one rule-based request each. Each URL is built from a RuleRequest that
 * carries a service name and a param map. Every response takes the same path: a null result or a
 * code other than "0" goes to onError, and code "0" passes the rows to that section's callback.
 * The inherited listener field must implement Listener, or the cast in each callback fails. The
 * page field is shared state: getRecommandGoods sets it before the URL builder reads it.
 */
package com.org.meiqireferrer.viewModel.home;

import android.content.Context;

import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.HomeBanner;
import com.org.meiqireferrer.model.HomeRecommandSuit;
import com.org.meiqireferrer.model.RecommandGoods;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabHomeVM extends BaseVM {

    private Context mContext;
    /**
     * One-based page number for the goods list; getRecommandGoodUrl reads it instead of taking a
     * parameter.
     */
    private int page = 1;
    /**
     * Page size used to turn the page number into a row window.
     */
    public final int PAGE_NUM = 10;

    public TabHomeVM(Context context) {
        this.mContext = context;
    }

    public interface Listener {

        void onBannerLoaded(List<HomeBanner> homeBanners);

        void onError(String errorMsg);

        void onExcellentCase(List<HomeRecommandSuit> homeRecommandSuits);

        void onHomeGoods(List<RecommandGoods> recommandGoodsList);
    }

    public void getHomeBanner() {
        ApiClient.getInstance().requestByRule(mContext, getBannerUrl(), new InvokeListener<RuleResult<List<HomeBanner>>>() {
            @Override
            public void onComplete(RuleResult<List<HomeBanner>> result) {
                if (result != null) {
                    // Comparing from the literal side means a null code does not throw; it falls
                    // into the error branch.
                    if ("0".equals(result.getCode())) {
                        ((Listener) listener).onBannerLoaded(result.getRows());
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    public void getRecommandSuits() {
        ApiClient.getInstance().requestByRule(mContext, getSuitUrl(), new InvokeListener<RuleResult<List<HomeRecommandSuit>>>() {
            @Override
            public void onComplete(RuleResult<List<HomeRecommandSuit>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        ((Listener) listener).onExcellentCase(result.getRows());
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });

    }

    public void getRecommandGoods(int page) {
        // Must be set before getRecommandGoodUrl() runs, because that builder reads this field;
        // setting it afterwards would request the previous page's window.
        this.page = page;
        ApiClient.getInstance().requestByRule(mContext, getRecommandGoodUrl(), new InvokeListener<RuleResult<List<RecommandGoods>>>() {
            @Override
            public void onComplete(RuleResult<List<RecommandGoods>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        ((Listener) listener).onHomeGoods(result.getRows());
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }


    private String getSuitUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map all = request.getNeedAllMap("HSV_androidv2_sy_case");
        Map param = new HashMap();
        param.put("ad_code", "androidv2_sy_case");
        all.put("param", param);
        request.setParam(all);
        String url = APIManager.getInstance().getUrl(request);
        return url;

    }

    private String getRecommandGoodUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map all = request.getNeedAllMap("HSV_androidv2_sy_product");
        Map param = new HashMap();
        param.put("ad_code", "androidv2_sy_product");
        // Window for page p is [(p-1)*10, (p-1)*10+10): page 1 gives 0 and 10, page 2 gives 10 and
        // 20. Page 0 would give -10 and 0.
        param.put("limit_start", (page - 1) * PAGE_NUM);
        param.put("limit_end", (page - 1) * PAGE_NUM + PAGE_NUM);
        all.put("param", param);
        request.setParam(all);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    private String getBannerUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map all = request.getNeedAllMap("IPAD_HSV1_SY_focus");
        Map param = new HashMap();
        param.put("ad_code", "androidv2_sy_focus");
        // The banner request alone also sends an enabled filter and an orderby clause on
        // sort_order.
        param.put("enabled", "1");
        param.put("orderby", "sort_order asc");
        all.put("param", param);
        request.setParam(all);
        String url = APIManager.getInstance().getUrl(request);
        return url;

    }

    /**
     * Fires all three requests one after another with the goods list reset to page 1; nothing here
     * orders their callbacks, so the listener must handle them in any order.
     */
    public void initDataCommand() {
        getHomeBanner();
        getRecommandSuits();
        getRecommandGoods(1);
    }
}
