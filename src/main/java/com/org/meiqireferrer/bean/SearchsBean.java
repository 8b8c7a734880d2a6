/*
 * Plain holder pairing a filter type name with its list of SearchBean items. The getter returns
 * the stored list itself.
 */
package com.org.meiqireferrer.bean;

import java.util.List;

public class SearchsBean {
	private String filterTypeName;

	
	public String getFilterTypeName() {
		return filterTypeName;
	}

	public void setFilterTypeName(String filterTypeName) {
		this.filterTypeName = filterTypeName;
	}

	public List<SearchBean> getFilterItems() {
		return filterItems;
	}

	public void setFilterItems(List<SearchBean> filterItems) {
		this.filterItems = filterItems;
	}

	private List<SearchBean> filterItems;
	
}
