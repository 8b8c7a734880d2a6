/*
 * Final step of the phone-change flow: it receives the new number in the "phone" argument, sends
 * an SMS code to it on request, and submits number and code through changePhone. The code button
 * runs the same 60-second countdown as the second step, using a Timer whose ticks update btnCode
 * through the updateTime Handler. On a "success" reply the user is logged out and LoginActivity is
 * started with the "logout" extra set.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.LoginActivity;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名：FragmentChangePhone4
 * 包名：com.org.meiqireferrer.fragment
 */
public class FragmentChangePhone4 extends BaseFragment implements View.OnClickListener {
    EditText editCode;
    TextView btnCode;
    TextView textTip;

    Button btnFinish;
    UserWebModel userWebModel;
    CustomListener<Result1> finishListener;

    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置加载布局
        rootView = inflater.inflate(R.layout.fragment_changephone4, null);

    }

    @Override
    public void findViews() {

        // 获取控件对象
        initView();

    }

    private void initView() {
        btnFinish =(Button)rootView.findViewById(R.id.btnFinish);
        editCode = (EditText) findViewById(R.id.editCode);
        btnCode = (TextView) rootView.findViewById(R.id.btnCode);
        textTip = (TextView) rootView.findViewById(R.id.textTip);
    }

    @Override
    public void setListeners() {
        btnFinish.setOnClickListener(this);
        btnCode.setOnClickListener(this);

    }


    @Override
    public void initDatas() {
        // The returned user is not used here; the number comes from the arguments below.
        MyApplication.getInstance().getLoginUser();
        userWebModel = new UserWebModel(context);
        // The "phone" argument is required; getArguments and the value are used without a null
        // check.
        final String phone = getArguments().getString("phone");
        // Shows the new number masked, keeping the first 3 characters and those from index 7 on,
        // e.g. "12345678901" becomes "123****8901".
        textTip.setText("本次操作需要短信确认,验证码已发送至手机:" + phone.substring(0, 3) + "****" + phone.substring(7) + "，请按提示操作");

        finishListener=new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // A reply whose message is anything other than "success" leaves the screen as it
                // is.
                if("success".equals(msg.getMessage())){
                //更换手机号成功
                PublicUtil.ShowToast("更换手机成功");
                // The account is logged out before LoginActivity starts, so the user has to sign
                // in again with the changed number.
                MyApplication.getInstance().accountInfoConfig.logout();
                Intent intent = new Intent(context,LoginActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
                }
            }
        };
    }
    /**
     * 验证发送记时类
     */
    Timer timer = new Timer();
    /**
     * Countdown seconds, reset to 60 on each code request and lowered once per tick in updateTime.
     */
    int time = 60;//倒计时计数

    @Override
    public void onDestroy() {
        timer.cancel();
        updateTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnFinish:
                // The number is read again from the arguments at click time; the code is sent as
                // typed, with no local check.
                String phone = getArguments().getString("phone");
                String code = editCode.getText().toString();
                userWebModel.changePhone(phone,4,code,finishListener);
                break;
            case R.id.btnCode:
                // A cancelled Timer cannot be reused, so any running countdown is stopped and a
                // new Timer starts, with the first tick at once and then each 1000 ms.
                timer.cancel();
                timer = new Timer();
                time = 60;
                timer.schedule(new MyTask(), 0, 1000);
                userWebModel.getCode(getArguments().getString("phone"), 4, new CustomListener<Result1>() {

                });
                break;
        }
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            updateTime.sendMessage(message);

        }

    }

    Handler updateTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After 60 ticks time reaches 0, the timer is cancelled and the button shows its plain
            // label and is clickable again.
            time--;
            if (time <= 0) {
                timer.cancel();
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            } else {
                btnCode.setText("获取验证码" + "\n" + "(" + time + ")");
                btnCode.setEnabled(false);
            }
        }
    };
}
