/*
 * Lists the user's favorite goods in a swipe-to-delete list and opens a goods detail page when an
 * item is tapped. getCategoryList fetches the favorites, unwraps each entry's goods into favList,
 * and rebuilds the adapter from that list. It runs in initDatas and again on every onResume.
 * favList is shared state, because item taps index into it by position.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.adapter.DeleteAdapter;
import com.org.meiqireferrer.bean.FavBean;
import com.org.meiqireferrer.bean.FavsBean;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.view.ScrollListviewDelete;
import com.org.meiqireferrer.webmodel.GoodsWebModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyCollectActivity
 *  我的收藏
 */
public class MyCollectActivity extends TitleBarActivity implements ScrollListviewDelete.ItemClickListener {
    private ScrollListviewDelete listviewDelete;
    private DeleteAdapter adapter;
    /**
     * Holds the goods unwrapped from favsList in the same order. The adapter and onItemClick both
     * use this list, so their positions line up.
     */
    private List<FavBean> favList;
    private List<FavsBean> favsList;
    View mEmptyView;
    
    CustomListener<Goods> getGoodsDetailListener;
    GoodsWebModel goodsWebModel;
    @Override
    public void findViews() {
        goodsWebModel = new GoodsWebModel(this);
        listviewDelete = (ScrollListviewDelete) findViewById(R.id.list);
        mEmptyView= findViewById(R.id.empty_favorite);
    }

    @Override
    public void setListeners() {
        listviewDelete.setOnItemClickListener(this);
    }

    @Override
    public void createViews() {
        setContentView(R.layout.activity_mycollect);
    }

    @Override
    public void initDatas() {
        setTitle("我收藏的商品");
        getCategoryList();
        // The list shows this empty view when the adapter has no rows.
        listviewDelete.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCategoryList();
    }

    /**
     * 从服务器取值
     */
    private void getCategoryList() {
        // A GET on "favorite" with no parameters.
        ApiClient.getInstance().request(this,true,ApiClient.RequestType.GET,"favorite",null, new InvokeListener<List<FavsBean>>() {
                    @Override
                    public void onComplete(List<FavsBean> result) {
                        // A null result keeps the previous lists and adapter. A non-null result
                        // replaces both lists; for example, three favorites give a favList of
                        // three goods in the same order.
                        if (result != null) {
                            favsList=new ArrayList<FavsBean>();
                            favList=new ArrayList<FavBean>();
                            favsList.addAll(result);
                            for (int i = 0; i <favsList.size(); i++) {
                                favList.add(favsList.get(i).getGoods());
                            }
                            initDate();
                        }

                    }
                });

    }

    /**
     * Builds a new adapter on each load instead of updating the old one, then sets the empty view
     * again.
     */
    private void initDate() {
        adapter = new DeleteAdapter(this,favList);
        listviewDelete.setAdapter(adapter);
        listviewDelete.setEmptyView(mEmptyView);
    }

    @Override
    public void onItemClick(int position) {
        // First fetches the goods detail for the tapped favorite, then opens
        // GoodsDetailMainActivity with the goodsId from that reply. If onSuccess is never called,
        // no screen opens.
        getGoodsDetailListener=new CustomListener<Goods>() {
            @Override
            public void onSuccess(Goods msg) {
                Intent intent=new Intent();
                intent.setClass(MyCollectActivity.this, GoodsDetailMainActivity.class);
                intent.putExtra("goodsId", msg.getGoodsId());
                startActivity(intent);
            }
        };
        goodsWebModel.getGoodsDetail(favList.get(position).getGoodsId(), null, getGoodsDetailListener);
    }


}
