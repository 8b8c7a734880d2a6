/*
 * Robolectric tests that drive the search screen and the results screen against the test backend
 * from AppTestRunner. They type into the keyword field, click rows and buttons, and read the
 * intent of the next started activity. They also read the "search_history" list straight from
 * MyApplication's cache service, alongside row helpers shared with GoodsTest. Screens load
 * asynchronously, so each check of a list waits through TestUtil.waitFor first. The results test
 * edits the backend's goods table and puts the old keywords back by index in a finally block.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.GoodsTest.clickRow;
import static com.org.meiqireferrer.GoodsTest.prices;
import static com.org.meiqireferrer.GoodsTest.rows;
import static com.org.meiqireferrer.GoodsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.GoodsSearchResultActivity;
import com.org.meiqireferrer.activity.SearchHistoryActivity;
import com.org.meiqireferrer.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Searching goods: hot words, suggestions, the own search history, and the results screen. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    /**
     * One session on the search screen: the hot words load, typing "沙" shows suggestions, and
     * three searches are started by the button, a suggestion and a hot word. Those three keywords
     * are stored in the history in that order, until imgClear empties it.
     */
    @Test
    public void showsHotWordsSuggestionsWithCountsAndTheOwnHistory() {
        ActivityController<SearchHistoryActivity> controller = Robolectric.buildActivity(SearchHistoryActivity.class).setup();
        final SearchHistoryActivity search = controller.get();
        // The hot words arrive asynchronously, so the grid adapter is read only once it has
        // entries.
        TestUtil.waitFor("the hot words", () -> grid(search).getAdapter().getCount() > 0);
        List<String> hot = new ArrayList<>();
        for (int i = 0; i < grid(search).getAdapter().getCount(); i++) {
            // Each cell is built through getView with no recycled view, and the cast expects every
            // grid cell to be a TextView.
            hot.add(((TextView) grid(search).getAdapter().getView(i, null, grid(search))).getText().toString());
        }
        assertEquals(List.of("沙发", "实木床", "餐桌", "吊灯", "地毯", "北欧", "新中式", "茶几"), hot);

        final ListView list = (ListView) search.findViewById(R.id.listHistory);
        keyword(search).setText("沙");
        // Each suggestion row is a word followed by its approximate result count, as the three
        // rows at 58 show.
        TestUtil.waitFor("the suggestions", () -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, search.findViewById(R.id.layoutUp).getVisibility());
        assertEquals(List.of("沙发 约2个结果", "简约布艺三人沙发 约1个结果", "头层真皮转角沙发 约1个结果"), rows(list));

        search.findViewById(R.id.textSearch).performClick();
        // getNextStartedActivity removes the intent it returns, so the calls at 65 and 69 each see
        // only the newer search.
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsSearchResultActivity.class.getName(), result.getComponent().getClassName());
        // The button searches the raw typed text "沙", not the first suggestion.
        assertEquals("沙", result.getStringExtra("keyword"));
        // Position 1 is the second row at 58; the view passed is null and the id equals the
        // position.
        list.performItemClick(null, 1, 1); // a suggestion searches its own word
        assertEquals("简约布艺三人沙发", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));

        // a hot word searches at once; the history shows when the field is empty
        grid(search).performItemClick(null, 5, 5);
        // Index 5 of the hot words at 52 is "北欧" (0 沙发, 1 实木床, 2 餐桌, 3 吊灯, 4 地毯, 5 北欧).
        assertEquals("北欧", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
        keyword(search).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutUp).getVisibility());
        // The list is compared with the cache only after a pause and resume, as happens on
        // returning from the results screen.
        controller.pause().resume(); // back from the results
        // The order is search order: typed word, then suggestion, then hot word.
        assertEquals(List.of("沙", "简约布艺三人沙发", "北欧"), history());
        assertEquals(List.of("沙", "简约布艺三人沙发", "北欧"), rows(list));

        search.findViewById(R.id.imgClear).performClick();
        // After imgClear the list is empty, and the cache entry then reads back as null rather
        // than as an empty list.
        assertEquals(0, list.getAdapter().getCount());
        assertNull(history());
    }

    /** A blank keyword only asks for one: nothing opens and the history stays as it was. */
    @Test
    public void anEmptySearchOpensNothing() {
        SearchHistoryActivity search = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        // Three spaces count as blank, the same as an empty field.
        keyword(search).setText("   ");
        search.findViewById(R.id.textSearch).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertNull(history());
    }

    /** Each keyword is kept once, in the order first searched; searching it again changes nothing. */
    @Test
    public void historyKeepsEachKeywordOnce() {
        ActivityController<SearchHistoryActivity> controller = Robolectric.buildActivity(SearchHistoryActivity.class).setup();
        SearchHistoryActivity search = controller.get();
        for (String word : new String[]{"茶几", "吊灯", "茶几", "地毯"}) {
            keyword(search).setText(word);
            search.findViewById(R.id.textSearch).performClick();
        }
        assertEquals(List.of("茶几", "吊灯", "地毯"), history());
        // An empty field makes the screen show the history instead of suggestions.
        keyword(search).setText("");
        controller.pause().resume();
        assertEquals(List.of("茶几", "吊灯", "地毯"), rows((ListView) search.findViewById(R.id.listHistory)));
    }

    /**
     * The results for a keyword: ten a page with more on scrolling, its categories under
     * "更多筛选", a filter, the sort, and the cart icon.
     */
    @Test
    public void resultsForAKeywordWithFiltersSortCategoriesAndMore() {
        // every goods gets the keyword "家居" for the time of this test, so there is a second page
        List<Map<String, Object>> goods = AppTestRunner.backend().store.table("goods");
        List<Object> keywords = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            keywords.add(g.get("keywords"));
            g.put("keywords", g.get("keywords") + " 家居");
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class).putExtra("keyword", "家居");
            final GoodsSearchResultActivity result = TestUtil.open(GoodsSearchResultActivity.class, intent).get();
            final ListView list = (ListView) result.findViewById(R.id.listView);
            final View bar = result.findViewById(R.id.layoutAttrContainer);
            // With ten goods a page, the adapter reports 11 here and 20 after the second page; the
            // bar must also show its four buttons.
            TestUtil.waitFor("the results", () -> list.getAdapter().getCount() == 11 && texts(bar).size() == 4);
            assertEquals("家居", ((TextView) result.findViewById(R.id.textSearch)).getText().toString());
            assertEquals(List.of("综合", "产地", "颜色", "更多筛选"), texts(bar));

            // Selecting row 9, the last of the first ten, scrolls far enough to load the next
            // page.
            list.setSelection(9);
            TestUtil.waitFor("the second page", () -> list.getAdapter().getCount() == 20);

            // a category from "更多筛选", then clearing it
            final DrawerLayout drawer = (DrawerLayout) result.findViewById(R.id.drawer_menu);
            // The button is kept so the drawer can be reopened at 144.
            TextView more = attr(bar, "更多筛选");
            more.performClick();
            drawer(drawer, true);
            // Each group row is its label and its current value, and the category already reads 沙发
            // before any choice.
            assertEquals(List.of("分类 沙发", "材质 全部材质", "风格 全部风格", "适用空间 全部适用空间"), rows(menu(drawer, true)));
            // Clicking the category group fills the value page, which menu(drawer, false) returns.
            clickRow(menu(drawer, true), "分类");
            assertEquals(List.of("沙发", "床", "餐桌椅", "茶几", "柜类", "吊灯", "台灯落地灯", "地毯", "抱枕", "装饰画"), rows(menu(drawer, false)));
            clickRow(menu(drawer, false), "吊灯");
            drawer(drawer, false);
            // As with 11 for ten goods, the count of 3 here is one more than the two prices read
            // back at 143.
            TestUtil.waitFor("the pendant lamps", () -> list.getAdapter().getCount() == 3);
            assertEquals(List.of("￥699", "￥1599"), prices(list));
            more.performClick();
            drawer(drawer, true);
            // After a choice, the group row shows the chosen value.
            assertEquals("分类 吊灯", rows(menu(drawer, true)).get(0));
            ((View) menu(drawer, true).getParent()).findViewById(R.id.textClear).performClick();
            // textClear sits on the group page; clearing brings back the unfiltered count of 11.
            TestUtil.waitFor("all results again", () -> list.getAdapter().getCount() == 11);
            ((View) menu(drawer, true).getParent()).findViewById(R.id.imgClose).performClick();
            drawer(drawer, false);

            // the sort, labelled with the choice
            TextView sort = attr(bar, "综合");
            // The sort button opens the same drawer, and its choices are listed on the value page.
            sort.performClick();
            drawer(drawer, true);
            clickRow(menu(drawer, false), "价格从低到高");
            drawer(drawer, false);
            // Sorting keeps the count, so the wait is on the first price instead.
            TestUtil.waitFor("the cheapest first", () -> prices(list).get(0).equals("￥69"));
            assertEquals(List.of("￥69", "￥199", "￥399"), prices(list).subList(0, 3));
            // The sort button takes the chosen option as its label.
            assertEquals("价格从低到高", sort.getText().toString());

            result.findViewById(R.id.imgCart).performClick();
            assertEquals(CartActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restoring inside finally keeps the original keywords for later tests even when an
            // assertion fails; it relies on the goods list keeping its order.
            for (int i = 0; i < goods.size(); i++) goods.get(i).put("keywords", keywords.get(i));
        }
    }

    /** Waits for the results screen's drawer to open or close (see GoodsTest.drawer). */
    private static void drawer(final DrawerLayout drawer, final boolean open) {
        // computeScroll advances the drawer animation on each check. Open means a second child
        // exists and is open; closed means that child is gone entirely.
        TestUtil.waitFor(open ? "the drawer open" : "the drawer closed", () -> {
            drawer.computeScroll();
            View menu = drawer.getChildCount() > 1 ? drawer.getChildAt(1) : null;
            return open ? menu != null && drawer.isDrawerOpen(menu) : menu == null;
        });
    }

    /** The list of the drawer's group page (parent) or value page. */
    private static ListView menu(DrawerLayout drawer, boolean parent) {
        // Child 1 of the drawer is the menu, so this works only while it is open; its view_pager
        // holds the group page and the value page.
        ViewGroup pager = (ViewGroup) drawer.getChildAt(1).findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the group page has a textClear view, so its presence decides which page matches
            // the flag.
            if ((page.findViewById(R.id.textClear) != null) == parent) return (ListView) page.findViewById(R.id.menuList);
        }
        // Reached when neither page matches, for example while the pager is still empty.
        throw new AssertionError("no " + (parent ? "group" : "value") + " page");
    }

    /**
     * Every child of the bar is cast to TextView, and a missing label fails the test with the
     * labels that were found.
     */
    private static TextView attr(View bar, String label) {
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            TextView v = (TextView) ((ViewGroup) bar).getChildAt(i);
            if (label.equals(v.getText().toString())) return v;
        }
        throw new AssertionError("no button " + label + " in " + texts(bar));
    }

    private static GridView grid(SearchHistoryActivity search) {
        return (GridView) search.findViewById(R.id.hotKeyWordGrid);
    }

    private static TextView keyword(SearchHistoryActivity search) {
        return (TextView) search.findViewById(R.id.auto_edit);
    }

    private static List<String> history() {
        return MyApplication.getInstance().getCacheService().get("search_history", new TypeToken<List<String>>() {
        });
    }
}
