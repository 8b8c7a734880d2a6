/*
 * Binds a list of favourites to rows showing name, price and cover, each row with a delete button
 * that sends a delete request through GoodsWebModel. The constructor keeps a reference to the
 * caller's list rather than copying it, so a successful delete also shrinks that list. The static
 * itemDelete field is shared by every instance, and ItemDeleteReset resets it from anywhere once
 * it has been set.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.FavBean;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.ListItemDelete;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.framework.util.StringUtil;

import java.util.List;

/**
 * Favourites list whose rows each carry a delete button. A row is removed locally only after the
 * server confirms the delete, inside that request's success callback.
 */
public class DeleteAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity mContext;
    private List<FavBean> mlistDatas;
    /**
     * Static, so one value is shared by all adapters; ItemDeleteReset does nothing while it is
     * null.
     */
    public static ListItemDelete itemDelete = null;

    public DeleteAdapter(Activity context, List<FavBean> listDatas) {
        mInflater = LayoutInflater.from(context);
        mlistDatas = listDatas;
        mContext = context;
        // One GoodsWebModel per adapter, reused by every delete click on every row.
        goodsWebModel = new GoodsWebModel(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return mlistDatas == null ? 0 : mlistDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mlistDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder tag, so a recycled
        // row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_delete, null);
            holder.itemDelete = (ListItemDelete) convertView
                    .findViewById(R.id.delete_layout);
            holder.goodsCover = (ImageView) convertView
                    .findViewById(R.id.goods_cover);
            holder.goodsName = (TextView) convertView
                    .findViewById(R.id.goods_name);
            holder.goodsPrice = (TextView) convertView
                    .findViewById(R.id.goods_price);
            holder.btnDelete = (Button) convertView
                    .findViewById(R.id.btnDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Called on every bind, for newly inflated and recycled rows alike.
        holder.itemDelete.reSet();
        // The listener is replaced on each bind so it captures the position this row shows now,
        // not the one it showed before recycling.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each request gets its own callback holding the item it deletes, so replies
                // remove the right row whatever order they arrive in.
                final FavBean bean = mlistDatas.get(position);
                goodsWebModel.deleteFav(bean.getGoodsId(), new CustomListener<Result1>() {
                    @Override
                    public void onSuccess(Result1 msg) {
                        PublicUtil.ShowToast(mContext.getString(R.string.cancel_collect_success));
                        mlistDatas.remove(bean);
                        // Rebinding all rows refreshes the positions captured by every row's click
                        // listener after the removal.
                        notifyDataSetChanged();
                        // The base-class success handling runs only after the row is already gone
                        // from the list.
                        super.onSuccess(msg);
                    }
                });
            }
        });
        FavBean fav = mlistDatas.get(position);
        holder.goodsName.setText(fav.getName());
        // The price gets a yuan prefix, so a price of 128 shows as ￥128.
        holder.goodsPrice.setText("￥"+fav.getPrice());
        // With a blank cover the placeholder is shown, so a recycled row does not keep the image
        // it showed before.
        if (StringUtil.isNotBlank(fav.getCover())){
            String url = ImageUrlUtils.getInGridImageUrl(fav.getCover(),
                    ImageUrlUtils.ImageType.LIST);
            Uri uri = Uri.parse(url);
            holder.goodsCover.setImageURI(uri);
        } else {
            holder.goodsCover.setImageResource(R.drawable.pic_bg);
        }
        return convertView;
    }

    /**
     * One holder per inflated row, stored as the row's tag.
     */
    class ViewHolder {
        ListItemDelete itemDelete;
        ImageView goodsCover;
        TextView goodsName;
        TextView goodsPrice;
        Button btnDelete;

    }


    GoodsWebModel goodsWebModel;

    /**
     * Static, so it can be called without an adapter instance.
     */
    public static void ItemDeleteReset() {
        if (itemDelete != null) {
            itemDelete.reSet();
        }
    }

}
