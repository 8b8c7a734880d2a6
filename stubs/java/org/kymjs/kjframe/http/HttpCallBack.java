package org.kymjs.kjframe.http;

/**
 * Stand-in for KJFrame's HttpCallBack: the answer of a KJHttp request, delivered on the main
 * thread. errorNo is the HTTP status, or -1 when no answer arrived.
 */
public class HttpCallBack {
    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
