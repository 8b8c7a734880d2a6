/*
 * Settings screen that links to phone, password, gesture lock, bank card, invite code and feedback
 * screens and offers cache clearing. TitleBarActivity hooks build it: createViews sets the layout,
 * findViews looks up the rows and setListeners routes their clicks to onClick. findViews has to
 * run before setListeners and initDatas, since both use the looked-up views, and initDatas has to
 * create bankWebModel before onResume asks it for the card. The status labels are refreshed on
 * every resume so changes made in the linked screens show on return.
 */
package com.org.meiqireferrer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.BankWebModel;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.widget.ActionSheet;

public class SettingActivity extends TitleBarActivity implements View.OnClickListener,
        IObserver {

    private LinearLayout setPwd;// 设置密码
    private LinearLayout clearCacheLayout;// 清空缓存
    private LinearLayout layoutBindPhone, layoutSuggest, layoutBankCard;
    private LinearLayout setLock;// 设置手势密码
    TextView textPhone;
    private TextView lockStatus, bankCardStatus;
    private LinearLayout layoutInviteCode;

    BankWebModel bankWebModel;


    @Override
    public void setListeners() {
        clearCacheLayout.setOnClickListener(this);
        setPwd.setOnClickListener(this);
        setLock.setOnClickListener(this);
        layoutBindPhone.setOnClickListener(this);
        layoutSuggest.setOnClickListener(this);
        layoutBankCard.setOnClickListener(this);
        layoutInviteCode.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        setTitle("设置");
        setActionRightText("", null);

        setPwd = (LinearLayout) findViewById(R.id.set_pwd);
        setLock = (LinearLayout) findViewById(R.id.set_lock);
        layoutBindPhone = (LinearLayout) findViewById(R.id.layoutBindPhone);

        clearCacheLayout = (LinearLayout) findViewById(R.id.clear_cache_layout);
        layoutSuggest = (LinearLayout) findViewById(R.id.layoutSuggest);
        layoutBankCard = (LinearLayout) findViewById(R.id.layoutBankCard);
        textPhone = (TextView) findViewById(R.id.textPhone);
        bankCardStatus = (TextView) findViewById(R.id.bank_card_status);
        lockStatus = (TextView) findViewById(R.id.lock_status);
        layoutInviteCode = (LinearLayout)findViewById(R.id.layoutInviteCode);

    }

    /**
     * Any observer notification closes the screen; neither the observer name nor the data is
     * looked at.
     */
    @Override
    public void update(String observerName, Object data) {
        finish();
    }

    @Override
    public void createViews() {
        setContentView(R.layout.setting_activity);
    }

    @Override
    public void initDatas() {
        User user = MyApplication.getInstance().getLoginUser();
        // Without a logged-in user the phone label keeps its layout text.
        if (user != null) {
            textPhone.setText(PublicUtil.hidePhone(user.getPhone()));
        }

        // Created here because setSettingStatus, run from onResume, needs it to ask for the bank
        // card.
        bankWebModel = new BankWebModel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSettingStatus();
    }

    /**
     * Re-reads the user, the gesture lock state and the bank card on each call, so a phone change
     * or a new lock set in another screen shows as soon as this one resumes.
     */
    private void setSettingStatus() {
        User user = MyApplication.getInstance().getLoginUser();
        if (user != null) {
            textPhone.setText(PublicUtil.hidePhone(user.getPhone()));
        }
        if (PublicUtil.isHasLock(this)) {
            lockStatus.setText("已设置");
        } else {
            lockStatus.setText("未设置");
        }

        // The bank card check is asynchronous: the label updates when the reply arrives, "已设置" for
        // a card object and "未设置" for null.
        bankWebModel.getMyBankCard(new CustomListener<MyBankCard>() {
            @Override
            public void onSuccess(MyBankCard msg) {
                if (msg != null) {
                    bankCardStatus.setText("已设置");
                } else {
                    bankCardStatus.setText("未设置");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // intent and bundle are only filled in the set_pwd branch; the other branches open their
        // screen by class.
        Intent intent = null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.layoutBindPhone:
                startActivityByClass(ChangePhoneActivity.class);
                break;
            case R.id.layoutSuggest:
                startActivityByClass(SuggestionActivity.class);
                break;
            case R.id.clear_cache_layout:
                // A confirmation sheet guards cache clearing; the selection callback clears the
                // cache without checking which button was chosen, and cancelling does nothing.
                ActionSheet.showSheet(this, "确定删除该缓存？", new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        MyApplication.getInstance().baseConfig.cleanCache();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                break;
            case R.id.layoutBankCard:
                startActivityByClass(BankManageActivity.class);
                break;
            case R.id.set_pwd:
                intent = new Intent(SettingActivity.this, OldPwdActivity.class);
                bundle = new Bundle();
                // OldPwdActivity receives IntentType "0" as a string extra in the bundle.
                bundle.putString("IntentType", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.set_lock:
                startActivityByClass(OpenGestureActivity.class);

                break;
            case R.id.layoutInviteCode:
                startActivityByClass(InviteCodeActivity.class);
                break;

            default:
                break;
        }

    }
}
