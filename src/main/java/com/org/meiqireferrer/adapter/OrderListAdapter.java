/*
 * Renders each order from a JSON string whose "sectionItems" array describes cells by "viewName"
 * and "data". Each bind first clears the three containers of the recycled row. It then walks the
 * sections in order and inflates one child for each recognised name: title cells go into
 * layoutTitle, single- and multi-goods cells into layoutGoods, and button cells into
 * layoutButtons. Action buttons are built at runtime from a cell's "actions" array, and when
 * tapped they pass their name and value to PublicUtil.invokeMethod.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.commons.DisplayUtil;
import com.zenvetia.framework.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表的适配器
 * 
 */
public class OrderListAdapter extends AdapterBase<String>{

    public OrderListAdapter(Activity baseContext){
        super(baseContext);
    }
    
    /**
     * Shared full-width, wrap-height params used when adding title and goods cells.
     */
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    

    /**
     * Field initializers run after the super constructor returns, so the inherited context is
     * already set when DisplayUtil.dip2px is called here. lrpx pads action buttons left and right,
     * and twpx pads them top and bottom.
     */
    int lrpx = DisplayUtil.dip2px(context, 7);
    int twpx = DisplayUtil.dip2px(context, 3);
    /**
     * Text colours for action buttons: redColor when the action's sender contains "Red",
     * blackColor otherwise.
     */
    int redColor = Color.parseColor("#FC5D76");
    int blackColor = Color.parseColor("#7A7A7A");
    
