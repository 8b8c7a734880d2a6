/*
 * Builds a drawer panel for choosing a province, city and district in three steps. Each step is a
 * ListView page in a pager under a row of three tabs. All three lists share one click listener,
 * which tells them apart by their integer tags. Picking an entry fills the next list from that
 * entry's sub-regions and switches to the next tab. The picks are kept in the three-slot
 * selectCities list; choosing a district sets selectFinished and closes the drawer. Callers read
 * the result through getSelectCities and isSelectFinished, and clear it with resetView.
 */
package com.org.meiqireferrer.dialog;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.AreaAdapter;
import com.org.meiqireferrer.adapter.SideMenuAdapter;
import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.MyViewPager;
import com.org.meiqireferrer.view.TabTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏的地区选择
 */
public class AreaSelectView {
	/**
	 * Pages in tab order, so pager item i belongs to tab i.
	 */
	List<View> viewsList = new ArrayList<View>();

    View mRootView;

	/**
	 * These are the adapters' backing lists. They are refilled in place with clear and addAll, so
	 * each adapter keeps the same list object.
	 */
	List<City> province = new ArrayList<City>();
	List<City> cities = new ArrayList<City>();
	List<City> areas = new ArrayList<City>(); 

	/**
	 * Set just before a programmatic tab click so the tab handler skips its previous-level check.
	 * The handler resets it to false.
	 */
	boolean pageChange = false;
	/**
	 * Index of the highlighted tab. initTabs marks the tab with this index as selected; it is 0 at
	 * construction.
	 */
	int columnSelectIndex = 0;

