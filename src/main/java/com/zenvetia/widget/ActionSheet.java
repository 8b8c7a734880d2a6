/*
 * Builds a bottom sheet dialog in code and shows it in a single static call. It has two rounded
 * white cards: one holds the message, a divider and the confirm text, and a separate card below
 * holds cancel. Sizes are given in dp and converted with the display density. The confirm path
 * dismisses the dialog and then calls the selection listener. Every cancel path goes through
 * Dialog.cancel, which runs the cancel listener.
 */
package com.zenvetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet at the bottom of the screen asking to confirm an action: the message, a confirm choice
 * and a cancel choice. Confirming calls OnActionSheetSelected.onClick(0); cancelling (also by the
 * back key or a touch outside) calls the OnCancelListener.
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * Creates a new dialog on each call and returns nothing, so the sheet closes only through its
     * own choices, the back key or an outside touch. The listener may be null.
     */
    public static void showSheet(Context context, String message, final OnActionSheetSelected listener,
                                   DialogInterface.OnCancelListener cancelListener) {
        // Converts dp to pixels; for example, the 8 dp padding becomes 16 px at density 2.
        float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * density);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        // The message and the confirm text share this card; cancel gets its own card below.
        group.setBackground(roundRect(Color.WHITE, 8 * density));
        TextView title = item(context, message, 13, 0xFF888888, density);
        group.addView(title);
        View line = new View(context);
        line.setBackgroundColor(0xFFE0E0E0);
        // A one-pixel divider between the message and the confirm row.
        group.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView confirm = item(context, "确定", 17, 0xFFE8566A, density);
        group.addView(confirm);
        root.addView(group);

        TextView cancel = item(context, "取消", 17, 0xFF333333, density);
        cancel.setBackground(roundRect(Color.WHITE, 8 * density));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap between the two cards equals the outer padding.
        lp.topMargin = pad;
        root.addView(cancel, lp);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss rather than cancel, so confirming never runs the cancel listener; the
                // listener then receives 0.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs the cancel listener, the same path as the back key and a touch
                // outside.
                dialog.cancel();
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets only the rounded cards show. Bottom gravity
            // and full width make it a sheet, and it uses the platform's input-method window
            // animation.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        dialog.show();
    }

    /**
     * Makes one centred text row with its size in sp and 14 dp of padding on every side.
     */
    private static TextView item(Context context, String text, int sp, int color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Solid rounded background; the radius is in pixels.
     */
    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
