/*
 * Popup menu built from a list of MoreMenuItem entries and sized to its content. Each item becomes
 * a 150x60dp row with its text and icon, followed by a divider, in list order. Tapping a row
 * dismisses the popup first and then calls that item's listener, if it has one. A release above
 * the content area's top edge also dismisses it.
 */
package com.org.meiqireferrer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MoreMenuItem;
import com.org.meiqireferrer.utils.Density;

import java.util.List;

public class PopMoreMenu extends PopupWindow {

    private LinearLayout mMenuView;
    private List<MoreMenuItem> menuItems; 
    private Activity context;
    private LinearLayout.LayoutParams params,params1;
   
    public PopMoreMenu(Activity context, List<MoreMenuItem> menuItems) {
        super(context);
        this.context = context;
        this.menuItems = menuItems;
        // Row sizes are converted from dp to pixels once and shared by every row. The divider's
        // height of 1 is in raw pixels, not dp.
        params = new LinearLayout.LayoutParams(
                Density.dip2px(context, 150),
                Density.dip2px(context, 60));
        params1 = new LinearLayout.LayoutParams(
               Density.dip2px(context, 150),1);
        findView();
        setValues();
    }

    private void findView() {
        mMenuView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_moremenu, null);
        // menuItems must not be null. An empty list gives a menu with no rows. Every row,
        // including the last, is followed by a divider.
        for(final MoreMenuItem item : menuItems){
            View v = View.inflate(context, R.layout.layout_moremenu_item, null);
            ((TextView)v.findViewById(R.id.text)).setText(item.getText());
            ((ImageView)v.findViewById(R.id.img)).setImageResource(item.getResId());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes before the item's listener runs, and that listener receives
                    // the tapped row view.
                    dismiss();
                    if(item.getListener()!=null)
                        item.getListener().onClick(view); 
                }
            });
            
            mMenuView.addView(v, params);
            mMenuView.addView(View.inflate(context, R.layout.layout_line_hori, null), params1);
        }  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Releases above linearContent's top edge count as outside taps; every touch is
                // consumed.
                int height = mMenuView.findViewById(R.id.linearContent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
    }

    /**
     * Wrap-content sizing makes the popup match the rows that were added.
     */
    private void setValues() {
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x88838B8B);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }
}
