package com.org.meiqireferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric fakes TabActivity and TabHost: its TabActivity hands out a tab host of its own, and
 * its TabHost records tabs without showing them or starting the tab activities. These shadows
 * give MainActivity the layout's MyTabHost and put each tab's indicator into the TabWidget; tests
 * open the tab activities themselves.
 */
public final class LayoutTabHost {
    private LayoutTabHost() {
    }

    @Implements(TabActivity.class)
    public static class LayoutTabActivity extends ShadowActivity {
        @RealObject
        private TabActivity tabActivity;

        @Implementation
        protected TabHost getTabHost() {
            return (TabHost) tabActivity.findViewById(android.R.id.tabhost);
        }
    }

    @Implements(TabHost.class)
    public static class IndicatorTabHost extends ShadowTabHost {
        @RealObject
        private TabHost tabHost;

        @Implementation
        @Override
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            View indicator = shadowOf(spec).getIndicatorAsView();
            if (indicator.getParent() != null) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            ((TabWidget) tabHost.findViewById(android.R.id.tabs)).addView(indicator,
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
