/*
 * Shows one contact row per map with name, organization, duty and phone number. Each field is
 * replaced by the placeholder (暂无) when its key is missing. Views are cached in a holder stored as
 * the row's tag.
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
 * @Description: 人员列表ListView的适配器
 */
public class PoliceListAdapter extends RootBaseAdapter{

	
	public PoliceListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	/**
	 * The holder pattern avoids repeated view lookups on recycled rows, and a row is filled only
	 * when the backing list is non-empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_policelist, parent, false);
			holder = new ViewHolder();
			holder.tv_police_name = (TextView) convertView.findViewById(R.id.tv_police_name);
			holder.tv_police_orgName = (TextView) convertView.findViewById(R.id.tv_police_orgName);
			holder.tv_police_zhize = (TextView) convertView.findViewById(R.id.tv_police_zhize);
			holder.tv_police_phone = (TextView) convertView.findViewById(R.id.tv_police_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mList.size() != 0){
			notifyObservers();
			Map<String, Object> itemMap = mList.get(position);
			
			// Every row rewrites all four fields, falling back to the placeholder, so a recycled
			// row never keeps the previous person's values.
			String name = "(暂无)";
			if (itemMap.containsKey("name")) {
				name = itemMap.get("name").toString();
			}
			holder.tv_police_name.setText(name);
			
			String orgName = "(暂无)";
			if (itemMap.containsKey("orgName")) {
				orgName = itemMap.get("orgName").toString();
			}
			holder.tv_police_orgName.setText(orgName);
			
			String duty = "(暂无)";
			if (itemMap.containsKey("duty")) {
				duty = itemMap.get("duty").toString();
			}
			holder.tv_police_zhize.setText(duty);
			
			String phone = "(暂无)";
			if (itemMap.containsKey("phone")) {
				phone = itemMap.get("phone").toString();
			}
			holder.tv_police_phone.setText(phone);
		}		
		return convertView;
	}
	
	/**
	 * Holds the four text views of one row; the duty value goes into tv_police_zhize.
	 */
	private class ViewHolder {
		TextView tv_police_name, tv_police_orgName, tv_police_zhize, tv_police_phone;
	}

}
