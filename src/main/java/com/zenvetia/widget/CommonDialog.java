package com.zenvetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs: a Dialog of the given theme whose content is the given layout, set
 * at construction so that subclasses can look up its views at once. initListener() is called when
 * the dialog is first created.
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context, int layoutId, int themeId) {
        super(context, themeId);
        setContentView(layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
    }

    public abstract void initListener();
}
