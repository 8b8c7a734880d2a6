/*
 * Checks a phone number by SMS code before opening the order list for that phone. Both buttons
 * first validate the phone number. "Get code" requests a code of type 5 and starts a 60-step
 * countdown whose Timer ticks are passed to the main thread through a Handler. "Finish" checks a
 * four-character code with the server and opens OrderListActivity with fromSearch and the phone.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.widget.SimpleHUD;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_queryorder)
public class QueryOrderActivity extends TitleBarActivity {

	@ViewInject(R.id.editPhone)
	EditText editPhone;

	@ViewInject(R.id.editCode)
	EditText editCode;

	@ViewInject(R.id.btnGetCode)
	TextView btnCode;

	UserWebModel userWebModel;

	@Override
	public void initDatas() {
		setTitle("订单查询");
		userWebModel = new UserWebModel(this);
	}

	@OnClick({ R.id.btnGetCode, R.id.btnFinish })
	private void OnClick(View v) {
		String phone = editPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		} else if (!PublicUtil.verityPhone(phone)) {
			showToast("手机号不正确");
			return;
		}
		switch (v.getId()) {
		case R.id.btnGetCode: {
			// checkCode in query passes the same type 5, so both calls must keep the same value.
			userWebModel.getCode(phone, 5, new CustomListener<Result1>() {
				@Override
				public void onSuccess(Result1 msg) {
					super.onSuccess(msg);
					if (msg != null && "success".equals(msg.getMessage())) {
						// A cancelled Timer cannot schedule again, so a new one is made, and time
						// is reset so a resend restarts from 60.
						timer.cancel();
						timer = new Timer();
						time = 60;
						// With no initial delay, the first tick at once shows 59.
						timer.schedule(new MyTask(), 0, 1000);
					} else {
						SimpleHUD.showInfoMessage(QueryOrderActivity.this, "发送失败");
					}
				}
			});
		}
			break;

		case R.id.btnFinish: {
			String code = editCode.getText().toString();
			// Only the length is checked, so "12a4" passes to the server.
			if (code.length() != 4) {
				showToast("验证码不正确");
				return;
			}

			query(phone, code);
		}
			break;

		default:
			break;
		}
	}

	private void query(final String phone, String code) {
		userWebModel.checkCode(phone, 5, code, new CustomListener<Result1>() {
			@Override
			public void onSuccess(Result1 msg) {
				super.onSuccess(msg);
				if (msg != null && "success".equals(msg.getMessage())) {
					Intent intent = new Intent(QueryOrderActivity.this, OrderListActivity.class);
					intent.putExtra("fromSearch", true);
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
			}
		});

	}

	int time = 60;
	Timer timer = new Timer();

	/**
	 * Each message from the Timer thread lowers time by one and updates the button on this
	 * Handler's thread. After 59 ticks the count reaches 0, and the timer is cancelled and the
	 * button re-enabled.
	 */
	Handler updateTime = new Handler() {
		public void handleMessage(Message mag) {

			time--;
			if (time <= 0) {
				timer.cancel();
				btnCode.setText("获取验证码");
				btnCode.setEnabled(true);
			} else {
				btnCode.setText("重新获取(" + time + ")");
				btnCode.setEnabled(false);
			}
		}
	};

	/**
	 * Stops the timer and drops queued messages so no tick touches the views after destruction.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		updateTime.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			updateTime.sendMessage(message);
		}
	}

}
