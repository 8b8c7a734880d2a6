/*
 * Drives ApiClient the way the app's web models call it, against the test backend that
 * AppTestRunner starts, and checks what reaches each InvokeListener. Each test passes a set-up
 * Robolectric activity to the shared ApiClient instance. It then polls with TestUtil.waitFor until
 * the listener has stored its answer in an AtomicReference. The cases are a GET whose body is
 * parsed into the listener's generic type, a long PUT body that must land whole in the backend's
 * feedback table, an error status that is toasted while the body still arrives, and a refused
 * connection that must end in a dialog.
 */
package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.URL;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.http.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** ApiClient as the web models call it, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class ApiClientTest {
    /**
     * JUnit makes a new test instance per test method, so each test hands ApiClient its own
     * freshly set-up activity as the context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends the request and blocks until answer holds a non-null value; the listener passed in
     * must set answer itself, because this method only polls it, using the path as the wait's
     * label.
     */
    private <T> T call(ApiClient.RequestType type, String path, Params params, final AtomicReference<T> answer,
            InvokeListener<T> listener) {
        ApiClient.getInstance().request(activity, true, type, path, params, listener);
        TestUtil.waitFor(path, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void shortEnvelopeGoesAsGetAndIsParsedIntoTheListenersType() {
        // Checks the premise first: the app's service URL must start with the backend's base URL,
        // which AppTestRunner puts in the meiqi.backend property before app classes load.
        assertTrue(URL.appService.startsWith(AppTestRunner.backend().baseUrl()));
        final AtomicReference<List<City>> answer = new AtomicReference<>();
        List<City> provinces = call(ApiClient.RequestType.GET, "region/all", null, answer, new InvokeListener<List<City>>() {
            @Override
            public void onComplete(List<City> t) {
                answer.set(t);
            }
        });
        assertFalse(provinces.isEmpty());
        // The first province must carry sub-regions, so the parse into List<City> fills nested
        // beans and not only the top level.
        assertFalse(provinces.get(0).getSubRegionList().isEmpty());
    }

    @Test
    public void longEnvelopeGoesAsPostAndReachesTheBackend() {
        // Feedback is sent for a logged-in user, so an anonymous user is fetched first and the
        // test waits until MyApplication holds it.
        new UserWebModel(activity).getAnonymousUser(new CustomListener<User>());
        TestUtil.waitFor("an anonymous user", () -> MyApplication.getInstance().getLoginUser() != null);
        StringBuilder text = new StringBuilder();
        // Each append adds seven characters, so the loop stops after 172 appends at 1204
        // characters, just past 1200.
        while (text.length() < 1200) {
            text.append("很长的建议内容");
        }
        Params params = new Params();
        params.put("msgType", "1");
        params.put("msgContent", text.toString());
        final AtomicReference<Result1> answer = new AtomicReference<>();
        Result1 result = call(ApiClient.RequestType.PUT, "feedback", params, answer, new InvokeListener<Result1>() {
            @Override
            public void onComplete(Result1 t) {
                answer.set(t);
            }
        });
        assertEquals("success", result.getMessage());
        List<Map<String, Object>> kept = AppTestRunner.backend().store.table("feedback");
        // The newest feedback row must hold the whole text, so nothing in the long body was cut on
        // the way.
        assertEquals(text.toString(), kept.get(kept.size() - 1).get("msgContent"));
    }

    @Test
    public void statusCodeOneIsToastedAndTheBodyStillReachesTheCaller() {
        Params params = new Params();
        params.put("phone", "13800000000");
        params.put("password", "wrong-password");
        final AtomicReference<User> answer = new AtomicReference<>();
        User user = call(ApiClient.RequestType.POST, "user", params, answer, new InvokeListener<User>() {
            @Override
            public void onComplete(User t) {
                answer.set(t);
            }
        });
        // A wrong password gets status code one back: its message is toasted, and the listener is
        // still called with a user whose phone is null.
        assertNull(user.getPhone());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureIsShownOnTheScreenThatAskedWhileAnotherAsksAndCloses() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves a port that most
        // likely refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The first screen asks the closed port, which fails; meanwhile a second screen asks the
        // backend and is finished below.
        ApiClient.getInstance().requestByRule(activity, "http://127.0.0.1:" + closedPort + "/", new InvokeListener<Object>() {
            @Override
            public void onComplete(Object t) {
            }
        });
        ApiClient.getInstance().request(other, true, ApiClient.RequestType.GET, "region/all", null, new InvokeListener<List<City>>() {
            @Override
            public void onComplete(List<City> t) {
            }
        });
        // Closing the second screen while its request is in flight must not keep the failure of
        // the first screen's request from showing: the test passes only once a dialog appears.
        other.finish();
        TestUtil.waitFor("the failure", () -> ShadowDialog.getLatestDialog() != null);
    }
}
