/*
 * Sends a discount code by SMS to a phone number that is typed in or picked from contacts. A
 * WebView shows the discount page, whose URL comes from the application's cached global resource.
 * Each send shows a loading dialog that sendCodeListener closes, and a success reply clears the
 * phone field. Contact picking goes through the system picker and then two contacts-provider
 * queries that turn the chosen contact into its phone numbers.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;

@ContentView(R.layout.activity_discountcode)
public class DiscountCodeActivity extends TitleBarActivity {

	/**
	 * Built once in initDatas and reused for every send.
	 */
	CustomListener<Result1> sendCodeListener;
	UserWebModel userWebModel;
	@ViewInject(R.id.webview)
	WebView webview;
	@ViewInject(R.id.editPhone)
	EditText editPhone;
	@Override
	public void initDatas() {
		setTitle("发送折扣码");
		userWebModel = new UserWebModel(this);
		WebSettings settings = webview.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		settings.setSupportZoom(false);

		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// With no cached global resource the WebView stays empty; nothing fetches the resource
		// here.
		if(application.getGlobalResource() != null){
			webview.loadUrl(application.getGlobalResource().getWebUrl_for_discount());
		}
		
		sendCodeListener= new CustomListener<Result1>() {
			@Override
			public void onSuccess(Result1 msg) {
				dismissLoadingDialog();
				// A reply other than success closes the dialog without a toast and keeps the
				// number in the field.
				if ("success".equals(msg.getMessage())) {
					showToast("发送成功");
					editPhone.setText("");
				} 
			}
		};
		
	}

	@OnClick({ R.id.imgSelectPeople, R.id.btnSendMSM,R.id.layoutSendRecord })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.imgSelectPeople:
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is what onActivityResult matches to treat the result as a contact
			// pick.
			startActivityForResult(i, 0);
			break;
		case R.id.btnSendMSM: {
			String phone = editPhone.getText().toString();
			// An invalid number stops here with a toast, before any dialog or request.
			if (!PublicUtil.verityPhone(phone)) {
				showToast("请输入正确的手机号！");
				break;
			}
			showLoadingDialog("正在发送短信");
			userWebModel.sendSMS(phone, 6, "",sendCodeListener);
			break;
		}
		case R.id.layoutSendRecord:
			startActivityByClass(DiscountCodeLogActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Uri contactData = data.getData();
				// The picked contact row yields only its _ID; phone numbers sit in a separate
				// table keyed by CONTACT_ID, hence the second query.
				Cursor c = this.getContentResolver().query(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor c2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id },
							null);
					// Each number overwrites the field, so a contact with several numbers ends
					// with the last one returned. Spaces and hyphens are stripped, so 123 4567-89
					// becomes 123456789.
					while (c2.moveToNext()) {
						String phoneNumber = c2.getString(c2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						this.editPhone.setText(phoneNumber.replace(" ", "").replace("-", ""));
					}
					c2.close();
				}
				c.close();
			}
		}
	}
	
}
