/*
 * First step of password recovery. It takes a phone number, checks it locally with
 * PublicUtil.verityPhone, then asks the server through UserWebModel.checkPhone1 whether the number
 * is registered. A result whose message is "fail" clears the field and asks for another number.
 * Any other non-null result opens FindPwdActivity with the number under "oldPhone", while this
 * screen stays in the back stack.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.util.StringUtil;

public class OldPhoneActivity extends TitleBarActivity implements View.OnClickListener {

    private TextView oldPhone;
    private Button nextBtn;
    /**
     * Created in initDatas; onClick needs it before any request can be made.
     */
    private UserWebModel userWebModel;

    @Override
    public void findViews() {
        setTitle("找回密码");
        setActionRightText("", null);
        oldPhone = (TextView) findViewById(R.id.old_phone);
        PublicUtil.alertSoft(oldPhone);//弹出软键盘
        oldPhone.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void createViews() {
        setContentView(R.layout.old_login_phone);
    }

    @Override
    public void initDatas() {
        userWebModel = new UserWebModel(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                final String phone = oldPhone.getText().toString();//手机号
                // The blank check comes before the format check, so an empty field gets its own
                // message instead of the "invalid number" one.
                if (StringUtil.isBank(phone)) {
                    PublicUtil.ShowToast("请输入手机号");
                } else if (!PublicUtil.verityPhone(phone)) {
                    PublicUtil.ShowToast("请输入正确的手机号");
                } else {
                    //请求接口
                    userWebModel.checkPhone1(phone, new CustomListener<Result1>() {

                        @Override
                        public void onSuccess(Result1 msg) {
                            // A null result does nothing: no toast, no navigation.
                            if (null != msg) {
                                // With the constant written first, a null message goes to the else
                                // branch and the user moves on to FindPwdActivity.
                                if ("fail".equals(msg.getMessage())) {
                                    showToast("该手机号未入驻，请重新输入！");
                                    oldPhone.setText(null);
                                } else {
                                    Intent it = new Intent(OldPhoneActivity.this, FindPwdActivity.class);
                                    it.putExtra("oldPhone", phone);
                                    // This screen is not finished, so back returns here with the
                                    // number still filled in.
                                    OldPhoneActivity.this.startActivity(it);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }

    }
}
