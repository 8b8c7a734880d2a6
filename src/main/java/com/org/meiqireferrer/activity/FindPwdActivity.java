/*
 * Drives the SMS-code step of password recovery. The tip shows the masked phone taken from the
 * "oldPhone" extra, and the code button requests a code for that phone. A code the server confirms
 * opens NewPwdActivity with the phone and the code. After a successful send, a Timer thread posts
 * a message every second to the updateTime Handler. That Handler updates the shared time field and
 * the code button on the thread that created it, and onDestroy stops both.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * 提示文字
	 */
	private TextView texTip;
	/**
	 * 验证码
	 */
	private EditText codePwd;
	/**
	 * 下一步Btn
	 */
	private Button nextBtn;
	/**
	 * 获取验证码Btn
	 */
	private Button codeBtn;
	private Bundle bundle;
	private String oldLoginPhone;
	private SharedPreferences loginPhone;
	UserWebModel userWebModel;
	/**
	 * Seconds left in the countdown. getCode resets it to 20 before each run, and only updateTime
	 * decrements it.
	 */
	private int time = 60;
	/**
	 * A cancelled Timer cannot accept new tasks, so getCode replaces it rather than reusing it.
	 */
	private Timer timer = new Timer();
	
	@Override
	public void findViews() {
		setTitle("找回密码");
		setActionRightText("", null);
		texTip = (TextView) findViewById(R.id.txt_tip);
		codePwd = (EditText) findViewById(R.id.code_pwd);
		// Clicks on the code field reach onClick but match no case there.
		codePwd.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(this);
		codeBtn = (Button) findViewById(R.id.code_btn);
		codeBtn.setOnClickListener(this);
	}

	@Override
	public void setListeners() {

	}

	@Override
	public void createViews() {
		setContentView(R.layout.code_pwd);
	}

	@Override
	public void initDatas() {
		userWebModel = new UserWebModel(this);
		oldLoginPhone = getIntent().getStringExtra("oldPhone");
		// Uses texTip and codePwd, so findViews must already have found them.
		texTip.setText("请输入" + PublicUtil.hidePhone(oldLoginPhone)
				+ "收到的短信验证码");
		PublicUtil.alertSoft(codePwd);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 *            操作手机号
	 */
	public void getCode(String phone) {
		showLoadingDialog("发送中");
		userWebModel.getCode(phone, 1, new CustomListener<Result1>() {

			@Override
			public void onSuccess(Result1 msg) {
				dismissLoadingDialog();
				if (msg != null) {
					if ("success".equals(msg.getMessage())) {
						// Cancelling the running Timer first makes a second send restart the
						// countdown instead of running two tasks that both decrement time.
						timer.cancel();
						timer = new Timer();
						time = 20;
						// Delay 0 makes the first tick immediate, so the button shows 19 at once
						// and reaches 0 after 19 more ticks.
						timer.schedule(new MyTask(), 0, 1000);
						
					} else {
						PublicUtil.ShowToast(msg.getMessage());
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		// Removing queued messages stops a tick posted just before cancel from touching the button
		// after destroy.
		updateTime.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:
			getCode(oldLoginPhone);
			break;
		case R.id.btn_next:
			step();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
	public void step() {
		// Final so that the callback can put the entered code into the bundle.
		final String code = codePwd.getText().toString();
		if (StringUtil.isBank(code)) {
			PublicUtil.ShowToast("请输入验证码");
		} else {
			userWebModel.checkCode(oldLoginPhone, 1, code,
					new CustomListener<Result1>() {

						@Override
						public void onSuccess(Result1 msg) {
							if (msg != null) {
								if ("success".equals(msg.getMessage())) {
									Intent intent = new Intent(
											FindPwdActivity.this,
											NewPwdActivity.class);
									Bundle pwdBundle = new Bundle();
									pwdBundle.putString("oldPwd", "");
									pwdBundle.putString("typePwd", "2");
									pwdBundle.putString("codePwd", code);
									pwdBundle.putString("IntentType", "1");
									pwdBundle.putString("phone", oldLoginPhone);
									intent.putExtras(pwdBundle);
									startActivity(intent);
								} else {
									PublicUtil.ShowToast(msg.getMessage());
								}
							}
						}
					});
		}
	}
	Handler updateTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			time--;
			// At 0 the Timer stops and the button is enabled again. Otherwise the button shows the
			// remaining seconds on a second line and stays disabled.
			if (time<=0) {
				timer.cancel();
				codeBtn.setText("获取验证码");
				codeBtn.setEnabled(true);
			}else {
				codeBtn.setText("获取验证码"+"\n("+time+")");
				codeBtn.setEnabled(false);
			}
		}
	};
	class MyTask extends TimerTask{

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			updateTime.sendMessage(message);
		}
		
	}
}
