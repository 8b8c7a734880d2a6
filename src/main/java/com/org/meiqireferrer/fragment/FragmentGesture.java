/*
 * Gesture lock gate in front of the commission screen. initDatas builds layout params and inflates
 * two alternative panels, a set-lock prompt and a draw-gesture panel. checkLock then reads the
 * stored locks, finds the one keyed to the logged-in user's phone, and lets setView attach the
 * right panel. A correct gesture, skipping setup, or a stored lock with the gesture switch off
 * each lead to gotoMoney, which closes the host and opens the commission activity. checkLock runs
 * again in onResume, so a lock created in the setup screen takes effect on return.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CommissionActivity;
import com.org.meiqireferrer.activity.GestureFirstEditActivity;
import com.org.meiqireferrer.activity.OldLockPwdActivity;
import com.org.meiqireferrer.db.dao.DAOUserLock;
import com.org.meiqireferrer.db.model.UserLock;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.lock.widget.GestureContentView;
import com.org.meiqireferrer.lock.widget.GestureDrawline;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         手势解锁
 */
public class FragmentGesture extends BaseFragment implements View.OnClickListener{

    private ImageView mImgUserLogo;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextForget, mTextPhoneNumber, mTextStep;
    private Button setLockBtn;
    private View mLockPwdView, mSetLockView;
    private LinearLayout mListView;
    LayoutInflater mInflater;

    LinearLayout.LayoutParams params, paramsTopMargin, paramsBottomMargin, paramsNoMargin;
    
    /**
     * Each checkLock resets and refills hasLocked and currentPassword, while openGesture mirrors
     * the application-wide switch.
     */
    boolean hasLocked = false, openGesture = false;
    String currentPassword;
    
    /**
     * The panels to attach. Each setView rebuilds this list, and it holds at most one view.
     */
    private List<View> mViews = new ArrayList<View>();
    
