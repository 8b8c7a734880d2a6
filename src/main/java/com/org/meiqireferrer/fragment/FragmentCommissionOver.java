/*
 * Shows the paid commissions and follows the same flow as the unpaid list. It inflates the shared
 * commission layout once and sets up the adapter and empty-state view in initDatas. It then
 * requests with argument 2 and flattens the sectionName-keyed response into title, item and header
 * rows. Item rows open the detail screen with their commission id.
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
 *         已打款佣金
 */
public class FragmentCommissionOver extends BaseFragment{

    @ViewInject(R.id.layoutEmpty)LinearLayout layoutEmpty;
    @ViewInject(R.id.textEmptyTitle)TextView emptyTitle;
    @ViewInject(R.id.mList)ListView mList;

    CommissionAdapter adapter;
    
    CommissionWebModel commissionWebModel;
    CustomListener<String> getCommissionListener;
    
    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflation is kept, and repeated calls leave rootView untouched.
        if (rootView == null) 
            rootView = inflater.inflate(R.layout.fragment_commission_all, null);
    }

    @OnItemClick(R.id.mList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's flattened rows, so it maps directly to the Commission
        // built for that row.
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
        emptyTitle.setText("已打款(元)");
        // With no rows yet, or after an empty response, layoutEmpty is shown in place of the list.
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
                        // Sections are read by their sectionName. Names other than the two below
                        // are skipped.
                        JSONObject json = array.getJSONObject(i);
                        Commission commission = new Commission();
                        String dataType = json.getString("sectionName");
                        if("CommissionListSection".equals(dataType)){
                            JSONArray sectionItems = json.getJSONArray("sectionItems");
                            // The first entry becomes the title row. If sectionItems is empty this
                            // throws and no rows are applied.
                            json = sectionItems.getJSONObject(0);
                            commission.setType("title");
                            commission.setContent(json.getString("data"));
                            commissions.add(commission);
                            // Entries from index 1 become items, and the last one carries the end
                            // flag. For a four-entry section, items 1 to 3 are added and item 3 is
                            // flagged.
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
                            // A header section holds a single object under sectionItems, giving
                            // one header row.
                            json = json.getJSONObject("sectionItems");
                            commission.setType("header");
                            commission.setContent(json.getString("data"));
                            commissions.add(commission);
                        }
                        
                    }
                    // The flattened rows replace the adapter's content in one call after parsing
                    // succeeds.
                    adapter.appendToListAndClear(commissions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("result:", msg);
            }
        };
        // Sent last so the adapter and listener already exist when the response arrives.
        commissionWebModel.getAll(2, getCommissionListener);
    }

}
