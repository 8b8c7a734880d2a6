/*
 * Lists stores with name, address, distance and logo. Each row's phone, map and SMS views share
 * one click listener. convert stores the row's StoreAddress in each view's tag, and the listener
 * tells the views apart by id. The listener then dials, opens LocationSourceActivity with the
 * store under "shop_detail", or passes the store to an optional SendSmsListener. The Activity is
 * kept for starting intents and showing the phone chooser.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.location.LocationSourceActivity;
import com.org.meiqireferrer.bean.StoreAddress;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.commons.Callback;
import com.zenvetia.widget.Window;

import java.util.Collection;

public class ShopListAdapter extends KJAdapter<StoreAddress>{

    private Activity context;

    /**
     * Lets the host decide how to send an SMS to a store.
     */
    public interface SendSmsListener{
        void onSendSms( StoreAddress storeAddress);
    }


    private SendSmsListener sendSmsListener;

    /**
     * Optional: if it is never set, SMS clicks do nothing.
     */
    public void setSendSmsListener(SendSmsListener sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    public ShopListAdapter(Activity context,AbsListView view, Collection<StoreAddress> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(AdapterHolder helper, StoreAddress item, boolean isScrolling) {
        helper.setText(R.id.shopName, item.getStoreName());
        helper.setText(R.id.shopAddress, item.getAddressDetail());
        // Distance is printed as is with a "KM" suffix, e.g. 2.5 becomes "2.5KM".
        helper.setText(R.id.shopDistance, item.getDistance() + "KM");
        helper.setImageUri(R.id.shopLogo, item.getLogo(), ImageUrlUtils.ImageType.GRID);//店铺头像

        // Tags are set on every bind because recycled rows would otherwise point at the previous
        // store.
        helper.getView(R.id.ivCallPhone).setOnClickListener(listener);
        helper.getView(R.id.ivCallPhone).setTag(item);

        helper.getView(R.id.imgNear).setVisibility(item.isNearest() ? View.VISIBLE : View.GONE);

        LinearLayout layoutMap = (LinearLayout) helper.getView(R.id.layoutMap);
        layoutMap.setTag(item);
        layoutMap.setOnClickListener(listener);

        TextView sendSMS = (TextView) helper.getView(R.id.sendSMS);
        sendSMS.setTag(item);
        sendSMS.setOnClickListener(listener);
    }

    /**
     * One listener is shared by all rows. It reads the StoreAddress from the clicked view's tag,
     * so that tag must be set on any view this listener is attached to.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StoreAddress storeAddress = (StoreAddress) v.getTag();
            switch (v.getId()){
                case R.id.ivCallPhone:
                    callPhone(storeAddress.getPhone(), storeAddress.getTel());
                    break;
                case R.id.layoutMap:
                    Intent intent = new Intent(context, LocationSourceActivity.class);
                    intent.putExtra("shop_detail", storeAddress);
                    context.startActivity(intent);
                    break;
                case R.id.sendSMS:
                    if(sendSmsListener != null){
                        sendSmsListener.onSendSms(storeAddress);
                    }
                    break;
            }
        }

    };

    /**
     * Chooses by which numbers are present. If both are empty, a toast is shown. If both are
     * present, a dialog lets the user pick one. Otherwise the one non-empty number is dialed; e.g.
     * phone1 "" and phone2 "12345" dials "tel:12345".
     */
    private void callPhone(String phone1, String phone2) {
        if(TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)){
            PublicUtil.ShowToast("没有联系方式");
        }else if(!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)){
            Window.showDlgList(context, "请选择电话号码", new String[]{phone1, phone2}, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    Uri uri = Uri.parse("tel:" + result);
                    // ACTION_DIAL only opens the dialer with the number filled in; it needs no
                    // call permission.
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    context.startActivity(it);
                }
            });
        }else{
            Uri uri = Uri.parse("tel:" + (TextUtils.isEmpty(phone1)?phone2:phone1));
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(it);
        }
    }
}
