package com.zenvetia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvetia.commons.Callback;

/**
 * Static dialog helpers.
 */
public class Window {

    /** Shows a titled list of items; the chosen item is handed to the callback. */
    public static void showDlgList(Context context, String title, final String[] items, final Callback<String> callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess(items[which]);
                        }
                    }
                })
                .show();
    }
}
