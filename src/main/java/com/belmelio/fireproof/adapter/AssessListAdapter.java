/*
 * Renders the assessment list with one company per row, showing its unit type, grade, period and
 * name. Tapping the row's history area opens the history screen for that company. Rows are
 * recycled through a view holder. The click listener is attached once per inflated row and finds
 * its item through a position tag that every getView call refreshes, so a recycled row opens the
 * company it currently shows.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.assess.AssessHistoryActivity;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class AssessListAdapter extends RootBaseAdapter {

    public AssessListAdapter(Context context, List<Map<String, Object>> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_assess, parent, false);
            holder = new ViewHolder();
            holder.tv_assessItem_type = (TextView) convertView.findViewById(R.id.tv_assessItem_type);
            holder.tv_assessItem_time = (TextView) convertView.findViewById(R.id.tv_assessItem_time);
            holder.tv_assessItem_companyName = (TextView) convertView.findViewById(R.id.tv_assessItem_companyName);
            holder.tv_assessItem_grade = (TextView) convertView.findViewById(R.id.tv_assessItem_grade);
            holder.rl_assessItem_history = (RelativeLayout) convertView.findViewById(R.id.rl_assessItem_history);
            // Captured right after inflation, before any grade colour is set, so it keeps the
            // layout's own colours for resetting recycled rows later.
            holder.gradeDefaultColors = holder.tv_assessItem_grade.getTextColors();

            /** 设置TAG值，便于后面操作 **/
            holder.rl_assessItem_history.setTag(position);
            convertView.setTag(holder);

            // Keeps the holder rather than a position, so the current tag is read at click time.
            // Only the history area's id triggers an action.
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;
                private int id;

                public MyOnClickListener(ViewHolder mHolder, int id) {
                    this.mHolder = mHolder;
                    this.id = id;
                }

                @Override
                public void onClick(View v) {

                    switch (id) {
                        case R.id.rl_assessItem_history:
                            // Reads the tag from the latest getView call. For example, a row first
                            // built for position 0 and later rebound to position 12 opens the
                            // company of item 12.
                            int mPosition = (Integer) mHolder.rl_assessItem_history.getTag();
                            String comId = CheckUtil.reform(mList.get(mPosition).get("comId"));
                            Intent intent = new Intent(mContext, AssessHistoryActivity.class);
                            // The history screen receives the company id under the extra key
                            // "ComId".
                            intent.putExtra("ComId", comId);
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
            holder.rl_assessItem_history.setOnClickListener(new MyOnClickListener(holder, R.id.rl_assessItem_history));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Rebinding must refresh the tag; otherwise the listener would keep using the position
            // this row was first built for.
            holder.rl_assessItem_history.setTag(position);
        }

        // When the list is empty nothing is bound, and the row keeps whatever the layout or its
        // last binding showed.
        if (mList.size() != 0) {
            Map<String, Object> map = mList.get(position);


            // A missing isKey stays -1 and falls through to the default label, while values 0 to 3
            // map to the four unit types.
            int type = -1;
            if (map.containsKey("isKey")) {
                type = Integer.valueOf(CheckUtil.reform(map.get("isKey")));
            }
            String typeStr;
            switch (type) {
                case 0:
                    typeStr = "重点单位";
                    break;

                case 1:
                    typeStr = "一般单位";
                    break;

                case 2:
                    typeStr = "独立单位";
                    break;

                case 3:
                    typeStr = "三小场所";
                    break;

                default:
                    typeStr = "(暂无)";
                    break;
            }
            holder.tv_assessItem_type.setText(typeStr);

            String grade = CheckUtil.reform(map.get("grade"));
            // A grade other than A, B or C is shown in the layout's original colour.
            if ("A".equalsIgnoreCase(grade)) {
                holder.tv_assessItem_grade.setText(grade);
                holder.tv_assessItem_grade.setTextColor(mContext.getResources().getColor(
                        R.color.text_color_green));
            } else if ("B".equalsIgnoreCase(grade)) {
                holder.tv_assessItem_grade.setText(grade);
                holder.tv_assessItem_grade.setTextColor(mContext.getResources().getColor(
                        R.color.text_color_orange));
            } else if ("C".equalsIgnoreCase(grade)) {
                holder.tv_assessItem_grade.setText(grade);
                holder.tv_assessItem_grade.setTextColor(mContext.getResources().getColor(
                        R.color.text_color_red));
            } else {
                holder.tv_assessItem_grade.setText(grade);
                // A recycled row may have been coloured green, orange or red for an earlier item,
                // so the saved default colours are restored explicitly.
                holder.tv_assessItem_grade.setTextColor(holder.gradeDefaultColors);
            }
            // Only the first six characters of the years text are shown.
            holder.tv_assessItem_time.setText(CheckUtil.reform(map.get("years")).substring(0, 6));
            holder.tv_assessItem_companyName.setText(CheckUtil.reform(map.get("comName")));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_assessItem_type, tv_assessItem_grade, tv_assessItem_companyName, tv_assessItem_time;
        RelativeLayout rl_assessItem_history;
        ColorStateList gradeDefaultColors;
    }
}
