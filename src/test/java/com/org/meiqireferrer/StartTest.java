package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.org.meiqireferrer.activity.SplashActivity;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Start: the splash screen fetches an anonymous user and the global resource, then opens the main screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void splashFetchesAnonymousUserAndOpensMainWithFourTabs() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(MyApplication.getInstance().getLoginUser().getUserId());
        assertEquals("anonymous_user", MyApplication.getInstance().getLoginUser().getUserRole());
        assertNotNull(MyApplication.getInstance().getGlobalResource());

        MainActivity main = TestUtil.openNext(splash, MainActivity.class);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        String[] titles = {"首页", "发现", "商品", "我的"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.text)).getText().toString());
        }
        screenshot(main.getWindow().getDecorView(), new File("target/screenshots/main.png"));
    }

    private static void screenshot(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }
}
