/*
 * Shows each delivery option as a row with two parts: a horizontal strip of goods images, and a
 * RadioGroup with one button per text choice. Each row holder owns an inner GoodsImageAdapter;
 * every bind gives it the row's image items and rebuilds the radio buttons. One shared listener
 * writes radio choices back into the data: it finds the DeliveryWayVo through the TextItem's id as
 * an index into mList and marks only the chosen text as selected.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.model.DeliveryWayVo;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.widget.HorizontalListView;

import java.util.List;

public class TransportTypeAdapter extends AdapterBase<DeliveryWayVo> {

    /**
     * Size for each goods image, 100 x 80 dp in pixels. These initializers read the inherited
     * context, so they run only after the super constructor has returned.
     */
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(Density.dip2px(context, 100), Density.dip2px(context, 80));
    /**
     * Size for each radio button, 100 x 30 dp in pixels.
     */
    ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(Density.dip2px(context, 100), Density.dip2px(context, 30));

    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored; the newly checked button's event updates the whole
            // group. Items are matched by text, so checking "B" among ["A", "B"] sets A false and
            // B true.
            if(isChecked){
                DeliveryWayVo.TextItem textItem = (DeliveryWayVo.TextItem) buttonView.getTag();
                List<DeliveryWayVo.TextItem> textItemList = mList.get(textItem.getId()).getTextItems();
                for (DeliveryWayVo.TextItem item : textItemList) {
                    item.setSelected(textItem.getText().equals(item.getText()));
                }
            }
        }
    };

    public TransportTypeAdapter(Activity baseContext) {
        super(baseContext);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_transporttype, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        DeliveryWayVo deliveryWayVo = getItem(position);
        // Hands this row's images to its own image adapter, then notifies it so the horizontal
        // strip redraws for the recycled row.
        holder.goodsImageAdapter.appendToListAndClear(deliveryWayVo.getImageItems());
        holder.goodsImageAdapter.notifyDataSetChanged();

        // Removes the buttons from the previous bind; without this a recycled row would add
        // buttons each time.
        holder.typeContainer.removeAllViews();

        for (DeliveryWayVo.TextItem textItem : deliveryWayVo.getTextItems()) {
            RadioButton rb = (RadioButton) View.inflate(context, R.layout.attribtu_radio, null);

            rb.setText(textItem.getText());
            // The checked state is set before the listener is attached, so restoring a saved
            // selection does not fire the listener.
            rb. setChecked(textItem.isSelected());
            rb.setTag(textItem);

            rb.setOnCheckedChangeListener(listener);

            holder.typeContainer.addView(rb, params1);
        }

        return convertView;
    }

    /**
     * Renders one image of a delivery option. The inflated layout's root is used directly as the
     * SimpleDraweeView, sized with the outer params.
     */
    class GoodsImageAdapter extends AdapterBase<DeliveryWayVo.ImageItem> {

        public GoodsImageAdapter(Activity baseContext) {
            super(baseContext);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_frescoimage, null);
            }
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) convertView;

            DeliveryWayVo.ImageItem imageItem = getItem(position);

            setImageUri(simpleDraweeView, imageItem.getOriginal_img(), ImageUrlUtils.ImageType.GRID);
            simpleDraweeView.setLayoutParams(params);
            return simpleDraweeView;
        }
    }


    /**
     * goodsList is used right after super(view), so it must be filled by then. Each row gets its
     * own image adapter, which the bind step later refills.
     */
    class Holder extends BaseHolder {

        @ViewInject(R.id.goodsList)
        HorizontalListView goodsList;

        @ViewInject(R.id.typeContainer)
        RadioGroup typeContainer;

        GoodsImageAdapter goodsImageAdapter = null;

        public Holder(View view) {
            super(view);

            goodsImageAdapter = new GoodsImageAdapter(context);
            goodsList.setAdapter(goodsImageAdapter);
        }
    }


}
