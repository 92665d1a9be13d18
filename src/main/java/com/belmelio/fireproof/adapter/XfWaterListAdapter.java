/*
 * Shows fire water sources as list rows, one map per row, and opens the map screen for a tapped
 * row. getView builds or reuses a row, stores the row's current position in the clickable layout's
 * tag and fills four texts from the map. The click listener is attached only when a row is first
 * inflated, and it reads that tag when tapped. If the record has a Location value, it sends that
 * single record as a string to WaterMapActivity.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.map.WaterMapActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

/**
 * 消防水源adaper
 */

public class XfWaterListAdapter extends RootBaseAdapter{
	public XfWaterListAdapter(Context context, List<Map<String, Object>> data) {

		super(context, data);
	}

	// 初始化数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflation and the findViewById lookups happen only for a new row; recycled rows
			// reuse the holder stored in the view's tag.
			convertView = mInflater.inflate(R.layout.item_listview_xfwater, parent, false);
			holder = new ViewHolder();
			holder.tvFireplugNo = (TextView) convertView.findViewById(R.id.tv_xfwater_number);
			holder.tvUseType = (TextView) convertView.findViewById(R.id.tv_xfwater_yt);
			holder.tvPos =  (TextView) convertView.findViewById(R.id.tv_xfwater_location);
			holder.tvAreaName = (TextView) convertView.findViewById(R.id.tv_xfwater_AreaName);
			holder.ll_xfwater = (LinearLayout)convertView.findViewById(R.id.ll_xfwater);
			holder.ll_xfwater.setTag(position);
			holder.ll_xfwater.setOnClickListener(new ClickListener(holder));
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row keeps the listener it got when first inflated, so the position tag
			// must be reset here; otherwise a tap would open the record the view showed before.
			holder.ll_xfwater.setTag(position);
		}
		if (mList.size() != 0)  {
			// Filling a row of a non-empty list runs the observers, which hides any views
			// registered as empty-list hints.
			notifyObservers();
			Map<String, Object> itemMap = mList.get(position);
			// A missing FWSrcNo leaves the number blank, while the other fields fall back to the
			// placeholder.
			String number = "";
			if (itemMap.containsKey("FWSrcNo")) {
				number = itemMap.get("FWSrcNo").toString();
			}
			// UseType codes 1 to 4 pick a label; any other code, or a missing key, leaves the
			// placeholder.
			String yt = "(暂无)";
			if (itemMap.containsKey("UseType")) {
				String useType = itemMap.get("UseType").toString();
				if (useType.equals("1")){
					yt = "河流";
				}else if (useType.equals("2")){
					yt = "湖泊";
				}else if (useType.equals("3")){
					yt = "人工湖";
				}else if (useType.equals("4")){
					yt = "消防水池";
				}

			}
			String AreaName = "(暂无)";
			if (itemMap.containsKey("OrgName")) {
				AreaName = itemMap.get("OrgName").toString();
			}
			String wz = "(暂无)";
			if (itemMap.containsKey("Pos")) {
				wz = itemMap.get("Pos").toString();
			}

			holder.tvFireplugNo.setText(number);
			holder.tvUseType.setText(yt);
			holder.tvAreaName.setText(AreaName);
			holder.tvPos.setText(wz);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvFireplugNo;
		TextView tvUseType;
		TextView tvPos;
		TextView tvAreaName;
		LinearLayout ll_xfwater;
	}

	private class ClickListener implements View.OnClickListener {
		ViewHolder holder;

		public ClickListener( ViewHolder mHolder) {
			holder = mHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_xfwater:
					doMap();
					break;
			}
		}

		private void doMap() {

			// The position is read from the tag at click time rather than captured when the
			// listener was made, so it follows view recycling.
			int position = (Integer)holder.ll_xfwater.getTag();
			Map<String, Object> dataMap = mList.get(position);

			String location = CheckUtil.reform(dataMap.get("Location"));
			if (CheckUtil.isEmptyForJson(location)) {
				mDialogHelper.toastStr("暂无定位信息", 3000);
			} else {
				// The one record is wrapped in a list so the list-to-string conversion can carry
				// it in the data extra.
				List<Map<String, Object>> list = Lists.newArrayList();
				list.add(dataMap);
				String json = Converter.listMap2String(list);
				Intent intent = new Intent(mContext, WaterMapActivity.class);
				intent.putExtra("data", json);
				intent.putExtra("source", "2");
				intent.putExtra("from", XfWaterListAdapter.class);
				mContext.startActivity(intent);
			}
		}
	}

}
