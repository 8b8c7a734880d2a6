package com.org.meiqireferrer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.ReportInfo;

import java.util.Collection;

public class BaoBeiLogAdapter extends KJAdapter<ReportInfo> {

    public BaoBeiLogAdapter(AbsListView view, Collection<ReportInfo> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId, false);
    }

    @Override
    public void convert(AdapterHolder helper, ReportInfo item, boolean isScrolling) {
        helper.setText(R.id.customName,item.getConsignee());
        helper.setText(R.id.phone,item.getMobile());
        helper.setText(R.id.time,item.getAdd_time());
        // This only hides the section. This method never sets it visible again, and the text is
        // still set below.
        if(TextUtils.isEmpty(item.getCat_name())){
            helper.getView(R.id.layoutBuyIntent).setVisibility(View.GONE);
        }
        helper.setText(R.id.buyIntent,item.getCat_name());
        // As above, the note section is hidden when the description is empty but is never made
        // visible here.
        if(TextUtils.isEmpty(item.getConsignee_desc())){
            helper.getView(R.id.layoutNote).setVisibility(View.GONE);
        }
        helper.setText(R.id.textNote, item.getConsignee_desc());
    }
}
