/*
 * Runs the first step of sign-up. The user enters a phone number, asks for a verification code and
 * sets a password, and the entered code is checked with the server before RegisterInfomation is
 * opened. A code request posts the phone to "user/code". On status 200 it starts a 60-second
 * countdown in which MyTask fires every second on the Timer's background thread and sends message
 * 1 to updateTime, whose handleMessage runs on the main thread and updates the get-code label.
 * onDestroy stops the timer and drops queued ticks so that no label update arrives after the
 * screen is gone.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.http.Params;
import com.zenvetia.widget.SimpleHUD;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends TitleBarActivity {
	private EditText et_username;
	private EditText et_userpwd;
	private EditText et_code;
	private Button registerBtn;
	private TextView getCode;
	private ImageView show = null;
	private boolean isHidePwd = false;
	/**
	 * Seconds left in the countdown, reset to 60 each time a code is sent.
	 */
	private int time = 60;
	private Timer timer = new Timer();
	private boolean canGoStep = false;
	private String msg = "请发送验证码";

	@Override
	public void findViews() {
		setTitle("申请入驻");
		et_username = (EditText) findViewById(R.id.user_phone);
		et_userpwd = (EditText) findViewById(R.id.user_pwd);
		et_code = (EditText) findViewById(R.id.code);
		registerBtn = (Button) findViewById(R.id.btn_register);
		getCode = (TextView) findViewById(R.id.get_code);
		show = (ImageView) findViewById(R.id.show);
	}

	@Override
	public void setListeners() {
		registerBtn.setOnClickListener(clickListener_register);
		getCode.setOnClickListener(clickListener_code);
		show.setOnClickListener(clickListener_show);
	}

	private View.OnClickListener clickListener_code = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty input is checked before format, so an empty field shows the "enter phone"
			// toast rather than the format one.
			if (et_username.getText().toString().equals("")) {
				Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!PublicUtil.verityPhone(et_username.getText().toString())) {
				Toast.makeText(RegisterActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				getCodeProgress();
			}
		}
	};
	private View.OnClickListener clickListener_show = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchPwdSee();
		}
	};

	private void switchPwdSee() {
		// isHidePwd starts false, so the first tap masks the password and the next tap shows it
		// again.
		isHidePwd = !isHidePwd;
		if (isHidePwd) {
			et_userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			et_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		// Changing the transformation method resets the cursor, so the cursor is moved back to the
		// end of the text.
		et_userpwd.setSelection(et_userpwd.getText().length());

	}

	private View.OnClickListener clickListener_register = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
				// Checks run in this order: empty phone, empty code, empty password, then phone
				// format and password format. Only the first failure is shown, and only input that
				// passes all of them reaches the server.
				if (et_username.getText().toString().equals("")) {
					showToast("请输入手机号");
				} else if (et_code.getText().toString().equals("")) {
					showToast("请输入验证码");
				} else if (et_userpwd.getText().toString().equals("")) {
					showToast("请设置密码");
				} else if (!PublicUtil.verityPhone(et_username.getText().toString())) {
					showToast("手机号格式不正确");
				} else if (!PublicUtil.verityPwd(et_userpwd.getText().toString())) {
					showToast("密码长度6-16位，由数字、字母、符号组成");
				} else {
					checkCode(et_username.getText().toString(), et_code
							.getText().toString());
				}
		}
	};

	@Override
	public void createViews() {
		setContentView(R.layout.register);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		updateTime.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void initDatas() {
		

	}

	private void checkCode(final String phone, String code) {
		SimpleHUD.showLoadingMessage(RegisterActivity.this, "加载中...", true);
		UserWebModel userModel = new UserWebModel(RegisterActivity.this);
		userModel.checkCode(phone,0,code, new CustomListener<Result1>() {

			@Override
			public void onSuccess(Result1 msg) {
				SimpleHUD.dismiss();
				super.onSuccess(msg);
				// Only a reply whose message is exactly "success" moves on; any other reply leaves
				// the user on this screen.
				if(msg!=null&&"success".equals(msg.getMessage())){
					Intent intent = new Intent(RegisterActivity.this, RegisterInfomation.class);
					Bundle registerBundle = new Bundle();
					// Forwards the invite code this screen was started with, together with the
					// entered phone, password and code, to the next step.
					registerBundle.putString("invitecode", getIntent().getStringExtra("invitecode"));
					registerBundle.putString("phone", et_username.getText().toString());
					registerBundle.putString("password", et_userpwd.getText().toString());
					registerBundle.putString("code", et_code.getText().toString());
					intent.putExtras(registerBundle);
					startActivity(intent);
				}
			}		
		});
	}

	/** 获取验证码 */
	private void getCodeProgress() {
		SimpleHUD.showLoadingMessage(RegisterActivity.this, "发送中...", true);
		Params params = new Params();
		params.put("phone", et_username.getText().toString());
		params.put("type", "0");
		ApiClient.getInstance().request(RegisterActivity.this, false, ApiClient.RequestType.POST, "user/code", params,
				new InvokeListener<Result>() {

					@Override
					public void onComplete(Result rslt) {
						SimpleHUD.dismiss();
						if (rslt != null && rslt.getStatusCode() == 200) {
							canGoStep = true;
							// A cancelled Timer cannot schedule again, so a fresh one replaces it.
							// This also stops any countdown still running when the user asks for a
							// new code.
							timer.cancel();
							timer = new Timer();
							time = 60;
							// A delay of 0 makes the first tick arrive at once, so the label shows
							// "(59)" right after sending.
							timer.schedule(new MyTask(), 0, 1000);
						} else if (rslt != null) {
							msg = rslt.getMessage();
							canGoStep = false;
						}
					}
				});

	}

	class MyTask extends TimerTask

	{

		// 重写run方法，该方法是TimerTask的抽象方法

		@Override
		public void run() {
			Message message = new Message();

			// handleMessage does not look at what, but onDestroy removes messages with what 1, so
			// this value must stay 1 for pending ticks to be cleared.
			message.what = 1;

			updateTime.sendMessage(message);
		}

	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may update getCode.
	 */
	Handler updateTime = new Handler()

	{

		// 接收到消息后处理
		@Override
		public void handleMessage(Message msg) {

			// 接收到消息后TextView显示当前值
			time--;
			// When time reaches 0 the timer stops and the label is enabled again. Otherwise it
			// stays disabled and shows the seconds left, for example "重新获取(42)".
			if (time <= 0) {
				timer.cancel();
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
			} else {
				getCode.setText("重新获取" + "(" + time + ")");
				getCode.setEnabled(false);
			}

		}

	};

}
