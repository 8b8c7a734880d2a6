/*
 * Exercises the cart, checkout, payment and order screens end to end under Robolectric, seeding
 * and reading the backend's Store directly. Before each test a guest user is fetched, and its id
 * is kept in uid so that helpers can write rows it owns: cartLine for cart lines and order for
 * orders in a given state. Screens are built with Robolectric and driven by clicks on views found
 * by id or by their visible text. The tests then poll both the screen and the Store with
 * TestUtil.waitFor, since requests finish asynchronously. Each multi-step Store access in this
 * file is wrapped in synchronized (store).
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.activity.AddressActivity;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.ChoosePaymentModeActivity;
import com.org.meiqireferrer.activity.OrderDetailActivity;
import com.org.meiqireferrer.activity.OrderGoodsListActivity;
import com.org.meiqireferrer.activity.OrderListActivity;
import com.org.meiqireferrer.activity.PayFinishActivity;
import com.org.meiqireferrer.activity.QueryOrderActivity;
import com.org.meiqireferrer.activity.SubmitOrderActivity;
import com.org.meiqireferrer.activity.TransportTypeActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.model.DeliveryWayVo;
import com.org.meiqireferrer.viewModel.cart.CartVM;
import com.org.meiqireferrer.utils.LocalPreference;
import com.org.meiqireferrer.webmodel.UserWebModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import payment.PaymentProvider;

/** Cart, checkout, payment and orders, against the backend stand-in; each test works as a fresh guest. */
@RunWith(AppTestRunner.class)
public class CartOrderTest {
    /**
     * The backend's Store, seeded and read directly; kept in a field so that every helper locks
     * the same object.
     */
    private Store store;
    /**
     * The guest's id, parsed from the decimal string form of the logged-in user's id.
     */
    private long uid;

