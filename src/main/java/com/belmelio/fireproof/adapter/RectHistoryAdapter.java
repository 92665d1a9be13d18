/*
 * A list adapter for the rectification history of one unit, with one row per map in the base
 * class's mList. Each row shows the checker, a label for the numeric FinalState code and the
 * notice date. Rows are recycled through a ViewHolder stored in the view tag.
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
 * 整改历史列表项适配器
 */
public class RectHistoryAdapter extends RootBaseAdapter {

    public RectHistoryAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        /* 根据position来获取Map */
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recthistory, parent, false);
            holder = new ViewHolder();
            holder.tvChkMan = (TextView) convertView.findViewById(R.id.tv_rectHistory_ChkMan);
            holder.tvFinalState = (TextView) convertView.findViewById(R.id.tv_rectHistory_FinalState);
            holder.tvCtime = (TextView) convertView.findViewById(R.id.tv_rectHistory_Ctime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // On an empty list the row is kept but made invisible; the visible branch restores
        // visibility because recycled rows may have been hidden.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            Map<String, Object> info = mList.get(position);
            holder.tvChkMan.setText(CheckUtil.reform(info.get("ChkMan")));
            // A missing or non-numeric FinalState fails to parse, is logged, and keeps -1, so it
            // falls to the default label 暂无状态 like any code outside 1..4.
            int state = -1;
            String mFinalState;
            String finalState = CheckUtil.reform(info.get("FinalState"));
            try {
                state = Integer.parseInt(finalState);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (state) {
                case 1:
                    mFinalState = "逾期未改";
                    break;
                case 2:
                    mFinalState = "驳回";
                    break;
                case 3:
                    mFinalState = "已备案";
                    break;
                case 4:
                    mFinalState = "等待确认";
                    break;
                default:
                    mFinalState = "暂无状态";
                    break;
            }
            holder.tvFinalState.setText(mFinalState);
            // CTime is shown after a fixed 通告日期 prefix; a missing value is shown as whatever
            // CheckUtil.reform returns for it.
            holder.tvCtime.setText("通告日期:" + CheckUtil.reform(info.get("CTime")));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvChkMan;
        TextView tvFinalState;
        TextView tvCtime;
    }
}
