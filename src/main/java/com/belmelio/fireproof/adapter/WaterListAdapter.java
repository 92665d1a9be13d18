/*
 * Binds each map in the adapter's list to a pressure-reading row and lets the user tap a row's
 * company field to look that device up. getView inflates or reuses a row, caches its text views in
 * a ViewHolder, fills them from the row map and picks the row background from the state code. The
 * tap listener builds a cmd 92 JSON request carrying the row's id and sends it through
 * RequestResponse. On response mode 5001 it opens FirmListActivity with that id; the other handled
 * modes show a toast.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.ui.watermeter.FirmListActivity;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.ProgressDialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaterListAdapter extends RootBaseAdapter {

	/**
	 * Built once in the constructor from the adapter's context and shared by every row's click
	 * listener.
	 */
	private ProgressDialogHelper mProgressDialogHelper = null;
	private SharedPrefHelper mPrefHelper = null;
	private RequestResponse mRequestResponse = null;
	private DialogHelper mDialogHelper = null;
	
	public WaterListAdapter(Context context,
			List<Map<String, Object>> dataSource) {
		super(context, dataSource);
		mRequestResponse = new RequestResponse(mContext);
		mProgressDialogHelper = new ProgressDialogHelper(mContext);
		mPrefHelper = new SharedPrefHelper(mContext);
		mDialogHelper = new DialogHelper(mContext);
	}

	/**
	 * Caches a row's text views so a reused row skips the findViewById lookups; it is stored as
	 * the row view's tag.
	 */
	private class ViewHolder {
		TextView tvctime;
		TextView tvname;
		TextView tvbname;
		TextView tvlocaldesc;
		TextView tvaddress;
		TextView tvtypeofuse;
		TextView tvisvalid;
		TextView tvupvalue;
		TextView tvdownvalue;
		TextView tvnowvalue;
		TextView tvstate;
		TextView tvmtime;
		TextView tv_description_company;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row: inflate it, look up its views and attach one click
		// listener. Later binds of the same view only refresh the tag and the text.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_listview_waterdescription, parent, false);
			holder = new ViewHolder();
			holder.tvctime = (TextView) convertView
					.findViewById(R.id.tv_description_ctime);
			holder.tvname = (TextView) convertView
					.findViewById(R.id.tv_description_name);
			holder.tvbname = (TextView) convertView
					.findViewById(R.id.tv_description_bname);
			holder.tvlocaldesc = (TextView) convertView
					.findViewById(R.id.tv_description_localdesc);
			holder.tvaddress = (TextView) convertView
					.findViewById(R.id.tv_description_address);
			holder.tvtypeofuse = (TextView) convertView
					.findViewById(R.id.tv_description_typeofuse);
			holder.tvisvalid = (TextView) convertView
					.findViewById(R.id.tv_description_isvalid);
			holder.tvupvalue = (TextView) convertView
					.findViewById(R.id.tv_description_upvalue);
			holder.tvdownvalue = (TextView) convertView
					.findViewById(R.id.tv_description_downvalue);
			holder.tvnowvalue = (TextView) convertView
					.findViewById(R.id.tv_description_nowvalue);
			holder.tvstate = (TextView) convertView
					.findViewById(R.id.tv_description_state);
			holder.tvmtime = (TextView) convertView
					.findViewById(R.id.tv_description_mtime);
			holder.tv_description_company = (TextView) convertView
					.findViewById(R.id.tv_description_company);
			// The company view's tag holds the row position it currently shows. It is set here and
			// reset on every reuse, so the one listener always reads the current row, not the row
			// the view was created for.
			holder.tv_description_company.setTag(position);
			convertView.setTag(holder);
			// The listener is keyed by view id, so the switch below acts only for the company
			// field.
			class MyOnClickListener implements View.OnClickListener {
				private ViewHolder mHolder;
				private int id;

				public MyOnClickListener(ViewHolder holder, int id) {
					mHolder = holder;
					this.id = id;
				}
				@Override
				public void onClick(View v) {
					switch (id) {
					case R.id.tv_description_company:
						mProgressDialogHelper.loading();
						// The position is read from the tag at tap time, because the getView
						// position would be stale once the view is recycled for another row.
						int position = (Integer) mHolder.tv_description_company
								.getTag();
						// The device id comes from the row map's "id" key and is sent as DevId in
						// the request body.
						String id = CheckUtil.reform(mList.get(position).get("id"));
						// Request shape: a Header with cmd 92, the current time, the stored token
						// and sno, and a Body with the DevId.
						JSONObject obj = new JSONObject();
						JSONObject obj_header = new JSONObject();
						JSONObject obj_body = new JSONObject();
						try {
							obj_header.put("cmd", 92);
							obj_header.put("time",
									DateUtil.formatDateTime(new Date()));
							obj_header.put("token",
									mPrefHelper.getTokenStr());
							obj_header.put("sno", "12");
							obj_body.put("DevId", id);
							obj.put("Header", obj_header);
							obj.put("Body", obj_body);
						} catch (Exception e) {
							e.printStackTrace();
						}
						logger.i("cmd=92请求");
						// The loading dialog shown above stays up until this callback runs.
						mRequestResponse.verify(3, obj, 92, new RequestResponse.OnResultListener_two() {
							@Override
							public void resultHandle(int responseMode,
									Map<String, Object> mBody,
									Map<String, Object> mHeader) {
								// Dismissed before the switch so the loader closes on every
								// response mode.
								mProgressDialogHelper.dismiss();
								switch (responseMode) {
								// Only 5001 leads on to the firm list. 1000, 5000, 9000 and 5002
								// each show a toast, and any other mode just closes the loader.
								case 5001:
									mContext.startActivity(new Intent(mContext, FirmListActivity.class).putExtra("DevId", id));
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
						break;
					}
				}
			}
			holder.tv_description_company
					.setOnClickListener(new MyOnClickListener(holder,
							R.id.tv_description_company));
		} else {
			// On a reused row, take the cached holder and point the company tag at the new
			// position.
			holder = (ViewHolder) convertView.getTag();
			holder.tv_description_company.setTag(position);
		}

		notifyObservers();

		// With an empty list, the row is returned without any data bound.
		if (mList.size() != 0) {
			Map<String, Object> descriptionMap = mList.get(position);
			holder.tvctime.setText(CheckUtil.reform(descriptionMap
					.get("ctime")));
			holder.tvname.setText(CheckUtil.reform(descriptionMap
					.get("area")));
			holder.tvbname.setText(CheckUtil.reform(descriptionMap
					.get("bname")));
			holder.tvlocaldesc.setText(CheckUtil.reform(descriptionMap
					.get("localdesc")));
			holder.tvaddress.setText(CheckUtil.reform(descriptionMap
					.get("address")));
			holder.tvmtime.setText(CheckUtil.reform(descriptionMap
					.get("mtime")));
			
			// Both limits start at 0. If a conversion throws, the field not yet parsed is shown as
			// 0.0兆帕.
			double upvalue1 = 0;
			double downvalue1 =0;
			int upvalue = 0;
			int downvalue = 0;
			try {
				upvalue = Converter.object2Integer(descriptionMap.get("upValue"));
				downvalue = Converter.object2Integer(descriptionMap.get("downValue"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Limits are stored in hundredths: an upValue of 250 becomes 2.5 and is shown as
			// 2.5兆帕.
			upvalue1 = upvalue / 100.0;
			holder.tvupvalue.setText( String.valueOf(upvalue1)+"兆帕");
			downvalue1 = downvalue / 100.0;
			holder.tvdownvalue.setText(String.valueOf(downvalue1)+"兆帕");

			// nowValue is shown as received, with no division by 100.
			String nowvalue = CheckUtil.reform(descriptionMap.get("nowValue"));
			holder.tvnowvalue.setText(String.valueOf(nowvalue)+"兆帕");
			String isvalid = CheckUtil.reform(descriptionMap.get("isValid"));
			// Only the codes 0 and 1 set the validity text.
			if ("0".equals(isvalid)) {
				holder.tvisvalid.setText("有效");
			}
			if ("1".equals(isvalid)) {
				holder.tvisvalid.setText("无效");
			}
			String tvtypeofuse = "";
			try {
				tvtypeofuse =  CheckUtil.reform(descriptionMap
						.get("useType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.tvtypeofuse.setText(tvtypeofuse);

			// Every bind first sets the default background, so a recycled row that last showed
			// state 0 does not keep lan_14. Only state 0 switches the background to lan_14.
			convertView.setBackgroundResource(R.drawable.hong_13);
			String state = CheckUtil.reform(descriptionMap
					.get("state"));
			// Each known state code sets one label. The codes checked are 0 through 4 and -102.
			if ("0".equals(state)) {
				convertView.setBackgroundResource(R.drawable.lan_14);
				holder.tvstate.setText("正常");
			}
			if ("1".equals(state)) {
				holder.tvstate.setText("传感器故障");
			}
			if ("2".equals(state)) {
				holder.tvstate.setText("低压报警");
			}
			if ("3".equals(state)) {
				holder.tvstate.setText("失去连接");
			}
			if ("4".equals(state)) {
				holder.tvstate.setText("高压报警");
			}
			if ("-102".equals(state)) {
				holder.tvstate.setText("初始化");
			}
		}

		return convertView;
	}
}
