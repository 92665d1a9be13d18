/*
 * A list adapter for spot-check rows, showing organisation, checker, check date and end date from
 * each map in the base class's mList. Each field falls back to (暂无) when its key is absent. Rows
 * are recycled through a ViewHolder kept in the view tag.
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

public class RectSpotAdapter extends RootBaseAdapter {

	public RectSpotAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		/* 根据position来获取Map */

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_listview_rectspot, parent, false);
			holder.tv_rectification_orgName = (TextView) convertView.findViewById(R.id.tv_rectification_orgName);
			holder.tv_rectification_chkman = (TextView) convertView.findViewById(R.id.tv_rectification_chkman);
			holder.tv_rectification_chkDate = (TextView) convertView.findViewById(R.id.tv_rectification_chkDate);
			holder.tv_rectification_endDate = (TextView) convertView.findViewById(R.id.tv_rectification_endDate);
			convertView.setTag(holder);

		}else {
			holder =  (ViewHolder) convertView.getTag();
		}
		if (mList.size() != 0) {
			Map<String, Object> currentItem = mList.get(position);
			String  orgName;
			// Only absence of the key triggers the fallback; a key present with a null value
			// reaches toString and throws NullPointerException, so present keys must map to
			// non-null values.
			if(currentItem.containsKey("orgName")){
				orgName=currentItem.get("orgName").toString();
			}else{
				orgName="(暂无)";
			}
			holder.tv_rectification_orgName.setText(orgName);

			String  chkman;
			if(currentItem.containsKey("chkman")){
				chkman=currentItem.get("chkman").toString();
			}else{
				chkman="(暂无)";
			}
			holder.tv_rectification_chkman.setText(chkman);

			String  chkDate;
			if(currentItem.containsKey("chkDate")){
				chkDate=currentItem.get("chkDate").toString();
			}else{
				chkDate="(暂无)";
			}
			holder.tv_rectification_chkDate.setText(chkDate);


			String  endDate;
			if(currentItem.containsKey("endDate")){
				endDate=currentItem.get("endDate").toString();
			}else{
				endDate="(暂无)";
			}
			holder.tv_rectification_endDate.setText(endDate);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_rectification_orgName;
		TextView tv_rectification_chkman;
		TextView tv_rectification_chkDate;
		TextView tv_rectification_endDate;
	}

}