    /**
     * Runs before each test: asks for an anonymous user and waits until the listener has one; the
     * id is then read from MyApplication's logged-in user, not from the listener's value.
     */
    @Before
    public void guest() {
        store = AppTestRunner.backend().store;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final User[] user = new User[1];
        new UserWebModel(a).getAnonymousUser(new CustomListener<User>() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }
        });
        TestUtil.waitFor("a guest", () -> user[0] != null);
        uid = Long.parseLong(String.valueOf(MyApplication.getInstance().getLoginUser().getUserId()));
    }

    /** Puts a line into the guest's cart in the backend and returns its cart id. */
    private long cartLine(long goodsId, long amount, boolean selected) {
        // Taking the next id and adding the row under one lock keeps the id and its row together.
        synchronized (store) {
            long id = store.id();
            // mapOf takes alternating keys and values; the row belongs to uid, so the guest's cart
            // requests see it.
            store.table("carts").add(BackendServer.mapOf("cartId", id, "userId", uid, "goodsId", goodsId, "goodsAmount", amount, "selected", selected));
            return id;
        }
    }

    /**
     * Tests treat a null result as the line being gone from the backend.
     */
    private Map<String, Object> line(long cartId) {
        return TestUtil.find("carts", "cartId", cartId);
    }

    /**
     * Measures the list at 720 wide and up to 4000 tall, then lays it out so the ListView creates
     * its child views; the child index is the position minus the first visible position, and
     * getChildAt gives null for a position that is not laid out.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Waits until the list shows exactly the expected number of lines, then gives the screen extra
     * time before the test acts on it.
     */
    private CartActivity openCart(final int lines) {
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        TestUtil.waitFor("the cart", () -> ((ListView) cart.findViewById(R.id.lvListView)).getCount() == lines);
        TestUtil.settle(1500); // the cart may be asked for twice while the screen starts
        return cart;
    }

    @Test
    public void cartShowsLinesAndSelectedTotalAndRecommendsWhenEmpty() {
        // With no lines in the cart the screen shows the empty layout and fills the recommendation
        // strip, whose first item must load an image.
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        AdapterView<?> recommended = (AdapterView<?>) empty.findViewById(R.id.h_listview);
        TestUtil.waitFor("recommendations", () -> recommended.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cart_empty_layout).getVisibility());
        assertTrue(TestUtil.loadsImage(recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.goods_image)));

        // Only the selected line counts: two of goods 1 make ￥6598.0, so its unit price is 3299,
        // and the unselected goods 4 adds nothing to the total.
        cartLine(1, 2, true);
        cartLine(4, 1, false);
        CartActivity cart = openCart(2);
        assertEquals(View.GONE, cart.findViewById(R.id.cart_empty_layout).getVisibility());
        assertEquals("￥6598.0", text(cart.getWindow().getDecorView(), R.id.prize_record_id));
        assertEquals("去结算(2)", text(cart.getWindow().getDecorView(), R.id.price_btn));
        View first = row((ListView) cart.findViewById(R.id.lvListView), 0);
        assertEquals("简约布艺三人沙发", text(first, R.id.goods_name));
        assertEquals("x2", text(first, R.id.count_x));
        assertTrue(TestUtil.loadsImage(first.findViewById(R.id.goods_image)));
    }

    /**
     * In double arithmetic 1299.9 + 3299.9 + 99.9 can carry a tail below a cent; the screen must
     * still read ￥4699.7.
     */
    @Test
    public void selectedTotalOfDecimalPricesIsInWholeCents() {
        long[] ids = {23, 24, 19};
        double[] prices = {1299.9, 3299.9, 99.9};
        Object[] seeded = new Object[ids.length];
        synchronized (store) {
            // Map.put returns the previous value, so seeded keeps each goods' old price for the
            // restore below.
            for (int i = 0; i < ids.length; i++) seeded[i] = store.goods(ids[i]).put("price", prices[i]);
        }
        try {
            for (long id : ids) cartLine(id, 1, true);
            CartActivity cart = openCart(3);
            assertEquals("￥4699.7", text(cart.getWindow().getDecorView(), R.id.prize_record_id));
        } finally {
            synchronized (store) {
                for (int i = 0; i < ids.length; i++) store.goods(ids[i]).put("price", seeded[i]);
            }
        }
    }

    @Test
    public void deliveryWaysLoadedAgainReplaceTheFirstOnes() {
        // cartLine returns the cart id, so the string joins two ids with a comma.
        String lines = cartLine(1, 1, true) + "," + cartLine(4, 1, true);
        CartVM vm = new CartVM(Robolectric.buildActivity(Activity.class).setup().get());
        final List<Integer> loads = new ArrayList<>();
        vm.setListener(new CartVM.Listener() {
            public void onDeliveryWaysLoaded(List<DeliveryWayVo> list) {
                loads.add(list.size());
            }

            public void onAmoutLoaded(String allmontoy, List<DeliveryWayVo.CallBackTextItem> item) {
            }

            public void onError(String str) {
            }
        });
        vm.getDeliveryWayList(lines, "");
        TestUtil.waitFor("the delivery ways", () -> loads.size() == 1);
        // Loading a second time must replace the first list rather than add to it, so both loads
        // report the same number of ways.
        vm.getDeliveryWayList(lines, "");
        TestUtil.waitFor("the delivery ways again", () -> loads.size() == 2);
        assertEquals(loads.get(0), loads.get(1));
    }

    /**
     * Labels are often plain TextViews inside a clickable row, so the walk climbs to the nearest
     * ancestor that is a CompoundButton or has a click listener, stopping at the topmost View; the
     * test fails with the label when no visible view reads it.
     */
    private static void clickText(View root, String label) {
        View v = findText(root, label);
        assertNotNull("no view reads " + label, v);
        while (!(v instanceof CompoundButton) && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the label exactly; a view
     * that is not VISIBLE is skipped with its whole subtree.
     */
    private static View findText(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private long stock(long goodsId) {
        synchronized (store) {
            // The stock is read under the lock; lng turns the stored value into a long.
            return BackendServer.lng(store.goods(goodsId).get("amount"));
        }
    }

    @Test
    public void quantityIsCappedAtStock() {
        long stock = stock(4);
        // The line starts one below stock, so one tap on the plus button reaches the stock
        // exactly.
        long cartId = cartLine(4, stock - 1, true);
        CartActivity cart = openCart(1);
        ListView list = (ListView) cart.findViewById(R.id.lvListView);
        row(list, 0).findViewById(R.id.imageView1).performClick();
        // Rows are fetched again after each click because the list may rebuild its child views.
        View add = row(list, 0).findViewById(R.id.add);
        add.performClick();
        assertEquals(String.valueOf(stock), text(row(list, 0), R.id.count));
        assertFalse(row(list, 0).findViewById(R.id.add).isEnabled());

        View edited = row(list, 0);
        EditText count = (EditText) edited.findViewById(R.id.count);
        // Typing stock + 5 and confirming clamps the field back to the stock.
        count.setText(String.valueOf(stock + 5));
        edited.findViewById(R.id.sure).performClick();
        assertEquals(String.valueOf(stock), count.getText().toString());
        TestUtil.settle(300);
        // After the clamp the stored amount is still stock - 1: the pause gives a request time to
        // land, and none changed it.
        assertEquals(stock - 1, BackendServer.lng(line(cartId).get("goodsAmount")));

        edited = row(list, 0);
        count = (EditText) edited.findViewById(R.id.count);
        // A quantity within stock is saved to the backend and then shown in the row as x3.
        count.setText("3");
        edited.findViewById(R.id.sure).performClick();
        TestUtil.waitFor("the new quantity", () -> BackendServer.lng(line(cartId).get("goodsAmount")) == 3);
        TestUtil.waitFor("the row's new quantity", () -> "x3".equals(text(row(list, 0), R.id.count_x)));
    }

    @Test
    public void selectDeleteAndMoveLinesToFavourites() {
        // Line a is one of goods 1 at 3299; line b is two of goods 3.
        long a = cartLine(1, 1, true), b = cartLine(3, 2, true);
        CartActivity cart = openCart(2);
        View screen = cart.getWindow().getDecorView();
        ListView list = (ListView) cart.findViewById(R.id.lvListView);
        row(list, 0).findViewById(R.id.cbCheckBox).performClick();
        TestUtil.waitFor("line a unselected", () -> !BackendServer.bool(line(a).get("selected")));
        TestUtil.settle(500); // the cart reloads after each change; the select-all button reads the reloaded lines
        // With line a unselected only line b counts: ￥5198.0 for two of goods 3, so 2599 each.
        assertEquals("￥5198.0", text(screen, R.id.prize_record_id));
        // The select-all button selects every line while one is unselected, and its next click
        // clears all of them, which brings the total to ￥0.
        cart.findViewById(R.id.select_img).performClick();
        TestUtil.waitFor("all selected", () -> BackendServer.bool(line(a).get("selected")) && BackendServer.bool(line(b).get("selected")));
        TestUtil.settle(500);
        cart.findViewById(R.id.select_img).performClick();
        TestUtil.waitFor("none selected", () -> !BackendServer.bool(line(a).get("selected")) && !BackendServer.bool(line(b).get("selected")));
        assertEquals("￥0", text(screen, R.id.prize_record_id));

        row(list, 0).findViewById(R.id.cbCheckBox).performClick();
        TestUtil.waitFor("line a selected", () -> BackendServer.bool(line(a).get("selected")));
        // The right-hand button shows the delete layout; deleting asks for confirmation in a
        // dialog.
        cart.findViewById(R.id.right).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.delete_layout).getVisibility());
        cart.findViewById(R.id.delete_btn).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestUtil.waitFor("line a deleted", () -> line(a) == null);
        TestUtil.waitFor("one line left", () -> list.getCount() == 1);
        TestUtil.settle(500); // the cart reloads after a delete

        row(list, 0).findViewById(R.id.cbCheckBox).performClick();
        TestUtil.waitFor("line b selected", () -> BackendServer.bool(line(b).get("selected")));
        TestUtil.settle(300);
        // Moving the selected line to favourites removes it from the cart and adds a favourite for
        // goods 3, which leaves the cart empty.
        cart.findViewById(R.id.collect).performClick();
        TestUtil.waitFor("line b moved", () -> line(b) == null);
        synchronized (store) {
            assertNotNull(Store.mine(store.table("favorites"), uid, "goodsId", 3L));
        }
        TestUtil.waitFor("the empty cart", () -> cart.findViewById(R.id.cart_empty_layout).getVisibility() == View.VISIBLE);
    }

    /** Opens the cart with the given lines and checks out the selected ones. */
    private SubmitOrderActivity checkout(int lines) {
        CartActivity cart = openCart(lines);
        cart.findViewById(R.id.price_btn).performClick();
        return TestUtil.openNext(cart, SubmitOrderActivity.class);
    }

    /** Opens the delivery ways, confirms the preselected ones and hands the result back; returns the fee text. */
    private String chooseDelivery(Activity submit, int groups, String... groupAndWay) {
        submit.findViewById(R.id.layoutTransport).performClick();
        // The for-result intent is captured first, so that the result can be handed back below
        // against the same request.
        Intent asked = shadowOf(submit).peekNextStartedActivityForResult().intent;
        TransportTypeActivity ways = TestUtil.openNext(submit, TransportTypeActivity.class);
        ListView list = (ListView) ways.findViewById(R.id.transportTypeList);
        TestUtil.waitFor("the delivery ways", () -> list.getCount() == groups);
        for (int i = 0; i < groups && groupAndWay.length > 0; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, groupAndWay[0]) != null) clickText(row, groupAndWay[1]);
        }
        ways.findViewById(R.id.sure).performClick();
        // Confirming finishes the ways screen; its result code and intent are then delivered to
        // the submit screen, which updates the fee text.
        TestUtil.waitFor("the fee", () -> ways.isFinishing());
        shadowOf(submit).receiveResult(asked, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        return text(submit.getWindow().getDecorView(), R.id.transportFee);
    }

    private static void typeCode(Activity submit, String code) {
        // The code is typed into the first child of the discount grid.
        ViewGroup grid = (ViewGroup) submit.findViewById(R.id.textDiscount);
        ((TextView) grid.getChildAt(0)).setText(code);
    }

    /**
     * The guest's orders in table order; the last one is the newest, and null is returned when
     * there are none.
     */
    private Map<String, Object> lastOrder() {
        synchronized (store) {
            List<Map<String, Object>> mine = Store.all(store.table("orders"), "userId", uid);
            return mine.isEmpty() ? null : mine.get(mine.size() - 1);
        }
    }

    @Test
    public void checkoutPicksConsigneeDeliveryAndDiscountThenSubmits() {
        String code;
        synchronized (store) {
            // Adding 700000 to a fresh store id gives a code that no other run has used; the code
            // row belongs to user 1, not to the guest.
            code = String.valueOf(700000 + store.id());
            store.table("discountCodes").add(BackendServer.mapOf("discountId", store.id(), "discountCode", code, "userId", 1L, "status", 0L));
            store.table("consignees").add(BackendServer.mapOf("consigneeId", store.id(), "userId", uid, "name", "赵先生", "phone", "13700000001",
                    "detail", "中山路1号", "regionId", 3221L));
        }
        cartLine(1, 2, true);
        cartLine(3, 1, false);
        // The saved order name prefills the name field on the checkout screen, until a consignee
        // is picked.
        LocalPreference.getInstance(RuntimeEnvironment.getApplication()).setString("key_order_name", "钱女士");
        SubmitOrderActivity submit = checkout(2);
        View screen = submit.getWindow().getDecorView();
        assertEquals("钱女士", text(screen, R.id.editName));
        // Only the selected line is checked out: two of goods 1 make ￥6598.0.
        assertEquals("￥6598.0", text(screen, R.id.textPrice));

        submit.findViewById(R.id.layoutGoods).performClick();
        OrderGoodsListActivity goods = TestUtil.openNext(submit, OrderGoodsListActivity.class);
        assertNotNull(findText(goods.getWindow().getDecorView(), "简约布艺三人沙发"));

        submit.findViewById(R.id.imgChooseCustom).performClick();
        Intent asked = shadowOf(submit).peekNextStartedActivityForResult().intent;
        AddressActivity book = TestUtil.openNext(submit, AddressActivity.class);
        ListView addresses = (ListView) book.findViewById(R.id.addressList);
        TestUtil.waitFor("the address book", () -> addresses.getCount() == 1);
        // Picking the single address returns it as the book's result, which is handed back to fill
        // the name and area.
        addresses.performItemClick(row(addresses, 0), 0, 0);
        shadowOf(submit).receiveResult(asked, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("赵先生", text(screen, R.id.editName));
        assertFalse(text(screen, R.id.textArea).isEmpty());

        submit.findViewById(R.id.layoutArea).performClick();
        DrawerLayout drawer = (DrawerLayout) submit.findViewById(R.id.drawer_menu);
        TestUtil.waitFor("the region drawer", () -> {
            drawer.computeScroll(); // the drawer slides as frames are drawn
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        // The three region lists are found by the tags 10086 to 10088, one per level; each level
        // waits for its list to fill and picks its last entry.
        for (int level = 10086; level <= 10088; level++) {
            final int tag = level;
            TestUtil.waitFor("region level " + level, () -> drawer.findViewWithTag(tag) != null && ((ListView) drawer.findViewWithTag(tag)).getCount() > 0);
            ListView regions = (ListView) drawer.findViewWithTag(tag);
            regions.performItemClick(null, regions.getCount() - 1, 0);
        }
        // The area text is read before the drawer closes, so the wait ends once the picked region
        // replaces it.
        String area = text(screen, R.id.textArea);
        TestUtil.waitFor("the region", () -> {
            drawer.computeScroll();
            return !area.equals(text(screen, R.id.textArea));
        });

        assertEquals("+￥120", chooseDelivery(submit, 1));

        submit.findViewById(R.id.user_switch).performClick();
        // An unknown code is checked and shown as not accepted; the seeded code is accepted and
        // takes ￥329 off.
        typeCode(submit, "000000");
        TestUtil.waitFor("the code checked", () -> submit.findViewById(R.id.imgDisCodeStatus).getVisibility() == View.VISIBLE);
        assertFalse(submit.findViewById(R.id.imgDisCodeStatus).isSelected());
        typeCode(submit, code);
        TestUtil.waitFor("the discount", () -> submit.findViewById(R.id.imgDisCodeStatus).isSelected());
        assertEquals("-￥329", text(screen, R.id.minusFee));
        assertEquals("￥6389.0", text(screen, R.id.textActPrice));

        submit.findViewById(R.id.btnSubmit).performClick();
        TestUtil.waitFor("the payment screen", () -> shadowOf(submit).peekNextStartedActivity() != null);
        Map<String, Object> order = lastOrder();
        // The stored amount is the goods, plus the ￥120 fee, minus the discount: 6598 + 120 - 329
        // = 6389.
        assertEquals(6598 + 120 - 329, BackendServer.dbl(order.get("amount")), 0.001);
        assertEquals("中山路1号", BackendServer.map(order.get("consignee")).get("detail"));
        // The order's region differs from the address's 3221 because the region picked in the
        // drawer replaced it; the picked name is also saved as the next order name.
        assertFalse(3221L == BackendServer.lng(BackendServer.map(order.get("consignee")).get("regionId")));
        assertEquals("赵先生", LocalPreference.getInstance(submit).getString("key_order_name", ""));
        assertEquals(ChoosePaymentModeActivity.class.getName(), shadowOf(submit).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliveryWaysFollowTheGoodsCodesAndTheFeeTheChosenWay() {
        cartLine(12, 2, true); // code 011: logistics (preselected) or express
        cartLine(19, 3, true); // code 001: express only
        SubmitOrderActivity submit = checkout(2);
        assertEquals("+￥90", chooseDelivery(submit, 2)); // 2 x 30 by logistics + 3 x 10 by express
        // The second call finds the group whose row reads 物流 and picks 快递 in it, so both goods
        // then go by express.
        assertEquals("+￥50", chooseDelivery(submit, 2, "物流", "快递")); // 5 x 10 by express
    }

    /** The payment provider answering paid: code among the tests alone. */
    @Implements(PaymentProvider.class)
    public static class PaidProvider {
        @Implementation
        protected static String charge(String orderSn, String amount) {
            return PaymentProvider.PAID;
        }
    }

    /** An order of the guest in the given state (0 unpaid, 1 paid, 2 shipped, 3 done, 4 cancelled) for one goods. */
    private long order(long status, long goodsId, String phone) {
        // The row is built under the lock; the items hold one unit of the goods at its price, and
        // the amount equals that price, with no transport fee or discount.
        synchronized (store) {
            long id = store.id();
            Map<String, Object> g = store.goods(goodsId);
            double price = BackendServer.dbl(g.get("price"));
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(BackendServer.mapOf("goodsId", g.get("goodsId"), "name", g.get("name"), "cover", g.get("cover"), "price", g.get("price"),
                    "standardName", g.get("standardName"), "goodsAmount", 1L));
            // payStatus is 1 for unpaid (0) and cancelled (4) orders and 2 otherwise; addTime
            // grows by a second per id, so later orders are always newer.
            store.table("orders").add(BackendServer.mapOf("orderId", id, "orderSn", "MQT" + id, "userId", uid, "status", status,
                    "payStatus", status == 0 || status == 4 ? 1L : 2L, "addTime", System.currentTimeMillis() + id * 1000,
                    "consignee", BackendServer.mapOf("name", "孙女士", "phone", phone, "detail", "人民路8号", "regionId", 3221L), "items", items,
                    "goodsPrice", price, "transportPrice", 0.0, "discountPrice", 0L, "amount", price, "shippingName", "物流"));
            return id;
        }
    }

    private Map<String, Object> orderOf(long id) {
        return TestUtil.find("orders", "orderId", id);
    }

    private ActivityController<ChoosePaymentModeActivity> openPayment(long orderId) {
        // This screen takes the order id as an int extra, together with lookorder set to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePaymentModeActivity.class).putExtra("orderId", (int) orderId).putExtra("lookorder", true);
        ActivityController<ChoosePaymentModeActivity> controller = Robolectric.buildActivity(ChoosePaymentModeActivity.class, intent).setup();
        final ViewGroup ways = (ViewGroup) controller.get().findViewById(R.id.pay_mode_layout);
        TestUtil.waitFor("the pay ways", () -> ways.getChildCount() == 2);
        return controller;
    }

    /** KuaiQian answers by starting the paying screen again with a payResult uri: hand it over as Android would. */
    private static void returnFromKuaiQian(ActivityController<ChoosePaymentModeActivity> controller) {
        // getNextStartedActivity removes the intent from Robolectric's queue; newIntent then
        // delivers it to the same paying screen.
        TestUtil.waitFor("KuaiQian's answer", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void unpaidPaymentKeepsTheOrderUnpaidAndOffersPayingAgain() {
        long id = order(0, 5, "13700000002");
        ActivityController<ChoosePaymentModeActivity> controller = openPayment(id);
        ChoosePaymentModeActivity pay = controller.get();
        assertEquals("MQT" + id, text(pay.getWindow().getDecorView(), R.id.sn));
        clickText(pay.findViewById(R.id.pay_mode_layout), "支付宝支付");
        // Without PaidProvider the Alipay charge does not report paid, so a failure is toasted.
        TestUtil.waitFor("the failure notice", () -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
        clickText(pay.findViewById(R.id.pay_mode_layout), "快钱支付");
        TestUtil.waitFor("KuaiQian's answer", () -> shadowOf(pay).peekNextStartedActivity() != null);
        // The payAmt parameter in the uri handed to KuaiQian must equal the order's amount as
        // text.
        assertEquals(BackendServer.str(orderOf(id).get("amount")), shadowOf(pay).peekNextStartedActivity().getData().getQueryParameter("payAmt"));
        returnFromKuaiQian(controller);
        // An unpaid answer is toasted, the screen stays open and the order keeps payStatus 1.
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(1L, BackendServer.lng(orderOf(id).get("payStatus")));

        Intent result = new Intent(RuntimeEnvironment.getApplication(), PayFinishActivity.class).putExtra("orderId", (int) id);
        PayFinishActivity finish = Robolectric.buildActivity(PayFinishActivity.class, result).setup().get();
        TestUtil.waitFor("the result", () -> finish.findViewById(R.id.btnRePay) != null);
        // The result screen's repay button reopens the payment screen for the same order, again
        // with an int extra.
        finish.findViewById(R.id.btnRePay).performClick();
        Intent again = shadowOf(finish).getNextStartedActivity();
        assertEquals(ChoosePaymentModeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals((int) id, again.getIntExtra("orderId", 0));
    }

    @Test
    @Config(shadows = PaidProvider.class)
    public void paidPaymentMarksTheOrderPaidAndShowsTheResult() {
        long alipay = order(0, 6, "13700000003"), kuaiqian = order(0, 6, "13700000003");
        ChoosePaymentModeActivity pay = openPayment(alipay).get();
        clickText(pay.findViewById(R.id.pay_mode_layout), "支付宝支付");
        TestUtil.waitFor("the result screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        // A paid charge sets payStatus to 2 and the order status to 1.
        assertEquals(2L, BackendServer.lng(orderOf(alipay).get("payStatus")));
        assertEquals(1L, BackendServer.lng(orderOf(alipay).get("status")));
        PayFinishActivity finish = TestUtil.openNext(pay, PayFinishActivity.class);
        TestUtil.waitFor("the success page", () -> finish.findViewById(R.id.textTotalPrice) != null);
        assertEquals("￥" + BackendServer.str(orderOf(alipay).get("amount")), text(finish.getWindow().getDecorView(), R.id.textTotalPrice));
        finish.findViewById(R.id.btnOpenOrder).performClick();
        // Opening the order from the result screen passes its id as a string extra, unlike the int
        // the payment screen takes.
        assertEquals(String.valueOf(alipay), shadowOf(finish).getNextStartedActivity().getStringExtra("orderId"));

        ActivityController<ChoosePaymentModeActivity> controller = openPayment(kuaiqian);
        clickText(controller.get().findViewById(R.id.pay_mode_layout), "快钱支付");
        returnFromKuaiQian(controller);
        assertEquals(PayFinishActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2L, BackendServer.lng(orderOf(kuaiqian).get("payStatus")));
    }

    /** Drags the pull-to-refresh view down (refresh) or up (load more). */
    private static void pull(Activity activity, boolean down) {
        View refresh = activity.findViewById(R.id.main_pull_refresh_view);
        View root = activity.getWindow().getDecorView();
        // Lays out the whole window at 720 by 1280 so the list knows what it can scroll.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ListView list = (ListView) activity.findViewById(R.id.listOrders);
        // A load-more drag needs the list at its end, so it scrolls by 400 pixels at a time, up to
        // 50 times, until it cannot scroll further.
        for (int i = 0; i < 50 && !down && list.canScrollVertically(1); i++) list.scrollListBy(400);
        // A refresh drag starts at y 200 and moves 15 steps of 40 down to 800; a load-more drag
        // moves from 1000 up to 400.
        float from = down ? 200 : 1000, step = down ? 40 : -40;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, from, 0));
        for (int i = 1; i <= 15; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, from + i * step, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, from + 15 * step, 0));
    }

    /** The list position (after the header) of the given order. */
    private static int orderPosition(ListView list, long id) {
        // Position 0 is the header, so the search starts at 1; an order is recognised by its
        // item's text form holding "actionValue":"id".
        for (int i = 1; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).contains("\"actionValue\":\"" + id + "\"")) return i;
        }
        throw new AssertionError("no row for order " + id);
    }

    private static View orderRow(ListView list, long id) {
        // Builds a new, unlaid-out row view from the adapter for that position.
        return list.getAdapter().getView(orderPosition(list, id), null, list);
    }

    @Test
    public void orderListRefreshesLoadsMoreAndActsOnRows() {
        long[] done = new long[9];
        for (int i = 0; i < done.length; i++) done[i] = order(3, 7, "13700000004");
        long shipped = order(2, 7, "13700000004"), unpaid = order(0, 7, "13700000004");
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.listOrders);
        // Eleven orders exist, yet the first page shows 11 rows: the header and ten orders.
        TestUtil.waitFor("the first page", () -> list.getCount() == 11);
        assertNotNull(findText(orders.getWindow().getDecorView(), "我的订单"));
        long cancelled = order(4, 7, "13700000004");
        pull(orders, true);
        // After the refresh the newest order, the cancelled one with the latest addTime, comes
        // first, and the page still holds 11 rows.
        TestUtil.waitFor("the refreshed page", () -> String.valueOf(list.getItemAtPosition(1)).contains("已取消"));
        assertEquals(11, list.getCount());
        pull(orders, false);
        // Loading more brings the two remaining orders (13 rows); the next load finds nothing and
        // toasts so.
        TestUtil.waitFor("the next page", () -> list.getCount() == 13);
        pull(orders, false);
        TestUtil.waitFor("the end of the list", () -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getCount());

        View laidOut = orderRow(list, unpaid);
        // The row is measured at 720 wide with unlimited height, so the checks below see real
        // sizes: name and total have width, and the buttons fit inside 720 in a row under 600
        // tall.
        laidOut.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        laidOut.layout(0, 0, 720, laidOut.getMeasuredHeight());
        TextView name = (TextView) laidOut.findViewById(R.id.textGoodsName), total = (TextView) laidOut.findViewById(R.id.textTotalPrice);
        assertEquals(BackendServer.str(store.goods(7L).get("name")), name.getText().toString());
        assertEquals(BackendServer.yuan(orderOf(unpaid).get("amount")), total.getText().toString());
        assertTrue(name.getWidth() > 0 && total.getWidth() > 0);
        View buttons = laidOut.findViewById(R.id.layoutBtns);
        assertTrue(buttons.getWidth() > 0 && buttons.getRight() <= 720 && laidOut.getHeight() < 600);

        clickText(orderRow(list, unpaid), "去付款");
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(ChoosePaymentModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals((int) unpaid, pay.getIntExtra("orderId", 0));

        clickText(orderRow(list, shipped), "确认收货");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming receipt of the shipped order moves its status to 3.
        TestUtil.waitFor("receipt confirmed", () -> BackendServer.lng(orderOf(shipped).get("status")) == 3);

        // Buying again from a done order puts goods 7 in the guest's cart and opens the cart
        // screen.
        clickText(orderRow(list, done[8]), "再次购买");
        TestUtil.waitFor("the cart", () -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        synchronized (store) {
            assertNotNull(Store.mine(store.table("carts"), uid, "goodsId", 7L));
        }
        View row = orderRow(list, cancelled);
        // Tapping the cancelled order's row opens its detail with the id as a string extra.
        list.performItemClick(row, orderPosition(list, cancelled), 0);
        assertEquals(String.valueOf(cancelled), shadowOf(orders).getNextStartedActivity().getStringExtra("orderId"));
    }

    private OrderDetailActivity openDetail(long id) {
        // The detail screen takes the order id as a string; it counts as loaded once its layout
        // has children.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", String.valueOf(id));
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestUtil.waitFor("the order detail", () -> ((ViewGroup) detail.findViewById(R.id.layout)).getChildCount() > 0);
        return detail;
    }

    private static void tool(Activity detail, String title, boolean confirm) {
        // Tools are found by their title text in the toolbar; with confirm set, the dialog they
        // open is confirmed.
        clickText(detail.findViewById(R.id.toolbar), title);
        if (confirm) clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void orderDetailShowsSectionsAndEachToolWorks() {
        String phone = "13700000005";
        // Five orders of goods 8, each used by one tool below: pay, cancel, confirm receipt,
        // delete and buy again.
        long unpaid = order(0, 8, phone), cancel = order(0, 8, phone), shipped = order(2, 8, phone), done = order(3, 8, phone), again = order(3, 8, phone);
        OrderDetailActivity detail = openDetail(unpaid);
        View screen = detail.getWindow().getDecorView();
        assertNotNull(findText(screen, "待付款"));
        assertNotNull(findText(screen, "MQT" + unpaid));
        assertTrue(TestUtil.loadsImage(detail.findViewById(R.id.goodsImg1)));
        tool(detail, "去付款", false);
        assertEquals((int) unpaid, shadowOf(detail).getNextStartedActivity().getIntExtra("orderId", 0));
        // Tapping the goods name opens the goods detail screen.
        clickText(screen, BackendServer.str(BackendServer.list(orderOf(unpaid).get("items")).get(0).get("name")));
        assertEquals(GoodsDetailMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        OrderDetailActivity d2 = openDetail(cancel);
        tool(d2, "取消订单", true);
        // Cancelling sets status 4, confirming receipt status 3, and deleting removes the order
        // row.
        TestUtil.waitFor("the order cancelled", () -> BackendServer.lng(orderOf(cancel).get("status")) == 4);
        OrderDetailActivity d3 = openDetail(shipped);
        tool(d3, "确认收货", true);
        TestUtil.waitFor("receipt confirmed", () -> BackendServer.lng(orderOf(shipped).get("status")) == 3);
        OrderDetailActivity d4 = openDetail(done);
        tool(d4, "删除订单", true);
        TestUtil.waitFor("the order deleted", () -> orderOf(done) == null);
        OrderDetailActivity d5 = openDetail(again);
        tool(d5, "再次购买", false);
        TestUtil.waitFor("the cart", () -> shadowOf(d5).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(d5).getNextStartedActivity().getComponent().getClassName());
        synchronized (store) {
            assertNotNull(Store.mine(store.table("carts"), uid, "goodsId", 8L));
        }
    }

    @Test
    public void queryOrdersByPhoneWithSmsCode() {
        String phone = "13700000006";
        long id = order(1, 9, phone);
        QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class).setup().get();
        ((TextView) query.findViewById(R.id.editPhone)).setText(phone);
        query.findViewById(R.id.btnGetCode).performClick();
        // The backend keeps the sent code under the phone followed by "/5"; the test reads it from
        // there and types it.
        TestUtil.waitFor("the SMS code", () -> store.codes.containsKey(phone + "/5"));
        ((TextView) query.findViewById(R.id.editCode)).setText(store.codes.get(phone + "/5"));
        query.findViewById(R.id.btnFinish).performClick();
        TestUtil.waitFor("the search list", () -> shadowOf(query).peekNextStartedActivity() != null);
        Intent found = shadowOf(query).getNextStartedActivity();
        assertTrue(found.getBooleanExtra("fromSearch", false));
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, found).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.listOrders);
        // The search list shows the header and the one order found for the phone.
        TestUtil.waitFor("the found order", () -> list.getCount() == 2);
        assertNotNull(orderRow(list, id));
    }
}
