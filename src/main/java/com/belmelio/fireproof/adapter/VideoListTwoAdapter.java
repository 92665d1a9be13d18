/*
 * Fills each list row with a device record's fields and turns a tap on the row's button into a
 * launch of MonitorActivity carrying that record's connection values. A row is inflated once, its
 * views are cached in a ViewHolder kept as the row's tag, and the button's tag holds the current
 * position, so the one listener made at inflation reads the right record. On Wi-Fi the launch goes
 * through GetNetIp_AsyncTask, which compares two looked-up addresses off the main thread;
 * otherwise devUrl is sent as the ip directly.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.boromax.hkwscontrol.MonitorActivity;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListTwoAdapter extends RootBaseAdapter {

	public VideoListTwoAdapter(Context mContext, List<Map<String, Object>> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			// Views are looked up and the click listener attached only here, when a row is first
			// inflated; recycled rows reach the same views through the holder in the tag.
			convertView = mInflater.inflate(R.layout.item_listview_videotwo,
					parent, false);
			holder = new ViewHolder();


			holder.DevNO = (TextView) convertView.findViewById(R.id.tv_videotwo_DevNO);
			holder.type = (TextView) convertView.findViewById(R.id.tv_videotwo_type);
			holder.location = (TextView) convertView.findViewById(R.id.tv_videotwo_location);
			holder.loudon = (TextView) convertView.findViewById(R.id.tv_videotwo_loudon);
			holder.wuye = (TextView) convertView.findViewById(R.id.tv_videotwo_wuye);
			holder.comName = (TextView) convertView.findViewById(R.id.tv_videotwo_comName);
			holder.Ctime = (TextView) convertView.findViewById(R.id.tv_videotwo_Ctime);
			holder.isTurn = (TextView) convertView
			.findViewById(R.id.tv_videotwo_isTurn);
	        holder.isIntercom = (TextView) convertView.findViewById(R.id.tv_videotwo_isIntercom);
       
			holder.DevInfo = (Button) convertView.findViewById(R.id.bt_videotwo_DevInfo);
			// The listener reads this tag at click time, and it is rewritten on every reuse, so a
			// view inflated for position 0 and later shown for position 12 opens record 12.
			holder.DevInfo.setTag(position);
			
			convertView.setTag(holder);

			// Bound to this row's holder, so each inflated view gets one listener; id picks the
			// branch in onClick, and only the device-info button is handled.
			class MyOnClickListener implements View.OnClickListener {
				private ViewHolder mHolder;
				private int id;
				public MyOnClickListener(ViewHolder mHolder, int id) {
					this.mHolder = mHolder;
					this.id = id;
				}

				@Override
				public void onClick(View v) {
					
					switch (id) {
					case R.id.bt_videotwo_DevInfo:
						int position = (Integer) mHolder.DevInfo.getTag();
						
						// The record key is "password" while the extras and the task use
						// "passWord".
						Map<String, Object> dataMap = mList.get(position);
						String ip = CheckUtil.reform(dataMap.get("devUrl"));
						String port = CheckUtil.reform(dataMap.get("servicePort"));
						String userName = CheckUtil.reform(dataMap.get("userName"));
						String passWord = CheckUtil.reform(dataMap.get("password"));
						String interiorIp = CheckUtil.reform(dataMap.get("interiorIp"));
						String isTurn = CheckUtil.reform(dataMap.get("isTurn"));
						String isIntercom = CheckUtil.reform(dataMap.get("isIntercom"));
						// On Wi-Fi the ip is chosen only after two network lookups, so that work
						// goes to the background task; on other networks the devUrl value is sent
						// as the ip without the check.
						if(NetWorkUtil.isWifi(mContext)){
							
							// The argument order must match the indexes doInBackground reads: ip,
							// port, userName, passWord, interiorIp, isTurn, isIntercom.
							new GetNetIp_AsyncTask()
							.execute(ip,port,userName,passWord,interiorIp,isTurn,isIntercom );
							
						}else{

							Intent intent = new Intent(mContext, MonitorActivity.class);					
							intent.putExtra("ip", ip);
							intent.putExtra("port", port);
							intent.putExtra("userName", userName);
							intent.putExtra("passWord", passWord);
							intent.putExtra("interiorIp", interiorIp);
							intent.putExtra("isTurn", isTurn);
							intent.putExtra("isIntercom", isIntercom);
							mContext.startActivity(intent);
							
						}
						break;
					default:
						break;
					}

				}

			}
			
			holder.DevInfo.setOnClickListener(new MyOnClickListener(holder, R.id.bt_videotwo_DevInfo));
			
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.DevInfo.setTag(position);
		}

		// With an empty list nothing is bound and the view is returned as inflated or recycled.
		if (mList.size() != 0)

		{
			notifyObservers();
			Map<String, Object> itemMap = mList.get(position);

			// Each text field shows the reformed value when its key exists and the placeholder
			// "暂无" when it does not.
			if (itemMap.containsKey("devUrl")) {
				holder.DevNO.setText(CheckUtil.reform(itemMap.get("devUrl")));
			} else {
				holder.DevNO.setText("暂无");
			}

			if (itemMap.containsKey("devType")) {
				holder.type.setText(CheckUtil.reform(itemMap.get("devType")));
			} else {
				holder.type.setText("暂无");
			}
			if (itemMap.containsKey("devPos")) {
				holder.location.setText(CheckUtil.reform(itemMap.get("devPos")));
			} else {
				holder.location.setText("暂无");
			}
			if (itemMap.containsKey("drawingName")) {
				holder.loudon.setText(CheckUtil.reform(itemMap.get("drawingName")));
			} else {
				holder.loudon.setText("暂无");
			}
			if (itemMap.containsKey("orgName")) {
				holder.wuye.setText(CheckUtil.reform(itemMap.get("orgName")));
			} else {
				holder.wuye.setText("暂无");
			}
			if (itemMap.containsKey("comName")) {
				holder.comName.setText(CheckUtil.reform(itemMap.get("comName")));
			} else {
				holder.comName.setText("暂无");
			}
			if (itemMap.containsKey("ctime")) {
				holder.Ctime.setText(CheckUtil.reform(itemMap.get("ctime")));
			} else {
				holder.Ctime.setText("暂无");
			}
			// "0" shows "是", while "1" and a missing key show "否"; any other value sets no text,
			// so the view keeps what it last showed.
			if (itemMap.containsKey("isTurn")) {
				if (itemMap.get("isTurn").equals("0")) {
					holder.isTurn.setText("是");
				} else if (itemMap.get("isTurn").equals("1")) {
					holder.isTurn.setText("否");
				}
			} else {
				holder.isTurn.setText("否");
			}
			if (itemMap.containsKey("isIntercom")) {
				if (itemMap.get("isIntercom").equals("0")) {
					holder.isIntercom.setText("是");
				} else if (itemMap.get("isIntercom").equals("1")) {
					holder.isIntercom.setText("否");
				}
			} else {
				holder.isIntercom.setText("否");
			}


		}
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs only at inflation; DevInfo also carries the row
	 * position in its tag.
	 */
	private class ViewHolder {
		TextView DevNO;
		TextView type;
		TextView location;
		TextView loudon;
		TextView wuye;
		TextView comName;
		TextView Ctime;

		TextView isTurn;
		TextView isIntercom;
		Button DevInfo;
		
		
	}
	
	
	/**
	 * Runs the two address lookups off the main thread, then on the UI thread starts
	 * MonitorActivity with the chosen ip.
	 */
	class GetNetIp_AsyncTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Every input parameter is copied into the result, since onPostExecute sees only this
			// map.
			Map<String, String> map = new HashMap<>();

			 String mIP = NetWorkUtil.GetNetIp(); 
			 String serverIP = NetWorkUtil.getServerIP(params[0]);
			 map.put("ServerIP", serverIP);
			 map.put("NetIp", mIP);
			 map.put("ip", params[0]);
			 map.put("port", params[1]);
			 map.put("userName", params[2]);
			 map.put("passWord", params[3]);
			 map.put("interiorIp", params[4]);
			 map.put("isTurn", params[5]);
			 map.put("isIntercom", params[6]);
			 			 
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);

			 String serverIP = result.get("ServerIP");
			 String mIP = result.get("NetIp");
			 
			 logger.i("ServerIP:" + serverIP + ";NetIp" + mIP);
			 
			 Intent intent = new Intent(mContext, MonitorActivity.class);

			 // Matching addresses send interiorIp as the ip extra, otherwise the record's devUrl
			 // is sent; all other extras are the same in both branches.
			 if (serverIP.equals(mIP)) {

				 intent.putExtra("ip", result.get("interiorIp"));
				 intent.putExtra("port", result.get("port"));
				 intent.putExtra("userName", result.get("userName"));
				 intent.putExtra("passWord", result.get("passWord"));
				 intent.putExtra("interiorIp", result.get("interiorIp"));
				 intent.putExtra("isTurn", result.get("isTurn"));
				 intent.putExtra("isIntercom", result.get("isIntercom"));
				 mContext.startActivity(intent);

			 } else {

				 intent.putExtra("ip", result.get("ip"));
				 intent.putExtra("port", result.get("port"));
				 intent.putExtra("userName", result.get("userName"));
				 intent.putExtra("passWord", result.get("passWord"));
				 intent.putExtra("interiorIp", result.get("interiorIp"));
				 intent.putExtra("isTurn", result.get("isTurn"));
				 intent.putExtra("isIntercom", result.get("isIntercom"));
				 mContext.startActivity(intent);
			 }
		}

	}
}
