/*
 * Callback run once with the page's reply data for a jsInvoke call.
 */
package com.zenvetia.commons.jsbridge;

public interface JsInvokeListener {

	public void onComplete(String data);

}
