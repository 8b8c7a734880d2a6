/*
 * Sends app-service requests through the application's shared KJHttp instance and hands the
 * responses to InvokeListener callbacks. request and requestByEntity wrap each call in a
 * RequestMethod. getByDis then serializes it to JSON, adds auth headers, and sends it as a GET
 * query or a JSON POST depending on its length, while requestByRule fetches a plain URL instead.
 * Successful responses go through handleCallBackSuccessData, which reads an optional statusCode
 * envelope, and failed ones go through onFailureExcute, which may fall back to the string cache
 * keyed by the serialized request URL. Each online call replaces the shared KJHttp config just
 * before sending, so the cache time chosen there is the one in effect for that request.
 */
package com.org.meiqireferrer.http.service;

import com.org.meiqireferrer.http.URL;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.RequestMethod;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.util.Common;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import me.android.spear.DisplayHelper;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;

public class ApiClient {
    private static Logger logger = LoggerFactory.getLogger(ApiClient.class);
    /**
     * Created lazily by getInstance and held in a static field from then on.
     */
    private static ApiClient uniqueInstance = null;

    /**
     * Registers a KJHttp under the context's class name, so every instance of the same Activity
     * class shares one list, and removeHttp for that class destroys them all. The Vector for a
     * class is created the first time that class registers.
     */
    public void addHttp(Context ctx, KJHttp http) {
        String name = ctx.getClass().toString();
        List<KJHttp> obs = HTTP_MAP.get(name);
        if (obs == null) {
            obs = new Vector<KJHttp>();
            HTTP_MAP.put(name, obs);
        }
        obs.add(http);
        KJLoger.debug("添加key:" + name + "----------->请求列表长度:" + HTTP_MAP.size());
    }

    /**
     * Destroys every KJHttp registered for this context's class, then drops the entry. A null
     * context does nothing, and an unregistered class only logs.
     */
    public void removeHttp(Context ctx) {
        if (ctx != null) {
            String name = ctx.getClass().toString();
            List<KJHttp> obs = HTTP_MAP.get(name);
            if (obs != null) {
                for (KJHttp kjh : obs) {
                    kjh.destroy();
                }
                obs.clear();
                HTTP_MAP.remove(name);
            }
            KJLoger.debug("删除key:" + name + "----------->请求列表长度:" + HTTP_MAP.size());
        }
    }

    private ApiClient() {

    }


