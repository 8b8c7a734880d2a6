/*
 * Settings screen for the gesture lock. On each onResume it picks a layout: when
 * PublicUtil.isHasLock reports a saved lock, it shows an on/off switch and a modify row; otherwise
 * it shows a set-up button. The layout and listeners are rebuilt on every resume, so coming back
 * from GestureFirstEditActivity after saving a lock shows the switch. The switch value lives in
 * application.getOpenGesture/setOpenGesture, and the image's selected flag mirrors it.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;

public class OpenGestureActivity extends TitleBarActivity {

    private ImageView imgOpenGesture;
    private RelativeLayout layoutModifyGesture;

    @Override
    protected void onResume() {
        super.onResume();
        if (PublicUtil.isHasLock(this)) {
            setContentView(R.layout.activity_opengesture);
            setOpenGesture();
            // The modify row is shown only while the gesture lock is switched on.
            if (application.getOpenGesture()) {
                layoutModifyGesture.setVisibility(View.VISIBLE);
                imgOpenGesture.setImageResource(R.drawable.btn_switch_on);
            } else {
                layoutModifyGesture.setVisibility(View.GONE);
                imgOpenGesture.setImageResource(R.drawable.btn_switch_off);
            }
        } else {
            setContentView(R.layout.set_lock_pwd);
            setSetGesture();
        }
    }

    /**
     * Treats the image's selected flag as the current state and writes the flipped value to
     * application, so the next resume shows the same state. For example, selected true, then a tap
     * gives off, the row hidden and setOpenGesture(false).
     */
    private View.OnClickListener clickListener_set = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (imgOpenGesture.isSelected()) {
                imgOpenGesture.setSelected(false);
                imgOpenGesture.setImageResource(R.drawable.btn_switch_off);
                layoutModifyGesture.setVisibility(View.GONE);//布局设为不可见
                application.setOpenGesture(false);
            } else {
                imgOpenGesture.setSelected(true);
                imgOpenGesture.setImageResource(R.drawable.btn_switch_on);
                layoutModifyGesture.setVisibility(View.VISIBLE);
                application.setOpenGesture(true);
            }
        }
    };

    /**
     * Reachable only while the modify row is visible, which means the lock is switched on.
     */
    private View.OnClickListener clickListener_lock = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent it = new Intent(OpenGestureActivity.this, ModifyGestureActivity.class);
            OpenGestureActivity.this.startActivity(it);
        }
    };

    /**
     * 未设置手势密码时的界面处理.
     */

    private void setSetGesture() {
        TextView step_btn = (TextView) findViewById(R.id.step_btn);
        // The set-up layout's step button is hidden here.
        step_btn.setVisibility(View.GONE);
        Button btnSetLock = (Button) findViewById(R.id.btn_lock_set);
        btnSetLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(OpenGestureActivity.this, GestureFirstEditActivity.class);
                //0表示第一次设置
                Bundle forgetBundle = new Bundle();
                // GestureFirstEditActivity receives this flag from here; OldLockPwdActivity
                // launches the same screen without it.
                forgetBundle.putString("ifRemenber", "0");
                it.putExtras(forgetBundle);
                OpenGestureActivity.this.startActivity(it);
            }
        });

    }

    private void setOpenGesture() {
        imgOpenGesture = (ImageView) findViewById(R.id.imgOpenGesture);
        // Must be set before the listeners are attached, because clickListener_set reads
        // isSelected to decide which way to toggle.
        imgOpenGesture.setSelected(application.getOpenGesture());
        layoutModifyGesture = (RelativeLayout) findViewById(R.id.layoutModifyGesture);


        imgOpenGesture.setOnClickListener(clickListener_set);
        layoutModifyGesture.setOnClickListener(clickListener_lock);
    }

    @Override
    public void initDatas() {
        setTitle("手势密码");
    }
}
