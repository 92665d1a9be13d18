/*
 * Binds each report map to a built-in two-line row, with the theme on the first line and the time
 * and type on the second.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description: 举报列表ListView的适配器
 */
public class ReportListAdapter extends RootBaseAdapter {

	public ReportListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered, so scrolling reuses rows.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Map<String, Object> itemMap = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(CheckUtil.reform(itemMap.get("ReportTheme")));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(CheckUtil.reform(itemMap.get("ReportTime"))
				+ "  " + CheckUtil.reform(itemMap.get("ReportType")));
		return convertView;
	}
}
