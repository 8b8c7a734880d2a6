/*
 * Shows the shopping cart count as a badge on an image view and keeps it current by listening for
 * "cart_count_change" notifications from ObserverCenter. Setup runs in onFinishInflate, so the
 * observer and the badge exist only for views inflated from a layout. setTargetView then attaches
 * the badge and shows the count stored on the application, and removeObserver unregisters the
 * view.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.jauker.widget.BadgeView;
import com.org.meiqireferrer.global.MyApplication;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;

/**
 * Function:CartCountImageView
 * 
 */
public class CartCountImageView extends ImageView implements IObserver {

    private BadgeView badgeView;
    private Context mContext;
    public CartCountImageView(Context context) {
	super(context);
	mContext = context;
    }

    public CartCountImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;

    }

    public CartCountImageView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	mContext = context;
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	init(mContext);
    }
    private void init(Context context) {
	mContext = context;
	// This registration is undone only by removeObserver.
	ObserverCenter.addObserver(this, "cart_count_change");
	badgeView = new BadgeView(mContext);
	badgeView.setBackground(12, Color.parseColor("#e63b53"));
	badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
    }

    public void setTargetView() {
	badgeView.setTargetView(CartCountImageView.this);
	int count = MyApplication.getInstance().getShopCount();
	if (count > 0) {
	    badgeView.setVisibility(View.VISIBLE);
	    badgeView.setText(count + "");
	} else {
	    badgeView.setVisibility(View.GONE);
	}
    }

    public void removeObserver() {
	ObserverCenter.removeObserver(this, "cart_count_change");
    }

    /**
     * A null payload leaves the badge as it is; otherwise the payload must be an Integer, and a
     * count of zero or less hides the badge while a positive count shows it as text.
     */
    @Override
    public void update(String name, Object object) {

	if ("cart_count_change".equals(name) && object != null) {
	    Integer count = (Integer) object;
	    if (count != null && count > 0) {
		badgeView.setVisibility(View.VISIBLE);
		badgeView.setText(count + "");
	    } else {
		badgeView.setVisibility(View.GONE);
	    }

	}
    }

}
