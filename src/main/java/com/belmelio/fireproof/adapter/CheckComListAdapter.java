/*
 * Shows each inspected organization as a row of name and address, read from "orgName" and
 * "address" in each item map, with "无" (none) when a key is missing. Rows reuse a ViewHolder kept
 * in the view's tag.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;

import java.util.List;
import java.util.Map;

public class CheckComListAdapter extends RootBaseAdapter {

	public CheckComListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row is inflated only when no recycled view is offered; its holder is stored as the
		// tag and fetched back on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_listview_checkcom, parent, false);
			mHolder = new ViewHolder();
			
			mHolder.tv_list_checkCom_comName= (TextView) convertView
					.findViewById(R.id.tv_list_checkCom_comName);
			mHolder.tv_list_checkCom_site = (TextView) convertView
					.findViewById(R.id.tv_list_checkCom_site);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// An empty list hides the row; otherwise both fields are set on every bind, so a recycled
		// row does not keep old text.
		if (mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			
			Map<String, Object> itemMap = mList.get(position);
			if(itemMap.containsKey("orgName")){
				mHolder.tv_list_checkCom_comName.setText(itemMap.get("orgName").toString());
			}else{
				mHolder.tv_list_checkCom_comName.setText("无");
			}
			if(itemMap.containsKey("address")){
				mHolder.tv_list_checkCom_site.setText(itemMap.get("address").toString());
			}else{
				mHolder.tv_list_checkCom_site.setText("无");
			}
			
		}

		
		return convertView;
	}

	private class ViewHolder {		
		TextView tv_list_checkCom_comName;
		TextView tv_list_checkCom_site;
	}
}
