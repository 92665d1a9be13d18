/*
 * Binds device maps to rows of item_listview_dev_water and fills each text field from the map, or
 * with (暂无) when the key is absent. Tapping a row's company layout reads that row's DevId and
 * calls getDevComName. getDevComName sends a cmd 92 request and, on response mode 5001, lists the
 * returned names in a dialog, or shows a toast when the list is empty. getDevDetails builds a cmd
 * 118 request the same way and shows a detail dialog from the response's wtrMore field. Both
 * requests use the same JSON header layout and the same toasts for modes 1000, 5000, 9000 and
 * 5002.
 */
package com.belmelio.fireproof.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaterListAdapter_two extends RootBaseAdapter {
	private RequestResponse mRequestResponse = null;

	public WaterListAdapter_two(Context context,
			List<Map<String, Object>> dataSource) {
		super(context, dataSource);
		mRequestResponse = new RequestResponse(mContext);
	}

	/**
	 * Holds one row's views; it is kept as the row view's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		RelativeLayout rl_waterDev_comName;
		TextView tv_waterDev_area;
		TextView tv_waterDev_DevMac;
		TextView tv_waterDev_StatusName;
		TextView tv_waterDev_NowValue;
		TextView tv_waterDev_pos;
		TextView tv_waterDev_mtime;
	}

	/**
	 * Inflates a row only when convertView is null; otherwise it reuses the cached holder. In both
	 * cases the text is then rebound from mList at the given position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_listview_dev_water,
					parent, false);
			holder = new ViewHolder();
			holder.tv_waterDev_area = (TextView) convertView
					.findViewById(R.id.tv_waterDev_area);
			holder.tv_waterDev_DevMac = (TextView) convertView
					.findViewById(R.id.tv_waterDev_DevMac);
			holder.tv_waterDev_StatusName = (TextView) convertView
					.findViewById(R.id.tv_waterDev_StatusName);
			holder.tv_waterDev_NowValue = (TextView) convertView
					.findViewById(R.id.tv_waterDev_NowValue);
			holder.tv_waterDev_pos = (TextView) convertView
					.findViewById(R.id.tv_waterDev_pos);
			holder.tv_waterDev_mtime = (TextView) convertView
					.findViewById(R.id.tv_waterDev_mtime);
			holder.rl_waterDev_comName = (RelativeLayout) convertView
					.findViewById(R.id.rl_waterDev_comName);
			// The tag carries the row position and is reset on each reuse, so the single listener
			// attached below follows the row the view currently shows.
			holder.rl_waterDev_comName.setTag(position);
			convertView.setTag(holder);
			// 设置控件的点击监听器
			class MyOnClickListener implements View.OnClickListener {
				/**
				 * Listener bound to one view id; only rl_waterDev_comName is handled in onClick.
				 */
				private ViewHolder mHolder;
				private int id;

				public MyOnClickListener(ViewHolder holder, int id) {
					this.mHolder = holder;
					this.id = id;
				}

				@Override
				public void onClick(View v) {

					switch (id) {
					case R.id.rl_waterDev_comName:
						// 获取到监听器设置的tag
						int mPosition = (Integer) mHolder.rl_waterDev_comName
								.getTag();
						// 从集合中找到被点击设备的DevId
						String devId = CheckUtil.reform(mList.get(mPosition)
								.get("DevId"));
						// Sends the cmd 92 lookup for this device; the result is handled
						// asynchronously in getDevComName's callback.
						getDevComName(devId);
						break;

					}
				}

			}
			holder.rl_waterDev_comName
					.setOnClickListener(new MyOnClickListener(holder,
							R.id.rl_waterDev_comName));
		} else {
			// On a reused row, take the cached holder and update the tag to the new position
			// before the text is rebound.
			holder = (ViewHolder) convertView.getTag();
			holder.rl_waterDev_comName.setTag(position);
		}
		notifyObservers();

		// With an empty list, the row is returned without any data bound.
		if (mList.size() != 0) {
			Map<String, Object> itemMap = mList.get(position);
			// Each field falls back to (暂无) only when its key is missing from the map; a present
			// key is shown through toString.
			String area = "(暂无)";
			if (itemMap.containsKey("area")) {
				area = itemMap.get("area").toString();
			}
			holder.tv_waterDev_area.setText(area);
			String devMac = "(暂无)";
			if (itemMap.containsKey("DevMac")) {
				devMac = itemMap.get("DevMac").toString();
			}
			holder.tv_waterDev_DevMac.setText(devMac);
			String statusName = "(暂无)";
			if (itemMap.containsKey("StatusName")) {
				statusName = itemMap.get("StatusName").toString();
			}
			holder.tv_waterDev_StatusName.setText(statusName);
			String nowValue = "(暂无)";
			if (itemMap.containsKey("NowValue")) {
				nowValue = itemMap.get("NowValue").toString();
			}
			// NowValue is shown as received, followed by the (Mpa) unit, with no scaling.
			holder.tv_waterDev_NowValue.setText(nowValue + "(Mpa)");
			String pos = "(暂无)";
			if (itemMap.containsKey("pos")) {
				pos = itemMap.get("pos").toString();
			}
			holder.tv_waterDev_pos.setText(pos);
			String mtime = "(暂无)";
			if (itemMap.containsKey("mtime")) {
				mtime = itemMap.get("mtime").toString();
			}
			holder.tv_waterDev_mtime.setText(mtime);
		}
		return convertView;
	}

	/**
	 * Builds a cmd 118 request with the same Header layout as getDevComName and the device id as
	 * Body.DevId. On mode 5001 it opens a detail dialog.
	 */
	private void getDevDetails(String id) {
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 118);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("DevId", id);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=118请求");
		mRequestResponse.verify(3, obj, 118, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				// 5001 fills a detail dialog; 1000, 5000, 9000 and 5002 each show a toast; any
				// other mode does nothing.
				switch (responseMode) {
				case 5001:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("水压设备详情");
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View view = inflater.inflate(
							R.layout.dialog_water_detail, null);
					builder.setView(view);
					// The dialog is shown before its fields are filled. The text views belong to
					// the dialog's inflated view, so text set below still appears.
					final AlertDialog dialog = builder.create();
					dialog.show();
					final TextView tv_waterDev_downValue = (TextView) view
							.findViewById(R.id.tv_waterDev_downValue);
					final TextView tv_waterDev_upValue = (TextView) view
							.findViewById(R.id.tv_waterDev_upValue);
					final TextView tv_waterDev_isValid = (TextView) view
							.findViewById(R.id.tv_waterDev_isValid);
					final TextView tv_waterDev_pos = (TextView) view
							.findViewById(R.id.tv_waterDev_pos);

					Button btnDismiss = (Button) view
							.findViewById(R.id.btn_waterDev_dismiss);
					btnDismiss.setBackgroundResource(R.color.main_title);
					btnDismiss.setTextColor(mContext.getResources().getColor(
							R.color.white));
					btnDismiss.setPadding(0, 0, 10, 0);
					// Closes only this dialog, which is captured as a final local.
					btnDismiss.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// wtrMore arrives as a string and is parsed into a map before its fields are
					// read.
					Map<String, Object> mData = Converter
							.string2Map(CheckUtil.reform(mBody
									.get("wtrMore")));
					String pos = "(暂无)";
					if (mData.containsKey("pos")) {
						pos = mData.get("pos").toString();
					}
					tv_waterDev_pos.setText(pos);
					String isvalid = CheckUtil.reform(mData
							.get("isValid"));
					// Here a code of 1 is shown as 调试中; codes other than 0 and 1 leave the text
					// unchanged.
					if ("0".equals(isvalid)) {
						tv_waterDev_isValid.setText("有效");
					}
					if ("1".equals(isvalid)) {
						tv_waterDev_isValid.setText("调试中");
					}
					// The limits are appended to 兆帕 exactly as received in wtrMore, without
					// division by 100.
					String downValue = "(暂无)";
					if (mData.containsKey("downValue")) {
						downValue = mData.get("downValue").toString();
					}
					tv_waterDev_downValue.setText(downValue + "兆帕");
					String upValue = "(暂无)";
					if (mData.containsKey("upValue")) {
						upValue = mData.get("upValue").toString();
					}
					tv_waterDev_upValue.setText(upValue + "兆帕");
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				}
			}
		});
	}

	/**
	 * Sends a cmd 92 request for one device. On mode 5001 it shows the returned names, or a toast
	 * when there are none.
	 */
	private void getDevComName(String id) {
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 92);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("DevId", id);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=92请求");
		mRequestResponse.verify(3, obj, 92, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				switch (responseMode) {
				case 5001:
					// The body's "List" value is a string that is converted into a list of
					// strings.
					List<String> resultList = Converter
							.string2List(CheckUtil.reform(mBody.get("List"))); 
					// An empty result list only shows a toast; no dialog is opened.
					if (resultList.size() == 0) {
						mDialogHelper.toastStr("暂无管辖企业");
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("水压设备详情");
						LayoutInflater inflater = (LayoutInflater) mContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View view = inflater.inflate(
								R.layout.unit_listviewforscroll, null);
						builder.setView(view);
						AlertDialog dialog = builder.create();
						dialog.show();
						ListView mListView = (ListView) view
								.findViewById(R.id.lv_universal_list);
						// Copies the names into an array for ArrayAdapter. For example, two names
						// fill aArray[0] and aArray[1].
						String[] aArray = new String[resultList.size()];
						for (int i = 0; i < resultList.size(); i++) {
							aArray[i] = resultList.get(i);
						}
						// Each name becomes one plain text row in the dialog's ListView.
						mListView.setAdapter(new ArrayAdapter<String>(
								mContext,
								android.R.layout.simple_list_item_1, aArray));
					}
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				}
			}
		});
	}
}
