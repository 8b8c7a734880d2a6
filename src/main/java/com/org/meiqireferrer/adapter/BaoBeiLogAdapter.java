/*
 * Fills report log rows with the consignee name, mobile and add time, plus a purchase-intent
 * category section and a note section that appear only when their values are non-empty.
 */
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
        // Each section shows only when its value is there, since a row may be reused.
        helper.getView(R.id.layoutBuyIntent).setVisibility(TextUtils.isEmpty(item.getCat_name()) ? View.GONE : View.VISIBLE);
        // The text is set even when its section is hidden; TextUtils.isEmpty treats null and an
        // empty string alike as absent.
        helper.setText(R.id.buyIntent,item.getCat_name());
        helper.getView(R.id.layoutNote).setVisibility(TextUtils.isEmpty(item.getConsignee_desc()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.textNote, item.getConsignee_desc());
    }
}
