/*
 * First step of the phone-change flow: shows the logged-in user's current phone number, and its
 * button adds FragmentChangePhone2 into the activity's R.id.content container, passing that number
 * as the "phone" argument.
 */
package com.org.meiqireferrer.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;

/**
 * 类名：FragmentChangePhone1
 * 包名：com.org.meiqireferrer.fragment
 */
public class FragmentChangePhone1 extends BaseFragment {

    Button btnChangePhone;
    TextView textPhone;

    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置加载布局
        rootView = inflater.inflate(R.layout.fragment_changephone1, null);

    }

    @Override
    public void findViews() {

        // 获取控件对象
        initView();

        // The listener is set here, in findViews, rather than in setListeners, which is left
        // empty.
        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentChangePhone2 frag = new FragmentChangePhone2();
                Bundle arg = new Bundle();
                // The number is read again from the logged-in user at click time instead of from
                // textPhone.
                arg.putString("phone", MyApplication.getInstance().getLoginUser().getPhone());
                frag.setArguments(arg);
                // add places the new fragment on top inside the same container, leaving this one
                // attached beneath it.
                transaction.add(R.id.content, frag);
                transaction.commit();

            }
        });
    }

    private void initView() {
        btnChangePhone = (Button) rootView.findViewById(R.id.btnChangePhone);
        textPhone = (TextView) findViewById(R.id.textPhone);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void initDatas() {

        // Requires a logged-in user, since getPhone is called on the returned User without a
        // check.
        User user = MyApplication.getInstance().getLoginUser();
        textPhone.setText(user.getPhone());
    }
}
