/*
 * Loads the subject list from the server (command 205), shows the current subject and offers six
 * actions on a circular menu. The current subject lives in public static fields that this class,
 * TrainPopupWindow and NextExamActivity read or write, so a subject picked in the popup shows here
 * on resume and is used by the exam request. Menu positions 0 and 1 record an exam mode and open
 * NextExamActivity, positions 2, 3 and 5 open ExercisesActivity, and position 4 first fetches
 * chapters (command 206).
 */
package com.belmelio.fireproof.ui.trainexam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.view.CircleMenuLayout;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 训练Activity
 */
public class TrainActivity extends RootActivity {
	public static final String TAG = "TrainActivity";
	private TextView tv_kemu;
	/**
	 * These fields are first filled from the first entry of the server list and are replaced when
	 * a subject is picked in TrainPopupWindow.
	 */
	public static String SubjectId,SubjectNo,SubjectName;
	/**
	 * This field stays null until the 205 reply arrives with code 5001, and the centre button
	 * reads it to fill the subject picker.
	 */
	private List<Map<String,Object>> resultList;//科目列表
	/**
	 * It is set to "0" or "1" by menu positions 0 and 1, just before NextExamActivity starts.
	 */
	public static String ExamId;//考试模式0在线模拟考试，1在线考试
	 private CircleMenuLayout mCircleMenuLayout;  
	 
