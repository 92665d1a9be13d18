/*
 * A list adapter for the fire rectification list, with one row per company map from the base
 * class's mList. Each row shows the unit type from IsKey, the review state from State, the time
 * and the company name. The history area of a row opens RectHistoryActivity for that row's ComId.
 * Rows are recycled through a ViewHolder, and the current position is stored on the history view
 * so the single click listener of a recycled row acts on the right item.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.rectification.RectHistoryActivity;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

/**
 * 消防整改列表适配器
 *
 */
public class RectListAdapter extends RootBaseAdapter {


    public RectListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		/* 根据position来获取Map */
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_correctionlist, parent,false);
			holder = new ViewHolder();
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_rectification_type);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_rectification_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_rectification_content);
			holder.tvState= (TextView) convertView.findViewById(R.id.tv_rectification_state);
            holder.rl_rectification_history= (RelativeLayout) convertView.findViewById(R.id.rl_rectification_history);
            // The position tag is written on creation and again on every reuse, because the
            // listener below is attached only once per inflated row and reads the position from
            // this tag at click time.
            holder.rl_rectification_history.setTag(position);
			convertView.setTag(holder);
            // The listener holds the holder, not a position, so a recycled row opens history for
            // the item it shows now and not the one it was first built for.
            class MyOnClickListener implements  View.OnClickListener{
                private int id;
                private ViewHolder mHolder;
                public MyOnClickListener(ViewHolder holder ,int id){
                    this.id=id;
                    this.mHolder=holder;
                }

                @Override
                public void onClick(View view) {
                    switch (id){
                        case R.id.rl_rectification_history:
                            // The tag is read when the click happens, e.g. a row first built for
                            // item 0 and now showing item 7 reads 7 and sends item 7's ComId.
                            int mPosition = (Integer) mHolder.rl_rectification_history.getTag();
                            String comId = CheckUtil.reform(mList.get(mPosition).get("ComId"));
                            Intent intent = new Intent(mContext, RectHistoryActivity.class);
                            intent.putExtra("ComId",comId);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            }
            holder.rl_rectification_history.setOnClickListener(new MyOnClickListener(holder,R.id.rl_rectification_history));
		} else {
			holder = (ViewHolder) convertView.getTag();
            holder.rl_rectification_history.setTag(position);
		}
		// Called on every bind, before the empty check.
		notifyObservers();
		if (mList.size() != 0) {
			Map<String, Object> currentItem = mList.get(position);
            String typeStr;
            // A non-numeric IsKey is logged and, like codes outside 0..3, shows an error text.
            int isKey = -1;
            try {
                isKey = Integer.valueOf(CheckUtil.reform(currentItem.get("IsKey")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (isKey){
                //重点单位
                case 0:
                    typeStr="重点单位";
                    break;
                //一般单位
                case 1:
                    typeStr="一般单位";
                    break;
                //独立单位
                case 2:
                    typeStr="独立单位";
                    break;
                //三小场所
                case 3:
                    typeStr="三小场所";
                    break;
                default:
                    typeStr="公司类型参数出错";
                    break;
            }
            holder.tvType.setText(typeStr);
            // An absent State key keeps -1 and shows 暂无复核状态; a present but non-numeric State is
            // not caught here, so the NumberFormatException leaves getView.
            int state=-1;
			if(currentItem.containsKey("State")){
				 state = Integer.valueOf(CheckUtil.reform(currentItem.get("State")));
			}
            String str;
            switch (state) {
                case 0:
                    str="驳回";
                    break;
                case 1:
                    str="已确认";
                    break;
                case 2:
                    str="等待复核";
                    break;
                default:
                    str="暂无复核状态";
                    break;
            }
  			holder.tvState.setText(str);
            // CTime and ComName are cast directly, so their values must be Strings or null.
            holder.tvTime.setText((String) currentItem.get("CTime"));
            holder.tvContent.setText((String) currentItem.get("ComName"));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvType;
		TextView tvTime;
		TextView tvContent;
		TextView tvState;
        RelativeLayout rl_rectification_history;
    }

}
