package com.org.meiqireferrer;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric fakes TabActivity and TabHost: its TabActivity hands out a tab host of its own, and
 * its TabHost records tabs without showing them. These shadows let the real TabActivity, TabHost
 * and TabSpec code run, so MainActivity gets the layout's MyTabHost, whose indicators switch tabs
 * and whose content frame shows the current tab's activity. Robolectric can't embed activities:
 * each one an ActivityGroup starts is built on its own and its window handed back.
 */
public final class HostShadows {
    private HostShadows() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Builds each activity once per id, as a device's LocalActivityManager keeps it. */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        private final Map<String, Window> windows = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // Not made visible: its window's decor view goes into the group's own layout.
            return windows.computeIfAbsent(id, key -> Robolectric.buildActivity(activityClass(intent), intent).create()
                    .start().postCreate(null).resume().get().getWindow());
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
}
