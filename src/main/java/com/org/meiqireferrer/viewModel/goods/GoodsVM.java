/*
 * A view model for a goods list screen: it keeps the current category, attribute filters, sort
 * choice and search keyword, builds rule-request URLs from them, and reports parsed results to a
 * Listener. Each public command changes that state first and then fires requests through
 * ApiClient.requestByRule. getGoodlist, getCatList and getAttrList report through the inherited
 * listener, cast to Listener. Category loading selects the first real category, and that in turn
 * reloads goods and attributes. Attribute loading may chain a search-category request when a
 * keyword is set. It then turns attributes into the grouped filter bar that later feeds
 * clickAttrCommand.
 */
package com.org.meiqireferrer.viewModel.goods;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.Cat;
import com.org.meiqireferrer.model.GoodAttr;
import com.org.meiqireferrer.model.GoodCat;
import com.org.meiqireferrer.model.Goods;
import com.org.meiqireferrer.model.GoodsFilter;
import com.org.meiqireferrer.model.GoodsFilterItem;
import com.org.meiqireferrer.model.GoodsFilterTitle;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.utils.GroupUtil;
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

/**
 * All filter state lives in instance fields shared by every command, so requests built after a
 * change always see the latest category, filters, sort and keyword.
 */
public class GoodsVM extends BaseVM {
    private Context mContext;
    /**
     * An empty value means no category filter; setCatId stores "" when it is given
     * RuleRequest.ALL_CAT.
     */
    private String cat_id = "";
    /**
     * Rebuilt from input_url_set by setInput_url and placed into the goods request's input_url
     * condition; cleared on each category click.
     */
    private String input_url = "";
    /**
     * Empty means getGoodsUrl sends the default "sort_order".
     */
    private String sort_val = "";
    /**
     * Kept across category clicks; it changes only through setKeywordCommand and shapes both the
     * attribute and goods requests.
     */
    private String keyword = "";
    /**
     * Holds at most the items whose attr_id was last chosen, since setInput_url drops entries
     * sharing the incoming item's attr_id before it adds the item.
     */
    private Set<GoodsFilterItem> input_url_set = new HashSet<>();
    /**
     * Bumped by every getAttrList call so that a late response from an older attribute request can
     * be told apart and ignored.
     */
    private int attrRequestSeq = 0;

    public GoodsVM(Context context) {
        this.mContext = context;
    }

    /**
     * Maps the "all categories" id to "", so getAttr and getGoodsUrl then leave cat_id out of
     * their conditions.
     */
    private void setCatId(String cat_id) {
        if (!RuleRequest.ALL_CAT.equals(cat_id)) {
            this.cat_id = cat_id;
        } else {
            this.cat_id = "";
        }
    }

