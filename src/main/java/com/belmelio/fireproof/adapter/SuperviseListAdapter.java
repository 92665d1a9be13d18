/*
 * Binds supervision records to list rows showing organization name, address, end date, score,
 * rectification status and qualification result. Missing keys fall back to "无", and the two status
 * fields map coded values to labels and colours.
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
 * 监督 的adapter
 */
public class SuperviseListAdapter extends RootBaseAdapter {


    public SuperviseListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    /**
     * Creates and tags a holder only for a new row, then rebinds every field from
     * mList.get(position) each time, so no value from a recycled row survives.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_supervise, parent, false);
            holder = new ViewHolder();

            holder.tv_list_supervise_comName = (TextView) convertView.findViewById(R.id.tv_list_supervise_comName);
            holder.tv_list_supervise_address = (TextView) convertView.findViewById(R.id.tv_list_supervise_address);
            holder.tv_list_supervise_ctime = (TextView) convertView.findViewById(R.id.tv_list_supervise_ctime);
            holder.tv_list_supervise_score = (TextView) convertView.findViewById(R.id.tv_list_supervise_score);
            holder.tv_list_supervise_zgb = (TextView) convertView.findViewById(R.id.tv_list_supervise_zgb);
            holder.tv_list_supervise_zgbStatus = (TextView) convertView.findViewById(R.id.tv_list_supervise_zgbStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For an empty mList the row is hidden and nothing is read from it.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            Map<String, Object> itemMap= mList.get(position);

            // Each text field shows the value's toString when the key is present, or "无" when it
            // is absent.
            if(itemMap.containsKey("orgName")){
                holder.tv_list_supervise_comName.setText(itemMap.get("orgName").toString());
            }else{
                holder.tv_list_supervise_comName.setText("无");
            }

            if(itemMap.containsKey("address")){
                holder.tv_list_supervise_address.setText(itemMap.get("address").toString());
            }else{
                holder.tv_list_supervise_address.setText("无");
            }

            if(itemMap.containsKey("endDate")){
                holder.tv_list_supervise_ctime.setText(itemMap.get("endDate").toString());
            }else{
                holder.tv_list_supervise_ctime.setText("无");
            }


            if(itemMap.containsKey("score")){
                holder.tv_list_supervise_score.setText(itemMap.get("score").toString());
            }else{
                holder.tv_list_supervise_score.setText("无");
            }

            if(itemMap.containsKey("score")){
                holder.tv_list_supervise_score.setText(itemMap.get("score").toString());
            }else{
                holder.tv_list_supervise_score.setText("无");
            }

            // Only the value "1" counts as submitted and is shown in green. Any other value or a
            // missing key shows "无" in black, and the colour is reset so a reused green row does
            // not stay green.
            if(itemMap.containsKey("isRectification")){
                if(itemMap.get("isRectification").toString().equals("1")){
                    // 1是提交了
                    holder.tv_list_supervise_zgb.setText("已提交");
                    holder.tv_list_supervise_zgb.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
                }else{
                    holder.tv_list_supervise_zgb.setText("无");
                    holder.tv_list_supervise_zgb.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                }
            }else{
                holder.tv_list_supervise_zgb.setText("无");
                holder.tv_list_supervise_zgb.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
            }

            // "1" gives 合格 in green, "0" gives 不合格 in red, and anything else or a missing key
            // gives "无" in black. For example, "2" falls through to "无".
            if(itemMap.containsKey("isQualified")){
                String str = itemMap.get("isQualified").toString();
                if(str.equals("1")){
                    holder.tv_list_supervise_zgbStatus.setText("合格");
                    holder.tv_list_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
                }else if(str.equals("0")){
                    holder.tv_list_supervise_zgbStatus.setText("不合格");
                    holder.tv_list_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                }else{
                    holder.tv_list_supervise_zgbStatus.setText("无");
                    holder.tv_list_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                }
            }else{
                holder.tv_list_supervise_zgbStatus.setText("无");
                holder.tv_list_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
            }




        }
        return convertView;
    }



    /**
     * Holds the six text views found once per inflated row and stored in the row's tag.
     */
    private class ViewHolder {
        TextView tv_list_supervise_comName;
        TextView tv_list_supervise_address;
        TextView tv_list_supervise_ctime;
        TextView tv_list_supervise_score;
        TextView tv_list_supervise_zgb;
        TextView tv_list_supervise_zgbStatus;
    }

}
