/*
 * Offers one shared instance that creates RuleRequest objects for an action and method and turns
 * them into request URLs. getUrl serializes the whole request to JSON with JsonUtil and appends
 * the encoded text to ruleHost as the query string.
 */
package com.org.meiqireferrer.http.service;

import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.URL;
import com.tencent.bugly.proguard.T;
import com.zenvetia.framework.util.JsonUtil;

import me.android.spear.DisplayHelper;

/**
 * 接口处理类
 */
public class APIManager {
    private APIManager() {

    }

    private static APIManager uniqueInstance = null;

    public static APIManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (uniqueInstance == null) {
            uniqueInstance = new APIManager();
        }
        return uniqueInstance;
    }

    public RuleRequest<T> getAction(String action, String method) {
        RuleRequest<T> request = new RuleRequest<T>();
        request.setAction(action);
        request.setMethod(method);

        return request;
    }

    public String getUrl(RuleRequest request) {
        String param = JsonUtil.object2json(request);
        // The encoded JSON is the whole query string, with no parameter name, giving ruleHost
        // followed by "?" and the encoded text.
        return URL.ruleHost + "?" + DisplayHelper.encodeUrl(param);
    }
}
