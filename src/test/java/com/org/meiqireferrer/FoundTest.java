/*
 * Robolectric tests for the found tab (TabFoundNewActivity) and the case detail screen
 * (SuitDetailActivity), run against the in-memory backend that AppTestRunner.backend() exposes as
 * store tables. Each test first calls openFoundTab. It fetches a guest user, sets up MainActivity
 * and then the found tab, and waits for the first page and the filter bar. The helpers pickFilter,
 * openCase, caseNames and count drive the screens and read them back, so each test only asserts
 * what it expects. Rows a test adds to a live table are removed again in a finally block.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.model.GoodsFilterTitle;
import com.org.meiqireferrer.model.SuitDetail;
import com.org.meiqireferrer.model.Suit;
import com.org.meiqireferrer.ui.MainActivity;
import com.org.meiqireferrer.webmodel.UserWebModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Store;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import me.relex.photodraweeview.PictureTagLayout;
import me.relex.photodraweeview.TagInfo;

/** The found tab (design cases, paged and filtered in the main screen's drawer) and a case's detail screen. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FoundTest {

    /** Opens the main screen as a guest (as the splash leaves it), then its found tab, and waits for the first page. */
    private static TabFoundNewActivity openFoundTab() {
        // A holder the anonymous callback can fill: a plain local could not be assigned from
        // inside the inner class, and the lambda passed to waitFor reads it afterwards.
        final AtomicReference<User> guest = new AtomicReference<>();
        // The web model only needs some Activity as its context, so a bare one is built and set
        // up; only onSuccess is overridden.
        new UserWebModel(Robolectric.buildActivity(Activity.class).setup().get()).getAnonymousUser(new CustomListener<User>() {
            @Override
            public void onSuccess(User user) {
                guest.set(user);
            }
        });
        // MainActivity is started only after onSuccess has delivered the guest, so later reads of
        // MyApplication's login user find one.
        TestUtil.waitFor("the guest user", () -> guest.get() != null);
        // The MainActivity instance is dropped, but pickFilter still relies on its static
        // layoutMenuContainer and drawerMenu.
        Robolectric.buildActivity(MainActivity.class).setup();
        final TabFoundNewActivity found = Robolectric.buildActivity(TabFoundNewActivity.class).setup().get();
        // The tab is ready once the adapter has rows and the top bar holds its three filter
        // buttons (风格, 户型, 空间).
        TestUtil.waitFor("the cases and filters", () -> found.foundListAdapter.getCount() > 0 && found.layoutAttrContainer1.getChildCount() == 3);
        return found;
    }

    /**
     * Builds each row fresh through the adapter, with no recycled view, and reads its caseName
     * text, so whole pages can be compared in list order.
     */
    private static List<String> caseNames(TabFoundNewActivity found) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < found.foundListAdapter.getCount(); i++) {
            View row = found.foundListAdapter.getView(i, null, found.caseList);
            names.add(((TextView) row.findViewById(R.id.caseName)).getText().toString());
        }
        return names;
    }

    /**
     * The case count shown above the list, such as "10套" for a page of ten.
     */
    private static String count(TabFoundNewActivity found) {
        return ((TextView) found.findViewById(R.id.textCount)).getText().toString();
    }

    /** Taps a filter button of the top bar, then the given row of the drawer's list, and waits for the new first page. */
    private static void pickFilter(final TabFoundNewActivity found, int button, int row) {
        // A copy, because comparing against the live list would show no change if the tab updated
        // that same list object in place.
        final List<Suit> before = new ArrayList<>(found.listData);
        found.layoutAttrContainer1.getChildAt(button).performClick();
        // the drawer gets the group's tags
        assertTrue(MainActivity.layoutMenuContainer.getParent() == MainActivity.drawerMenu);
        // The drawer's title must match the attr_name of the GoodsFilterTitle stored in the tapped
        // button's tag.
        assertEquals(((GoodsFilterTitle) filterButton(found, button).getTag()).getAttr_name(), found.textChildTitle.getText().toString());
        TestUtil.settle(50);
        // performItemClick needs a row view, so one is built from the drawer list's adapter; the
        // row index is passed as both position and id.
        View item = found.menuChildList.getAdapter().getView(row, null, found.menuChildList);
        found.menuChildList.performItemClick(item, row, row);
        // Done when the list differs from before, or when it is empty. The empty check matters
        // when a pick follows an empty result: in aFilterWithoutCasesShowsAnEmptyList, if the
        // second pick also yields nothing, before and after are both empty and equal.
        TestUtil.waitFor("the filtered cases", () -> !found.listData.equals(before) || found.listData.isEmpty());
        // A longer settle so the count text and button titles catch up with the new list before
        // the caller asserts.
        TestUtil.settle(300);
    }

    private static TextView filterButton(TabFoundNewActivity found, int button) {
        return (TextView) found.layoutAttrContainer1.getChildAt(button);
    }

    /** Taps a case's picture in the list and opens the detail screen it starts, waiting for its data. */
    private static SuitDetailActivity openCase(Activity from, View caseView) {
        caseView.performClick();
        // The click should start SuitDetailActivity, and openNext brings that screen up from the
        // given activity.
        final SuitDetailActivity detail = TestUtil.openNext(from, SuitDetailActivity.class);
        // The detail counts as loaded once the designer text is non-empty and the
        // recommended-cases grid has an adapter.
        TestUtil.waitFor("the case detail", () -> text(detail, R.id.tvSuitDesigner).length() > 0
                && ((GridView) detail.findViewById(R.id.nsgvRecommendSuitList)).getAdapter() != null);
        return detail;
    }

    private static SuitDetailActivity openFirstCase(TabFoundNewActivity found) {
        return openCase(found, found.foundListAdapter.getView(0, null, found.caseList).findViewById(R.id.caseImg));
    }

    @Test
    public void browsesCasesPagedWithPullToRefreshAndTheirCount() throws Exception {
        // The backend's live "cases" table; rows added here are served to the app's requests.
        List<Map<String, Object>> cases = AppTestRunner.backend().store.table("cases");
        List<Map<String, Object>> extra = new ArrayList<>();
        // This loop makes 17 copies of the first seeded case with rendering_id 900–916, like_num
        // 0–16 and home 0. With the 5 seeded cases that gives 22, so the pages hold 10, 20 and
        // then 22. Copy 0 has like_num 0 and so ends up last, at index 21.
        for (int i = 0; i < 17; i++) {
            Map<String, Object> c = new LinkedHashMap<>(cases.get(0));
            c.put("rendering_id", 900 + i);
            c.put("title_name", "加页案例" + i);
            c.put("like_num", i);
            c.put("home", 0);
            extra.add(c);
        }
        // The copies are added before the tab opens so that the first request already sees 22
        // cases.
        cases.addAll(extra);
        try {
            final TabFoundNewActivity found = openFoundTab();
            // the selected cases, most liked first: 5 seeded and 17 added, 10 a page
            assertEquals(10, found.foundListAdapter.getCount());
            assertEquals("10套", count(found));
            assertEquals("北欧简约餐厅", caseNames(found).get(0));
            assertEquals("深圳·南山区 蛇口花园", ((TextView) found.foundListAdapter.getView(0, null, found.caseList)
                    .findViewById(R.id.caseAddr)).getText().toString());

            // the list footer loads the next page
            TextView more = footerText(found);
            assertEquals("点击加载更多", more.getText().toString());
            more.performClick();
            // One footer tap appends exactly one page of ten.
            TestUtil.waitFor("the second page", () -> found.foundListAdapter.getCount() == 20);
            // a filter opened and closed without a pick keeps the page
            filterButton(found, 0).performClick();
            found.menuChildView.findViewById(R.id.imgClose).performClick();
            more.performClick();
            // The wait uses >= 22 so it does not stall on an overshoot; the asserts below then pin
            // the count to exactly 22.
            TestUtil.waitFor("the third page", () -> found.foundListAdapter.getCount() >= 22);
            TestUtil.settle(300);
            // Twenty-two distinct names show that no page was appended twice.
            assertEquals(22, new HashSet<>(caseNames(found)).size());
            assertEquals(22, found.foundListAdapter.getCount());
            assertEquals("22套", count(found));
            assertEquals("加页案例0", caseNames(found).get(21));
            // Once all 22 cases are loaded, the footer stops offering more.
            assertEquals("没有更多了", more.getText().toString());

            // pulling down reloads the first page (the pull's own scroll animation never ends under the paused looper)
            pullToRefresh(found.ptrFrameLayout);
            TestUtil.waitFor("the first page again", () -> found.foundListAdapter.getCount() == 10);
            assertEquals("10套", count(found));
        } finally {
            // The added rows are removed even when an assert fails, so other tests see only the
            // seeded cases.
            cases.removeAll(extra);
        }
    }

    private static void pullToRefresh(PtrFrameLayout frame) throws Exception {
        // Reads the library's private handler by reflection and calls onRefreshBegin directly. If
        // the field name ever differs, getDeclaredField throws NoSuchFieldException and the test
        // fails with it.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    private static TextView footerText(TabFoundNewActivity found) {
        // caseList's own adapter includes the footer at its last position, unlike
        // foundListAdapter; the footer's first child is its text.
        ViewGroup footer = (ViewGroup) found.caseList.getAdapter().getView(found.caseList.getAdapter().getCount() - 1, null, found.caseList);
        return (TextView) footer.getChildAt(0);
    }

    @Test
    public void filtersCasesByStyleHouseAndSpaceInTheDrawer() {
        TabFoundNewActivity found = openFoundTab();
        assertEquals("风格", filterButton(found, 0).getText().toString());
        assertEquals("户型", filterButton(found, 1).getText().toString());
        assertEquals("空间", filterButton(found, 2).getText().toString());

        // In each drawer list, row 0 is the group's "all" entry (see
        // aFilterBuildsInputUrlFromOneTagPerGroup), so real tags start at row 1.
        pickFilter(found, 0, 2); // 北欧
        assertEquals("北欧", filterButton(found, 0).getText().toString());
        assertEquals(List.of("北欧简约餐厅", "北欧原木风卧室"), caseNames(found));
        assertEquals("2套", count(found));

        pickFilter(found, 2, 2); // 卧室
        assertEquals(List.of("北欧原木风卧室"), caseNames(found));
    }

    @Test
    public void opensACaseWithItsImagesDetailsPriceAndGoods() {
        SuitDetailActivity detail = openFirstCase(openFoundTab());
        // The seeded row behind the first listed case; its fields give the expected description
        // and goods.
        Map<String, Object> seeded = Store.find(AppTestRunner.backend().store.table("cases"), "rendering_id", 4);
        assertEquals("北欧简约餐厅", text(detail, R.id.tvSuiteName));
        assertEquals("陈设计", text(detail, R.id.tvSuitDesigner));
        assertEquals("北欧", text(detail, R.id.tvSuitStyle));
        assertEquals("餐厅", text(detail, R.id.tvSuitSapce));
        assertEquals("14平米", text(detail, R.id.tvSuitArea));
        assertEquals(seeded.get("design_desc"), text(detail, R.id.tvSuitDesc));
        // Only the price format is fixed: ￥, digits and optional decimals, such as "￥1299.5".
        assertTrue(text(detail, R.id.tvSuitPriceSticky).matches("￥\\d+(\\.\\d+)?"));
        int goods = ((List<?>) seeded.get("goods")).size();
        // The count in the text, the goods rows and the tags on the big image below all come from
        // the same seeded goods list.
        assertEquals("本空间包含商品 " + goods + " 件", text(detail, R.id.tvSpaceContains));
        assertEquals(goods, ((LinearLayout) detail.findViewById(R.id.layoutSpaceGoods)).getChildCount());
        // the big images: the case's image with a tag per goods, then the similar cases page
        assertEquals("北欧简约餐厅", text(detail, R.id.tvImageInfo));
        assertEquals(goods, bigImage(detail).getTagViews().size());
        // the arrow under the images brings up the details
        assertEquals(View.GONE, detail.findViewById(R.id.layoutDown).getVisibility());
        // ivBottomInfo is the arrow that shows layoutDown.
        detail.findViewById(R.id.ivBottomInfo).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutDown).getVisibility());
    }

    private static PictureTagLayout bigImage(SuitDetailActivity detail) {
        // Returns the first PictureTagLayout among the pager's children; the pager's other
        // children, such as the similar-cases page, are skipped.
        ViewGroup pager = (ViewGroup) detail.findViewById(R.id.layoutUp).findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PictureTagLayout) {
                return (PictureTagLayout) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no big image");
    }

    @Test
    public void showsSimilarCasesAndOpensOne() {
        SuitDetailActivity detail = openFirstCase(openFoundTab());
        GridView similar = (GridView) detail.findViewById(R.id.nsgvRecommendSuitList);
        // The grid shows four other cases, while the big images' last page lists five.
        assertEquals(4, similar.getAdapter().getCount());
        View first = similar.getAdapter().getView(0, null, similar);
        // other cases, the one of the same style first
        assertEquals("北欧原木风卧室", ((TextView) first.findViewById(R.id.tvSuitTitle)).getText().toString());
        // all of them on the big images' last page
        assertEquals(5, ((GridView) detail.findViewById(R.id.gvRecommendList)).getAdapter().getCount());

        // Tapping a similar case's layoutRecommendSuit opens a new detail screen from the current
        // one, loaded through openCase.
        SuitDetailActivity other = openCase(detail, first.findViewById(R.id.layoutRecommendSuit));
        assertEquals("北欧原木风卧室", text(other, R.id.tvSuiteName));
        assertEquals("林设计", text(other, R.id.tvSuitDesigner));
    }

    @Test
    public void tappingAGoodsTagOpensThatGoodsDetail() {
        SuitDetailActivity detail = openFirstCase(openFoundTab());
        PictureTagLayout image = layOut(bigImage(detail));
        // Reports the image's size as 1000x500, from which the tags are placed on the image.
        image.getPhotoDraweeView().update(1000, 500); // the image arrived
        ImageView tag = image.getTagViews().get(0);
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.performClick();
        // The intent started by the tag tap; its goodsId extra must be the first goods' goods_id
        // as a string.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailMainActivity.class.getName(), next.getComponent().getClassName());
        Object goodsId = ((List<Map<String, Object>>) Store.find(AppTestRunner.backend().store.table("cases"), "rendering_id", 4).get("goods")).get(0).get("goods_id");
        assertEquals(String.valueOf(goodsId), next.getStringExtra("goodsId"));
    }

    private static PictureTagLayout layOut(PictureTagLayout image) {
        // An exact 720x1000 size gives the tag math known numbers.
        image.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 720, 1000);
        return image;
    }

    @Test
    public void goodsTagSitsAtItsPercentOfTheShownImage() {
        SuitDetailActivity detail = openFirstCase(openFoundTab());
        PictureTagLayout image = layOut(bigImage(detail));
        image.getPhotoDraweeView().update(1000, 500);
        // a 1000x500 image fitted into 720x1000 shows as 720x360 from y 320; a tag sits at its percent of that
        Map<String, Object> tag = ((List<Map<String, Object>>) Store.find(AppTestRunner.backend().store.table("cases"), "rendering_id", 4).get("goods")).get(0);
        ImageView view = image.getTagViews().get(0);
        // For example, a tag at x 50 and y 50 gives left 720*50/100 = 360 and top 320 + 360*50/100
        // = 500. The int casts truncate, as the layout's positions are whole pixels.
        int left = (int) (720 * ((Number) tag.get("x")).doubleValue() / 100);
        int top = (int) (320 + 360 * ((Number) tag.get("y")).doubleValue() / 100);
        assertEquals(left, view.getLeft());
        assertEquals(top, view.getTop());
        // the next layout pass keeps the tag there, now at its own size
        layOut(image);
        assertEquals(left, view.getLeft());
        assertEquals(top, view.getTop());
        assertTrue(view.getWidth() > 0);
        // new tags take the old ones' place
        TagInfo info = new TagInfo();
        info.setLocX("50");
        info.setLocY("50");
        // setTags replaces the tag views, so the earlier view is detached and has no parent.
        image.setTags(List.of(info));
        assertNull(view.getParent());
    }

    @Test
    public void buyingAfterPagingToASuitWithoutGoodsAddsNothing() {
        openFoundTab();
        // The user id is turned into a long via its string, matching the type used to look up rows
        // in the carts table.
        long user = Long.parseLong(String.valueOf(MyApplication.getInstance().getLoginUser().getUserId()));
        // suitId "0" matches no case, so the screen answers with the 方案不存在 toast.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SuitDetailActivity.class).putExtra("suitId", "0");
        SuitDetailActivity detail = Robolectric.buildActivity(SuitDetailActivity.class, unknown).setup().get();
        TestUtil.waitFor("no suit", () -> "方案不存在".equals(ShadowToast.getTextOfLatestToast()));
        // two suits come as one answer; the second has no goods
        SuitDetail withGoods = new SuitDetail(), withoutGoods = new SuitDetail();
        // SuitDetailTag is an inner class, so it needs an outer SuitDetail instance.
        SuitDetail.SuitDetailTag tag = withGoods.new SuitDetailTag();
        tag.setGoods_id("1");
        tag.setNum("1");
        withGoods.setTags(new ArrayList<>(List.of(tag)));
        withoutGoods.setTags(new ArrayList<>());
        // Hands the screen two suits directly, without asking the backend.
        detail.onGoodsLoaded(List.of(withGoods, withoutGoods));
        ((ViewPager) detail.findViewById(R.id.layoutDown).findViewById(R.id.view_pager)).setCurrentItem(1);
        // The number of cart lines before the buy tap, compared with the number after it.
        int lines = Store.all(AppTestRunner.backend().store.table("carts"), "userId", user).size();
        detail.findViewById(R.id.tvBuySuitSticky).performClick();
        TestUtil.settle(500);
        // No other toast replaced the message, and the cart line count is unchanged.
        assertEquals("方案不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(lines, Store.all(AppTestRunner.backend().store.table("carts"), "userId", user).size());
    }

    @Test
    public void buysTheWholeSuitIntoTheCartAndTheCountFollows() {
        SuitDetailActivity detail = openFirstCase(openFoundTab());
        long user = Long.parseLong(String.valueOf(MyApplication.getInstance().getLoginUser().getUserId()));
        List<Map<String, Object>> goods = (List<Map<String, Object>>) Store.find(AppTestRunner.backend().store.table("cases"), "rendering_id", 4).get("goods");
        // Sums num over the goods. For example, goods with num 1 and 2 give 3 units: the cart
        // count and the badge follow the units, while the cart holds one line per goods.
        int units = 0;
        for (Map<String, Object> g : goods) {
            units += ((Number) g.get("num")).intValue();
        }
        // The sticky buy button is tapped after the details are shown.
        detail.findViewById(R.id.ivBottomInfo).performClick();
        detail.findViewById(R.id.tvBuySuitSticky).performClick();
        final int expected = units;
        TestUtil.waitFor("the cart count", () -> MyApplication.getInstance().getShopCount() == expected);
        List<Map<String, Object>> cart = Store.all(AppTestRunner.backend().store.table("carts"), "userId", user);
        assertEquals(goods.size(), cart.size());
        // the badge on the screen's cart icon
        ViewGroup cartIcon = (ViewGroup) detail.findViewById(R.id.ivTitleCart).getParent();
        // The badge is the second child of the cart icon's parent.
        TextView badge = (TextView) cartIcon.getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(units), badge.getText().toString());
    }

    @Test
    public void aFilterBuildsInputUrlFromOneTagPerGroup() {
        TabFoundNewActivity found = openFoundTab();
        pickFilter(found, 0, 2); // 北欧
        pickFilter(found, 1, 2); // 三居室: both groups apply
        assertEquals(List.of("北欧简约餐厅"), caseNames(found));
        pickFilter(found, 0, 3); // 新中式 replaces 北欧 in its group
        assertEquals(List.of("新中式主卧"), caseNames(found));
        pickFilter(found, 0, 0); // 全部风格 drops the style group, leaving 三居室
        assertEquals("风格", filterButton(found, 0).getText().toString());
        // Only 三居室 is left, so three cases match.
        assertEquals(List.of("北欧简约餐厅", "现代简约三居客厅", "新中式主卧"), caseNames(found));
    }

    @Test
    public void aFilterWithoutCasesShowsAnEmptyList() {
        TabFoundNewActivity found = openFoundTab();
        pickFilter(found, 0, 4); // 美式
        pickFilter(found, 2, 2); // 卧室
        // An empty result shows no rows and a count of "0套".
        assertEquals(0, found.foundListAdapter.getCount());
        assertEquals("0套", count(found));
    }
}
