/*
 * Dialog subclass with no added behaviour; both constructors pass straight to Dialog, with or
 * without a theme.
 */
package com.org.meiqireferrer.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 功能描述：弹出拨打电话Dialog
 */
public class CallPhoneDialog extends Dialog {

    public CallPhoneDialog(Context context, int theme) {
        super(context, theme);
    }

    public CallPhoneDialog(Context context) {
        super(context);
    }

}
