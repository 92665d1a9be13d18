/*
 * Binds each company record to a row showing its name, unit category, prefecture and manager, with
 * a button that dials the manager's contact number. Row views are reused through a ViewHolder tag,
 * and each bind attaches a fresh click listener that closes over that position's record, so a tap
 * dials the number of the record currently shown.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DialUtil;

import java.util.List;
import java.util.Map;

public class WarningImparityAdapter extends RootBaseAdapter {

	public WarningImparityAdapter(Context mContext,
			List<Map<String, Object>> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = mInflater.inflate(
					R.layout.item_listview_warningimparity, parent, false);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_warningImparity_iskey);
			holder.tvCname = (TextView) convertView
					.findViewById(R.id.tv_warningImparity_cname);
			holder.tvPf = (TextView) convertView
					.findViewById(R.id.tv_warningImparity_pf);
			holder.tvLeg = (TextView) convertView
					.findViewById(R.id.tv_warningImparity_leg);
			holder.btnDial = (Button) convertView
					.findViewById(R.id.btn_warningImparity_dial);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> itemMap = mList.get(position);
		
		holder.tvCname.setText(CheckUtil.reform(itemMap.get("corporation")));
		
		// Defaults to 1 when isKey cannot be converted, and the switch's default gives the same
		// label as 1, so a failed conversion or any value outside 0–3 shows "一般单位".
		int iskey = 1;
		try {
			iskey = Converter.object2Integer(itemMap.get("isKey"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		String iskeyString;
		switch (iskey) {
		case 0:
			iskeyString ="重点单位";
			break;
		case 1:
			iskeyString ="一般单位";
			break;
		case 2:
			iskeyString ="独立单位";
			break;
		case 3:
			iskeyString ="三小单位";
			break;		
		default:
			iskeyString ="一般单位";
			break;
		}		
		holder.tvType.setText(iskeyString);
		
		holder.tvPf.setText(CheckUtil.reform(itemMap.get("prefecture")));
		holder.tvLeg.setText(CheckUtil.reform(itemMap.get("manager")));
		
		holder.btnDial.setText("企业负责人电话：" + CheckUtil.reform(itemMap.get("managerContact")));
		// Replaced on every bind, so a recycled button never keeps an earlier record's listener.
		holder.btnDial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String number = CheckUtil.reform(itemMap.get("managerContact"));
				
				// An empty number only shows a toast; otherwise DialUtil.call also gets the
				// manager's name.
				if(CheckUtil.isEmptyForJson(number)) {
					mDialogHelper.toastStr("暂无电话");
				}else{
					String person = CheckUtil.reform(itemMap.get("manager"));	
					DialUtil.call(mContext, "拨打电话", person, number);
				}
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView tvType;
		TextView tvCname;
		TextView tvPf;
		TextView tvLeg;
		Button btnDial;
	}
}
