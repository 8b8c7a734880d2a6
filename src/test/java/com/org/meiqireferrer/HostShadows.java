package com.org.meiqireferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric fakes TabActivity and TabHost: its TabActivity hands out a tab host of its own, and
 * its TabHost records tabs without showing them or starting the tab activities. These shadows
 * give MainActivity the layout's MyTabHost and put each tab's indicator into the TabWidget; tests
 * open the tab activities themselves. An ActivityGroup's embedded activities are built on their own.
 */
public final class HostShadows {
    private HostShadows() {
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

    /** Robolectric can't embed activities: each one an ActivityGroup starts is built on its own. */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // Not made visible: its window's decor view goes into the group's own layout.
            return Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume()
                    .get().getWindow();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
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
