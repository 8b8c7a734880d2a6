/*
 * Shows the about screen: the app version, a hotline number from the application's global
 * resource, and the user's entry-application status, fetched once from the server. Tapping a row
 * does one of four things: opens a call dialog, starts the suggestion screen, starts the
 * designer-join screen, or confirms and clears the cache through an action sheet. The call dialog
 * dials whatever number the hotline TextView holds, so the number set in initDatas is the one that
 * gets called.
 */
package com.org.meiqireferrer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.ApplyEntryLog;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ActionSheet;

import org.kymjs.kjframe.utils.SystemTool;

@ContentView(R.layout.activity_about)
public class AboutActivity extends TitleBarActivity {

	@ViewInject(R.id.textVersion)
	TextView textVersion;
	@ViewInject(R.id.textPhone)
	TextView textPhone;
	@ViewInject(R.id.tvCheckState)
	TextView tvCheckState;

	@Override
	public void initDatas() {
		setTitle("关于优家购");
		textVersion.setText("版本" + SystemTool.getAppVersionName(this));
		// Both checks guard the read; without a global resource, or with a blank number, the
		// TextView keeps its layout text.
		if (application.getGlobalResource() != null && StringUtil.isNotBlank(application.getGlobalResource().getPhone_for_400())) {
			textPhone.setText(application.getGlobalResource().getPhone_for_400());
		}
		getStatus();

	}

	/**
	 * 查找当前客户状态
	 */
	private void getStatus() {
		UserWebModel model = new UserWebModel(this);
		model.getAppEntryStatus(new CustomListener<ApplyEntryLog>() {

			@Override
			public void onSuccess(ApplyEntryLog msg) {
				if (msg != null) {
					String txt = "";
					// Maps status 0, 1 and 2 to under-review, admitted and rejected labels; any
					// other code leaves txt empty, which blanks the label.
					switch (msg.getApplyStatus()) {
						case 0:
							txt = "审核中";
							break;
						case 1:
							txt = "成功入驻";
							break;
						case 2:
							txt = "审核拒绝";
							break;
					}

					tvCheckState.setText(txt);
				}
			}
		});
	}

	@OnClick({R.id.layoutSuggest, R.id.layoutBindPhone, R.id.layoutJoin, R.id.clear_cache_layout})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.layoutBindPhone://拨打热线
				showCallDialog();
				break;
			case R.id.layoutSuggest://意见反馈
				startActivityByClass(SuggestionActivity.class);
				break;
			case R.id.layoutJoin://邀请加入
				startActivityByClass(DesignerJoinActivity.class);
				break;
			case R.id.clear_cache_layout://清理缓存
				// The selection callback does not check whichButton, so any selection clears the
				// cache; cancelling does nothing.
				ActionSheet.showSheet(mContext, "确定删除该缓存？", new ActionSheet.OnActionSheetSelected() {
					@Override
					public void onClick(int whichButton) {
						//清空缓存
						MyApplication.getInstance().baseConfig.cleanCache();

					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
				break;

		}

	}

	private void showCallDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would otherwise override dialog_call.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_call);
		TextView tv_title = (TextView) window.findViewById(R.id.textNumber);
		if (application.getGlobalResource() != null && StringUtil.isNotBlank(application.getGlobalResource().getPhone_for_400())) {
			tv_title.setText(application.getGlobalResource().getPhone_for_400());
		}

		TextView tv_paizhao = (TextView) window.findViewById(R.id.textCancel);
		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.textCall);
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// Reads the number back from the screen's TextView rather than from the global
				// resource, so a blank value skips the call.
				String phone = textPhone.getText().toString();

				if (StringUtil.isNotBlank(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + phone));
					startActivity(intent);
				}

			}
		});

	}

}
