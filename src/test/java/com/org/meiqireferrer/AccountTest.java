/*
 * Drives the account screens end to end under Robolectric: each test builds activities, types into
 * fields and clicks views through TestUtil, then follows every started screen with
 * TestUtil.openNext and checks toasts, the login user held by MyApplication and the rows the
 * backend store keeps. Server replies come back asynchronously, so each step that waits on the
 * network polls with TestUtil.waitFor instead of asserting at once. The store and the
 * application's login state are shared between tests, so most tests first set a known user with
 * guest(), newUser or logIn. SMS codes are read back through TestUtil.code with a number that
 * differs per flow: 0 when joining, 1 for passwords, 2 and 4 for the old and new phone.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.click;
import static com.org.meiqireferrer.TestUtil.code;
import static com.org.meiqireferrer.TestUtil.guest;
import static com.org.meiqireferrer.TestUtil.logIn;
import static com.org.meiqireferrer.TestUtil.newPhone;
import static com.org.meiqireferrer.TestUtil.newUser;
import static com.org.meiqireferrer.TestUtil.openSetting;
import static com.org.meiqireferrer.TestUtil.popup;
import static com.org.meiqireferrer.TestUtil.store;
import static com.org.meiqireferrer.TestUtil.text;
import static com.org.meiqireferrer.TestUtil.type;
import static com.org.meiqireferrer.TestUtil.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.activity.AboutActivity;
import com.org.meiqireferrer.activity.ChangePhoneActivity;
import com.org.meiqireferrer.activity.ChangePhoneActivity1;
import com.org.meiqireferrer.activity.CodePwdActivity;
import com.org.meiqireferrer.activity.DesignerJoinActivity;
import com.org.meiqireferrer.activity.FindPwdActivity;
import com.org.meiqireferrer.activity.InputInviteCodeActivity;
import com.org.meiqireferrer.activity.LoginActivity;
import com.org.meiqireferrer.activity.NewPwdActivity;
import com.org.meiqireferrer.activity.OldPhoneActivity;
import com.org.meiqireferrer.activity.OldPwdActivity;
import com.org.meiqireferrer.activity.PersonInfomation;
import com.org.meiqireferrer.activity.RegisterActivity;
import com.org.meiqireferrer.activity.RegisterInfomation;
import com.org.meiqireferrer.activity.ScaleClipImage;
import com.org.meiqireferrer.activity.UpdateCompanyActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.fragment.FragmentChangePhone3;
import com.org.meiqireferrer.fragment.FragmentChangePhone4;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import backend.BackendServer;
import backend.Store;

/** Account: log in and out, join, passwords and the bound phone, against the backend stand-in. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /** The camera folder the clip screen writes to. */
    @Before
    public void cameraFolder() {
        // mkdirs just returns false when the folder already exists, so running it before every
        // test does no harm.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
    }

    @Test
    public void logInFromTheJoinPage() {
        // openLogin reaches the login screen as a guest through the profile tab, about and join
        // screens; clicking login with an empty phone is refused locally, so the toast is checked
        // at once without waiting.
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_phone, "13800000000");
        type(login, R.id.user_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is checked by the server, so the toast appears only after the reply;
        // the user afterwards must still be the anonymous one.
        TestUtil.waitFor("the wrong password refused", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("anonymous_user", MyApplication.getInstance().getLoginUser().getUserRole());

        // The eye icon toggles the password field between hidden and shown; two clicks must bring
        // back the PasswordTransformationMethod.
        EditText pwd = (EditText) login.findViewById(R.id.user_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.ivSeePwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.ivSeePwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.user_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // On success the screen starts MainActivity and finishes itself; peek leaves the intent
        // queued, so the next line can still take it.
        TestUtil.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("13800000000", MyApplication.getInstance().getLoginUser().getPhone());
        assertEquals("designer", MyApplication.getInstance().getLoginUser().getUserRole());

        // A fresh login screen shows the phone just logged in with, so the phone is kept beyond
        // the activity that typed it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000000", text(again, R.id.user_phone));
    }

    @Test
    public void logOutFromTheProfile() {
        // newUser makes a fresh account with the given password and returns its phone, so this
        // test never logs out the shared designer account.
        String phone = newUser("123456");
        logIn(phone, "123456");
        long userId = MyApplication.getInstance().getLoginUser().getUserId();
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        mine.findViewById(R.id.layoutPersonInfo).performClick();
        PersonInfomation info = TestUtil.openNext(mine, PersonInfomation.class);
        info.findViewById(R.id.logout_btn).performClick();
        // Logging out asks for confirmation in a dialog; click is given the dialog's decor view
        // and the label of the confirm button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TestUtil.openNext(info, LoginActivity.class);
        // The new anonymous user arrives asynchronously, so the login user can be null for a
        // while; its id must differ from the logged-out one and it has no phone.
        TestUtil.waitFor("a new anonymous user", () -> MyApplication.getInstance().getLoginUser() != null);
        assertEquals("anonymous_user", MyApplication.getInstance().getLoginUser().getUserRole());
        assertNotEquals(userId, (long) MyApplication.getInstance().getLoginUser().getUserId());
        assertEquals(null, MyApplication.getInstance().getLoginUser().getPhone());
    }

    @Test
    public void joinPageAndApplicationStatus() {
        // As a guest, the join page loads from the backend's base URL and the login button is
        // live.
        guest();
        DesignerJoinActivity join = Robolectric.buildActivity(DesignerJoinActivity.class).setup().get();
        WebView web = (WebView) join.findViewById(R.id.webview);
        TestUtil.waitFor("the join page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(AppTestRunner.backend().baseUrl() + "page/join", shadowOf(web).getLastLoadedUrl());
        assertTrue(join.findViewById(R.id.btnLogin).isEnabled());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // settle lets pending work run before the empty status is checked, since waiting for an
        // empty text would pass at once.
        TestUtil.settle(300);
        assertEquals("", text(about, R.id.tvCheckState));

        // Logged in as the existing designer account, both join buttons are disabled and the
        // status text comes back from the server.
        logIn("13800000000", "123456");
        join = Robolectric.buildActivity(DesignerJoinActivity.class).setup().get();
        assertFalse(join.findViewById(R.id.btnLogin).isEnabled());
        assertFalse(join.findViewById(R.id.btnRegister).isEnabled());
        AboutActivity about2 = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TestUtil.waitFor("the status", () -> "成功入驻".equals(text(about2, R.id.tvCheckState)));
    }

    @Test
    public void joinWithInvitationCodeSmsAndProfile() throws Exception {
        guest();
        // A random six-digit code from 100000 to 999999: nextInt returning 23456 gives 123456. It
        // is stored with status 0, and after joining it must read 1.
        String invite = String.valueOf(100000 + new Random().nextInt(900000));
        // Held under the store's lock so the add does not interleave with other code locking the
        // same store.
        synchronized (store()) {
            store().table("inviteCodes").add(BackendServer.mapOf("inviteId", store().id(), "inviteCode", invite, "status", 0L));
        }
        DesignerJoinActivity join = Robolectric.buildActivity(DesignerJoinActivity.class).setup().get();
        join.findViewById(R.id.btnRegister).performClick();
        InputInviteCodeActivity input = TestUtil.openNext(join, InputInviteCodeActivity.class);
        // Two spaces count as empty and are refused locally, without a server call.
        type(input, R.id.textCode, "  ");
        input.findViewById(R.id.btnNext).performClick();
        assertEquals("邀约码不能为空", ShadowToast.getTextOfLatestToast());
        type(input, R.id.textCode, "000000");
        input.findViewById(R.id.btnNext).performClick();
        // An unknown code clears the field and leaves Next disabled.
        TestUtil.waitFor("the invalid code refused", () -> "邀约码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(input, R.id.textCode));
        assertFalse(input.findViewById(R.id.btnNext).isEnabled());
        type(input, R.id.textCode, invite);
        input.findViewById(R.id.btnNext).performClick();
        TestUtil.waitFor("the register page", () -> shadowOf(input).peekNextStartedActivity() != null);
        RegisterActivity register = TestUtil.openNext(input, RegisterActivity.class);

        String phone = newPhone();
        type(register, R.id.user_phone, phone);
        register.findViewById(R.id.get_code).performClick();
        // Until the server has sent a code for this phone, code(phone, 0) is null; the wrong code
        // typed next must be refused before the real one is used.
        TestUtil.waitFor("the SMS code", () -> code(phone, 0) != null);
        type(register, R.id.code, "0000");
        type(register, R.id.user_pwd, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        TestUtil.waitFor("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.code, code(phone, 0));
        register.findViewById(R.id.btn_register).performClick();
        TestUtil.waitFor("the profile page", () -> shadowOf(register).peekNextStartedActivity() != null);
        RegisterInfomation info = TestUtil.openNext(register, RegisterInfomation.class);

        // Submitting with no name is refused locally.
        info.findViewById(R.id.register_btn).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        type(info, R.id.tv_name, "赵设计");
        // The sex dialog's second option sets the shown text; the stored user later holds 0 for
        // sex.
        info.findViewById(R.id.re_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        // The region picker needs the city list loaded into MyApplication first; confirming the
        // popup unchanged takes its default choice, so only a non-empty city is checked.
        TestUtil.waitFor("the cities", () -> MyApplication.getInstance().getOptions1Items().size() > 0);
        info.findViewById(R.id.re_region).performClick();
        click(popup().getContentView(), "确定");
        String city = text(info, R.id.city);
        assertFalse(city.isEmpty());
        // The job dialog's first option; the stored user is later expected with roleId 2.
        info.findViewById(R.id.layoutJob).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
        assertEquals("设计师", text(info, R.id.textJob));

        info.findViewById(R.id.layoutCompany).performClick();
        UpdateCompanyActivity companies = TestUtil.openNext(info, UpdateCompanyActivity.class);
        ListView list = (ListView) companies.findViewById(R.id.listView);
        // The company list loads asynchronously; populateItems lays out the ListView's rows so
        // getChildAt(0) exists, and clicking it closes the list and copies the name back.
        TestUtil.waitFor("the companies", () -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        String company = ((TextView) list.getChildAt(0).findViewById(R.id.company_name)).getText().toString();
        shadowOf(list).performItemClick(0);
        assertTrue(companies.isFinishing());
        assertEquals(company, text(info, R.id.textCompany));

        // takeAvatar leaves started activities on info; the next line drains them so the peek
        // after registering sees only the screen that registering starts.
        takeAvatar(info);
        while (shadowOf(info).getNextStartedActivity() != null) ; // the camera and the clip screen
        info.findViewById(R.id.register_btn).performClick();
        TestUtil.waitFor("the registration", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("申请已提交，请您耐心等待审核结果", ShadowToast.getTextOfLatestToast());
        // Registering returns to the join page; the stored row keeps the password as typed and an
        // avatar URL under the backend's uploads.
        DesignerJoinActivity back = TestUtil.openNext(info, DesignerJoinActivity.class);
        Map<String, Object> user = user(phone);
        assertEquals("abc123", user.get("password"));
        assertEquals("赵设计", user.get("realName"));
        assertEquals(0L, user.get("sex"));
        assertEquals(2L, user.get("roleId"));
        assertTrue(String.valueOf(user.get("avatar")).startsWith(AppTestRunner.backend().baseUrl() + "uploads/"));
        // Fetching the avatar over its URL checks an image that decodes was uploaded, not only
        // that a link was saved.
        try (InputStream in = new URL(String.valueOf(user.get("avatar"))).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        // The invitation code is spent: its status went from 0 to 1.
        assertEquals(1L, Store.find(store().table("inviteCodes"), "inviteCode", invite).get("status"));
        // Joining logs in the new phone, but the role stays anonymous while the application is
        // pending, and Register on the join page is enabled again.
        assertEquals(phone, MyApplication.getInstance().getLoginUser().getPhone());
        assertEquals("anonymous_user", MyApplication.getInstance().getLoginUser().getUserRole());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TestUtil.waitFor("the status", () -> "审核中".equals(text(about, R.id.tvCheckState)));
        assertTrue(back.findViewById(R.id.btnRegister).isEnabled());
    }

    @Test
    public void changePasswordKnowingTheOldOne() {
        String phone = newUser("123456");
        logIn(phone, "123456");
        // The old password is checked without a network wait: the refusal toast is asserted right
        // after the click.
        OldPwdActivity old = openSetting(R.id.set_pwd, OldPwdActivity.class);
        type(old, R.id.old_pwd, "999999");
        old.findViewById(R.id.btn_next).performClick();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(old, R.id.old_pwd, "123456");
        old.findViewById(R.id.btn_next).performClick();
        NewPwdActivity pwd = TestUtil.openNext(old, NewPwdActivity.class);
        // setNewPassword also covers the mismatch case and the forced logout; logIn afterwards
        // uses the new password.
        setNewPassword(pwd, "654321");
        assertEquals("654321", user(phone).get("password"));
        logIn(phone, "654321");
    }

    @Test
    public void changePasswordBySmsWhileLoggedIn() {
        String phone = newUser("123456");
        logIn(phone, "123456");
        OldPwdActivity old = openSetting(R.id.set_pwd, OldPwdActivity.class);
        old.findViewById(R.id.tvForgetPwd).performClick();
        CodePwdActivity sms = TestUtil.openNext(old, CodePwdActivity.class);
        // The code is sent with number 1, as in recovery; the send button must go disabled once
        // its countdown starts.
        sms.findViewById(R.id.code_btn).performClick();
        TestUtil.waitFor("the SMS code", () -> code(phone, 1) != null);
        TestUtil.waitFor("the countdown", () -> !sms.findViewById(R.id.code_btn).isEnabled());
        type(sms, R.id.code_pwd, code(phone, 1));
        sms.findViewById(R.id.btn_next).performClick();
        TestUtil.waitFor("the new password page", () -> shadowOf(sms).peekNextStartedActivity() != null);
        setNewPassword(TestUtil.openNext(sms, NewPwdActivity.class), "abcdef");
        assertEquals("abcdef", user(phone).get("password"));
        logIn(phone, "abcdef");
    }

    @Test
    public void recoverPasswordLoggedOutAndTheCodeIsGoodOnce() {
        String phone = newUser("123456");
        // Recovery runs logged out, through the login screen's forgot link; a phone with no
        // account is refused first.
        LoginActivity login = openLogin();
        login.findViewById(R.id.find_pwd_btn).performClick();
        OldPhoneActivity oldPhone = TestUtil.openNext(login, OldPhoneActivity.class);
        type(oldPhone, R.id.old_phone, newPhone());
        oldPhone.findViewById(R.id.btn_next).performClick();
        TestUtil.waitFor("an unknown phone refused", () -> "该手机号未入驻，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        type(oldPhone, R.id.old_phone, phone);
        oldPhone.findViewById(R.id.btn_next).performClick();
        TestUtil.waitFor("the SMS page", () -> shadowOf(oldPhone).peekNextStartedActivity() != null);
        FindPwdActivity find = TestUtil.openNext(oldPhone, FindPwdActivity.class);
        find.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        find.findViewById(R.id.code_btn).performClick();
        TestUtil.waitFor("the SMS code", () -> code(phone, 1) != null);
        // The code is kept so the same page can be submitted again after the password is set.
        String code = code(phone, 1);
        type(find, R.id.code_pwd, code);
        find.findViewById(R.id.btn_next).performClick();
        TestUtil.waitFor("the new password page", () -> shadowOf(find).peekNextStartedActivity() != null);
        setNewPassword(TestUtil.openNext(find, NewPwdActivity.class), "qwe123");
        assertEquals("qwe123", user(phone).get("password"));

        // Submitting the used code again must fail and start no new screen, so a code works only
        // once.
        find.findViewById(R.id.btn_next).performClick();
        TestUtil.waitFor("the used code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(find).peekNextStartedActivity());
    }

    @Test
    public void changeTheBoundPhone() {
        String phone = newUser("123456");
        logIn(phone, "123456");
        // The bound-phone screen shows the current phone; the change runs as fragments inside one
        // activity, each found by class through fragmentView.
        ChangePhoneActivity bound = openSetting(R.id.layoutBindPhone, ChangePhoneActivity.class);
        assertEquals(phone, text(bound, R.id.textPhone));
        bound.findViewById(R.id.btnChangePhone).performClick();
        ChangePhoneActivity1 change = TestUtil.openNext(bound, ChangePhoneActivity1.class);

        // Step two lives in the activity's content view and sends a code to the old phone with
        // number 2.
        View step2 = change.findViewById(R.id.content);
        step2.findViewById(R.id.btnCode).performClick();
        TestUtil.waitFor("the SMS code to the old phone", () -> code(phone, 2) != null);
        type(step2, R.id.editCode, "0000");
        step2.findViewById(R.id.btnNext).performClick();
        TestUtil.waitFor("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(step2, R.id.editCode, code(phone, 2));
        step2.findViewById(R.id.btnNext).performClick();
        // Step three replaces the fragment; fragmentView waits until its view exists.
        View step3 = fragmentView(change, FragmentChangePhone3.class);

        // The existing account's phone is refused as already registered.
        type(step3, R.id.editPhone, "13800000000");
        step3.findViewById(R.id.btnNext).performClick();
        TestUtil.waitFor("a bound phone refused", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        String newPhone = newPhone();
        type(step3, R.id.editPhone, newPhone);
        step3.findViewById(R.id.btnNext).performClick();
        View step4 = fragmentView(change, FragmentChangePhone4.class);

        step4.findViewById(R.id.btnCode).performClick();
        // Step four sends number 4 to the new phone; finishing shows a toast and opens the login
        // screen.
        TestUtil.waitFor("the SMS code to the new phone", () -> code(newPhone, 4) != null);
        type(step4, R.id.editCode, code(newPhone, 4));
        step4.findViewById(R.id.btnFinish).performClick();
        TestUtil.waitFor("the login page", () -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals("更换手机成功", ShadowToast.getTextOfLatestToast());
        TestUtil.openNext(change, LoginActivity.class);
        // The user row is found under the new phone and none under the old one, and the old
        // password still logs in.
        assertEquals(newPhone, user(newPhone).get("phone"));
        assertEquals(null, user(phone));
        logIn(newPhone, "123456");
    }

    // ---- helpers ----

    /** A photo taken by the camera, cropped on the clip screen and uploaded. */
    static void takeAvatar(RegisterInfomation info) throws Exception {
        // Picks taking a photo from the popup; the camera intent must carry an output Uri, and a
        // 640 by 480 blue JPEG is written to that path as the shot.
        info.findViewById(R.id.iv_avatar).performClick();
        click(popup().getContentView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the camera result makes info start the clip screen for a result; it is built
        // from that intent, confirmed through textRight and must finish.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        ScaleClipImage clip = Robolectric.buildActivity(ScaleClipImage.class, crop.intent).setup().get();
        clip.findViewById(R.id.textRight).performClick();
        assertTrue(clip.isFinishing());
        // The clip screen's own result code and intent are handed back to info, which uploads
        // behind a dialog; the upload is over when that dialog hides.
        shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Taken before waiting, since a later dialog would become the latest one.
        final Dialog uploading = ShadowDialog.getLatestDialog();
        TestUtil.waitFor("the upload", () -> !uploading.isShowing());
    }

    /** Mine tab → 关于 → 邀请加入 → 登录. */
    static LoginActivity openLogin() {
        // Starting as a guest makes the login screen reachable through the join page, whose login
        // button is enabled only then.
        guest();
        TabPersonalActivity mine = Robolectric.buildActivity(TabPersonalActivity.class).setup().get();
        mine.findViewById(R.id.layoutAbout).performClick();
        AboutActivity about = TestUtil.openNext(mine, AboutActivity.class);
        about.findViewById(R.id.layoutJoin).performClick();
        DesignerJoinActivity join = TestUtil.openNext(about, DesignerJoinActivity.class);
        join.findViewById(R.id.btnLogin).performClick();
        return TestUtil.openNext(join, LoginActivity.class);
    }

    /** Types the new password twice and finishes: the server keeps it and the login screen opens afresh. */
    static void setNewPassword(NewPwdActivity pwd, String password) {
        // A confirmation with an extra character is tried first and refused locally.
        type(pwd, R.id.new_pwd, password);
        type(pwd, R.id.new_pwd_agin, password + "x");
        pwd.findViewById(R.id.btn_next).performClick();
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.new_pwd_agin, password);
        pwd.findViewById(R.id.btn_next).performClick();
        TestUtil.waitFor("the login page", () -> shadowOf(pwd).peekNextStartedActivity() != null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The login screen is started with the logout extra set; once it is built, a new anonymous
        // user with no phone must replace the one who changed the password.
        Intent next = shadowOf(pwd).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        TestUtil.waitFor("a new anonymous user", () -> MyApplication.getInstance().getLoginUser() != null);
        assertEquals(null, MyApplication.getInstance().getLoginUser().getPhone());
    }

    static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        // A fragment can be added before its view is created, so the wait is for an instance of
        // the class that has a view.
        TestUtil.waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        // Returns the first fragment of the class, or null when none is found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }
}
