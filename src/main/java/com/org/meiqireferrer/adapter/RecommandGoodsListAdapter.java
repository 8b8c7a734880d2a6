/*
 * Shows recommended goods as rows with an image, name and price. It uses the standard holder
 * pattern: a new row has its views looked up once and stored in the row's tag, and a recycled row
 * reuses them. Every getView call fills the views again from the RecommandCart at that position.
 */
package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.RecommandCart;
import com.org.meiqireferrer.utils.ImageLoader;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.util.StringUtil;

import java.util.List;

public class RecommandGoodsListAdapter extends BaseAdapter {

	private List<RecommandCart> mData;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	/**
	 * The list is kept by reference, so later changes to it appear after the adapter is notified.
	 */
	public RecommandGoodsListAdapter(Context context,
			List<RecommandCart> list) {
		this.context=context;
		mData=list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false keeps the layout's own params
			// without adding the row to the list.
			convertView = mInflater.inflate(R.layout.recommand_good_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.goods_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.goods_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.goods_price);
			viewHolder.sold = (TextView) convertView
					.findViewById(R.id.goods_sold);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RecommandCart goods = mData.get(position);
		String imageUrl=goods.getCover();
		// A non-blank cover is passed through getInGridImageUrl with SMALLGRID before it is
		// parsed. A blank cover falls back to pic_bg, so a recycled row never keeps a stale image.
		if(StringUtil.isNotBlank(imageUrl)){
			imageUrl= ImageUrlUtils.getInGridImageUrl(imageUrl, ImageUrlUtils.ImageType.SMALLGRID);
			Uri uri=Uri.parse(imageUrl);
			viewHolder.image.setImageURI(uri);
		}else{
			viewHolder.image.setImageResource(R.drawable.pic_bg);
		}

		// Price gets a yuan prefix, e.g. 99.5 becomes "¥99.5". The text size of 16 is set on every
		// bind.
		viewHolder.price.setText("¥" + goods.getPrice());
		viewHolder.price.setTextSize(16);
		viewHolder.name.setText(goods.getName());

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first created.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView sold;
	}
}
