/*
 * Binds each map in the shared list to one built-in single-line row that shows the map's "OrgName"
 * value.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.base.RootBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * @Description: 消防机构列表ListView的适配器
 */
public class JiGouListAdapter extends RootBaseAdapter {

	public JiGouListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list view offers no recycled view; a recycled row just
		// gets its text replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Map<String, Object> itemMap = mList.get(position);
		// Placeholder kept when the map has no "OrgName" entry or that entry is null.
		String orgName = "(暂无)";
		if (itemMap.get("OrgName") != null) {
			orgName = itemMap.get("OrgName").toString();
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(orgName);
		return convertView;
	}
}
