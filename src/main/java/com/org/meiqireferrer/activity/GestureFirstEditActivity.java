/*
 * Sets up a gesture password in two passes. The GestureContentView callback stores the first valid
 * pattern, shows it on the LockIndicator and asks for it again, then compares the second pattern
 * with it. On a match it enables gestures on the application, saves the pattern as a UserLock
 * keyed by the logged-in user's phone, notifies "lock_changed" observers and closes. On a mismatch
 * it shakes the red tip and clears the drawing after 1.3 seconds. findViews reads the extras and
 * builds the views.
 */
package com.org.meiqireferrer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.db.dao.DAOUserLock;
import com.org.meiqireferrer.db.model.UserLock;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.lock.widget.GestureContentView;
import com.org.meiqireferrer.lock.widget.GestureDrawline;
import com.org.meiqireferrer.lock.widget.LockIndicator;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.zenvetia.framework.observer.ObserverCenter;

import java.util.HashSet;
import java.util.Set;

public class GestureFirstEditActivity extends TitleBarActivity implements View.OnClickListener { 
	

    /** 提示文本 */
    private TextView mTextTip;

    /** 手势密码界面 */
    private FrameLayout mGestureContainer;

    /** 解锁view */
    private GestureContentView mGestureContentView;

    /** 第一次输入密码 */
    private boolean mIsFirstInput = true;

    
    /** 用户第一次输入的密码 */
    private String mFirstPassword = null;

    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

    /** 判断是否初次咨询用户密码(即第一次设置密码) */
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    private int mParamIntentCode = 0;

    private TextView mTextCancel;
    
    private TextView mTextTitle;
    
	private Set set = new HashSet();
	
	public SharedPreferences shareLock;
	public SharedPreferences lockState;
	
	private LockIndicator mLockIndicator;
	private String mConfirmPassword = null;
	
	private Bundle bundle;
	
	/** 电话号码 */
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
	public void findViews() {
    	bundle = getIntent().getExtras();
    	setUpViews();
	}

	@Override
	public void setListeners() {
		setUpListeners();
	}

	@Override
	public void createViews() {
		setContentView(R.layout.activity_gesture_edit);
	}

	@Override
	public void initDatas() {
		setTitle("设置手势密码");
	}

	/**
     * 初始化控件
     */
    private void setUpViews() {
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);

        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			
			@Override
			public void onGestureCodeInput(String inputCode) {
				// Too-short codes return before mIsFirstInput is cleared, so a rejected first
				// attempt leaves the screen waiting for the first pattern again.
				if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    // The indicator keeps showing the first pattern while the user repeats it.
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextTip.setText("请再次输入手势密码");
                } else {
                    // The second pattern must produce exactly the same code string as the first.
                    if (inputCode.equals(mFirstPassword)) {
                    	application.setOpenGesture(true);
                        mGestureContentView.setPassWord(mFirstPassword);
                        mGestureContentView.clearDrawlineState(0L);
                        finish();
                    	UserLock userInfo = new UserLock();
                		// The record is keyed by the logged-in user's phone, so getLoginUser must
                		// return a user here.
                		userInfo.setUserid(MyApplication.getInstance().getLoginUser().getPhone());
                		userInfo.setLockpwd(inputCode);
                		DAOUserLock.getInstance(GestureFirstEditActivity.this).add(userInfo);

                        // Observers of "lock_changed" receive true only after the record has been
                        // added.
                        Toast.makeText(GestureFirstEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        //通知手势锁状态已变更
                        ObserverCenter.notify("", "lock_changed", true);
                        finish();
                    } else {
                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次输入不一致，请重新输入</font>"));
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureFirstEditActivity.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
                
                // Reached after every valid input, including a mismatch. Later attempts therefore
                // keep comparing against the stored first pattern rather than starting over.
                mIsFirstInput = false;
			}

		@Override
		public void checkedSuccess() {
			
		}

		@Override
		public void checkedFail() {
			
		}
		});
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator with an empty path before any input.
        updateCodeList("");
    }

    /**
     * 初始化监听器
     */
    private void setUpListeners() {
    }

    /**
     * 更新状态
     * 
     * @param inputCode
     */
    private void updateCodeList(String inputCode) {
        // 更新选择的图案
        mLockIndicator.setPath(inputCode);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen without saving anything.
		case R.id.text_cancel:
			finish();
			break;
		}
		
	}

    /**
     * 检查输入的密码是否符合要求----最少为4个点
     * 
     * @param inputPassword
     * @return
     */
    private boolean isInputPassValidate(String inputPassword) {
        // Null, empty or under four characters fails, so a three-character code is rejected; four
        // or more passes.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }

        return true;
    }
}
