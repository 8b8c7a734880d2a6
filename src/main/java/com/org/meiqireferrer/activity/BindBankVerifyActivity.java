/*
 * Confirms binding or changing a bank card with an SMS code. The card and the "add" or "edit" type
 * arrive as intent extras. The finish button sends the card, with a four-character code, to the
 * matching bank call. The code button requests a code for the logged-in user's phone and restarts
 * a 60-step countdown. A Timer drives the countdown and hands each tick to a main-thread Handler,
 * which updates the button until it is re-enabled.
 */
package com.org.meiqireferrer.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.BankWebModel;
import com.org.meiqireferrer.webmodel.UserWebModel;

import java.util.Timer;
import java.util.TimerTask;

public class BindBankVerifyActivity extends TitleBarActivity implements View.OnClickListener {

    EditText editCode;
    TextView btnGetCode;
    TextView btnFinish;
    TextView textTip;
    UserWebModel userWebModel;
    BankWebModel bankWebModel;

    MyBankCard myBankCard;
    /**
     * Only "add" and "edit" trigger a request; any other value makes the finish button do nothing
     * after the length check.
     */
    String type;
    CustomListener<Result1> getCodeListener;
    CustomListener<Result1> addBankListener;
    CustomListener<Result1> changeBankListener;

    @Override
    public void findViews() {
        editCode = (EditText) findViewById(R.id.editCode);
        btnGetCode = (TextView) findViewById(R.id.btnCode);
        btnFinish = (TextView) findViewById(R.id.btnFinish);
        textTip = (TextView) findViewById(R.id.textTip);
    }

    @Override
    public void setListeners() {
        btnGetCode.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void createViews() {
        setContentView(R.layout.activity_bindbankverify);
    }

    @Override
    public void initDatas() {
        setTitle("验证手机号");
        myBankCard = (MyBankCard) getIntent().getSerializableExtra("bank");
        type = getIntent().getStringExtra("type");
        userWebModel = new UserWebModel(this);
        bankWebModel = new BankWebModel(this);
        User u = application.getLoginUser();
        textTip.setText("绑定银行卡需要短信确认,验证码已发送至手机:" + PublicUtil.hidePhone(u.getPhone()) + "，请按提示操作。");
        getCodeListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                if (msg != null && !"success".equals(msg.getMessage())) {
                    PublicUtil.ShowToast("获取验证码失败");
                }
            }
        };

        addBankListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // The success toast and finish happen only for a non-null result whose status code
                // is not "1".
                if (msg != null && !"1".equals(msg.getStatusCode())) {
                    PublicUtil.ShowToast("添加成功");
                    finish();
                }
            }
        };

        changeBankListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                if (msg != null && !"1".equals(msg.getStatusCode())) {
                    PublicUtil.ShowToast("修改成功");
                    finish();
                }
            }
        };
    }


    /**
     * Countdown steps left; reset to 60 each time a code is requested.
     */
    int time = 60;
    Timer timer = new Timer();

    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message; the Handler
            // updates the button on the thread that created it.
            Message message = new Message();
            message.what = 1;
            updateTime.sendMessage(message);
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main looper and can touch
     * views. With a zero delay and a one-second period, the first tick comes at once and shows
     * (59); the 60th tick reaches 0, stops the timer and re-enables the button.
     */
    Handler updateTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;

            if (time <= 0) {
                timer.cancel();
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            } else {
                btnGetCode.setText("获取验证码\n" + "(" + time + ")");
                btnGetCode.setEnabled(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops further ticks and drops queued ones, so no message updates views after the
        // activity is gone.
        timer.cancel();
        updateTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFinish://银行卡绑定
                String code = editCode.getText().toString();
                if (code.length() != 4) {
                    PublicUtil.ShowToast("请输入正确的验证码");
                } else if ("add".equals(type)) {
                    bankWebModel.addMyBankCard(myBankCard.getUserRealName(), code, myBankCard.getBank().getBankId(), myBankCard.getCardNumber(), addBankListener);
                } else if ("edit".equals(type)) {
                    bankWebModel.changeMyBankCard(myBankCard.getUserRealName(), code, myBankCard.getMyBankId(), myBankCard.getBank().getBankId(), myBankCard.getCardNumber(), changeBankListener);
                }
                break;
            case R.id.btnCode://获取验证码
                // A cancelled Timer cannot schedule again, so a fresh one replaces it; cancelling
                // first stops any countdown already running.
                timer.cancel();
                timer = new Timer();
                time = 60;
                timer.schedule(new MyTask(), 0, 1000);
                User u = application.getLoginUser();
                userWebModel.getCode(u.getPhone(), 3, getCodeListener);
                break;
        }

    }
}
