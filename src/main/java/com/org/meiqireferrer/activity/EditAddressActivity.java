/*
 * Form for adding a new shipping address or editing an existing one, chosen by whether the intent
 * carries an "address" extra. In edit mode the fields are filled from that Address, and a delete
 * action asks for confirmation before sending a DELETE. The region comes from a three-level picker
 * built from lists cached on the application object; if they are not cached yet, they are fetched
 * through GlobalWebModel first. Save checks every field, then sends a PATCH to consignee/{id} when
 * editing or a PUT to consignee when adding, and closes the screen when the call completes.
 * regionId is shared by the prefill, the picker and the save step, and save refuses to send
 * without it.
 */
package com.org.meiqireferrer.activity;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Address;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.pickerview.OptionsPopupWindow;
import com.zenvetia.framework.http.Params;
import com.zenvetia.widget.ActionSheet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑或添加地址
 */
public class EditAddressActivity extends TitleBarActivity implements View.OnClickListener{

	@Override
	public void findViews() {
		textName = (EditText)findViewById(R.id.textName);
		textPhone = (EditText)findViewById(R.id.textPhone);
		textArea = (TextView)findViewById(R.id.textArea);
		textAddress = (EditText)findViewById(R.id.textAddress);
		btnSave = (TextView)findViewById(R.id.btnSaveAddress);
	}

	@Override
	public void setListeners() {
		btnSave.setOnClickListener(this);
		textArea.setOnClickListener(this);
	}

	@Override
	public void createViews() {
		setContentView(R.layout.activity_editaddress);
	}
	
	EditText textName,textPhone,textAddress;
	TextView textArea,btnSave;
	OptionsPopupWindow pwOptions;
	/**
	 * Comes from the edited address, or from the picker's lookup, always as a String.
	 */
	String regionId;
	private final String url = "consignee";

