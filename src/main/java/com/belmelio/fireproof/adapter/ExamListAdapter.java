/*
 * Fills rows of the item_examlist layout from mList with the subject name, score, start time and
 * end time of each map, keeping the looked-up views in a ViewHolder stored as the row's tag.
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

public class ExamListAdapter extends RootBaseAdapter {

	public ExamListAdapter(Context context, List<Map<String, Object>> data) {
		super(context,data);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_examlist, parent,
					false);
			holder = new ViewHolder();
			holder.tv_examlist_kemu = (TextView) convertView.findViewById(R.id.tv_examlist_kemu);
			holder.tv_examlist_fs = (TextView) convertView
					.findViewById(R.id.tv_examlist_fs);
			holder.tv_examlist_starttime = (TextView) convertView
					.findViewById(R.id.tv_examlist_starttime);
			holder.tv_examlist_endtime = (TextView) convertView
					.findViewById(R.id.tv_examlist_endtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, even when mList is empty, before any row data is read.
		notifyObservers(); 
		if (mList.size() != 0) {
			Map<String, Object> item = mList.get(position);
			// Each field is written when its value is non-null, and is passed through
			// CheckUtil.reform first; a null score or end time clears its view.
			if(item.get("SubjectName")!=null){
				holder.tv_examlist_kemu.setText(CheckUtil
						.reform(item.get("SubjectName")));	
			}
			if(item.get("Score")!=null){
				holder.tv_examlist_fs.setText(CheckUtil
						.reform(item.get("Score")));
			} else {
				holder.tv_examlist_fs.setText("");
			}
			if(item.get("CTime")!=null){
				holder.tv_examlist_starttime.setText(CheckUtil.reform(item
						.get("CTime")));
			}
			if(item.get("MTime")!=null){
				holder.tv_examlist_endtime.setText(CheckUtil.reform(item
						.get("MTime")));
			} else {
				holder.tv_examlist_endtime.setText("");
			}

		}
		return convertView;
	}

	/**
	 * The four text views are found once at inflation and reused for every position this row later
	 * shows.
	 */
	private class ViewHolder {
		TextView tv_examlist_kemu, tv_examlist_fs, tv_examlist_starttime,
				tv_examlist_endtime;

	}

}
