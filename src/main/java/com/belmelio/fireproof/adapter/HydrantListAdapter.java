/*
 * Binds a list of fire hydrant records, each a map, to rows that show number, type, area,
 * position, pipe pressure, use date, manager, phone, status and device address. Missing keys show
 * "(暂无)", and the type and status codes become labels. Each row has two click targets that carry
 * the row position in their tags, refreshed on every bind. One ClickListener class routes by view
 * id: the phone area dials the record's number, and the row body opens WaterMapActivity with that
 * single record serialized, or shows a toast when it has no coordinates.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.map.WaterMapActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DialUtil;

import java.util.List;
import java.util.Map;

public class HydrantListAdapter extends RootBaseAdapter {
    public HydrantListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }
    /**
     * Field initializers run after the super constructor returns, so this helper is built with the
     * mContext the base class has already set.
     */
    private DialogHelper mDialogHelper = new DialogHelper(mContext);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_hydrant, parent, false);
            holder = new ViewHolder();
            holder.tvFireplugNo = (TextView) convertView.findViewById(R.id.tv_hydrant_number);
            holder.tvUseType = (TextView) convertView.findViewById(R.id.tv_hydrant_yt);
            holder.tvPos = (TextView) convertView.findViewById(R.id.tv_hydrant_location);

            holder.tvAreaName = (TextView) convertView.findViewById(R.id.tv_hydrant_AreaName);
            holder.tv_hydrant_WaterGage = (TextView)convertView.findViewById(R.id.tv_hydrant_WaterGage);
            holder.tv_hydrant_UseDate = (TextView)convertView.findViewById(R.id.tv_hydrant_UseDate);
            holder.tv_hydrant_Manager = (TextView)convertView.findViewById(R.id.tv_hydrant_Manager);
            holder.tv_hydrant_Phone = (TextView)convertView.findViewById(R.id.tv_hydrant_Phone);
            holder.tv_hydrant_Status = (TextView)convertView.findViewById(R.id.tv_hydrant_Status);
            holder.tv_device_address = (TextView)convertView.findViewById(R.id.tv_device_address);
            holder.rl_list_strength_phone =   (RelativeLayout)convertView.findViewById(R.id.rl_list_strength_phone);
            holder.ll_hydrant =   (LinearLayout)convertView.findViewById(R.id.ll_hydrant);

            // Both click targets keep the row position as a tag because the listeners read it at
            // click time; the else branch rewrites both tags when a recycled row is rebound.
            holder.rl_list_strength_phone.setTag(position);
            // Each target gets its own listener, but both hold the same holder, and onClick tells
            // them apart by view id.
            holder.rl_list_strength_phone.setOnClickListener(new ClickListener(holder));
            holder.ll_hydrant.setTag(position);
            holder.ll_hydrant.setOnClickListener(new ClickListener(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.rl_list_strength_phone.setTag(position);
            holder.ll_hydrant.setTag(position);
        }

        // When the list is empty nothing is bound and the row keeps its inflated or recycled
        // contents.
        if (mList.size() == 0) {
        } else {
            // 调用里面的notifyObservers()
            notifyObservers();
            Map<String, Object> itemMap = mList.get(position);
            String number = "";
            if (itemMap.containsKey("FireplugNo")) {
                number = itemMap.get("FireplugNo").toString();
            }

            // FireplugType codes "1", "2" and "3" map to labels; any other code or a missing key
            // keeps "(暂无)".
            String yt = "(暂无)";
            if (itemMap.containsKey("FireplugType")) {
                String value = itemMap.get("FireplugType").toString();
                if (value.equals("1")) {
                    yt = "市政";
                } else if (value.equals("2")) {
                    yt = "工业区";
                } else if (value.equals("3")) {
                    yt = "物业小区";
                }
            }

            String AreaName = "(暂无)";
            if (itemMap.containsKey("OrgName")) {
                AreaName = itemMap.get("OrgName").toString();
            }
            String wz = "(暂无)";
            if (itemMap.containsKey("Pos")) {
                wz = itemMap.get("Pos").toString();
            }

            String WaterGage = "(暂无)";
            if (itemMap.containsKey("WaterGage")) {
                // The unit is appended to the raw value, so "0.35" is shown as "0.35(Mpa)".
                WaterGage = itemMap.get("WaterGage").toString() + "(Mpa)";
            }

            String UseDate = "(暂无)";
            if (itemMap.containsKey("UseDate")) {
                // Keeps the first 10 characters. A value shorter than 10 characters is kept
                // whole.
                String useDateValue = itemMap.get("UseDate").toString();
                UseDate = useDateValue.substring(0, Math.min(10, useDateValue.length()));
            }

            String Manager = "(暂无)";
            if (itemMap.containsKey("Manager")) {
                Manager = itemMap.get("Manager").toString();
            }

            String Phone = "(暂无)";
            if (itemMap.containsKey("Phone")) {
                Phone = itemMap.get("Phone").toString();
            }

            // Only "1" and "2" map to status labels; any other value keeps "(暂无)".
            String Status = "(暂无)";
            if (itemMap.containsKey("Status")) {
                String value = itemMap.get("Status").toString();
                if (value.equals("1")) {
                    Status = "良好";
                } else if (value.equals("2")) {
                    Status = "故障";
                }
            }

            String deviceAddress = "(暂无)";
            if (itemMap.containsKey("DevMac")) {
                deviceAddress = itemMap.get("DevMac").toString();
            }

            holder.tvFireplugNo.setText(number);
            holder.tvUseType.setText(yt);
            holder.tvAreaName.setText(AreaName);
            holder.tvPos.setText(wz);

            holder.tv_hydrant_WaterGage.setText(WaterGage);
            holder.tv_hydrant_UseDate.setText(UseDate);
            holder.tv_hydrant_Manager.setText(Manager);
            // The label prefix is also added when the phone is missing, giving the label followed
            // by "(暂无)".
            holder.tv_hydrant_Phone.setText("联系电话："+Phone);
            holder.tv_hydrant_Status.setText(Status);
            holder.tv_device_address.setText(deviceAddress);
        }

        return convertView;
    }
    private class ViewHolder {
        TextView tvFireplugNo;
        TextView tvUseType;
        TextView tvAreaName;
        TextView tvPos;

        TextView tv_hydrant_Manager;//负责人
        TextView tv_hydrant_Phone;//联系方式
        TextView tv_hydrant_UseDate;//使用日期
        TextView tv_hydrant_WaterGage;//管网压力(Mpa)
        TextView tv_hydrant_Status;//状态
        TextView tv_device_address;//设备地址

        RelativeLayout rl_list_strength_phone;
        LinearLayout ll_hydrant;
    }
    private class ClickListener implements View.OnClickListener{
        ViewHolder holder;
        public ClickListener(ViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            // Clicks from any other view id are ignored.
            switch (v.getId()){
                case R.id.rl_list_strength_phone:
                    doPhone();
                    break;
                case R.id.ll_hydrant:
                    doMap();
                    break;
            }
        }
        /**
         * Opens the map for one hydrant, but only when both coordinates are present.
         */
        private void doMap(){
            int position = (Integer) holder.ll_hydrant.getTag();
            Map<String,Object> dataMap = mList.get(position);
            String mLongitude = "";
            if(dataMap.containsKey("Longitude")){
                mLongitude = dataMap.get("Longitude").toString();
            }
            String mLatitude = "";
            if(dataMap.containsKey("Latitude")){
                mLatitude = dataMap.get("Latitude").toString();
            }
            // A missing key and a value whose text is empty both end up as "" here.
            if(mLongitude.equals("") || mLatitude.equals("")){
                mDialogHelper.toastStr("暂无定位信息");
            }else {
                // The map screen receives the record as a one-element list serialized by
                // Converter.listMap2String.
                List<Map<String,Object>> list = Lists.newArrayList();
                list.add(dataMap);
                String data = Converter.listMap2String(list);
                Intent mapIntent = new Intent(mContext, WaterMapActivity.class);
                mapIntent.putExtra("data", data);
                mapIntent.putExtra("source", "1");
                // Class implements Serializable, so this stores the adapter class itself as a
                // Serializable extra.
                mapIntent.putExtra("from", HydrantListAdapter.class);
                mContext.startActivity(mapIntent);
            }
        }
        private void doPhone(){
            // The (Integer) cast unboxes the tag set in getView.
            int position = (Integer) holder.rl_list_strength_phone.getTag();
            Map<String, Object> itemMap = mList.get(position);
            String phone = "";
            if (itemMap.containsKey("Phone")) {
                phone = itemMap.get("Phone").toString();
            }
            // The number is dialed only when its reformed text is not empty, and the unreformed
            // value is what is passed to DialUtil.
            if(!CheckUtil.reform(phone).equals("")){
                DialUtil.dial(mContext, phone);
            }
        }
    }
}