	@Override
	public void initDatas() {

		Serializable obj = getIntent().getSerializableExtra("address");
		if(obj == null){
			setTitle("添加收货地址");
			// Add mode gets blank right-hand text with no click handler, so there is no delete
			// action.
			setActionRightText("", null);
		}else {
			setTitle("编辑收货地址");
			editingAddr = (Address)obj;
			textName.setText(editingAddr.getName());
			textPhone.setText(editingAddr.getPhone());

			// Builds grandparent, parent and own region names joined with no separator. This needs
			// the region to have two parent levels, unlike the picker text, which puts spaces
			// between the parts.
			if(editingAddr.getRegion() != null) {
				String area = editingAddr.getRegion().getParentRegion().getParentRegion().getRegionName()
								+ editingAddr.getRegion().getParentRegion().getRegionName()
								+ editingAddr.getRegion().getRegionName();
				textArea.setText(area);
			}
			textAddress.setText(editingAddr.getDetail());
			regionId = editingAddr.getRegionId();
			// Delete is offered only in edit mode. Choosing the sheet's option calls delAddress,
			// and cancelling does nothing.
			setActionRightText("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(editingAddr != null) {
						ActionSheet.showSheet(EditAddressActivity.this, "确定删除收获地址？", new ActionSheet.OnActionSheetSelected() {
							@Override
							public void onClick(int whichButton) {
								delAddress();
							}
						}, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
					}
				}
			});
		}

		// Once the fetch succeeds, the cached lists are read again. If the fetch fails, no picker
		// is built.
		if(isHasCityData()){
			loadCityData();
		}else {
			new GlobalWebModel(this).getCity(new CustomListener<String>(){
				@Override
				public void onSuccess(String msg) {
					super.onSuccess(msg);
					loadCityData();
				}
			});
		}
	}

	/**
	 * Copies the application's three lists into fields. The picker is built only when all three
	 * are non-empty; otherwise pwOptions stays null and tapping the area does nothing.
	 */
	private void loadCityData() {
		options1Items = application.getOptions1Items();
		options2Items = application.getOptions2Items();
		options3Items = application.getOptions3Items();

		if(options1Items.size() > 0
				&& options2Items.size() > 0
				&& options3Items.size() > 0)
		{
			initCity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textArea:
				if(pwOptions != null)
				pwOptions.showAtLocation(textArea, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.btnSaveAddress:
				String name = textName.getText().toString();
				String phone = textPhone.getText().toString();
				String detail = textAddress.getText().toString();

				// Only a name that is exactly empty is rejected; spaces alone pass.
				if("".equals(name)){
					PublicUtil.ShowToast("姓名不能为空");
					return;
				}

				if (!PublicUtil.verityPhone(phone)){
					PublicUtil.ShowToast("请填写正确的手机号码");
					return;
				}

				if(regionId == null || "".equals(regionId)){
					PublicUtil.ShowToast("请选择区域");
					return;
				}

				if("".equals(detail)){
					PublicUtil.ShowToast("详细地址不能为空");
					return;
				}

				// editingAddr decides the request: PATCH when editing, PUT when adding.
				if(editingAddr != null){
					modifyAddress(name, phone, detail);
				}else{
					addAddress(name, phone, detail);
				}

				break;
		}
	}

	/**
	 * Sends the consignee id both in the path and in the body. The screen closes on completion
	 * without looking at the result.
	 */
	private void modifyAddress(String name, String phone, String detail){
		Params params = new Params();
		params.put("consigneeId",editingAddr.getConsigneeId());
		params.put("name", name);
		params.put("phone", phone);
		params.put("detail", detail);
		params.put("regionId", regionId);

		ApiClient.getInstance().request(EditAddressActivity.this, true, ApiClient.RequestType.PATCH, "consignee/"+editingAddr.getConsigneeId(), params, new InvokeListener<Result1>() {
			@Override
			public void onComplete(Result1 result) {
				finish();
			}
		} );

	}

	private void addAddress(String name, String phone, String detail){
		Params params = new Params();
		params.put("name", name);
		params.put("phone", phone);
		params.put("detail", detail);
		params.put("regionId", regionId); // 区域ID
		ApiClient.getInstance().request(EditAddressActivity.this, true, ApiClient.RequestType.PUT, "consignee", params, new InvokeListener<Result1>() {
			@Override
			public void onComplete(Result1 result) {
				finish();
			}
		} );
	}

	/**
	 * Unlike save, this checks the reply. It closes only when the message is "success"; otherwise
	 * it shows a failure toast and the screen stays open.
	 */
	private void delAddress(){
		Params params = new Params();
		params.put("consigneeId",editingAddr.getConsigneeId());

		ApiClient.getInstance().request(EditAddressActivity.this, true, ApiClient.RequestType.DELETE, "consignee/"+editingAddr.getConsigneeId(), params, new InvokeListener<Result1>() {
			@Override
			public void onComplete(Result1 result) {
				if(result != null && "success".equals(result.getMessage())) {
					PublicUtil.ShowToast("删除成功");
					finish();
				} else {
					PublicUtil.ShowToast("删除失败");
				}
			}
		} );
	}

	//地区Picker选择器
	private ArrayList<String> options1Items = new ArrayList<String>();
	/**
	 * options2Items is indexed by province, then city. options3Items is indexed by province, city,
	 * then district, so the index triple from the picker addresses all three lists together.
	 */
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	private void initCity()
	{
		// The popup is created before the emptiness check, so pwOptions is set even if the method
		// returns early.
		pwOptions = new OptionsPopupWindow(this);
		if(application.getOptions1Items().size() == 0
				|| application.getOptions2Items().size() == 0
				|| application.getOptions3Items().size() == 0)
			return;

		pwOptions.setPicker(options1Items, options2Items, options3Items,true);// 三级选择器
		pwOptions.setSelectOptions(0, 0, 0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Example: choosing (0, 1, 2) gives district options3Items[0][1][2], city
				// options2Items[0][1], and text "<province> <city> <district>".
				String region = options3Items.get(options1).get(option2).get(options3);
				String city = options2Items.get(options1).get(option2);
				String tx = options1Items.get(options1) + " " + city + " " + region;
				// The id is looked up by city name joined directly to district name, and the + ""
				// turns the map value into a String.
				regionId = application.getCityRegionMap().get(city+region)+"";
				textArea.setText(tx);
			}
		});
	}

	/**
	 * Non-null only in edit mode; it controls both the delete action and the choice of PATCH.
	 */
	Address editingAddr = null;
}
