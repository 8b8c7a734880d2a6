/*
 * Loads app-wide data into the MyApplication singleton: the cart total, the global resource
 * configuration and the region tree. getGlobalResource serves the cached resource when both it and
 * the cache map are already set; otherwise it fetches the resource and stores both. getCity hands
 * the raw region JSON to its listener after handleCityData has processed it. Only while
 * MyApplication's first-level list is empty, handleCityData flattens the tree into three nested
 * name lists and three lookup maps. The public map fields are working state, filled during parsing
 * and then published to MyApplication.
 */
package com.org.meiqireferrer.webmodel;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.bean.GlobalResource;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalWebModel {
	private Context context;

	public GlobalWebModel(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Sends GET to "cartTotal" and passes the map through unchanged; nothing is stored.
	 */
	public void getCartTotal(final CustomListener<Map<String, Integer>> listener) {
		ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "cartTotal", null,
				new InvokeListener<Map<String, Integer>>() {

					@Override
					public void onComplete(Map<String, Integer> t) {
						listener.onSuccess(t);
					}
				});
	}

	/**
	 * 全局配置
	 * @param listener
	 */
	public void getGlobalResource(final CustomListener<GlobalResource> listener) {

		// The request is skipped only when both cached pieces are present; if either is missing,
		// the whole resource is fetched again.
		if (MyApplication.getInstance().accountInfoConfig.getCacheMap() == null
				|| MyApplication.getInstance().getGlobalResource() == null) {
			// Requests the empty path with no parameters.
			ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "", null,
					new InvokeListener<GlobalResource>() {

						@Override
						public void onComplete(GlobalResource msg) {
							if (null != msg) {
								// The cache policy is round-tripped through JSON to turn it into a
								// Map<String, String>, whatever its declared type. It is stored
								// alongside the resource so that later calls take the cached
								// branch.
								String json = JsonUtil.object2json(msg.getCachePolicy());
								Map<String, String> cacheMap = JsonUtil.json2object(json,
										new TypeToken<Map<String, String>>() {
								});
								MyApplication.getInstance().accountInfoConfig.setCacheMap(cacheMap);
								MyApplication.getInstance().setGlobalResource(msg);
							}
							// The listener is called even when msg is null; in that case nothing
							// is cached, and the next call requests again.
							listener.onSuccess(msg);
						}
					});
		} else {
			// On the cached branch the listener runs synchronously, before this method returns.
			listener.onSuccess(MyApplication.getInstance().getGlobalResource());
		}

	}

	/**
	 * 地区数据
	 * @param listener
	 */
	public void getCity(final CustomListener<String> listener) {
		ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "region/all", null,
				new InvokeListener<String>() {
					@Override
					public void onComplete(String t) {
						// Parsing runs before the listener, so MyApplication's lists are filled by
						// the time the caller is notified; the listener still receives the
						// unparsed string.
						handleCityData(t);
						listener.onSuccess(t);
					}
				});
	}

	/**
	 * For each top-level region, its name goes into level one and a list of its child names into
	 * level two. For each child, a list of grandchild names goes into level three. The indices
	 * therefore line up: options2Items.get(i) holds the children of region i, and
	 * options3Items.get(i).get(j) holds the children of its child j. cityMap maps a second-level
	 * name to its id, and regionIdCityMap maps that id as a string back to the name. cityRegionMap
	 * maps the concatenation of second- and third-level names, such as "A" + "B" giving "AB", to
	 * the third-level id.
	 */
	private void handleCityData(String t) {
		if (MyApplication.getInstance().getOptions1Items().isEmpty()) {
			List<City> result = null;
			ArrayList<String> options1Items = new ArrayList<>();
			ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
			ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
			try {
				result = JsonUtil.json2object(t, new TypeToken<List<City>>() {
				});
				// The parsed list is stored right away, before the emptiness check and even when
				// it is null or empty.
				MyApplication.getInstance().setCityList(result);
				if (result != null && !result.isEmpty()) {
					// Fresh maps are created on each parse, replacing the earlier field values; a
					// repeated name overwrites the earlier entry.
					cityRegionMap = new HashMap<>();
					cityMap = new HashMap<>();
					regionIdCityMap = new HashMap<>();
					for (City pro : result) {

						// 添加二级列表数据
						ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
						options1Items.add(pro.getRegionName());
						ArrayList<String> options2Item = new ArrayList<>();
						// A null sub-list would throw here and end parsing in the catch below.
						if (!pro.getSubRegionList().isEmpty()) {
							for (City city : pro.getSubRegionList()) {
								options2Item.add(city.getRegionName());
								// 添加三级列表数据
								ArrayList<String> options3Item = new ArrayList<>();
								cityMap.put(city.getRegionName(), city.getRegionId());
								regionIdCityMap.put(city.getRegionId() + "", city.getRegionName());
								if (!city.getSubRegionList().isEmpty()) {
									for (City dis : city.getSubRegionList()) {
										options3Item.add(dis.getRegionName());
										cityRegionMap.put(city.getRegionName() + dis.getRegionName(), dis.getRegionId());
									}
								}
								options3Items_01.add(options3Item);
							}
						}
						// Added even when empty, so level two always has the same length as level
						// one.
						options2Items.add(options2Item);

						// Also added when empty, keeping level three aligned index for index with
						// level one.
						options3Items.add(options3Items_01);
					}
				}

			} catch (Exception e) {
				// Any exception stops parsing here; setCityList may already have stored the parsed
				// list, while the lists and maps below stay unpublished.
				options1Items.clear();
			}
			// Publishes only when all three levels have entries. A parse failure clears the first
			// level, so nothing is stored and the next call parses again.
			if (!options1Items.isEmpty() && !options2Items.isEmpty() && !options3Items.isEmpty()) {

				MyApplication.getInstance().setOptions1Items(options1Items);
				MyApplication.getInstance().setOptions2Items(options2Items);
				MyApplication.getInstance().setOptions3Items(options3Items);
				MyApplication.getInstance().setCityMap(cityMap);
				MyApplication.getInstance().setCityRegionMap(cityRegionMap);
				MyApplication.getInstance().setRegionIdCityMap(regionIdCityMap);
			}
		}
	}

	/**
	 * These are assigned only by handleCityData and stay null until a non-empty region list has
	 * been parsed.
	 */
	public Map<String, Integer> cityMap;
	public Map<String, Integer> cityRegionMap;
	public Map<String, String> regionIdCityMap;
}
