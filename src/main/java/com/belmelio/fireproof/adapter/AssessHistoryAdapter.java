/*
 * Renders one row per past assessment of a company from a list of maps, showing a grade icon, the
 * responsible person, a state label and the submit time. Inflated rows are reused through a view
 * holder kept in the row's tag.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class AssessHistoryAdapter extends RootBaseAdapter {

    public AssessHistoryAdapter(Context context, List<Map<String, Object>> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A row is inflated only when there is none to recycle. Its child views are looked up once
        // and stored in the holder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_assesshistory, parent, false);

            holder = new ViewHolder();
            holder.ivGrade = (ImageView) convertView.findViewById(R.id.iv_assesshistory_gradeIco);
            holder.tvResponsible = (TextView) convertView.findViewById(R.id.tv_assesshistory_responsible);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_assesshistory_state);
            holder.tvCtime = (TextView) convertView.findViewById(R.id.tv_assesshistory_time);
            // 设置ViewHodler
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty list hides the row but keeps its space. Otherwise every field is set again on
        // each call, because a recycled row still shows its previous item.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            Map<String, Object> map = mList.get(position);
			String grade = CheckUtil.reform(map.get("Grade"));
			// Grade matches case-insensitively. Any other value clears the icon.
			if("A".equalsIgnoreCase(grade)){
				holder.ivGrade.setImageResource(R.drawable.ic_assess_gradea);
			}else if("B".equalsIgnoreCase(grade)){
				holder.ivGrade.setImageResource(R.drawable.ic_assess_gradeb);
			}else if("C".equalsIgnoreCase(grade)){
				holder.ivGrade.setImageResource(R.drawable.ic_assess_gradec);
			}else{
				holder.ivGrade.setImageDrawable(null);
			}
            holder.tvResponsible.setText("评估责任人:" + CheckUtil.reform(map.get("responsible")));

            // Only "0" and "1" get a label; any other value shows the prefix with nothing after
            // it. This adapter reads capitalised keys ("Grade", "State", "Ctime").
            String state = CheckUtil.reform(map.get("State"));
            String mState = "";
            /** 0 = 已发送 ， 1 = 已备案 **/
            if (state.equals("0")) {
                mState = "已发送";
            }
            if (state.equals("1")) {
                mState = "已备案";
            }
            holder.tvState.setText("评估状态:" + mState);
            String strDate = CheckUtil.reform(map.get("Ctime"));
            holder.tvCtime.setText("提交日期:" + strDate);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        ImageView ivGrade;
        TextView tvCtime, tvResponsible, tvState;
    }
}
