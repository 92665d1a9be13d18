/*
 * A list adapter for inspection records, reusing the rectification list row layout but filling
 * only its type, time and content fields. The type label comes from two optional numeric codes:
 * finalstate takes precedence, and state is read only when finalstate is absent. Rows are recycled
 * through a ViewHolder.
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

/**
 * 检查记录列表适配器
 */
public class RectRecordAdapter extends RootBaseAdapter {

    public RectRecordAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        /* 根据position来获取Map */
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_correctionlist, parent, false);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_rectification_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_rectification_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_rectification_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called on every bind, before the empty check.
        notifyObservers();
        if (mList.size() != 0) {
            Map<String, Object> itemMap = mList.get(position);
            // A null or absent key becomes -1; any other value is parsed with no catch, so a
            // non-numeric code throws out of getView.
            int type = itemMap.get("finalstate") == null ? -1 : Integer.valueOf(CheckUtil.reform(itemMap.get
                    ("finalstate")));
            int waitType = itemMap.get("state") == null ? -1 : Integer.valueOf(CheckUtil.reform(itemMap.get("state")));
            String typeStr = "--";
            // Example: with no finalstate and state 0 the label is 复核驳回; with finalstate 3 the
            // label is 已备案 whatever state holds.
            if (type == -1) {
                switch (waitType) {
                    case 2:
                        typeStr = "等待复核";
                        break;
                    case 0:
                        typeStr = "复核驳回";
                        break;
                    case 1:
                        typeStr = "复核通过";
                        break;
                }
            } else {
                // A finalstate outside 1..4 keeps the default "--" and the state code is not
                // consulted.
                switch (type) {
                    case 1:
                        typeStr = "逾期未改";
                        break;
                    case 2:
                        typeStr = "驳回";
                        break;
                    case 3:
                        typeStr = "已备案";
                        break;
                    case 4:
                        typeStr = "等待确认";
                        break;
                }
            }
            holder.tvType.setText(typeStr);
            // The keys here are lower case (ctime, cname), unlike the other adapters, and the
            // values are cast directly, so they must be Strings or null.
            holder.tvTime.setText((String) itemMap.get("ctime"));
            holder.tvContent.setText((String) itemMap.get("cname"));
        }
        return convertView;
    }


    private class ViewHolder {
        TextView tvType;
        TextView tvTime;
        TextView tvContent;
    }


}
