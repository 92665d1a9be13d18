/*
 * Shows a finished exam's score and its start and end times from intent extras, along with the
 * subject name held in TrainActivity's static field. initView fills the text views from the fields
 * set in initData, using the views found in findView. The bt_endexam button runs doExam, which
 * sends a command 202 request for the same subject. On response 5001 with a non-empty list, it
 * opens ExamActivity with the questions and the exam id; other response codes only show a toast.
 */
package com.belmelio.fireproof.ui.trainexam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考试完成结果页面
 * 
 */
public class EndExamActivity extends RootActivity {

	private String Score; // 成绩
	private String CTime; // 开始考试时间
	private String MTime; // 结束考试时间
	private TextView tv_endexam_fs;
	private TextView tv_endexam_starttime;
	private TextView tv_endexam_endtime;
	private TextView tv_endexam_kemu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_endexam);
		mActionBar.setTitle("考试结果");
	}

	@Override
	protected void initData() {
		// 获取考试数据
		Intent intent = getIntent();
		Score = intent.getStringExtra("Score");
		CTime = intent.getStringExtra("CTime");
		MTime = intent.getStringExtra("MTime");
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		tv_endexam_fs = (TextView) findViewById(R.id.tv_endexam_fs);
		tv_endexam_starttime = (TextView) findViewById(R.id.tv_endexam_starttime);
		tv_endexam_endtime = (TextView) findViewById(R.id.tv_endexam_endtime);
		tv_endexam_kemu = (TextView) findViewById(R.id.tv_endexam_kemu);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initView() {
		// The values are shown as received. A missing extra is null, and TextView shows it as
		// empty text.
		tv_endexam_fs.setText(Score);
		tv_endexam_starttime.setText(CTime);
		tv_endexam_endtime.setText(MTime);
		tv_endexam_kemu.setText(TrainActivity.SubjectName);
	}

	public void onClick(View v) {
		// Only bt_endexam is handled; clicks on any other id do nothing.
		switch (v.getId()) {
		case R.id.bt_endexam:
			doExam();
			break;
		}
	}

	/**
	 * 继续考试
	 */
	private void doExam() {
		// The loading indicator shown here is closed at the start of the callback, whatever the
		// response code.
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			// The command number 202 matches the code passed to verify below; "sno" is a fixed
			// string.
			obj_header.put("cmd", 202);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put(
					"SubjectNo",
					TrainActivity.SubjectNo);
			obj_body.put(
					"SubjectName",
					TrainActivity.SubjectName);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			// A JSON error is only printed, and the request is still sent with whatever fields
			// were already put.
			e.printStackTrace();
		}

		mRequestResponse.verify(3, obj, 202,
				new RequestResponse.OnResultListener_two() {
					@SuppressWarnings("unchecked")
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						dismissProgressDialog();
						switch (responseMode) {
						case 5001:
							// The question list arrives as a string in "list" and is converted to
							// maps. An empty result shows a 3000 ms toast and opens nothing.
							List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
							if (resultList.size() == 0) {
								mDialogHelper.toastStr("暂无此科目考试",
										3000);
								break;
							}
							// ExamId is read with toString, so a body without it throws here.
							String mExamId = mBody.get(
									"ExamId").toString();
							Intent intent = new Intent(mContext,
									ExamActivity.class);
							// The cast is needed because putExtra takes a Serializable, so the
							// converted list must be Serializable at runtime.
							intent.putExtra("exam",
									(Serializable) resultList);
							intent.putExtra("ExamId", mExamId);
							startActivity(intent);
							break;
						// Codes 5000 and 5002 give the same message. Any code not listed does
						// nothing beyond closing the dialog.
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						default:
							break;
						}
					}
				});
	}
}
