/*
 * Runs four independent checks under AppTestRunner, none of which opens a screen. A user stored
 * through CacheService must be readable by a new instance and gone after clear, and Params must
 * drop null values. The authorization header must decode into three underscore-separated fields
 * whose first is recomputable from the others, and StringUtil's blank checks must treat null,
 * whitespace and empty collections as blank.
 */
package com.org.meiqireferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.utils.EncodeAndDecodeUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.cache.CacheService;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;

/** The rules the jobs rest on: the object store, request parameters, the authorization header, blank checks. */
@RunWith(AppTestRunner.class)
public class FrameworkTest {

    @Test
    public void cacheServiceKeepsAnObjectAcrossANewInstance() {
        User user = JsonUtil.json2object("{\"userId\":42,\"phone\":\"13900000001\"}", new TypeToken<User>() {
        });
        // Writing and reading go through separate CacheService instances, so the test passes only
        // if the value outlives the instance that stored it rather than sitting in one object's
        // memory.
        new CacheService(MyApplication.getInstance()).set("loginUser", user);

        User read = new CacheService(MyApplication.getInstance()).get("loginUser", new TypeToken<User>() {
        });
        assertEquals(Integer.valueOf(42), read.getUserId());
        assertEquals("13900000001", read.getPhone());

        new CacheService(MyApplication.getInstance()).clear("loginUser");
        assertNull(new CacheService(MyApplication.getInstance()).get("loginUser", new TypeToken<User>() {
        }));
    }

    @Test
    public void paramsBuildTheMapTheWebModelsSend() {
        Params params = new Params();
        assertTrue(params.isEmpty());
        params.put("phone", "13800000000");
        params.put("password", "123456");
        // A null value is dropped: after three puts the map holds two entries and has no code key.
        params.put("code", null);
        assertEquals(2, params.getUrlParams().size());
        assertEquals("13800000000", params.getUrlParams().get("phone"));
        assertFalse(params.getUrlParams().containsKey("code"));
    }

    @Test
    public void authorizationIsBase64OfMd5UserIdAndTime() {
        // For id 42 the decoded text reads digest_42_X, and the digest is recomputed as the MD5 of
        // the app id, then 42, then a fixed constant, then X. Its 32 characters are the hex form
        // of MD5's 16 bytes.
        String header = PublicUtil.creatAuthorization("your-app-id", 42);
        String[] parts = new String(Base64.decode(header, Base64.DEFAULT)).split("_");
        assertEquals(3, parts.length);
        assertEquals("42", parts[1]);
        assertEquals(EncodeAndDecodeUtils.encodeStrMD5("your-app-id42AUTH_SALT_PLACEHOLDER" + parts[2]), parts[0]);
        assertEquals(32, parts[0].length());
    }

    @Test
    public void blankChecksOnStringsAndCollections() {
        assertTrue(StringUtil.isBank(null));
        assertTrue(StringUtil.isBank("  "));
        assertFalse(StringUtil.isBank("a"));
        assertTrue(StringUtil.isNotBlank("a"));
        assertFalse(StringUtil.isNotBlank(""));
        // The cast picks the collection overload of isNotBlank instead of the string one.
        assertFalse(StringUtil.isNotBlank((java.util.List<String>) null));
        assertFalse(StringUtil.isNotBlank(new ArrayList<String>()));
        assertTrue(StringUtil.isNotBlank(Collections.singletonList("x")));
    }
}
