/*
 * Base class for full-screen popups that slide from the bottom. Each shows a white vertical layout
 * with a 48dp title bar above a content area. Subclasses put their body in with
 * setContentView(int) and implement initDatas, which showAtLocation(View) calls before showing at
 * the bottom of the parent. Both title-bar buttons dismiss the popup, and setType picks which one
 * is visible. Helper methods start activities and show toasts or a loading indicator through the
 * owning Activity.
 */
package com.org.meiqireferrer.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.utils.Density;
import com.zenvetia.widget.SimpleHUD;

/**
 * 功能描述：对话框盒子
 */
public abstract class CancelDialog extends PopupWindow implements View.OnClickListener {
    View mTitleBar = null;
    public LinearLayout mainView = null;
    protected RelativeLayout contentLayout = null;
    public Activity mContext;
    View rootView;
    private TextView txtCancelL, txtCancelR;
    private TextView topTv;
    /**
     * Kept for subclasses; this class only stores it.
     */
    protected DismissListener dismissListener;

    /**
     * Builds the view tree and popup settings. The window has no content view until a subclass
     * calls setContentView(int).
     */
    public CancelDialog(Activity context) {
        mContext = context;
        initView();
        setValues();
    }

    //回调接口
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    //接口回调
    public interface DismissListener {
        public void onDismiss(Object object);
    }

    /**
     * Replaces any previous body with the inflated layout, then sets mainView as the window
     * content. ViewUtils.inject runs after that, so the views it binds into this object's
     * annotated fields already exist.
     */
    public void setContentView(int view) {
        contentLayout.removeAllViews();
        rootView = mContext.getLayoutInflater().inflate(view, null);
        contentLayout.addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Calls PopupWindow's View overload, not this int overload.
        setContentView(mainView);
        ViewUtils.inject(this, mainView);
    }

    private void initView() {
        mainView = new LinearLayout(mContext);
        mainView.setBackgroundColor(Color.rgb(255, 255, 255));
        mainView.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new RelativeLayout(mContext);

        mTitleBar = mContext.getLayoutInflater().inflate(R.layout.title_cancel, null);
        // The title bar's height of 48dp is converted to pixels for this device.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Density.dip2px(mContext, 48));
        mainView.addView(mTitleBar, params);

        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsContent.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        // The vertical orientation places the content area under the title bar.
        mainView.addView(contentLayout, layoutParamsContent);

        topTv = (TextView) mTitleBar.findViewById(R.id.topTv);

        txtCancelL = (TextView) mTitleBar.findViewById(R.id.textCancel);
        txtCancelL.setOnClickListener(this);
        txtCancelR = (TextView) mTitleBar.findViewById(R.id.textClose);
        txtCancelR.setOnClickListener(this);

    }

    /**
     * Type 0 shows the left cancel text and type 1 shows the right close text. Any other value
     * leaves both unchanged.
     */
    public void setType(int type) {
        if (type == 0) {
            txtCancelL.setVisibility(View.VISIBLE);
            txtCancelR.setVisibility(View.GONE);
        } else if (type == 1) {
            txtCancelL.setVisibility(View.GONE);
            txtCancelR.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void initDatas();

    /**
     * initDatas runs before every showing, so subclass data is rebuilt each time the popup opens.
     */
    public void showAtLocation(View parent) {
        initDatas();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void setValues() {
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // ARGB colour with partial alpha, which gives a translucent backdrop around the content.
        ColorDrawable dw = new ColorDrawable(0x88838B8B);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(dw);
    }


    @Override
    public void onClick(View v) {
        // Both buttons only dismiss. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.textClose:
                this.dismiss();
                break;
            case R.id.textCancel:
                this.dismiss();
                break;
        }

    }

    /**
     * Starts the activity with an explicit intent, using the owning Activity as context.
     */
    protected void startActivityByClass(Class activity) {
        Intent intent = new Intent();
        intent.setClass(mContext, activity);
        mContext.startActivity(intent);
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public void setTitle(String title) {
        topTv.setText(title);
    }

    /**
     * Shows a loading message through SimpleHUD; dismissDialog hides it.
     */
    public void showLoadDialog(String string) {
        SimpleHUD.showLoadingMessage(mContext, string, true);
    }

    public void dismissDialog() {
        SimpleHUD.dismiss();
    }

    public void showToast(String string) {
        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }
}
