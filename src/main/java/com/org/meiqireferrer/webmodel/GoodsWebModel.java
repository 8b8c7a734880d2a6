/*
 * Wraps the goods, cart, favourite and search endpoints for one Activity through the shared
 * ApiClient. Simple reads send their values as Params, or with an empty or null set. Requests that
 * carry arrays or lists (favourites, attribute-based detail, search) serialise a small inner
 * entity class to JSON and send it as the body with requestByEntity. Most callbacks forward the
 * result only when it is not null, so a null answer leaves the caller without a callback.
 * deleteFav, getGoodsFilter, getHotKeyWord and searchGoods forward their results unchecked.
 * getCartGoods also recomputes MyApplication's shop count from the returned cart.
 */
package com.org.meiqireferrer.webmodel;

import android.app.Activity;

import com.google.gson.Gson;
import com.org.meiqireferrer.bean.CartsBean;
import com.org.meiqireferrer.bean.FilterItem;
import com.org.meiqireferrer.bean.FilterType;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.GoodsDesc;
import com.org.meiqireferrer.bean.Rate;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.util.JsonUtil;

import java.util.ArrayList;

public class GoodsWebModel {
    /**
     * Base path for the graphic detail; getGoodsDesc appends a slash and the goods id.
     */
    public static final String goodsDescUrl = "goods/graphicDetail";
    private Activity context;
    /**
     * Shared by addToCart (PUT) and getCartGoods (GET); the request type alone decides whether an
     * item is added or the cart is read.
     */
    public static final String addToCartUrl = "cart";
    public GoodsWebModel(Activity act) {
        super();
        this.context = act;
    }

    /**
     * Body for addToFav; its goodsIds array is what gets serialised into the request.
     */
    class Request {
        public int[] goodsIds;

