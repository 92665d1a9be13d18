/*
 * Lists past inspections, one row each with an alert-level icon, inspector, final review state and
 * check date read from the item map. Numeric codes in "Alertlevel" and "FinalState" are parsed and
 * mapped through switch statements, with fallbacks for missing or non-numeric values.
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

public class CheckHistoryAdapter extends RootBaseAdapter {

	public CheckHistoryAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_checkhistory, parent, false);
			mHolder = new ViewHolder();
			
			mHolder.ivAlertlevel= (ImageView) convertView
					.findViewById(R.id.iv_checkhistory_Alertlevel);
			mHolder.tvCheckMan = (TextView) convertView
					.findViewById(R.id.tv_checkhistory_CheckMan);
			mHolder.tvFinalState= (TextView) convertView
					.findViewById(R.id.tv_checkhistory_FinalState);
			mHolder.tvCheckDate = (TextView) convertView
					.findViewById(R.id.tv_checkhistory_CheckDate);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		if (mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			
			Map<String, Object> info= mList.get(position);
			
			String alertlevel = CheckUtil.reform(info.get("Alertlevel"));
			// A non-numeric level leaves 0. Only 1 to 3 map to an icon, so other values show no
			// icon.
			int mAlert = 0;
			try {
				mAlert = Integer.parseInt(alertlevel);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (mAlert) {
			case 1:
				mHolder.ivAlertlevel.setImageResource(R.drawable.ic_alertlevel_green);
				break;
			case 2:
				mHolder.ivAlertlevel.setImageResource(R.drawable.ic_alertlevel_orange);
				break;
			case 3:
				mHolder.ivAlertlevel.setImageResource(R.drawable.ic_alertlevel_red);
				break;
			default:
				// Clearing the drawable matters on recycled rows, which would otherwise keep the
				// icon of the item shown before.
				mHolder.ivAlertlevel.setImageDrawable(null);
				break;
			}
		
			mHolder.tvCheckMan.setText("检查人员:"+CheckUtil.reform(info.get("CheckMan")));
			
			String finalState = CheckUtil.reform(info.get("FinalState"));
			// Starting at -1, outside every case, makes a non-numeric state fall through to "(暂无)"
			// (none yet).
			int mStaus = -1;
			String mState = "(暂无)";
			try {
				mStaus = Integer.parseInt(finalState);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Codes 0 to 3 map to rejected, filed, awaiting confirmation and rectified-and-filed;
			// for example "2" shows "终审状态:等待确认".
			switch (mStaus) {
			case 0:
				mState = "驳回";
				break;
			case 1:
				mState = "已备案";
				break;
			case 2:
				mState = "等待确认";
				break;
			case 3:
				mState = "已整改备案";
				break;
			}
			mHolder.tvFinalState.setText("终审状态:" + mState);
			// The date string is shown as stored, with no parsing or formatting.
			String strDate = CheckUtil.reform(info.get("CheckDate"));
			mHolder.tvCheckDate.setText("检查日期:"+strDate);
		}

		
		return convertView;
	}

	private class ViewHolder {		
		ImageView ivAlertlevel;
		TextView tvCheckMan;
		TextView tvFinalState;
		TextView tvCheckDate;
	}
}
