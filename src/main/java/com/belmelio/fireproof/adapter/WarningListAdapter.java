/*
 * Binds each warning record to a row with an alert-level icon, a unit-category label and the
 * corporation name. Row views are cached in a ViewHolder tag and looked up only when no recycled
 * view is given.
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
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

public class WarningListAdapter extends RootBaseAdapter {

	public WarningListAdapter(Context mContext,
			List<Map<String, Object>> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_warninglist,
					parent, false);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_warning_img);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_warning_type);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_warning_content);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty list leaves the row unbound.
		if (mList.size() != 0) {
			
			notifyObservers();
			
			Map<String, Object> itemMap = mList.get(position);

			// 0 when AlertLevel is missing or cannot be converted. Only levels 1-3 set an image;
			// any other value clears the image.
			int num = 0;
			try {
				num = Converter.object2Integer(itemMap.get("AlertLevel"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The default case clears the image, so a recycled row does not keep the icon of the
			// record it showed before.
			switch (num) {
			case 1:
				holder.ivImg
						.setImageResource(R.drawable.ic_alertlevel_green);
				break;
			case 2:
				holder.ivImg.setImageResource(R.drawable.ic_alert_orange);
				break;
			case 3:
				holder.ivImg.setImageResource(R.drawable.ic_alert_red);
				break;
			default:
				holder.ivImg.setImageDrawable(null);
				break;
			}		
			
			// An unparsable value keeps the default 1 and shows "一般单位", while a number that parses
			// but falls outside 0–3 shows "暂无"; for example "abc" gives "一般单位" and "7" gives "暂无".
			int type = 1;
			try {
				type = Integer.valueOf(CheckUtil.reform(itemMap.get("OrgType")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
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
				typeStr = "暂无";
				break;
			}		
			holder.tvType.setText(typeStr);
			// Corporation is cast straight to String rather than passed through CheckUtil.reform
			// like the other fields.
			holder.tvContent.setText((String) itemMap.get("Corporation"));

		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivImg;
		TextView tvType;
		TextView tvContent;
	}
}
