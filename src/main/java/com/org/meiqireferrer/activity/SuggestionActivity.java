/*
 * Collects a feedback type and text and sends them as a PUT to "feedback". The type is picked on a
 * separate list screen started for a result, and its returned index drives both the label shown
 * and the code sent. The submit button is enabled only while the trimmed text is non-empty, and a
 * "success" message closes the screen.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.http.Params;

public class SuggestionActivity extends TitleBarActivity {
	TextView suggestType;
	EditText editSuggest;
	TextView btnSubmit;
	/**
	 * Index into both array and typeArray; it stays 0 until a type is picked.
	 */
	int selectType = 0;
	String[] array = { "功能建议", "产品服务", "故障报错", "其他" };
	/**
	 * Server code for the label at the same index, e.g. index 0 sends "1" and index 3, the last
	 * label, sends "0".
	 */
	String[] typeArray = { "1", "2", "3", "0" };

	@Override
	public void findViews() {
		suggestType = (TextView) findViewById(R.id.suggestType);
		editSuggest = (EditText) findViewById(R.id.editSuggest);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
	}

	@Override
	public void setListeners() {
		suggestType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuggestionActivity.this,
						SuggestTypeListActivity.class);
				// Passes the current index so the list screen receives it; request code 1 is not
				// checked on return.
				intent.putExtra("suggesttype", selectType);
				startActivityForResult(intent, 1);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editSuggest.getText().toString().trim();
				final Params params = new Params();
				// Maps the picked index to its server code, e.g. selectType 2 sends msgType "3".
				params.put("msgType", typeArray[selectType]);
				params.put("msgContent", content);
				ApiClient.getInstance().request(SuggestionActivity.this, true,
						ApiClient.RequestType.PUT, "feedback", params,
						new InvokeListener<Result1>() {

							@Override
							public void onComplete(Result1 result) {

								// Only an exact "success" message counts; any other message,
								// including null, shows the failure toast and keeps the screen
								// open.
								if ("success".equals(result.getMessage())) {
									PublicUtil.ShowToast("提交成功");
									finish();
								} else {
									PublicUtil.ShowToast("提交失败");
								}
							}
						});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK updates the index, whatever the request code; a missing extra falls
			// back to 0.
			selectType = data.getIntExtra("suggesttype", 0);
			suggestType.setText(array[selectType]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void createViews() {
		setContentView(R.layout.activity_suggestion);
	}

	@Override
	public void initDatas() {
		setTitle("意见反馈");
		editSuggest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only text counts as empty, so the button stays disabled for it.
				String content = editSuggest.getText().toString().trim();
				if (content.length() >= 1) {
					btnSubmit.setEnabled(true);
					btnSubmit.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.submit_check),
							null, null, null);
				} else {
					btnSubmit.setEnabled(false);
					btnSubmit.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
