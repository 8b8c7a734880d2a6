/*
 * Shows purchase-intention categories as one flat list and returns the tapped entry to the caller.
 * initDatas creates a BuyIntentionVm and asks it to load. Its callback, onBuyIntentionLoaded, adds
 * each GoodCat and then its CatItem children to goodsCates. It marks as selected any entry whose
 * id and name both match the intentId and intentName extras this screen was opened with, then
 * hands the list to the adapter. A tap puts intentName and intentId into the result Intent and
 * finishes.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.BuyIntentAdapter;
import com.org.meiqireferrer.model.GoodCat;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.viewModel.my.BuyIntentionVm;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_buyintent)
public class BuyIntentActivity extends TitleBarActivity implements BuyIntentionVm.Listener {
    @ViewInject(R.id.listView)
    ListView listView;
    BuyIntentionVm vm;
    BuyIntentAdapter adapter;
    List<Object> goodsCates = new ArrayList<Object>();

    @Override
    public void onError(String error) {
    }

    @Override
    public void initDatas() {
        setTitle("购买意向");
        vm = new BuyIntentionVm(this);
        vm.setListener(this);
        adapter = new BuyIntentAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object cate = adapter.getItem(position);
                // 把选中的意向返回给调用方
                Intent data = new Intent();
                // The list is built only from GoodCat and GoodCat.CatItem objects, so anything
                // that is not a child item is cast to its parent category. For a category, the id
                // returned is its parent_id.
                if (cate instanceof GoodCat.CatItem) {
                    GoodCat.CatItem p = (GoodCat.CatItem) cate;
                    data.putExtra("intentName", p.getChild_name());
                    data.putExtra("intentId", p.getChild_id());
                } else {
                    GoodCat c = (GoodCat) cate;
                    data.putExtra("intentName", c.getCat_name());
                    data.putExtra("intentId", c.getParent_id());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        vm.getBuyIntentionList();
    }

    @Override
    public void onBuyIntentionLoaded(List<GoodCat> list) {
        if (null != list) {
            String intentId = getIntent().getStringExtra("intentId");
            String intentName = getIntent().getStringExtra("intentName");
            for (GoodCat c : list) {
                // Both id and name must match: with extras intentId "12" and intentName "A", a
                // category with parent_id "12" named "B" stays unselected.
                c.setSelected(c.getParent_id().equals(intentId) && c.getCat_name().equals(intentName));
                goodsCates.add(c);
                if (null != c.getItems()) {
                    for (GoodCat.CatItem p : c.getItems()) {
                        p.setSelected(p.getChild_id().equals(intentId) && p.getChild_name().equals(intentName));
                        goodsCates.add(p);
                    }
                }
            }
        }
        adapter.appendToListAndClear(goodsCates);
    }

}