    GestureDrawline.GestureCallBack gestureCallBack = new GestureDrawline.GestureCallBack() {

        @Override
        public void onGestureCodeInput(String inputCode) {

        }

        @Override
        public void checkedSuccess() {
            // A match clears the drawn path at once and leaves for the commission screen.
            mGestureContentView.clearDrawlineState(0L);
            gotoMoney();
        }

        @Override
        public void checkedFail() {
            // A miss keeps the wrong path visible for 1300 ms before clearing it, while the prompt
            // turns into a red error message and shakes.
            mGestureContentView.clearDrawlineState(1300L);
            mTextPhoneNumber.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,请重试</font>"));
            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mTextPhoneNumber.startAnimation(shakeAnimation);
        }
    };
    
    
    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The inflater is kept because initViews inflates both panels later, after this method
            // has returned.
            rootView = inflater.inflate(R.layout.favorite_layout, null);
            mListView = (LinearLayout) rootView.findViewById(R.id.layout);
            mInflater = inflater;
        }
    }
    
    @Override
    public void onResume() {
        // Re-reads the lock store on every resume, for instance after returning from the setup
        // screen, so the attached panel matches the stored state.
        super.onResume();
        checkLock();
    }

    private void initViews() {
        openGesture = MyApplication.getInstance().getOpenGesture();
        // Both panels are built once here, and setView only swaps which one is attached.
        mSetLockView = mInflater.inflate(R.layout.set_lock_pwd, null);
        setLockBtn = (Button) mSetLockView.findViewById(R.id.btn_lock_set);  //设置 锁
        setLockBtn.setOnClickListener(this);
        mTextStep = (TextView) mSetLockView.findViewById(R.id.step_btn);   // step 按钮
        mTextStep.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Skipping setup goes straight to the commission screen without storing a lock.
                gotoMoney();
            }
        });   
        
        mLockPwdView = mInflater.inflate(R.layout.fragment_lockpwd, null);
        setLockedViews();
    }

    private void setView() {
        mViews.clear();
        // There are three outcomes. A stored lock with gestures on shows the draw panel, a stored
        // lock with gestures off skips to the commission screen, and no stored lock shows the
        // setup panel.
        if (hasLocked) {
            if(openGesture){
                mTextPhoneNumber.setText("请绘制手势密码");
                mViews.add(mLockPwdView);
            }else{
                gotoMoney();
            }
        } else {
            mViews.add(mSetLockView);
        }
        // removeAllViews detaches the previous panel first. The same panel objects are re-added on
        // every call, and adding a view that still has a parent would throw.
        mListView.removeAllViews();
        for (int i = 0; i < mViews.size(); i++) {
            mListView.addView(mViews.get(i), params);
        }
    }
    
    private void gotoMoney(){
        // The host must be a BaseActivity. finish only schedules teardown, so the activity can
        // still start the commission screen; a host already finishing has started it.
        if (getActivity().isFinishing()) return;
        getActivity().finish();
        ((BaseActivity) getActivity()).gotoActivity(CommissionActivity.class);
    }

    @Override
    public void initDatas() {
        paramsBottomMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsBottomMargin.bottomMargin = Density.dip2px(context, (float) 10.0);
        paramsTopMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTopMargin.topMargin = Density.dip2px(context, (float) 10.0);
        paramsNoMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // params fills both dimensions and is the one setView uses when attaching panels.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // initViews must run before checkLock. checkLock pushes the password into
        // mGestureContentView and setView writes to mTextPhoneNumber, and initViews creates both.
        initViews();
        checkLock();
    }

    private void setLockedViews() {
        mImgUserLogo = (ImageView) mLockPwdView.findViewById(R.id.user_logo);
        if(MyApplication.getInstance().getLoginUser() != null && StringUtil.isNotBlank(MyApplication.getInstance().getLoginUser().getAvatar())){
            Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(MyApplication.getInstance().getLoginUser().getAvatar(), ImageUrlUtils.ImageType.AVATAR));
            mImgUserLogo.setImageURI(uri);
        }

        mTextPhoneNumber = (TextView) mLockPwdView.findViewById(R.id.text_phone_number);
        mTextPhoneNumber.setText("请绘制手势密码");

        mGestureContainer = (FrameLayout) mLockPwdView.findViewById(R.id.gesture_container);
        mTextForget = (TextView) mLockPwdView.findViewById(R.id.text_forget_gesture);
        mTextForget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OldLockPwdActivity.class);
                intent.putExtra("forget", true);
                startActivity(intent);
            }
        });

        // currentPassword can still be null when this is built. checkLock later hands over the
        // stored password through setPassWord.
        mGestureContentView = new GestureContentView(getActivity(), true, currentPassword, gestureCallBack);
        mGestureContentView.setParentView(mGestureContainer);
    }
    


    private void checkLock() {
        try {
            // Locks are matched to the user by phone number, and the first entry whose userid
            // equals the logged-in phone wins. With no match, a null list or a null phone,
            // hasLocked stays false and the setup panel is shown.
            List<UserLock> list = DAOUserLock.getInstance(getActivity()).quary();
            hasLocked = false;
            currentPassword = null;
            if (list != null) {
                if(MyApplication.getInstance().getLoginUser().getPhone() != null ){
                    for (int i = 0; i < list.size(); i++) {
                        if (MyApplication.getInstance().getLoginUser().getPhone().equals(list.get(i).getUserid())) {
                            currentPassword = list.get(i).getLockpwd();
                            hasLocked = true;
                            if (mGestureContentView != null) {
                                mGestureContentView.setPassWord(currentPassword);
                            }
                            break;
                        }
                    }
                }
            }
            openGesture = MyApplication.getInstance().getOpenGesture();
            setView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_lock_set:
            // Opens the first-time gesture editor with ifRemenber set to "0". checkLock in
            // onResume picks up the new lock when this fragment comes back.
            Intent it = new Intent(getActivity(), GestureFirstEditActivity.class);
            Bundle remBundle = new Bundle();
            remBundle.putString("ifRemenber", "0");
            it.putExtras(remBundle);
            startActivity(it);
            break;
        default:
            break;
        }
    }
}
