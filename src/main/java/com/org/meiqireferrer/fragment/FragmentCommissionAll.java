/*
 * Shows the full commission list. The shared commission layout is inflated once, and initDatas
 * then sets up a list with an empty-state view and a CommissionAdapter and sends a request with
 * argument 0. The response listener flattens the JSON sections into one list of header and item
 * rows and hands that list to the adapter in a single call. Tapping an item row opens the detail
 * screen with that row's commission id.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CommissionDetailActivity;
import com.org.meiqireferrer.adapter.CommissionAdapter;
import com.org.meiqireferrer.bean.Commission;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.webmodel.CommissionWebModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCommissionAll extends BaseFragment{
    
    @ViewInject(R.id.layoutEmpty)LinearLayout layoutEmpty;
    @ViewInject(R.id.textEmptyTitle)TextView emptyTitle;
    @ViewInject(R.id.mList)ListView mList;
    
    CommissionAdapter adapter;
    
    CommissionWebModel commissionWebModel;
    CustomListener<String> getCommissionListener;

    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, and later calls reuse the same rootView so the injected
        // views stay bound to it.
        if (rootView == null) 
            rootView = inflater.inflate(R.layout.fragment_commission_all, null);
    }
    
    @OnItemClick(R.id.mList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of type "item" open the detail screen, which is told the row's commission id.
        Commission commission = adapter.getItem(position);
        // header and title rows are not clickable
        if(!"header".equals(commission.getType()) && !"title".equals(commission.getType())){
            Intent intent = new Intent(context, CommissionDetailActivity.class);
            intent.putExtra("commissionId", commission.getCommissionId());
            startActivity(intent);
        }
    }

    @Override
    public void initDatas() {
        emptyTitle.setText("全部佣金(元)");
        // While the adapter holds no rows, the list shows layoutEmpty with the title set above.
        mList.setEmptyView(layoutEmpty);
        adapter = new CommissionAdapter(context);
        mList.setAdapter(adapter);
        
        commissionWebModel = new CommissionWebModel(context);
        getCommissionListener = new CustomListener<String>() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject root = new JSONObject(msg); 
                    // The expected shape is meiQiReferrer.sections, an array in which each section
                    // has a sectionItems array whose entries carry a viewName and a data object.
                    JSONArray array = root.getJSONObject("meiQiReferrer").getJSONArray("sections");
                    Log.e("array length:", array.length()+"");
                    ArrayList<Commission> commissions = new ArrayList<Commission>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray sectionItems = array.getJSONObject(i).getJSONArray("sectionItems");
                        for(int j = 0;j<sectionItems.length();j++){
                            JSONObject json = sectionItems.getJSONObject(j);
                            String dataType = json.getString("viewName");
                            Commission commission = new Commission();
                            // The row kind comes from each entry's viewName. List cells become
                            // item rows that keep data as a JSON string plus its commissionId,
                            // header cells become header rows, and any other viewName is skipped.
                            if("CommissionListCell".equals(dataType)){
                                commission.setType("item");
                                commission.setContent(json.getString("data"));
                                commission.setCommissionId(json.getJSONObject("data").getString("commissionId"));
                                // A cell gets the end flag only when it is the last entry of its
                                // section. For header, cell, cell, the cell at j = 2 is flagged.
                                // If a section ends with a header, none of its cells is flagged.
                                if(j == sectionItems.length()-1){
                                    commission.setIsEnd(true);
                                }
                                commissions.add(commission);
                            }else if("CommissionHeaderCell".equals(dataType)){
                                commission.setType("header");
                                commission.setContent(json.getString("data"));
                                commissions.add(commission);
                            }
                        }
                    }
                    // Rows reach the adapter only after the whole response has parsed. A missing
                    // key throws, the catch logs it, and the adapter keeps its current rows.
                    adapter.appendToListAndClear(commissions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("result:", msg);
            }
        };
        // The request starts only after the adapter and listener exist, because onSuccess writes
        // into the adapter.
        commissionWebModel.getAll(0, getCommissionListener);
    }

}
