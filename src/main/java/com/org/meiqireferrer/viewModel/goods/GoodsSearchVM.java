/*
 * Drives a search screen: hot search terms from the server, keyword suggestions for typed text,
 * and a local search history stored in CacheService under the "search_history" key. initCommand
 * loads the hot terms and the history. clickSearchCommand records a keyword, and
 * clearAllHistoryCommand wipes the list and reports it again. History calls work on the cache
 * directly and call the listener on the calling thread. Server calls report through the request
 * callback.
 */
package com.org.meiqireferrer.viewModel.goods;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.model.SearchMatchingResult;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.cache.CacheService;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSearchVM extends BaseVM {

    public interface Listener {
        void onSearchMatchingResult(List<SearchMatchingResult> list);

        void onHotSearchList(List<String> list);

        void onHistoryResult(List<String> list);

        void onError(String error);
    }

    /**
     * Holds the same string as the literal used in get and clear, so all history methods read and
     * write one cache entry.
     */
    public final String SEARCH_HISTORY = "search_history";
    private CacheService cacheService;
    private Context mContext;

    public GoodsSearchVM(Context context) {
        cacheService = MyApplication.getInstance().getCacheService();
        this.mContext = context;
    }

    /**
     * Only the first row's "desc" value is used, split on commas with no trimming. For example,
     * "sofa, bed" gives ["sofa", " bed"]. A missing row or a blank desc yields an empty list, not
     * an error. Only a non-"0" code or a null response reports an error.
     */
    public void getHotSearch() {
        ApiClient.getInstance().requestByRule(mContext, getHotSearchUrl(), new InvokeListener<RuleResult<List<Map<String, String>>>>() {
            @Override
            public void onComplete(RuleResult<List<Map<String, String>>> response) {
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        if (StringUtil.isNotBlank(response.getRows())) {
                            String s = response.getRows().get(0).get("desc");
                            if (StringUtil.isNotBlank(s)) {
                                String[] s1 = s.split(",");
                                // Arrays.asList returns a fixed-size list, so the listener cannot
                                // add to or remove from it.
                                List<String> list = Arrays.asList(s1);
                                ((Listener) listener).onHotSearchList(list);
                                return;
                            }
                        }
                        ((Listener) listener).onHotSearchList(new ArrayList<String>());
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
     * Suggestion rows are passed to onSearchMatchingResult as received, with no parsing.
     */
    public void getMatchingResult(String keyword) {
        ApiClient.getInstance().requestByRule(mContext, getMatchingUrl(keyword),
                new InvokeListener<RuleResult<List<SearchMatchingResult>>>() {
                    @Override
                    public void onComplete(RuleResult<List<SearchMatchingResult>> response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                if (StringUtil.isNotBlank(response.getRows())) {

                                }
                                ((Listener) listener).onSearchMatchingResult(response.getRows());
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
     * Reads the cache synchronously. A result that fails StringUtil.isNotBlank is replaced by a
     * new empty ArrayList, so the listener is given an empty list rather than the cached value.
     */
    public void getHistoryList() {
        List<String> list = cacheService.get("search_history", new TypeToken<List<String>>() {
        });
        if (!StringUtil.isNotBlank(list)) {
            list = new ArrayList<>();
        }
        ((Listener) listener).onHistoryResult(list);
    }

    private String getMatchingUrl(String keyword) {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map<String, Object> dataMap = request.getNeedAllMap("IPAD_HSV1_searchkeywords");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("keyword", keyword);
        dataMap.put("param", paramMap);
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    private String getHotSearchUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map<String, Object> dataMap = request.getNeedAllMap("IPAD_HSV1_activ_hotsearch");
        // The "desc" named here is the key getHotSearch reads from the first row.
        dataMap.put("returnFilter", "desc");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ad_code", "IPAD1_hotsearch");
        paramMap.put("enabled", "1");
        dataMap.put("param", paramMap);
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    /**
     * The keyword is appended only if no exact, case-sensitive match exists, so the list stays
     * free of duplicates in first-search order with the oldest first. No size cap is applied, and
     * the listener is not told; getHistoryList must be called to show the change.
     */
    public void clickSearchCommand(String keyword) {

        List<String> list = cacheService.get("search_history", new TypeToken<List<String>>() {
        });

        if (StringUtil.isNotBlank(list)) {
            boolean isHas = false;
            for (String s : list) {
                if (s.equals(keyword)) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                list.add(keyword);
            }
        } else {
            list = new ArrayList<>();
            list.add(keyword);
        }
        cacheService.set(SEARCH_HISTORY, list);
    }

    /**
     * The key is cleared and the history is then re-read, so the listener receives whatever the
     * cache now yields, or an empty list.
     */
    public void clearAllHistoryCommand() {
        MyApplication.getInstance().getCacheService().clear("search_history");
        getHistoryList();
    }

    /**
     * The hot search is asynchronous while the history is delivered at once, so onHistoryResult
     * normally fires before onHotSearchList.
     */
    public void initCommand() {
        getHotSearch();
        getHistoryList();
    }
}
