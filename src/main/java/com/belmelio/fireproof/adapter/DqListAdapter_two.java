/*
 * Binds device records, each a map of string keys to values, into rows of the item_listview_dianqi
 * layout. getView inflates a row only when no recycled view is given, caches its views in a
 * ViewHolder kept as the row's tag, and then fills text, border colour and button visibility from
 * the map at the given position in mList. The navigation button's listener is made once per
 * inflated row and reads the row's current position from the button's tag, so that tag is
 * rewritten on every bind. A click reads longitude and latitude from the same map and either
 * starts map navigation or shows a toast.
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
import com.belmelio.fireproof.util.Util_DqPanDuan;

import java.util.List;
import java.util.Map;

public class DqListAdapter_two extends RootBaseAdapter {

    public DqListAdapter_two(Context context, List<Map<String, Object>> data) {
        super(context, data);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // are looked up once; recycled rows take the holder back from their tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_dianqi, parent, false);
            holder = new ViewHolder();


            holder.tv_dianqi_appearTime = (TextView) convertView.findViewById(R.id.tv_dianqi_appearTime); //异常发生时间
            holder.DevMac = (TextView) convertView.findViewById(R.id.tv_dianqi_DevMac); //设备mac

            holder.DevNO = (TextView) convertView.findViewById(R.id.tv_dianqi_DevNO); //设备编号


            holder.StatusName = (TextView) convertView.findViewById(R.id.tv_dianqi_StatusName);//当前状态
            holder.DevType = (TextView) convertView.findViewById(R.id.tv_dianqi_type);//设备类型
            holder.UseType = (TextView) convertView.findViewById(R.id.tv_dianqi_use);     //使用类型
            holder.Pos = (TextView) convertView.findViewById(R.id.tv_dianqi_location);         //具体位置
            holder.Location = (TextView) convertView.findViewById(R.id.tv_dianqi_loudon);         //所属楼栋
            holder.EstateMg = (TextView) convertView.findViewById(R.id.tv_dianqi_wuye);        //物业类型
            holder.IsValid = (TextView) convertView.findViewById(R.id.tv_dianqi_boolean);  //是否有效
            holder.CTime = (TextView) convertView.findViewById(R.id.tv_dianqi_Ctime);//CTime建档时间
            holder.tl_deviceIco = (TableLayout) convertView.findViewById(R.id.tl_dianqi_deviceIco); //客户端设备icon
            //导航按钮，点击后跳转到地图导航至设备位置
            holder.img_navigation = (ImageView) convertView.findViewById(R.id.img_dianqi_navigation);
            // The tag holds the position this row currently shows; the click handler reads it at
            // click time rather than capturing position, because the same row view is later reused
            // for other positions.
            holder.img_navigation.setTag(position);


            // 创建一个实现点击事件接口的类
            class MyOnClickListener implements View.OnClickListener {

                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    // Since the recycle branch updates the tag, a reused row navigates to the
                    // device it now shows, not the one it was built for.
                    int position = (Integer) mHolder.img_navigation.getTag();
                    doFilter(position);
                }

                /**
                 * Both keys must be present, and each coordinate is parsed on its own so a bad
                 * value in either sets bool to false; for example latitude "30.5" with longitude
                 * "abc" shows the coordinate-error toast instead of navigating to a zero
                 * longitude.
                 */
                private void doFilter(int position) {
                    Map<String, Object> dataMap = mList.get(position);
                    if (dataMap.containsKey("longitude") && dataMap.containsKey("latitude")) {
                        String longitude = dataMap.get("longitude").toString();
                        String latitude = dataMap.get("latitude").toString();
                        boolean bool = true;
                        double endLatitude = 0; // 纬度
                        double endLongitude = 0; // 经度
                        try {
                            endLatitude = Double.valueOf(latitude);
                        } catch (NumberFormatException e) {
                            bool = false;
                            e.printStackTrace();
                        }
                        try {
                            endLongitude = Double.valueOf(longitude);
                        } catch (NumberFormatException e) {
                            bool = false;
                            e.printStackTrace();
                        }
                        if (bool) {
                            // Latitude goes first, then longitude, with an empty string as the
                            // last argument.
                            UtilMapNavigation.setbaidumap(mContext, endLatitude, endLongitude, "");
                        } else {
                            mDialogHelper.toastStr("经纬度数据错误");
                        }
                    } else {
                        mDialogHelper.toastStr("此设备缺少经纬度");
                    }
                }
            }

            // define listener
            MyOnClickListener listener = new MyOnClickListener(holder);
            // add listener
            holder.img_navigation.setOnClickListener(listener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Rebinding only refreshes the position tag; the listener attached at inflation stays
            // in place.
            holder.img_navigation.setTag(position);
        }

        if (mList.size() != 0) {

            notifyObservers(); // 通知观察者

            Map<String, Object> itemMap = mList.get(position);

            // Fields tested with get() != null fall back to "无" both when the key is absent and
            // when it maps to null, while fields tested with containsKey fall back only when the
            // key is absent.
            if (itemMap.containsKey("reportTime")) {
                String time = itemMap.get("reportTime").toString();
                holder.tv_dianqi_appearTime.setText(time);
            } else {
                holder.tv_dianqi_appearTime.setText("无");
            }

            if (itemMap.get("DevMac") != null) {
                holder.DevMac.setText(itemMap.get("DevMac").toString());
            } else {
                holder.DevMac.setText("无");
            }

            if (itemMap.get("DevNO") != null) {
                holder.DevNO.setText(itemMap.get("DevNO").toString());
            } else {
                holder.DevNO.setText("无");
            }
            //根据设备状态值设置边框颜色：0 或 -102 绿色，大于 0 红色，其余小于 0 橙色
            int num = 0;//设备状态值，解析失败时按 0 处理

            try {
                // A missing DevStatus makes toString throw, and the catch below absorbs that too,
                // so the row keeps num 0 and a green border; "7" gives red and "-3" gives orange.
                num = Integer.parseInt(itemMap.get("DevStatus").toString());

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (num == 0 || num == -102) {
                holder.tl_deviceIco.setBackgroundResource(R.drawable.shape_frame_green1);
            } else if (num > 0) {
                holder.tl_deviceIco.setBackgroundResource(R.drawable.shape_frame_rad1);
            } else if (num < 0 && num != -102) {
                holder.tl_deviceIco.setBackgroundResource(R.drawable.shape_frame_orange1);
            }

            /*
            DevType 为 34 且状态值大于 0 时显示导航按钮
             */
            String mDevType = "";
            // Without a DevType key the string stays empty, so the button is hidden whatever the
            // status.
            if (itemMap.containsKey("DevType")) {
                mDevType = itemMap.get("DevType").toString();
            }
            // For example DevType "34" with status 5 shows the button; every other case sets GONE,
            // so a recycled row never keeps the button from its previous device.
            if (mDevType.equals("34") && num > 0) {
                holder.img_navigation.setVisibility(View.VISIBLE);
            } else {
                holder.img_navigation.setVisibility(View.GONE);
            }


            if (itemMap.containsKey("StatusName")) {
                // StatusName passes through CheckUtil.reform before display, unlike the
                // neighbouring fields, which use toString.
                holder.StatusName.setText(CheckUtil.reform(itemMap.get("StatusName")));
            } else {
                holder.StatusName.setText("暂无");
            }


            if (itemMap.containsKey("DevTypeName")) {
                String devTypeName = itemMap.get("DevTypeName").toString();
                holder.DevType.setText(devTypeName);
            } else {
                holder.DevType.setText("无");
            }

            if (itemMap.get("UseType") != null) {
                String useType = itemMap.get("UseType").toString();
                holder.UseType.setText(useType);
            } else {
                holder.UseType.setText("无");
            }

            if (itemMap.get("Pos") != null) {
                holder.Pos.setText(itemMap.get("Pos").toString());
            } else {
                holder.Pos.setText("无");
            }

            if (itemMap.get("Location") != null) {
                holder.Location.setText(itemMap.get("Location").toString());
            } else {
                holder.Location.setText("无");
            }

            if (itemMap.get("EstateMg") != null) {
                holder.EstateMg.setText(itemMap.get("EstateMg").toString());
            } else {
                holder.EstateMg.setText("无");
            }

            if (itemMap.get("IsValid") != null) {
                String isValid = itemMap.get("IsValid").toString();
                // The raw IsValid string is shown through Util_DqPanDuan.dianqiboolean rather than
                // as is.
                holder.IsValid.setText(Util_DqPanDuan.dianqiboolean(isValid));
            } else {
                holder.IsValid.setText("无");
            }


            if (itemMap.get("CTime") != null) {
                holder.CTime.setText(itemMap.get("CTime").toString());
            } else {
                holder.CTime.setText("无");
            }
        }
        return convertView;
    }

    /**
     * Per-row cache of looked-up views, stored as the row's tag so findViewById runs only when a
     * row is inflated.
     */
    private class ViewHolder {
        TextView tv_dianqi_appearTime;//异常发生时间
        TextView DevMac;//设备MAC
        TextView DevNO;//设备编号

        TextView StatusName;//当前状态
        TextView DevType;//设备类型
        TextView UseType;//使用类型
        TextView Pos;//具体位置
        TextView EstateMg;//物业/业主
        TextView Location;//所属楼栋
        TextView IsValid;//是否有效
        TextView CTime;  //建档时间
        TableLayout tl_deviceIco; //客户端设备icon

        ImageView img_navigation;
    }
}
