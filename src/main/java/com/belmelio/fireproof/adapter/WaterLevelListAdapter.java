/*
 * Binds each water-level record to a row of six text fields: area, device MAC, status name,
 * current value, position and time. Each field falls back to the placeholder "(暂无)" when its key
 * is absent, and row views are cached in a ViewHolder tag so lookups happen only at inflation.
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

/**
 * 水位信息列表Adapter
 */
public class WaterLevelListAdapter extends RootBaseAdapter {

	public WaterLevelListAdapter(Context context,
			List<Map<String, Object>> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_listview_waterlevel,
					parent, false);
			holder = new ViewHolder();
			holder.tv_waterLevel_area = (TextView) convertView
					.findViewById(R.id.tv_waterLevel_area);
			holder.tv_waterLevel_DevMac = (TextView) convertView
					.findViewById(R.id.tv_waterLevel_DevMac);
			holder.tv_waterLevel_StatusName = (TextView) convertView
					.findViewById(R.id.tv_waterLevel_StatusName);
			holder.tv_waterLevel_NowValue = (TextView) convertView
					.findViewById(R.id.tv_waterLevel_NowValue);
			holder.tv_waterLevel_location = (TextView) convertView
					.findViewById(R.id.tv_waterLevel_location);
			holder.tv_waterLevel_mtime = (TextView) convertView
					.findViewById(R.id.tv_waterLevel_mtime);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, even when mList is empty.
		notifyObservers();

		if (mList.size() != 0) {
			Map<String, Object> itemMap = mList.get(position);
			String area ="(暂无)";
			// A present key is shown through toString with no reform step, so the stored value
			// appears as it is.
			if (itemMap.containsKey("area")) {
				area=itemMap.get("area").toString();
			 }
			 holder.tv_waterLevel_area.setText(area);
			 String DevMac ="(暂无)";
			 if (itemMap.containsKey("DevMac")) {
				 DevMac=itemMap.get("DevMac").toString();
			 }
			 holder.tv_waterLevel_DevMac.setText(DevMac);
			 String StatusName ="(暂无)";
			 if (itemMap.containsKey("StatusName")) {
				 StatusName=itemMap.get("StatusName").toString();
			 }
			 holder.tv_waterLevel_StatusName.setText(StatusName);
			 String NowValue ="(暂无)";
			 if (itemMap.containsKey("NowValue")) {
				 NowValue=itemMap.get("NowValue").toString();
			 }
			 // The "m" suffix is added to whatever was chosen, so a NowValue of 2.5 shows "2.5m"
			 // and a missing one shows "(暂无)m".
			 holder.tv_waterLevel_NowValue.setText(NowValue+"m");
			 String location ="(暂无)";
			 // The location text is read from the "pos" key.
			 if (itemMap.containsKey("pos")) {
				 location=itemMap.get("pos").toString();
			 }
			 holder.tv_waterLevel_location.setText(location);
			 String mtime ="(暂无)";
			 if (itemMap.containsKey("mtime")) {
				 mtime=itemMap.get("mtime").toString();
			 }
			 holder.tv_waterLevel_mtime.setText(mtime);
		}
		return convertView;
	}

	/**
	 * Holds the six text views found once at inflation and reached again through the row tag.
	 */
	class ViewHolder {
		TextView tv_waterLevel_area;
		TextView tv_waterLevel_DevMac;
		TextView tv_waterLevel_StatusName;
		TextView tv_waterLevel_NowValue;
		TextView tv_waterLevel_location;
		TextView tv_waterLevel_mtime;
	}
}
