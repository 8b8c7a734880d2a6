/*
 * Drives the goods detail screen and the screens it opens while the app talks to a backend whose
 * tables the test reads and edits directly through store() and the Store helpers. Each test first
 * logs in through ApiClient and caches the user as the app would, then opens a detail by goods id
 * and waits with TestUtil.waitFor for asynchronous loads. Cart checks read the user's amount
 * before and after an action, so carts filled by earlier tests do not change the outcome. Helpers
 * find views by type and text, count list rows without header views, synthesise pulls, slide the
 * drawer panels and set the device's location.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.store;
import static com.org.meiqireferrer.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.jauker.widget.BadgeView;
import com.org.meiqireferrer.activity.GoodsImageDetailActivity;
import com.org.meiqireferrer.activity.RateListActivity;
import com.org.meiqireferrer.activity.SearchHistoryActivity;
import com.org.meiqireferrer.activity.ShopListActivity;
import com.org.meiqireferrer.activity.SuitListActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.location.LocationSourceActivity;
import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.bean.Rate;
import com.org.meiqireferrer.bean.StoreAddress;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.view.RateImageActivity;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.zenvetia.framework.http.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Store;

/** The goods detail screen and the screens it opens, against the backend stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailTest {

    /** Logs in as the seeded designer the way LoginActivity does (POST user, cached as "loginUser"). */
    private static long login() {
        // The listener may run on another thread, so the result is handed over through an
        // AtomicReference that waitFor polls.
        final AtomicReference<User> user = new AtomicReference<>();
        Params params = new Params();
        params.put("phone", "13800000000");
        params.put("password", "123456");
        ApiClient.getInstance().request(RuntimeEnvironment.getApplication(), false, ApiClient.RequestType.POST, "user", params,
                new InvokeListener<User>() {
                    @Override
                    public void onComplete(User result) {
                        user.set(result);
                    }
                });
        TestUtil.waitFor("login", () -> user.get() != null);
        // The role is set on the returned user before it is cached, so the screens read a designer
        // whatever role the login answered with.
        user.get().setUserRole("designer");
        MyApplication.getInstance().getCacheService().set("loginUser", user.get());
        // getUserId gives a boxed number; going through its string form turns it into the long
        // that the Store lookups take.
        return Long.parseLong(String.valueOf(user.get().getUserId()));
    }

    /**
     * Opens the detail of a goods as the goods list does: the picture page first, then its info
     * button shows the detail page; waits for the basic part.
     */
    private static GoodsDetailMainActivity openDetail(String goodsId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailMainActivity.class).putExtra("goodsId", goodsId);
        final GoodsDetailMainActivity detail = Robolectric.buildActivity(GoodsDetailMainActivity.class, intent).setup().get();
        // The name appearing is the sign that the detail has loaded; the lower part stays hidden
        // until the info button is pressed.
        TestUtil.waitFor("the goods name", () -> name.equals(text(detail, R.id.goods_name)));
        assertEquals(View.GONE, detail.findViewById(R.id.layoutDown).getVisibility());
        click(detail, R.id.ivBottomInfo);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutDown).getVisibility());
        TestUtil.settle(300);
        return detail;
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener handled the click, so a view
        // without one fails here; the test then waits briefly.
        assertTrue(a.findViewById(id).performClick());
        TestUtil.settle(100);
    }

    /** The first view of the given type under root whose text is the given one. */
    @SuppressWarnings("unchecked")
    private static <T extends TextView> T withText(View root, Class<T> type, String text) {
        // The search is depth-first with the view itself checked first. The text must match
        // exactly, so a label with extra spaces or a suffix is not found, and null comes back when
        // nothing matches.
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Header and footer views are left out by counting the wrapped adapter: 20 comments with
        // one footer make an adapter of 21 but 20 rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static View row(ListView list, int position) {
        // Child views exist only for laid-out, visible rows, so the index is shifted by the header
        // count and the first visible position. With one header and the top row visible, position
        // 0 is child 1.
        shadowOf(list).populateItems();
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // No row view is passed, and the id is the position itself.
        list.performItemClick(null, position, position);
        TestUtil.settle(100);
    }

    private static long cartAmount(long userId, Object goodsId) {
        // Store.mine finds this user's cart line for the goods. The id may arrive as an int or a
        // string and is turned into a Long first; a missing line counts as 0.
        synchronized (store()) { // the backend's threads may be writing
            Map<String, Object> line = Store.mine(store().table("carts"), userId, "goodsId", Long.valueOf(String.valueOf(goodsId)));
            return line == null ? 0 : ((Number) line.get("goodsAmount")).longValue();
        }
    }

    @Test
    public void detailShowsImagesFiguresFirstCommentsSuitAndSimilarGoods() {
        login();
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        // The similar goods load separately from the basics, so they are awaited before anything
        // is checked.
        TestUtil.waitFor("similar goods", () -> ((GridView) detail.findViewById(R.id.gridLike)).getCount() > 0);
        // three pictures and the similar goods page after them
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("灰色 三人位", text(detail, R.id.standarName));
        assertEquals("￥3299.0", text(detail, R.id.goods_price));
        assertEquals("￥4299.0", text(detail, R.id.goods_orginprice));
        assertEquals("320", text(detail, R.id.soldAmount));
        // Three good ratings out of five make 60%, matching the counts the ratings screen receives
        // for goods 1.
        assertEquals("60%", text(detail, R.id.textRating));
        assertEquals("5", text(detail, R.id.textTotalRate));
        LinearLayout rates = (LinearLayout) detail.findViewById(R.id.rateContainer);
        // Only two of the five comments are shown on the detail.
        assertEquals(2, rates.getChildCount());
        assertFalse(text(rates.getChildAt(0), R.id.rateContent).isEmpty());
        assertEquals(4, ((GridView) detail.findViewById(R.id.gridLike)).getCount());
        // the pager's last page recommends the similar goods
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(3);
        TestUtil.settle(300);
        // The recommendation grid on the last page holds 8 goods, against 4 in the grid on the
        // detail.
        assertEquals(8, ((GridView) detail.findViewById(R.id.gvRecommendList)).getCount());
        // suit of goods 1, 11 and 21: three pictures with two plus signs between them
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutSuit).getVisibility());
        assertEquals(5, ((LinearLayout) detail.findViewById(R.id.scrollImgs)).getChildCount());
    }

    /**
     * Waits until the drawer's panel has slid open (or closed), letting the drawer scroll as each
     * frame would (no frames are drawn here), and returns the panel.
     */
    private static View waitForDrawer(final DrawerLayout drawer, final boolean open) {
        // A one-element array lets the lambda keep the panel it found.
        final View[] panel = new View[1];
        TestUtil.waitFor("the drawer " + (open ? "open" : "closed"), () -> {
            drawer.computeScroll();
            // The panel is the drawer's second child, the first being the content; until it exists
            // the wait goes on.
            if (drawer.getChildCount() > 1) {
                panel[0] = drawer.getChildAt(1);
            }
            return panel[0] != null && drawer.isDrawerOpen(panel[0]) == open;
        });
        return panel[0];
    }

    /** Opens the spec panel of the detail (the drawer on the right) and returns its root. */
    private static View openSpecPanel(GoodsDetailMainActivity detail) {
        click(detail, R.id.layoutFormat);
        DrawerLayout drawer = (DrawerLayout) detail.findViewById(R.id.drawer_menu);
        return waitForDrawer(drawer, true);
    }

    @Test
    public void specAndQuantityGoIntoTheCartAndOneUnitFromTheDetailAndTheCountFollows() {
        long me = login();
        long before = cartAmount(me, 2), before3 = cartAmount(me, 3);
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        View panel = openSpecPanel(detail);
        // Choosing another colour on goods 1 loads another goods: the cart line it fills belongs
        // to goods 2.
        withText(panel, RadioButton.class, "米白").performClick();
        TestUtil.waitFor("the other spec", () -> "米白 三人位".equals(text(detail, R.id.standarName)));
        // Two taps on plus raise the quantity from 1 to 3.
        panel.findViewById(R.id.textPlus).performClick();
        panel.findViewById(R.id.textPlus).performClick();
        assertEquals("3", text(panel, R.id.textNum));
        panel.findViewById(R.id.btnAddCart).performClick();
        TestUtil.waitFor("the toast", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 3, cartAmount(me, 2));

        GoodsDetailMainActivity other = openDetail("3", "简约布艺双人沙发");
        // The detail's own cart button adds a single unit.
        click(other, R.id.add_cart_btn);
        TestUtil.waitFor("one more in the cart", () -> cartAmount(me, 3) == before3 + 1);
        // The badge shows the sum of goodsAmount over all of the user's cart lines, not the number
        // of lines: lines of 3 and 1 units give 4.
        int lines = 0;
        for (Map<String, Object> c : Store.all(store().table("carts"), "userId", me)) {
            lines += ((Number) c.get("goodsAmount")).intValue();
        }
        final String total = String.valueOf(lines);
        // The badge is looked for under the cart icon's parent, where it is shown.
        final ViewGroup cart = (ViewGroup) other.findViewById(R.id.imgCart).getParent();
        TestUtil.waitFor("the cart count", () -> withText(cart, BadgeView.class, total) != null);
        assertEquals(View.VISIBLE, withText(cart, BadgeView.class, total).getVisibility());
    }

    @Test
    public void choosingASpecLoadsThatGoodsAndADisabledOneIsNotChosen() {
        login();
        GoodsDetailMainActivity detail = openDetail("3", "简约布艺双人沙发");
        View panel = openSpecPanel(detail);
        // goods 3 is grey two-seat; no cream two-seat exists, so 米白 is disabled there
        RadioButton cream = withText(panel, RadioButton.class, "米白");
        assertFalse(cream.isEnabled());
        // A disabled spec does nothing when tapped, so the shown spec stays the grey two-seat.
        cream.performClick();
        TestUtil.settle(500);
        assertEquals("灰色 双人位", text(detail, R.id.standarName));
        View plus = panel.findViewById(R.id.textPlus);
        // Thirty-nine taps take the quantity from 1 to 40, the stock of goods 3, and plus then
        // turns off.
        for (int i = 1; i < 40; i++) { // goods 3 has 40 in stock, goods 1 has 50
            plus.performClick();
        }
        assertFalse(plus.isEnabled());

        // Choosing the three-seat loads goods 1, whose larger stock enables plus again. The panel
        // is rebuilt for goods 1, so the cream option becomes enabled there.
        withText(panel, RadioButton.class, "三人位").performClick();
        TestUtil.waitFor("the three-seat", () -> "灰色 三人位".equals(text(detail, R.id.standarName)));
        assertTrue(plus.isEnabled());
        assertEquals("简约布艺三人沙发", text(detail, R.id.goods_name));
        assertEquals("￥3299.0", text(panel, R.id.textPrice));
        TestUtil.waitFor("the panel rebuilt", () -> withText(panel, RadioButton.class, "米白").isEnabled());
        assertTrue(withText(panel, RadioButton.class, "三人位").isChecked());
    }

    @Test
    public void quantityInThePanelStaysBetweenOneAndTheStock() {
        long me = login();
        long before = cartAmount(me, 7);
        GoodsDetailMainActivity detail = openDetail("7", "新中式胡桃木大床"); // 8 in stock
        View panel = openSpecPanel(detail);
        View minus = panel.findViewById(R.id.textMinus), plus = panel.findViewById(R.id.textPlus);
        assertEquals("库存仅剩8件", text(panel, R.id.textAmount));
        // Minus at 1 leaves the quantity at 1, its lower bound.
        minus.performClick();
        assertEquals("1", text(panel, R.id.textNum));
        // Seven taps reach 8, the stock shown, and plus turns off. Seven taps back reach 1, where
        // minus turns off and plus is on again.
        for (int i = 0; i < 7; i++) {
            plus.performClick();
        }
        assertEquals("8", text(panel, R.id.textNum));
        assertFalse(plus.isEnabled());
        for (int i = 0; i < 7; i++) {
            minus.performClick();
        }
        assertEquals("1", text(panel, R.id.textNum));
        assertFalse(minus.isEnabled());
        assertTrue(plus.isEnabled());
        // Adding from the panel at quantity 1 grows the cart line by exactly one.
        panel.findViewById(R.id.btnAddCart).performClick();
        TestUtil.waitFor("one in the cart", () -> cartAmount(me, 7) == before + 1);
    }

    @Test
    public void favouriteIsAddedAndRemoved() {
        long me = login();
        GoodsDetailMainActivity detail = openDetail("12", "钢化玻璃茶几");
        CheckBox box = (CheckBox) detail.findViewById(R.id.checkFavorite);
        assertFalse(box.isChecked());
        click(detail, R.id.add_fav_btn);
        // The box changes only after the server answers, so the change is awaited. The favourites
        // table then holds a row for this user and goods 12, and loses it after the second tap.
        TestUtil.waitFor("the favourite", () -> box.isChecked());
        assertEquals("已收藏", text(detail, R.id.textCollect));
        assertNotNull(Store.mine(store().table("favorites"), me, "goodsId", 12L));
        click(detail, R.id.add_fav_btn);
        TestUtil.waitFor("no favourite", () -> !box.isChecked());
        assertEquals("收藏", text(detail, R.id.textCollect));
        assertNull(Store.mine(store().table("favorites"), me, "goodsId", 12L));

        GoodsDetailMainActivity bed = openDetail("5", "北欧实木双人床"); // 1.8米 is a favourite, 1.5米 is not
        CheckBox bedBox = (CheckBox) bed.findViewById(R.id.checkFavorite);
        TestUtil.waitFor("the favourite", () -> bedBox.isChecked());
        // Switching to the other size loads another goods, and the favourite box follows that
        // goods.
        withText(openSpecPanel(bed), RadioButton.class, "1.5米").performClick();
        TestUtil.waitFor("no favourite", () -> !bedBox.isChecked());
        assertEquals("收藏", text(bed, R.id.textCollect));
    }

    @Test
    public void descriptionSpecAndAfterSalePagesOpen() {
        login();
        GoodsDetailMainActivity detail = openDetail("4", "头层真皮转角沙发");
        // The description web view on the detail fills in asynchronously, before the pages screen
        // is opened.
        TestUtil.waitFor("the description", () -> shadowOf((WebView) detail.findViewById(R.id.webDesc)).getLastLoadedUrl() != null);
        click(detail, R.id.layoutGoodsName);
        GoodsImageDetailActivity pages = TestUtil.openNext(detail, GoodsImageDetailActivity.class);
        WebView web = (WebView) pages.findViewById(R.id.webDesc);
        // Each tab loads its own page of goods 4 into the same web view (desc, then spec, then
        // pack) and marks a label selected.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page/goods/4/desc"));
        assertEquals("已售(58)", text(pages, R.id.textSaled));
        click(pages, R.id.layoutParams);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page/goods/4/spec"));
        assertTrue(pages.findViewById(R.id.textParams).isSelected());
        click(pages, R.id.layoutPack);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page/goods/4/pack"));
        assertTrue(pages.findViewById(R.id.textSaled).isSelected());
    }

    @Test
    public void deliveryAreaIsPickedFromTheCityTree() {
        login();
        final AtomicReference<String> cities = new AtomicReference<>();
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        // The city tree is requested and awaited here before the address panel is opened.
        new GlobalWebModel(detail).getCity(new CustomListener<String>() {
            @Override
            public void onSuccess(String t) {
                cities.set(t);
            }
        });
        TestUtil.waitFor("the city tree", () -> cities.get() != null);
        click(detail, R.id.layoutAddress);
        DrawerLayout drawer = (DrawerLayout) detail.findViewById(R.id.drawer_menu);
        View panel = waitForDrawer(drawer, true);
        StringBuilder expected = new StringBuilder();
        // The address panel has three lists tagged 10086 to 10088, and the first item of each is
        // chosen in turn. The area shown is their region names joined without separators: names A,
        // B and C give ABC.
        for (int tag = 10086; tag <= 10088; tag++) {
            ListView list = (ListView) panel.findViewWithTag(tag);
            expected.append(((City) list.getAdapter().getItem(0)).getRegionName());
            clickItem(list, 0);
        }
        // The third choice closes the drawer before the area text is checked.
        waitForDrawer(drawer, false);
        TestUtil.waitFor("the area shown", () -> expected.toString().equals(text(detail, R.id.textArea)));
    }

    @Test
    public void discountSuitOfTheGoodsIsListed() {
        long me = login();
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        click(detail, R.id.layoutSuit);
        final SuitListActivity suit = TestUtil.openNext(detail, SuitListActivity.class);
        ListView list = (ListView) suit.findViewById(R.id.suitList);
        // Goods 1's suit has three members, so the list is awaited until it holds three rows.
        TestUtil.waitFor("the suit", () -> list.getAdapter().getCount() == 3);
        // 3299 + 1299 + 1899 less 500
        assertEquals("￥6497", text(suit, R.id.textShopPrice));
        assertEquals("￥500", text(suit, R.id.textSaveMoney));
        assertEquals("简约布艺三人沙发", text(row(list, 0), R.id.textName));

        // Adding the suit puts one unit of its member goods 11 into the cart.
        long before = cartAmount(me, 11);
        suit.findViewById(R.id.btnAddCart).performClick();
        TestUtil.waitFor("the message", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, cartAmount(me, 11));
    }

    /** Opens the ratings of a goods from its detail. */
    private static RateListActivity openRates(String goodsId, String name) {
        GoodsDetailMainActivity detail = openDetail(goodsId, name);
        // The comment total must be loaded before opening, because the ratings screen takes its
        // tab counts from intent extras the detail supplies.
        TestUtil.waitFor("the comment count", () -> !text(detail, R.id.textTotalRate).isEmpty());
        click(detail, R.id.layoutRate);
        return TestUtil.openNext(detail, RateListActivity.class);
    }

    /** Shows the given tab of the ratings and returns its list once it has loaded. */
    private static ListView rateTab(RateListActivity rates, int tab) {
        LinearLayout tabs = (LinearLayout) rates.findViewById(R.id.mRadioGroup_content);
        // Tabs are the children of the tab strip in order: 0 all, 1 good, 2 medium, 3 bad, 4 with
        // pictures.
        tabs.getChildAt(tab).performClick();
        final ViewPager pager = (ViewPager) rates.findViewById(R.id.view_pager);
        TestUtil.waitFor("tab " + tab, () -> {
            // The wait lasts until the tab's page has a view and its list has at least one row.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            return page.getView() != null && rows((ListView) page.getView().findViewById(R.id.rateList)) > 0;
        });
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rateList);
    }

    @Test
    public void ratingTabsShowAllGoodMediumBadAndWithPictures() {
        login();
        RateListActivity rates = openRates("1", "简约布艺三人沙发");
        // the tab labels' counts, as the detail hands them on, and each tab's rows
        String[] counts = {"commentCount", "5", "commentGoodCount", "3", "commentMediumCount", "1", "commentBadCount", "1",
                "commentImageCount", "2"};
        // counts holds pairs of an intent key and its number, and tab i uses the pair at 2i and 2i
        // + 1. Tab 2, for example, checks commentMediumCount against 1 and expects one row.
        for (int i = 0; i < 5; i++) {
            assertEquals(counts[2 * i + 1], rates.getIntent().getStringExtra(counts[2 * i]));
            ListView list = rateTab(rates, i);
            assertEquals(counts[2 * i], Integer.parseInt(counts[2 * i + 1]), rows(list));
        }
        ListView bad = rateTab(rates, 3);
        // The first bad rating carries two stars.
        assertEquals(2f, ((RatingBar) row(bad, 0).findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    private static void pull(View view, float fromY, float toY) {
        // One finger at x 100 goes down at fromY, moves in ten equal steps 10 ms apart and lifts
        // at toY; from 100 to 700 each step is 60 pixels.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void ratingsRefreshAndLoadMorePageByPage() {
        login();
        RateListActivity rates = openRates("25", "抽象装饰画三联");
        List<Map<String, Object>> comments = store().table("comments");
        // Comments are appended straight into the backend's table. The zero-padded day of month i
        // + 1 makes later customers sort as newer.
        for (int i = 0; i < 25; i++) { // newer than the seeded ones, 顾客24 newest
            Map<String, Object> c = new HashMap<>();
            c.put("goodsId", 25L);
            c.put("userName", "顾客" + i);
            c.put("rank", 5L);
            c.put("content", "很好看 " + i);
            c.put("addTime", String.format("2025-01-%02d", i + 1));
            c.put("images", new ArrayList<>());
            c.put("address", "广州");
            comments.add(c);
        }
        // The expected total counts the seeded comments of goods 25 as well as the 25 added.
        final int all = Store.all(comments, "goodsId", 25L).size();
        ViewPager pager = (ViewPager) rates.findViewById(R.id.view_pager);
        TestUtil.waitFor("the first tab", () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        final ListView list = (ListView) page.findViewById(R.id.rateList);
        View refresh = page.findViewById(R.id.main_pull_refresh_view);
        // Pulling down reloads the first page, which holds 20 rows with the newest comment on top.
        pull(refresh, 100, 700);
        TestUtil.waitFor("the first page", () -> rows(list) == 20);
        assertEquals("顾客24", text(row(list, 0), R.id.userName));
        TestUtil.settle(500);
        // Pulling up loads the next page, and the wait lasts until every comment of goods 25 is
        // listed.
        pull(refresh, 700, 100);
        TestUtil.waitFor("the second page", () -> rows(list) == all);
        // getItem on the list's own adapter counts the header view, so position 1 is the top
        // comment.
        assertEquals("顾客24", ((Rate) list.getAdapter().getItem(1)).getUserName());
    }

    @Test
    public void aRatingsPicturesOpenFullScreen() {
        login();
        RateListActivity rates = openRates("1", "简约布艺三人沙发");
        ListView withPictures = rateTab(rates, 4);
        View first = row(withPictures, 0);
        GridView pictures = (GridView) first.findViewById(R.id.imgsGrid);
        int n = pictures.getAdapter().getCount();
        assertTrue(n > 0);
        // The last picture of the first row is opened; the viewer starts on that same index and
        // shows the picture count n.
        clickItem(pictures, n - 1);
        RateImageActivity viewer = TestUtil.openNext(rates, RateImageActivity.class);
        TestUtil.settle(300);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_detail_content);
        assertEquals(n, pager.getAdapter().getCount());
        assertEquals(n - 1, pager.getCurrentItem());
        assertEquals(String.valueOf(n), text(viewer, R.id.text_detail_countItem));
    }

    @Test
    public void moreMenuOpensSearchAndGoesHome() {
        login();
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        click(detail, R.id.imgMore);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((View) withText(menu.getContentView(), TextView.class, "搜索").getParent()).performClick();
        // Choosing an entry closes the menu before the search screen starts.
        assertFalse(menu.isShowing());
        TestUtil.openNext(detail, SearchHistoryActivity.class);

        click(detail, R.id.imgMore);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) withText(menu.getContentView(), TextView.class, "首页").getParent()).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Puts the device at the given place, as its GPS would, for the app's location keeper. */
    private static void locateAt(double lat, double lng) {
        // Permission and an enabled GPS provider are set before the app's location keeper starts.
        // The keeper starts before the fix is fed, so the update reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        com.org.meiqireferrer.global.LocationManager.getInstance().initLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        // Waits until the keeper reports this latitude to within a millionth of a degree.
        TestUtil.waitFor("the position", () -> com.org.meiqireferrer.global.LocationManager.getInstance().getCurrentLatLng() != null
                && Math.abs(com.org.meiqireferrer.global.LocationManager.getInstance().getCurrentLatLng().latitude - lat) < 1e-6);
    }

    private static ShopListActivity openShops(GoodsDetailMainActivity detail) {
        click(detail, R.id.btnShopList);
        return TestUtil.openNext(detail, ShopListActivity.class);
    }

    @Test
    public void shopsAreListedNearestFirst() {
        login();
        locateAt(22.54, 113.93); // in Shenzhen
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        LinearLayout near = (LinearLayout) detail.findViewById(R.id.layoutShopList);
        // The detail lists the nearest shop first and marks it as near.
        assertEquals("木之语·深圳南山店", text(near.getChildAt(0), R.id.shopName));
        assertEquals(View.VISIBLE, near.getChildAt(0).findViewById(R.id.ifNear).getVisibility());
        ShopListActivity shops = openShops(detail);
        ListView list = (ListView) shops.findViewById(R.id.shopList);
        assertEquals(2, rows(list));
        assertEquals("木之语·深圳南山店", text(row(list, 0), R.id.shopName));
        assertEquals("木之语·广州天河店", text(row(list, 1), R.id.shopName));
        // Distances are shown in kilometres with a KM suffix. From this point the first shop is
        // under 1 km and the second between 80 and 120 km.
        float first = Float.parseFloat(text(row(list, 0), R.id.shopDistance).replace("KM", ""));
        float second = Float.parseFloat(text(row(list, 1), R.id.shopDistance).replace("KM", ""));
        assertTrue(first < 1 && second > 80 && second < 120);
        // Only the nearest row shows the near mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgNear).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgNear).getVisibility());
    }

    @Test
    public void aShopIsCalledAndShownOnTheMap() throws Exception {
        login();
        GoodsDetailMainActivity detail = openDetail("1", "简约布艺三人沙发");
        ShopListActivity shops = openShops(detail);
        ListView list = (ListView) shops.findViewById(R.id.shopList);
        View shop = row(list, 0);
        String name = text(shop, R.id.shopName);
        shop.findViewById(R.id.ivCallPhone).performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        // The call dialog lists two numbers. Choosing the second starts a dial intent with that
        // number as a tel: URI, not a direct call.
        assertEquals(2, numbers.getListView().getAdapter().getCount());
        String tel = String.valueOf(numbers.getListView().getAdapter().getItem(1));
        shadowOf(numbers).clickOnItem(1);
        Intent dial = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tel, dial.getData().toString());

        // The map entry opens the location screen with the shop passed as the serializable
        // shop_detail extra.
        shop.findViewById(R.id.layoutMap).performClick();
        Intent map = shadowOf(shops).getNextStartedActivity();
        assertEquals(LocationSourceActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(name, ((StoreAddress) map.getSerializableExtra("shop_detail")).getStoreName());

        // the map (tiles stay blank offline): once laid out and drawn it calls onMapLoaded, which centres it on
        // the store's marker, shown with its info window; the map library's images are in the app's assets
        LocationSourceActivity place = Robolectric.buildActivity(LocationSourceActivity.class, map).setup().get();
        View root = place.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        TestUtil.settle(300);
        MapView mapView = (MapView) place.findViewById(R.id.map);
        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        // The only marker is the shop's, titled with its name, and its info window is open with
        // the same title.
        assertEquals(1, markers.size());
        assertEquals(name, markers.get(0).getTitle());
        assertTrue(markers.get(0).isInfoWindowShown());
        assertEquals(name, text(mapView, R.id.title));
        // Opening the asset throws if the file is missing, which fails the test.
        place.getAssets().open("infowindow_bg2d.9.png").close();
    }

    @Test
    public void aShopsAddressIsSentBySms() {
        login();
        GoodsDetailMainActivity detail = openDetail("16", "北欧玻璃吊灯");
        ShopListActivity shops = openShops(detail);
        ListView list = (ListView) shops.findViewById(R.id.shopList);
        row(list, 0).findViewById(R.id.sendSMS).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("光影灯饰·广州海珠店", text(dialog.findViewById(R.id.content), R.id.storeName));
        ((TextView) dialog.findViewById(R.id.editPhone)).setText("12");
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.editPhone)).setText("13712345678");
        dialog.findViewById(R.id.btnSend).performClick();
        TestUtil.waitFor("the sent toast", () -> "地址发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The newest record is the last row of the addressSms table, holding the phone, shop name,
        // address and telephone.
        Map<String, Object> sms = store().table("addressSms").get(store().table("addressSms").size() - 1);
        assertEquals("13712345678", sms.get("phone"));
        assertEquals("光影灯饰·广州海珠店", sms.get("name"));
        assertEquals("广州市海珠区新港东路1000号", sms.get("address"));
        assertEquals("020-84440005", sms.get("tel"));
    }
}
