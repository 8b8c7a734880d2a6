/*
 * Shows a commission list made of a header, month titles and order rows, with all their text taken
 * from a JSON string in each item's content. getItemViewType maps the item type, and for order
 * rows the settled status read from that JSON, to one of four view types. getExView inflates the
 * matching layout and holder for a new row, or reads the holder back from a recycled one, and then
 * fills it from the JSON. Settled rows use a layout that adds a settle date and shows the status
 * in green; unsettled rows show it in red.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Commission;
import com.org.meiqireferrer.utils.Density;

import org.json.JSONObject;

public class CommissionAdapter extends AdapterBase<Commission> {
    /**
     * View type ids; they must stay within 0 to 3 to match getViewTypeCount.
     */
    final int HEADER = 0;
    final int TITLE = 1;
    final int ITEM_NOT = 2;
    final int ITEM_OVER = 3;
    int redColor = Color.parseColor("#cb0000");
    int greenColor = Color.parseColor("#00aa00");
    /**
     * Built once in the constructor and set on each new header view, giving it full width and a
     * height of 110 dp converted through Density.dip2px.
     */
    AbsListView.LayoutParams params;
    public CommissionAdapter(Activity baseContext) {
        super(baseContext);
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Density.dip2px(baseContext, 110));
    }
    @Override
    public int getViewTypeCount() {
        return 4;
    }
    @Override
    public int getItemViewType(int position) {
        switch (getItem(position).getType()) {
            case "header":
                return HEADER;
            case "title":
                return TITLE;
            // An "item" counts as settled only if its JSON lblSettled equals the fixed status
            // string checked here; any other value, a parse failure, or an unrecognised type falls
            // through to ITEM_NOT.
            case "item":
                try{
                    Commission commission = getItem(position);
                    JSONObject json = new JSONObject(commission.getContent());
                    String status = json.getString("lblSettled");
                    if("已结算".equals(status)){
                        return ITEM_OVER;
                    }else{
                        return ITEM_NOT;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
        return ITEM_NOT;
    }
    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        // This one type drives both inflation and binding, and only the holder for that type is
        // non-null below.
        int type = getItemViewType(position);
        HeaderHolder headerholder = null;
        TitleHolder titleHolde = null;
        ItemHolder itemHolder = null;
        Commission commission = getItem(position);
        if (convertView == null) {
            switch (type) {
                case HEADER:
					headerholder = new HeaderHolder();
                    convertView = mInflater.inflate(R.layout.list_item_commission_header, null);
					convertView.setLayoutParams(params);
					headerholder.header = (TextView) convertView.findViewById(R.id.textEmptyTitle);
					headerholder.headerValue = (TextView) convertView.findViewById(R.id.textTitleValue);
                    convertView.setTag(headerholder);
                    break;
                case TITLE:
                    titleHolde = new TitleHolder();
                    convertView = mInflater.inflate(R.layout.list_item_commission_title, null);
                    titleHolde.title = (TextView) convertView.findViewById(R.id.textMonth);
                    convertView.setTag(titleHolde);
                    break;
                case ITEM_NOT:
                case ITEM_OVER:
                    itemHolder = new ItemHolder();
                    int txtColor;
                    // Only the settled layout has textOverDate, so that field stays null in
                    // unsettled holders.
                    if(type == ITEM_OVER){
                        convertView = mInflater.inflate(R.layout.list_item_commissionover, null);
                        itemHolder.textOverDate = (TextView) convertView.findViewById(R.id.textOverDate);
                        txtColor = greenColor;
                    }else{
                        convertView = mInflater.inflate(R.layout.list_item_commissionnot, null);
                        txtColor = redColor;
                    }
                    itemHolder.orderDate = (TextView) convertView.findViewById(R.id.textOrderDate);
                    itemHolder.money = (TextView) convertView.findViewById(R.id.textMoney);
                    itemHolder.textStatus = (TextView) convertView.findViewById(R.id.textStatus);
                    itemHolder.textStatus.setTextColor(txtColor);
                    itemHolder.orderId = (TextView) convertView.findViewById(R.id.textOrderId);
                    itemHolder.orderPrice = (TextView) convertView.findViewById(R.id.textOrderPrice);
                    // The holder keeps a reference to the split divider, which is hidden on the
                    // end row.
                    itemHolder.split = (LinearLayout)convertView.findViewById(R.id.split);
                    if(commission.isEnd()){
                        itemHolder.split.setVisibility(View.GONE);
                    }
                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            // ListView hands back only a recycled view of the same type, so the tag cast matches
            // the holder created for that type.
            switch (type) {
                case HEADER:
                    headerholder = (HeaderHolder) convertView.getTag();
                    break;
                case TITLE:
                    titleHolde = (TitleHolder) convertView.getTag();
                    break;
                case ITEM_NOT:
                case ITEM_OVER:
                    itemHolder = (ItemHolder)convertView.getTag();
                    break;
            }
        }
        // Content is parsed again for binding; a missing key makes getString throw, the exception
        // is printed, and the row's remaining fields keep whatever they showed before.
        try{
            JSONObject json = new JSONObject(commission.getContent());
            switch (type) {
                case HEADER:
                    headerholder.header.setText(json.getString("lblHeader"));
                    headerholder.headerValue.setText(json.getString("lblPrice"));
                    break;
                case TITLE:
                    titleHolde.title.setText(json.getString("lblTitle"));
                    break;
                case ITEM_NOT:
                case ITEM_OVER:
                    String status = json.getString("lblSettled");
                    int txtColor;
                    if(type == ITEM_OVER){
                        itemHolder.textOverDate.setText(json.getString("lblSettleDate"));
                        txtColor = greenColor;
                    }else{
                        txtColor = redColor;
                    }
                    itemHolder.orderDate.setText(json.getString("lblDate"));
                    itemHolder.money.setText(json.getString("lblPrice"));
                    itemHolder.textStatus.setText(status);
                    // The color is applied again on each bind so that it matches the current type.
                    itemHolder.textStatus.setTextColor(txtColor);
                    itemHolder.orderId.setText(json.getString("lblOrderNumber"));
                    itemHolder.orderPrice.setText(json.getString("lblOrderAmount"));
                    // Set both ways here because a reused row may have had its divider hidden for
                    // an earlier end row.
                    itemHolder.split.setVisibility(commission.isEnd() ? View.GONE : View.VISIBLE);
                    convertView.setTag(itemHolder);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Holders for the header, month title and order rows; each is stored in its row view's tag.
     */
    class HeaderHolder{
        TextView header;
        TextView headerValue;
    }
    class TitleHolder{
        TextView title;
    }
    class ItemHolder{
        TextView orderDate;
        TextView textOverDate;
        TextView money;
        TextView textStatus;
        TextView orderId;
        TextView orderPrice;
        LinearLayout split;
    }
}
