/*
 * Builds a dialog with the SMSHUD style and the smsdialog layout, centred on screen. createDialog
 * shows it before returning, so callers get a visible dialog and only need to dismiss it.
 */
package com.org.meiqireferrer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.org.meiqireferrer.R;

public class SMSDialog extends Dialog{

	public SMSDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static SMSDialog createDialog(Context context){
		SMSDialog smsDialog=new SMSDialog(context, R.style.SMSHUD);
		smsDialog.setContentView(R.layout.smsdialog);
		Window window = smsDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		smsDialog.show();
		return smsDialog;
	}

}
