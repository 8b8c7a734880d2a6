/*
 * First step of adding or replacing a bank card. The screen shows the logged-in user's real name
 * and takes a card number and a bank, which is chosen in ChooseBankActivity and returned through
 * onActivityResult. After checks, it fills myBankCard and hands it, with the "add" or "edit" mode,
 * to BindBankVerifyActivity.
 */
package com.org.meiqireferrer.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;

public class EditBankCardActivity extends TitleBarActivity implements View.OnClickListener
{
	TextView textUserName;
	EditText editBankNum;
	LinearLayout layoutChooseBank;
	TextView btnNext;
	TextView textBankName;
	ImageView bankLogo;
	TextView textLabel;
	
	MyBankCard myBankCard;
	/**
	 * Either "add" or "edit". It is passed on as the "type" extra.
	 */
	String type;
	
	@Override
	public void findViews()
	{
		textUserName = (TextView)findViewById(R.id.textUserName);
		editBankNum = (EditText)findViewById(R.id.editBankNum);
		layoutChooseBank = (LinearLayout)findViewById(R.id.layoutChooseBank);
		btnNext = (TextView)findViewById(R.id.btnNext);
		textBankName = (TextView)findViewById(R.id.textBankName);
		bankLogo = (ImageView)findViewById(R.id.bankLogo);
		textLabel = (TextView)findViewById(R.id.textLabel);
	}
	
	@Override
	public void setListeners()
	{
		btnNext.setOnClickListener(this);
		layoutChooseBank.setOnClickListener(this);
	}
	
	@Override
	public void createViews()
	{
		setContentView(R.layout.activity_editbankcard);
	}
	
	@Override
	public void initDatas()
	{
		User user = application.getLoginUser();
		textUserName.setText(user.getRealName());
		
		myBankCard = (MyBankCard)getIntent().getSerializableExtra("bank");
		if(myBankCard == null)
		{
			myBankCard = new MyBankCard();
			setTitle("添加银行卡");
			type = "add";
		}
		else
		{
			// When replacing a card, the old bank and number are cleared, so Next is blocked until
			// the user picks a bank again.
			myBankCard.setBank(null);
			myBankCard.setCardNumber("");
			type = "edit";
			setTitle("更换银行卡");
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layoutChooseBank:
			// Request code 1. onActivityResult does not check the code, only RESULT_OK.
			startActivityForResult(new Intent(this, ChooseBankActivity.class), 1);
			break;
		case R.id.btnNext:
			{
				String name = textUserName.getText().toString().trim();
				if("".equals(name))
				{
					PublicUtil.ShowToast("请先登录");
					return;
				}
				String banknum = editBankNum.getText().toString().trim();
				// Only the length is checked: a trimmed number of 15 characters is rejected, and
				// one of 16 passes.
				if(banknum.length() < 16)
				{
					PublicUtil.ShowToast("请输入正确的银行卡号");
					return;
				}
				MyBankCard.Bank temp = myBankCard.getBank();
				if(temp == null)
				{
					PublicUtil.ShowToast("请选择银行");
					return;
				}
				myBankCard.setUserRealName(name);
				myBankCard.setCardNumber(banknum);
				
				Intent intent = new Intent(this, BindBankVerifyActivity.class);
				intent.putExtra("bank", myBankCard);
				intent.putExtra("type", type);
				// Finishing first takes this screen off the back stack, so going back from
				// verification does not return here.
				finish();
				startActivity(intent);	
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On RESULT_OK the placeholder label is hidden, the logo and name are shown, and the bank
		// is stored so the Next check passes.
		if(resultCode == Activity.RESULT_OK)
		{
			MyBankCard.Bank choosedBan = (MyBankCard.Bank)data.getSerializableExtra("bank");
			textBankName.setText(choosedBan.getBankName());
			bankLogo.setVisibility(View.VISIBLE);
			application.bitmap.display(bankLogo, choosedBan.getBankLogo());
			textLabel.setVisibility(View.GONE);
			textBankName.setGravity(Gravity.LEFT);
			myBankCard.setBank(choosedBan);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
