/*
 * Home feed that combines two sections in one flat list, mDatas: suit header, suits, goods header,
 * goods. Each setter stores its list and rebuilds mDatas from both stored lists, so the setters
 * can be called in either order, and a section appears only when its list is non-empty. Each row's
 * layout is chosen by its item's getType(): 1 is a suit, 2 is goods, 3 is the suit header and 4 is
 * the goods header. Rows open detail screens, and the header links post "changeTab" notifications
 * through ObserverCenter.
 */
package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.model.BaseHomeRecommand;
import com.org.meiqireferrer.model.HomeRecommandSuit;
import com.org.meiqireferrer.model.RecommandGoods;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.observer.ObserverCenter;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommandAdapter extends BaseAdapter {


    /**
     * Every getType() value must fall within 0 to 4 for ListView recycling to work.
     */
    private static final int TYPE_VIEW_COUNT = 5;
    private LayoutInflater mInflater;
    /**
     * Each header object is created once and inserted into mDatas as an ordinary item on every
     * rebuild.
     */
    private RecommandSuitHeader mSuitHeader;
    private List<HomeRecommandSuit> mSuitDatas;
    private RecommandGoodsHeader mGoodsHeader;
    private List<RecommandGoods> mGoodsDatas;
    /**
     * The flat list that getCount, getItem and getView read; it is rebuilt only by the two
     * setters.
     */
    private List<BaseHomeRecommand> mDatas;

    private Context mContext;

    public HomeRecommandAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSuitHeader = new RecommandSuitHeader();
        mGoodsHeader = new RecommandGoodsHeader();
        mDatas = new ArrayList<>();
    }

    public void setSuitDatas(List<HomeRecommandSuit> mSuitDatas) {
        // A null or empty list is ignored and the earlier suits stay in place, so this setter
        // cannot clear the section.
        if (mSuitDatas == null || mSuitDatas.size() == 0)
            return;
        this.mSuitDatas = mSuitDatas;
        // The list is cleared before rebuilding so repeated calls do not duplicate entries; suits
        // always come before goods.
        mDatas.clear();
        if (this.mSuitDatas != null && this.mSuitDatas.size() > 0) {
            mDatas.add(mSuitHeader);
            mDatas.addAll(this.mSuitDatas);
        }
        // Goods stored by an earlier setGoodsDatas call are added again here.
        if (mGoodsDatas != null && mGoodsDatas.size() > 0) {
            mDatas.add(mGoodsHeader);
            mDatas.addAll(mGoodsDatas);
        }
        notifyDataSetChanged();
    }

    public void setGoodsDatas(List<RecommandGoods> mGoodsDatas) {
        // As with suits, a null or empty list leaves the previous goods shown.
        if (mGoodsDatas == null || mGoodsDatas.size() == 0)
            return;
        this.mGoodsDatas = mGoodsDatas;
        mDatas.clear();
        // With 2 suits and 3 goods the rebuilt list is [suit header, s1, s2, goods header, g1, g2,
        // g3], so position 3 is the goods header.
        if (mSuitDatas != null && mSuitDatas.size() > 0) {
            mDatas.add(mSuitHeader);
            mDatas.addAll(mSuitDatas);
        }
        // mGoodsDatas here is the parameter, which equals the field after the assignment above.
        if (mGoodsDatas != null && mGoodsDatas.size() > 0) {
            mDatas.add(mGoodsHeader);
            mDatas.addAll(mGoodsDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public BaseHomeRecommand getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The type comes from the item itself, and ListView only passes back a convertView of the
        // same type, so the cached holder always matches the layout.
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 3: // 搭配标题
                    convertView = mInflater.inflate(R.layout.listitem_home_suit_header, null);
                    holder.tvHeaderMore = (TextView) convertView.findViewById(R.id.tvSuitMore);
                    break;
                case 4: // 商品标题
                    convertView = mInflater.inflate(R.layout.listitem_home_goods_header, null);
                    holder.tvHeaderMore = (TextView) convertView.findViewById(R.id.tvGoodsAll);
                    break;
                case 1: // 搭配
                    convertView = mInflater.inflate(R.layout.listitem_home_suit, null);
                    holder.sdvImage = (SimpleDraweeView) convertView.findViewById(R.id.sdvImage);
                    holder.tvDesc1 = (TextView) convertView.findViewById(R.id.tvDesc1);
                    holder.tvDesc2 = (TextView) convertView.findViewById(R.id.tvDesc2);
                    holder.tvAddrAndPrice = (TextView) convertView.findViewById(R.id.tvAddrAndPrice);
                    holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                    break;
                case 2: // 商品
                    convertView = mInflater.inflate(R.layout.listitem_home_goods, null);
                    holder.sdvImage = (SimpleDraweeView) convertView.findViewById(R.id.sdvImage);
                    holder.tvDesc1 = (TextView) convertView.findViewById(R.id.tvDesc1);
                    holder.tvDesc2 = (TextView) convertView.findViewById(R.id.tvDesc2);
                    holder.tvAddrAndPrice = (TextView) convertView.findViewById(R.id.tvAddrAndPrice);
                    holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                    break;
            }
            // The row root is kept so that setViews can attach the row's click handler.
            holder.layout = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, replacing text, images and listeners every
        // time.
        setViews(holder, position, type);
        return convertView;
    }

    private void setViews(ViewHolder holder, final int position, int type) {
        BaseHomeRecommand data = mDatas.get(position);
        switch (type) {
            case 1: {
                // This cast holds only if type 1 is returned solely by HomeRecommandSuit items.
                final HomeRecommandSuit suit = (HomeRecommandSuit) data;
                holder.tvDesc1.setText(suit.getTitle());
                // A suit with 5 goods shows "5款商品".
                holder.tvDesc2.setText(suit.getGoods_num() + "款商品");
                holder.tvAddrAndPrice.setText(suit.getAddress());
                holder.tvNum.setText("￥" + suit.getSave_price());
                holder.sdvImage.setAspectRatio(1.6f);
                Uri uri = ImageUrlUtils.getUri(suit.getSpace_img(), ImageUrlUtils.ImageType.GOODDETAIL);
                holder.sdvImage.setImageURI(uri);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, SuitDetailActivity.class);
                        // The suit id passed on is taken from getDesc1().
                        i.putExtra("suitId", suit.getDesc1());
                        mContext.startActivity(i);
                    }
                });
            }
            break;
            case 2: {
                final RecommandGoods goods = (RecommandGoods) data;

                holder.tvDesc1.setText(goods.getGoods_name());
                holder.tvAddrAndPrice.setText("￥" + goods.getUseing_price());
                holder.tvNum.setText(goods.getTotal_sold_count());
                holder.sdvImage.setAspectRatio(1.6f);
                // Goods images use the GRID size, while suit images use GOODDETAIL.
                Uri goodsUri = ImageUrlUtils.getUri(goods.getImages(), ImageUrlUtils.ImageType.GRID);
                holder.sdvImage.setImageURI(goodsUri);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, GoodsDetailMainActivity.class);
                        // The goods id is also taken from getDesc1(), under the "goodsId" extra.
                        i.putExtra("goodsId", goods.getDesc1());
                        mContext.startActivity(i);
                    }
                });
            }
            break;
            case 3:
                holder.tvHeaderMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts 1 under "changeTab"; the goods header posts 2 instead.
                        ObserverCenter.notify(Integer.valueOf(1), "changeTab", true);
                    }
                });
                break;
            case 4:
                holder.tvHeaderMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ObserverCenter.notify(Integer.valueOf(2), "changeTab", true);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_VIEW_COUNT;
    }

    /**
     * One holder class serves every layout; only the fields of the inflated layout are filled, and
     * the rest stay null.
     */
    public static class ViewHolder {
        View layout;
        SimpleDraweeView sdvImage;
        TextView tvDesc1;
        TextView tvDesc2;
        TextView tvAddrAndPrice;
        TextView tvNum;

        TextView tvHeaderMore;
    }
}
