/*
 * Confirms the user's login password before letting them change the gesture lock. The typed text
 * is compared with the copy stored under SHARE_LOGO_PWD, which initDatas reads once. On a match
 * this screen closes and GestureFirstEditActivity opens; otherwise a prompt is shown. As an
 * IObserver, it also closes itself whenever update is called, whatever key or value arrives.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.util.StringUtil;

@ContentView(R.layout.old_login_pwd)
public class OldLockPwdActivity extends TitleBarActivity implements View.OnClickListener, IObserver {

    /**
     * If no password was stored this is null, and String.equals then returns false, so every
     * attempt is rejected.
     */
    private String oldLoginPwd;
    private TextView oldPwd;
    private Button nextBtn;
    /**
     * Annotated for xUtils view injection rather than looked up in findViews.
     */
    @ViewInject(R.id.textTip)
    TextView textTip;

    @Override
    public void findViews() {
        getIntent().getBooleanExtra("forget", false);
        setTitle("修改手势密码");

        setActionRightText("", null);
        oldPwd = (TextView) findViewById(R.id.old_pwd);
        PublicUtil.alertSoft(oldPwd);
        oldPwd.setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void update(String key, Object value) {
        this.finish();
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void initDatas() {
        oldLoginPwd = MyApplication.getInstance().getProperty("SHARE_LOGO_PWD");
        textTip.setText("请输入原登录密码以验证身份");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                final String oldPwdStr = oldPwd.getText().toString();
                if (StringUtil.isBank(oldPwdStr)) {
                    showToast("请输入原登录密码以验证身份");
                } else {
                    if (oldPwdStr.equals(oldLoginPwd)) {
                        Intent it = new Intent(this, GestureFirstEditActivity.class);
                        // Finishing before starting the next screen removes this one from the back
                        // stack.
                        OldLockPwdActivity.this.finish();
                        OldLockPwdActivity.this.startActivity(it);
                    } else {
                        // A wrong password gets the same prompt as an empty field, so the user is
                        // not told which case failed.
                        showToast("请输入原登录密码以验证身份");
                    }
                }
                break;
            default:
                break;
        }
    }
}
