/*
 * Lists enterprises, each row showing a validity label and the company name taken from the item
 * map.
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

public class QiyeListAdapter extends RootBaseAdapter {

	public QiyeListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_qiyelist, parent,false);
			holder = new ViewHolder();
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_qiye_valid);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_qiye_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(mList.size() != 0){
			notifyObservers();
			
			Map<String, Object> itemMap = mList.get(position);
			
			// IsValid is parsed after CheckUtil.reform; if parsing throws, type stays -1 and falls
			// to the default label.
			int type = -1;
			try {
				type = Integer.valueOf(CheckUtil.reform(itemMap.get("IsValid")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String typeStr = "";
			// 0 maps to 无效 (invalid) and 1 to 有效 (valid); any other number, including the -1
			// fallback, maps to 暂无.
			switch (type) {
			case 0:
				typeStr = "无效";
				break;
			case 1:
				typeStr = "有效";
				break;
			default:
				typeStr="暂无";
				break;
			}
			holder.tvType.setText(typeStr);
			
			String comName = "暂无";
			// A missing ComName key makes get return null, so toString throws; the catch leaves
			// the 暂无 default in place.
			try {
				comName = itemMap.get("ComName").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.tvContent.setText(comName);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvType, tvContent;
	}
}
