/*
 * Checks the current login password against the copy stored under SHARE_LOGO_PWD before a change.
 * When it matches and the IntentType extra is "0", it opens NewPwdActivity with oldPwd, typePwd
 * "1" and an empty codePwd, which selects the PATCH change route there. The forget-password link
 * opens CodePwdActivity instead.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;

@ContentView(R.layout.old_login_pwd)
public class OldPwdActivity extends TitleBarActivity implements View.OnClickListener {

    private String oldLoginPwd;
    private TextView oldPwd;
    private Button nextBtn;
    private Bundle bundle;

    @ViewInject(R.id.textTip)
    TextView textTip;
    /**
     * Like textTip, injected by xUtils; findViews attaches its listener.
     */
    @ViewInject(R.id.tvForgetPwd)
    TextView tvForgetPwd;

    @Override
    public void findViews() {
        setTitle("修改登录密码");
        oldPwd = (TextView) findViewById(R.id.old_pwd);
        oldPwd.setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);

        tvForgetPwd.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Uses oldPwd, so findViews must already have assigned it.
        PublicUtil.alertSoft(oldPwd);
        oldLoginPwd = MyApplication.getInstance().getProperty("SHARE_LOGO_PWD");
        // Kept so onClick can read IntentType; the launching intent must carry extras containing
        // that key for the next button to proceed.
        bundle = this.getIntent().getExtras();
        textTip.setText("请输入原登录密码");
    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.btn_next:
                final String old = oldPwd.getText().toString();
                if (TextUtils.isEmpty(old)) {
                    showToast("请输入原登录密码");
                } else {
                    if (old.equals(oldLoginPwd)) {
                        // Any IntentType other than "0" leaves the user on this screen with no
                        // message.
                        if (bundle.getString("IntentType").equals("0")) {//修改登录密码
                            it = new Intent(this, NewPwdActivity.class);
                            //将标记传递到下一个页面
                            Bundle bundle = new Bundle();
                            bundle.putString("oldPwd", oldLoginPwd);
                            bundle.putString("typePwd", "1");
                            // Empty because this route proves identity with the old password, not
                            // a code.
                            bundle.putString("codePwd", "");
                            it.putExtras(bundle);
                            OldPwdActivity.this.startActivity(it);
                        }
                    } else {
                        showToast("原密码错误");
                    }
                }
                break;
            case R.id.tvForgetPwd:
                Intent intent = new Intent(this, CodePwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
