/*
 * Shows one device per row with its times, people, place, gateway, system and terminal details,
 * and colors the address frame by the terminal's status. Each field comes from one key of the row
 * map through CheckUtil.reform and keeps a default when that call throws. Rows in an alarm state
 * show a navigation icon. Tapping it reads the row position from the icon's tag, parses the map's
 * latitude and longitude and passes them to UtilMapNavigation, or shows a toast when the
 * coordinates are missing or do not parse. The holder and listener are created once per inflated
 * view, and the tag is refreshed on reuse.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.UtilMapNavigation;

import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends RootBaseAdapter{
	public DeviceListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_devicedescription,
					parent, false);
			holder = new ViewHolder();
			holder.tvMTime = (TextView) convertView
					.findViewById(R.id.tv_description_mtime);
			holder.tvReviewName = (TextView) convertView
					.findViewById(R.id.tv_description_reviewName);
			holder.tvCName = (TextView) convertView
					.findViewById(R.id.tv_description_cname);
			holder.tvBName = (TextView) convertView
					.findViewById(R.id.tv_description_bname);
			holder.tvDName = (TextView) convertView
					.findViewById(R.id.tv_description_dname);
			holder.tvLocation = (TextView) convertView
					.findViewById(R.id.tv_description_location);
			holder.tvGatewayId = (TextView) convertView
					.findViewById(R.id.tv_description_gateWayId);
			holder.tvSysType = (TextView) convertView
					.findViewById(R.id.tv_description_sysType); 
			holder.tvSysNo = (TextView) convertView
					.findViewById(R.id.tv_description_sysNo);
			holder.tvTerType = (TextView) convertView
					.findViewById(R.id.tv_description_terType);
			holder.tvTerAddress = (TextView) convertView
					.findViewById(R.id.tv_description_terAddress);
			holder.tvTerStatus = (TextView) convertView
					.findViewById(R.id.tv_description_terStatus);
			holder.tl_description_deviceIco=(TableLayout) convertView
					.findViewById(R.id.tl_description_deviceIco);
			holder.img_description_navigation=(ImageView) convertView
					.findViewById(R.id.img_description_navigation);
			// The position is stored as the tag because the single listener below serves every row
			// this view will later show. The reuse branch rewrites it.
			holder.img_description_navigation.setTag(position);
			//按钮点击事件
			class MyOnClickListener implements View.OnClickListener{
				/**
				 * The listener holds the holder rather than a position, so it keeps working after
				 * the view is recycled for another row.
				 */
				private ViewHolder mHolder;
				public MyOnClickListener(ViewHolder holder) {
					this.mHolder=holder;
				}			
				
				@Override
				public void onClick(View v) {
					// This local position shadows the getView parameter, which was fixed when the
					// listener was made. The tag follows the view to the row it currently shows.
					int position = (Integer)mHolder.img_description_navigation.getTag();
	                doFilter(position);
				}
				/**
	             *按经纬度启动地图导航
	             */
				@SuppressWarnings("deprecation")
				private void doFilter(int position) {
						Map<String, Object> dataMap = mList.get(position);
						// Both keys must be present; a missing one gives its own toast without any
						// parsing. A present key with a non-numeric value, for example latitude
						// "abc", fails its parse, clears success and leads to the data-error
						// toast.
						if(dataMap.containsKey("longitude") && dataMap.containsKey("latitude")){
							String longitude = dataMap.get("longitude").toString();
							String latitude = dataMap.get("latitude").toString();
							double endLatitude=0;
							double endLongitude=0;
							boolean success=true;
							// Both parses run even when the first fails, so each bad value is
							// logged before the single error toast.
							try {
								endLatitude=Double.valueOf(latitude);
							} catch (NumberFormatException e) {
								success=false;
								e.printStackTrace();
							}
							try {
								endLongitude=Double.valueOf(longitude);
							} catch (NumberFormatException e) {
								success=false;
								e.printStackTrace();
							}
							if (success) {
								// Latitude is passed before longitude, the reverse of the order
								// they were read from the map, and the last argument is an empty
								// string.
								UtilMapNavigation.setbaidumap(mContext, endLatitude, endLongitude, "");
							} else {
								mDialogHelper.toastStr("经纬度数据错误");
							}							
						} else {
							mDialogHelper.toastStr("此设备缺少经纬度");
						}						
				}				
			}
			holder.img_description_navigation.setOnClickListener(new MyOnClickListener(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// This keeps the navigation click pointed at the row being bound. Without it, a
			// recycled view would navigate to the coordinates of the row it was first created for.
			holder.img_description_navigation.setTag(position);
		}
		notifyObservers();
		if (mList.size() == 0) {
		} else {
			Map<String, Object> descriptionMap = mList.get(position);
			// Each field starts from a default and is overwritten only if CheckUtil.reform returns
			// without throwing, so one bad value leaves that cell at its default instead of
			// stopping the bind.
			String mTime = "";
            try{
            	mTime = CheckUtil.reform(descriptionMap.get("Mtime"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
			holder.tvMTime.setText(mTime);
			
			String mReviewName = "";
            try{
            	mReviewName = CheckUtil.reform(descriptionMap.get("Manager"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
			holder.tvReviewName.setText(mReviewName);
			
			String CName = "";
            try{
            	CName = CheckUtil.reform(descriptionMap.get("Corporation"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvCName.setText(CName);
            
            String BName = "";
            try{
            	BName = CheckUtil.reform(descriptionMap.get("Building"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvBName.setText(BName);
            
            String DName = "";
            try{
            	DName = CheckUtil.reform(descriptionMap.get("Drawing"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvDName.setText(DName);
            
            String mLocation = "";
            try{
            	mLocation = CheckUtil.reform(descriptionMap.get("Position"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvLocation.setText(mLocation);
            
            
            String mGatewayId = "";
            try{
            	mGatewayId = CheckUtil.reform(descriptionMap.get("Gateway"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvGatewayId.setText(mGatewayId);
            
            String mSysType = "";
            try{
            	mSysType = CheckUtil.reform(descriptionMap.get("SysType"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvSysType.setText(mSysType);
            
            String mSysNo = "";
            try{
            	mSysNo = CheckUtil.reform(descriptionMap.get("SysNo"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvSysNo.setText(mSysNo);
            
            String mTerType = "";
            try{
            	mTerType = CheckUtil.reform(descriptionMap.get("TerType"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvTerType.setText(mTerType);
            
            String mTerAddress = "";
            try{
            	mTerAddress = CheckUtil.reform(descriptionMap.get("Address"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvTerAddress.setText(mTerAddress);
            
            // Unlike the other fields, the fallback here is the normal-status text. When reform
            // throws, the frame goes to the green branch below.
            String mTerStatus = "正常";
            try{
            	mTerStatus = CheckUtil.reform(descriptionMap.get("Status"));
            }catch (Exception e) {
            	e.printStackTrace();            	
            }
            holder.tvTerStatus.setText(mTerStatus);
            // Only alarm statuses make the navigation icon visible. A status outside all three
            // groups clears the frame background and hides the icon, so a reused view does not
            // keep the previous row's look.
            if ("未确认火警".equals(mTerStatus) || "火警".equals(mTerStatus) || 
            		"报警".equals(mTerStatus)) {
            	// Every test calls equals on the literal, so a null status skips all three groups
            	// and reaches the last branch without throwing.
            	holder.tl_description_deviceIco.setBackgroundResource(R.drawable.shape_frame_rad1);//设置地址区域图标为红色
            	holder.img_description_navigation.setVisibility(View.VISIBLE);             
			} else if ("故障".equals(mTerStatus) || "误报".equals(mTerStatus) || 
            		"通信故障".equals(mTerStatus) ) {
            	// Fault-type statuses get the orange frame and hide the icon, so navigation can
            	// only be started from an alarm row.
            	holder.tl_description_deviceIco.setBackgroundResource(R.drawable.shape_frame_orange1);//设置地址区域图标为橙色
            	holder.img_description_navigation.setVisibility (View.GONE);
			} else if ("正常".equals(mTerStatus) || "初始化".equals(mTerStatus)) {
            	holder.tl_description_deviceIco.setBackgroundResource(R.drawable.shape_frame_green1);//设置地址区域图标为绿色
            	holder.img_description_navigation.setVisibility (View.GONE);				
			} else {
            	holder.tl_description_deviceIco.setBackgroundResource(0);
            	holder.img_description_navigation.setVisibility (View.GONE);
			}			
		}
		return convertView;
	}

	/**
	 * The holder keeps each child view found once at inflation, so later binds skip findViewById;
	 * it lives in the row view's tag.
	 */
	private class ViewHolder {
		TextView tvMTime;
		TextView tvReviewName;//审核人		
		TextView tvCName;				
		TextView tvBName;				
		TextView tvDName;		
		TextView tvLocation;				
		TextView tvGatewayId;				
		TextView tvSysType;
		TextView tvSysNo;
		TextView tvTerType;
		TextView tvTerAddress;
		TextView tvTerStatus;
		TableLayout tl_description_deviceIco;
		ImageView img_description_navigation;//导航
	}
}