	    /**
	     * This array runs parallel to mItemImgs, and index i is the pos delivered to itemClick, so
	     * reordering one array without the other or without the switch changes which action a
	     * label triggers.
	     */
	    private String[] mItemTexts = new String[] { "模拟考试", "在线考试",  
	            "顺序练习", "随机练习", "章节练习", "错题练习"};  
	    private int[] mItemImgs = new int[] { R.drawable.monikaoshi, R.drawable.zizhuyuyue,  
	            R.drawable.shunxulianxi, R.drawable.suijilianxi,R.drawable.zhangjielianxi,
	            R.drawable.zhuanxianglianxi};
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_train);
		mActionBar.setTitle("考试培训");//设置标题栏
		
	}

	@Override
	protected void initData() {
		onholdsubject();//获取可考科目

	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		tv_kemu = (TextView) findViewById(R.id.tv_train_kemu);
        mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);   
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);   
	}

	@Override
	protected void addListener() {
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

			@Override
			public void itemClick(View view, int pos) {
				// Positions 2, 3 and 5 map to exercise types 0, 1 and 2, while position 4 needs a
				// server round trip before ChapterActivity can open.
				switch (pos) {
				case 0://模拟考试
					ExamId = "0";
					startActivity(NextExamActivity.class);
					break;
				case 1://在线考试
					ExamId = "1";
					startActivity(NextExamActivity.class);
					break;
				case 2://顺序练习
					doExercises(0);
					break;
				case 3://随机练习
					doExercises(1);
					break;
				case 4://章节练习
					onChapter();
					break;
				case 5://错题练习
					doExercises(2);
					break;
				}				
			}

			@Override
			public void itemCenterClick(View view) {
				// The picker opens only once a non-empty subject list has loaded, and the list
				// travels as the serializable extra "kemu" that TrainPopupWindow reads.
				if (resultList.size() != 0) {
					Intent intent = new Intent(TrainActivity.this, TrainPopupWindow.class);
		        	intent.putExtra("kemu", (Serializable) resultList);
		       	 	startActivity(intent);
				}
			}
		});
		
	}

	@Override
	protected void initView() {
	}

	/**
	 * 获取所有科目
	 */
	@SuppressWarnings("unchecked")
	private void onholdsubject() {
		showLoading();
		// 获取服务端动态数据
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 205);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 205请求");
		mRequestResponse.verify(3, obj,
				205,
				new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						dismissProgressDialog();
						// Every failure code, and also an empty list, finishes this activity.
						switch (responseMode) {
						case 5001:// 成功
							resultList = Converter.string2ListMap(CheckUtil
									.reform(mBody.get("list")));
							if (resultList.size()==0){
								mDialogHelper.toastStr("无科目信息",3* 1000);
								finish();
								break;
							}
							settv_kemu(resultList.get(0));
							break;
						case 9000:
							mDialogHelper.toastStr("请稍后重试");
							finish();
							break;
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							finish();
							break;

						case 5000:
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							finish();
							break;
						}
					}
				});
	}
	/**
	 * 获取章节
	 */
	 @SuppressWarnings("unchecked")
		private void onChapter() {
			showLoading();
			// 获取服务端动态数据
			JSONObject obj = new JSONObject();
			JSONObject obj_header = new JSONObject();
			JSONObject obj_body = new JSONObject();
			try {
				obj_header.put("cmd", 206);
				obj_header.put("time", DateUtil.formatDateTime(new Date()));
				obj_header.put("token", mPrefHelper.getTokenStr());
				obj_header.put("sno", "12345");
				// Chapters are requested for the subject held in the shared static fields, so a
				// pick made in the popup applies here.
				obj_body.put("SubjectId", SubjectId);
				obj_body.put("SubjectNo",SubjectNo);
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			logger.i("cmd = 206请求");
			mRequestResponse.verify(3, obj,
					206,
					new RequestResponse.OnResultListener_two() {
						@Override
						public void resultHandle(int responseMode,
								Map<String, Object> mBody,
								Map<String, Object> mHeader) {
							dismissProgressDialog();
							switch (responseMode) {
							case 5001:// 成功
								// This local list shadows the field, so chapters never overwrite
								// the subjects.
								List<Map<String,Object>> resultList = Converter.string2ListMap(CheckUtil
										.reform(mBody.get("list")));
								// An empty chapter list only shows a toast and keeps this screen
								// open, unlike the failure codes below, which finish it.
								if (resultList.size()==0)
									mDialogHelper.toastStr("暂无章节信息",3* 1000);
								else{
						        	Intent intent = new Intent(TrainActivity.this, ChapterActivity.class);
						        	intent.putExtra("chapter", (Serializable) resultList);
						        	startActivity(intent);
									}										
								break;
							case 9000:
								mDialogHelper.toastStr("请稍后重试");
								finish();
								break;
							case 1000:
								mDialogHelper.toastStr("网络连接失败");
								finish();
								break;

							case 5000:
							case 5002:
								mDialogHelper.toastStr("暂无数据");
								finish();
								break;
							}
						}
					});
		}
		/**
		 * 获取科目数据，设置科目信息显示
		 * @param map
		 */
		
		private void settv_kemu(Map<String, Object> map) {
			// The map must hold SubjectName, SubjectNo and SubjectId, and the label adds a second
			// line asking the user to choose.
			SubjectName = map.get("SubjectName").toString();
			this.tv_kemu.setText(SubjectName + "\n(请选择)");
			SubjectNo = map.get("SubjectNo").toString();
			SubjectId = map.get("SubjectId").toString();
		}
		
		/**
		 * Activity创建或者从被覆盖、后台重新回到前台时被调用
		 */
		@Override
		protected void onResume() {
			super.onResume();
			// The label is redrawn from the shared name, which TrainPopupWindow may have changed
			// while it was on top; the null check covers resuming before any subject has loaded.
			if (SubjectName != null)
				this.tv_kemu.setText(SubjectName + "\n(请选择)");
		}
		/**
		 * 顺序 、随机、错题练习
		 * @param ExerType
		 */
		private void doExercises(int ExerType) {
			// ExerType is passed as an int extra: 0 for sequential, 1 for random and 2 for
			// wrong-answer practice, as chosen in itemClick.
			Intent intent = new Intent(TrainActivity.this,ExercisesActivity.class);
			intent.putExtra("ExerType", ExerType);
			startActivity(intent);
		}
		
}
