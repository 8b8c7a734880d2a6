/*
 * Robolectric tests that drive the goods tab through its views and check what it shows against the
 * data served by AppTestRunner's backend, whose goods table one test edits for its duration. Each
 * test builds MainActivity first, because the drawer, its menu container and its view pager are
 * reached through MainActivity's static fields, then builds the goods tab and waits for it to
 * load. The helpers work in layers: texts walks a view tree, rows, column and clickRow read or
 * click adapter rows through it, and chooseCategory, sortBy and drawer chain clicks with waits
 * until the drawer has finished sliding.
 */
package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The goods tab: categories, attribute filters, sort, paging, and a goods item's detail. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsTest {

    /**
     * MainActivity must exist before the tab is built, since drawer() and the menu assertions read
     * its static drawerMenu, layoutMenuContainer and viewPager.
     */
    private TabGoodsNewActivity openGoodsTab() {
        Robolectric.buildActivity(MainActivity.class).setup();
        final TabGoodsNewActivity tab = Robolectric.buildActivity(TabGoodsNewActivity.class).setup().get();
        // The wait covers the goods, the attribute buttons and the categories together, because a
        // test that asserted on any of them before it loaded would fail; the 300 ms settle then
        // gives the list time to lay out.
        TestUtil.waitFor("the goods", () -> tab.mData.size() > 0 && tab.layoutAttrContainer1.getChildCount() > 0
                && tab.goodsCates.size() > 0);
        TestUtil.settle(300);
        return tab;
    }

    @Test
    public void browsesByCategoryFromTheDrawerWithAllGoodsFirst() {
        // The tab opens on the first real category ("沙发", two goods), not on "全部商品", although
        // "全部商品" is row 0 of the category drawer.
        final TabGoodsNewActivity tab = openGoodsTab();
        // the first real category is chosen at start
        assertEquals("沙发", tab.textCategory1.getText().toString());
        assertEquals("2款", tab.textCount1.getText().toString());
        assertEquals(List.of("￥3299", "￥7999"), prices(tab.goodsList));

        tab.findViewById(R.id.textCategory).performClick();
        drawer(true);
        List<String> rows = rows(tab.menuGoodsCateList);
        assertEquals("全部商品", rows.get(0));
        assertEquals("家具", rows.get(1));
        assertEquals("沙发", rows.get(2));
        // getView with a null convertView builds a fresh row, so the check mark's visibility
        // reflects the adapter's current choice rather than a recycled view.
        View sofa = tab.menuGoodsCateList.getAdapter().getView(2, null, tab.menuGoodsCateList);
        assertEquals(View.VISIBLE, sofa.findViewById(R.id.check).getVisibility());

        clickRow(tab.menuGoodsCateList, "全部商品");
        TestUtil.waitFor("all goods", () -> "19款".equals(tab.textCount1.getText().toString()));
        drawer(false);
        assertEquals("全部商品", tab.textCategory1.getText().toString());
        // The count reads 19 goods, but mData holds only the first page of ten.
        assertEquals(10, tab.mData.size());

        tab.findViewById(R.id.textCategory).performClick();
        drawer(true);
        clickRow(tab.menuGoodsCateList, "吊灯");
        TestUtil.waitFor("the pendant lamps", () -> "2款".equals(tab.textCount1.getText().toString()));
        assertEquals("吊灯", tab.textCategory1.getText().toString());
        assertEquals(List.of("￥699", "￥1599"), prices(tab.goodsList));
    }

    @Test
    public void filtersByAttributeValuesAndMoreFiltersThenClears() {
        // A plain group button opens the child list directly, while "更多筛选" opens the parent list
        // first and then the child list of the group that was picked.
        final TabGoodsNewActivity tab = allGoods(openGoodsTab());

        attr(tab, "产地").performClick();
        drawer(true);
        assertEquals("产地", tab.textChildTitle.getText().toString());
        assertEquals(List.of("全部产地", "国产", "进口"), rows(tab.menuChildList));
        clickRow(tab.menuChildList, "进口");
        TestUtil.waitFor("the imported goods", () -> "5款".equals(tab.textCount1.getText().toString()));
        drawer(false);
        assertEquals(5, tab.mData.size());
        // Once a value is chosen, the group button shows that value instead of the group name and
        // turns black, so it is looked up by "进口".
        TextView origin = attr(tab, "进口");
        assertEquals(tab.colorBlack, origin.getCurrentTextColor());

        TextView more = attr(tab, "更多筛选");
        more.performClick();
        drawer(true);
        assertEquals("更多筛选", tab.textParentTitle.getText().toString());
        clickRow(tab.menuParentList, "材质");
        // Picking a parent row moves the menu pager to its second page, which holds the child list
        // titled with that group.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals("材质", tab.textChildTitle.getText().toString());
        clickRow(tab.menuChildList, "玻璃");
        TestUtil.waitFor("the imported glass goods", () -> "2款".equals(tab.textCount1.getText().toString()));
        drawer(false);
        // Both filters apply together: of the five imported goods, two are glass.
        assertEquals(List.of("￥4599", "￥699"), prices(tab.goodsList));
        assertEquals(tab.colorBlack, more.getCurrentTextColor());
        // Parent rows read as the group name and its current value joined by a space, which is how
        // rows() joins a row's texts.
        assertTrue(rows(tab.menuParentList).contains("材质 玻璃"));

        // clearing resets the groups under "更多筛选"; the plain group's choice stays
        more.performClick();
        drawer(true);
        // textClear resets only the groups listed under "更多筛选": the count returns to the five
        // imported goods, and "更多筛选" turns grey again once none of its groups has a choice.
        tab.menuParentView.findViewById(R.id.textClear).performClick();
        TestUtil.waitFor("the imported goods again", () -> "5款".equals(tab.textCount1.getText().toString()));
        assertEquals(tab.colorGrey, more.getCurrentTextColor());
        assertTrue(rows(tab.menuParentList).contains("材质 全部材质"));
        assertEquals("进口", origin.getText().toString());
    }

    /** The sort button's four choices, each with the order the server sorts by. */
    @Test
    public void sortsByTheSortValueChosen() {
        // All goods in the default order come first; each sortBy reopens the sort list and checks
        // that the number of goods loaded is unchanged.
        final TabGoodsNewActivity tab = allGoods(openGoodsTab());
        assertEquals(List.of("￥3299", "￥7999", "￥3999"), prices(tab.goodsList).subList(0, 3));
        sortBy(tab, "价格从低到高", "价格");
        assertEquals(List.of("￥69", "￥199", "￥399"), prices(tab.goodsList).subList(0, 3));
        sortBy(tab, "价格从高到低", "价格");
        assertEquals(List.of("￥7999", "￥6999", "￥4599"), prices(tab.goodsList).subList(0, 3));
        sortBy(tab, "销量从高到低", "销量");
        // The sales sort is checked on the sold-count column, since prices are not in order under
        // it.
        assertEquals(List.of("900", "680", "320"), sold(tab.goodsList).subList(0, 3));
        sortBy(tab, "综合排序", "综合");
        assertEquals(List.of("￥3299", "￥7999", "￥3999"), prices(tab.goodsList).subList(0, 3));
        // After going back to 综合, the sort button shows grey.
        assertEquals(tab.colorGrey, ((TextView) tab.layoutAttrContainer1.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void pagesTenAtATimeRefreshesAndOpensAGoodsItem() {
        final TabGoodsNewActivity tab = allGoods(openGoodsTab());
        assertEquals(10, tab.mData.size());
        // Selecting position 9, the last of the ten rows, loads the next page. Nine more arrive,
        // making 19, which is the full count, so the footer reads "没有更多了".
        tab.goodsList.setSelection(9);
        TestUtil.waitFor("the second page", () -> tab.mData.size() == 19);
        TestUtil.settle(300);
        assertEquals(19, tab.mData.size());
        assertEquals("没有更多了", footer(tab.goodsList));

        tab.goodsList.setSelection(0);
        TestUtil.settle(200);
        // The refresh reloads only the first page, so mData drops back to ten and the footer again
        // offers "点击加载更多".
        pullToRefresh(tab.ptrFrameLayout);
        TestUtil.waitFor("the first page again", () -> tab.mData.size() == 10);
        assertEquals("点击加载更多", footer(tab.goodsList));

        // Row 1 is the second goods row, and the detail intent carries its goodsId, which is "4",
        // as a string extra.
        tab.goodsList.performItemClick(tab.goodsList.getAdapter().getView(1, null, tab.goodsList), 1, 1);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(GoodsDetailMainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("goodsId"));
    }

    /**
     * Past four attribute groups the bar shows the sort button, two groups and "更多筛选" holding
     * the rest; with three groups or fewer each has its own button.
     */
    @Test
    public void attributeGroupsPastFourFoldIntoMoreFilters() {
        // In the sofa category, the bar shows sort, two groups and "更多筛选", and "更多筛选" holds the
        // other three groups, so the category has five groups in all.
        final TabGoodsNewActivity tab = openGoodsTab();
        assertEquals(List.of("综合", "产地", "颜色", "更多筛选"), texts(tab.layoutAttrContainer1));
        attr(tab, "更多筛选").performClick();
        drawer(true);
        assertEquals(List.of("材质 全部材质", "风格 全部风格", "适用空间 全部适用空间"), rows(tab.menuParentList));
        tab.menuParentView.findViewById(R.id.imgClose).performClick();
        drawer(false);

        // the paintings have four groups: still folded; a rug with three has no "更多筛选"
        chooseCategory(tab, "装饰画", "2款");
        // The paintings' four groups still fold, and the wait requires that "材质" is not on the bar
        // so that it does not pass on the sofa category's bar.
        TestUtil.waitFor("the paintings' groups", () -> texts(tab.layoutAttrContainer1).size() == 4
                && !texts(tab.layoutAttrContainer1).contains("材质"));
        // Goods 21's attrs list is swapped for a three-entry list, which the test expects to give
        // the rug category three groups. The old value is put back in finally, so the edit to the
        // store does not outlast this test even when an assertion fails.
        List<Map<String, Object>> goods = AppTestRunner.backend().store.table("goods");
        Map<String, Object> rug = backend.Store.find(goods, "goodsId", 21);
        Object attrs = rug.get("attrs");
        try {
            rug.put("attrs", new ArrayList<Object>(List.of(106L, 202L, 301L)));
            chooseCategory(tab, "地毯", "1款");
            TestUtil.waitFor("the rug's groups", () -> texts(tab.layoutAttrContainer1).size() == 4
                    && !texts(tab.layoutAttrContainer1).contains("更多筛选"));
            assertTrue(texts(tab.layoutAttrContainer1).containsAll(List.of("综合", "材质", "风格", "适用空间")));
        } finally {
            rug.put("attrs", attrs);
        }
    }

    /**
     * Runs the refresh that a pull on the list starts: the frame's handler, as the frame calls it
     * on release (its header animation reposts itself without end under the paused looper).
     */
    static void pullToRefresh(PtrFrameLayout frame) {
        try {
            // mPtrHandler is private to PtrFrameLayout and can only be reached by reflection.
            // Asserting checkCanDoRefresh first means the refresh runs only where the frame itself
            // would allow it. A missing or renamed field surfaces as an AssertionError, which
            // fails the test.
            Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            handler.setAccessible(true);
            PtrHandler h = (PtrHandler) handler.get(frame);
            assertTrue(h.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView()));
            h.onRefreshBegin(frame);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private TabGoodsNewActivity allGoods(TabGoodsNewActivity tab) {
        chooseCategory(tab, "全部商品", "19款");
        return tab;
    }

    /**
     * The count text is the signal that the category's goods have loaded, because the list reloads
     * after the click. The 200 ms settle lets the rows and the attribute bar catch up.
     */
    private static void chooseCategory(final TabGoodsNewActivity tab, String name, final String count) {
        tab.findViewById(R.id.textCategory).performClick();
        drawer(true);
        clickRow(tab.menuGoodsCateList, name);
        TestUtil.waitFor(name, () -> count.equals(tab.textCount1.getText().toString()));
        drawer(false);
        TestUtil.settle(200);
    }

    private static void sortBy(final TabGoodsNewActivity tab, String choice, String label) {
        // Child 0 of the attribute bar is always the sort button.
        TextView sort = (TextView) tab.layoutAttrContainer1.getChildAt(0);
        final Object before = tab.mData.get(0);
        final int size = tab.mData.size();
        sort.performClick();
        drawer(true);
        // The four sort choices are checked on every call, in this order.
        assertEquals(List.of("综合排序", "销量从高到低", "价格从低到高", "价格从高到低"), rows(tab.menuChildList));
        clickRow(tab.menuChildList, choice);
        drawer(false);
        TestUtil.settle(500);
        // The button shows a short label, such as "价格" for either price order, not the full
        // choice. The size check shows that sorting reorders the goods without paging more in.
        assertEquals(label, sort.getText().toString());
        assertEquals(size, tab.mData.size());
    }

    /**
     * Waits for the right drawer to open or close. The drawer slides in draw passes, which
     * Robolectric doesn't run, so its scroll is computed here as a frame would.
     */
    static void drawer(final boolean open) {
        // computeScroll is called on every poll to advance the slide by one step. "Open" needs the
        // menu container attached and the drawer reporting it open; "closed" needs the container
        // detached from any parent.
        TestUtil.waitFor(open ? "the drawer open" : "the drawer closed", () -> {
            MainActivity.drawerMenu.computeScroll();
            View menu = MainActivity.layoutMenuContainer;
            return open ? menu.getParent() != null && MainActivity.drawerMenu.isDrawerOpen(menu) : menu.getParent() == null;
        });
    }

    /**
     * Buttons are matched on their current text, so a group whose value has been chosen is found
     * by that value, not by its name.
     */
    private static TextView attr(TabGoodsNewActivity tab, String label) {
        for (int i = 0; i < tab.layoutAttrContainer1.getChildCount(); i++) {
            TextView v = (TextView) tab.layoutAttrContainer1.getChildAt(i);
            if (label.equals(v.getText().toString())) return v;
        }
        throw new AssertionError("no button " + label + " in " + texts(tab.layoutAttrContainer1));
    }

    static List<String> prices(ListView list) {
        return column(list, R.id.goodsPrice);
    }

    static List<String> sold(ListView list) {
        return column(list, R.id.goodsSoldCount);
    }

    /**
     * Positions the adapter reports disabled are skipped, and each remaining row is built fresh
     * with a null convertView, so rows scrolled out of view are read too.
     */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (!a.isEnabled(i)) continue;
            out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The load-more footer's text. */
    static String footer(ListView list) {
        // The last adapter position holds the footer; its visible texts are joined with no
        // separator.
        ListAdapter a = list.getAdapter();
        return String.join("", texts(a.getView(a.getCount() - 1, null, list)));
    }

    /** The texts of a list's data rows, each row's texts joined by a space. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Rows that are null or disabled are left out, so only rows the user can choose are
            // listed.
            if (row != null && a.isEnabled(i)) out.add(String.join(" ", texts(row)));
        }
        return out;
    }

    /** Clicks the list row whose first text is the given one. */
    static void clickRow(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            List<String> t = texts(row);
            // Only the first visible text is compared, so a parent row such as "材质 玻璃" is clicked
            // by its group name "材质". The first match wins.
            if (!t.isEmpty() && t.get(0).equals(text)) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A TextView is a leaf: it counts only if it is visible and not empty. Only a TextView's
        // own visibility is checked, so a hidden layout's children are still collected, and the
        // walk is depth-first in child order.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
