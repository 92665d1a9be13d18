/*
 * Shows one training record fetched by its sequence id, lets the user mark it through a second
 * request, and opens tapped pictures in a gallery. receiveData reads the sequence id and IsKey
 * from the intent, and initView uses both. initView first sets the record button's visibility and
 * then fetches the details. The detail response fills the text views and builds the picture grid.
 * It also fills list, which the item-click listener later sends to GalleryActivity.
 */
package com.belmelio.fireproof.ui.comtrain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.ImageGridAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.view.SlidingDrawerGridView;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComtrainDetailActivity extends RootActivity implements
		View.OnClickListener {
	private Button bt_records;
	private TextView tv_title;
	private TextView tv_theme;
	private TextView tv_persons;
	private TextView tv_time;
	private TextView tv_content;
	private SlidingDrawerGridView gvTrainPic;
	private String seq;
	private String isKey;
	private int mIsKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is given to the base class, which sets it up.
		super.onCreate(savedInstanceState, R.layout.activity_comtrain_detail);
		mActionBar.setTitle("安全培训详情");
	}

	@Override
	protected void initData() {
		// Creates the list that the detail response fills with one map per picture.
		list = Lists.newArrayList();
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.tv_comtraindetail_title);
		tv_theme = (TextView) findViewById(R.id.tv_comtraindetail_theme);
		tv_persons = (TextView) findViewById(R.id.tv_comtraindetail_persons);
		tv_time = (TextView) findViewById(R.id.tv_comtraindetail_time);
		tv_content = (TextView) findViewById(R.id.tv_comtraindetail_content);
		gvTrainPic = (SlidingDrawerGridView) findViewById(R.id.gv_traindetails_TrainPic);
		bt_records = (Button) findViewById(R.id.bt_comtraindetail_records);
	}

	@Override
	protected void addListener() {
		bt_records.setOnClickListener(this);
		gvTrainPic
				.setOnItemClickListener(new ComtrainDetailActivity.myOnItemClickListener());
	}

	@Override
	protected void initView() {
		//根据审核级别和IsKey控制记录按钮显示
		switch (mPrefHelper.getAuditLevelID()){
			case 1:
				if(mIsKey==1) {
					bt_records.setVisibility(View.VISIBLE);
				}else{
					bt_records.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(mIsKey==1) {
					bt_records.setVisibility(View.VISIBLE);
				}else{
					bt_records.setVisibility(View.GONE);
				}
				break;
			case 3:
				if(mIsKey==0) {
					bt_records.setVisibility(View.VISIBLE);
				}else{
					bt_records.setVisibility(View.GONE);
				}
				break;
		}
		// Relies on seq having been set by receiveData.
		GainRequest(seq);
	}

	@Override
	protected boolean receiveData() {
		fromClass = (Class<?>) getIntent().getSerializableExtra(
				"from");
		seq = getIntent().getStringExtra("trainSeq");
		isKey = getIntent().getStringExtra("IsKey");
		// The default is 1 when the IsKey extra is absent, and it also stays 1 if parsing throws
		// NumberFormatException.
		mIsKey = 1;
		try {
			if (isKey != null) mIsKey = CheckUtil.checkInt(isKey);

		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		// Always returns true, whatever the extras contain.
		return true;
	}

	private void GainRequest(String mSeq) {
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 41);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("SeqId", mSeq);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj,
				41, new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
											 Map<String, Object> mBody, Map<String, Object> mHeader) {
						dismissProgressDialog();
						switch (responseMode) {
							case 1000:
								mDialogHelper.toastStr("网络连接失败");
								break;
							case 5001:
								String strTitle = CheckUtil.reform(mBody
										.get("ComName"));
								tv_title.setText(strTitle);
								String strTheme = CheckUtil.reform(mBody
										.get("Title"));
								tv_theme.setText(strTheme);
								String strNumber = CheckUtil.reform(mBody
										.get("TrainNum"));
								tv_persons.setText(strNumber);
								String strTime = CheckUtil.reform(mBody
										.get("TrainDate"));
								tv_time.setText(strTime);
								String strContent = CheckUtil.reform(mBody
										.get("Content"));
								// The content is converted from HTML to plain text, and the view
								// is hidden when nothing but blank text remains.
								strContent = Html.fromHtml(strContent)
										.toString();
								if (CheckUtil.isBlank(strContent)) {
									tv_content.setVisibility(View.GONE);
								} else {
									tv_content.setText(strContent);
								}
								String strPhotos = CheckUtil.reform(
										mBody.get("TrainPic")).replace(" ", "");
								if (!CheckUtil.isBlank(strPhotos)) {
									Map<String, Object> map;
									String[] arrPhotos;
									// The adapter receives the whole comma-separated string, while
									// list gets one entry per split part.
									gvTrainPic
											.setAdapter(new ImageGridAdapter(
													mContext, strPhotos));
									// For example, "a.jpg, b.jpg" becomes "a.jpg,b.jpg" and splits
									// into two maps in the same order. Grid position n therefore
									// matches list index n when an item is clicked.
									arrPhotos = strPhotos.split(",");
									for (String string : arrPhotos) {
										map = Maps.newHashMap();
										string = string.replace(" ", "");
										map.put("TrainPic", string);
										list.add(map);
									}
								}
								break;
							case 5000:
								mDialogHelper.toastStr("暂无数据");
								break;
							case 5002:
								mDialogHelper.toastStr("暂无数据");
								break;
							case 9000:
								mDialogHelper.toastStr("请稍后重试");
								break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_comtraindetail_records:
				// Sends state "1" for the current record.
				GainRequest_two(seq, "1");
				break;
		}
	}
	/**
	 * Builds a request with SeqId and State and sends it. A 5001 reply shows a toast from error_no
	 * and then closes the activity.
	 */
	private void GainRequest_two(String mSeq, String state) {
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 45);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("SeqId", mSeq);
			obj_body.put("State",state);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj,
				45, new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
											 Map<String, Object> mBody, Map<String, Object> mHeader) {
						dismissProgressDialog();
						switch (responseMode) {
							case 1000:
								mDialogHelper.toastStr("网络连接失败");
								break;
							case 5001:
								int errorNo = Converter.object2Integer(mBody.get("error_no"));
								String info;
								// 0 gives the success toast, and 1 or any other value gives the
								// failure toast. Values other than 0 and 1 are also logged.
								if (errorNo == 0)
								{
									info = "更新成功";
								}
								else if (errorNo == 1)
								{
									info = "更新失败";
								}
								else
								{
									info = "更新失败";
									logger.e("未知errorNo");
								}

								mDialogHelper.toastStr(info);
								// Runs after any 5001 reply, whether the update succeeded or
								// failed.
								finishActivity();
								break;
							case 5000:
								mDialogHelper.toastStr("暂无数据");
								break;
							case 5002:
								mDialogHelper.toastStr("暂无数据");
								break;
							case 9000:
								mDialogHelper.toastStr("请稍后重试");
								break;
						}
					}
				});
	}


	/**
	 * Holds the picture maps under the key TrainPic, in grid order.
	 */
	private List<Map<String, Object>> list;

	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent it = new Intent(mContext, GalleryActivity.class);
			// The gallery gets every picture as serialized text, plus the URL of the tapped one
			// taken from list at the clicked position.
			it.putExtra("list", Converter.listMap2String(list));
			it.putExtra("urlKey", "TrainPic");
			// The literal string "null" is passed as the description key.
			it.putExtra("descKey", "null");
			it.putExtra("url", list.get(position).get("TrainPic").toString());
			mContext.startActivity(it);
		}
	}
}
