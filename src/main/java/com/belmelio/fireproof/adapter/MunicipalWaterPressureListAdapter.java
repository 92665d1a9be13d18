/*
 * Binds each map in the list to one row of a pressure-monitoring layout. The row shows the device
 * address and type, the current reading and its lower and upper limits converted to MPa, then the
 * status, report time, site and hydrant count. getView inflates a row once, caches its views in a
 * ViewHolder and stamps the row position on its two clickable areas. When tapped, ClickListener
 * reads that stamp back and opens either the hydrant list or the flow capacity screen for that
 * row's device.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.ui.xfxx.HydrantListActivity;
import com.belmelio.fireproof.util.CheckUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * @discription：市政压力Listview的Adapter
 */
public class MunicipalWaterPressureListAdapter extends RootBaseAdapter {

	public MunicipalWaterPressureListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	/**
	 * Reuses convertView when the list passes one in, so the holder and listeners are created only
	 * on first inflation; every call then rewrites all nine text fields, so no value from a
	 * previous row survives.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_municipal_water_pressure_list,
					parent, false);
			holder = new ViewHolder();
			holder.deviceAddress = (TextView) convertView
					.findViewById(R.id.deviceAddress);
			holder.deviceType = (TextView) convertView.findViewById(R.id.deviceType);
			holder.currentWater = (TextView) convertView.findViewById(R.id.currentWater);
			holder.lowerThreshold = (TextView) convertView.findViewById(R.id.lowerThreshold);
			holder.upperThreshold = (TextView) convertView.findViewById(R.id.upperThreshold);
			holder.deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus);
			holder.reportTime = (TextView) convertView.findViewById(R.id.reportTime);
			holder.installationSite = (TextView) convertView.findViewById(R.id.installationSite);
			holder.associatedHydrant = (TextView) convertView.findViewById(R.id.associatedHydrant);
			holder.associatedHydrantLayout = (RelativeLayout) convertView.findViewById(R.id.associatedHydrantLayout);
			holder.associatedHydrantLayout.setOnClickListener(new ClickListener(holder));
			// The row position is kept in the view's tag rather than in the listener, because the
			// same listener stays attached when the row is reused for another position.
			holder.associatedHydrantLayout.setTag(position);
			holder.tl_warningDetail_info =  (LinearLayout) convertView.findViewById(R.id.tl_warningDetail_info);
			holder.tl_warningDetail_info.setOnClickListener(new ClickListener(holder));
			holder.tl_warningDetail_info.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row must have its tags updated here, otherwise a tap would act on the item
			// the row showed before.
			holder.associatedHydrantLayout.setTag(position);
			holder.tl_warningDetail_info.setTag(position);
		}
		Map<String, Object> itemMap = mList.get(position);
		
		// Each field falls back to a dash placeholder when its key is absent from the map.
		String devMac = "——";
		if (itemMap.containsKey("devMac")) {
			devMac = itemMap.get("devMac").toString();
		}
		holder.deviceAddress.setText(devMac);
		
		String typeName = "——";
		if (itemMap.containsKey("typeName")) {
			typeName = itemMap.get("typeName").toString();
		}
		holder.deviceType.setText(typeName);
		
		String nowValue = "——";
		if (itemMap.containsKey("nowValue")) {
			// The raw value must parse as an int and is scaled by 0.01; for example 125 becomes
			// 1.25, which formatPressure renders as 1.250 before the unit suffix is added.
			double num = Integer.parseInt(itemMap.get("nowValue").toString()) * 0.01 ;
			nowValue = formatPressure(num+"")+"(Mpa)";
		}
		holder.currentWater.setText(nowValue);
		
		String downValue = "——";
		if (itemMap.containsKey("downValue")) {
			double num = Integer.parseInt(itemMap.get("downValue").toString()) * 0.01 ;
			downValue = formatPressure(num+"")+"(Mpa)";
		}
		holder.lowerThreshold.setText(downValue);
		
		String upValue = "——";
		if (itemMap.containsKey("upValue")) {
			double num = Integer.parseInt(itemMap.get("upValue").toString()) * 0.01 ;
			upValue = formatPressure(num+"")+"(Mpa)";
		}
		holder.upperThreshold.setText(upValue);
		
		String status_name = "——";
		if (itemMap.containsKey("status_name")) {
			status_name = itemMap.get("status_name").toString();;
		}
		holder.deviceStatus.setText(status_name);
		
		String mtime = "——";
		if (itemMap.containsKey("mtime")) {
			mtime = itemMap.get("mtime").toString();
		}
		holder.reportTime.setText(mtime);
		
		String pos = "——";
		if (itemMap.containsKey("pos")) {
			pos = itemMap.get("pos").toString();
		}
		holder.installationSite.setText(pos);
		
		String fireplugCount = "——";
		if (itemMap.containsKey("fireplugCount")) {
			fireplugCount = itemMap.get("fireplugCount").toString();
		}
		// The hydrant count is shown behind a fixed label, with the dash when the count is
		// missing.
		holder.associatedHydrant.setText("关联消火栓："+fireplugCount);
		
		return convertView;
	}
	
	/**
	 * @discription:转化压力值（单位：MPa,三位小数，若首位没有0则补上0）
	 */
	public String formatPressure(String monitor){
		// Strings that CheckUtil does not accept as a double are returned unchanged; the others
		// are reformatted with exactly three decimals.
		if(CheckUtil.isDouble(monitor)){
			double monitor1 = Double.valueOf(monitor);
			DecimalFormat df=new DecimalFormat("########.000");
			monitor = df.format(monitor1);
			// The pattern has no required integer digit, so 0.5 formats as .500 and this branch
			// prepends the zero to give 0.500.
			if (monitor.substring(0, 1).equals(".")) {
				monitor = "0"+monitor;
			}
		}
		return monitor;
	}

