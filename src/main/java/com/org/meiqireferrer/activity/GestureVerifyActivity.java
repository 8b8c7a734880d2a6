/*
 * Asks the user to redraw the saved gesture before setting a new one. initDatas builds the screen
 * and looks up the logged-in user's gesture in the user lock table. It hands that gesture to a
 * GestureContentView. The view's callback opens GestureFirstEditActivity on a match, or shows an
 * error tip on a mismatch. The forget link goes to OldLockPwdActivity instead.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.db.dao.DAOUserLock;
import com.org.meiqireferrer.db.model.UserLock;
import com.org.meiqireferrer.lock.widget.GestureContentView;
import com.org.meiqireferrer.lock.widget.GestureDrawline;
import com.org.meiqireferrer.ui.TitleBarActivity;

/**
 * 验证手势密码: the user draws the current gesture; a match opens GestureFirstEditActivity to set a
 * new one.
 */
public class GestureVerifyActivity extends TitleBarActivity {
	private GestureContentView mGestureContentView;
	private TextView mTextTip;

	@Override
	public void initDatas() {
		setTitle("验证手势密码");
		setContentView(R.layout.fragment_lockpwd);
		mTextTip = (TextView) findViewById(R.id.text_phone_number);
		mTextTip.setText("请绘制原手势密码");
		findViewById(R.id.text_forget_gesture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GestureVerifyActivity.this, OldLockPwdActivity.class));
				finish();
			}
		});
		// Stays null when no user is logged in or no row has the user's phone as its userid; if
		// several rows match, the last one read wins.
		String password = null;
		String phone = application.getLoginUser() == null ? null : application.getLoginUser().getPhone();
		for (UserLock lock : DAOUserLock.getInstance(this).quary()) {
			if (lock.getUserid() != null && lock.getUserid().equals(phone)) {
				password = lock.getLockpwd();
			}
		}
		mGestureContentView = new GestureContentView(this, true, password, new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
			}

			@Override
			public void checkedSuccess() {
				startActivity(new Intent(GestureVerifyActivity.this, GestureFirstEditActivity.class));
				finish();
			}

			@Override
			public void checkedFail() {
				// This screen stays open so the user can draw again; the drawn line is cleared
				// through clearDrawlineState with 1000L, and the tip turns into the error text.
				mGestureContentView.clearDrawlineState(1000L);
				mTextTip.setText("手势密码错误，请重新绘制");
			}
		});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container));
	}
}
