/*
 * Second step of the phone-change flow: it verifies the current phone with an SMS code before a
 * new number may be entered. The number comes from the logged-in user when the view is created,
 * initDatas builds the web model and the check-code callback, and setListeners wires the buttons
 * to them. The code button starts a 60-second countdown driven by a Timer whose ticks go through
 * the updateTime Handler to change the button. A successful check with a 4-character code adds
 * FragmentChangePhone3 with that code.
 */
package com.org.meiqireferrer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.UserWebModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名：FragmentChangePhone2
 * 包名：com.org.meiqireferrer.fragment
 */
public class FragmentChangePhone2 extends BaseFragment {

    EditText editCode;

    Button btnNext;
    TextView btnCode;
    TextView textTip;

    String phone;
    /**
     * Seconds left in the resend countdown; it is reset to 60 on each code request, and the button
     * stays disabled while it is above 0.
     */
    int time = 60;//倒计时计数
    CustomListener<Result1> checkCodeListener;
    UserWebModel userWebModel;


    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        User user = MyApplication.getInstance().getLoginUser();
        // The phone used for checking and requesting codes comes from the logged-in user, not from
        // the arguments FragmentChangePhone1 passes.
        phone = user.getPhone();
        //设置加载布局
        rootView = inflater.inflate(R.layout.fragment_changephone2, null);

    }

    @Override
    public void findViews() {

        // 获取控件对象
        initView();

    }

    private void initView() {
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnCode = (TextView) rootView.findViewById(R.id.btnCode);
        textTip = (TextView) rootView.findViewById(R.id.textTip);
        editCode = (EditText) rootView.findViewById(R.id.editCode);
    }

    @Override
    public void setListeners() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    PublicUtil.ShowToast("请输入验证码");
                    return;
                }
                // userWebModel and checkCodeListener are assigned in initDatas, so the button only
                // works once initDatas has run.
                userWebModel.checkCode(phone, 2, code, checkCodeListener);
            }
        });
        //发送验证码
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A cancelled java.util.Timer cannot schedule again, so a new Timer is made after
                // cancelling the old one; the cancel stops a countdown that is still running.
                timer.cancel();
                timer = new Timer();
                time = 60;
                // The first tick runs at once and then every 1000 ms, so the button shows "(59)"
                // immediately and re-enables after 60 ticks.
                timer.schedule(new MyTask(), 0, 1000);
                userWebModel.getCode(phone, 2, new CustomListener<Result1>() {

                });
            }
        });
    }


    /**
     * 验证发送记时类
     */
    Timer timer = new Timer();

    @Override
    public void onDestroy() {
        // Stopping the timer and dropping pending messages keeps handleMessage from touching
        // btnCode after the fragment is destroyed.
        timer.cancel();
        updateTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            // The TimerTask runs on the Timer's own thread, so it sends a message to updateTime
            // rather than changing the button directly.
            Message message = new Message();
            message.what = 1;
            updateTime.sendMessage(message);

        }

    }

    Handler updateTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers time by one; at 0 the timer stops and the button returns to its
            // plain label and becomes clickable again.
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

    @Override
    public void initDatas() {
        // Masks the middle of the number by keeping the first 3 characters and everything from
        // index 7 on: "12345678901" shows as "123****8901"; the number must be at least 7
        // characters long.
        textTip.setText("本次操作需要短信确认,验证码已发送至手机:" + phone.substring(0, 3) + "****" + phone.substring(7) + "，请按提示操作");
        userWebModel = new UserWebModel(getActivity());
        checkCodeListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                if (msg != null) {
                    if ("success".equals(msg.getMessage())) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        FragmentChangePhone3 frag = new FragmentChangePhone3();
                        Bundle arg = new Bundle();
                        String code = editCode.getText().toString();
                        // The length is checked only after the server reports success, and only a
                        // code of exactly 4 characters moves on to step three.
                        if (code.length() != 4) {
                            PublicUtil.ShowToast("验证码不正确");
                            return;
                        }
                        arg.putString("code", code);
                        frag.setArguments(arg);
                        transaction.add(R.id.content, frag);
                        // commitAllowingStateLoss lets the transaction go through even if the
                        // response arrives after the activity state was saved.
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        };
    }
}
