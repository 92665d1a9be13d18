/*
 * Shows history records from mList in item_listview_flowhistory rows: a status label derived from
 * the numeric Status value, plus the CTime, ETime and Detail strings.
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

public class FlowHistoryAdapter extends RootBaseAdapter {

	public FlowHistoryAdapter(Context context, List<Map<String, Object>> data) {
		super(context,data);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for new rows; recycled rows take the holder from
		// their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_flowhistory,
					parent, false);
			holder = new ViewHolder();
			holder.tv_flowhistory_StatusName = (TextView) convertView
					.findViewById(R.id.tv_flowhistory_StatusName);
			holder.tv_flowhistory_CTime = (TextView) convertView
					.findViewById(R.id.tv_flowhistory_CTime);
			holder.tv_flowhistory_ETime = (TextView) convertView
					.findViewById(R.id.tv_flowhistory_ETime);
			holder.tv_flowhistory_Detail = (TextView) convertView
					.findViewById(R.id.tv_flowhistory_Detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		notifyObservers(); // 通知观察者
		if (mList.size() != 0) {

			Map<String, Object> mMap = mList.get(position);
			
			// The label stays empty when the map has no Status key.
			String status = "";
			if(mMap.containsKey("Status")){
				// Status is read as an int and mapped by sign: 0 gives "正常" (normal), 5 gives "告警"
				// (alarm) and -2 gives "故障" (fault); the three tests exclude each other, so
				// exactly one applies.
				int num = Integer.parseInt(mMap.get("Status").toString());
				if(num==0){
					status = "正常";
				}
				if(num>0){
					status="告警";
				}
				if(num<0){
					status = "故障";
				}
			}
			
			// Written on every bind, even when empty, so a recycled row loses its previous label.
			holder.tv_flowhistory_StatusName.setText(status);
			
			// The time and detail fields are cleared when their key is absent.
			if(mMap.containsKey("CTime")){
				holder.tv_flowhistory_CTime.setText(mMap.get("CTime").toString());				
			} else {
				holder.tv_flowhistory_CTime.setText("");
			}
			
			if(mMap.containsKey("ETime")){
				holder.tv_flowhistory_ETime.setText(mMap.get("ETime").toString());
			} else {
				holder.tv_flowhistory_ETime.setText("");
			}
			if(mMap.containsKey("Detail")){
				holder.tv_flowhistory_Detail.setText(mMap.get("Detail").toString());				
			} else {
				holder.tv_flowhistory_Detail.setText("");
			}

		}
		return convertView;
	}

	/**
	 * Text views found once at inflation and reused across positions.
	 */
	private class ViewHolder {
		TextView tv_flowhistory_StatusName, tv_flowhistory_CTime,
				tv_flowhistory_ETime, tv_flowhistory_Detail;
	}

}
