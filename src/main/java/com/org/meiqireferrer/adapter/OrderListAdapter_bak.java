/*
 * Binds Order objects into rows of list_item_order through a cached MyView holder. It shows up to
 * three goods covers, chosen by the size of the order's goods group, plus the consignee's name and
 * phone and the order amount. With exactly one goods item it also shows that item's name, amount
 * and price; with more, it hides the name block and shows the more-goods marker.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Address;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.Order;

import java.util.ArrayList;

/**
 * 订单列表的适配器
 * 
 */
public class OrderListAdapter_bak extends AdapterBase<Order>{
    
    public OrderListAdapter_bak(Activity baseContext){
        super(baseContext);
    }

    @Override
    protected View getExView(int position,View convertView,ViewGroup parent) {
        
        MyView view;
        if(convertView == null){
            view = new MyView();
            convertView = mInflater.inflate(R.layout.list_item_order, null);
            view.goodsImg1 = (ImageView)convertView.findViewById(R.id.goodsImg1);
            view.goodsImg2 = (ImageView)convertView.findViewById(R.id.goodsImg2);
            view.goodsImg3 = (ImageView)convertView.findViewById(R.id.goodsImg3);
            view.moreCart = (ImageView)convertView.findViewById(R.id.more_cart);
            view.layoutName = (LinearLayout)convertView.findViewById(R.id.layoutName);
            view.textGoodsName = (TextView)convertView.findViewById(R.id.textGoodsName);
            view.textGoodsPrice = (TextView)convertView.findViewById(R.id.textGoodsPrice);
            view.textGoodsFormt = (TextView)convertView.findViewById(R.id.textGoodsFormat);
            view.textGoodsAmount = (TextView)convertView.findViewById(R.id.textGoodsAmount);
            view.textUserName = (TextView)convertView.findViewById(R.id.textUserName);
            view.textPhone = (TextView)convertView.findViewById(R.id.textPhone);
            view.textTotalPrice = (TextView)convertView.findViewById(R.id.textTotalPrice);
            convertView.setTag(view);
        } else {
            view = (MyView)convertView.getTag();
        }
        Order order = getItem(position);
        ArrayList<Goods> goodsArray = order.getGoodsGroup();
        // The branches cover sizes 1, 2, and 3 or more. Each branch sets the visibility of
        // moreCart, goodsImg2, goodsImg3 and layoutName, because the recycled row may last have
        // shown an order of another size.
        if(goodsArray.size() == 1){
            Goods goods = goodsArray.get(0);
            view.layoutName.setVisibility(View.VISIBLE);
            view.moreCart.setVisibility(View.GONE);
            view.goodsImg2.setVisibility(View.GONE);
            view.goodsImg3.setVisibility(View.GONE);
            view.textGoodsName.setText(goods.getName());
            view.textGoodsAmount.setText(goods.getAmount());
            view.textGoodsPrice.setText("￥" + goods.getPrice());
            // Covers are loaded through the inherited imageLoader from the raw cover value, with
            // no URL built by ImageUrlUtils.
            imageLoader.display(view.goodsImg1, goods.getCover());
        } else if(goodsArray.size() == 2){
            view.moreCart.setVisibility(View.VISIBLE);
            view.goodsImg2.setVisibility(View.VISIBLE);
            view.goodsImg3.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space the name block takes in the layout.
            view.layoutName.setVisibility(View.INVISIBLE);
            imageLoader.display(view.goodsImg1, goodsArray.get(0).getCover());
            imageLoader.display(view.goodsImg2, goodsArray.get(1).getCover());
        } else if(goodsArray.size() >= 3){
            view.moreCart.setVisibility(View.VISIBLE);
            view.goodsImg2.setVisibility(View.VISIBLE);
            view.goodsImg3.setVisibility(View.VISIBLE);
            view.layoutName.setVisibility(View.INVISIBLE);
            imageLoader.display(view.goodsImg1, goodsArray.get(0).getCover());
            imageLoader.display(view.goodsImg2, goodsArray.get(1).getCover());
            imageLoader.display(view.goodsImg3, goodsArray.get(2).getCover());
        }
        
        // getConsignee() is read without a null check, so every order needs a consignee.
        Address addr = order.getConsignee();
        view.textUserName.setText(addr.getName());
        view.textPhone.setText(addr.getPhone());
        // Concatenating with "" turns the amount into its string form for setText; for example, an
        // amount of 99.5 shows as 99.5.
        view.textTotalPrice.setText("" + order.getAmount());
        
        return convertView;
    }
    
    private class MyView{
        ImageView goodsImg1;
        ImageView goodsImg2;
        ImageView goodsImg3;
        ImageView moreCart;
        LinearLayout layoutName;
        TextView textGoodsName;
        TextView textGoodsFormt;
        TextView textGoodsPrice;
        TextView textGoodsAmount;
        TextView textUserName;
        TextView textPhone;
        TextView textTotalPrice;
        
    }
}
