/*
 * Each test builds its screen in Robolectric, waits with TestUtil.waitFor or TestUtil.settle until
 * asynchronously loaded data has filled the views, then checks what is shown and which intents the
 * taps start. Fragment screens are attached to a bare FragmentActivity by host, so they run
 * without the tab or pager screens that normally hold them. The private helpers read rows straight
 * from adapters instead of from laid-out children, because grid cells and list rows are built by
 * adapters and may not be attached yet. subNames, headerCells and categoryGrid walk fragment
 * managers, adapter items and view trees to reach views that have no id of their own.
 */
package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.org.meiqireferrer.activity.ExpandListActivity;
import com.org.meiqireferrer.activity.GoodsFilterActivity;
import com.org.meiqireferrer.activity.GoodsSearchResultActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.adapter.GoodsTypeAdapter;
import com.org.meiqireferrer.bean.FilterItem;
import com.org.meiqireferrer.dialog.CancelDialog;
import com.org.meiqireferrer.fragment.FragmentCategory;
import com.org.meiqireferrer.fragment.FragmentGoodsBySchemaRefresh;
import com.org.meiqireferrer.fragment.FragmentSubCategory;
import com.org.meiqireferrer.view.FilterGridView;
import com.org.meiqireferrer.view.IndexRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The screens no other screen opens: goods filters, the category browser and the old mall home. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtherScreensTest {

    @Test
    public void filterDialogShowsTheCategoryFiltersAndHandsBackTheChoice() {
        // The popup needs only a context and a decor view to anchor to, so a plain Activity taken
        // through its full lifecycle is enough as owner.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Category 11 with type and sort as ints; the final checks expect catId and sort 1 to come
        // back unchanged in the dismiss bundle.
        Intent data = new Intent();
        data.putExtra("catId", "11");
        data.putExtra("type", 0);
        data.putExtra("sort", 1);
        GoodsFilterActivity dialog = new GoodsFilterActivity(activity, data);
        // An AtomicReference gives the anonymous listener a writable holder; it stays null until
        // the confirm tap dismisses the popup.
        final AtomicReference<Bundle> chosen = new AtomicReference<>();
        dialog.setDismissListener(new CancelDialog.DismissListener() {
            @Override
            public void onDismiss(Object object) {
                chosen.set((Bundle) object);
            }
        });
        dialog.showAtLocation(activity.getWindow().getDecorView());
        final LinearLayout container = (LinearLayout) dialog.getContentView().findViewById(R.id.filterContainer);
        // The filter groups load asynchronously, so nothing can be read until the container gets
        // its first child.
        TestUtil.waitFor("the filter groups", () -> container.getChildCount() > 0);

        List<String> titles = new ArrayList<>();
        // Only FilterGridView children carry a title; the price row at index 5 is another kind of
        // view, so the loop yields five titles, not six.
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof FilterGridView)
                titles.add(((TextView) container.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
        assertEquals(Arrays.asList("材质", "风格", "适用空间", "产地", "颜色"), titles);
        FilterGridView material = (FilterGridView) container.getChildAt(0);
        // Before any choice the summary text lists every option of the group joined by a bar.
        assertEquals("布艺|真皮", ((TextView) material.findViewById(R.id.textFilter)).getText().toString());
        assertNotNull("the price range comes last", container.getChildAt(5).findViewById(R.id.priceStrat));

        // The header tap opens the group; the cell at position 1 is then built straight from the
        // grid's adapter, and clicking its item view selects the second option, which replaces the
        // summary.
        material.findViewById(R.id.filterHeader).performClick();
        GridView grid = (GridView) material.findViewById(R.id.filterGrid);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.itemFilter).performClick();
        assertEquals("真皮", ((TextView) material.findViewById(R.id.textFilter)).getText().toString());
        // an empty lowest price counts as 0
        ((EditText) container.getChildAt(5).findViewById(R.id.priceStrat)).setText("");
        ((EditText) container.getChildAt(5).findViewById(R.id.priceEnd)).setText("3000");
        // With the material chosen and a price range of empty to 3000, confirming builds two
        // filter items: the chosen option first, then the price.
        dialog.getContentView().findViewById(R.id.textConfirm).performClick();

        assertEquals("11", chosen.get().getString("catId"));
        assertEquals(1, chosen.get().getInt("sort"));
        @SuppressWarnings("unchecked")
        List<FilterItem> items = (List<FilterItem>) chosen.get().getSerializable("filterItems");
        assertEquals(2, items.size());
        assertEquals("真皮", items.get(0).getObjectName());
        assertEquals("价格", items.get(1).getObjectName());
        // Confirming also closes the popup, besides calling the listener.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void expandListShowsTheFilterGroupsOfTheCategory() {
        // The throwaway activity only gives the intent a context and is never set up; unlike the
        // filter popup, type and sort go in as strings here.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), ExpandListActivity.class);
        intent.putExtra("catId", "3");
        intent.putExtra("type", "0");
        intent.putExtra("sort", "0");
        ExpandListActivity screen = TestUtil.open(ExpandListActivity.class, intent).get();
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
        // The adapter is set only once the groups have loaded, so its presence is the readiness
        // signal.
        TestUtil.waitFor("the filter groups", () -> list.getExpandableListAdapter() != null);

        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Six groups: the five filter groups followed by price, which has no child rows.
        assertEquals(6, groups.getGroupCount());
        assertEquals("材质", groups.getGroup(0));
        assertEquals("价格", groups.getGroup(5));
        assertEquals(0, groups.getChildrenCount(5));
        list.expandGroup(0);
        // A null convertView makes every getChildView call inflate a fresh row, so the texts come
        // from the adapter's data rather than from views on screen.
        assertEquals("布艺", ((TextView) groups.getChildView(0, 0, false, null, list)).getText().toString());
        assertEquals("羊毛", ((TextView) groups.getChildView(0, 1, true, null, list)).getText().toString());
    }

    @Test
    public void categoryScreenListsTheCategoriesAndPagesToTheTappedOne() {
        // FragmentCategory fills the nav strip with one tab per loaded category; three are
        // expected.
        FragmentActivity host = host(new FragmentCategory());
        final LinearLayout nav = (LinearLayout) host.findViewById(R.id.tools);
        TestUtil.waitFor("the categories", () -> nav.getChildCount() == 3);
        assertEquals("家具", navText(nav, 0));
        assertEquals("软装饰品", navText(nav, 2));
        // The marker under the first tab shows it as selected before any tap.
        assertEquals(View.VISIBLE, nav.getChildAt(0).findViewById(R.id.txt_color).getVisibility());
        // The pager's page for category 1 is a FragmentSubCategory; subNames finds it by its catId
        // argument once it exists and its grid is filled.
        TestUtil.waitFor("the first category's sub categories", () -> subNames(host, "1").contains("沙发"));

        nav.getChildAt(1).performClick();
        // The pager moves to the tapped page asynchronously, so the loop runs for a while before
        // the current item is read.
        TestUtil.settle(300);
        assertEquals(1, ((ViewPager) host.findViewById(R.id.goods_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, nav.getChildAt(1).findViewById(R.id.txt_color).getVisibility());
        // Exactly one marker shows: the tapped tab's appears and the previous one's becomes
        // INVISIBLE, keeping its space.
        assertEquals(View.INVISIBLE, nav.getChildAt(0).findViewById(R.id.txt_color).getVisibility());
        // The page for category 2 loads its own sub categories after it is created, so the wait
        // compares the full list of names.
        TestUtil.waitFor("the lamps", () -> subNames(host, "2").equals(Arrays.asList("吊灯", "台灯落地灯")));
    }

    @Test
    public void tappingASubCategoryOpensItsGoods() {
        // The catId argument picks which sub categories the page loads; category 3 has three.
        FragmentSubCategory page = new FragmentSubCategory();
        Bundle args = new Bundle();
        args.putString("catId", "3");
        page.setArguments(args);
        FragmentActivity host = host(page);
        final GridView grid = (GridView) page.getView().findViewById(R.id.listView);
        TestUtil.waitFor("the sub categories", () -> grid.getAdapter() != null);
        // The progress bar is hidden once the grid has its adapter.
        assertEquals(View.GONE, page.getView().findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());

        // No row view is passed, so the started intent's catId 32 and name come from the adapter's
        // item at position 1.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getStringExtra("catId"));
        assertEquals("抱枕", next.getStringExtra("catName"));
    }

    @Test
    public void mallHomeShowsCategoriesAndHotGoodsPageByPage() {
        FragmentGoodsBySchemaRefresh home = new FragmentGoodsBySchemaRefresh();
        host(home);
        final GridView goods = (GridView) home.getView().findViewById(R.id.grid_header);
        // The goods grid begins with header cells, so goodsCount subtracts them; the first page
        // holds 10 goods.
        TestUtil.waitFor("the hot goods", () -> goods.getAdapter() != null && goodsCount(goods) == 10);
        // The category grid sits inside the header cell, which the adapter builds afresh on each
        // call, so it is looked up again after the wait.
        TestUtil.waitFor("the home categories", () -> categoryGrid(goods).getAdapter() != null);
        GridView categories = categoryGrid(goods);
        assertEquals(10, categories.getAdapter().getCount());
        assertEquals("沙发", ((TextView) categories.getAdapter().getView(0, null, categories)).getText().toString());
        // Position headerCells is the first real goods cell.
        View first = goods.getAdapter().getView(headerCells(goods), null, goods);
        assertEquals("棉麻抱枕", ((TextView) first.findViewById(R.id.goods_name)).getText().toString());

        IndexRefreshView refresh = (IndexRefreshView) home.getView().findViewById(R.id.main_pull_refresh_view);
        // Calling onFooterRefresh directly loads the next page without a drag: the second page
        // adds 9 goods, giving 19, and the third call finds none and only shows a toast.
        home.onFooterRefresh(refresh);
        TestUtil.settle(1200);
        assertEquals(19, goodsCount(goods));
        home.onFooterRefresh(refresh);
        TestUtil.settle(1200);
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mallHomeCategoriesAndAdsOpenTheirGoods() {
        FragmentGoodsBySchemaRefresh home = new FragmentGoodsBySchemaRefresh();
        FragmentActivity host = host(home);
        final GridView goods = (GridView) home.getView().findViewById(R.id.grid_header);
        TestUtil.waitFor("the home categories", () -> goods.getAdapter() != null && categoryGrid(goods).getAdapter() != null);
        GridView categories = categoryGrid(goods);
        // Position 2 of the home category grid opens the goods list of category 13.
        categories.performItemClick(null, 2, 2);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("catId"));

        // The header cell at position 0 is built before the wait; its ad images are clicked only
        // after the ads have had time to arrive with the categories.
        View header = goods.getAdapter().getView(0, null, goods);
        TestUtil.settle(500); // the ads arrive with the categories
        header.findViewById(R.id.ad2_img).performClick();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("goodsId"));
        // The third ad opens a category's goods list instead of a goods page.
        header.findViewById(R.id.ad3_img).performClick();
        assertEquals("21", shadowOf(host).getNextStartedActivity().getStringExtra("catId"));
    }

    /**
     * setup() takes the host through its full lifecycle, and commitNow attaches the fragment at
     * once, so callers may use its getView() as soon as this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static String navText(LinearLayout nav, int i) {
        return ((TextView) nav.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    /** The names in the sub category grid of the category's page. */
    private static List<String> subNames(FragmentActivity host, String catId) {
        // Pages of a pager may sit in a fragment's child manager, so the search covers the host's
        // fragments and one level of their children.
        List<String> names = new ArrayList<>();
        List<Fragment> all = new ArrayList<>();
        for (Fragment p : host.getSupportFragmentManager().getFragments()) {
            all.add(p);
            all.addAll(p.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            // Fragments without a view or with another catId are skipped; an adapter that is still
            // null adds nothing, so an empty list lets waitFor retry.
            if (!(f instanceof FragmentSubCategory) || f.getView() == null || !catId.equals(f.getArguments().getString("catId"))) continue;
            GridView grid = (GridView) f.getView().findViewById(R.id.listView);
            ListAdapter a = grid.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) names.add(((TextView) a.getView(i, null, grid)).getText().toString());
        }
        return names;
    }

    /** Cells of the goods grid before its first goods: the header row. */
    private static int headerCells(GridView goods) {
        // Counts the leading cells whose item is null; for items null, null, goods1, … the result
        // is 2, and a grid of only null items gives its full count.
        int n = 0;
        while (n < goods.getAdapter().getCount() && goods.getAdapter().getItem(n) == null) n++;
        return n;
    }

    private static int goodsCount(GridView goods) {
        return goods.getAdapter().getCount() - headerCells(goods);
    }

    /** The home category grid inside the header row of the goods grid. */
    private static GridView categoryGrid(GridView goods) {
        // The header is inflated fresh at position 0 and the first GridView found inside it is
        // taken as the category grid.
        return find((ViewGroup) goods.getAdapter().getView(0, null, goods));
    }

    /**
     * Depth-first in child order: returns the first GridView among the descendants, never the
     * group itself, or null if there is none.
     */
    private static GridView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            GridView grid = child instanceof GridView ? (GridView) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (grid != null) return grid;
        }
        return null;
    }
}
