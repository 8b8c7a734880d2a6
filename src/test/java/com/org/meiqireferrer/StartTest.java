/*
 * Robolectric tests of app start. SplashActivity settles the login user, either fetched as an
 * anonymous user or taken from the "loginUser" cache entry, and then starts MainActivity. The
 * tests then check the main screen's four tabs, tab switching and the double back press that
 * exits. State is read from the MyApplication singleton: login user, global resource, city lists
 * and cart count. Native graphics mode lets the screenshot helper render real pixels.
 */
package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.org.meiqireferrer.activity.SplashActivity;
import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.JsonUtil;
import com.org.meiqireferrer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** Start: the splash screen, the main screen with its four tabs, switching tabs, leaving with back. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * With no stored user, the splash ends up with an anonymous user and a global resource, and
     * the main screen shows the home list first.
     */
    @Test
    public void splashFetchesAnonymousUserAndOpensMainWithFourTabs() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so openNext at 265 can still start MainActivity from it.
        TestUtil.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(MyApplication.getInstance().getLoginUser().getUserId());
        assertEquals("anonymous_user", MyApplication.getInstance().getLoginUser().getUserRole());
        assertNotNull(MyApplication.getInstance().getGlobalResource());

        MainActivity main = TestUtil.openNext(splash, MainActivity.class);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        String[] titles = {"首页", "发现", "商品", "我的"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // Each tab view holds its title in the R.id.text view, compared by index with the
            // titles array.
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.text)).getText().toString());
        }
        // The current tab's window stands in the content frame; its decor view is a root of its own ids.
        final ViewGroup content = (ViewGroup) main.findViewById(android.R.id.tabcontent);
        final TabHost tabHost = main.getTabHost();
        // The home list counts as loaded once it has more than two rows.
        TestUtil.waitFor("the home tab's sections", () -> {
            ListView home = (ListView) tabHost.getCurrentView().findViewById(R.id.lvHomeList);
            return home != null && home.getAdapter() != null && home.getAdapter().getCount() > 2;
        });
        // The current tab's view is the first child of the tabcontent frame.
        assertEquals(tabHost.getCurrentView(), content.getChildAt(0));
        screenshot(main.getWindow().getDecorView(), new File("target/screenshots/main.png"));

        tabs.getChildTabViewAt(2).performClick();
        assertEquals(2, tabHost.getCurrentTab());
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(tabHost.getCurrentView().findViewById(R.id.load_more_list_view_container).isShown());
        // Child 0 is still the home tab's view, hidden now that tab 2 (商品) is current.
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
    }

    @Test
    public void storedUserSkipsTheAnonymousCallAndMainLoadsCitiesAndCartCount() {
        // A designer with userId 1 is cached before the splash starts, so the splash should keep
        // this user.
        User designer = JsonUtil.json2object("{\"userId\":1,\"phone\":\"13800000000\",\"userRole\":\"designer\"}",
                new TypeToken<User>() {
                });
        MyApplication.getInstance().getCacheService().set("loginUser", designer);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final AtomicInteger added = new AtomicInteger();
        // Two cart lines are added, amount 2 for goods "1" and amount 3 for goods "2", so the cart
        // count at 313 must reach at least 5.
        GoodsWebModel goods = new GoodsWebModel(splash);
        for (String amount : new String[] {"2", "3"}) {
            goods.addToCart(amount.equals("2") ? "1" : "2", amount, new CustomListener<Result1>() {
                @Override
                public void onSuccess(Result1 msg) {
                    added.incrementAndGet();
                }
            });
        }
        // Both adds must succeed and the main screen must be queued before going on.
        TestUtil.waitFor("the cart and the main screen", () -> added.get() == 2 && shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Integer.valueOf(1), MyApplication.getInstance().getLoginUser().getUserId());
        assertEquals("designer", MyApplication.getInstance().getLoginUser().getUserRole());

        TestUtil.openNext(splash, MainActivity.class);
        TestUtil.waitFor("the city tree", () -> !MyApplication.getInstance().getOptions1Items().isEmpty());
        assertFalse(MyApplication.getInstance().getCityMap().isEmpty());
        // The two option lists must have equal length.
        assertEquals(MyApplication.getInstance().getOptions1Items().size(), MyApplication.getInstance().getOptions2Items().size());
        TestUtil.waitFor("the cart count", () -> MyApplication.getInstance().getShopCount() >= 5);
    }

    @Test
    public void tabsSwitchByHandAndThroughChangeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        main.switchTab(2);
        assertEquals(2, tabHost.getCurrentTab());
        // The notification passes tab 3; settle gives it time to run before the check.
        ObserverCenter.notify(3, "changeTab", true);
        TestUtil.settle(100);
        assertEquals(3, tabHost.getCurrentTab());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOnceShowsTheToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press shows the toast and does not finish the activity.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2100 ms passes the two-second window, so the next press counts as a first press
        // again.
        TestUtil.settle(2100);
        main.dispatchKeyEvent(back);
        assertFalse("a press after two seconds only shows the toast again", main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException carrying its status. The empty
        // checkPermission allows every other action, including restoring the previous manager at
        // 355.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail("the second press within two seconds ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // isFinishing is true, so the activity was finished before the exit call.
        assertTrue(main.isFinishing());
    }

    private static void screenshot(View view, File file) throws Exception {
        // 720 by 1280 pixels is 360 by 640 dp at the 2x xhdpi density in the @Config qualifiers.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs creates target/screenshots if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // Comparing with a fresh blank bitmap shows that drawing produced visible pixels.
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }
}
