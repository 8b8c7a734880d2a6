/*
 * Shows the expert sign-up page in a WebView with login and registration buttons. The page URL is
 * not fixed: it comes from UserWebModel.getAppEntryStatus, and the WebView stays blank if that
 * reply is null.
 */
package com.org.meiqireferrer.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.ApplyEntryLog;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.UserWebModel;

@ContentView(R.layout.activity_designerjoin)
public class DesignerJoinActivity extends TitleBarActivity {

	UserWebModel userWebModel;

	@ViewInject(R.id.webview)
	WebView wb;

	@ViewInject(R.id.btnLogin)
	TextView btnLogin;
	
	@ViewInject(R.id.btnRegister)
	TextView btnRegister;

	@Override
	public void initDatas() {
		setTitle("行业专家入驻");
		
		// For users who are not anonymous, both buttons are disabled, so their click handler never
		// fires.
		if(!isAnonymousUser() ) {
			btnLogin.setEnabled(false);
			btnRegister.setEnabled(false);
		}
		
		wb.setHorizontalScrollBarEnabled(false);
		wb.setVerticalScrollBarEnabled(false);
		WebSettings settings = wb.getSettings();
		// A wide viewport plus overview mode scales the page to the screen width; zoom is turned
		// off so that scale stays fixed.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		settings.setSupportZoom(false);

		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		userWebModel = new UserWebModel(this);
		userWebModel.getAppEntryStatus(new CustomListener<ApplyEntryLog>() {

			@Override
			public void onSuccess(ApplyEntryLog msg) {
				if (msg != null) {
					wb.loadUrl(msg.getUrl());
				}
			}
		});

	}

	@OnClick({ R.id.btnLogin, R.id.btnRegister })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			this.startActivityByClass(LoginActivity.class);
			break;
		case R.id.btnRegister:
			this.startActivityByClass(InputInviteCodeActivity.class);
			break;
		}
	}
}
