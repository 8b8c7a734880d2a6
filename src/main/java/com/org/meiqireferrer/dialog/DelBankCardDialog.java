/*
 * Bottom confirmation popup for unbinding one bank card. Tapping delete sends the card's id
 * through BankWebModel.delMyBankCard. On success, an internal listener closes the popup, shows a
 * toast and passes the result to the caller's listener. Cancel, or a release above the content
 * area, closes the popup without sending a request.
 */
package com.org.meiqireferrer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.BankWebModel;

public class DelBankCardDialog extends PopupWindow implements View.OnClickListener {

    private TextView textCancel, textDelCard;
    private View mMenuView;
    private Activity context;
    /**
     * Its getMyBankId value is sent when delete is tapped.
     */
    MyBankCard bankCard;
    /**
     * Wraps the caller's listener; only onSuccess is overridden here.
     */
    CustomListener<Result1> delBankCardListener;
    BankWebModel bankWebModel;
    /**
     * 删除银行卡
     *
     * @param context
     */
    public DelBankCardDialog(Activity context, MyBankCard bankCard,final CustomListener<Result1> listener) {
        // context must be assigned before findView, which inflates the layout through it. findView
        // already registers the click listeners, and the later call sets the same ones again.
        super(context);
        this.context = context;
        this.bankCard = bankCard;
        findView();
        setValues();
        setOnclickLisener();
        bankWebModel = new BankWebModel(context);
        delBankCardListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                DelBankCardDialog.this.dismiss();
                PublicUtil.ShowToast("解除绑定成功");
                // The caller's listener must be non-null. It receives the result after the popup
                // has closed and the toast has been shown.
                listener.onSuccess(msg);
            }
        };
    }

    private void findView() {
        mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_delbankcard, null);
        textCancel = (TextView) mMenuView.findViewById(R.id.btnCancel);
        textDelCard = (TextView) mMenuView.findViewById(R.id.btnDel);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        setOnclickLisener();
    }

    private void setOnclickLisener() {
        // 取消按钮
        textCancel.setOnClickListener(this);
        // 删除银行卡
        textDelCard.setOnClickListener(this);
        // 点击外部销毁当前弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // The popup fills the screen, so a release above the content's top edge counts as
                // outside. For example, with the content's top at 800px, releasing at y=500
                // dismisses the popup, while releasing at y=900 keeps it open.
                int height = mMenuView.findViewById(R.id.content).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view.
                return true;
            }
        });
    }

    /**
     * Full screen and focusable, with a translucent backdrop behind the content.
     */
    private void setValues() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0x88838B8B);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDel:
                // Nothing is dismissed here; the popup closes only when the request succeeds.
                bankWebModel.delMyBankCard(bankCard.getMyBankId(), delBankCardListener);
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

}
