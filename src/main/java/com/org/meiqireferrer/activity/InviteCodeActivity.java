/*
 * Lets the user send an invite code by text message to a phone number that is typed in or picked
 * from the device contacts. initDatas builds the web model and one shared result listener. The
 * click handler either launches the contact picker, or validates the number and sends the code, or
 * opens the send history. A picked contact comes back through onActivityResult, which fills the
 * same phone field that the send button reads.
 */
package com.org.meiqireferrer.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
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

/**
 * @ClassName: InviteCodeActivity
 */
@ContentView(R.layout.activity_invitecode)
public class InviteCodeActivity extends TitleBarActivity {
    UserWebModel userWebModel;
    CustomListener<Result1> sendCodeListener;
    @ViewInject(R.id.editPhone)
    EditText editPhone;

    @Override
    public void initDatas() {
        setTitle("我的邀约码");
        userWebModel = new UserWebModel(this);

        // Created once and reused for every send. When the reply's message is "success" it
        // confirms and clears the field; otherwise it only closes the loading dialog.
        sendCodeListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                dismissLoadingDialog();
                if ("success".equals(msg.getMessage())) {
                    showToast("发送成功");
                    editPhone.setText("");
                }
            }

        };
    }

    /**
     * xUtils routes clicks on the three listed view ids into this one method.
     */
    @OnClick({R.id.imgSelectPeople, R.id.btnSendMSM, R.id.layoutSendRecord})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.imgSelectPeople:
                // Request code 0 ties this pick to the check in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.btnSendMSM:
                String phone = editPhone.getText().toString();
                // When PublicUtil.verityPhone rejects the text, the send is skipped with an error
                // toast, so no loading dialog appears for an invalid number.
                if (!PublicUtil.verityPhone(phone)) {
                    showToast("请输入正确的手机号！");
                    return;
                }
                showLoadingDialog("正在发送短信");
                userWebModel.sendInviteCode(phone, sendCodeListener);

                break;
            case R.id.layoutSendRecord:
                startActivityByClass(InviteCodeLogActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                Uri contactData = data.getData();

                // This query reads only the picked contact's _ID, which the second query then uses
                // to look up that contact's phone numbers.
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));// 取得联系人ID

                    // 取得电话号码
                    Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    // A contact may have several numbers, and each row overwrites the field, so
                    // the last row wins. Spaces and dashes are stripped, so "123 4567-89" becomes
                    // "123456789" before it reaches the format check on send.
                    while (phone.moveToNext()) {
                        String userNumberStr = phone.getString(phone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "");
                        editPhone.setText(userNumberStr);
                    }
                    phone.close();
                }
                c.close();
            }
        }
    }
}
