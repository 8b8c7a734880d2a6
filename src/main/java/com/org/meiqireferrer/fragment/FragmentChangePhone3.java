/*
 * Third step of the phone-change flow: it shows the current number, takes a new one, checks its
 * format locally and then asks the server through checkPhone. A "success" reply adds
 * FragmentChangePhone4 into R.id.content with the new number as the "phone" argument. The button
 * click is handled in onClick, which this class implements.
 */
package com.org.meiqireferrer.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

/**
 * 类名：FragmentChangePhone3
 * 包名：com.org.meiqireferrer.fragment
 */
public class FragmentChangePhone3 extends BaseFragment implements View.OnClickListener {

    EditText editPhone;
    Button btnNext;
    TextView textPhone;
    UserWebModel userWebModel;

    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置加载布局
        rootView = inflater.inflate(R.layout.fragment_changephone3, null);

    }

    @Override
    public void findViews() {

        // 获取控件对象
        initView();

    }

    private void initView() {
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // textPhone and editPhone are looked up with findViewById, while btnNext uses
        // rootView.findViewById.
        textPhone = (TextView) findViewById(R.id.textPhone);
        editPhone = (EditText) findViewById(R.id.editPhone);
    }

    @Override
    public void setListeners() {
        // Registers this fragment's onClick on btnNext; a view keeps only one click listener, so
        // whichever of the two registrations runs last is the one in effect.
        btnNext.setOnClickListener(this);

    }


    @Override
    public void initDatas() {
        final User user = MyApplication.getInstance().getLoginUser();
        textPhone.setText(user.getPhone());
        // userWebModel is created here, so onClick depends on initDatas having run first.
        userWebModel = new UserWebModel(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                final String phone = editPhone.getText().toString();
                // The number is checked with PublicUtil.verityPhone before any request is made; a
                // number that fails shows a toast and the method stops.
                if(!PublicUtil.verityPhone(phone)){
                    PublicUtil.ShowToast("请填写正确的手机号码");
                    return;
                }
                // Only a non-null reply whose message is exactly "success" moves on; any other
                // reply does nothing.
                userWebModel.checkPhone(phone,new CustomListener<Result1>() {
                    @Override
                    public void onSuccess(Result1 msg) {
                        if (msg != null) {
                            if ("success".equals(msg.getMessage())) {
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                FragmentChangePhone4 frag = new FragmentChangePhone4();
                                Bundle arg = new Bundle();
                                // phone is final so the anonymous callback can capture the number
                                // entered at click time.
                                arg.putString("phone", phone);
                                frag.setArguments(arg);
                                transaction.add(R.id.content, frag);
                                transaction.commitAllowingStateLoss();

                            }
                        }
                    }
                });

                break;
        }
    }
}
