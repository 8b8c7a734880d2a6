/*
 * End-to-end tests of the screens under the mine tab: each test puts a fresh user into the backend
 * store, logs in through TestUtil, drives screens by typing and tapping, waits for asynchronous
 * replies, and then checks both the views and the backend tables read through store(). Robolectric
 * records the activities a screen starts without running them, so tests take the recorded intent,
 * build the next activity themselves, and hand results back with receiveResult. Native graphics
 * mode lets a real bitmap be encoded and cropped for the avatar upload. Writes the test makes to
 * the store are done while holding the store's monitor.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.click;
import static com.org.meiqireferrer.TestUtil.code;
import static com.org.meiqireferrer.TestUtil.openMine;
import static com.org.meiqireferrer.TestUtil.openSetting;
import static com.org.meiqireferrer.TestUtil.popup;
import static com.org.meiqireferrer.TestUtil.store;
import static com.org.meiqireferrer.TestUtil.text;
import static com.org.meiqireferrer.TestUtil.type;
import static com.org.meiqireferrer.TestUtil.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.activity.AboutActivity;
import com.org.meiqireferrer.activity.AddressActivity;
import com.org.meiqireferrer.activity.BankManageActivity;
import com.org.meiqireferrer.activity.BindBankVerifyActivity;
import com.org.meiqireferrer.activity.ChooseBankActivity;
import com.org.meiqireferrer.activity.EditAddressActivity;
import com.org.meiqireferrer.activity.EditBankCardActivity;
import com.org.meiqireferrer.activity.InfoActivity;
import com.org.meiqireferrer.activity.MyCollectActivity;
import com.org.meiqireferrer.activity.PersonInfomation;
import com.org.meiqireferrer.activity.ScaleClipImage;
import com.org.meiqireferrer.activity.SettingActivity;
import com.org.meiqireferrer.activity.SuggestTypeListActivity;
import com.org.meiqireferrer.activity.SuggestionActivity;
import com.org.meiqireferrer.activity.UpdateCompanyActivity;
import com.org.meiqireferrer.activity.UpdateNameActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.db.dao.DAOUserLock;
import com.org.meiqireferrer.db.model.UserLock;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import scan.zxing.ui.MipcaActivityCapture;

/** The mine tab of a logged-in user: profile, addresses, bank card, settings, about, feedback, favourites, scan. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Test
    public void mineTabShowsTheUserAndScansCodes() {
        // newUser and logIn are private helpers below; the user starts as a designer in a city,
        // which the subtitle joins after two spaces.
        logIn(newUser());
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        assertEquals("测试", text(mine, R.id.tvName));
        assertEquals("设计师  广州市", text(mine, R.id.tvPositionAddArea));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutPersonInfo).getVisibility());

        // A for-result start is recorded in both of Robolectric's queues, so the plain queue is
        // read first for the target and the for-result record is then taken to deliver results to.
        mine.findViewById(R.id.layoutScan).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        ShadowActivity.IntentForResult scan = shadowOf(mine).getNextStartedActivityForResult();
        // A scanned URL opens InfoActivity with the URL as its url extra.
        shadowOf(mine).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "http://www.example.com/p?id=1"));
        Intent info = shadowOf(mine).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("http://www.example.com/p?id=1", info.getStringExtra("url"));
        // A bare number is neither, so only a toast appears and nothing is started.
        shadowOf(mine).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "6901234567892"));
        assertEquals("暂不支持此扫描内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void profileChangesNameSexCityJobStoreAndAvatar() throws Exception {
        String phone = newUser();
        logIn(phone);
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        mine.findViewById(R.id.layoutPersonInfo).performClick();
        // TestUtil.openNext builds the activity named by the next started intent of the given
        // screen.
        PersonInfomation info = TestUtil.openNext(mine, PersonInfomation.class);
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("广州市", text(info, R.id.city));

        info.findViewById(R.id.re_name).performClick();
        UpdateNameActivity name = TestUtil.openNext(info, UpdateNameActivity.class);
        assertEquals("测试", text(name, R.id.textName));
        // A name with a space is refused locally with a toast and the screen stays open.
        type(name, R.id.textName, "钱 导购");
        name.findViewById(R.id.textRight).performClick();
        assertEquals("不能使用空格", ShadowToast.getTextOfLatestToast());
        type(name, R.id.textName, "钱导购");
        name.findViewById(R.id.textRight).performClick();
        // Saving is asynchronous: the screen finishes after the reply, and the profile screen then
        // shows the new name.
        TestUtil.waitFor("the name saved", () -> name.isFinishing());
        assertEquals("钱导购", text(info, R.id.tv_name));

        info.findViewById(R.id.re_sex).performClick();
        // The second option of the sex dialog is shown at once and saved as 0 in the user row a
        // little later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        TestUtil.waitFor("the sex saved", () -> Long.valueOf(0).equals(user(phone).get("sex")));

        // The region picker needs the city tree, which the application loads asynchronously.
        TestUtil.waitFor("the cities", () -> MyApplication.getInstance().getOptions1Items().size() > 0);
        info.findViewById(R.id.re_region).performClick();
        // The picker is confirmed with its default selection, so the test reads whichever city
        // that is and maps its name to an id through the application's city map.
        click(popup().getContentView(), "确定");
        String city = text(info, R.id.city);
        // The cast makes the id a long, boxed as Long, so equals can match the number stored in
        // the user row.
        Object cityId = (long) MyApplication.getInstance().getCityMap().get(city);
        TestUtil.waitFor("the city saved", () -> cityId.equals(user(phone).get("regionId")));

        info.findViewById(R.id.layoutJob).performClick();
        // The second job option changes both the job text and the company label, and is saved as
        // roleId 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        assertEquals("导购", text(info, R.id.textJob));
        assertEquals("门店", text(info, R.id.textLabelCompany));
        TestUtil.waitFor("the job saved", () -> Long.valueOf(3).equals(user(phone).get("roleId")));
        // The login user in the application is updated after the reply, and the check after it
        // shows the earlier sex change is not lost.
        TestUtil.waitFor("the job kept", () -> MyApplication.getInstance().getLoginUser().getRoleId() == 3);
        assertEquals("a job change keeps the sex", 0, MyApplication.getInstance().getLoginUser().getSex());

        info.findViewById(R.id.layoutCompany).performClick();
        UpdateCompanyActivity stores = TestUtil.openNext(info, UpdateCompanyActivity.class);
        assertEquals("门店", ((TextView) stores.findViewById(R.id.topTv)).getText().toString());
        ListView list = (ListView) stores.findViewById(R.id.listView);
        // Only stores of the user's city with type 2 are listed; the expected count is taken from
        // the backend's companies table.
        TestUtil.waitFor("the stores", () -> list.getAdapter().getCount() > 0);
        long inTheCity = 0;
        for (Map<String, Object> c : store().table("companies")) if (c.get("cityId").equals(cityId) && c.get("type").equals(2L)) inTheCity++;
        assertEquals(inTheCity, list.getAdapter().getCount());
        // populateItems lays out the list's rows so that getChildAt(0) is a real row.
        shadowOf(list).populateItems();
        String store = ((TextView) list.getChildAt(0).findViewById(R.id.company_name)).getText().toString();
        shadowOf(list).performItemClick(0);
        stores.findViewById(R.id.textRight).performClick();
        TestUtil.waitFor("the store saved", () -> stores.isFinishing());
        // The chosen store is looked up by the name shown in its row; the user's companyId must
        // match it and the roleId must still be 3.
        Map<String, Object> saved = Store.find(store().table("companies"), "companyName", store);
        assertEquals(2L, ((Number) saved.get("type")).longValue());
        assertEquals(((Number) saved.get("companyId")).longValue(), ((Number) user(phone).get("companyId")).longValue());
        assertEquals(3L, user(phone).get("roleId"));

        // the avatar: a picture picked from the gallery, cropped and uploaded
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        // FileOutputStream does not create directories, so the DCIM folder is made first.
        picture.getParentFile().mkdirs();
        // A 400×300 JPEG at quality 90 gives the crop screen a real file to decode.
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Gallery reads this static path; it is set before the provider is registered under the
        // media authority, where the app's gallery query for the picked uri goes.
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        info.findViewById(R.id.re_avatar).performClick();
        click(popup().getContentView(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Gallery ignores the uri and always answers with the file above, so the row id 7 only has
        // to make a valid image uri.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The picked picture starts the crop screen for a result; it is built by hand, confirmed,
        // and its result code and intent are passed back to the profile screen.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        ScaleClipImage clip = Robolectric.buildActivity(ScaleClipImage.class, crop.intent).setup().get();
        clip.findViewById(R.id.textRight).performClick();
        shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The upload is done once the stored avatar is an uploads URL under the backend's base
        // URL.
        TestUtil.waitFor("the avatar saved", () -> String.valueOf(user(phone).get("avatar")).startsWith(AppTestRunner.backend().baseUrl() + "uploads/"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user(phone).get("avatar"), MyApplication.getInstance().getLoginUser().getAvatar());

        // A new mine tab reads the saved profile, showing the new name and the job with the chosen
        // city.
        TabPersonalActivity again = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        assertEquals("钱导购", text(again, R.id.tvName));
        assertEquals("导购  " + city, text(again, R.id.tvPositionAddArea));
    }

    @Test
    public void addEditAndDeleteAnAddress() {
        String phone = newUser();
        logIn(phone);
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        mine.findViewById(R.id.layoutAddresses).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The controller is kept so that pause and resume can make the screen reload its list
        // after each change.
        ActivityController<AddressActivity> control = Robolectric.buildActivity(AddressActivity.class, next).setup();
        AddressActivity addresses = control.get();
        // Loading the empty list is asynchronous, so the loop runs before the empty view is
        // checked.
        TestUtil.settle(300);
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.empty_layout).getVisibility());

        addresses.findViewById(R.id.btnAddAddress).performClick();
        EditAddressActivity add = TestUtil.openNext(addresses, EditAddressActivity.class);
        fillAddress(add, "孙先生", "13612345678", "体育西路1号");
        // The area chosen in the picker is kept; the edit screen later shows it with its spaces
        // removed.
        String area = text(add, R.id.textArea);
        add.findViewById(R.id.btnSaveAddress).performClick();
        TestUtil.waitFor("the address saved", () -> add.isFinishing());
        // The backend hands out its row maps themselves, so the later name check on this same list
        // sees the edit.
        List<Map<String, Object>> mineOnly = Store.all(store().table("consignees"), "userId", user(phone).get("userId"));
        assertEquals(1, mineOnly.size());
        assertEquals("体育西路1号", mineOnly.get(0).get("detail"));

        // Resuming reloads the list, which now holds the new address.
        control.pause().resume();
        ListView list = (ListView) addresses.findViewById(R.id.addressList);
        TestUtil.waitFor("the list", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        EditAddressActivity edit = TestUtil.openNext(addresses, EditAddressActivity.class);
        assertEquals("孙先生", text(edit, R.id.textName));
        assertEquals(area.replace(" ", ""), text(edit, R.id.textArea));
        type(edit, R.id.textName, "孙女士");
        edit.findViewById(R.id.btnSaveAddress).performClick();
        TestUtil.waitFor("the change saved", () -> edit.isFinishing());
        assertEquals("孙女士", mineOnly.get(0).get("name"));

        control.pause().resume();
        TestUtil.settle(300);
        shadowOf(list).performItemClick(0);
        EditAddressActivity del = TestUtil.openNext(addresses, EditAddressActivity.class);
        // Deleting asks for confirmation in a dialog before the request is sent.
        del.findViewById(R.id.textRight).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestUtil.waitFor("the address deleted", () -> del.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.all(store().table("consignees"), "userId", user(phone).get("userId")).isEmpty());
        // After another reload the list is empty again.
        control.pause().resume();
        TestUtil.waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anAddressWithAnEmptyFieldIsNotSent() {
        // Each save below fails a different check in turn: empty name, short phone, empty detail,
        // then no area.
        String phone = newUser();
        logIn(phone);
        EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        fillAddress(add, "", "13612345678", "体育西路1号");
        add.findViewById(R.id.btnSaveAddress).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.textName, "孙先生");
        // Seven digits are not a full phone number.
        type(add, R.id.textPhone, "1361234");
        add.findViewById(R.id.btnSaveAddress).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.textPhone, "13612345678");
        type(add, R.id.textAddress, "");
        add.findViewById(R.id.btnSaveAddress).performClick();
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        // A second screen that never opens the area picker, to reach the no-area case.
        EditAddressActivity noArea = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        type(noArea, R.id.textName, "孙先生");
        type(noArea, R.id.textPhone, "13612345678");
        type(noArea, R.id.textAddress, "体育西路1号");
        noArea.findViewById(R.id.btnSaveAddress).performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // Time for any request to land; neither screen finishes and the user has no address rows.
        TestUtil.settle(300);
        assertFalse(add.isFinishing() || noArea.isFinishing());
        assertTrue(Store.all(store().table("consignees"), "userId", user(phone).get("userId")).isEmpty());
    }

    @Test
    public void addChangeAndUnbindTheBankCard() {
        String phone = newUser();
        logIn(phone);
        BankManageActivity manage = openSetting(R.id.layoutBankCard, BankManageActivity.class);
        TestUtil.waitFor("no card", () -> manage.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, manage.findViewById(R.id.layoutBankCard).getVisibility());
        manage.findViewById(R.id.addBankCard).performClick();
        EditBankCardActivity add = TestUtil.openNext(manage, EditBankCardActivity.class);
        // fillCard clicks position bankRow - 1, so row 2 is saved below as bankId 2.
        BindBankVerifyActivity verify = fillCard(add, 2, "6227003320240012345");
        verify.findViewById(R.id.btnCode).performClick();
        // code reads the SMS code the backend recorded for this phone under kind 3; it is null
        // until the request arrives.
        TestUtil.waitFor("the SMS code", () -> code(phone, 3) != null);
        type(verify, R.id.editCode, code(phone, 3));
        verify.findViewById(R.id.btnFinish).performClick();
        TestUtil.waitFor("the card added", () -> verify.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The card row map is kept and checked again after the change, as the backend updates it
        // in place.
        Map<String, Object> card = Store.find(store().table("bankCards"), "userId", user(phone).get("userId"));
        assertEquals("6227003320240012345", card.get("cardNumber"));
        assertEquals(2L, card.get("bankId"));
        assertEquals("测试", card.get("userRealName"));

        BankManageActivity shown = openSetting(R.id.layoutBankCard, BankManageActivity.class);
        TestUtil.waitFor("the card", () -> !text(shown, R.id.textBankName).isEmpty());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.layoutBankCard).getVisibility());
        assertEquals("中国建设银行", text(shown, R.id.textBankName));
        // Only the last four digits of the number are shown.
        assertEquals("尾号2345", text(shown, R.id.textBankNum));
        assertTrue(TestUtil.loadsImage(shown.findViewById(R.id.imgBankLogo)));
        shown.findViewById(R.id.btnChangeCard).performClick();
        EditBankCardActivity change = TestUtil.openNext(shown, EditBankCardActivity.class);
        BindBankVerifyActivity verify2 = fillCard(change, 3, "6217000010009998888");
        verify2.findViewById(R.id.btnCode).performClick();
        TestUtil.waitFor("the SMS code", () -> code(phone, 3) != null);
        type(verify2, R.id.editCode, code(phone, 3));
        verify2.findViewById(R.id.btnFinish).performClick();
        TestUtil.waitFor("the card changed", () -> verify2.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The same row now holds the new card number and bank.
        assertEquals("6217000010009998888", card.get("cardNumber"));
        assertEquals(3L, card.get("bankId"));

        BankManageActivity unbind = openSetting(R.id.layoutBankCard, BankManageActivity.class);
        TestUtil.waitFor("the card", () -> !text(unbind, R.id.textBankName).isEmpty());
        // Tapping the card's info opens a popup whose delete button unbinds it.
        unbind.findViewById(R.id.layoutCardInfo).performClick();
        popup().getContentView().findViewById(R.id.btnDel).performClick();
        TestUtil.waitFor("the card unbound", () -> unbind.isFinishing());
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertNull(Store.find(store().table("bankCards"), "userId", user(phone).get("userId")));
    }

    @Test
    public void aWrongSmsCodeBindsNoCard() {
        String phone = newUser();
        logIn(phone);
        EditBankCardActivity add = Robolectric.buildActivity(EditBankCardActivity.class).setup().get();
        BindBankVerifyActivity verify = fillCard(add, 1, "6222020200199990000");
        verify.findViewById(R.id.btnCode).performClick();
        TestUtil.waitFor("the SMS code", () -> code(phone, 3) != null);
        // Two digits fail the local length check with a toast before any request is sent.
        type(verify, R.id.editCode, "12");
        verify.findViewById(R.id.btnFinish).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Picks a four-digit code that differs from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        type(verify, R.id.editCode, "0000".equals(code(phone, 3)) ? "1111" : "0000");
        verify.findViewById(R.id.btnFinish).performClick();
        // The server's refusal arrives asynchronously, so the toast is awaited; the screen stays
        // open and no card is stored.
        TestUtil.waitFor("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertNull(Store.find(store().table("bankCards"), "userId", user(phone).get("userId")));
    }

    @Test
    public void settingsShowPhoneLockAndCardAndClearCaches() throws Exception {
        String phone = newUser();
        // The card is put straight into the store, with a fresh id from store().id(), so settings
        // can find it without going through the bind flow.
        synchronized (store()) {
            store().table("bankCards").add(BackendServer.mapOf("myBankId", store().id(), "userId", user(phone).get("userId"), "bankId", 1L,
                    "cardNumber", "6222020200100001111", "userRealName", "测试"));
        }
        logIn(phone);
        // Opening the profile fetches the city tree, and the HTTP cache under kjhttp must hold at
        // least one file before clearing can be checked.
        openMine(R.id.layoutPersonInfo, PersonInfomation.class);
        File requests = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kjhttp");
        TestUtil.waitFor("the cached city tree", () -> requests.list() != null && requests.list().length > 0);
        SettingActivity setting = openMine(R.id.layoutSetting, SettingActivity.class);
        // The phone is masked as its first three digits, four stars and the digits from index 7,
        // e.g. 13612345678 becomes 136****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(setting, R.id.textPhone));
        assertEquals("未设置", text(setting, R.id.lock_status));
        TestUtil.waitFor("the card status", () -> "已设置".equals(text(setting, R.id.bank_card_status)));

        // The lock row is written locally through the DAO, not the backend; a newly opened
        // settings screen then shows it as set.
        UserLock lock = new UserLock();
        lock.setUserid(phone);
        lock.setLockpwd("0124678");
        DAOUserLock.getInstance(setting).add(lock);
        SettingActivity again = openMine(R.id.layoutSetting, SettingActivity.class);
        assertEquals("已设置", text(again, R.id.lock_status));

        again.findViewById(R.id.clear_cache_layout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the clear-cache dialog empties the cache folder synchronously, with no wait.
        assertEquals(0, requests.list().length);
    }

    @Test
    public void aboutShowsVersionCallsTheHotlineAndTheStatus() {
        logIn(newUser());
        AboutActivity about = openMine(R.id.layoutAbout, AboutActivity.class);
        assertEquals("版本1.0", text(about, R.id.textVersion));
        assertEquals("400-800-6688", text(about, R.id.textPhone));
        TestUtil.waitFor("the status", () -> "成功入驻".equals(text(about, R.id.tvCheckState)));
        about.findViewById(R.id.layoutBindPhone).performClick();
        View call = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("400-800-6688", ((TextView) call.findViewById(R.id.textNumber)).getText().toString());
        call.findViewById(R.id.textCall).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel://400-800-6688", dial.getDataString());
    }

    @Test
    public void sendFeedbackWithItsType() {
        String phone = newUser();
        logIn(phone);
        SuggestionActivity suggest = openSetting(R.id.layoutSuggest, SuggestionActivity.class);
        // Submit stays disabled until both a type and non-blank text are given.
        assertFalse(suggest.findViewById(R.id.btnSubmit).isEnabled());
        suggest.findViewById(R.id.suggestType).performClick();
        // pickType takes the type list started by the tap above and picks row 2.
        pickType(suggest, 2);
        assertEquals("故障报错", text(suggest, R.id.suggestType));
        type(suggest, R.id.editSuggest, "  ");
        assertFalse(suggest.findViewById(R.id.btnSubmit).isEnabled());
        type(suggest, R.id.editSuggest, "订单页打不开");
        suggest.findViewById(R.id.btnSubmit).performClick();
        TestUtil.waitFor("the feedback sent", () -> suggest.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = Store.find(store().table("feedback"), "userId", user(phone).get("userId"));
        // The type is sent as its code string, "3" for row 2.
        assertEquals("3", sent.get("msgType"));
        assertEquals("订单页打不开", sent.get("msgContent"));
    }

    @Test
    public void theFeedbackTypesAreSentAsTheirCodes() {
        String phone = newUser();
        logIn(phone);
        // Row i has label labels[i] and is sent as codes[i]; the last row's code is "0".
        String[] labels = {"功能建议", "产品服务", "故障报错", "其他"}, codes = {"1", "2", "3", "0"};
        for (int i = 0; i < 4; i++) {
            SuggestionActivity suggest = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
            suggest.findViewById(R.id.suggestType).performClick();
            pickType(suggest, i);
            assertEquals(labels[i], text(suggest, R.id.suggestType));
            type(suggest, R.id.editSuggest, "意见" + i);
            suggest.findViewById(R.id.btnSubmit).performClick();
            TestUtil.waitFor("the feedback sent", () -> suggest.isFinishing());
            // Each content text is unique, so each sent row can be found by it.
            assertEquals(codes[i], Store.find(store().table("feedback"), "msgContent", "意见" + i).get("msgType"));
        }
    }

    @Test
    public void mineTabOfAUserWithoutACity() {
        String phone = newUser();
        synchronized (store()) {
            // A regionId of 0 means the user has no city.
            user(phone).put("regionId", 0L);
        }
        logIn(phone);
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        // Without a city the subtitle keeps the job and the two spaces with nothing after them.
        assertEquals("设计师  ", text(mine, R.id.tvPositionAddArea));
    }

    @Test
    public void favouritesListOpenAndDeleteBySwiping() {
        String phone = newUser();
        logIn(phone);
        // Three goods are put in the user's favourites directly, and the screen lists them in that
        // order.
        addFavourites(phone, 1L, 12L, 5L);
        MyCollectActivity collect = openMine(R.id.layoutMyCollection, MyCollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.list);
        TestUtil.waitFor("the favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        layout(collect);
        assertEquals("简约布艺三人沙发", ((TextView) list.getChildAt(0).findViewById(R.id.goods_name)).getText().toString());
        String last = ((TextView) list.getChildAt(2).findViewById(R.id.goods_name)).getText().toString();

        // A tap is used instead of performItemClick so the list's own touch handling decides
        // between opening a row and swiping it.
        tap(list, list.getChildAt(0));
        TestUtil.waitFor("the goods page", () -> shadowOf(collect).peekNextStartedActivity() != null);
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(GoodsDetailMainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goodsId"));

        // The swipe slides the row's delete layout open; a scrollX above 0 shows it moved.
        swipeLeft(list, list.getChildAt(0));
        assertTrue(list.getChildAt(0).findViewById(R.id.delete_layout).getScrollX() > 0);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Both deletes are sent before the first reply; the third favourite is the one left.
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick(); // before the first reply
        TestUtil.waitFor("one favourite left", () -> list.getAdapter().getCount() == 1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(last, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.goods_name)).getText().toString());
        assertEquals(1, Store.all(store().table("favorites"), "userId", user(phone).get("userId")).size());
    }

    @Test
    public void deletingTheLastFavouriteShowsTheEmptyList() {
        String phone = newUser();
        logIn(phone);
        addFavourites(phone, 5L);
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.list);
        TestUtil.waitFor("the favourite", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        layout(collect);
        swipeLeft(list, list.getChildAt(0));
        // Deleting the only favourite leaves the list empty and shows the empty view.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        TestUtil.waitFor("no favourite left", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.empty_favorite).getVisibility());
        assertTrue(Store.all(store().table("favorites"), "userId", user(phone).get("userId")).isEmpty());
        // A screen opened afresh also shows the empty view, as the backend holds no favourites.
        MyCollectActivity reopened = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        TestUtil.settle(300);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.empty_favorite).getVisibility());
    }

    // ---- helpers ----

    /** A picture store that answers the gallery's query for the picked picture's file. */
    public static class Gallery extends TestUtil.QueryProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before
         * setupContentProvider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /**
     * Types the three fields, waits for the city tree, opens the area picker unless a popup
     * already shows, and confirms its default area.
     */
    static void fillAddress(EditAddressActivity add, String name, String phone, String detail) {
        type(add, R.id.textName, name);
        type(add, R.id.textPhone, phone);
        type(add, R.id.textAddress, detail);
        TestUtil.waitFor("the cities", () -> MyApplication.getInstance().getOptions1Items().size() > 0);
        // popup() gives null when no popup has been shown yet.
        if (popup() == null || !popup().isShowing()) {
            add.findViewById(R.id.textArea).performClick();
        }
        click(popup().getContentView(), "确定");
    }

    /** Picks the bank at the given row, types the number and goes on to the SMS step. */
    static BindBankVerifyActivity fillCard(EditBankCardActivity edit, int bankRow, String number) {
        edit.findViewById(R.id.layoutChooseBank).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
        ChooseBankActivity banks = Robolectric.buildActivity(ChooseBankActivity.class, choose.intent).setup().get();
        ListView list = (ListView) banks.findViewById(R.id.typeList);
        // The wait needs more rows than bankRow, so position bankRow - 1 exists when clicked.
        TestUtil.waitFor("the banks", () -> list.getAdapter().getCount() > bankRow);
        shadowOf(list).performItemClick(bankRow - 1);
        shadowOf(edit).receiveResult(choose.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        type(edit, R.id.editBankNum, number);
        edit.findViewById(R.id.btnNext).performClick();
        // Next leads to the SMS step, taken from the edit screen's next started intent.
        return TestUtil.openNext(edit, BindBankVerifyActivity.class);
    }

    /**
     * Must follow the tap that starts the type list, as it takes the next for-result start of the
     * screen.
     */
    static void pickType(SuggestionActivity suggest, int row) {
        ShadowActivity.IntentForResult choose = shadowOf(suggest).getNextStartedActivityForResult();
        SuggestTypeListActivity types = Robolectric.buildActivity(SuggestTypeListActivity.class, choose.intent).setup().get();
        shadowOf((ListView) types.findViewById(R.id.typeList)).performItemClick(row);
        shadowOf(suggest).receiveResult(choose.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    static void addFavourites(String phone, Long... goodsIds) {
        synchronized (store()) {
            // Favourite rows hold only the user and the goods id.
            for (Long id : goodsIds) store().table("favorites").add(BackendServer.mapOf("userId", user(phone).get("userId"), "goodsId", id));
        }
    }

    /** Lets the list lay out its rows. */
    static void layout(Activity a) {
        // 100 ms lets the list lay out rows; the assertion fails at once if there are none.
        TestUtil.settle(100);
        assertTrue(((ListView) a.findViewById(R.id.list)).getChildCount() > 0);
    }

    static void tap(ListView list, View row) {
        // Row tops are relative to the list, so the tap lands at the row's vertical centre, a
        // quarter of the width from the left.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 4f, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 4f, y);
    }

    static void swipeLeft(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w * 0.9f, y);
        // From 90% of the width, ten moves of 8% each reach 10% (0.9 − 10 × 0.08), where the
        // finger lifts.
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.08f), y);
        touch(list, MotionEvent.ACTION_UP, w * 0.1f, y);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and no meta keys are held; the event is recycled
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A registered designer in Guangzhou with a phone of its own, put straight into the backend. */
    static String newUser() {
        // Every test user gets the password that logIn below uses.
        return TestUtil.newUser("123456");
    }

    /** Starts as a guest (the splash screen), then logs in on the login screen and goes on to the main screen. */
    static void logIn(String phone) {
        Intent next = TestUtil.logIn(phone, "123456");
        // A successful login leads to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
