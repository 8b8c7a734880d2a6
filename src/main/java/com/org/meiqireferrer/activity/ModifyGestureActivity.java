/*
 * Menu screen for changing the gesture password: one row leads to GestureVerifyActivity and the
 * other to OldLockPwdActivity. createViews sets the layout, and findViews binds both rows to this
 * activity's onClick, which picks the target screen by view id.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;

/**
 * @ClassName: ModifyGestureActivity
 */
public class ModifyGestureActivity extends TitleBarActivity implements View.OnClickListener {
    private RelativeLayout remenberPwd, noremenberPwd;

    @Override
    public void findViews() {
        setTitle("修改手势密码");
        // Empty text with a null listener leaves the title bar's right action blank and inert.
        setActionRightText("", null);

        remenberPwd = (RelativeLayout) findViewById(R.id.remenber_pwd);
        remenberPwd.setOnClickListener(this);
        noremenberPwd = (RelativeLayout) findViewById(R.id.no_remenber_pwd);
        noremenberPwd.setOnClickListener(this);

    }

    @Override
    public void createViews() {
        // findViews looks up both rows in this layout, so it relies on this content already being
        // set.
        setContentView(R.layout.setpwd_lock_activity);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through the switch without effect.
        switch (view.getId()) {
            case R.id.remenber_pwd:
                Intent intent = new Intent(ModifyGestureActivity.this, GestureVerifyActivity.class);//我的手势密码
                startActivity(intent);
                break;

            case R.id.no_remenber_pwd:
                Intent intent1 = new Intent(ModifyGestureActivity.this, OldLockPwdActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
