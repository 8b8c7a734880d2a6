/*
 * Shows the unpaid commissions. It reuses the fragment_commission_all layout and a
 * CommissionAdapter like the full list, but requests with argument 1. Its response tells sections
 * apart by sectionName instead of a viewName on each entry. A list section becomes a title row
 * followed by item rows, and a header section becomes one header row. Only item rows react to
 * taps, opening the detail screen with their commission id.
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

/**
 * 
 *         未打款佣金
 */
public class FragmentCommissionNot extends BaseFragment{

    @ViewInject(R.id.layoutEmpty)LinearLayout layoutEmpty;
    @ViewInject(R.id.textEmptyTitle)TextView emptyTitle;
    @ViewInject(R.id.mList)ListView mList;

    CommissionAdapter adapter;
    
    CommissionWebModel commissionWebModel;
    CustomListener<String> getCommissionListener;
    
    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once. Later calls keep the existing rootView.
        if (rootView == null) 
            rootView = inflater.inflate(R.layout.fragment_commission_all, null);
    }

    @OnItemClick(R.id.mList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Title and header rows are ignored. Only item rows open the detail screen, with the row's
        // commission id.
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
        // The empty-state title names this list inside the layout that the commission fragments
        // share.
        emptyTitle.setText("未打款(元)");
        mList.setEmptyView(layoutEmpty);
        adapter = new CommissionAdapter(context);
        mList.setAdapter(adapter);
        
        commissionWebModel = new CommissionWebModel(context);
        getCommissionListener = new CustomListener<String>() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject root = new JSONObject(msg); 
                    JSONArray array = root.getJSONObject("meiQiReferrer").getJSONArray("sections");
                    Log.e("array length:", array.length()+"");
                    ArrayList<Commission> commissions = new ArrayList<Commission>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each section is classified by its sectionName, and a section with any
                        // other name adds no rows.
                        JSONObject json = array.getJSONObject(i);
                        Commission commission = new Commission();
                        String dataType = json.getString("sectionName");
                        if("CommissionListSection".equals(dataType)){
                            JSONArray sectionItems = json.getJSONArray("sectionItems");
                            // Entry 0 of a list section is its title. An empty sectionItems array
                            // makes getJSONObject(0) throw, and the catch below drops the whole
                            // response.
                            json = sectionItems.getJSONObject(0);
                            commission.setType("title");
                            commission.setContent(json.getString("data"));
                            commissions.add(commission);
                            // Items start at index 1, after the title. With three entries, 0 is
                            // the title, 1 and 2 are items, and 2 gets the end flag. With one
                            // entry, only the title is added and nothing is flagged.
                            for(int j = 1;j<sectionItems.length();j++){
                                commission = new Commission();
                                commission.setType("item");
                                commission.setContent(sectionItems.getJSONObject(j).getString("data"));
                                commission.setCommissionId(sectionItems.getJSONObject(j).getJSONObject("data").getString("commissionId"));
                                if(j == sectionItems.length()-1){
                                    commission.setIsEnd(true);
                                }
                                commissions.add(commission);
                            }
                        }else if("CommissionHeaderSection".equals(dataType)){
                            // In a header section, sectionItems is read as a single object rather
                            // than an array, so its data becomes exactly one header row.
                            json = json.getJSONObject("sectionItems");
                            commission.setType("header");
                            commission.setContent(json.getString("data"));
                            commissions.add(commission);
                        }
                        
                    }
                    // All rows go to the adapter in one call, and only if every section parsed.
                    adapter.appendToListAndClear(commissions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("result:", msg);
            }
        };
        // Started after the adapter and listener are in place, since onSuccess fills the adapter.
        commissionWebModel.getAll(1, getCommissionListener);
    }

}
