/*
 * Shows the logged-in user's bound phone number and opens ChangePhoneActivity1 when the change
 * button is tapped. It listens on CancelActivity.COLSE_OBSERVER from initDatas until onDestroy, so
 * a notification on that key finishes it together with the other screens in the flow. A cancel tap
 * in a CancelActivity screen sends such a notification.
 */
package com.org.meiqireferrer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;

@ContentView(R.layout.fragment_changephone1)
public class ChangePhoneActivity extends TitleBarActivity implements IObserver {
	@ViewInject(R.id.textPhone)
	TextView textPhone;
	@ViewInject(R.id.btnChangePhone)
	Button btnChangePhone;

	public void initDatas() {
		// 注册关闭activity的观察者
		ObserverCenter.addObserver(this, CancelActivity.COLSE_OBSERVER);
		setTitle("绑定手机号");
		User user = MyApplication.getInstance().getLoginUser();
		textPhone.setText(user.getPhone());
	}

	@Override
	public void update(String cmd, Object data) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverCenter.removeObserver(this, CancelActivity.COLSE_OBSERVER);
	}

	@OnClick(R.id.btnChangePhone)
	public void OnClick(View view) {
		startActivityByClass(ChangePhoneActivity1.class);
	}
}
