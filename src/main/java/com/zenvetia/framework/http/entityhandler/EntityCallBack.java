/*
 * Callback that receives progress as a current amount and a total count.
 */
package com.zenvetia.framework.http.entityhandler;

public interface EntityCallBack {

    public void callBack(long current, long count);
}
