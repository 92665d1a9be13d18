/*
 * Binds fire-extinguisher records, each a map, to list rows showing FEGNo, status, UseType and
 * CheckMan. Every field starts as "(暂无)" and is read inside its own try block, so a missing key
 * leaves the placeholder instead of stopping the bind. Status "0" is shown as the normal label and
 * any other value as the fault label.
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

public class MhqListAdapter extends RootBaseAdapter {

    public MhqListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_mhq, parent, false);
            holder = new ViewHolder();
            holder.tv_mhq_num = (TextView) convertView.findViewById(R.id.tv_mhq_num);
            holder.tv_mhq_status = (TextView) convertView.findViewById(R.id.tv_mhq_status);
            holder.tv_mhq_UseType = (TextView) convertView.findViewById(R.id.tv_mhq_UseType);
            holder.tv_mhq_checkman = (TextView) convertView.findViewById(R.id.tv_mhq_checkman);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty list leaves the row invisible rather than showing stale text.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            // 调用里面的notifyObservers()
            notifyObservers();
            Map<String, Object> itemMap = mList.get(position);
            String num = "(暂无)";
            // A missing key makes get return null, and the NullPointerException from toString is
            // caught, its stack trace printed and the placeholder kept.
            try {
                num = itemMap.get("FEGNo").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String status = "(暂无)";
            try {
                status = itemMap.get("Status").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String UseType = "(暂无)";
            try {
                UseType = itemMap.get("UseType").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String checkman = "(暂无)";
            try {
                checkman = itemMap.get("CheckMan").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The check is exact, so a missing Status, still "(暂无)", is also shown as the fault
            // label, as is any code other than "0".
            if (status.equals("0")) {
                status = "正常";
            } else {
                status = "故障";
            }

            holder.tv_mhq_num.setText(num);
            holder.tv_mhq_status.setText(status);
            holder.tv_mhq_UseType.setText(UseType);
            holder.tv_mhq_checkman.setText(checkman);
        }

        return convertView;
    }
    /**
     * Caches the four row TextViews in the view tag so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView tv_mhq_num;
        TextView tv_mhq_status;
        TextView tv_mhq_UseType;
        TextView tv_mhq_checkman;
    }
}
