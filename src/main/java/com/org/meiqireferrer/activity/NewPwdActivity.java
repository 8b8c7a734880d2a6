/*
 * Collects a new login password twice, checks it locally, then sends it to the server by one of
 * two routes chosen by the "typePwd" extra. Value "1" sends the old password with a PATCH to
 * user/password, and value "2" sends a code and phone number with a POST to the same path. The
 * extras are read once in initDatas, and check and both request methods depend on them. On a
 * non-null result, both routes store the new password under SHARE_LOGO_PWD, log the account out,
 * open LoginActivity with a "logout" flag and close this screen.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.util.StringUtil;

/**
 * 类名：NewPwdActivity.java
 * <p/>
 * 功能描述：设置新密码页面
 */
public class NewPwdActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * The empty defaults hold only until initDatas overwrites these fields from the launching
     * intent.
     */
    private String oldpwd = "";
    /**
     * Selects the request made in check: "1" is a change using the old password and "2" is a reset
     * using a code. Any other value makes a valid, matching submission do nothing.
     */
    private String typepwd = "";
    private String codepwd = "";
    //原登录手机号
    private String oldLoginPhone;
    private EditText newPwd, newPwdAgin;
    private Button nextBtn;
    private Bundle bundle;

    @Override
    public void findViews() {
        setTitle("修改登录密码");
        newPwd = (EditText) findViewById(R.id.new_pwd);
        newPwd.setOnClickListener(this);
        newPwdAgin = (EditText) findViewById(R.id.new_pwd_agin);
        newPwdAgin.setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void createViews() {
        setContentView(R.layout.newlogin_pwd);
    }

    @Override
    public void initDatas() {
        // Assumes the launching intent carries extras. OldPwdActivity supplies oldPwd, typePwd and
        // codePwd but not phone, so oldLoginPhone stays null on that route, which only the "2"
        // request reads.
        bundle = this.getIntent().getExtras();
        oldpwd = bundle.getString("oldPwd");//原登录密码
        typepwd = bundle.getString("typePwd");//登录密码验证
        codepwd = bundle.getString("codePwd");//忘记密码点击
        oldLoginPhone = bundle.getString("phone");
    }

    @Override
    public void onClick(View view) {
        // Only the next button starts work; the two password fields register this listener too,
        // but their clicks fall to the default case.
        switch (view.getId()) {
            case R.id.btn_next://下一步
                check();
                break;
            default:
                break;
        }
    }

    private void check() {
        String newPwdStr = newPwd.getText().toString();
        String newPwdAginStr = newPwdAgin.getText().toString();

        // Checks run in order: first field empty, second field empty, both pass
        // PublicUtil.verityPwd, then the two are equal. For example, "abc123" and "abc124" both
        // pass the format check and then get the mismatch toast.
        if (StringUtil.isBank(newPwdStr)) {
            PublicUtil.ShowToast("请设置新登录密码");
        } else if (StringUtil.isBank(newPwdAginStr)) {
            PublicUtil.ShowToast("请确认新登录密码");
        } else if (PublicUtil.verityPwd(newPwdStr) && PublicUtil.verityPwd(newPwdAginStr)) {
            if (!newPwdStr.equals(newPwdAginStr)) {
                PublicUtil.ShowToast("两次输入的密码不一致，请重新输入");
            } else {
                //请求接口
                if (typepwd.equals("1")) {
                    setNewPwd();
                } else if (typepwd.equals("2")) {
                    getCodePwd();
                }
            }
        } else {
            // Reached when either entry fails verityPwd, even if the other one passes.
            PublicUtil.ShowToast("密码长度6-16位，由数字、字母、符号组成");
        }
    }

    /**
     * 请求接口，修改登录密码.
     */

    private void setNewPwd() {
        Params params = new Params();
        params.put("oldPassword", oldpwd);
        // Reads the field again rather than reusing check's local copy; the text is the same
        // unless it was edited in between.
        params.put("password", newPwd.getText().toString());
        showLoadingDialog("操作中...");
        ApiClient.getInstance().request(this, true, ApiClient.RequestType.PATCH, "user/password",
                params, new InvokeListener<User>() {
                    @Override
                    public void onComplete(User result) {
                        dismissLoadingDialog();
                        // Success handling runs only for a non-null result. Otherwise the dialog
                        // is dismissed and the user stays on this screen.
                        if (null != result && result.getAvatar() != "") {
                            Toast.makeText(NewPwdActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                            //重置存储文件中的登录密码
                            application.setProperty("SHARE_LOGO_PWD", newPwd.getText().toString());
                            application.accountInfoConfig.logout();
                            Intent intent = new Intent();
                            intent.putExtra("logout", true);
                            intent.setClass(NewPwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing after starting LoginActivity keeps the back button from
                            // returning to this form.
                            finish();
                        }
                    }
                }
        );
    }

    /**
     * The reset route proves identity with the code and phone from the extras instead of the old
     * password, and uses POST rather than PATCH. Its success path is the same as setNewPwd.
     */
    private void getCodePwd() {
        Params params = new Params();
        params.put("code", codepwd);
        params.put("phone", oldLoginPhone);
        params.put("password", newPwd.getText().toString());
        showLoadingDialog("操作中...");
        ApiClient.getInstance().request(this, true, ApiClient.RequestType.POST, "user/password",
                params, new InvokeListener<User>() {
                    @Override
                    public void onComplete(User result) {
                        dismissLoadingDialog();
                        if (null != result && result.getAvatar() != "") {
                            Toast.makeText(NewPwdActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                            //重置存储文件中的登录密码
                            application.setProperty("SHARE_LOGO_PWD", newPwd.getText().toString());
                            application.accountInfoConfig.logout();
                            Intent intent = new Intent();
                            intent.putExtra("logout", true);
                            intent.setClass(NewPwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
        );
    }

}
