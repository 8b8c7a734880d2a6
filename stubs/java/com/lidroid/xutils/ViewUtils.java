/*
 * Only click and item-click annotations are bound, while xUtils also has other event annotations
 * such as long clicks. The handler method receives the listener's own arguments unchanged, and any
 * exception it throws is passed on from the listener.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Stand-in for xUtils' ViewUtils: sets the @ContentView layout, fills @ViewInject fields and binds
 * @OnClick / @OnItemClick methods of a handler and its app superclasses. Ids missing from the
 * layout are skipped.
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isAppClass(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                // Virtual call: subclasses such as TitleBarActivity wrap the layout.
                activity.setContentView(cv.value());
                break;
            }
        }
        injectInto(activity, activity, null);
    }

    public static void inject(Object handler, View view) {
        injectInto(handler, null, view);
    }

    private static boolean isAppClass(Class<?> c) {
        if (c == null) return false;
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("androidx."));
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static void injectInto(final Object handler, Activity activity, View root) {
        // Base classes first, so a subclass's binding of the same id wins.
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = handler.getClass(); isAppClass(c); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = find(activity, root, vi.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + c.getName() + "." + f.getName(), e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                OnItemClick oi = m.getAnnotation(OnItemClick.class);
                if (oc == null && oi == null) continue;
                m.setAccessible(true);
                if (oc != null) {
                    for (int id : oc.value()) {
                        View v = find(activity, root, id);
                        if (v == null) continue;
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                call(m, handler, view);
                            }
                        });
                    }
                }
                if (oi != null) {
                    for (int id : oi.value()) {
                        View v = find(activity, root, id);
                        if (!(v instanceof AdapterView)) continue;
                        ((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                                call(m, handler, parent, view, position, rowId);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void call(Method m, Object handler, Object... args) {
        try {
            m.invoke(handler, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
