/*
 * Shows the subject chosen on the training screen and, when the start button is pressed, asks the
 * server (command 202) for that subject's exam. The subject number and name come from static
 * fields that TrainActivity and TrainPopupWindow write, so this screen shows whichever subject was
 * last selected there. A successful reply with a non-empty list opens ExamActivity with the
 * question list and the exam id the server sent back; every other outcome ends in a toast.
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

public class NextExamActivity extends RootActivity {

	private TextView kemu, tiku, biaozhun, hege;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_nextexam);
		mActionBar.setTitle("准备考试");

	}

	@Override
	protected void initData() {

	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		kemu = (TextView) findViewById(R.id.tv_nextexam_kemu);
		tiku = (TextView) findViewById(R.id.tv_nextexam_tiku);
		biaozhun = (TextView) findViewById(R.id.tv_nextexam_biaozhun);
		hege = (TextView) findViewById(R.id.tv_nextexam_hege);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {
		// The label comes from the shared static on TrainActivity rather than from an intent
		// extra.
		kemu.setText(TrainActivity.SubjectName);
	}

	public void onClick(View v) {
		// Only the start button id is handled; a click from any other view falls through the
		// switch and does nothing.
		switch (v.getId()) {
		case R.id.bt_nextexam:
			doExam();
			break;
		}
	}

	public void doExam() {
		showLoading();
		// 获取服务端动态数据
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			// The header cmd matches the command code passed to verify below, as in
			// TrainActivity's requests.
			obj_header.put("cmd", 202);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("SubjectNo", TrainActivity.SubjectNo);
			obj_body.put("SubjectName", TrainActivity.SubjectName);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 202");
		mRequestResponse.verify(3, obj,
				202,
				new RequestResponse.OnResultListener_two() {

					@SuppressWarnings("unchecked")
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						// The loading indicator is dismissed before the switch, so it closes for
						// every response code, including codes that no case handles.
						dismissProgressDialog();
						switch (responseMode) {
						case 5001:// 成功
							List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil
									.reform(mBody.get("list")));

							// An empty list means the subject has no exam, so the user stays here
							// and sees a toast instead of entering ExamActivity.
							if (resultList.size() == 0){
								mDialogHelper.toastStr("暂无此科目考试",3* 1000);
							}else {
								// The exam id is taken from the reply body, not from
								// TrainActivity.ExamId, and is passed on as a string extra.
								String mExamId = mBody.get("ExamId").toString();
								Intent intent = new Intent(mContext, ExamActivity.class);
								intent.putExtra("exam",(Serializable) resultList);
								intent.putExtra("ExamId", mExamId);
								startActivity(intent);
							}
							break;
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;

						case 5000:
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						}
					}
				});
	}

}
