/*
 * Robolectric tests that drive a logged-in user's wallet, commission tabs, discount and invitation
 * code screens and customer reports, then check the screens against the backend's store records.
 * Before each test a user logs in. Each test then opens a screen, either through the Mine tab or
 * by building the activity directly. Background replies are awaited with TestUtil.waitFor, and
 * store records are read with TestUtil.find, which holds the store's lock. The helpers
 * commissionList, countRows and commissions let the commission tests compare the number of rows on
 * screen with the number of records in the store.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.openMine;
import static com.org.meiqireferrer.TestUtil.find;
import static com.org.meiqireferrer.TestUtil.store;
import static com.org.meiqireferrer.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.activity.BaoBeiLogActivity;
import com.org.meiqireferrer.activity.BuyIntentActivity;
import com.org.meiqireferrer.activity.CommissionActivity;
import com.org.meiqireferrer.activity.CommissionDetailActivity;
import com.org.meiqireferrer.activity.CreateBaobeiActivity;
import com.org.meiqireferrer.activity.DiscountCodeActivity;
import com.org.meiqireferrer.activity.DiscountCodeLogActivity;
import com.org.meiqireferrer.activity.GestureActivity;
import com.org.meiqireferrer.activity.InfoActivity;
import com.org.meiqireferrer.activity.InviteCodeActivity;
import com.org.meiqireferrer.activity.InviteCodeLogActivity;
import com.org.meiqireferrer.activity.SettingActivity;
import com.org.meiqireferrer.fragment.FragmentCommissionAll;
import com.org.meiqireferrer.fragment.FragmentCommissionNot;
import com.org.meiqireferrer.fragment.FragmentCommissionOver;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.model.ReportInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

/** A logged-in designer's wallet, commissions, discount and invitation codes and customer reports. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {
    /**
     * Taken by the tests as the store id of the user logged in before each test. Being a long, it
     * is boxed to Long when compared with store values through assertEquals(Object, Object), so
     * those values must be Long rather than Integer to match.
     */
    static final long USER_ID = 1;

    @Before
    public void logIn() {
        // Runs before every test, so each one starts with this phone's user logged in and with
        // whatever the store holds by then.
        GestureTest.logIn(GestureTest.PHONE, "123456");
    }

    /**
     * Reads the title bar's right-hand text, where the log screens show their totals. Lookup
     * starts at the window's decor view, and a missing view fails with an exception rather than
     * returning null.
     */
    static String rightText(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.textRight);
    }

    @Test
    public void openTheWalletByDrawingTheGesture() {
        // Sets the lock pattern first, so opening the wallet from the Mine tab stops at the
        // gesture screen.
        GestureTest.setLock("0125");
        GestureActivity gesture = openMine(R.id.btnMyWallet, GestureActivity.class);
        assertTrue(TestUtil.loadsImage(gesture.findViewById(R.id.user_logo)));
        // A wrong pattern must show the error text and start nothing.
        GestureTest.draw(gesture, "3456");
        assertEquals("密码错误,请重试", text(gesture, R.id.text_phone_number));
        assertNull(shadowOf(gesture).peekNextStartedActivity());
        // Lets the looper and background threads run for 1.5 s, so the screen's handling of the
        // wrong pattern is over before the right one is drawn.
        TestUtil.settle(1500);
        GestureTest.draw(gesture, "0125");
        // The right pattern finishes the gesture screen and starts the wallet in its place.
        assertTrue(gesture.isFinishing());
        TestUtil.openNext(gesture, CommissionActivity.class);
    }

    @Test
    public void passToTheWalletWithoutAGestureOrWithItOff() {
        GestureActivity gesture = openMine(R.id.btnMyWallet, GestureActivity.class);
        // With no lock set, the step button skips the pattern and goes straight to the wallet.
        gesture.findViewById(R.id.step_btn).performClick();
        TestUtil.openNext(gesture, CommissionActivity.class);

        GestureTest.setLock("0125");
        MyApplication.getInstance().setOpenGesture(false);
        // With a lock set but gestures turned off, setup alone finishes the screen and starts the
        // wallet. The check at 341 then proves exactly one screen was started.
        gesture = Robolectric.buildActivity(GestureActivity.class).setup().get();
        assertTrue(gesture.isFinishing());
        TestUtil.openNext(gesture, CommissionActivity.class);
        assertNull(shadowOf(gesture).peekNextStartedActivity());
    }

    /**
     * Finds the tab's fragment among those the wallet has attached, then waits for its list to get
     * rows from the backend. Fails if no fragment of that class is attached. getView() must be
     * non-null, so the tab's view has to exist by the time this runs.
     */
    static ListView commissionList(CommissionActivity wallet, Class<? extends Fragment> tab) {
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                final ListView list = (ListView) f.getView().findViewById(R.id.mList);
                TestUtil.waitFor(tab.getSimpleName(), () -> list.getAdapter().getCount() > 0);
                return list;
            }
        }
        throw new AssertionError(tab.getSimpleName() + " missing");
    }

    /** Counts the commission rows (header and month rows have no status), each showing the given status if one is given. */
    static int countRows(ListView list, String status) {
        ListAdapter adapter = list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build every row fresh, so each
            // row's views reflect only its own item.
            View row = adapter.getView(i, null, list);
            TextView shown = (TextView) row.findViewById(R.id.textStatus);
            // Header and month rows have no status view and are skipped. With status null the
            // assertion compares the text with itself, so only counting happens. For example, one
            // header, two month rows and five commissions count as 5.
            if (shown != null) {
                assertEquals(status == null ? shown.getText().toString() : status, shown.getText().toString());
                n++;
            }
        }
        return n;
    }

    /**
     * Counts USER_ID's commissions in the store: null counts all of them, true or false only those
     * whose settled field equals it. The field must hold a Boolean to match, and a record without
     * it is counted only under null.
     */
    static int commissions(Boolean settled) {
        int n = 0;
        for (Map<String, Object> c : Store.all(store().table("commissions"), "userId", USER_ID)) {
            if (settled == null || settled.equals(c.get("settled"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void seeTheCommissionsInAllTab() {
        CommissionActivity wallet = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        ListView all = commissionList(wallet, FragmentCommissionAll.class);
        assertEquals(commissions(null), countRows(all, null));
        // Position 0 is the header, which carries the total's title.
        assertEquals("累计佣金(元)", text(all.getAdapter().getView(0, null, all), R.id.textEmptyTitle));
    }

    @Test
    public void thePaidAndUnpaidTabsHoldTheirStatusOnly() {
        CommissionActivity wallet = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        // Besides matching counts, countRows asserts that every row in each tab shows that tab's
        // status.
        assertEquals(commissions(true), countRows(commissionList(wallet, FragmentCommissionOver.class), "已结算"));
        assertEquals(commissions(false), countRows(commissionList(wallet, FragmentCommissionNot.class), "未结算"));
    }

    @Test
    public void seeACommissionsDetail() {
        CommissionActivity wallet = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        ListView all = commissionList(wallet, FragmentCommissionAll.class);
        // Commission 3's order number is looked up in the store, so the test does not depend on
        // how the list is sorted.
        Map<String, Object> commission = Store.find(store().table("commissions"), "commissionId", 3);
        Object orderSn = Store.find(store().table("orders"), "orderId", commission.get("orderId")).get("orderSn");
        // Ensures commission 3 is not the first commission row. The click below then proves a row
        // opens its own detail, not merely the first one.
        assertNotEquals(orderSn, text(all.getAdapter().getView(1, null, all), R.id.textOrderId));
        // Starts at 1 to skip the header. Every row showing the order number is clicked, with its
        // position also passed as the item id.
        for (int i = 1; i < all.getAdapter().getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            if (orderSn.equals(text(row, R.id.textOrderId))) {
                all.performItemClick(row, i, i);
            }
        }
        CommissionDetailActivity detail = TestUtil.openNext(wallet, CommissionDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The order section fills only after the detail request returns, so its children are the
        // sign that the fields below are set.
        TestUtil.waitFor("the detail", () -> ((ViewGroup) root.findViewById(R.id.layoutOrder)).getChildCount() > 0);
        assertEquals(orderSn, text(root, R.id.textOrderId));
        // The expected amount and the ticked settle box are those of commission 3 in the store.
        assertEquals("94.95", text(root, R.id.textMoney));
        assertTrue(((CheckBox) root.findViewById(R.id.checkSettle)).isChecked());
    }

    @Test
    public void openTheSettlementRules() {
        CommissionActivity wallet = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        // Lets pending looper and background work run before the click, so the rules link has been
        // loaded when the screen reads it.
        TestUtil.settle(500);
        wallet.findViewById(R.id.textRight).performClick();
        Intent info = shadowOf(wallet).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // Checked on its own first, because the equality below would also pass if both sides were
        // null.
        assertNotNull(info.getStringExtra("url"));
        assertEquals(MyApplication.getInstance().getGlobalResource().getReckoning_tips_url(), info.getStringExtra("url"));
    }

    @Test
    public void sendADiscountCodeToAPhonePickedFromTheContacts() {
        DiscountCodeActivity send = openMine(R.id.layoutDiscountCode, DiscountCodeActivity.class);
        // Registers the provider under the contacts authority before the pick, so the screen's
        // contact and phone queries reach Contacts below.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        send.findViewById(R.id.imgSelectPeople).performClick();
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back contact URI ".../7", just as the contact picker would. The expected field
        // value "13711110001" shows that the screen strips the space and hyphen from "137
        // 1111-0001".
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        EditText phone = (EditText) send.findViewById(R.id.editPhone);
        assertEquals("13711110001", phone.getText().toString());
        send.findViewById(R.id.btnSendMSM).performClick();
        TestUtil.waitFor("the code", () -> find("discountCodes", "receivePhone", "13711110001") != null);
        // The cleared field and the toast show that the screen handled the backend's reply, not
        // just that the request was sent.
        TestUtil.waitFor("the field cleared", () -> phone.getText().length() == 0);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /** Android's contacts with one contact, whose number is written with a space and a hyphen. */
    public static class Contacts extends TestUtil.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone-number queries get a row only when the first selection argument is "7", and
            // args must be non-null with at least one entry here. Any other URI returns one row
            // whose _ID is the URI's last segment. The chain from contact URI to id 7 to number
            // works only if the screen passes that id on as args[0].
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"137 1111-0001"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            contact.addRow(new Object[]{uri.getLastPathSegment()});
            return contact;
        }
    }

    @Test
    public void seeTheDiscountCodeLogWithItsTotal() {
        DiscountCodeActivity send = Robolectric.buildActivity(DiscountCodeActivity.class).setup().get();
        send.findViewById(R.id.layoutSendRecord).performClick();
        DiscountCodeLogActivity log = TestUtil.openNext(send, DiscountCodeLogActivity.class);
        // The total and the first row are computed from the store, so records added by other tests
        // are counted too.
        List<Map<String, Object>> mine = Store.all(store().table("discountCodes"), "userId", USER_ID);
        // This log's total is written with spaces, "共 N 条", unlike the invitation log's at 489,
        // and each test matches its screen's exact format.
        TestUtil.waitFor("the total", () -> rightText(log).equals("共 " + mine.size() + " 条"));
        ListView list = (ListView) log.findViewById(R.id.listLog);
        TestUtil.waitFor("the log", () -> list.getAdapter().getCount() > 0);
        // Assumes the log lists codes in the store's order, so row 0 starts with the first stored
        // code.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith(String.valueOf(mine.get(0).get("discountCode"))));
    }

    @Test
    public void sendTheOwnInvitationCode() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layoutInviteCode).performClick();
        InviteCodeActivity send = TestUtil.openNext(setting, InviteCodeActivity.class);
        ((EditText) send.findViewById(R.id.editPhone)).setText("13711110002");
        send.findViewById(R.id.btnSendMSM).performClick();
        TestUtil.waitFor("the code", () -> find("inviteCodes", "receivePhone", "13711110002") != null);
        // The record must name the logged-in user as sender, compared as a long.
        assertEquals(USER_ID, find("inviteCodes", "receivePhone", "13711110002").get("sendUserId"));
    }

    @Test
    public void seeTheInvitationLogWithItsTotal() {
        InviteCodeActivity send = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        send.findViewById(R.id.layoutSendRecord).performClick();
        InviteCodeLogActivity log = TestUtil.openNext(send, InviteCodeLogActivity.class);
        // Invitation codes are selected by sendUserId, not userId, because that is the field their
        // records keep.
        List<Map<String, Object>> mine = Store.all(store().table("inviteCodes"), "sendUserId", USER_ID);
        TestUtil.waitFor("the total", () -> rightText(log).equals("共" + mine.size() + "条"));
        ListView list = (ListView) log.findViewById(R.id.listLog);
        TestUtil.waitFor("the log", () -> list.getAdapter().getCount() > 0);
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith(String.valueOf(mine.get(0).get("inviteCode"))));
    }

    @Test
    public void reportACustomerLead() {
        CreateBaobeiActivity report = openMine(R.id.layoutBaobei, CreateBaobeiActivity.class);
        report.findViewById(R.id.layoutBuyIntent).performClick();
        Intent pick = shadowOf(report).getNextStartedActivity();
        BuyIntentActivity intents = Robolectric.buildActivity(BuyIntentActivity.class, pick).setup().get();
        ListView list = (ListView) intents.findViewById(R.id.listView);
        // Waits for at least two rows, so that position 1 exists before it is clicked.
        TestUtil.waitFor("the categories", () -> list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(intents.isFinishing());
        // Choosing a category finishes the picker with a result intent. That intent is fed back
        // together with the original pick intent, so the report screen receives the same request
        // it sent.
        Intent chosen = shadowOf(intents).getResultIntent();
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals(chosen.getStringExtra("intentName"), text(report.getWindow().getDecorView(), R.id.textBuyIntent));

        ((EditText) report.findViewById(R.id.customName)).setText("赵先生");
        ((EditText) report.findViewById(R.id.phone)).setText("13611110003");
        ((EditText) report.findViewById(R.id.editNote)).setText("想看卧室家具");
        report.findViewById(R.id.btnSubmit).performClick();
        TestUtil.waitFor("the report", () -> find("reports", "mobile", "13611110003") != null);
        Map<String, Object> kept = find("reports", "mobile", "13611110003");
        assertEquals("赵先生", kept.get("consignee"));
        // The id sent with the report must be the one the picker put in its result.
        assertEquals(chosen.getStringExtra("intentId"), kept.get("cat_id"));
        assertEquals("想看卧室家具", kept.get("consignee_desc"));
        assertEquals(USER_ID, kept.get("user_id"));
        TestUtil.waitFor("the toast", () -> "添加报备成功".equals(ShadowToast.getTextOfLatestToast()));

        // the next report sends no buy intent until one is chosen again
        ((EditText) report.findViewById(R.id.customName)).setText("钱女士");
        ((EditText) report.findViewById(R.id.phone)).setText("13611110005");
        report.findViewById(R.id.btnSubmit).performClick();
        TestUtil.waitFor("the second report", () -> find("reports", "mobile", "13611110005") != null);
        // The store keeps the empty string, not a missing key, when no buy intent is chosen.
        assertEquals("", find("reports", "mobile", "13611110005").get("cat_id"));
    }

    @Test
    public void theReportFieldsAreChecked() {
        CreateBaobeiActivity report = Robolectric.buildActivity(CreateBaobeiActivity.class).setup().get();
        // Each case holds name, phone, note and the toast expected when submitting. The cases
        // break one rule at a time: empty name, empty phone, a six-character name over the
        // five-character limit, a seven-digit phone, and a 101-character note built by replacing
        // 101 null chars.
        String[][] cases = {
                {"", "13611110004", "", "请输入客户姓名"},
                {"赵", "", "", "请输入手机号码"},
                {"赵先生先生先", "13611110004", "", "客户姓名限5个字符"},
                {"赵先生", "1361111", "", "请输入正确的手机号"},
                {"赵先生", "13611110004", new String(new char[101]).replace('\0', '好'), "备注内容限100字"},
        };
        for (String[] c : cases) {
            ((EditText) report.findViewById(R.id.customName)).setText(c[0]);
            ((EditText) report.findViewById(R.id.phone)).setText(c[1]);
            ((EditText) report.findViewById(R.id.editNote)).setText(c[2]);
            report.findViewById(R.id.btnSubmit).performClick();
            // Each submit must produce its own validation toast, checked straight after the click.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Waits 300 ms so any request wrongly sent would have reached the store. No report with
        // that phone means none of the cases got through.
        TestUtil.settle(300);
        assertNull(find("reports", "mobile", "13611110004"));
    }

    @Test
    public void pageThroughTheReports() {
        List<Map<String, Object>> reports = store().table("reports");
        // Adds reports for USER_ID until it has 12, one more page than the first 10. The store's
        // current size is used so phones stay distinct, for example size 5 gives "13600001005".
        // The times also decrease as the table grows. All added notes are empty.
        while (Store.all(reports, "user_id", USER_ID).size() < 12) {
            Map<String, Object> r = new HashMap<>();
            r.put("user_id", USER_ID);
            r.put("consignee", "客户" + reports.size());
            r.put("mobile", "1360000" + (1000 + reports.size()));
            r.put("add_time", 1700000000L - reports.size());
            r.put("cat_id", "11");
            r.put("consignee_desc", "");
            reports.add(r);
        }
        int total = Store.all(reports, "user_id", USER_ID).size();
        CreateBaobeiActivity report = Robolectric.buildActivity(CreateBaobeiActivity.class).setup().get();
        report.findViewById(R.id.layoutBaobeiLog).performClick();
        BaoBeiLogActivity log = TestUtil.openNext(report, BaoBeiLogActivity.class);
        // The right text counts the rows loaded so far. The first page shows 10 whatever the total
        // is.
        TestUtil.waitFor("the first page", () -> rightText(log).equals("共10条"));
        // Each pass loads one more page and waits for the count to change, so a page that adds
        // nothing times out instead of looping forever. With 12 reports, one click takes the count
        // from 10 to 12; with 25 it would go 10, 20, 25.
        while (!rightText(log).equals("共" + total + "条")) {
            final String before = rightText(log);
            clickLoadMore(log);
            TestUtil.waitFor("the next page", () -> !rightText(log).equals(before));
        }
        // a reused row shows the note of its own report
        ListView list = (ListView) log.findViewById(R.id.listLog);
        // Takes the last report without a note and the last with one. Both must exist, because -1
        // would make getView fail.
        int withNote = -1, without = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReportInfo) {
                String note = ((ReportInfo) item).getConsignee_desc();
                if (note == null || note.isEmpty()) without = i; else withNote = i;
            }
        }
        // Builds the note-less row, then hands it to the adapter as the recycled view for the
        // noted report. The note must then be shown again, not left hidden from the earlier
        // report.
        View row = list.getAdapter().getView(withNote, list.getAdapter().getView(without, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutNote).getVisibility());
    }

    static void clickLoadMore(Activity log) {
        ListView list = (ListView) log.findViewById(R.id.listLog);
        // The last adapter position is the load-more footer. It is built fresh, so the click works
        // only if the adapter attaches the listener in getView.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        GestureTest.find(footer, TextView.class).performClick();
    }
}
