/*
 * Wraps a styled Android Dialog as a loading indicator: the constructor builds the dialog and its
 * cancel handler, initDialog inflates the spinner layout, starts its animation and shows it, and
 * colseDialog or a user cancel dismisses it.
 */
package com.org.meiqireferrer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.org.meiqireferrer.R;

public class MyProgressDialog {
	Context context;
	Dialog dialog;
	/**
	 * True from construction until colseDialog or a cancel sets it false.
	 */
	boolean flags;
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			flags = false;
			dialog.dismiss();
			System.out.println("cancel!");
		}
	};

	public MyProgressDialog(Context context) {
		this.context = context;
		this.flags = true;
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setOnCancelListener(onCancelListener);
	}

	/**
	 * Each call inflates a fresh view and replaces the dialog content before showing it.
	 */
	public void initDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.myprogressdialog,
				null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 布局中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// Content is taken from the inner dialog_view layout, with both dimensions filling the
		// dialog window.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		dialog.show();
	}

	public void colseDialog() {
		this.flags = false;
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

}
