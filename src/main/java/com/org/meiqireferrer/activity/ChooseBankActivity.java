/*
 * Lets the user pick a bank. BankWebModel.getAllBank fetches the bank list, and its success
 * listener loads the result into BankAdapter. Tapping a row returns that adapter item under the
 * "bank" extra with RESULT_OK. The work is split across the base class hooks createViews,
 * findViews, setListeners and initDatas.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.MyBankCard;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.BankWebModel;

import java.util.ArrayList;

/**
 * 选择银行
 */
public class ChooseBankActivity extends TitleBarActivity {
	ListView bankList;
	CustomListener<ArrayList<MyBankCard.Bank>> getBanksListener;
	BankWebModel bankWebModel;
	BankAdapter adapter;

	@Override
	public void findViews() {
		bankList = (ListView) findViewById(R.id.typeList);
	}

	@Override
	public void setListeners() {
		bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 返回选择的银行
				Intent data = new Intent();
				// The returned item is the adapter's entry at the tapped position, which is one of
				// the banks delivered to onSuccess.
				data.putExtra("bank", adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void createViews() {
		setContentView(R.layout.activity_suggestlist);
	}

	/**
	 * Needs findViews to have run first, because it sets the adapter on bankList.
	 */
	@Override
	public void initDatas() {
		setTitle("选择银行卡");
		bankWebModel = new BankWebModel(this);
		adapter = new BankAdapter(this);
		bankList.setAdapter(adapter);

		getBanksListener = new CustomListener<ArrayList<MyBankCard.Bank>>() {
			@Override
			public void onSuccess(ArrayList<MyBankCard.Bank> msg) {
				adapter.appendToListAndClear(msg);
			}
		};

		// 获取银行列表
		bankWebModel.getAllBank(getBanksListener);
	}
}
