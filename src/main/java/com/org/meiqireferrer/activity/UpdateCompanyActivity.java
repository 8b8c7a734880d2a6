/*
 * Lets the user choose a partner company (type 1) or store (any other type) in a city, then either
 * saves that choice to their profile or hands it back to a registration screen. The methods from
 * TitleBarActivity share fields: createViews reads the intent extras, findViews builds the views
 * and the adapter, and initDatas uses both to load the city picker and the company list and to
 * show the Save action. Picking a city reloads companyList for the new regionId. Saving sends a
 * PATCH to "user" and updates the cached login user.
 */
package com.org.meiqireferrer.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.CompanyAdapter;
import com.org.meiqireferrer.bean.Company;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.pickerview.OptionsPopupWindow;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改公司
 */
public class UpdateCompanyActivity extends TitleBarActivity {
	/**
	 * Backing list for companyAdapter. The current choice is held in each Company's isSelected
	 * flag and not in a separate index.
	 */
	private List<Company> companyList = new ArrayList<>();
	Company company;
	String region,regionId;
	TextView pattern_company;
	ListView companyListView;
	/**
	 * "register" makes a tap return the company at once; null makes initDatas add the Save action
	 * instead.
	 */
	private String come;
	private CompanyAdapter companyAdapter;
	private TextView shop,city;
	/**
	 * Sent to the server with every request, and chooses between company and store labels; it
	 * defaults to 1 when the extra is missing.
	 */
	private int type;
	/**
	 * Picker data for three levels; loadCityData replaces these lists with the application's
	 * lists.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();

	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	private TextView tvTime,tvOptions;
	OptionsPopupWindow pwOptions;
	private boolean has;
	@Override
	public void createViews() {
		setContentView(R.layout.update_company);
		come=getIntent().getStringExtra("come");
		type=getIntent().getIntExtra("type", 1);
		regionId = getIntent().getStringExtra("regionId");
	}

	@Override
	public void findViews() {
		shop = (TextView) findViewById(R.id.shop);
		pwOptions = new OptionsPopupWindow(this);
		pattern_company=(TextView)findViewById(R.id.pattern_company);
		city=(TextView)findViewById(R.id.city);
		companyListView = (ListView) findViewById(R.id.listView);
		companyAdapter = new CompanyAdapter(companyListView,companyList, R.layout.company_item);
		companyListView.setAdapter(companyAdapter);
	}

	@Override
	public void setListeners() {
		;
		// A tap clears every flag and then marks only the tapped row, so at most one company is
		// selected. In register mode the Company is sent on "company_changed" and the screen
		// closes; otherwise it waits for Save.
		companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (!companyList.isEmpty()) {
					for (Company company : companyList) {
						company.setIsSelected(false);
					}
					companyList.get(position).setIsSelected(true);
					companyAdapter.notifyDataSetChanged();
					if(come!=null&&come.equals("register")){
						ObserverCenter.notify(companyList.get(position),	"company_changed", true); // 发送监听
						finish();
					}
				}
			}
		});
	}

	@Override
	public void initDatas() {
		// When the application already has city data the picker is built now; otherwise it is
		// built only in the success callback of the city fetch.
		if (isHasCityData()) {
			loadCityData();
		}else{
			new GlobalWebModel(this).getCity(new CustomListener<String>(){
				@Override
				public void onSuccess(String msg) {
					super.onSuccess(msg);
					loadCityData();
				}
			});
		}
		if(type==1)
		{
			shop.setText("公司所属城市");

			setTitle("公司");
		}else{

			shop.setText("门店所在城市");
			
			setTitle("门店");
		}
		setText(0);
		// A blank or "0" regionId falls back to "322", so the city lookup and both requests always
		// get an id.
		if (StringUtil.isBank(regionId)||"0".equals(regionId)) {
			regionId = "322";
		}
		city.setText(application.getRegionIdCityMap().get(regionId));
		getCompany(regionId,type);
		getCompanyTotal(regionId,type);
		if (MyApplication.getInstance().getLoginUser() != null) {// 说明是修改公司
			
		}
		if(come==null){
			setActionRightText("保存",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!companyList.isEmpty()) {
						String companyId = "";
						// Only the first selected company is used, and it is also stored in the
						// company field for the save callback. companyId stays empty when nothing
						// is selected, which triggers the hint below. An empty list makes Save do
						// nothing.
						for (Company company : companyList) {
							if (company.isSelected()) {
								UpdateCompanyActivity.this.company = company;
								
								companyId += company.getCompanyId();
								break;
							}
						}
						if (StringUtil.isNotBlank(companyId)) {
							SaveCompanyInfo(companyId);
						} else {// 提示选择公司
							if(type==1){
								SimpleHUD.showInfoMessage(UpdateCompanyActivity.this,"请选择所属合作公司");
							}else{
								SimpleHUD.showInfoMessage(UpdateCompanyActivity.this,"请选择所在合作门店");
							}
						}
					}
				}
			});
		}
		
	}
    /**
     * Shows the city picker at the bottom of the window; it has items only once initCity has run.
     */
    public void choose_city(View view){
    	pwOptions.showAtLocation(companyListView, Gravity.BOTTOM, 0, 0);
    }
	private void loadCityData() {
		
		options1Items = application.getOptions1Items();
		options2Items = application.getOptions2Items();
		options3Items = application.getOptions3Items();
		// The picker is set only when all three levels are non-empty.
		if(options1Items.size()>0&&options2Items.size()>0&&options3Items.size()>0){
			initCity();
		}
	}
	private void initCity() {
		pwOptions.setPicker(options1Items, options2Items, options3Items,true);
		// 设置默认选中的三级项目
		pwOptions.setSelectOptions(0, 0, 0);
		// 监听确定选择按钮

		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {

				// Only the second level is read, as the city name at [options1][option2]; the
				// third level is ignored. The name is then mapped back to a regionId through
				// getCityMap.
				region = options2Items.get(options1).get(
						option2);

				regionId = application.getCityMap().get(region)+"";
				city.setText(region);
				// Clears the old city's companies right away so they are not shown while the new
				// request runs.
				companyList.clear();
				companyAdapter.notifyDataSetChanged();
				getCompany(regionId,type);
				setText(0);

			}
		});
	}
	private void getCompanyTotal(String regionId,int type) {
		Params params = new Params();
		params.put("regionId", regionId);
		params.put("type", type+"");
		ApiClient.getInstance().request(this, false, ApiClient.RequestType.GET, "companyTotal", params, new InvokeListener<Map<String,Integer>>() {

			@Override
			public void onComplete(Map<String, Integer> result) {
				if(result!=null){
					setText(result.get("totalSize"));}else{
						setText(0);
					}

			}
		});


	}
	/**
	 * For either type, shows the current city text in pattern_company.
	 */
	private void setText(int size) {
		if(type==1){
			pattern_company.setText(city.getText());
		}else{
			pattern_company.setText(city.getText());
		}
	}
	/**
	 * A non-null result replaces the whole list; a null result leaves it unchanged. The company
	 * whose id matches the login user's companyId is preselected, so tapping Save without choosing
	 * keeps the current company.
	 */
	private void getCompany(String regionId,int type) {
		Params params = new Params();
		params.put("regionId", regionId);
		params.put("type", type+"");
		ApiClient.getInstance().request(this, false, ApiClient.RequestType.GET, "company", params, new InvokeListener<ArrayList<Company>>() {

			@Override
			public void onComplete(ArrayList<Company> result) {
				if(result!=null){
					companyList.clear();
					companyList.addAll(result);
					if (application.getLoginUser() != null) {
						for (Company company : companyList) {
							if (company.getCompanyId()== application.getLoginUser().getCompanyId()) {

								company.setIsSelected(true);
							}
						}
					}
					companyAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Needs a logged-in user, because getLoginUser() is dereferenced for the roleId. companyId
	 * comes from getCompanyId, so parseInt on success gets a number.
	 */
	private void SaveCompanyInfo(final String companyId) {//保存公司信息
		Params params = new Params();

		params.put("companyId", companyId);
		params.put("roleId", MyApplication.getInstance().getLoginUser().getRoleId()+"");

		SimpleHUD.showLoadingMessage(UpdateCompanyActivity.this, getString(com.org.meiqireferrer.R.string.pull_to_refresh_footer_refreshing_label), true);


		ApiClient.getInstance().request(this, true, ApiClient.RequestType.PATCH,
				"user", params, new InvokeListener<Result>() {

					@Override
					public void onComplete(Result result) {
						SimpleHUD.dismiss();
						// On status 200 the in-memory user is updated and cached again under
						// "loginUser", and the screen closes. Any other non-null result shows the
						// server message; a null result only hides the loading HUD and leaves the
						// screen open.
						if (result != null && result.getStatusCode() == 200) {
							MyApplication.getInstance().getLoginUser().setCompanyId(Integer.parseInt(companyId));
							if (company != null) {
								MyApplication.getInstance().getLoginUser().setCompany(company);
							}
							MyApplication.getInstance().getCacheService().set("loginUser", MyApplication.getInstance().getLoginUser());
							UpdateCompanyActivity.this.finish();
						} else if (result != null) {
							SimpleHUD.showInfoMessage(UpdateCompanyActivity.this,result.getMessage());
						}

					}
				});
	}


}
