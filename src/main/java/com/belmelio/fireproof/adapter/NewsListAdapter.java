/*
 * Fills news rows from maps. Each row shows a title from the brief field, a date cut from the
 * release time, and a pinned marker controlled by the isHead field.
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
 * ClassName: NewsListAdapter 
 * @Description:新闻ListView的适配器 
 */
public class NewsListAdapter extends RootBaseAdapter{

	public NewsListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_news_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.item_news_date);
			holder.item_news_stick = (TextView) convertView.findViewById(R.id.item_news_stick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty backing list the row is hidden rather than filled, since there is no item
		// to read.
		if (mList.size() == 0) {	// 如果没有数据，则使内容不显示
			convertView.setVisibility(View.INVISIBLE);
		}else{	// 否则显示数据
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			Map<String, Object> item = mList.get(position);
			String strTitle = CheckUtil.reform(item.get("brief"));
			holder.tvTitle.setText(strTitle);
			
			// Keeps only the first ten characters of the release time, so the reformatted value
			// must be at least that long.
			String strDate = CheckUtil.reform(item.get("releasetime")).substring(0,10);
			holder.tvDate.setText(strDate);

			String isStick = "0";
			if (item.containsKey("isHead")) {
				isStick = item.get("isHead").toString();
			}
			// Only 0 hides the pinned marker and only 1 shows it; a missing key counts as 0, and
			// any other value leaves the visibility the recycled row already had.
			if (isStick.equals("0")) {
				holder.item_news_stick.setVisibility(View.GONE);
			}else if (isStick.equals("1")) {
				holder.item_news_stick.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	
	private static class ViewHolder{
		TextView tvTitle, tvDate;
		TextView item_news_stick;
	}

}
