/*
 * Builds AlertDialogs from custom layouts: a confirm/cancel dialog and a one-button message
 * dialog. Each build overwrites the dialog and button fields. One shared click listener dismisses
 * whichever dialog was built last.
 */
package com.zenvetia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvetia.framwork.R;

public class DialogUtil {

	private Button cancel;
	private AlertDialog dialog;
	private TextView message;
	private Button sureButton;
	private static DialogUtil dialogUtil;

	public static DialogUtil getDialogUtil() {
		// Returns dialogUtil when it is set, and otherwise a new instance on each call, so
		// separate calls may hold separate dialog state.
		return dialogUtil == null ? new DialogUtil() : dialogUtil;
	}

	private View.OnClickListener sureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a showing dialog is dismissed, so a click after dismissal does nothing. Both
			// confirm and cancel end by dismissing.
			if (dialog != null && dialog.isShowing()) {
				if (v.getId() == R.id.confirm) {
				}
				dialog.dismiss();
			}
		}
	};

	public void logoutDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		View view = View.inflate(context, R.layout.dialog, null);
		// The zero spacing arguments place the custom view without the default padding around it.
		dialog.setView(view, 0, 0, 0, 0);
		sureButton = (Button) view.findViewById(R.id.confirm);
		cancel = (Button) view.findViewById(R.id.cancel);
		sureButton.setOnClickListener(sureClickListener);
		cancel.setOnClickListener(sureClickListener);
		dialog.show();
	}

	public void alert(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		View view = View.inflate(context, R.layout.update_dialog, null);
		dialog.setView(view, 0, 0, 0, 0);
		sureButton = (Button) view.findViewById(R.id.sure);
		message = (TextView) view.findViewById(R.id.message);
		message.setText(msg);
		sureButton.setOnClickListener(sureClickListener);
		dialog.show();
	}
}
