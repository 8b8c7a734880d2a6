/*
 * Keeps at most one dialog in a static field and closes it before building a new one, so each show
 * replaces the previous HUD. Every close goes through dismiss, which also cancels the auto-dismiss
 * pending on a main-looper handler.
 */
package com.zenvetia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One heads-up message at a time in a small dark dialog: a loading message with a spinner that
 * stays until dismiss(), or an info message that goes away by itself. Outside an activity the
 * info message is shown as a toast.
 */
public class SimpleHUD {

    /**
     * How long an info message stays, in milliseconds, before the auto-dismiss runs.
     */
    private static final long INFO_MILLIS = 1500;

    private static Dialog dialog;
    /**
     * Bound to the main looper, so the auto-dismiss runs on the UI thread whichever thread posted
     * it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        show(context, msg, true, cancelable);
    }

    public static void showInfoMessage(Context context, String msg) {
        // A null or empty message only closes the current HUD.
        if (msg == null || msg.length() == 0) {
            dismiss();
            return;
        }
        if (!(context instanceof Activity)) {
            dismiss();
            if (context != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The timer is posted only when a dialog was really shown; a finishing activity gets
        // neither a dialog nor a timer.
        if (show(context, msg, false, true)) {
            handler.postDelayed(autoDismiss, INFO_MILLIS);
        }
    }

    public static void dismiss() {
        // Removing the timer first keeps an earlier info message's timer from closing a dialog
        // shown after it.
        handler.removeCallbacks(autoDismiss);
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
            // Cleared even when the dismiss threw, so a dead dialog is never reused.
            dialog = null;
        }
    }

    private static boolean show(Context context, String msg, boolean loading, boolean cancelable) {
        dismiss();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes are in dp scaled by density; for example, at density 2.0 the minimum width is 240
        // px and the padding 32 px.
        box.setMinimumWidth((int) (120 * density));
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        if (loading) {
            box.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        }
        if (msg != null && msg.length() > 0) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setGravity(Gravity.CENTER);
            text.setText(msg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (loading) {
                lp.topMargin = (int) (8 * density);
            }
            box.addView(text, lp);
        }
        Dialog d = new Dialog(context);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        d.setCancelable(cancelable);
        // Touches outside never close it, but a cancelable one can still be closed with the back
        // key.
        d.setCanceledOnTouchOutside(false);
        if (d.getWindow() != null) {
            // A transparent window shows only the rounded box, over a light dim of the screen
            // behind it.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.getWindow().setDimAmount(0.2f);
        }
        dialog = d;
        d.show();
        return true;
    }
}
