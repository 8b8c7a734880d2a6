/*
 * Lists the CartBean entries of an order. Each row shows the goods name, the chosen standard, the
 * unit price, the amount as "x" plus the count, and a list-sized cover image. Rows are recycled
 * through a MyView holder stored as the view's tag, so each bind only rewrites content.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.util.StringUtil;

public class OrderGoodsAdapter extends AdapterBase<CartBean> {

	public OrderGoodsAdapter(Activity baseContext) {
		super(baseContext);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		MyView view;
		if (convertView == null) {
			view = new MyView();
			// Inflated with a null parent, so the layout params on the row's root element in the
			// XML are not applied.
			convertView = mInflater.inflate(R.layout.order_goods_item, null);
			view.icon = (SimpleDraweeView) convertView
					.findViewById(R.id.typeicon);
			view.textName = (TextView) convertView.findViewById(R.id.textName);
			view.textPrice = (TextView) convertView
					.findViewById(R.id.textPrice);
            view.textFormt = (TextView) convertView
					.findViewById(R.id.textFormt);
			view.textCount = (TextView) convertView
					.findViewById(R.id.textCount);

			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		// getGoods() is dereferenced for every field without a check, so each CartBean shown here
		// needs a Goods attached.
		final CartBean cartBean = getItem(position);
		view.textName.setText(cartBean.getGoods().getName());
		view.textCount.setText("x" + cartBean.getGoodsAmount());
		view.textFormt.setText(cartBean.getGoods().getStandardName());
		view.textPrice.setText("￥" + cartBean.getGoods().getPrice());
		// With a blank cover the image view is cleared.
		if (StringUtil.isNotBlank(cartBean.getGoods().getCover())) {
			Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(cartBean.getGoods()
					.getCover(), ImageUrlUtils.ImageType.LIST));
			view.icon.setImageURI(uri);
		} else {
			// The Uri cast selects the Uri overload of setImageURI for the null argument.
			view.icon.setImageURI((Uri) null);
		}
		return convertView;
	}

	private class MyView {
		SimpleDraweeView icon;
		TextView textName;
		TextView textPrice;
		TextView textCount;
        TextView textFormt;
	}
}
