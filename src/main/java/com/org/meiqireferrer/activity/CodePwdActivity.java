/*
 * Runs the SMS check that comes before changing the login password. The user asks for a code sent
 * to the logged-in phone, types it in, and after the server approves it moves on to NewPwdActivity
 * with the code. A java.util.Timer ticks once a second on a background thread and posts a message
 * to updateTime. That Handler counts the shared field time down and keeps the request button
 * disabled until the count reaches zero. getCodeProgress starts or restarts the countdown only
 * after the server reports success.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信验证码校验（修改登录密码）
 */
public class CodePwdActivity extends TitleBarActivity implements OnClickListener{

	private EditText			codePwd;			// 验证码
	private Button				nextBtn;			// 下一步
	private Button				codeBtn;			// 获取验证码
	/**
	 * Reset to 60 on each successful code request and lowered by one per handler message; reaching
	 * zero ends the countdown.
	 */
	private int					time		= 60;	// 验证码倒计时（秒）
	private TextView			texTip;				// 提示
	private UserWebModel		userWebModel;
	/**
	 * Replaced by a fresh instance on each successful request, because a cancelled Timer cannot be
	 * scheduled again.
	 */
	private Timer				timer		= new Timer();

	private String				loginPhone;			// 登录手机号

	@Override
	public void findViews() {
		setTitle("修改登录密码");
		texTip = (TextView) findViewById(R.id.txt_tip);
		codePwd = (EditText) findViewById(R.id.code_pwd);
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
		// Read once here and used by both the code request and the code check.
		loginPhone = MyApplication.getInstance().getLoginUser().getPhone();
		texTip.setText("本次操作需要短信确认，验证码将发送至您账号绑定的手机：" + PublicUtil.hidePhone(loginPhone) + "，请按提示操作。");
	}

	/**
	 * @Description: 验证码计时器
	 */
	Handler updateTime = new Handler() {
		// Trace after a successful request: the first tick arrives at once and shows (59) with the
		// button disabled. 59 ticks later time hits 0, the timer is cancelled and the button is
		// enabled again, so the wait is about 59 seconds.
		@Override
		public void handleMessage(Message msg) {
			time--;
			if (time <= 0) {
				timer.cancel();
				codeBtn.setText("获取验证码");
				codeBtn.setEnabled(true);
			} else {
				codeBtn.setText("获取验证码\n(" + time + ")");
				codeBtn.setEnabled(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stopping the timer prevents new messages, and removing queued ones keeps handleMessage
		// from touching the button once the activity is gone.
		timer.cancel();
		updateTime.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * @Description: 计时任务，每次执行通知更新倒计时
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts a message and leaves the
			// view update to updateTime's handler.
			Message message = new Message();
			message.what = 1;
			updateTime.sendMessage(message);
		}
	}

	/**
	 * @Description: 获取验证码(验证码用途，1：修改登录密码)
	 */
	private void getCodeProgress() {
		userWebModel.getCode(loginPhone, 1, new CustomListener<Result1>() {
			@Override
			public void onSuccess(Result1 msg) {
				// Any other reply leaves the button unchanged, so the user can tap again without
				// waiting.
				if (msg != null && "success".equals(msg.getMessage())) {
					// Cancelling the old timer keeps a repeated request from leaving two tasks
					// that lower the same counter twice a second.
					timer.cancel();
					timer = new Timer();
					time = 60;
					// A zero delay makes the first tick immediate, so the button turns disabled
					// right away.
					timer.schedule(new MyTask(), 0, 1000);
				} 
			}
		});
	}

	/**
	 * @Description: 校验验证码(type：1：修改登录密码)
	 */
	private void checkCode(final String code) {
		showLoadingDialog("操作中...");
		userWebModel.checkCode(loginPhone, 1, code, new CustomListener<Result1>() {
			@Override
			public void onSuccess(Result1 msg) {
				// The dialog is closed before the reply is checked, so a failed check also closes
				// it but shows nothing more.
				dismissLoadingDialog();
				if (msg != null && "success".equals(msg.getMessage())) {
					Intent intent = new Intent(CodePwdActivity.this, NewPwdActivity.class);
					Bundle pwdBundle = new Bundle();
					pwdBundle.putString("oldPwd", "");	// 旧密码
					pwdBundle.putString("typePwd", "2");// 密码类型
					pwdBundle.putString("codePwd", code);// 验证码
					pwdBundle.putString("IntentType", "1");	// 跳转类型
					pwdBundle.putString("phone", MyApplication.getInstance().getLoginUser().getPhone());
					intent.putExtras(pwdBundle);
					startActivity(intent);
				} 
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.code_btn:
				getCodeProgress();
				break;
			case R.id.btn_next:
				String code = codePwd.getText().toString();
				// Input that StringUtil.isNotBlank rejects never reaches the server; a toast asks
				// for the code instead.
				if (StringUtil.isNotBlank(code))
					checkCode(code);
				else
					Toast.makeText(CodePwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
