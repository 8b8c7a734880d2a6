/*
 * Menu screen for changing the login password: one row opens OldPwdActivity with IntentType "0",
 * and the other opens CodePwdActivity. The screen registers as an observer of "close_activity"
 * when its layout is set and unregisters in onDestroy. A notification on that topic from elsewhere
 * therefore closes this screen.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;

/**
 * @ClassName: ModifyPasswordActivity
 */
public class ModifyPasswordActivity extends TitleBarActivity implements View.OnClickListener, IObserver {
    private LinearLayout remenberPwd, noremenberPwd;


    @Override
    public void findViews() {
        setTitle("修改登录密码");
        setActionRightText("", null);

        remenberPwd = (LinearLayout) findViewById(R.id.remenber_pwd);
        remenberPwd.setOnClickListener(this);
        noremenberPwd = (LinearLayout) findViewById(R.id.no_remenber_pwd);
        noremenberPwd.setOnClickListener(this);

    }

    @Override
    public void setListeners() {
    }

    /**
     * Finishes on any notification it receives and ignores both arguments; "close_activity" is the
     * only topic it registers for.
     */
    @Override
    public void update(String conversationItem, Object updateData) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer here pairs with the registration in createViews, so a finished
        // screen no longer receives notifications.
        ObserverCenter.removeObserver(this, "close_activity");
    }

    @Override
    public void createViews() {
        setContentView(R.layout.setpwd_activity);
        ObserverCenter.addObserver(this, "close_activity");
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remenber_pwd:
                Intent intent = new Intent(ModifyPasswordActivity.this, OldPwdActivity.class);
                Bundle pwdBundle = new Bundle();
                // IntentType is passed as the string "0", not as a number.
                pwdBundle.putString("IntentType", "0");
                intent.putExtras(pwdBundle);
                startActivity(intent);
                break;

            case R.id.no_remenber_pwd:

                Intent intent1 = new Intent(ModifyPasswordActivity.this, CodePwdActivity.class);//短信验证码
                startActivity(intent1);
                break;
        }
    }
}
