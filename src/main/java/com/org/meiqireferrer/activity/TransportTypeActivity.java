/*
 * Loads the delivery ways available for the cart items and region passed in the intent and lets
 * the user pick options. The confirm click sends the selected options to the cart view model. When
 * the view model reports the fee, the returned items are broadcast to observers under "transport"
 * and the fee is returned to the caller as "transportfee".
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.TransportTypeAdapter;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.model.DeliveryWayVo;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.SubListUtil;
import com.org.meiqireferrer.viewModel.cart.CartVM;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_transporttype)
public class TransportTypeActivity extends TitleBarActivity implements
		CartVM.Listener {
	@ViewInject(R.id.transportTypeList)
	ListView typeList;
	TransportTypeAdapter adapter;
	private String regionId;

	CartVM vm;

	@Override
	public void initDatas() {
		setTitle("选择配送方式");
		ArrayList<CartBean> goods = null;
		regionId = getIntent().getStringExtra("regionId");
		String cartIds = "";
		goods = (ArrayList<CartBean>) getIntent().getSerializableExtra("goods");
		// With no goods the cart id string stays empty; otherwise it is built from the goods by
		// SubListUtil.
		if (StringUtil.isNotBlank(goods)) {
			cartIds = SubListUtil.cartListToString(goods);
		}
		vm = new CartVM(this);
		vm.setListener(this);
		adapter = new TransportTypeAdapter(this);
		typeList.setAdapter(adapter);
		// A blank region id is sent as an empty string.
		vm.getDeliveryWayList(cartIds, StringUtil.isBank(regionId) ? "" : regionId);
	}

	@OnClick(2131362071)
	public void onClick(View view) {
		// first selected option of each delivery way
		List<DeliveryWayVo.TextItem> ids = new ArrayList<DeliveryWayVo.TextItem>();
		for (DeliveryWayVo item : (List<DeliveryWayVo>) adapter.getList()) {
			for (DeliveryWayVo.TextItem titem : item.getTextItems()) {
				if (titem.isSelected()) {
					ids.add(titem);
					// Ways with no selected option add nothing, so ids can hold fewer entries than
					// there are ways, e.g. three ways with one left unselected give two ids.
					break;
				}
			}
		}
		vm.sureCommand(ids);

	}

	@Override
	public void onDeliveryWaysLoaded(List<DeliveryWayVo> dataList) {
		if (dataList != null) {
			// A null list leaves the previously shown ways in place.
			adapter.appendToListAndClear(dataList);
		}
	}

	@Override
	public void onAmoutLoaded(String amout, List<DeliveryWayVo.CallBackTextItem> callitems) {

		// Observers receive the chosen items before this screen returns the fee and closes.
		ObserverCenter.notify(callitems, "transport", true);

		Intent data = new Intent();
		data.putExtra("transportfee", amout);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onError(String error) {

	}
}
