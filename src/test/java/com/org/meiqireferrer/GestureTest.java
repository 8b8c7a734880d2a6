/*
 * Drives the gesture-lock screens of a logged-in user through their real views. Before each test,
 * logIn goes through the login screen; patterns are then drawn by dispatching synthetic touch
 * events onto the GestureDrawline pad. Results are read back from the stored UserLock rows, the
 * application's open-gesture flag, tip texts and the activities started next. setLock prepares an
 * existing lock for the tests that change, verify or reset it, and storedLock looks up the row of
 * PHONE, so both rely on logIn having used that phone.
 */
package com.org.meiqireferrer;

import static com.org.meiqireferrer.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.org.meiqireferrer.activity.GestureFirstEditActivity;
import com.org.meiqireferrer.activity.GestureVerifyActivity;
import com.org.meiqireferrer.activity.LoginActivity;
import com.org.meiqireferrer.activity.ModifyGestureActivity;
import com.org.meiqireferrer.activity.OldLockPwdActivity;
import com.org.meiqireferrer.activity.OpenGestureActivity;
import com.org.meiqireferrer.activity.SettingActivity;
import com.org.meiqireferrer.db.dao.DAOUserLock;
import com.org.meiqireferrer.db.model.UserLock;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.lock.widget.GestureDrawline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock of a logged-in user: set, turn on and off, change, reset; and its rules. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {
    static final String PHONE = "13800000000";

    @Before
    public void logInAsTheDesigner() {
        logIn(PHONE, "123456");
    }

    static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, so this polls until the application's login user exists
        // and carries this phone; a user cached earlier under another phone does not satisfy it.
        TestUtil.waitFor("the login", () -> MyApplication.getInstance().getLoginUser() != null
                && phone.equals(MyApplication.getInstance().getLoginUser().getPhone()));
        shadowOf(login).getNextStartedActivity();
    }

    /** Draws through the given points (0-8, row by row) on the screen's gesture pad. */
    static void draw(Activity activity, String points) {
        // The pad is found by a depth-first walk of the window, so the first GestureDrawline on
        // screen is the one drawn on.
        GestureDrawline pad = find(activity.getWindow().getDecorView(), GestureDrawline.class);
        assertTrue("the pad is laid out", pad.getWidth() > 0 && pad.getHeight() > 0);
        // The pad is treated as a 3 by 3 grid of square cells sized from its width alone, and each
        // point is touched at its cell centre. With width 720 the cell is 240, and point 5 (column
        // 5 % 3 = 2, row 5 / 3 = 1) is touched at (600, 360).
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i++) {
            int p = points.charAt(i) - '0';
            // The first point goes down and the rest move, 20 ms apart, so one stroke passes every
            // listed point in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
        // The stroke ends with an up at the last point; an empty points string throws here, since
        // there is no last character.
        int last = points.charAt(points.length() - 1) - '0';
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell, 0));
        TestUtil.settle(100);
    }

    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String storedLock() {
        // Returns the lock password of the row whose user id is PHONE, or null when there is none.
        // Tests compare it with the drawn digits, so a lock drawn as 0125 reads back as "0125".
        for (UserLock lock : DAOUserLock.getInstance(MyApplication.getInstance()).quary()) {
            if (PHONE.equals(lock.getUserid())) {
                return lock.getLockpwd();
            }
        }
        return null;
    }

    static void setLock(String points) {
        GestureFirstEditActivity edit = Robolectric.buildActivity(GestureFirstEditActivity.class).setup().get();
        draw(edit, points);
        draw(edit, points);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void setAGestureFromTheSettingsDrawnTwice() {
        // The route a user takes from the settings: the lock item, then the set button, then the
        // edit screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.set_lock).performClick();
        OpenGestureActivity open = TestUtil.openNext(setting, OpenGestureActivity.class);
        open.findViewById(R.id.btn_lock_set).performClick();
        GestureFirstEditActivity edit = TestUtil.openNext(open, GestureFirstEditActivity.class);

        draw(edit, "0125");
        assertEquals("请再次输入手势密码", text(edit, R.id.text_tip));
        // After the first drawing only the prompt changes; nothing is stored until a second
        // drawing matches.
        assertNull(storedLock());
        draw(edit, "0125");
        assertEquals("0125", storedLock());
        assertTrue(MyApplication.getInstance().getOpenGesture());
        assertTrue(edit.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGestureUnderFourPointsIsRefused() {
        GestureFirstEditActivity edit = Robolectric.buildActivity(GestureFirstEditActivity.class).setup().get();
        // Three points are refused with a tip and do not count as the first drawing. The following
        // four-point pattern is therefore taken as the first one, and still nothing is stored.
        draw(edit, "012");
        assertTrue(text(edit, R.id.text_tip).contains("最少链接4个点"));
        draw(edit, "0125");
        assertEquals("请再次输入手势密码", text(edit, R.id.text_tip));
        assertNull(storedLock());
    }

    @Test
    public void twoDrawingsThatDifferAreRefused() {
        GestureFirstEditActivity edit = Robolectric.buildActivity(GestureFirstEditActivity.class).setup().get();
        draw(edit, "0125");
        draw(edit, "3678");
        assertTrue(text(edit, R.id.text_tip).contains("与上一次输入不一致"));
        assertNull(storedLock());
        assertFalse(edit.isFinishing());
        // After a mismatch the first drawing is still kept. Once the screen has had this time, one
        // more 0125 matches it and stores the lock.
        TestUtil.settle(1500);
        draw(edit, "0125");
        assertEquals("0125", storedLock());
    }

    @Test
    public void turnTheGestureOffAndOn() {
        setLock("0125");
        OpenGestureActivity open = Robolectric.buildActivity(OpenGestureActivity.class).setup().get();
        View modify = open.findViewById(R.id.layoutModifyGesture);
        assertEquals(View.VISIBLE, modify.getVisibility());
        // Each tap on the switch flips the open-gesture flag and shows the modify row only while
        // the flag is on.
        open.findViewById(R.id.imgOpenGesture).performClick();
        assertFalse(MyApplication.getInstance().getOpenGesture());
        assertEquals(View.GONE, modify.getVisibility());
        open.findViewById(R.id.imgOpenGesture).performClick();
        assertTrue(MyApplication.getInstance().getOpenGesture());
        assertEquals(View.VISIBLE, modify.getVisibility());
    }

    @Test
    public void changeTheGestureAfterDrawingTheOldOne() {
        setLock("0125");
        OpenGestureActivity open = Robolectric.buildActivity(OpenGestureActivity.class).setup().get();
        open.findViewById(R.id.layoutModifyGesture).performClick();
        ModifyGestureActivity modify = TestUtil.openNext(open, ModifyGestureActivity.class);
        // On the remembered-gesture path the old pattern is verified first. Only then does the
        // edit screen open for the new pattern, drawn twice.
        modify.findViewById(R.id.remenber_pwd).performClick();
        GestureVerifyActivity verify = TestUtil.openNext(modify, GestureVerifyActivity.class);
        draw(verify, "0125");
        GestureFirstEditActivity edit = TestUtil.openNext(verify, GestureFirstEditActivity.class);
        draw(edit, "6785");
        draw(edit, "6785");
        assertEquals("6785", storedLock());
    }

    @Test
    public void aWrongOldGestureIsRefused() {
        setLock("0125");
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        draw(verify, "3456");
        assertEquals("手势密码错误，请重新绘制", text(verify, R.id.text_phone_number));
        assertNull(shadowOf(verify).peekNextStartedActivity());
    }

    @Test
    public void resetAForgottenGestureAfterTheLoginPassword() {
        setLock("0125");
        ModifyGestureActivity modify = Robolectric.buildActivity(ModifyGestureActivity.class).setup().get();
        modify.findViewById(R.id.no_remenber_pwd).performClick();
        OldLockPwdActivity old = TestUtil.openNext(modify, OldLockPwdActivity.class);
        EditText password = (EditText) old.findViewById(R.id.old_pwd);
        Button next = (Button) old.findViewById(R.id.btn_next);
        password.setText("654321");
        // A wrong login password leaves the screen where it is; the password logIn used opens the
        // edit screen for a new pattern.
        next.performClick();
        assertNull(shadowOf(old).peekNextStartedActivity());
        password.setText("123456");
        next.performClick();
        GestureFirstEditActivity edit = TestUtil.openNext(old, GestureFirstEditActivity.class);
        draw(edit, "2478");
        draw(edit, "2478");
        assertEquals("2478", storedLock());
    }
}
