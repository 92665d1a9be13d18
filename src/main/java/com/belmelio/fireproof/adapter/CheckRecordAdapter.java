/*
 * Fills a check-record row from one map in the shared list: the alert level becomes a colored
 * label, and the inspector, end date and organization name are shown as given. The ViewHolder is
 * built once per inflated view and kept in its tag for reuse. This adapter has no click handling,
 * and nothing is bound when the list is empty.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class CheckRecordAdapter extends RootBaseAdapter{
	public CheckRecordAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_listview_checkrecord,
					parent, false);
			holder.tv_check_level= (TextView) convertView
					.findViewById(R.id.tv_check_level);
			holder.tv_check_chkman= (TextView) convertView
					.findViewById(R.id.tv_check_chkman);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_check_companyName);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_check_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList.size() == 0) {
		} else {
			Map<String, Object> infoMap = mList.get(position);
			// 0 is the fallback when alertLevel does not parse, so it and every value other than 2
			// or 3 show the green case-1 label.
			int checkState = 0;
			try {
				checkState =  Integer.valueOf(CheckUtil.reform(infoMap.get("alertLevel")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (checkState) {
			case 1:
				holder.tv_check_level.setText("正常");
				holder.tv_check_level.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
				break;
			case 2:
				holder.tv_check_level.setText("一般");
				holder.tv_check_level.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
				break;
			case 3:
				holder.tv_check_level.setText("严重");
				holder.tv_check_level.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
				break;
			default:
				holder.tv_check_level.setText("正常");
				holder.tv_check_level.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
				break;
			}	
			// Each field resets text to empty before its key check, so a missing key gives a blank
			// cell instead of the previous field's value. Setting every field, even to blank, also
			// clears what a reused view showed before. A present value is shown through its
			// toString, without going through CheckUtil.reform.
			String text = "";		
			if (infoMap.containsKey("chkman")){				
				text=infoMap.get("chkman").toString();					
			}	
			holder.tv_check_chkman.setText(text);				
			text = "";		
			if (infoMap.containsKey("endDate")){				
				text=infoMap.get("endDate").toString();					
			}	
			holder.tvTime.setText(text);				
			text = "";		
			if (infoMap.containsKey("orgName")){				
				text=infoMap.get("orgName").toString();					
			}	
			holder.tvContent.setText(text);					
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_check_level;
		TextView tv_check_chkman;
		TextView tvContent;
		TextView tvTime;
	}
}
