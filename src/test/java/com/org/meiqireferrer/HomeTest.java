/*
 * Robolectric tests for the home tab. Each test builds MainActivity, whose tab host the home tab
 * switches, and a TabHomeActivity, then waits for banners, recommended suits and the first goods
 * page before clicking through and checking started intents or tab switches. Expected banner
 * targets and page sizes are computed from the backend's banners and goods tables, so they follow
 * its data. Helpers find rows of the mixed home list by item class, bring rows into layout with
 * setSelection, and simulate a pull to refresh with touch events. The main controller is kept so
 * @After can pause, stop and destroy it.
 */
package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.GoodsSearchResultActivity;
import com.org.meiqireferrer.activity.InfoActivity;
import com.org.meiqireferrer.activity.TabHomeActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.model.HomeRecommandSuit;
import com.org.meiqireferrer.model.RecommandGoods;
import com.org.meiqireferrer.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import scan.zxing.ui.MipcaActivityCapture;

/** Home tab of the main screen: banners, recommended suits and paged goods, "more", scan and cart. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private TabHomeActivity home;
    /**
     * One list holds section header rows, suit rows, goods rows and a footer; tests find rows by
     * item class, not by fixed position.
     */
    private ListView list;

    /** Opens the main screen and its home tab, and waits for banners, suits and the first goods page. */
    @Before
    public void openHomeTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        list = (ListView) home.findViewById(R.id.lvHomeList);
        TestUtil.waitFor("the home sections", () -> pager().getAdapter() != null && goodsRows() > 0 && suitRows() > 0);
    }

    @After
    public void closeMain() {
        mainController.pause().stop().destroy();
    }

    @Test
    public void bannersShowAndTheFirstOpensTheGoodsTab() {
        // There is one pager page for each banner row in the store.
        assertEquals(banners().size(), pager().getAdapter().getCount());
        assertEquals("1", banners().get(0).get("ad_zx"));
        clickBanner(0);
        // Banner 0, whose ad_zx is "1", starts no detail screen; it switches the main tab host to
        // tab 2.
        assertEquals(2, tabHost().getCurrentTab());
    }

    @Test
    public void bannerAdZxOpensGoodsSuitFoundOrSearch() {
        // Banner 0 is covered by the test above. The tab is reset to 0 before each click because
        // ad_zx "5" switches tabs. ad_id_values is compared as a string with the extra the banner
        // puts on its intent.
        for (int i = 1; i < banners().size(); i++) {
            Map<String, Object> banner = banners().get(i);
            String value = String.valueOf(banner.get("ad_id_values"));
            tabHost().setCurrentTab(0);
            clickBanner(i);
            Intent next = shadowOf(home).getNextStartedActivity();
            switch (String.valueOf(banner.get("ad_zx"))) {
                case "2":
                case "4":
                    assertOpened(next, GoodsDetailMainActivity.class, "goodsId", value);
                    break;
                case "3":
                    assertOpened(next, SuitDetailActivity.class, "suitId", value);
                    break;
                case "5":
                    assertNull(next);
                    assertEquals(1, tabHost().getCurrentTab());
                    break;
                case "6":
                    assertOpened(next, GoodsSearchResultActivity.class, "keyword", value);
                    break;
            }
        }
    }

    @Test
    public void recommendedSuitsShowAndOneOpensItsDetail() {
        int row = firstRow(HomeRecommandSuit.class);
        HomeRecommandSuit suit = (HomeRecommandSuit) list.getItemAtPosition(row);
        View view = rowView(row);
        assertEquals(suit.getTitle(), ((TextView) view.findViewById(R.id.tvDesc1)).getText().toString());
        // The second line shows goods_num followed by "款商品"; the suit id extra is compared with
        // getDesc1.
        assertEquals(suit.getGoods_num() + "款商品", ((TextView) view.findViewById(R.id.tvDesc2)).getText().toString());
        view.performClick();
        assertOpened(shadowOf(home).getNextStartedActivity(), SuitDetailActivity.class, "suitId", suit.getDesc1());
    }

    @Test
    public void recommendedGoodsPageWithLoadMoreAndRefreshAndOneOpens() {
        // Page sizes are capped by the number of products: with 15 distinct spu values, for
        // example, the pages give 10 and then 15, and a refresh returns to 10.
        int all = listedGoods();
        assertEquals(Math.min(10, all), goodsRows());
        scrollToEnd();
        TestUtil.waitFor("the second goods page", () -> goodsRows() == Math.min(20, all));

        pullToRefresh();
        TestUtil.waitFor("the first page again", () -> goodsRows() == Math.min(10, all));

        int row = firstRow(RecommandGoods.class);
        RecommandGoods goods = (RecommandGoods) list.getItemAtPosition(row);
        View view = rowView(row);
        assertEquals(goods.getGoods_name(), ((TextView) view.findViewById(R.id.tvDesc1)).getText().toString());
        view.performClick();
        assertOpened(shadowOf(home).getNextStartedActivity(), GoodsDetailMainActivity.class, "goodsId", goods.getDesc1());
    }

    @Test
    public void loadMoreStopsAfterAShortPage() {
        int all = listedGoods();
        // The loop runs while the pages already loaded fall short of all the goods. With 25, for
        // example, page 2 expects 20 and page 3 expects 25.
        for (int page = 2; (page - 1) * 10 < all; page++) {
            scrollToEnd();
            final int expected = Math.min(page * 10, all);
            TestUtil.waitFor("goods page " + page, () -> goodsRows() == expected);
            // a full page of 10 leaves more to load; a shorter one is the end
            View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
            // The end text is expected only when the page is short. With 25 goods, page 2 (20,
            // less than 25) shows no end text, and page 3 (25, not a multiple of 10) shows it.
            // With exactly 20, page 2 is full, so the end text is not shown yet.
            assertEquals(expected < all || expected % 10 == 0, !viewWithText(footer, "没有更多了"));
        }
        // One more scroll past the end must load nothing.
        scrollToEnd();
        TestUtil.settle(300);
        assertEquals(all, goodsRows());
    }

    @Test
    public void moreOnTheSectionHeadersSwitchesToFoundOrGoods() {
        // A section's header row sits just above its first item row, so position minus one is that
        // header.
        rowView(firstRow(HomeRecommandSuit.class) - 1).findViewById(R.id.tvSuitMore).performClick();
        assertEquals(1, tabHost().getCurrentTab());
        rowView(firstRow(RecommandGoods.class) - 1).findViewById(R.id.tvGoodsAll).performClick();
        assertEquals(2, tabHost().getCurrentTab());
    }

    @Test
    public void scanAUrlOpensInfoAndOtherTextShowsTheMessage() {
        // A URL opens InfoActivity titled "条码扫描", with the URL loaded in its WebView; plain digits
        // start nothing and show a toast instead.
        String url = "http://example.com/goods/1";
        scan(url);
        InfoActivity info = TestUtil.openNext(home, InfoActivity.class);
        assertEquals("条码扫描", ((TextView) info.findViewById(R.id.topTv)).getText().toString());
        assertEquals(url, shadowOf(webView(info.getWindow().getDecorView())).getLastLoadedUrl());

        scan("6901234567890");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("暂不支持此扫描内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartIconOpensTheCart() {
        home.findViewById(R.id.cciCart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the scan button, types the text into the scanner stand-in and hands its result back. */
    private void scan(String text) {
        home.findViewById(R.id.ibHomeScan).performClick();
        // The request must target MipcaActivityCapture. It is kept so the scanner's result can be
        // handed back against the same request.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), request.getComponent().getClassName());
        MipcaActivityCapture scanner = TestUtil.openNext(home, MipcaActivityCapture.class);
        // The scanner's content root holds a text field at child 0 and its confirm button at child
        // 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) root.getChildAt(0)).setText(text);
        root.getChildAt(1).performClick();
        shadowOf(home).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        TestUtil.settle(100);
    }

    private void clickBanner(int index) {
        ViewPager pager = pager();
        // The jump has no smooth scroll. Pager children are not indexed by item, so the page that
        // is showing is found as the child whose left edge equals the pager's scroll.
        pager.setCurrentItem(index, false);
        TestUtil.settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(R.id.ivBanner).performClick();
                TestUtil.settle(100);
                return;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    /** Scrolls the list to its top and drags it down, as a finger pulling to refresh. */
    private void pullToRefresh() {
        list.setSelection(0);
        TestUtil.settle(100);
        View frame = home.findViewById(R.id.fragment_ptr_home_ptr_frame);
        // The drag goes down at y 300, moves in 50 px steps up to 1000 (15 moves, with times t+30
        // to t+100 ms), and lifts at t+120, a 700 px pull.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int y = 300; y <= 1000; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, 1000, 0));
    }

    private void scrollToEnd() {
        list.setSelection(list.getCount() - 2); // the last goods row: the footer row isn't selectable
        TestUtil.settle(200);
    }

    /** The list row at the adapter position, laid out by the list. */
    private View rowView(int position) {
        // setSelection brings the row into layout; its child index is the position minus the first
        // visible position.
        list.setSelection(position);
        TestUtil.settle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private int firstRow(Class<?> type) {
        for (int i = 0; i < list.getCount(); i++) {
            if (type.isInstance(list.getItemAtPosition(i))) return i;
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    private int goodsRows() {
        return rows(RecommandGoods.class);
    }

    private int suitRows() {
        return rows(HomeRecommandSuit.class);
    }

    private int rows(Class<?> type) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (type.isInstance(list.getItemAtPosition(i))) n++;
        }
        return n;
    }

    private static boolean viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (viewWithText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void assertOpened(Intent intent, Class<? extends Activity> cls, String extra, String value) {
        assertNotNull(cls.getSimpleName() + " not opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.view_pager);
    }

    private TabHost tabHost() {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    private static List<Map<String, Object>> banners() {
        return AppTestRunner.backend().store.table("banners");
    }

    /** Goods the lists show: one per product (spu). */
    private static int listedGoods() {
        // Goods that share a spu are counted once, matching one list row per product.
        return (int) AppTestRunner.backend().store.table("goods").stream().map(g -> g.get("spu")).distinct().count();
    }
}
