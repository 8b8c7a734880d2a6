/*
 * A bare LinearLayout subclass whose three constructors only pass their arguments to the
 * superclass, adding no views or behaviour.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FilterPriceView extends LinearLayout {
    public FilterPriceView(Context context) {
        super(context);
    }

    public FilterPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
