/*
 * Shows the firms linked to one device, taking the device id from the "DevId" intent extra. Each
 * onStart sends a command-92 request whose Header holds the command, the current time, the stored
 * token and a serial, and whose Body holds that id. The reply is handled by response mode, and
 * only mode 5001 fills the plain ListView with the strings under "List". The no-data notice is
 * made visible first and is hidden only when that list has entries.
 */
package com.belmelio.fireproof.ui.watermeter;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirmListActivity extends RootActivity {
	
	private ListView mListView;
	private View tvNotice;
	/**
	 * Read in receiveData and sent unchanged as the Body's "DevId". If the extra is missing it is
	 * null, and org.json's put with a null value leaves the key out of the Body.
	 */
	private String DevId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_two);
	}

	@Override
	protected void initData() {
		mActionBar.setTitle("所属企业");
	}

	@Override
	protected boolean receiveData() {
		DevId = getIntent().getStringExtra("DevId");
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata_two);
		mListView = (ListView) findViewById(R.id.lv_universal_list_two);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from another screen, so the firm list is fetched
		// again each time the activity becomes visible.
		GainRequest(DevId);
	}

	private void GainRequest(String DevId) {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {

			obj_header.put("cmd", 92);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			
			obj_body.put("DevId", DevId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj, 92, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Set before the switch so the failure, no-data and retry modes all leave the
				// notice showing; only the 5001 branch, when entries exist, hides it.
				tvNotice.setVisibility(View.VISIBLE);
				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5001:
					List<String> resultList = Converter.string2List(CheckUtil
							.reform(mBody.get("List")));

					if (resultList.size() == 0) {
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						tvNotice.setVisibility(View.GONE);
						// Copied into an array for ArrayAdapter; each string becomes one row of
						// simple_list_item_1, in the order the server sent them.
						String[] aArray = new String[resultList.size()];
						for (int i = 0; i < resultList.size(); i++) {
							aArray[i] = resultList.get(i);
						}
						mListView.setAdapter(new ArrayAdapter<String>(
								mContext,
								android.R.layout.simple_list_item_1,
								aArray));
					}
					break;
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
				default:
					break;
				}
			}
		});

	}

}