    /**
     * The page is passed through as page_num. A result counts as success only when its code is
     * "0"; otherwise the server description is shown, or a fixed message when that is blank or the
     * result is null.
     */
    public void getGoodlist(String page) {
        ApiClient.getInstance().requestByRule(mContext, getGoodsUrl(page), new InvokeListener<RuleResult<List<Goods>>>() {
            @Override
            public void onComplete(RuleResult<List<Goods>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        ((Listener) listener).onGoodsLoaded(result);
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    /**
     * Loads the category tree, decodes each row's nested JSON, selects the first real category and
     * prepends a synthetic "全部商品" group before handing the rows to the listener.
     */
    public void getCatList() {
        ApiClient.getInstance().requestByRule(mContext, getCatsurl(), new InvokeListener<RuleResult<List<GoodCat>>>() {
            @Override
            public void onComplete(RuleResult<List<GoodCat>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        if (StringUtil.isNotBlank(result.getRows())) {
                            for (GoodCat t : result.getRows()) {
                                String json = t.getCat_info();
                                // Each row carries its child categories as a JSON string in
                                // cat_info, which is decoded here into CatItem objects.
                                List<GoodCat.CatItem> items = JsonUtil.json2object(json, new TypeToken<List<GoodCat.CatItem>>() {
                                });
                                t.setItems(items);
                            }
                            // This runs before the "全部商品" group is inserted, so index 0 is still
                            // the first real category. That category is selected and its goods and
                            // attributes load at once, when that row has an item.
                            if (StringUtil.isNotBlank(result.getRows().get(0).getItems())) {
                                result.getRows().get(0).getItems().get(0).setSelected(true);
                                clickCatCommand(result.getRows().get(0).getItems().get(0).getChild_id());
                            }
                            // The synthetic group has a single item whose id is
                            // RuleRequest.ALL_CAT, which setCatId later turns into an empty
                            // category filter.
                            GoodCat allCat = new GoodCat();
                            GoodCat.CatItem aAll = allCat.new CatItem();
                            aAll.setChild_name("全部商品");
                            aAll.setChild_id(RuleRequest.ALL_CAT);
                            List<GoodCat.CatItem> items = new ArrayList<>();
                            items.add(aAll);
                            allCat.setItems(items);
                            result.getRows().add(0, allCat);
                        }
                        ((Listener) listener).onCatLoaded(result.getRows());
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    public void getAttrList() {
        // Example: two calls give seq 1 and 2. If response 1 comes back after call 2,
        // attrRequestSeq is 2, so response 1 returns early. This matters at start-up, where
        // initCommand's attribute request is overtaken by the one clickCatCommand fires.
        final int seq = ++attrRequestSeq;
        ApiClient.getInstance().requestByRule(mContext, getAttr(), new InvokeListener<RuleResult<List<GoodAttr>>>() {
            @Override
            public void onComplete(RuleResult<List<GoodAttr>> result) {
                // Only the most recent attribute request may update the filter bar.
                if (seq != attrRequestSeq) {
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        // With a keyword the filter bar is not published yet; getSearchCat first
                        // fetches matching categories and then builds the bar from both lists.
                        if (StringUtil.isNotBlank(keyword)) {
                            getSearchCat(keyword, result.getRows());
                        } else {
                            ((Listener) listener).onAttrLoaded(convertData(result.getRows(), null));
                        }
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    /**
     * Fetches categories matching the keyword and merges them into the filter bar as a "分类" group.
     * When there are no usable category rows, it falls back to plain attributes.
     */
    private void getSearchCat(String keyword, List<GoodAttr> attrList) {
        ApiClient.getInstance().requestByRule(mContext, getSearchCatUrl(keyword), new InvokeListener<RuleResult<List<Cat>>>() {
            @Override
            public void onComplete(RuleResult<List<Cat>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        if (StringUtil.isNotBlank(result.getRows())) {
                            Iterator<Cat> it = result.getRows().iterator();
                            while (it.hasNext()) {
                                Cat t = it.next();
                                String json = t.getCatInfo();
                                List<Cat.CatItem> items = JsonUtil.json2object(json, new TypeToken<List<Cat.CatItem>>() {
                                });
                                t.setItems(items);
                            }
                            // Only the first Cat row's items are used; each is wrapped in a
                            // GoodAttr so convertData can treat categories like attribute values.
                            if (StringUtil.isNotBlank(result.getRows().get(0).getItems())) {
                                List<GoodAttr> catAttrList = new ArrayList<>();
                                Iterator<Cat.CatItem> iit = result.getRows().get(0).getItems().iterator();
                                while (iit.hasNext()) {
                                    Cat.CatItem t = iit.next();
                                    GoodAttr attr = new GoodAttr(t);
                                    catAttrList.add(attr);
                                }
                                ((Listener) listener).onAttrLoaded(convertData(attrList, catAttrList));
                            } else {
                                ((Listener) listener).onAttrLoaded(convertData(attrList, null));
                            }
                        } else {
                            ((Listener) listener).onAttrLoaded(convertData(attrList, null));
                        }
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    /**
     * Builds the filter bar from attributes: one title per attr_name, a fixed "综合" sort title
     * first, and an overflow "更多筛选" title when there are more than four titles.
     */
    private GoodsFilter convertData(List<GoodAttr> data, List<GoodAttr> searchList) {
        GoodsFilter filter;
        if (StringUtil.isNotBlank(data)) {
            // Values are grouped by attr_name, and each group becomes one filter title; the title
            // order follows the iteration order of the map GroupUtil returns.
            Iterator<Map.Entry<String, List<GoodAttr>>> map = GroupUtil.group(data, new GroupUtil.GroupBy<String>() {
                @Override
                public String groupby(Object obj) {
                    GoodAttr d = (GoodAttr) obj;
                    return d.getAttr_name();
                }
            }).entrySet().iterator();
            filter = new GoodsFilter();
            List<GoodsFilterTitle> titleList = new ArrayList<>();
            while (map.hasNext()) {
                Map.Entry<String, List<GoodAttr>> v = map.next();
                String key = v.getKey();
                GoodsFilterTitle filterTitle = new GoodsFilterTitle();
                filterTitle.setAttr_name(key);
                List<GoodAttr> list = v.getValue();
                List<GoodsFilterItem> neilList = new ArrayList<>();
                for (GoodAttr attr : list) {
                    GoodsFilterItem filter1 = new GoodsFilterItem(attr);
                    neilList.add(filter1);
                }
                // This leading "全部" item copies the group's attr_id but has an empty input_attr.
                // Choosing it therefore makes setInput_url remove that attribute's current value
                // without adding a new one.
                GoodsFilterItem filter1 = new GoodsFilterItem();
                filter1.setAttr_value("全部" + key);
                if (StringUtil.isNotBlank(neilList)) {
                    filter1.setAttr_id(neilList.get(0).getAttr_id());
                } else {
                    filter1.setAttr_id("");
                }
                filter1.setInput_attr("");
                filter1.setAttr_name(key);
                neilList.add(0, filter1);
                filterTitle.setItems(neilList);
                titleList.add(filterTitle);
            }
            // The sort title is built for every non-empty attribute list and is always placed at
            // index 0.
            GoodsFilterTitle filterTitle = new GoodsFilterTitle();
            filterTitle.setAttr_name("综合");
            List<GoodsFilterItem> allList = new ArrayList<>();
            GoodsFilterItem filter1 = new GoodsFilterItem();
            filter1.setAttr_name("综合");
            filter1.setAttr_value("综合排序");
            // All four sort items share the SortTypeDesc attr_id, which makes setInput_url store
            // their input_attr as sort_val instead of treating them as filters.
            filter1.setAttr_id(SortTypeDesc);
            filter1.setInput_attr("sort_order");
            GoodsFilterItem filter11 = new GoodsFilterItem();
            filter11.setAttr_name("综合");
            filter11.setAttr_value("销量从高到低");
            filter11.setAttr_id(SortTypeDesc);
            filter11.setInput_attr("s2");
            GoodsFilterItem filter2 = new GoodsFilterItem();
            filter2.setAttr_name("综合");
            filter2.setAttr_value("价格从低到高");
            filter2.setAttr_id(SortTypeDesc);
            filter2.setInput_attr("p1");
            GoodsFilterItem filter3 = new GoodsFilterItem();
            filter3.setAttr_name("综合");
            filter3.setAttr_value("价格从高到低");
            filter3.setAttr_id(SortTypeDesc);
            filter3.setInput_attr("p2");
            allList.add(filter1);
            allList.add(filter11);
            allList.add(filter2);
            allList.add(filter3);
            filterTitle.setItems(allList);
            titleList.add(0, filterTitle);
            // Example: four attribute groups plus "综合" give five titles. Titles 0 to 2 stay
            // visible, and titles 3 and 4 move under "更多筛选". With four or fewer titles nothing is
            // split, and search categories are not shown at all.
            if (titleList.size() > 4) {
                List<GoodsFilterTitle> addList = new ArrayList<>();
                List<GoodsFilterTitle> showList = titleList.subList(0, 3);
                List<GoodsFilterTitle> moreList = titleList.subList(3, titleList.size());
                List<GoodsFilterTitle> searchCatList = null;
                // Search categories appear only in the overflow group, as a "分类" title placed
                // ahead of the overflow attributes.
                if (StringUtil.isNotBlank(searchList)) {
                    searchCatList = new ArrayList<>();
                    List<GoodsFilterItem> items = new ArrayList<>();
                    GoodsFilterTitle title = new GoodsFilterTitle();
                    title.setAttr_name("分类");
                    for (GoodAttr a : searchList) {
                        GoodsFilterItem item = new GoodsFilterItem(a);
                        items.add(item);
                    }
                    title.setItems(items);
                    searchCatList.add(title);
                    searchCatList.addAll(moreList);
                }
                addList.addAll(showList);
                GoodsFilterTitle filterTitle1 = new GoodsFilterTitle();
                filterTitle1.setAttr_name("更多筛选");
                if (StringUtil.isNotBlank(searchList)) {
                    filterTitle1.setSubItems(searchCatList);
                } else {
                    filterTitle1.setSubItems(moreList);
                }
                addList.add(filterTitle1);
                filter.setItems(addList);
            } else {
                filter.setItems(titleList);
            }
        } else {
            // No attributes gives an empty filter, without even the sort title.
            filter = new GoodsFilter();
        }
        return filter;
    }

    /**
     * The category request uses the fixed rule name "HMJ_HSV2_CAT" with no extra parameters.
     */
    private String getCatsurl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map param = request.getNeedAllMap("HMJ_HSV2_CAT");
        request.setParam(param);
        String json = APIManager.getInstance().getUrl(request);
        return json;
    }

    /**
     * The attribute rule receives a nested "param" map, so attributes follow the current category
     * and keyword.
     */
    private String getAttr() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map param = request.getNeedAllMap("IPad_GL_Attr_List");
        Map param1 = new HashMap();
        // With neither a category nor a keyword, the request asks for input_attr "all" instead of
        // sending empty conditions.
        if (StringUtil.isBank(cat_id) && StringUtil.isBank(keyword)) {
            param1.put("input_attr", "all");
        } else {
            if (!StringUtil.isBank(cat_id)) {
                param1.put("cat_id", cat_id);
            }
            if (!StringUtil.isBank(keyword)) {
                param1.put("keywords", keyword);
            }
        }
        param.put("param", param1);
        request.setParam(param);
        String json = APIManager.getInstance().getUrl(request);
        return json;
    }

    // Sort items set sort_val; other items replace any selected item with the same attr_id and rebuild input_url
    private void setInput_url(GoodsFilterItem item) {
        if (SortTypeDesc.equals(item.getAttr_id())) {
            sort_val = item.getInput_attr();
        } else if (input_url_set.isEmpty()) {
            if (StringUtil.isBank(item.getInput_attr())) {
                input_url = "";
            } else {
                input_url_set.add(item);
                List<GoodsFilterItem> list = new ArrayList<>(input_url_set);
                input_url = SubListUtil.listToString(list);
            }
        } else {
            // Any entry with the same attr_id is removed. The incoming item is then added only if
            // its input_attr is non-blank, so choosing "全部" for one attribute clears just that
            // attribute.
            Iterator<GoodsFilterItem> it_set = input_url_set.iterator();
            boolean isHas = false;
            while (it_set.hasNext()) {
                GoodsFilterItem it = it_set.next();
                if (it != null && StringUtil.isNotBlank(it.getAttr_id()) && it.getAttr_id().equals(item.getAttr_id())) {
                    it_set.remove();
                    input_url_set.remove(it);
                    isHas = true;
                    if (StringUtil.isNotBlank(item.getInput_attr())) {
                        isHas = false;
                    }
                } else {
                    if (StringUtil.isBank(item.getInput_attr())) {
                        isHas = true;
                    }
                }
            }
            // For a non-blank input_attr, isHas stays false after the loop, so the new value
            // replaces the old one for that attr_id.
            if (!isHas) {
                input_url_set.add(item);
            }
            List<GoodsFilterItem> list = new ArrayList<>(input_url_set);
            input_url = SubListUtil.listToString(list);

        }
    }

    /**
     * Goods are always requested ten per page with url_type "ipad1".
     */
    private String getGoodsUrl(String page) {
        RuleRequest request = new RuleRequest();
        request.solrActionCat();
        Map param = new HashMap<>();
        param.put("row_num", "10");
        param.put("page_num", page);
        param.put("url_type", "ipad1");
        // Example: input_url "a", cat_id "12" and keyword "x" give
        // "a,cat_id-12,goods_keywords-*x*". A keyword alone gives "goods_keywords-*x*", and
        // nothing set gives "all".
        if (StringUtil.isNotBlank(input_url) || StringUtil.isNotBlank(cat_id)) {
            String inputCondition = "";
            if (StringUtil.isNotBlank(cat_id) && StringUtil.isBank(input_url)) {
                inputCondition = "cat_id-" + cat_id;
            } else if (StringUtil.isBank(cat_id) && StringUtil.isNotBlank(input_url)) {
                inputCondition = input_url;
            } else if (StringUtil.isNotBlank(cat_id) && StringUtil.isNotBlank(input_url)) {
                inputCondition = input_url + ",cat_id-" + cat_id;
            }
            if (StringUtil.isNotBlank(keyword)) {
                inputCondition = inputCondition + ",goods_keywords-*" + keyword + "*";
            }
            param.put("input_url", inputCondition);
        } else {
            if (StringUtil.isNotBlank(keyword)) {
                param.put("input_url", "goods_keywords-*" + keyword + "*");
            } else
                param.put("input_url", "all");
        }
        // An empty sort_val after a category click falls back to the default "sort_order" sort.
        if (StringUtil.isBank(sort_val)) {
            param.put("sort_val", "sort_order");
        } else {
            param.put("sort_val", sort_val);
        }
        request.setParam(param);
        String json = APIManager.getInstance().getUrl(request);
        return json;

    }

    /**
     * Clears filters and sort before setting the new category, since attribute values from the old
     * category may not apply. It then loads page 1 and refetches attributes for the new category.
     */
    public void clickCatCommand(String cat_id) {
        input_url = "";
        input_url_set.clear();
        sort_val = "";
        setCatId(cat_id);
        getGoodlist("1");
        getAttrList();
    }

    /**
     * Items tagged SEARCH_CAT carry a category id in input_attr and change the category; every
     * other item goes through setInput_url. Goods then reload from page 1.
     */
    public void clickAttrCommand(GoodsFilterItem item) {
        if (item != null && SEARCH_CAT.equals(item.getAttr_id())) {
            setCatId(item.getInput_attr());
        } else {
            setInput_url(item);
        }
        getGoodlist("1");
    }

    /**
     * getCatList's callback may call clickCatCommand, which fires a newer attribute request, so
     * only that later response updates the filter bar.
     */
    public void initCommand() {
        getCatList();
        getAttrList();
    }

    /**
     * Each item takes the same path as a single click, except that SEARCH_CAT items reset the
     * category to all. Goods reload once at the end, even when the list is blank.
     */
    public void clearAllCommand(List<GoodsFilterItem> items) {
        if (StringUtil.isNotBlank(items)) {
            for (GoodsFilterItem item : items) {
                if (item != null && SEARCH_CAT.equals(item.getAttr_id())) {
                    setCatId(RuleRequest.ALL_CAT);
                } else {
                    setInput_url(item);
                }
            }
        }
        getGoodlist("1");
    }

    /**
     * Uses the "YJG_HSV1_Cat_Name" rule with the keyword under the "keyword" key, unlike getAttr's
     * "keywords".
     */
    private String getSearchCatUrl(String keyword) {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map param = request.getNeedAllMap("YJG_HSV1_Cat_Name");
        Map param1 = new HashMap();
        param1.put("keyword", keyword);
        param.put("param", param1);
        request.setParam(param);
        String json = APIManager.getInstance().getUrl(request);
        return json;
    }

    /**
     * Attributes are requested before goods; both read the new keyword, and the other filters stay
     * as they are.
     */
    public void setKeywordCommand(String keyword) {
        this.keyword = keyword;
        getAttrList();
        getGoodlist("1");
    }


    /**
     * These are instance constants, not static ones. SortTypeDesc tags sort items and SEARCH_CAT
     * tags search-category items, and GBS and CAT hold the same text as the titles convertData
     * writes.
     */
    public final String SortTypeDesc = "SortTypeDesc";
    public final String GBS = "综合";
    public final String SEARCH_CAT = "SortTypeCat";
    public final String CAT = "分类";

    /**
     * Each callback runs from an InvokeListener completion, and onError receives either the server
     * description or a fixed fallback message.
     */
    public interface Listener {
        public void onCatLoaded(List<GoodCat> list);

        public void onAttrLoaded(GoodsFilter filter);

        public void onError(String msg);

        public void onGoodsLoaded(RuleResult<List<Goods>> result);
    }
}
