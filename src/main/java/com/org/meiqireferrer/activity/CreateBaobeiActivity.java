/*
 * Collects a customer report (name, phone, note and a purchase intent picked on another screen)
 * and hands it to ReportVm, which answers through the Listener callbacks implemented here. The
 * picked intent's id and name are kept in intentId and intentName between the picker round trip
 * and the submit.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.viewModel.my.ReportVm;

@ContentView(R.layout.activity_createbaobei)
public class CreateBaobeiActivity extends TitleBarActivity implements ReportVm.Listener {

	/**
	 * Starts empty, so a submit before any pick sends an empty id.
	 */
	String intentId = "";

	String intentName;

	@ViewInject(R.id.customName)
	EditText customName;

	@ViewInject(R.id.phone)
	EditText customPhone;

	@ViewInject(R.id.textBuyIntent)
	TextView textBuyIntent;

	@ViewInject(R.id.editNote)
	EditText editNote;

	ReportVm vm;

	@Override
	public void initDatas() {
		setTitle("我的报备");
		vm = new ReportVm(this);
		vm.setListener(this);
	}

	@OnClick({ R.id.layoutBuyIntent, R.id.btnSubmit, R.id.layoutBaobeiLog })
	public void OnClick(View v) {

		switch (v.getId()) {
		case R.id.layoutBuyIntent: {
			Intent intent = new Intent(this, BuyIntentActivity.class);
			intent.putExtra("intentId", intentId);
			intent.putExtra("intentName", intentName);
			// 10086 is only the request code that onActivityResult matches; the current choice is
			// passed along so the picker can show it.
			startActivityForResult(intent, 10086);
			break;
		}
		case R.id.btnSubmit: {
			String name = customName.getText().toString();
			String phone = customPhone.getText().toString();
			String note = editNote.getText().toString();
			// Fields are passed as typed; this screen does no checks of its own.
			vm.uploadReporCommand(name, phone, note, intentId);
			break;
		}
		case R.id.layoutBaobeiLog: {
			startActivityByClass(BaoBeiLogActivity.class);
			break;
		}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the previous choice in place.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10086) {
				// Relies on the picker returning an Intent together with RESULT_OK.
				intentId = data.getStringExtra("intentId");
				intentName = data.getStringExtra("intentName");
				textBuyIntent.setText(intentName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void uploadReportCompleted(String message) {
		
		showToast(message);
		
		// The fields and the chosen intent are cleared, so the next report sends none until one
		// is picked again.
		intentId = "";
		customName.setText(null);
		customPhone.setText(null);
		textBuyIntent.setText(null);
		editNote.setText(null);
		
	}

	@Override
	public void onError(String message) {
		// On error the fields are kept, so the user can submit again.
		showToast(message);
	}

}
