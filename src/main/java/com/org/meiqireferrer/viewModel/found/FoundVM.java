/*
 * Loads the filter bar and a paged list of suits for a browsing screen, and rebuilds the suit
 * query each time a filter item is clicked. initCommand fires both requests, while
 * clickAttrCommand first updates the selection through setInput_url and then reloads page "1". The
 * selection lives in input_url_set, which holds at most one item per attr_id, and is flattened
 * into the input_url string that getSuitUrl sends; a blank string is replaced by "is_select-1".
 * Every callback casts the inherited listener to FoundVM.Listener, so whatever is set there must
 * implement that interface.
 */
package com.org.meiqireferrer.viewModel.found;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.Filter;
import com.org.meiqireferrer.model.GoodsFilter;
import com.org.meiqireferrer.model.GoodsFilterItem;
import com.org.meiqireferrer.model.GoodsFilterTitle;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.model.Suit;
import com.org.meiqireferrer.utils.SubListUtil;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FoundVM extends BaseVM {
    /**
     * Currently selected filter items. setInput_url keeps at most one per attr_id, which
     * convertData fills with the filter type. Because this is a HashSet, the order of items in
     * input_url follows hash iteration, not click order.
     */
    private Set<GoodsFilterItem> input_url_set = new HashSet<>();
    /**
     * Serialized form of input_url_set produced by SubListUtil.listToString. An empty string means
     * no filter, and getSuitUrl swaps in its default.
     */
    private String input_url = "";
    private Context mContext;

    /**
     * Requests one page of suits. Only code "0" counts as success, and the rows go to the listener
     * unchanged. Any other code reports the server description, or the fixed fallback message when
     * that is blank. A null response also reports the fallback.
     */
    public void getSuitlist(String page) {
        ApiClient.getInstance().requestByRule(mContext, getSuitUrl(page),
                new InvokeListener<RuleResult<List<Suit>>>() {
                    @Override
                    public void onComplete(RuleResult<List<Suit>> response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                ((Listener) listener).onSuitLoaded(response.getRows());
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(response.
                                        getDescription()) ? "数据返回失败" : response.getDescription());
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }
                    }
                });
    }

    /**
     * Loads the filter groups. Each group's tag_info JSON string is parsed into its items. For
     * types "1", "2" and "3", a name-only item with no tag is inserted at index 0 as the catch-all
     * choice; other types get no such entry. Because that item has a blank input_attr, clicking it
     * makes setInput_url clear that type's selection.
     */
    public void getTopFilter() {
        ApiClient.getInstance().requestByRule(mContext, getTopFilterUrl(), new InvokeListener<RuleResult<List<Filter>>>() {
            @Override
            public void onComplete(RuleResult<List<Filter>> response) {
                if (response != null) {
                    if ("0".equals(response.getCode())) {
                        // With no rows the loop is skipped, but convertData still runs and the
                        // listener gets an empty GoodsFilter rather than an error.
                        if (!response.getRows().isEmpty()) {
                            for (Filter filter : response.getRows()) {
                                String tag_info = filter.getTag_info();
                                List<Filter.FilterItem> items = JsonUtil.json2object(tag_info, new TypeToken<List<Filter.FilterItem>>() {
                                });
                                if ("1".equals(filter.getType())) {
                                    Filter filters = new Filter();
                                    // FilterItem is an inner class, so it needs an enclosing
                                    // Filter instance; a throwaway Filter is created only to build
                                    // it.
                                    Filter.FilterItem item = filters.new FilterItem();
                                    item.setTag_name("全部风格");
                                    items.add(0, item);
                                } else if ("2".equals(filter.getType())) {
                                    Filter filters = new Filter();
                                    Filter.FilterItem item = filters.new FilterItem();
                                    item.setTag_name("全部户型");
                                    items.add(0, item);
                                } else if ("3".equals(filter.getType())) {
                                    Filter filters = new Filter();
                                    Filter.FilterItem item = filters.new FilterItem();
                                    item.setTag_name("全部空间");
                                    items.add(0, item);
                                }
                                filter.setItems(items);
                            }
                        }
                        ((Listener) listener).onFiltersLoaded(convertData(response.getRows()));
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
     * Maps each Filter to a GoodsFilterTitle named after the filter. Each of its items becomes a
     * GoodsFilterItem with attr_value = tag_name, input_attr = tag and attr_id = the filter's
     * type. For example, a type "1" group yields items that all share attr_id "1", which is the
     * key setInput_url uses to replace a selection.
     */
    private GoodsFilter convertData(List<Filter> filters) {
        GoodsFilter goodsFilter = new GoodsFilter();
        List<GoodsFilterTitle> items = new ArrayList<>();
        for (Filter filter : filters) {
            GoodsFilterTitle filterTitle = new GoodsFilterTitle();
            filterTitle.setAttr_name(filter.getName());
            List<GoodsFilterItem> subItems = new ArrayList<>();
            for (Filter.FilterItem filterItem : filter.getItems()) {
                GoodsFilterItem titleItem = new GoodsFilterItem();
                titleItem.setAttr_value(filterItem.getTag_name());
                titleItem.setInput_attr(filterItem.getTag());
                titleItem.setAttr_id(filter.getType());
                subItems.add(titleItem);
                // setItems runs inside the loop, so it is called only for filters that have at
                // least one item.
                filterTitle.setItems(subItems);
            }
            items.add(filterTitle);
        }
        goodsFilter.setItems(items);
        return goodsFilter;
    }

    /**
     * Builds the suit query: 10 rows per page, the given page number, the "ipad_rendering" url
     * type, sorted by is_hot. For example, page "2" with nothing selected sends input_url
     * "is_select-1".
     */
    private String getSuitUrl(String page) {
        RuleRequest request = new RuleRequest();
        request.solrActionCat();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("row_num", "10");
        paramMap.put("page_num", page);
        paramMap.put("url_type", "ipad_rendering");
        paramMap.put("sort_val", "is_hot");
        // This local shadows the field, so the default never overwrites the stored selection.
        String input_url = StringUtil.isNotBlank(this.input_url) ? this.input_url : "is_select-1";
        paramMap.put("input_url", input_url);
        request.setParam(paramMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    public interface Listener {
        void onFiltersLoaded(GoodsFilter goodsFilter);

        void onSuitLoaded(List<Suit> list);

        void onError(String error);
    }


    public FoundVM(Context context) {
        this.mContext = context;
    }

    /**
     * Always reloads from page "1", so the list restarts at the first page under the new filter.
     */
    public void clickAttrCommand(GoodsFilterItem item) {
        setInput_url(item);
        getSuitlist("1");
    }

    public void initCommand() {
        getTopFilter();
        getSuitlist("1");
    }

    /**
     * If the set is empty, a tagged item is added and serialized, while an untagged one leaves
     * input_url as "". Otherwise every stored item with the same attr_id is removed, and the
     * clicked item is added back whenever its input_attr is non-blank. For example, holding style
     * A (attr_id "1"), clicking style B drops A and adds B. Clicking the untagged catch-all of
     * type "1" drops A and adds nothing, and input_url is rebuilt from the remaining types.
     */
    private void setInput_url(GoodsFilterItem item) {
        //每个属性类型只保留一个筛选项
        if (input_url_set.isEmpty()) {
            if (StringUtil.isBank(item.getInput_attr())) {
                input_url = "";
            } else {
                input_url_set.add(item);
                List<GoodsFilterItem> list = new ArrayList<>(input_url_set);
                this.input_url = SubListUtil.listToString(list);
            }
        } else {
            boolean isHas = false;
            Iterator<GoodsFilterItem> iterator = input_url_set.iterator();
            while (iterator.hasNext()) {
                GoodsFilterItem next = iterator.next();
                if (next.getAttr_id().equals(item.getAttr_id())) {
                    iterator.remove();
                    input_url_set.remove(next);
                    isHas = true;
                    if (StringUtil.isNotBlank(item.getInput_attr())) {
                        isHas = false;
                    }
                }
            }
            if (!isHas && StringUtil.isNotBlank(item.getInput_attr())) {
                input_url_set.add(item);
            }
            List<GoodsFilterItem> inputAttrs = new ArrayList<>(input_url_set);
            this.input_url = SubListUtil.listToString(inputAttrs);
        }
    }

    /**
     * Builds the filter-group request from the "IPAD_HSV1_RenderingStype_New" rule map, with no
     * extra parameters.
     */
    private String getTopFilterUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map<String, Object> dataMap = request.getNeedAllMap("IPAD_HSV1_RenderingStype_New");
        request.setParam(dataMap);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }
}