    /**
     * Returns the single instance, creating it on the first call.
     */
    public static ApiClient getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ApiClient();
        }
        return uniqueInstance;
    }

    /**
     * 请求功能
     *
     * @param requestType 请求类型
     * @param url         请求链接
     * @param params      请求参数
     * @param listener    回调函数
     * @param <T>         返回数据类型
     */
    public <T> void request(Context ctx, boolean isAuth, final RequestType requestType, final String url, Params params,
                            final InvokeListener<T> listener) {
        // An empty Params is treated like no params, so configRequestMethod receives the null map
        // here rather than an empty query string.
        ConcurrentHashMap map = null;
        if (params != null && params.isEmpty()) {
            params = null;
        }
        RequestMethod requestMethod = RequestMethod.configRequestMethod(requestType, url, params != null ? params.getUrlParams() : map);
        getByDis(ctx, requestMethod, url, isAuth, listener);
    }

    /**
     * 请求功能
     *
     * @param requestType 请求类型
     * @param url         请求链接
     * @param listener    回调函数
     * @param <T>         返回数据类型
     */
    public <T> void requestByEntity(Context ctx, boolean isAuth, final RequestType requestType, final String url, final String requestJson,
                                    final InvokeListener<T> listener) {
        // The JSON text is parsed into an untyped object so it can sit inside RequestMethod and be
        // serialized again as part of the param value.
        Object requestData = JsonUtil.json2object(requestJson, new TypeToken<Object>() {
        });

        RequestMethod requestMethod = RequestMethod.configRequestMethod(requestType, url, requestData);
        getByDis(ctx, requestMethod, url, true, listener);
    }

    /**
     * Builds the string-cache key for a request: the app-service base URL followed by the encoded
     * query param=<RequestMethod as JSON>. getByDis uses it to read and remove cached responses,
     * and deleteUserCenter uses it to remove one.
     */
    private String configUrl(RequestMethod requestMethod, String url) {
        HttpParams httpParams = new HttpParams();

        httpParams.put("param", JsonUtil.object2json(requestMethod));

        return URL.appService + httpParams.getUrlParams();
    }

    /**
     * 自定义缓存时间
     *
     * @param ctx      content对象
     * @param url      请求的url
     * @param listener 回调接口
     */
    public <T> void requestByRule(Context ctx, final String url, final InvokeListener<T> listener) {
        // Uses a default HttpConfig for this context, so the cache time is whatever that default
        // provides.
        HttpConfig config = new HttpConfig(ctx);

        requestByRuleHandle(ctx, config, url, listener);
    }

    /**
     * 请求链接的具体处理
     *
     * @param ctx      content对象
     * @param config   请求配置
     * @param url      请求路径
     * @param listener 回调接口
     */
    private <T> void requestByRuleHandle(Context ctx, HttpConfig config, final String url, final InvokeListener<T> listener) {
        // The config is set on the application-wide KJHttp, so it stays in place for later
        // requests until another call replaces it.
        KJHttp kjh = MyApplication.getInstance().kjh;
        kjh.setConfig(config);

        HttpParams httpParams = new HttpParams();

        // The authorization header is added only when a logged-in user with an id exists;
        // otherwise the URL is fetched without it.
        if (MyApplication.getInstance().getLoginUser() != null && MyApplication.getInstance().getLoginUser().getUserId() != null) {

            httpParams.putHeaders("authorization", PublicUtil.creatAuthorization("your-app-id", MyApplication.getInstance().getLoginUser().getUserId().intValue()));

        }
        kjh.get(url, httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // The raw URL serves as both the cache key and the logged URL here, with cache
                // clearing enabled.
                handleCallBackSuccessData(url, true, url, t, listener);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                onFailureExcute(ctx, url, url, errorNo, strMsg, listener);
            }
        });
    }

    /**
     * 自定义缓存时间（是否缓存）
     *
     * @param ctx      content对象
     * @param url      请求的url
     * @param listener 回调接口
     */
    public <T> void requestByRule(Context ctx, final String url, boolean isCache, final InvokeListener<T> listener) {
        HttpConfig config = new HttpConfig(ctx);

        if (isCache) {
            // 60*60*24*365/2 evaluates to 15,768,000; a false isCache sets 0 instead.
            config.cacheTime = 60 * 60 * 24 * 365 / 2;//六个月
        } else {
            config.cacheTime = 0;//不缓存
        }

        requestByRuleHandle(ctx, config, url, listener);
    }


    private <T> void getByDis(final Context context, final RequestMethod requestMethod, final String url, boolean isAuth, final InvokeListener<T> listener) {
        HttpConfig config = new HttpConfig(context);

        KJHttp kjh = MyApplication.getInstance().kjh;

        HttpParams httpParams = new HttpParams();

        // The cache key is computed here, before needCache may set a data version on
        // requestMethod, so it reflects the request as it was passed in.
        final String pingUrl = configUrl(requestMethod, url);

        if (!Common.isConnectingToInternet(context)) {
            logger.debug("无网状态下缓存请求链接:" + pingUrl);
            // With no connection, a cached response is replayed as a success. If nothing is
            // cached, the HUD is dismissed, a check-network message is shown, and the listener is
            // not called.
            String t = kjh.getStringCache(pingUrl);
            if (StringUtil.isNotBlank(t)) {
                handleCallBackSuccessData(pingUrl, true, url, t, listener);
            } else {
                SimpleHUD.dismiss();
                SimpleHUD.showInfoMessage(context, "请检查网络");
            }
        } else {
            // Requests whose URL matches an entry of the application's cache map get the
            // 15,768,000 cache time; all others get 0.
            if (needCache(requestMethod, url)) {
                config.cacheTime = 60 * 60 * 24 * 365 / 2;//六个月
            } else {
                config.cacheTime = 0;//不缓存
            }

            kjh.setConfig(config);

            // URLs containing "anonymous" authenticate as user id 0 and carry the device id
            // instead of a role.
            if (url.contains("anonymous")) {
                String deviceId = MyApplication.getInstance().getDeviceId_2();

                String authorization = PublicUtil.creatAuthorization("your-app-id", 0);

                httpParams.putHeaders("authorization", authorization);

                httpParams.putHeaders("deviceId", deviceId);

            } else {
                // For other URLs, the authorization and userRole headers are sent only when a
                // logged-in user with an id exists: role 1 for anonymous_user, and 2 for any other
                // or null role.
                if (MyApplication.getInstance().getLoginUser() != null && MyApplication.getInstance().getLoginUser().getUserId() != null) {

                    httpParams.putHeaders("authorization", PublicUtil.creatAuthorization("your-app-id", MyApplication.getInstance().getLoginUser().getUserId().intValue()));

                    String userRole = MyApplication.getInstance().getLoginUser().getUserRole();

                    //anonymous_user--游客
                    if (userRole != null && userRole.equals("anonymous_user")) {
                        httpParams.putHeaders("userRole", 1);
                    } else {
                        httpParams.putHeaders("userRole", 2);
                    }
                }
            }

            httpParams.putHeaders("user-agent", "android");

            // Serialized after needCache has run, unlike the cache key built earlier.
            String json = JsonUtil.object2json(requestMethod);

            String urlParams = URL.appService;

            // Long payloads switch to POST, with the JSON sent as the body once its length exceeds
            // 1024 minus the base URL length. For example, with a 40-character base URL a
            // 985-character JSON is posted, while a 984-character one goes as a GET query param.
            if ((json.length()) > (1024 - urlParams.length())) {
                httpParams.putJsonParams(json);
                kjh.jsonPost(URL.appService, httpParams, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);

                        handleCallBackSuccessData(pingUrl, true, url, t, listener);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);

                        onFailureExcute(context, pingUrl, url, errorNo, strMsg, listener);
                    }
                });
            } else {
                // Short payloads travel as the param query value, the same shape configUrl uses
                // for the cache key.
                httpParams.put("param", json);
                kjh.get(URL.appService, httpParams, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);

                        handleCallBackSuccessData(pingUrl, true, url, t, listener);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);

                        onFailureExcute(context, pingUrl, url, errorNo, strMsg, listener);
                    }
                });
            }
        }
    }

    /**
     * Only error -1 and HTTP 500 try the cache under cacheUrl; every other code goes straight to
     * handleCallBackFailureData with the message.
     */
    private <T> void onFailureExcute(Context context, String cacheUrl, String url, int errorNo, String strMsg, final InvokeListener<T> listener) {
        if (errorNo == -1 || errorNo == 500) {
            String t = MyApplication.getInstance().kjh.getStringCache(cacheUrl);
            if (StringUtil.isNotBlank(t)) {
                handleCallBackSuccessData(cacheUrl, true, url, t, listener);
            } else {
                // With nothing usable cached, the entry is removed, and only a 500 also dismisses
                // the HUD.
                deleteCache(cacheUrl);

                if (errorNo == 500) {
                    SimpleHUD.dismiss();
                }

                // A non-blank message is shown unless it contains the connection-timeout text. In
                // this branch the listener is called only for anonymous URLs, with null, so other
                // callers get no callback. A blank message is passed to the listener's parser
                // instead.
                if (StringUtil.isNotBlank(strMsg)) {
                    if (!strMsg.contains("连接超时")) {
                        SimpleHUD.showInfoMessage(context, strMsg);
                    }

                    if (url.contains("anonymous")) {
                        listener.onComplete(null);
                    }
                } else {
                    handleCallBackFailureData(strMsg, listener);
                }
            }
        } else {
            handleCallBackFailureData(strMsg, listener);
        }
    }


    /**
     * 清除缓存文件
     *
     * @param cacheUrl 缓存的url
     */
    public void deleteCache(String cacheUrl) {
        MyApplication.getInstance().kjh.removeCache(cacheUrl);
    }

    /**
     * 删除用户中心缓存
     */
    public void deleteUserCenter() {
        RequestMethod requestMethod = RequestMethod.configRequestMethod(RequestType.GET, "user/userCenter", null);

        deleteCache(configUrl(requestMethod, "user/userCenter"));
    }

    /**
     * 是否需要缓存（需要缓存每次请求数据最新的dataVersion）
     *
     * @param requestMethod 请求公共类
     * @param url           请求路径
     */
    public boolean needCache(RequestMethod requestMethod, String url) {
        boolean cached = false;

        Map<String, String> map = MyApplication.getInstance().getCacheMap();

        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();

                String key = entry.getKey();
                String val = entry.getValue();

                // Keys with a "{" placeholder are cut at their last slash, so "goods/detail/{id}"
                // becomes "goods/detail" and then matches any URL starting with it.
                if (key.contains("{")) {
                    int index = key.lastIndexOf("/");
                    key = key.substring(0, index);
                }

                // The first matching entry wins: its value becomes the request's data version and
                // the search stops. Which entry comes first follows the iteration order of the map
                // returned by getCacheMap.
                if (url.startsWith(key)) {
                    requestMethod.setDataVersion(val);

                    cached = true;
                    break;
                }
            }
        }

        return cached;
    }

    public enum RequestType {
        GET, POST, PUT, DELETE, PATCH
    }

    /**
     * Registry of KJHttp instances per context class name, filled by addHttp and emptied by
     * removeHttp.
     */
    private static Map<String, List<KJHttp>> HTTP_MAP = new HashMap<String, List<KJHttp>>();


    /**
     * 具体处理请求成功返回的数据
     *
     * @param cacheUrl 要清除缓存的url
     * @param isclean  是否清除缓存
     * @param t        返回的数据
     * @param listener 回调接口
     */
    private <T> void handleCallBackSuccessData(String cacheUrl, boolean isclean, String url, String t, InvokeListener<T> listener) {
        try {
            // A body containing "statusCode" is treated as a Result envelope. Status 1 logs and
            // toasts the server message, clears the cached entry when isclean is set, and passes
            // the listener's parse on only if it is non-null. Status 200 always passes the parse
            // on. Any other code, or a null Result, produces no callback.
            if (t.contains("statusCode")) {
                Result result = JsonUtil.json2object(t, new TypeToken<Result>() {
                });

                if (result != null && result.getStatusCode() == 1) {
                    if (isclean) {
                        deleteCache(cacheUrl);
                    }
                    logger.debug("服务器返回失败---->url:" + url + "\n----->返回的信息:" + result.getMessage());
                    PublicUtil.ShowToast("" + result.getMessage());

                    T data = listener.getResult(t);

                    if (data != null) {
                        listener.onComplete(data);
                    }
                } else if (result != null && result.getStatusCode() == 200) {
                    T data = listener.getResult(t);

                    listener.onComplete(data);
                }
            } else {
                // Bodies without statusCode are parsed directly. A null parse clears the cache,
                // dismisses the HUD and reports null to the listener.
                T data = listener.getResult(t);


                if (data == null) {
                    deleteCache(cacheUrl);

                    SimpleHUD.dismiss();

                    logger.debug("url:" + url + "返回的信息:" + t);

                    listener.onComplete(null);
                } else {
                    listener.onComplete(data);
                }
            }
        } catch (Exception ex) {
            // Any exception from parsing or from the listener ends here without a further
            // callback. The Result built below, with its default failure message, is used only for
            // the log line.
            ex.printStackTrace();

            Result result = null;

            try {
                // getResult is tried again and cast to Result; if that parse or cast fails, the
                // error is ignored and a fresh Result is made below.
                result = (Result) listener.getResult(t);
            } catch (Exception e) {
            }

            if (result != null) {
                result.setSuccess(false);

                if (StringUtil.isBank(result.getMessage())) {
                    result.setMessage("操作失败");
                }
            } else {
                result = new Result();
                result.setSuccess(false);
                result.setMessage("操作失败");
            }

            logger.debug("请求失败url:" + DisplayHelper.decodeUrl(url)
                    + "\n返回的信息:" + result.getMessage());
        }
    }

    /**
     * 具体处理请求失败返回的数据
     *
     * @param strMsg   失败信息
     * @param listener 回调接口
     */
    private <T> void handleCallBackFailureData(String strMsg, InvokeListener<T> listener) {
        // Failure text goes through the listener's parser, and the listener is notified only when
        // that yields non-null, which for a String-typed listener means any non-null message.
        T data = listener.getResult(strMsg);

        if (data != null) {
            listener.onComplete(data);
        }
    }
}