	/**
	 * Caches the row's child views so getView does not repeat findViewById for a recycled row.
	 */
	private class ViewHolder {
		TextView deviceAddress, deviceType,currentWater,lowerThreshold,upperThreshold;
		TextView deviceStatus,reportTime,installationSite,associatedHydrant;
		LinearLayout tl_warningDetail_info;
		RelativeLayout associatedHydrantLayout;
	}
	
	/**
	 * listview中点击按钮响应的事件
	 */
	private class ClickListener implements View.OnClickListener {
		/**
		 * Holder of the row this listener was attached to; its tags give the position that is
		 * current at click time.
		 */
		private ViewHolder mHolder;

		/**
		 * 传入参数，便于在对应方法中使用
		 * 
		 * @param mHolder
		 */
		public ClickListener(ViewHolder mHolder) {
			this.mHolder = mHolder;
		}
		/**
		 * One instance is registered per clickable area, and the clicked view's id selects the
		 * action.
		 */
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.associatedHydrantLayout: // 关联消火栓列表
				int position = (Integer) mHolder.associatedHydrantLayout.getTag();
				Map<String, Object> itemMap = mList.get(position);
				// The hydrant list opens only when both the device id and the organization id are
				// present; otherwise the tap does nothing.
				if (itemMap.containsKey("devId") && itemMap.containsKey("orgId")) {
					String devid = itemMap.get("devId").toString();
					String orgId = itemMap.get("orgId").toString();
					Intent monitor = new Intent();
					monitor.setClass(mContext, HydrantListActivity.class);
					monitor.putExtra("DevId", devid);
					monitor.putExtra("orgId", orgId);
					mContext.startActivity(monitor);
				}
				break;
			case R.id.tl_warningDetail_info: // 显示详情按钮
				int position1 = (Integer) mHolder.tl_warningDetail_info.getTag();
				Map<String, Object> itemMap1 = mList.get(position1);
				// The detail screen needs only the device id, passed under the same DevId extra
				// name that the hydrant list uses.
				if (itemMap1.containsKey("devId")) {
					String devid = itemMap1.get("devId").toString();
					Intent monitor = new Intent();
					monitor.setClass(mContext, FlowCapacityActivity.class);
					monitor.putExtra("DevId", devid);
					mContext.startActivity(monitor);
				}
				break;
			}
			
		}
	}
}
