/*
 * Lists companies by name and marks selected ones with a check image; each item's own selected
 * flag decides, so several rows can be marked at once.
 */
package com.org.meiqireferrer.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Company;

import java.util.List;

public class CompanyAdapter extends KJAdapter<Company>  {

    public CompanyAdapter(AbsListView view, List<Company> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates unchanged to KJAdapter.
        return super.getItemViewType(position);
    }

    @Override
    public void convert(AdapterHolder helper, Company item, boolean isScrolling) {
        ImageView select = (ImageView) helper.getView(R.id.select);
        TextView company_name = (TextView) helper.getView(R.id.company_name);
        if(item!=null){
            company_name.setText(item.getCompanyName());
            if(item.isSelected()){
                select.setImageResource(R.drawable.check_sel_black);
            }else{
                // Clears the image so that a recycled row does not keep an earlier check.
                select.setImageDrawable(null);
            }
        }
    }
}
