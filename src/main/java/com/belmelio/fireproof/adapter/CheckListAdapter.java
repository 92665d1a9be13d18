/*
 * Binds each inspection record map in the shared list to a reused row view, turning the numeric
 * alert level, unit type and review state into fixed labels and colors. A row inflates its layout
 * and builds a ViewHolder only when no recycled view is passed in. After that, the holder is read
 * back from the view's tag. The history area carries the row position in its own tag, which is
 * rewritten on every bind. Its click listener reads that tag to start the check history screen
 * with the row's ComId.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.check.CheckHistoryActivity;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class CheckListAdapter extends RootBaseAdapter{
	public CheckListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_listview_checklist,
					parent, false);
			holder.tv_check_level= (TextView) convertView
					.findViewById(R.id.tv_check_level);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_check_type);
			holder.tv_check_BStatus = (TextView) convertView
					.findViewById(R.id.tv_check_BStatus);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_check_companyName);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_check_time);
			holder.rl_check_history=(RelativeLayout) convertView
					.findViewById(R.id.rl_check_history);			
			// The position is tagged here for a fresh view and again in the reuse branch, because
			// the listener below is made once per view and learns its row only from this tag.
			holder.rl_check_history.setTag(position);	
			//按钮点击事件
			class MyOnClickListener implements View.OnClickListener{
				/**
				 * The listener keeps the holder rather than a position, so a recycled view opens
				 * the history of whatever row it now shows. Only the history id has a case; any
				 * other id does nothing.
				 */
				private ViewHolder mHolder;
				private int id;
				public MyOnClickListener(ViewHolder holder,int reid) {
					mHolder=holder;
					id=reid;
				}			
				@Override
				public void onClick(View v) {
					switch (id) {
					case R.id.rl_check_history:
						int mPosition=(Integer)mHolder.rl_check_history.getTag();
						String comId= CheckUtil.reform((mList.get(mPosition).get("ComId")));			
						Intent intent=new Intent(mContext, CheckHistoryActivity.class);
						intent.putExtra("ComId", comId);
					    mContext.startActivity(intent);
						break;
					default:
						break;
					}
				}
				
			}
			holder.rl_check_history.setOnClickListener(new MyOnClickListener(holder, R.id.rl_check_history));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Without this refresh, a recycled view would still point at the row it was first
			// built for, and a click would open the wrong company's history.
			holder.rl_check_history.setTag(position);
		}
		// With an empty list nothing is bound, and the inflated or recycled view is returned as it
		// is.
		if (mList.size() == 0) {	
		} else {
			notifyObservers();
			Map<String, Object> infoMap = mList.get(position);
			
			// The level starts at 0, so an alertLevel that does not parse falls to the default
			// case. Levels 0, 1 and anything above 3 all show the same green label; for example
			// "7" parses to 7 and lands in default.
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
			String mType = null;		
			// Any parsed number outside 0–3 reaches the default branch; for example "5" shows the
			// parameter-error label instead of a unit type.
			int orgType=1;
			if (infoMap.containsKey("OrgType")){			
				try {
					orgType=Integer.valueOf(CheckUtil.reform(infoMap.get("OrgType")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			// This is read after OrgType, so isKey wins when both keys exist. With neither key the
			// type stays 1. A non-numeric value is logged and leaves the type as it was.
			if (infoMap.containsKey("isKey")){			
				try {
					orgType=Integer.valueOf(CheckUtil.reform(infoMap.get("isKey")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			switch (orgType) {
				case 0:
					mType="重点单位";
					break;
				case 1:
					mType="一般单位";
					break;	
				case 2:
					mType="独立单位";
					break;
				case 3:
					mType="三小场所";
					break;
				default:
					mType="公司类型参数出错";	
				break;
				}
			holder.tvType.setText(mType);
			// Only the first 10 characters are shown. A checkDate shorter than 10 characters
			// is shown whole.
			String checkDate = CheckUtil.reform(infoMap.get("checkDate"));
			holder.tvTime.setText(checkDate.length() > 10 ? checkDate.substring(0, 10) : checkDate);
			holder.tvContent.setText(CheckUtil
					.reform(infoMap.get("corporation")));		
			// This stays -1 when State is missing. That value, and any value outside 0–2, clears
			// the status text.
			int checkState2 = -1;
	    	if (infoMap.containsKey("State")){			
	    		checkState2= CheckUtil.checkInt((infoMap.get("State")));				
			}
	    	// Every branch sets the text, even to empty, so a reused row never keeps the previous
	    	// row's status.
	    	switch (checkState2) {				
			case 0:
				holder.tv_check_BStatus.setText("驳回");
				break;
			case 1:
				holder.tv_check_BStatus.setText("确认");
				break;
			case 2:	
				holder.tv_check_BStatus.setText("等待复核");
				break;
			default:
				holder.tv_check_BStatus.setText("");
				break;
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_check_level;
		TextView tvType;
		TextView tv_check_BStatus;
		TextView tvContent;
		TextView tvTime;
		RelativeLayout rl_check_history;
	}
}
