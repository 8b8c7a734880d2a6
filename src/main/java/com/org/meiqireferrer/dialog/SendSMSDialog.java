/*
 * Shows a store's name in a dialog and sends that store's address by SMS to a phone number the
 * user types. The constructor stores the address before findView reads it and sets the content,
 * then creates the web model and the result listener. The send button checks the number, shows a
 * loading HUD and calls sendAddressSMS, and the listener then closes the HUD and the dialog and
 * reports success or failure. Releasing a touch above or below the content area also closes the
 * dialog.
 */
package com.org.meiqireferrer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.StoreAddress;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

public class SendSMSDialog extends Dialog implements View.OnClickListener {

	private View mMenuView;
	private TextView textCancel;
	private TextView textSendSMS;
	private Activity context;
	EditText editPhone;
	StoreAddress address;
	TextView  storeName;
    UserWebModel userWebModel;
    CustomListener<Result1> sendSMSListener;

	public SendSMSDialog(final Activity context, StoreAddress address, int style) {
		super(context, style);
		this.context = context;
		this.address = address;
        // Must come before setContentView in findView, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		findView();
		setOnclickLisener();
        userWebModel = new UserWebModel(context);

        sendSMSListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // The HUD and the dialog close on every callback here; a null result or any
                // message other than "success" counts as a failure.
                SimpleHUD.dismiss();
                super.onSuccess(msg);
                SendSMSDialog.this.dismiss();
                if(msg != null && "success".equals(msg.getMessage())){
                    Toast.makeText(context, "地址发送成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "地址发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
	}

	private void findView() {
		//获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_sendsms, null);
		textCancel = (TextView) mMenuView.findViewById(R.id.btnCancel);
        textSendSMS = (TextView) mMenuView.findViewById(R.id.btnSend);
        editPhone = (EditText) mMenuView.findViewById(R.id.editPhone);
        storeName = (TextView) mMenuView.findViewById(R.id.storeName);
        storeName.setText(StringUtil.isNotBlank(address.getStoreName()) ? address.getStoreName() : "");
        setContentView(mMenuView);

		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		setOnclickLisener();
	}

	private void setOnclickLisener() {
		textCancel.setOnClickListener(this);
		textSendSMS.setOnClickListener(this);
		// Touch coordinates are compared only with the content view's top and bottom, so a release
		// to its left or right keeps the dialog open; returning true consumes every touch on the
		// root view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = mMenuView.findViewById(R.id.content);
				int top = view.getTop();
				int bottom = view.getBottom();
				int left = view.getLeft();
				int right = view.getRight();

				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btnCancel:
				this.dismiss();
				break;
			case R.id.btnSend:
                String phone = editPhone.getText().toString();
                // An invalid number shows a toast and leaves the dialog open without sending
                // anything.
                if(!PublicUtil.verityPhone(phone)){
                    Toast.makeText(context,"手机号不正确",Toast.LENGTH_SHORT).show();
                    break;
                }
                SimpleHUD.showLoadingMessage(context, "发送中...", true);
                // When the store's tel is blank, its phone is sent in place of the tel.
                userWebModel.sendAddressSMS(phone, 8, address.getStoreName(),
                        address.getAddressDetail(),
                        (StringUtil.isBank(address.getTel()) ? address.getPhone() : address.getTel()), sendSMSListener);
                break;
			default:
				break;
		}
	}
}