        public int[] getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(int[] goodsIds) {
            this.goodsIds = goodsIds;
        }


    }
    /**
     * The path is goodsDescUrl + "/" + goodsId, so "15" gives "goods/graphicDetail/15"; the Params
     * set stays empty.
     */
    public void getGoodsDesc(String goodsId,final CustomListener<GoodsDesc> listener){
        final Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, goodsDescUrl+"/"+goodsId, params,
                new InvokeListener<GoodsDesc>() {

                    @Override
                    public void onComplete(GoodsDesc result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }
    /**
     * Uses a fixed path with an empty Params set; a null list is not forwarded.
     */
    public void getHotGoods(final CustomListener<ArrayList<Goods>> listener){
        final Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goods/hotGoods", params,
                new InvokeListener<ArrayList<Goods>>() {

                    @Override
                    public void onComplete(ArrayList<Goods> result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * goodsId and amount are sent as strings without any check. The shop count is not changed
     * here; only getCartGoods updates it.
     */
    public void addToCart(String goodsId, String amount, final CustomListener<Result1> listener) {
        Params params = new Params();
        params.put("goodsId", goodsId);
        params.put("goodsAmount", amount);
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.PUT, addToCartUrl, params,
                new InvokeListener<Result1>() {

                    @Override
                    public void onComplete(Result1 result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }

                    }
                });
    }
    /**
     * The ids array is serialised as given and sent with PUT; an empty array is still sent.
     */
    public void addToFav(int[] ids, final CustomListener<Result1> listener) {
        Request request = new Request();
        request.setGoodsIds(ids);
        String json = JsonUtil.object2json(request);
        ApiClient.getInstance().requestByEntity(context, true, ApiClient.RequestType.PUT, "favorite", json,
                new InvokeListener<Result1>() {

                    @Override
                    public void onComplete(Result1 result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }

                    }
                });
    }

    /**
     * Wraps the single id in a one-element array, so the body has the same shape as addToFav's,
     * but sends it with DELETE. Integer.parseInt throws NumberFormatException on a non-numeric id,
     * before any request is made.
     */
    public void deleteFav(String goodsId, final CustomListener<Result1> listener) {
        DeleteParame parame = new DeleteParame();
        int[] ids = new int[]{Integer.parseInt(goodsId)};
        parame.setGoodsIds(ids);
        String json = JsonUtil.object2json(parame);
        ApiClient.getInstance().requestByEntity(context, true, ApiClient.RequestType.DELETE, "favorite", json,
                new InvokeListener<Result1>() {

                    @Override
                    public void onComplete(Result1 result) {
                        listener.onSuccess(result);
                    }
                });
    }
    /**
     * Same shape as Request but with a private field; only deleteFav uses it.
     */
    class DeleteParame {
        private int[] goodsIds;

        public int[] getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(int[] goodsIds) {
            this.goodsIds = goodsIds;
        }

    }
    /**
     * Sends GET to the cart path with null Params.
     */
    public void getCartGoods(final CustomListener<CartsBean> listener) {
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, addToCartUrl, null,
                new InvokeListener<CartsBean>() {

                    @Override
                    public void onComplete(CartsBean result) {
                        // An empty cart also updates the shop count and reaches the listener,
                        // so the count in MyApplication drops to its new value.
                        if (result != null) {
                            // MyApplication computes the count from the cart list, and it is
                            // stored before the listener runs, so a listener that reads the shop
                            // count sees the new value.
                            int count = MyApplication.getInstance().getTotalCount(result.getCarts());
                            MyApplication.getInstance().setShopCount(count);
                            // The only listener null check in this class, so the method can be
                            // called just to refresh the count.
                            if(listener!=null){
                                listener.onSuccess(result);
                            }
                        }
                    }
                });
    }
    /**
     * Picks the request by its attributes. With null or empty attributes it sends GET "goods/<id>"
     * and also passes goodsId as a parameter. With attributes it POSTs them as a JSON body to the
     * same path. For example, goodsId "15" with two attributes gives POST "goods/15" with an
     * attributes list of two entries.
     */
    public void getGoodsDetail(String goodsId, ArrayList<Goods.Attribute> attributes,
                               final CustomListener<Goods> listener) {

        if (attributes == null || attributes.size() == 0) {
            Params params = new Params();
            params.put("goodsId", goodsId);
            ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goods/" + goodsId, params,
                    new InvokeListener<Goods>() {
                        @Override
                        public void onComplete(Goods result) {
                            if (result != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
        } else {
            GetGoodsDetailEntity entity = new GetGoodsDetailEntity();
            entity.setAttributes(attributes);
            ApiClient.getInstance()
                    .requestByEntity(context, true, ApiClient.RequestType.POST, "goods/" + goodsId,
                                     new Gson().toJson(entity), new InvokeListener<Goods>() {

                        @Override
                        public void onComplete(Goods result) {
                            if (result != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
        }

    }

    /**
     * Body for the attribute-based lookups in getGoodsDetail and getGoodsAttributes.
     */
    class GetGoodsDetailEntity {
        ArrayList<Goods.Attribute> attributes;

        public ArrayList<Goods.Attribute> getAttributes() {
            return attributes;
        }

        public void setAttributes(ArrayList<Goods.Attribute> attributes) {
            this.attributes = attributes;
        }


    }

    /**
     * cateId goes into the path and type into a string parameter, so cateId "3" with type 1 gives
     * "search/3/filter" with type "1". The result is forwarded even when null.
     */
    public void getGoodsFilter(String cateId, int type,
                               final CustomListener<ArrayList<FilterType>> listener) {
        Params params = new Params();
        params.put("type", type + "");
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "search/" + cateId + "/filter", params,
                new InvokeListener<ArrayList<FilterType>>() {

                    @Override
                    public void onComplete(ArrayList<FilterType> result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Sends null params and forwards the result unchecked, so the listener may receive null.
     */
    public void getHotKeyWord(final CustomListener<ArrayList<String>> listener) {
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "search/hotKeyWord", null,
                new InvokeListener<ArrayList<String>>() {

                    @Override
                    public void onComplete(ArrayList<String> result) {
                        listener.onSuccess(result);

                    }
                });
    }

    /**
     * The page size is fixed at 10 whatever the caller needs. A null filter list is replaced by an
     * empty one, so the body always carries a filterItems list. For example, cateId "3", page 2
     * and no filters give POST "search/3" with pageIndex 2, pageSize 10 and an empty filterItems
     * list.
     */
    public void searchGoods(String cateId, int sort, int type, int page, ArrayList<FilterItem> list,
                            final CustomListener<ArrayList<Goods>> listener) {
        SearchGoodsEntity entity = new SearchGoodsEntity();
        entity.setPageIndex(page);
        entity.setFilterItems(list == null ? new ArrayList<FilterItem>() : list);
        entity.setSort(sort);
        entity.setType(type);
        entity.setPageSize(10);

        ApiClient.getInstance().requestByEntity(context, true, ApiClient.RequestType.POST, "search/" + cateId,
                                                new Gson().toJson(entity),
                                                new InvokeListener<ArrayList<Goods>>() {

                                                    @Override
                                                    public void onComplete(ArrayList<Goods> result) {
                                                        listener.onSuccess(result);
                                                    }
                                                });
    }

    /**
     * Search body; Gson writes its five fields under their field names, so those names are the
     * JSON keys that are sent.
     */
    class SearchGoodsEntity {
        public int pageIndex;
        public int pageSize;
        public int sort;
        public int type;
        public ArrayList<FilterItem> filterItems;

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ArrayList<FilterItem> getFilterItems() {
            return filterItems;
        }

        public void setFilterItems(ArrayList<FilterItem> filterItems) {
            this.filterItems = filterItems;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

    }
    /**
     * Uses the same "goods/<id>" path as the attribute-less branch of getGoodsDetail, but without
     * the goodsId parameter.
     */
    public void getGoodsBasic(String goodsId, final CustomListener<Goods> listener) {
        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goods/" + goodsId, params,
                new InvokeListener<Goods>() {
                    @Override
                    public void onComplete(Goods result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Reads the "/dynamic" sub-path of the goods id; a null result is dropped.
     */
    public void getGoodsDynamic(String goodsId, final CustomListener<Goods> listener) {
        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goods/" + goodsId + "/dynamic", params,
                new InvokeListener<Goods>() {
                    @Override
                    public void onComplete(Goods result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Reads the "/recommands" sub-path; the response is deserialised as a single Goods, not as a
     * list.
     */
    public void getGoodsRecommand(String goodsId, final CustomListener<Goods> listener) {
        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goods/" + goodsId + "/recommands",
                params,
                new InvokeListener<Goods>() {
                    @Override
                    public void onComplete(Goods result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Reads the "/standards" sub-path of the goods id, with the same null filter as the other
     * goods reads.
     */
    public void getGoodsStandars(String goodsId, final CustomListener<Goods> listener) {
        Params params = new Params();
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goods/" + goodsId + "/standards",
                params,
                new InvokeListener<Goods>() {
                    @Override
                    public void onComplete(Goods result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * Always POSTs, even with null or empty attributes; getGoodsDetail switches to GET in that
     * case. The body goes to "goods/<id>/attributes".
     */
    public void getGoodsAttributes(String goodsId, ArrayList<Goods.Attribute> attributes,
                                   final CustomListener<Goods> listener) {
        GetGoodsDetailEntity entity = new GetGoodsDetailEntity();
        entity.setAttributes(attributes);
        ApiClient.getInstance()
                .requestByEntity(context, true, ApiClient.RequestType.POST, "goods/" + goodsId + "/attributes",
                                 new Gson().toJson(entity), new InvokeListener<Goods>() {

                    @Override
                    public void onComplete(Goods result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }

    /**
     * All four values are sent as strings, so page 1, pageSize 20 and type 0 become "1", "20" and
     * "0". The paging key here is "page", not "pageIndex" as in the code lists.
     */
    public void getGoodsComments(String goodsId, int type, int page, int pageSize,
                                 final CustomListener<ArrayList<Rate>> listener) {
        Params params = new Params();
        params.put("goodsId", goodsId);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("type", type + "");
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "goodsComments", params,
                new InvokeListener<ArrayList<Rate>>() {

                    @Override
                    public void onComplete(ArrayList<Rate> result) {
                        if (result != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
    }
}
