/*
 * Edits the logged-in user's real name. initDatas fills the field with the stored name and adds a
 * Save action. saveName sends the name in a PATCH to "user", and on success updates and caches the
 * login user and sends "name_changed" before closing.
 */
package com.org.meiqireferrer.activity;

import android.view.View;
import android.widget.EditText;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

/**
 * 设置用户姓名
 *
 */
public class UpdateNameActivity extends TitleBarActivity {

	EditText textName;
	@Override
	public void findViews() {
		textName = (EditText) findViewById(R.id.textName);
	}

	@Override
	public void setListeners() {

	}

	@Override
	public void createViews() {
		setContentView(R.layout.update_name);
	}

	@Override
	public void initDatas() {
		PublicUtil.alertSoft(textName);
		// 初始化头部
		setTitle("真实姓名");
		setActionRightText("保存", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				saveName();
			}
			
		});;
		// Prefills only when a user exists and has a non-blank name, and puts the cursor after the
		// last character.
		if (MyApplication.getInstance().getLoginUser() != null) {// 说明是修改姓名
			if (!StringUtil.isBank(MyApplication.getInstance().getLoginUser().getRealName())) {
				String text = application.getLoginUser().getRealName();
				textName.setText(text);
				textName.setSelection(text.length());
			}
		}
	}

	// 保存用户姓名
	private void saveName() {
		// Declared final so the callback can copy the same value into the cached user.
		final String name = textName.getText().toString();
		// The space check runs first, so "Li Ming" or a trailing space gives the toast. A blank
		// name then does nothing at all, with no message.
		if (name.contains(" ")) {
			showToast("不能使用空格");
		} else if (!StringUtil.isBank(name)) {
			Params params = new Params();
			params.put("realName", name);

			SimpleHUD.showLoadingMessage(UpdateNameActivity.this,
					getString(com.org.meiqireferrer.R.string.pull_to_refresh_footer_refreshing_label), true);


			ApiClient.getInstance().request(this, true, ApiClient.RequestType.PATCH,
					"user", params, new InvokeListener<Result>() {

						@Override
						public void onComplete(Result result) {
							SimpleHUD.dismiss();
							// The cached user changes only on status 200. Any other non-null
							// result shows the server message and keeps the screen open; a null
							// result only hides the HUD.
							if (result != null && result.getStatusCode() == 200) {
								application.getLoginUser().setRealName(name);
								MyApplication.getInstance().getCacheService().set("loginUser", MyApplication.getInstance().getLoginUser());
								ObserverCenter.notify(name,	"name_changed", true); // 发送监听
								finish();
							} else if (result != null) {
								SimpleHUD.showInfoMessage(UpdateNameActivity.this,result.getMessage());
							}

						}
					});


		}
	}
}
