/*
 * Collects an invitation code and checks it with the server through UserWebModel before
 * registration. The Next button is enabled only while the field holds text; a tap trims the code,
 * rejects it if empty, and sends it off. The shared listener then either opens RegisterActivity
 * with the code or clears the field.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.UserWebModel;

/**
 * 输入邀约码页面
 */
@ContentView(R.layout.activity_inputinvitecode) public class InputInviteCodeActivity extends TitleBarActivity {
    @ViewInject(R.id.textCode) EditText textCode;
    @ViewInject(R.id.btnNext) Button btnNext;
    @ViewInject(R.id.textTip) TextView textTip;
    UserWebModel userWebModel;
    @Override public void initDatas() {
        setTitle("输入邀约码");
        userWebModel = new UserWebModel(this);
        // The support phone number appears in the tip only when the application has loaded its
        // global resource.
        if(application.getGlobalResource() != null){
            textTip.setText("请输入有效的邀约码，如有疑问，\n请拨打("+application.getGlobalResource().getPhone_for_400()+")");
        }
        checkInviteCodeListener = new CustomListener<Result1>() {
            @Override public void onSuccess(Result1 msg) {
                // Only a result whose message is exactly "success" counts as valid; a null result
                // or any other message clears the field.
                if(msg != null&& "success".equals(msg.getMessage())){
                    Intent intent = new Intent(InputInviteCodeActivity.this,RegisterActivity.class);
                    // The code is read again from the field when the answer arrives, trimmed the
                    // same way as when it was sent.
                    intent.putExtra("invitecode",textCode.getText().toString().trim());
                    startActivity(intent);
                }else{
                    textCode.setText("");
                }
            }
        };
        textCode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String string = charSequence.toString();
                // The button follows the raw text, so whitespace alone still enables it; the click
                // handler catches that case after trimming.
                btnNext.setEnabled(!TextUtils.isEmpty(string));
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Set in initDatas, which has to run before any click reaches checkInviteCode.
     */
    CustomListener<Result1> checkInviteCodeListener;
    @OnClick(R.id.btnNext)private void OnClick(View view){
        switch (view.getId()){
            case R.id.btnNext:
                String trim = textCode.getText().toString().trim();
                if(TextUtils.isEmpty(trim))showToast("邀约码不能为空");
                else
                userWebModel.checkInviteCode(trim,checkInviteCodeListener);

                break;
        }
    }
}
