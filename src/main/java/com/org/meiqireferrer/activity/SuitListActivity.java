/*
 * Loads the discount bundles for the goods id passed in the intent and shows the first bundle's
 * prices and items. The view model reports back through the listener methods. The adapter and the
 * add-to-cart click share one item list, so the click sends exactly the items currently displayed.
 */
package com.org.meiqireferrer.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.SuitGoodsAdapter;
import com.org.meiqireferrer.model.FavorableSuit;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.viewModel.goods.FavorableSuitVM;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_suitlist)
public class SuitListActivity extends TitleBarActivity implements
		FavorableSuitVM.Listener {
	@ViewInject(R.id.textSuitPrice)
	TextView textSuitPrice;
	@ViewInject(R.id.textSaveMoney)
	TextView textSaveMoney;
	@ViewInject(R.id.textShopPrice)
	TextView textShopPrice;
	@ViewInject(R.id.suitList)
	ListView suitList;

	SuitGoodsAdapter goodsAdapter;

	FavorableSuitVM vm;
	/**
	 * Backing list owned here and given to the adapter; it is refilled in place rather than
	 * replaced, so the adapter keeps seeing the same object.
	 */
	List<FavorableSuit.FavorableSuitItem> dataList = new ArrayList<FavorableSuit.FavorableSuitItem>();

	@Override
	public void initDatas() {
		setTitle("优惠套装");
		vm = new FavorableSuitVM(mContext);
		vm.setListener(this);
		goodsAdapter = new SuitGoodsAdapter(suitList, dataList,
				R.layout.list_item_suitgoods);
		suitList.setAdapter(goodsAdapter);

		String goodsId = getIntent().getStringExtra("goodsId");
		vm.getFavorableSuit(goodsId, "1");
	}

	@OnClick(2131362045)
	public void onClick(View view) {
		vm.addSuitToCartCommand(dataList);
	}

	@Override
	public void onFavorableSuit(List<FavorableSuit> list) {
		// Null or empty results leave the previous prices and items on screen.
		if (list == null || list.size() == 0) {
			return;
		}
		// Only the first bundle is shown; any further bundles in the result are ignored.
		FavorableSuit suit = list.get(0);
		textSuitPrice.setText("￥" + suit.getSuit_price());
		textSaveMoney.setText("￥" + suit.getSave_price());
		textShopPrice.setText("￥" + suit.getShop_price());
		// Strikes through the original shop price; the anti-alias flag is set again because
		// setFlags replaces all paint flags at once.
		textShopPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		dataList.clear();
		dataList.addAll(suit.getItems());
		goodsAdapter.notifyDataSetChanged();

	}

	@Override
	public void addSuitToCartCompleted(String message) {
		showToast(message);
	}

	@Override
	public void onError(String message) {
		showToast(message);
	}

}
