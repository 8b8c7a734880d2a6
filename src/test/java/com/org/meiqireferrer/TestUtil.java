package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.org.meiqireferrer.activity.LoginActivity;
import com.org.meiqireferrer.activity.SettingActivity;
import com.org.meiqireferrer.activity.SplashActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.global.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

/**
 * Waiting for the backend stand-in, its records, and opening, reading and filling in the screens
 * that the app starts: the helpers that several test classes share.
 */
public final class TestUtil {
    private TestUtil() {
    }

    /** Whether the view hands its picture's web address to the image pipeline, which can load it. */
    public static boolean loadsImage(View view) {
        return view instanceof DraweeView && ((DraweeView<?>) view).getController() != null;
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the background threads run for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static Store store() {
        return AppTestRunner.backend().store;
    }

    /** A new phone number, at random. */
    public static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    /** A registered designer with a phone of its own, put straight into the backend. */
    public static String newUser(String password) {
        String phone = newPhone();
        synchronized (store()) {
            store().table("users").add(BackendServer.mapOf("userId", store().id(), "phone", phone, "password", password,
                    "realName", "测试", "sex", 1L, "roleId", 2L, "regionId", 322L, "companyId", 1L));
        }
        return phone;
    }

    public static Map<String, Object> user(String phone) {
        return find("users", "phone", phone);
    }

    /** A record of the backend's table, read under its lock while its threads may write. */
    public static Map<String, Object> find(String table, String key, Object value) {
        synchronized (store()) {
            return Store.find(store().table(table), key, value);
        }
    }

    /** The SMS code that the backend keeps for the phone and type. */
    public static String code(String phone, int type) {
        synchronized (store()) {
            return store().codes.get(phone + "/" + type);
        }
    }

    /** Starts as a new guest: the splash screen fetches an anonymous user. */
    public static void guest() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the anonymous user", () -> shadowOf(splash).getNextStartedActivity() != null);
        assertNotNull(MyApplication.getInstance().getLoginUser());
    }

    /** Logs in on the login screen, a guest first when nobody is logged in; answers the screen that it starts. */
    public static Intent logIn(String phone, String password) {
        if (MyApplication.getInstance().getLoginUser() == null) {
            guest();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_phone, phone);
        type(login, R.id.user_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the log in", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(phone, MyApplication.getInstance().getLoginUser().getPhone());
        return next;
    }

    /** Mine tab → the given row. */
    public static <T extends Activity> T openMine(int row, Class<T> cls) {
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        mine.findViewById(row).performClick();
        return openNext(mine, cls);
    }

    /** Mine tab → 设置 → the given row. */
    public static <T extends Activity> T openSetting(int row, Class<T> cls) {
        SettingActivity setting = openMine(R.id.layoutSetting, SettingActivity.class);
        setting.findViewById(row).performClick();
        return openNext(setting, cls);
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the view under root whose text is the given one. */
    public static void click(View root, String label) {
        View view = find(root, label);
        assertNotNull("no view " + label, view);
        view.performClick();
    }

    /** The view at or under the given one whose text is the label, or null. */
    public static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A content provider that only answers queries, as the screens that pick a picture or a contact read it. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