    @Override
    protected View getExView(int position,View convertView,ViewGroup parent) {
        
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_order, null);
            holder.layoutTitle = (LinearLayout)convertView.findViewById(R.id.layoutTitle);
            holder.layoutGoods = (LinearLayout)convertView.findViewById(R.id.layoutGoods);
            holder.layoutButtons = (LinearLayout)convertView.findViewById(R.id.layoutButtons);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A recycled row still holds the previous order's cells, so all three containers are
        // emptied before new sections are added. Without this, cells would pile up on every
        // rebind.
        holder.layoutTitle.removeAllViews();
        holder.layoutGoods.removeAllViews();
        holder.layoutButtons.removeAllViews();
        // Any JSON error, such as a missing required key, jumps to the catch and skips the
        // remaining sections. Cells added before the failure stay in the row.
        try{
            String json = getItem(position);
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("sectionItems");
            for(int i = 0; i < array.length(); i++){
                // obj is reused for the current section, so from here on it no longer refers to
                // the whole order.
                obj = array.getJSONObject(i);
                // Every section needs a "data" object, even one whose viewName matches none of the
                // four branches and therefore adds nothing.
                JSONObject data = obj.getJSONObject("data");
                if("MQTitleTableViewCell".equals(obj.getString("viewName"))){
                    View child = mInflater.inflate(R.layout.section_order_cell_title, null);
                    TextView textLabel = (TextView)child.findViewById(R.id.textLabel);
                    textLabel.setText(data.getString("leftFirstValue"));
                    TextView userName = (TextView)child.findViewById(R.id.textUserName);
                    userName.setText(data.getString("leftSecondValue"));
                    TextView userPhone = (TextView)child.findViewById(R.id.textPhone);
                    userPhone.setText(data.getString("leftThirdValue"));
                    TextView status = (TextView)child.findViewById(R.id.textStatus);
                    // rightRedValue wins when both keys exist. With neither key, the status view
                    // keeps the text of its freshly inflated layout.
                    if(data.has("rightRedValue")){
                        status.setTextColor(Color.parseColor("#FC5D76"));
                        status.setText(data.getString("rightRedValue"));
                    } else if(data.has("rightBlackValue")){
                        status.setTextColor(Color.parseColor("#373737"));
                        status.setText(data.getString("rightBlackValue"));
                    }
                    holder.layoutTitle.addView(child,params);
                } else if("MQSingleGoodTableCell".equals(obj.getString("viewName"))){
                    View child = mInflater.inflate(R.layout.section_order_cell_singlegoods, null);
                    TextView textName = (TextView)child.findViewById(R.id.textGoodsName); 
                    textName.setText(data.getString("lblTitle"));
                    TextView textPrice = (TextView)child.findViewById(R.id.textGoodsPrice);
                    textPrice.setText(data.getString("lblGoodsAmount"));
                    TextView textFormat = (TextView)child.findViewById(R.id.textGoodsFormat);
                    // The standard name is the only optional field of this cell; the other
                    // getString calls throw when their key is absent.
                    if(data.has("lblStandardName")){
                        textFormat.setText(data.getString("lblStandardName"));
                    }
                    TextView textAmount = (TextView)child.findViewById(R.id.textGoodsAmount);
                    textAmount.setText(data.getString("lblAmount"));
                    ImageView goodsImg1 = (ImageView)child.findViewById(R.id.goodsImg1);
                    // imgvURL must be present but may be blank; a blank value shows the
                    // placeholder drawable.
                    if(StringUtil.isNotBlank(data.getString("imgvURL"))){
                    	Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(data.getString("imgvURL"), ImageUrlUtils.ImageType.LIST));
                        goodsImg1.setImageURI(uri);
                    }else{
                    	goodsImg1.setImageResource(R.drawable.pic_bg);
                    }
                    holder.layoutGoods.addView(child,params);
                } else if("MQMultiGoodsTableViewCell".equals(obj.getString("viewName"))){
                    View child = mInflater.inflate(R.layout.section_order_cell_multigoods, null);
                    ImageView goodsImg1 = (ImageView)child.findViewById(R.id.goodsImg1);
                    ImageView goodsImg2 = (ImageView)child.findViewById(R.id.goodsImg2);
                    ImageView imgMore = (ImageView)child.findViewById(R.id.moreImg);
                    // Each of the first four image keys is optional and is skipped when missing or
                    // empty. Slots 3 and 4 are made visible only when they get an image, while
                    // slots 1 and 2 keep the visibility the layout defines.
                    if(data.has("imgURLStr1") && !"".equals(data.getString("imgURLStr1"))){
                    	Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(data.getString("imgURLStr1"), ImageUrlUtils.ImageType.LIST));
                        goodsImg1.setImageURI(uri);
                    }if(data.has("imgURLStr2") && !"".equals(data.getString("imgURLStr2"))){
                    	Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(data.getString("imgURLStr2"), ImageUrlUtils.ImageType.LIST));
                        goodsImg2.setImageURI(uri);
                    } 
                    ImageView goodsImg3 = (ImageView)child.findViewById(R.id.goodsImg3);
                    if(data.has("imgURLStr3") && !"".equals(data.getString("imgURLStr3"))){
                    	Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(data.getString("imgURLStr3"), ImageUrlUtils.ImageType.LIST));
                        goodsImg3.setImageURI(uri);
                        goodsImg3.setVisibility(View.VISIBLE);
                    }
                    ImageView goodsImg4 = (ImageView)child.findViewById(R.id.goodsImg4);
                    if(data.has("imgURLStr4") && !"".equals(data.getString("imgURLStr4"))){
                    	Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(data.getString("imgURLStr4"), ImageUrlUtils.ImageType.LIST));
                        goodsImg4.setImageURI(uri);
                        goodsImg4.setVisibility(View.VISIBLE);
                    }
                    // imgURLStr5 is never displayed; its presence only turns on imgMore. For
                    // example, data with imgURLStr1 through imgURLStr5 shows four thumbnails plus
                    // the indicator.
                    if(data.has("imgURLStr5") && !"".equals(data.getString("imgURLStr5"))){
                        imgMore.setVisibility(View.VISIBLE);
                    } else {
                        imgMore.setVisibility(View.GONE);
                    }
                    holder.layoutGoods.addView(child,params);
                } else if("MQButtonActionTableViewCell".equals(obj.getString("viewName"))){
                    final View child = mInflater.inflate(R.layout.section_order_cell_button, null);
                    TextView label1 = (TextView)child.findViewById(R.id.label1);
                    label1.setText(data.getString("leftFirstValue"));
                    TextView totalPrice = (TextView)child.findViewById(R.id.textTotalPrice);
                    // The total price is read from the key lelftSecondValue, exactly as spelled.
                    totalPrice.setText(data.getString("lelftSecondValue"));
                    // "actions" sits on the section object rather than inside "data", and it is
                    // optional; without it the cell shows no buttons.
                    if(obj.has("actions")){
                        JSONArray actions = obj.getJSONArray("actions");
                        LinearLayout layoutBtns = (LinearLayout)child.findViewById(R.id.layoutBtns);
                        for(int j = 0; j < actions.length(); j++){
                            // Declared final so the click listener can read actionName and
                            // actionValue from this action when tapped.
                            final JSONObject action = actions.getJSONObject(j);
                            Button btn = new Button(context);
                            // This local params shadows the field of the same name and becomes the
                            // button's own layout params.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            btn.setLayoutParams(params);
                            btn.setPadding(lrpx,twpx,lrpx,twpx);
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            // The style is chosen by substring. For example, a sender of "btnRed"
                            // gets red text on checkedframe, and any sender without "Red" gets
                            // black text on notcheckframe.
                            if(action.getString("sender").contains("Red")){
                                btn.setTextColor(redColor);
                                btn.setBackgroundResource(R.drawable.checkedframe);
                            } else{
                                btn.setTextColor(blackColor);
                                btn.setBackgroundResource(R.drawable.notcheckframe);
                            }
                            btn.setOnClickListener(new View.OnClickListener(){
                
                                @Override
                                public void onClick(View view) {
                                    try{
                                        Log.e("listadapter", "onclick");
                                        // The action name and value are passed through unchanged.
                                        // Any exception from reading them or from the call is
                                        // caught here, so it does not leave the click handler.
                                        PublicUtil.invokeMethod(context, action.getString("actionName"), action.getString("actionValue"));
                                    } catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                
                            });
                            btn.setText(action.getString("title"));
                            layoutBtns.addView(btn);
                        }
                    }
                    // Another local params. The 3 passed to setMargins is in pixels, unlike the
                    // button padding, which goes through DisplayUtil.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0,3,0,3);
                    holder.layoutButtons.addView(child,params);
                    
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        
        return convertView;
    }
    
    /**
     * Caches only the three containers, because the cells inside them are rebuilt on every bind.
     */
    class ViewHolder{
        LinearLayout layoutTitle;
        LinearLayout layoutGoods;
        LinearLayout layoutButtons;
    }
}
