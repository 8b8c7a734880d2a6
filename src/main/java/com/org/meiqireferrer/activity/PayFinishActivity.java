/*
 * Shows the result of a payment. It copies the order id, pay info, status and pay command from the
 * intent into a bundle. After two seconds it asks the web model for the order's pay status. Status
 * 2 attaches a success fragment with the paid price, while any other status or a failed query
 * attaches a failure fragment; both fragments get the bundle as arguments. onDestroy removes the
 * delayed query.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.PayStatus;
import com.org.meiqireferrer.fragment.BaseFragment;
import com.org.meiqireferrer.fragment.FragmentPayFail;
import com.org.meiqireferrer.fragment.FragmentPaySuccess;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.webmodel.OrderWebModel;

@ContentView(R.layout.activity_payfinish)
public class PayFinishActivity extends BaseActivity {
    String[] payinfos;
    int orderId;
    int orderStatus;
    String payCommand;
    /**
     * Shared arguments for whichever fragment is shown; the success path adds "payprice" to it
     * before attaching.
     */
    Bundle bundle = new Bundle();
    OrderWebModel orderWebModel;
    Handler payHandler = new Handler();
    @Override
    public void initDatas() {
        Intent data=getIntent();
        if(data!=null)
        {
            // Missing extras leave orderId at 0 and order_status at -1.
            orderId=data.getIntExtra("orderId", 0);
            payinfos=data.getStringArrayExtra("pay_info");
            orderStatus=data.getIntExtra("order_status", -1);
            payCommand=data.getStringExtra("pay_command");
        }

        bundle.putStringArray("pay_info", payinfos);
        bundle.putInt("orderId", orderId);
        bundle.putInt("order_status", orderStatus);
        bundle.putString("pay_command", payCommand);
        orderWebModel=new OrderWebModel(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One transaction is created here and captured by both callbacks, and it is committed by
        // whichever one attaches a fragment.
        final FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        getStatusListener=new CustomListener<PayStatus>() {
            @Override
            public void onSuccess(PayStatus msg) {
                // A null status attaches no fragment and only hides the loading dialog.
                if(msg!=null)
                {
                    BaseFragment fragment=null;
                    switch (msg.getStatus())
                    {
                        case 2://支付成功
                            fragment=new FragmentPaySuccess();
                            bundle.putString("payprice",msg.getPayPrice());
                            setTitle("付款成功");
                            break;
                        default://其他状态按支付失败处理
                            fragment=new FragmentPayFail();
                            setTitle("付款失败");
                            break;

                    }

                    if(fragment!=null){
                        fragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.content, fragment);
                        // commitAllowingStateLoss lets the commit go through even if the reply
                        // arrives after the activity saved its state, where commit() would throw.
                        fragmentTransaction.commitAllowingStateLoss();
                    }

                }
                dismissLoadingDialog();

            }

            @Override
            public void onFailed() {
                //查询失败，假设支付失败
                BaseFragment fragment=new FragmentPayFail();
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.content, fragment);
                fragmentTransaction.commitAllowingStateLoss();
                dismissLoadingDialog();
            }
        };
        //支付结果延迟2秒查询
        showLoadingDialog("正在查询支付状态...");
        // The query runs 2000 ms later on the main-thread Handler, so the callback can touch views
        // directly.
        payHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderWebModel.checkPayStatus(orderId,getStatusListener);
            }
        },2000);
    }

    @OnClick(R.id.textClose)
    public void OnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.textClose:
                // Close behaves like the back button.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this Handler, including the delayed
        // status query.
        payHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Assigned in initDatas before the delayed runnable reads it.
     */
    CustomListener<PayStatus> getStatusListener;

}
