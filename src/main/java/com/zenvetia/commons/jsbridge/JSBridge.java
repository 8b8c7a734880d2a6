/*
 * Connects Java code and a WebView page in both directions. Page script calls invoke on the object
 * exposed as JsBridge; the call is posted to the Handler, looked up by API name and passed to a
 * registered WebViewApi, which replies by handing the page's code to callback. That method posts a
 * native_callback(...) script for the WebView to load. In the other direction, jsInvoke stores a
 * listener under a fresh counter value and loads js_invoke(...); the page answers through
 * jsInvokeCallback with that value, and the listener is removed and run once.
 */
package com.zenvetia.commons.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenvetia.commons.Result;
import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint({ "HandlerLeak", "JavascriptInterface", "SetJavaScriptEnabled" })
public class JSBridge {

	private static final Logger logger = LoggerFactory.getLogger(JSBridge.class);

	private static final int INVOKER = 0;
	protected static final int CALLBACK = 1;

	// Bound to the Looper of the thread that constructs the bridge. JavascriptInterface methods
	// arrive on a different thread, so incoming calls and outgoing scripts are both routed through
	// this Handler to reach the WebView on the constructing thread.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INVOKER) {
				invoke((Invoker) msg.obj);
			} else if (CALLBACK == msg.what) {
				callback((String) msg.obj);
			}
		}

	};

	// Ids start at 0 and count up once per jsInvoke call that has a listener.
	private AtomicInteger code = new AtomicInteger();

	private Map<String, WebViewApi> apiMap = new ConcurrentHashMap<String, JSBridge.WebViewApi>();

	// Concurrent because jsInvoke writes to it from the caller's thread while jsInvokeCallback
	// removes entries from the JavaScript thread.
	private Map<String, JsInvokeListener> callbackMap = new ConcurrentHashMap<String, JsInvokeListener>();

	public interface WebViewApi {

		String[] getApiNames();

		void invoke(JSBridge jsbridge, String api, Map<String, Object> args, String code);

	}

	private WebView webView;

	public JSBridge(Context ctx, WebView view) {
		this.webView = view;
		// The page reaches this object as window.JsBridge, through the methods marked
		// @JavascriptInterface.
		view.addJavascriptInterface(this, "JsBridge");
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		view.getSettings().setLoadWithOverviewMode(true);
		
		view.getSettings().setLoadsImagesAutomatically(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		view.getSettings().setDomStorageEnabled(true);

		// One private app directory serves as both the app cache path and the database path.
		String cacheDir = ctx.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		view.getSettings().setAppCachePath(cacheDir);
		view.getSettings().setDatabasePath(cacheDir);

		view.getSettings().setDatabaseEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		view.getSettings().setAllowFileAccess(true);
		
		view.getSettings().setAppCacheEnabled(true);
	}

	// Each name maps to one implementation, so registering a second API with the same name
	// replaces the first.
	public void addWebViewApi(WebViewApi webViewApi) {

		String[] apis = webViewApi.getApiNames();
		for (String api : apis) {
			apiMap.put(api, webViewApi);
		}

	}

	// Removes the names whichever object currently holds them, so it can also drop an API that
	// replaced this one.
	public void removeWebViewApi(WebViewApi webViewApi) {

		String[] apis = webViewApi.getApiNames();
		for (String api : apis) {
			apiMap.remove(api);
		}

	}

	/** 接收JS发起的调用 */
	@JavascriptInterface
	public void invoke(String api, String args, String code) {
		logger.debug("JS接口调用，API：" + api + ", ARGS:" + args);
		Invoker invoker = new Invoker();
		invoker.api = api;
		invoker.args = args;
		invoker.code = code;
		Message msg = new Message();
		msg.obj = invoker;
		msg.what = INVOKER;
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void jsInvokeCallback(final String code, final String apiname, final String data) {
		logger.debug("js回调native：code:" + code + ",apiname:" + apiname + ", data:" + data);
		if (callbackMap.containsKey(code)) {
			try {
				// Removing before calling makes each listener one-shot; unknown or repeated codes
				// are ignored, and exceptions from the listener are logged rather than thrown back
				// to the page.
				callbackMap.remove(code).onComplete(data);
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	// Must run on the WebView's thread because it calls loadUrl directly. A null listener sends
	// code -1, and null args send {}. The api name is placed between single quotes without
	// escaping, so it must not contain a quote.
	public void jsInvoke(final String api, final Map<String, Object> args, final JsInvokeListener listener) {

		String jcode = "-1";
		if (listener != null) {
			jcode = String.valueOf(code.getAndIncrement());
			callbackMap.put(jcode, listener);
		}

		String jsonString = "{}";
		if (args != null) {
			jsonString = JsonUtil.object2json(args);
		}

		String webStr = "javascript:js_invoke('" + api + "', " + jcode + ", " + jsonString + ")";
		logger.debug("native调用js：" + webStr);
		this.webView.loadUrl(webStr);
	}

	@SuppressWarnings("unchecked")
	private void invoke(Invoker invoker) {
		// An unknown name still answers the page, with a Result whose message is "api not
		// implement", so the page's pending call is completed.
		WebViewApi wapi = apiMap.get(invoker.api);
		if (wapi == null) {
			Result<String> result = new Result<String>();
			result.setMessage("api not implement");
			callback(invoker.code, result);
		} else {
			// The JSON args are parsed into a HashMap, and the page's code is passed along; the
			// implementation must hand it back to callback for the reply to reach the page.
			wapi.invoke(this, invoker.api, (Map<String, Object>) JsonUtil.json2object(invoker.args, HashMap.class), invoker.code);
		}
	}

	public void callback(String code, Object result) {
		String jsonString = JsonUtil.object2json(result);
		String webStr = "javascript:native_callback(" + toJsLiteral(code) + ", " + jsonString + ")";
		logger.debug("JS回调：" + webStr);
		Message msg = new Message();
		msg.obj = webStr;
		msg.what = CALLBACK;
		handler.sendMessage(msg);
	}

	private void callback(String script) {
		webView.loadUrl(script);
	}

	private static String toJsLiteral(String value) {
		if (value == null) {
			return "null";
		}
		if (value.matches("-?\\d+")) {
			return value;
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('"').toString();
	}

	// Carries the three strings from the JavaScript thread to the Handler.
	private class Invoker {

		String api;
		String args;
		String code;

	}

}
