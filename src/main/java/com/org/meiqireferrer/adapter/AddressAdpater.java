/*
 * Binds Address items to list rows that show the full address, a masked phone and the name, and
 * reuses row views through a ViewHolder kept in each view's tag. The address line is built from
 * the region's chain of names plus the detail, or left empty when the address has no region.
 */
package com.org.meiqireferrer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Address;
import com.org.meiqireferrer.utils.PublicUtil;

public class AddressAdpater extends AdapterBase<Address> {
	
	
	public AddressAdpater(Context mContext) {
		super((Activity)mContext);
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated against parent without being attached to it, so the list's layout params
			// apply to the row.
			convertView = mInflater.inflate(R.layout.list_item_address, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textAddr = (TextView) convertView.findViewById(R.id.textAddr);
			viewHolder.textPhone = (TextView) convertView.findViewById(R.id.textPhone);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Address address = getItem(position);
		if(address != null){
			if(address.getRegion() != null){
				// Joins the grandparent region name, parent region name, region name and detail
				// with no separator; e.g. Z, Y, X and D give "ZYXD".
				viewHolder.textAddr.setText(address.getRegion().getParentRegion().getParentRegion().getRegionName()
					+address.getRegion().getParentRegion().getRegionName()
					+address.getRegion().getRegionName()+address.getDetail());
			}else{
				viewHolder.textAddr.setText("");
			}
			viewHolder.textPhone.setText(PublicUtil.hidePhone(address.getPhone()));
			viewHolder.textName.setText(address.getName());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView textPhone;
		TextView textName;
		TextView textAddr;
	}
}