	boolean selectFinished = false;
	/**
	 * Slot 0 holds the province, 1 the city and 2 the district. The 3 is only an initial capacity;
	 * the constructor adds three nulls so that set(i, ...) has indices to replace.
	 */
	List<City> selectCities = new ArrayList<City>(3);
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			// The tag is the int set in the constructor: 10086 for the province list, 10087 for
			// cities and 10088 for districts.
			int index = (Integer) parent.getTag();
			switch (index) {
				case 10086: {
					// Stores the province and highlights it, then refills the city list from its
					// sub-regions. It then moves to the city tab and resets the lower slots and
					// labels.
					selectCities.set(0, provinceAdapter.getItem(position));
					provinceAdapter.setSelectId(selectCities.get(0)
							.getRegionId());
					provinceAdapter.notifyDataSetChanged();
					cities.clear();
					cities.addAll(selectCities.get(0).getSubRegionList());
					cityAdapter.notifyDataSetChanged();
					// Lets the following performClick pass the tab guard as a programmatic switch.
					pageChange = true;
					textCity.performClick();
					textProvice.setText(selectCities.get(0).getRegionName());
					textCity.setText("选择市");
					// A new province invalidates any earlier city and district picks.
					selectCities.set(2, null);
					selectCities.set(1, null);
					break;
				}
				case 10087:
					// Stores the city, refills the district list from its sub-regions, then jumps
					// to the district tab.
					selectCities.set(1, cityAdapter.getItem(position));
					cityAdapter.setSelectId(selectCities.get(1).getRegionId());
					cityAdapter.notifyDataSetChanged();
					areas.clear();
					areas.addAll(selectCities.get(1).getSubRegionList());
					areaAdapter.notifyDataSetChanged();
					pageChange = true;
					textArea.performClick();
					textCity.setText(selectCities.get(1).getRegionName());
					break;
				case 10088: {
					// The district completes the selection. selectFinished stays true until
					// resetView.
					selectCities.set(2, areaAdapter.getItem(position));
					selectFinished = true;
					drawerMenu.closeDrawers();
				}
				default:
					break;
			}

		}
	};

	SideMenuAdapter adapter;

	LinearLayout tabContainer;

	MyViewPager  viewPager;
	DrawerLayout drawerMenu;
	
	ListView listProvince;
	AreaAdapter provinceAdapter;

	ListView listCity;
	AreaAdapter cityAdapter;

	ListView listArea;
	AreaAdapter areaAdapter;

    Activity mContext;

    List<City> allData;

	/**
	 * Order matters here. Tags are set before the shared listener is attached, initTabs fills
	 * tabContainer before the tab fields are read from it, and the three null slots are added
	 * last.
	 */
	public AreaSelectView(Activity context, DrawerLayout drawerLayout) {
		this.drawerMenu = drawerLayout;
        mRootView = View.inflate(context, R.layout.layout_areaselect, null);
        mContext = context;
		// If no city data is available, the province list stays empty.
		allData = MyApplication.getInstance().getCityList();
		if (allData != null)
			province.addAll(allData);
		adapter = new SideMenuAdapter();

		viewPager = (MyViewPager) mRootView.findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);

		tabContainer = (LinearLayout) mRootView.findViewById(R.id.tabContainer);

		listProvince = (ListView) View
				.inflate(mContext,R.layout.layout_list, null);
		listProvince.setTag(10086);
		provinceAdapter = new AreaAdapter(listProvince, province,
				R.layout.list_item_childmenu);
		listProvince.setAdapter(provinceAdapter);

		listCity = (ListView) View.inflate(mContext, R.layout.layout_list, null);
		listCity.setTag(10087);
		cityAdapter = new AreaAdapter(listCity, cities,
				R.layout.list_item_childmenu);
		listCity.setAdapter(cityAdapter);

		mRootView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerMenu.closeDrawers();
            }
        });

		listArea = (ListView) View.inflate(mContext, R.layout.layout_list, null);
		listArea.setTag(10088);
		areaAdapter = new AreaAdapter(listArea, areas,
				R.layout.list_item_childmenu);
		listArea.setAdapter(areaAdapter);

		// Adding the pages in this order fixes the indices 0, 1 and 2 that the tabs pass to
		// setCurrentItem.
		viewsList.add(listProvince);
		viewsList.add(listCity);
		viewsList.add(listArea);
		
		listProvince.setOnItemClickListener(listener);
		listCity.setOnItemClickListener(listener);
		listArea.setOnItemClickListener(listener);

		adapter.reLoadViews(viewsList);

		initTabs();

		// These casts rely on initTabs having added exactly three TabTextViews in province, city,
		// district order.
		textProvice = (TabTextView) tabContainer.getChildAt(0);
		textCity = (TabTextView) tabContainer.getChildAt(1);
		textArea = (TabTextView) tabContainer.getChildAt(2);

		selectCities.add(null);
		selectCities.add(null);
		selectCities.add(null);
	}

	public List<City> getSelectCities() {
		return selectCities;
	}

	public boolean isSelectFinished(){
		return selectFinished;
	}
	
    /**
     * Clears all three slots and labels and returns to the province tab. Tab 0 is never blocked by
     * the guard, so performClick always switches there.
     */
    public void resetView(){
    	selectCities.set(0, null);
        selectCities.set(1, null);
        selectCities.set(2, null);
        textProvice.setText("选择省");
        textCity.setText("选择市");
        textArea.setText("选择区");
        textProvice.performClick();
        provinceAdapter.setSelectId(-1);
        provinceAdapter.notifyDataSetChanged();
    	selectFinished = false;
    }

	private void initTabs() {

		// Each tab gets a third of four-fifths of the screen width, using integer division. For
		// example, 1080 / 5 = 216, 216 * 4 = 864, and 864 / 3 = 288.
		int mItemWidth = PublicUtil.getDeviceWidth() / 5 * 4 / 3;

		String [] titles = new String [] { "选择省", "选择市", "选择区" };
		tabContainer.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			TabTextView columnTextView = new TabTextView(mContext);
			columnTextView.setText(titles[i]);

			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A user tap on tab i above 0 is ignored while slot i-1 is empty. For example,
					// tapping the city tab before any province is picked does nothing.
					if(!pageChange){
						for (int i = 0; i < 3; i++) {
							TabTextView localView = (TabTextView) tabContainer
									.getChildAt(i);
							if (localView == v && i != 0) {
								if(selectCities.get(i-1) == null)
									return;
							}
						}
					}
					// Clears the flag so the next tap is checked again.
					pageChange = false;
					for (int i = 0; i < 3; i++) {
						TabTextView localView = (TabTextView) tabContainer
								.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							columnSelectIndex = i;
							localView.setSelected(true);
							// 滚动到指定的页面
							viewPager.setCurrentItem(i);
						}
					}

				}
			});
			tabContainer.addView(columnTextView, i, params);
		}

	}
    
	/**
	 * Assigned in the constructor once initTabs has created the tab views.
	 */
	TabTextView textProvice, textCity, textArea;

    public View getView(){
        return mRootView;
    }
}
