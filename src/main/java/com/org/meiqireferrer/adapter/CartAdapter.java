/*
 * Shows cart entries as rows with a selection toggle, a display mode (price and an "x" count) and
 * an edit mode (minus, plus, a typed count and a confirm button). Each control is tagged with its
 * row's CartBean, and click handlers change that bean's selected, edit or amount fields, then call
 * notifyDataSetChanged so getExView redraws the rows from the beans. Plus and minus change only
 * the local amount; confirm checks stock, sends the amount through updateCart and posts a
 * "total_changed" event, as the selection toggle also does. After a successful update the cart
 * goods are fetched again through GoodsWebModel.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.global.Constant;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;


/**
 * 购物车adapter
 */
public class CartAdapter extends AdapterBase<CartBean> {

    /**
     * Used only after a successful update, to fetch the cart goods again.
     */
    private GoodsWebModel mGoodsWebModel;

    /**
     * The context must be an Activity, because both the base class and GoodsWebModel receive it
     * cast; any other Context type throws ClassCastException.
     */
    public CartAdapter(Context mContext) {
        super((Activity)mContext);
        mGoodsWebModel = new GoodsWebModel((Activity)mContext);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once for each inflated row and cached in the holder; a recycled row
        // gets them back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cart_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.goods_unit = (TextView) convertView.findViewById(R.id.goods_unit);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.goods_image);
            viewHolder.goodPrice = (TextView) convertView.findViewById(R.id.goods_price);
            viewHolder.cbCheck = (ImageView) convertView.findViewById(R.id.cbCheckBox);
            viewHolder.edit = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.edit_layout = (RelativeLayout) convertView.findViewById(R.id.edit_layout);
            viewHolder.price_layout = (RelativeLayout) convertView.findViewById(R.id.price_layout);
            viewHolder.sure = (ImageView) convertView.findViewById(R.id.sure);
            viewHolder.add = (TextView) convertView.findViewById(R.id.add);
            viewHolder.jian = (TextView) convertView.findViewById(R.id.jian);
            viewHolder.count = (EditText) convertView.findViewById(R.id.count);
            viewHolder.count_x = (TextView) convertView.findViewById(R.id.count_x);
            viewHolder.countLinearLayout = (LinearLayout) convertView.findViewById(R.id.count_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CartBean bean = getItem(position);
        final boolean isSelected = bean.isSelected();

        String url = ImageUrlUtils.getInGridImageUrl(bean.getGoods().getCover(), ImageUrlUtils.ImageType.LIST);//获取图片的URL
        if (StringUtil.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            viewHolder.image.setImageURI(uri);
        } else {
            viewHolder.image.setImageResource(R.drawable.pic_bg);
        }

        if(bean.getGoods()!=null){
            viewHolder.tvTitle.setText(bean.getGoods().getName());
            viewHolder.goodPrice.setText("￥"+bean.getGoods().getPrice());

        }
        // Each control carries the current bean as its tag, so its click handler acts on whichever
        // bean this recycled row now shows.
        viewHolder.cbCheck.setTag(bean);
        viewHolder.edit.setTag(bean);
        viewHolder.count_x.setTag(bean);
        viewHolder.sure.setTag(bean);
        //购物车修改 数量不能大于库存
        viewHolder.add.setEnabled(bean.getGoodsAmount()<bean.getGoods().getAmount());
        viewHolder.add.setTag(bean);
        // Minus is enabled only above 1, and plus (above) only below the goods' stock; e.g. amount
        // 3 with stock 3 disables plus, and amount 1 disables minus.
        viewHolder.jian.setEnabled(bean.getGoodsAmount()>1);
        viewHolder.jian.setTag(bean);
        viewHolder.count.setTag(bean);
        final ViewHolder finalViewHolder1 = viewHolder;
        // The EditText is reused across binds, so the watcher from the previous bind is detached
        // first; otherwise each bind would stack another watcher on the same field.
        if (viewHolder.countWatcher != null) {
            viewHolder.count.removeTextChangedListener(viewHolder.countWatcher);
        }
        viewHolder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String add_str = s.toString();
                // A typed "0" is replaced by "1" with the caret after it; that change re-enters
                // this method with "1" and stops there.
                if("0".equals(add_str)){
                    finalViewHolder1.count.setText("1");
                    finalViewHolder1.count.setSelection(1);
                }
            }
        };
        viewHolder.count.addTextChangedListener(viewHolder.countWatcher);
        // Confirm reads the typed count and does nothing when the field is empty.
        viewHolder.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成了购物车修饰
                String add_str = finalViewHolder1.count.getText().toString();
                if(!TextUtils.isEmpty(add_str)){
                    Object obj = finalViewHolder1.count.getTag();
                    if(obj!=null){
                        int num = Integer.parseInt(add_str);
                        CartBean cartBean = (CartBean) obj;
                        // Above stock the field is reset to the stock count with the caret at its
                        // end, and nothing is sent; e.g. 12 typed with stock 10 becomes "10" with
                        // the caret at 2.
                        if (num > cartBean.getGoods().getAmount()) {//判断数量是否超过库存
                            SimpleHUD.showInfoMessage(context, "您输入的购买数量超过库存");
                            finalViewHolder1.count.setText(cartBean.getGoods().getAmount() + "");
                            int len = (cartBean.getGoods().getAmount() + "").length();
                            finalViewHolder1.count.setSelection(len);
                        } else {
                            // Within stock the bean's amount is set locally before the request
                            // goes out; the request's result only flips edit mode and triggers a
                            // reload.
                            cartBean.setGoodsAmount(num);
                            updateCart(cartBean);

                            ObserverCenter.notify(cartBean,"total_changed",true);
                        }
                    }
                }
            }
        });
        viewHolder.countLinearLayout.setBackgroundResource(R.drawable.notcheckframe);
        viewHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object obj = v.getTag();
                if (obj != null) {
                    CartBean cb = (CartBean) obj;
                    // Flips selection, redraws the rows so the check icon follows, and posts
                    // "total_changed" with the bean.
                    if (!cb.isSelected()) {
                        cb.setSelected(true);
                    } else {
                        cb.setSelected(false);
                    }
                    notifyDataSetChanged();
                    ObserverCenter.notify(cb,"total_changed",true);
                }

            }
        });

        // The edit icon and the "x" count label both flip the row between display mode and edit
        // mode.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null) {
                    CartBean cb = (CartBean) obj;
                    if (cb.isEdit()) {
                        cb.setIsEdit(false);
                    } else {
                        cb.setIsEdit(true);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.count_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null) {
                    CartBean cb = (CartBean) obj;
                    if (cb.isEdit()) {
                        cb.setIsEdit(false);
                    } else {
                        cb.setIsEdit(true);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus re-enables plus at once and lowers the amount by one on the bean only;
                // nothing reaches the server until confirm is pressed.
                finalViewHolder.add.setEnabled(true);
                Object obj = v.getTag();
                if (obj != null) {
                    CartBean cb = (CartBean) obj;
                    cb.setGoodsAmount(cb.getGoodsAmount() - 1);
                    notifyDataSetChanged();
                    // The redraw also recomputes this from the amount; at 1 the minus button is
                    // turned off, so a further click cannot take the amount to 0.
                    if(cb.getGoodsAmount() <= 1){
                        finalViewHolder.jian.setEnabled(false);
                    }
                }
            }
        });
        final ViewHolder finalViewHolder2 = viewHolder;
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalViewHolder2.jian.setEnabled(true);
                Object obj = v.getTag();
                if (obj != null) {
                    CartBean cb = (CartBean) obj;
                    // Plus raises the amount by one locally; once it reaches the stock, e.g. going
                    // from 9 to 10 with stock 10, plus is disabled.
                    cb.setGoodsAmount(cb.getGoodsAmount() + 1);
                    notifyDataSetChanged();
                    if(cb.getGoodsAmount()>=cb.getGoods().getAmount()){
                        finalViewHolder2.add.setEnabled(false);
                    }
                }
            }
        });
        // Both the editable count and the label show the current amount, e.g. 2 gives "2" and
        // "x2"; setting this text runs the watcher just attached, so an amount of 0 would show as
        // 1.
        viewHolder.count.setText(bean.getGoodsAmount() + "");
        viewHolder.count_x.setText("x" + bean.getGoodsAmount() + "");
        // A blank standard name clears the unit text, so a reused row does not keep an earlier
        // unit.
        if (StringUtil.isNotBlank(bean.getGoods().getStandardName())) {
            viewHolder.goods_unit.setText(bean.getGoods().getStandardName());
        } else {
            viewHolder.goods_unit.setText("");
        }
        boolean isEdit = bean.isEdit();
        // Edit mode hides the unit with INVISIBLE, which keeps its space, and swaps the price
        // block for the edit block; display mode reverses this.
        if (isEdit) {
            viewHolder.goods_unit.setVisibility(View.INVISIBLE);
            viewHolder.edit_layout.setVisibility(View.VISIBLE);
            viewHolder.price_layout.setVisibility(View.GONE);
        } else {
            viewHolder.goods_unit.setVisibility(View.VISIBLE);
            viewHolder.edit_layout.setVisibility(View.GONE);
            viewHolder.price_layout.setVisibility(View.VISIBLE);
        }

        if (!isSelected) {
            viewHolder.cbCheck.setImageResource(R.drawable.ic20);
        } else {
            viewHolder.cbCheck.setImageResource(R.drawable.ic19);
        }

        return convertView;
    }

    /**
     * Sends the bean's cart id, new amount and goods id as a PATCH to "cart" through ApiClient,
     * with the values converted to strings.
     */
    private void updateCart(final CartBean bean){
        Params params = new Params();
        params.put("cartId", String.valueOf(bean.getCartId()));
        params.put("goodsAmount", String.valueOf(bean.getGoodsAmount()));
        params.put("goodsId", String.valueOf(bean.getGoods().getGoodsId()));
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.PATCH, "cart", params, new InvokeListener<Result>() {
            @Override
            public void onComplete(Result result) {
                // A null result, or any status other than Constant.SUCCESS_CODE, shows the
                // server's message, or a fixed fallback message when that is blank.
                if (result == null
                        || result.getStatusCode() != Constant.SUCCESS_CODE) {
                    if (result != null && StringUtil.isNotBlank(result.getMessage())) {
                        SimpleHUD.showInfoMessage(context, result.getMessage());
                    } else {
                        SimpleHUD.showInfoMessage(context, "操作失败");
                    }

                }
                if (result != null
                        && result.getStatusCode() == Constant.SUCCESS_CODE) {
                    // On success the edit flag is flipped, which returns a row saved from edit
                    // mode to display mode; the list is then redrawn and the cart goods are
                    // fetched again.
                    if (bean.isEdit()) {
                        bean.setIsEdit(false);
                    } else {
                        bean.setIsEdit(true);
                    }
                    notifyDataSetChanged();
                    mGoodsWebModel.getCartGoods(null);
                }

            }
        });
    }


    /**
     * Holds a row's views and its current count watcher, and is stored as the row view's tag.
     */
    private static class ViewHolder {
        TextView add;
        TextView jian;
        TextView count_x;
        EditText count;
        /**
         * The watcher now attached to count, kept so that the next bind can detach it.
         */
        TextWatcher countWatcher;
        ImageView cbCheck;
        TextView tvTitle;
        ImageView image;
        TextView goodPrice;
        TextView goods_unit;
        public Object data;
        ImageView edit;
        ImageView sure;
        LinearLayout countLinearLayout;
        RelativeLayout edit_layout;
        RelativeLayout price_layout;
    }
}
