/*
 * Signs the user in with a phone number and password and, on success, stores the returned user and
 * moves to the main screen. initDatas binds the views and fills the phone field from the last
 * successful login. When the screen is opened with the "logout" extra, it first requests an
 * anonymous user. The login button runs field checks and only then calls login(), which posts the
 * credentials and handles the reply. The eye icon toggles whether the password field is masked.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.MainActivity;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;

/**
 * @ClassName: LoginActivity
 */
@ContentView(R.layout.login)
public class LoginActivity extends TitleBarActivity {

    private EditText et_username;

    private EditText et_userpwd;

    private Button loginBtn;

    private TextView findPwdBtn;

    private ImageView ivSeePwd;

    /**
     * Taken from the "logout" intent extra; it is false when the extra is absent.
     */
    boolean isLogout;

    /**
     * True while the password is masked, matching the field's starting state; switchPwd flips it.
     */
    private boolean isHidePwd = true;

    private View.OnClickListener clickLisSeePwd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchPwd();
        }
    };

    private View.OnClickListener clickListener_find = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 跳转到找回密码页面activity

            startActivityByClass(OldPhoneActivity.class);
        }
    };

    /**
     * The checks run in order and stop at the first failure: empty phone, empty password, phone
     * format, then the password rule, each with its own toast. Only when all of them pass is the
     * loading dialog shown and login() called, and login() later dismisses that dialog.
     */
    private View.OnClickListener clickListener_login = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String user = et_username.getText().toString();
            String pass = et_userpwd.getText().toString();

            //添加验证
            if (user.equals("")) {
                showToast("请输入手机号");
            }
            else if (pass.equals("")) {
                showToast("请输入密码");
            }
            else if (!PublicUtil.verityPhone(user)) {
                showToast("手机号格式不正确");
            }
            else if (!PublicUtil.verityPwd(pass)) {
                showToast("密码长度6-16位，由数字、字母、符号组成");
            }
            else {
                showLoadingDialog("正在登录");
                login();
            }
        }
    };

    UserWebModel userWebModel;

    @Override
    public void initDatas() {
        isLogout = getIntent().getBooleanExtra("logout", false);
        if (isLogout) {
            userWebModel = new UserWebModel(this);
            // Passes a listener with no overrides, so nothing on this screen reacts to the reply.
            userWebModel.getAnonymousUser(new CustomListener<>());

        }

        setTitle("登录");

        et_username = (EditText) findViewById(R.id.user_phone);
        et_userpwd = (EditText) findViewById(R.id.user_pwd);
        ivSeePwd = (ImageView) findViewById(R.id.ivSeePwd);
        ivSeePwd.setOnClickListener(clickLisSeePwd);

        findPwdBtn = (TextView) findViewById(R.id.find_pwd_btn);
        findPwdBtn.setOnClickListener(clickListener_find);

        loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(clickListener_login);

        // login() saves this value after each successful sign-in. When it is present, the phone
        // field is prefilled and the keyboard goes to the password field instead.
        String currentLoginMobile = application.getProperty("CURRENT_LOGIN_MOBILE");
        if (StringUtil.isNotBlank(currentLoginMobile)) {
            et_username.setText(currentLoginMobile);
            PublicUtil.alertSoft(et_userpwd);
        }
        else {
            PublicUtil.alertSoft(et_username);
        }

    }

    private void switchPwd() {
        isHidePwd = !isHidePwd;
        if (!isHidePwd) {
            // 显示密码
            et_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else {
            et_userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character once the display mode changes.
        et_userpwd.setSelection(et_userpwd.getText().length());
    }

    private void login() {
        // Reads the fields again rather than taking values from the click handler; they were
        // validated just before this call.
        String user = et_username.getText().toString();
        String pass = et_userpwd.getText().toString();

        Params params = new Params();
        params.put("phone", user);
        params.put("password", pass);
        // POSTs phone and password to the "user" endpoint, and the reply is parsed into a User.
        ApiClient.getInstance().request(this, false, ApiClient.RequestType.POST, "user", params, new InvokeListener<User>() {
            @Override
            public void onComplete(final User result) {
                dismissLoadingDialog();
                // A null user, or one with a blank phone, counts as a failure. The dialog is
                // already closed at this point, and the screen stays open with no message.
                if (result != null && StringUtil.isNotBlank(result.getPhone())) {
                    // Clears any previous user before caching the new one under "loginUser". The
                    // new user's role is set to "designer" regardless of what the server sent.
                    MyApplication.getInstance().clearUser();
                    result.setUserRole("designer");//直接赋予认证设计师角色
                    MyApplication.getInstance().getCacheService().set("loginUser", result);
                    MyApplication.getInstance().setProperty("SHARE_LOGO_PHONE", user);
                    MyApplication.getInstance().setProperty("SHARE_LOGO_PWD", pass);
                    // This is the value initDatas reads to prefill the phone field on the next
                    // visit.
                    MyApplication.getInstance().setProperty("CURRENT_LOGIN_MOBILE", user);

                    // Notifies "tab_changed" observers and calls baseConfig.exit(). MainActivity
                    // is then started with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes.
                    ObserverCenter.notify("", "tab_changed", true);
                    MyApplication.getInstance().baseConfig.exit();

                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    LoginActivity.this.finish();
                }

            }
        });
    }
}
