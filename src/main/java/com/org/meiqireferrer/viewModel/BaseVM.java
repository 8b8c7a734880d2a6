/*
 * Base for view models: holds one listener of type T, the result codes shared by subclasses, and a
 * helper that shows messages as toasts.
 */
package com.org.meiqireferrer.viewModel;

import com.org.meiqireferrer.utils.PublicUtil;

public class BaseVM<T> {

    public static final String SUCCESS_CODE = "0";

    public static final String FAIL_CODE = "1";

    public T listener;

    public void setListener(T listener) {
        this.listener = listener;
    }

    public T getListener() {
        return listener;
    }


    protected void showMessage(String message) {
        PublicUtil.ShowToast(message);
    }
}
