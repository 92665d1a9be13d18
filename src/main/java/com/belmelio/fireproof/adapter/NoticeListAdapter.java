/*
 * Binds notification maps to list rows that show time, device type and state, workflow state,
 * building, reviewer, company, address and location description. Each row is tinted by its status
 * name. Alarm-like states turn the main area and time badge red, and fault-like states turn them
 * orange. All other states get back the backgrounds and text colors captured when the row was
 * first inflated. The Resources handle is taken once in the constructor to look up the tint
 * colors.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends RootBaseAdapter {
	/**
	 * Resources from the constructor's context, used only to look up the red, orange and white
	 * tint colors.
	 */
	private Resources resources;

	public NoticeListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_notification, parent,false);
			holder = new ViewHolder();
			holder.tvDeviceAddress = (TextView) convertView.findViewById(R.id.tv_notification_deviceAddress);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_notification_time);
			holder.tvDeviceType = (TextView) convertView.findViewById(R.id.tv_notification_deviceType);
			holder.tvDeviceState = (TextView) convertView.findViewById(R.id.tv_notification_deviceState);
			holder.tvWorkFlowState = (TextView) convertView.findViewById(R.id.tv_notification_workFlowState);
			holder.tvReviewName = (TextView) convertView.findViewById(R.id.tv_notification_reviewName);
			holder.tvBuildingName = (TextView) convertView.findViewById(R.id.tv_notification_bname);
			holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_notification_cname);
			holder.rlytMain = (RelativeLayout) convertView.findViewById(R.id.rlyt_notification_main);
			holder.tlytDetail = (TableLayout) convertView.findViewById(R.id.tlyt_notification_deviceDetail);
			holder.tvLocaldesc = (TextView) convertView.findViewById(R.id.tv_notification_localdesc);
			// The layout's own backgrounds and time text colors are saved per holder before any
			// tint is applied, so a recycled row that was red or orange can be restored exactly.
			holder.defaultMainBg = holder.rlytMain.getBackground();
			holder.defaultTimeBg = holder.tvTime.getBackground();
			holder.defaultTimeColors = holder.tvTime.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		notifyObservers();
		if (mList.size() != 0) {
			Map<String, Object> itemMap = mList.get(position);
			// Every field goes through CheckUtil.reform, and the device-type key is read under the
			// spelling DevTpyeName as it stands.
			holder.tvTime.setText(CheckUtil.reform(itemMap.get("Ctime")));
			holder.tvDeviceType.setText(CheckUtil.reform(itemMap.get("DevTpyeName")));
			holder.tvDeviceState.setText(CheckUtil.reform(itemMap.get("StatusName")));
			holder.tvWorkFlowState.setText(CheckUtil.reform(itemMap.get("SuspendDesc")));
			holder.tvBuildingName.setText(CheckUtil.reform(itemMap.get("BName")));
			holder.tvReviewName.setText(CheckUtil.reform(itemMap.get("Manager")));
			holder.tvCompanyName.setText(CheckUtil.reform(itemMap.get("ComName")));
			holder.tvDeviceAddress.setText(CheckUtil.reform(itemMap.get("Address")));
			holder.tvLocaldesc.setText(CheckUtil.reform(itemMap.get("Localdesc")));
			// The status name picks the tint. Alarm keywords are tested first, so a status
			// containing both an alarm word and a fault word, say 火警故障, is shown red.
			String str = CheckUtil.reform(itemMap.get("StatusName"));
			// 按设备状态名称包含的关键字设置背景颜色
			if (str.contains("报警") || str.contains("火警")) {
				holder.rlytMain.setBackgroundColor(resources.getColor(R.color.red));
				holder.tvTime.setBackgroundColor(resources.getColor(R.color.red));
				holder.tvTime.setTextColor(resources.getColor(R.color.white));
			} else if (str.contains("故障") || str.contains("误报")) {
				holder.tvTime.setBackgroundColor(resources.getColor(R.color.orangelight));
				holder.rlytMain.setBackgroundColor(resources.getColor(R.color.orangelight));
				holder.tvTime.setTextColor(resources.getColor(R.color.white));
			} else {
				// Restoring the saved drawables and color list in this branch undoes any tint left
				// by the row's previous item.
				holder.rlytMain.setBackgroundDrawable(holder.defaultMainBg);
				holder.tvTime.setBackgroundDrawable(holder.defaultTimeBg);
				holder.tvTime.setTextColor(holder.defaultTimeColors);
			}
			// The detail table is set white on every bind, whatever tint the surrounding row gets.
			holder.tlytDetail.setBackgroundColor(Color.WHITE);
		} 
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvTime, tvDeviceType, tvDeviceState, tvWorkFlowState, tvReviewName, tvBuildingName, 
				tvCompanyName, tvDeviceAddress,tvLocaldesc;
		RelativeLayout rlytMain;
		TableLayout tlytDetail;
		Drawable defaultMainBg, defaultTimeBg;
		ColorStateList defaultTimeColors;
	}
}
