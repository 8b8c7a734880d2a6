/*
 * Shows the user's bound bank card and lets them unbind, change or add one. Every resume shows a
 * loading dialog and fetches the card. The fetch listener fills the card views, builds the unbind
 * dialog, and switches between the card layout and the empty layout. Change and add both finish
 * this screen before opening EditBankCardActivity, so returning from the editor does not land back
 * here. The unbind listener shows a toast, requests the card again and closes the screen.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.dialog.DelBankCardDialog;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.BankWebModel;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

public class BankManageActivity extends TitleBarActivity implements View.OnClickListener {
    BankWebModel bankWebModel;

    LinearLayout layoutBankCard;
    TextView textBankName;
    TextView textBankNum;
    TextView textUserName;
    TextView btnChangeCard;
    ImageView addBankCard;
    LinearLayout layoutCardInfo;
    ImageView imgBankLogo;

    DelBankCardDialog delBankCardDialog;
    /**
     * The last card fetched; it stays null until a fetch returns a card, and it is passed to the
     * editor when changing cards.
     */
    MyBankCard myBankCard;

    CustomListener<Result1> addMyBankCardListener;
    CustomListener<MyBankCard> getMyBankCardListener;
    CustomListener<Result1> delBankCardListener;
    View mEmptyView;

    @Override
    public void findViews() {
        mEmptyView = findViewById(R.id.empty_layout);
        layoutBankCard = (LinearLayout) findViewById(R.id.layoutBankCard);
        textBankName = (TextView) findViewById(R.id.textBankName);
        textBankNum = (TextView) findViewById(R.id.textBankNum);
        textUserName = (TextView) findViewById(R.id.textUserName);
        btnChangeCard = (TextView) findViewById(R.id.btnChangeCard);
        addBankCard = (ImageView) findViewById(R.id.addBankCard);
        layoutCardInfo = (LinearLayout) findViewById(R.id.layoutCardInfo);
        imgBankLogo = (ImageView) findViewById(R.id.imgBankLogo);
    }

    @Override
    public void setListeners() {
        layoutBankCard.setOnClickListener(this);
        btnChangeCard.setOnClickListener(this);
        addBankCard.setOnClickListener(this);
        layoutCardInfo.setOnClickListener(this);
    }

    @Override
    public void createViews() {
        setContentView(R.layout.activity_bankmanage);
    }

    @Override
    public void initDatas() {
        setTitle("银行卡管理");
        bankWebModel = new BankWebModel(this);

        getMyBankCardListener = new CustomListener<MyBankCard>() {
            @Override
            public void onSuccess(MyBankCard msg) {
                SimpleHUD.dismiss();
                if (msg != null) {
                    myBankCard = msg;
                    // Views are filled only when the card has a bank with a non-blank logo; a card
                    // without one leaves the previous views and visibility untouched.
                    if (msg.getBank() != null && StringUtil.isNotBlank(msg.getBank().getBankLogo())) {
                        imgBankLogo.setImageURI(Uri.parse(msg.getBank().getBankLogo()));
                        textBankName.setText(msg.getBank().getBankName());
                        textUserName.setText(msg.getUserRealName());
                        // Shows only the last four characters, e.g. a card number ending in 1234
                        // gives 尾号1234; the number must have at least four characters for
                        // substring to succeed.
                        textBankNum.setText("尾号" + msg.getCardNumber().substring(msg.getCardNumber().length() - 4));
                        // delBankCardListener is read when the response arrives, not when this
                        // listener was created, so it holds the instance assigned further down in
                        // initDatas.
                        delBankCardDialog = new DelBankCardDialog(BankManageActivity.this, msg, delBankCardListener);
                        mEmptyView.setVisibility(View.GONE);
                        layoutBankCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutBankCard.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };

        // 添加银行卡
        addMyBankCardListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // Only the base listener's handling runs for an added card.
                super.onSuccess(msg);
            }


        };

        // 删除银行卡
        delBankCardListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                PublicUtil.ShowToast("解除绑定成功");
                bankWebModel.getMyBankCard(getMyBankCardListener); // 再次获取
                finish();
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

        showLoadingDialog("加载中...");

        bankWebModel.getMyBankCard(getMyBankCardListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutCardInfo:
                // The unbind dialog exists only after a card has loaded, so taps before that do
                // nothing.
                if (delBankCardDialog != null) {
                    delBankCardDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.btnChangeCard://修改银行卡
                Intent intent = new Intent(BankManageActivity.this, EditBankCardActivity.class);
                // Without a loaded card the editor opens with no "bank" extra.
                if (myBankCard != null) {
                    intent.putExtra("bank", myBankCard);
                }
                finish();
                startActivity(intent);
                break;
            case R.id.addBankCard://添加银行卡
                // Finishing first keeps this screen off the back stack beneath the editor.
                finish();
                startActivityByClass(EditBankCardActivity.class);
                break;
        }
    }
}
