/*
 * Binds training-record rows: each map in the shared list supplies a unit-type code, a training
 * date and a company name. The row's history area starts the training history screen for that
 * row's ComId. The holder and one click listener are made once per inflated view. The row position
 * travels in the history area's tag, which is rewritten whenever a view is reused, so the single
 * listener always reads the row now shown.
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
import com.belmelio.fireproof.ui.comtrain.TrainHistoryActivity;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class ComtrainAdapter extends RootBaseAdapter{
	public ComtrainAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_comtrain,
					parent, false);
			holder = new ViewHolder();
			holder.tvIsKey = (TextView) convertView
					.findViewById(R.id.tv_comtrainItem_IsKey);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_comtrainItem_time);
			holder.tvCompany = (TextView) convertView
					.findViewById(R.id.tv_comtrainItem_companyName);	
			holder.rl_comtrainItem_history=(RelativeLayout) convertView
					.findViewById(R.id.rl_comtrainItem_history);			
			holder.rl_comtrainItem_history.setTag(position);	
			convertView.setTag(holder);
			//按钮点击事件
			class MyOnClickListener implements View.OnClickListener{
				/**
				 * The listener holds the holder, not a position, because it stays attached to the
				 * view through every later reuse.
				 */
				private ViewHolder mHolder;
				private int id;
				public MyOnClickListener(ViewHolder holder,int reid) {
					this.mHolder=holder;
					this.id=reid;
				}				
				@Override
				public void onClick(View v) {
					switch (id) {
					case R.id.rl_comtrainItem_history:
						// The position is read at click time from the tag, not from the getView
						// parameter, which would still be the row this view was first created for.
						int mPosition=(Integer)mHolder.rl_comtrainItem_history.getTag();
						String comId= CheckUtil.reform((mList.get(mPosition).get("ComId")));			
						Intent intent=new Intent(mContext, TrainHistoryActivity.class);
						intent.putExtra("ComId", comId);
						mContext.startActivity(intent);
						break;
					default:
						break;
					}
				}
				
			}
			holder.rl_comtrainItem_history.setOnClickListener(new MyOnClickListener(holder, R.id.rl_comtrainItem_history));
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.rl_comtrainItem_history.setTag(position);
		}
		// This call runs on every bind, before the empty-list check, so it also runs when the list
		// is empty.
		notifyObservers();
		if (mList.size() == 0) {
		} else {
			Map<String, Object> infoMap = mList.get(position);
			String strIsKey = CheckUtil.reform((infoMap.get("IsKey")));
			String mIsKey = "";
			// The code starts at -1, so an IsKey that does not parse lands in the no-data label.
			// Code 2 has no case here either; for example "2" parses to 2 and also falls to
			// default.
			int nIsKey = -1;
			try {
				nIsKey = Integer.parseInt(strIsKey);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (nIsKey) {
			case 0:
				mIsKey = "重点单位";
				break;
			case 1:
				mIsKey = "一般单位";
				break;
			case 3:
				mIsKey = "三小场所";
				break;
			default:
				mIsKey = "暂无数据";
				break;
			}			
			
			holder.tvIsKey.setText(mIsKey);
			holder.tvTime.setText(CheckUtil.reform(infoMap.get("TrainDate")));
			holder.tvCompany.setText(CheckUtil.reform(infoMap.get("ComName")));
			
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvIsKey;
		TextView tvTime;
		TextView tvCompany;
		RelativeLayout rl_comtrainItem_history;
	}
}
