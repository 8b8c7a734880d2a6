/*
 * Gives a PtrFrameLayout a shared style: a StoreHouseHeader that draws the text "MeiQi" in black
 * with 20 dp of top and bottom padding, pulling disabled during horizontal moves, and a 1500 ms
 * header close.
 */
package com.org.meiqireferrer.global;

import android.content.Context;
import android.graphics.Color;

import com.zenvetia.commons.DisplayUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class PtrFrameLayoutConfig {

    public static void ptrFrameLayoutSetting(PtrFrameLayout ptrFrameLayout, Context context){
        StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, DisplayUtil.dip2px(context, 20), 0, DisplayUtil.dip2px(context, 20));

        header.initWithString("MeiQi");
        header.setTextColor(Color.BLACK);

        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        // The header is also registered as a UI handler so it gets the pull callbacks it needs to
        // animate; setHeaderView only places it in the layout.
        ptrFrameLayout.addPtrUIHandler(header);
    }

}
