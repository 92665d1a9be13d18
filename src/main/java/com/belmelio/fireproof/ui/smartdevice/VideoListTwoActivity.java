/*
 * Shows the organisation's camera list: on the first onStart, GainRequest sends command 99 with
 * the stored OrgId, and the CameraList from a 5001 reply is converted to maps and handed to
 * VideoListTwoAdapter. The no-data notice shows for an empty list or a 5000 reply and is hidden
 * for a non-empty 5001 list; the other modes only toast. The activity is also the click listener
 * for the filter button.
 */
package com.belmelio.fireproof.ui.smartdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.VideoListTwoAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoListTwoActivity extends RootActivity implements View.OnClickListener {
	private VideoListTwoAdapter mAdapter;
	private PullToRefreshListView mListView;
	private List<Map<String, Object>> mList;
	private LinearLayout operationsBar;
	private Button btnFilter;
	/**
	 * Keeps the camera request to the first onStart of this instance.
	 */
	private boolean isFirstIn=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		mList= Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		tvNotice= findViewById(R.id.iv_universal_nodata);
		mListView= (PullToRefreshListView)findViewById(R.id.lv_universal_list);
		operationsBar= (LinearLayout)findViewById(R.id.ll_universal_operationBar);
		btnFilter=(Button)operationsBar.findViewById(R.id.btn_universal_filter);

	}

	@Override
	protected void addListener() {
		// Clicks on the filter button go to this activity's onClick.
		btnFilter.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		mAdapter=new VideoListTwoAdapter(mContext,mList);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isFirstIn)
		{
			isFirstIn = false;
			GainRequest();
		}
	}

	/**
	 * 网络请求
	 */
	private void GainRequest(){
		showLoading();
		JSONObject obj=new JSONObject();
		JSONObject obj_header=new JSONObject();
		JSONObject obj_body=new JSONObject();
		try {
			obj_header.put("cmd",99);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token",mPrefHelper.getTokenStr());
			obj_header.put("sno","12345");
			obj_body.put("OrgId",mPrefHelper.getOrgIDStr());
			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		}catch (Exception e){
			e.printStackTrace();
		}
		mRequestResponse.verify(3, obj, 99, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				// Runs for every response mode before branching.
				dismissProgressDialog();
				switch (responseMode){
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 5000:
						mDialogHelper.toastStr("暂无数据");
						// Unlike 5002, mode 5000 also shows the notice, so the list area is marked
						// empty.
						tvNotice.setVisibility(View.VISIBLE);
						break;
					case 5001:
						// CameraList goes through CheckUtil.reform before conversion, and the
						// adapter gets the result even when it is empty.
						List<Map<String,Object>> resultList= Converter.string2ListMap(CheckUtil.reform(mBody.get("CameraList")));
						if(resultList.size()==0){
							tvNotice.setVisibility(View.VISIBLE);
						}else {
							tvNotice.setVisibility(View.GONE);
						}
						mAdapter.update(resultList);
						break;
					case 5002:
						mDialogHelper.toastStr("暂无数据");
						break;
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
					default:
						break;
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			default:
				break;
		}
	}
}
