/*
 * Shows one hazard-check record, fetched by the "checkSeq" extra with command 52, as a header of
 * company, state, time and score above a list of detail items. A footer holds pass and reject
 * buttons. The user's audit level, whether the unit is a key unit, and the launching screen
 * together decide the status text and whether the buttons show. Pass and reject open a
 * confirmation dialog, then submit the outcome with command 96 or 59. Any reply that reaches the
 * success branch closes the screen.
 */
package com.belmelio.fireproof.ui.check;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.CheckDetailAdapter2;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询单位隐患记录的详细页
 */
public class CheckDetailActivity extends RootActivity implements View.OnClickListener{
	private LinearLayout llInfo;
	private TextView tvCName, tvState, tvTime,tvScore;
	private Button btnPass, btnReject;
	private View footView;
	private ListView mListView;
	//隐患记录编号
	private String seq;
	//用户角色
	private int roleId;

	//列表详情展示集合
	private List<Map<String, Object>> mList;
	/**
	 * Replaced by the "CheckRecord" map of the first successful reply, which later state and
	 * button logic reads.
	 */
	private Map<String, Object> data;//显示内容
	private CheckDetailAdapter2 adapter;

	//是否重点
	private String isKey;
	
	//启动该页面的来源class
	private Class<?> mClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_two);
	}

	@Override
	protected void initData() {
		data = Maps.newHashMap();
		mList = Lists.newArrayList();
		// Audit levels 1 to 3 are reviewers; 4 and above only browse.
		roleId = mPrefHelper.getAuditLevelID();
	}

	@Override
	protected boolean receiveData() {
		logger.d();
		seq = getIntent().getStringExtra("checkSeq");
		mClass = (Class<?>) getIntent().getSerializableExtra("from");
		return true;
	}

	@Override
	protected void findView() {
		logger.d();
		//填充头部
		View header = mInflater.inflate(R.layout.sublayout_checkdetail_head, null);
		llInfo = (LinearLayout) header.findViewById(R.id.ll_checkDetail_informations);
		tvCName = (TextView) llInfo.findViewById(R.id.tv_checkDetail_companyName);
		tvState = (TextView) llInfo.findViewById(R.id.tv_checkDetail_state);
		tvTime = (TextView) llInfo.findViewById(R.id.tv_checkDetail_time);
		tvScore = (TextView) llInfo.findViewById(R.id.tv_checkDetail_score);

		//填充列表项
		mListView = (ListView) findViewById(R.id.lv_universal_list_two);

		//填充底部按钮
		footView = mInflater.inflate(R.layout.sublayout_checkdetail_foot, null);
		btnPass = (Button) footView.findViewById(R.id.btn_checkDetail_pass);
		btnReject = (Button) footView.findViewById(R.id.btn_checkDetail_reject);
	}

	@Override
	protected void addListener() {
		logger.d();
		btnPass.setOnClickListener(this);
		btnReject.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		logger.d();
		// 普通用户只能浏览信息，不能完成消防检查
		if (roleId >= 4) {
			btnPass.setVisibility(View.GONE);
			btnReject.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Guards the load so it runs once per instance. Coming back from another screen would
	 * otherwise refetch and add the header and footer to the list again.
	 */
	private boolean isFirstIn = true;
	@Override
	protected void onStart() {
		super.onStart();
		if (isFirstIn) {
			isFirstIn = false;
			GainRequest(seq);
		}
	}
	/**
	 * 获取数据
	 * @param seq
	 */
	private void GainRequest(String seq) {
		// The loading indicator is closed at the start of the reply handler, whatever the response
		// mode.
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			// Command 52 fetches a record; the body carries only the record's SeqId.
			obj_header.put("cmd", 52);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("SeqId", seq);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestResponse.verify(3, obj, 52, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody,
					Map<String, Object> mHeader) {
				dismissProgressDialog();
				switch (responseMode) {
				// Mode 5001 is the only branch that reads the reply body; 1000, 5000, 5002 and
				// 9000 only show a toast.
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					//获取内容列表
					data = (Map<String, Object>) mBody.get("CheckRecord");
					try {
						// If DetailList is absent, mList becomes null and the size check below
						// would throw. If DetailList has another type, the cast fails and mList
						// keeps the empty list from initData.
						mList = (List<Map<String, Object>>)data.get("DetailList");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mList.size() == 0) {
						mDialogHelper.toastStr("暂无数据");
					} else {
						// The header and footer are added before setAdapter, since older ListView
						// versions reject header views added after an adapter is set.
						mListView.addHeaderView(llInfo);//添加head
						mListView.addFooterView(footView);//添加foot
						adapter = new CheckDetailAdapter2(mContext, mList);
						mListView.setAdapter(adapter);
						
						// isKey must be set before setStateStr, because the role branches compare
						// it with "0" or "1".
						isKey = CheckUtil.reform(data.get("Iskey"));
						tvCName.setText(CheckUtil.reform(data.get("Corporation")));
						tvTime.setText("检查时间："+ CheckUtil.reform(data.get("CheckDate")));
						tvScore.setText("得分：" + CheckUtil.reform(data.get("Score")));
						setStateStr();
						
						logger.i("AlertLevel = " + data.get("AlertLevel"));
						// Alert levels 1, 2 and 3 tint the header green, light orange and red,
						// each with grey text. Any other value keeps the layout's default
						// background.
						switch (Converter.object2Integer(data.get("AlertLevel"))) {
						case 1:
							llInfo.setBackgroundResource(R.color.green);
							setTextState(R.color.grey, tvCName, tvState , tvTime ,tvScore);
							break;
						case 2:
							llInfo.setBackgroundResource(R.color.orangelight);
							setTextState(R.color.grey, tvCName, tvState, tvTime ,tvScore);
							break;
						case 3:
							llInfo.setBackgroundResource(R.color.red);
							setTextState(R.color.grey, tvCName, tvState, tvTime ,tvScore);
							break;
						}
					}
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
	 * The color argument is a resource id, which is resolved once and then applied to every view
	 * passed in.
	 */
	private void setTextState(int color,TextView... tvs) {
		logger.d();
		int mColor = mContext.getResources().getColor(color);
		for(TextView tv:tvs){
			tv.setTextColor(mColor);
		}
	}

	private void setStateStr() {
		logger.d();
		String statestr = "";
		int state = Converter.object2Integer (data.get("State"));
		
		// For roles 1 and 2, buttons show only for key units ("0" hides them). Role 3 is the
		// reverse, and it shows them again when opened from the spot-check list. Roles 4 to 6 get
		// the text-only status with final-review detail. Any other role prints the submitter with
		// an empty state.
		switch (roleId) {
		case 1:

			// isKey is compared with a literal, so a missing Iskey value must already be turned
			// into a string by CheckUtil.reform.
			if (isKey.equals("0")) {
				setButton2();
			} else {// 重点单位检查时的复核
				setButton3();
			}
			
			setState(state, statestr);
			break;

		case 2:
			if (isKey.equals("0")) {
				setButton2();
			} else {//重点单位检查时的复核
				setButton3();
			}
			setState(state, statestr);
			break;

		case 3:
			
			setState(state, statestr);
			
			if (isKey.equals("1")) {// 重点单位检查
				setButton2();
			} else {
				setButton3();
			}
			
			// Runs after setButton2 or setButton3, so it wins. For example, with role 3, isKey "1"
			// and launched from CheckSpotListActivity, the buttons are first hidden, then shown
			// and relabelled pass/reject.
			setButton();
			break;

		case 4://普通用户
			getStateStr(state, statestr);
			break;

		case 5://普通用户
			getStateStr(state, statestr);
			break;
			
		case 6://普通用户
			getStateStr(state, statestr);
			break;

		default:
			statestr = "由" + CheckUtil.reform(data.get("CheckMan")) + "提交  \n当前状态： " + statestr;
			tvState.setText(statestr);
			try {
				throw new Exception("参数错误");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

	}

	/**
	 * State 0 or 1 disables both buttons and 2 enables them. Any other value disables both
	 * buttons and leaves the status empty.
	 */
	private void setState(int state, String statestr) {
		switch (state) {
		case 0:// 复核驳回
			statestr = "复核驳回";
			btnPass.setEnabled(false);
			btnReject.setEnabled(false);
			break;
		case 1:// 复核通过
			statestr = "复核通过";
			btnPass.setEnabled(false);
			btnReject.setEnabled(false);
			break;
		case 2:// 等待复核
			statestr = "等待复核";
			btnPass.setEnabled(true);
			btnReject.setEnabled(true);
			break;
		default:
			logger.e("参数错误");
			btnPass.setEnabled(false);
			btnReject.setEnabled(false);
			break;
		}
		// The status always has the form "由<CheckMan>提交" followed by a line break and the state
		// label.
		logger.i(data.get("CheckMan"));
		statestr = "由" + CheckUtil.reform(data.get("CheckMan")) + "提交  \n当前状态： " + statestr;
		tvState.setText(statestr);
	}

	private void setButton2() {
		btnPass.setVisibility(View.GONE);
		btnReject.setVisibility(View.GONE);
	}
	
	private void setButton3() {
		btnPass.setVisibility(View.VISIBLE);
		btnReject.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Changes only visibility and labels; whether the buttons are enabled is still decided by
	 * setState.
	 */
	private void setButton() {
		if (mClass == CheckSpotListActivity.class) {
			btnPass.setVisibility(View.VISIBLE);
			btnReject.setVisibility(View.VISIBLE);

			btnPass.setText("通过");
			btnReject.setText("驳回");
		}
	}


	/**
	 * The state argument is ignored and recomputed from the raw "State" value, so a non-numeric or
	 * empty value falls to -101. That value matches no case and leaves the label empty.
	 */
	private void getStateStr(int state, String statestr) {
		
		//状态可能不是数字，非数字时按-101处理
		String stateS = CheckUtil.reform(data.get("State"));
		if(!TextUtils.isDigitsOnly (stateS) || "".equals(stateS)) {
			state = -101;
		} else {
			state = Integer.parseInt(stateS);
		}
		int finalstate ;

		switch (state) {
		case 0:// 复核驳回
			statestr = "复核驳回";
			break;

		case 1:// 复核通过
			
			// FinalState	终审结果(0:终审驳回 1:确认备案 2:等待终审 3:整改备案)
			finalstate = Converter.object2Integer(data.get("FinalState"));
			
			switch (finalstate) {
			case 0:// 终审驳回
				statestr = "终审驳回";
				break;

			case 1://确认备案
				statestr = "确认备案";
				break;

			case 2://等待终审
				statestr = "等待终审";
				break;

			case 3://整改备案
				statestr = "整改备案";
				break;

			}
			break;

		case 2:// 等待复核
			statestr = "等待复核";
			break;

		}

		logger.i(data.get("CheckMan"));
		statestr = "由" + CheckUtil.reform(data.get("CheckMan"))
				+ "提交  \n当前状态： " + statestr;
		tvState.setText(statestr);
	}
	

	@Override
	public void onClick(View v) {
		logger.d();
		switch (v.getId()) {
		case R.id.btn_checkDetail_pass:
			// Both buttons are disabled while the dialog is open, which blocks a second submit.
			// Cancelling or dismissing the dialog enables them again.
			change(true);
			doPass(1, "确认通过");
			break;
		case R.id.btn_checkDetail_reject:
			change(true);
			doReject(0, "确认驳回");
			break;
		}
	}

	private void change(boolean isCommitting){
		btnPass.setEnabled(!isCommitting);
		btnReject.setEnabled(!isCommitting);
	}
	
	private void doPass(final int state,String title) {

		mDialogHelper.showDisplayDialog(tvCName.getText().toString(), title,
				new DialogHelper.OnButtonClickListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						change(false);
					}
					@Override
					public void doDismiss() {
						change(false);
					}
					@Override
					public void doCommit() {
						// A pass needs no reason typed in, so it always sends this fixed
						// suggestion.
						String suggestion = "暂无";
						// Role 3 on a key unit submits with command 96; every other case uses 59.
						if (roleId == 3 && isKey.equals("1")) {
							GainRequest(96, state ,suggestion);
						} else {
							GainRequest(59, state ,suggestion);
						}
					}
				});
	}

	private void doReject(final int state,String title) {
		mDialogHelper.showCommitDialog(tvCName.getText()
				.toString(), new DialogHelper.OnButtonClickListener2() {
			@Override
			public void onCancel(DialogInterface dialog) {
				change(false);
			}
			@Override
			public void doDismiss() {
				change(false);
			}
			@Override
			public void doCommit(String content) {
				// A blank reason sends nothing and enables the buttons again, so the user can try
				// again.
				if(CheckUtil.isBlank(content)){
					mDialogHelper.toastStr("请输入驳回理由");
					change(false);
				}else{
					if(roleId == 3 && isKey.equals("1")){
						GainRequest(96, state, content);
					}else{
						GainRequest(59, state, content);
					}
				}
			}
		});
	}
	
	/**
	 * This overload submits the review outcome (1 pass, 0 reject), together with the user's audit
	 * level and organisation id. Unlike the fetch, it shows no loading indicator.
	 */
	private void GainRequest(int cmd,int outcome, String suggestion) {
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			obj_header.put("cmd", cmd);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			obj_body.put("SeqId", seq);
			obj_body.put("AuditLevel", mPrefHelper.getAuditLevelID());
			obj_body.put("Outcome", outcome);
			obj_body.put("UsrId", mPrefHelper.getOrgIDStr());
			obj_body.put("Suggestion", suggestion);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestResponse.verify(3, obj, cmd , new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody,
					Map<String, Object> mHeader) {
				switch (responseMode) {
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					int errorNo = Converter.object2Integer(mBody.get("error_no"));
					String info;
					// error_no 0 counts as success; any other value, including an unknown one,
					// reports failure.
					if (errorNo == 0) {
						info = "更新成功";
					} else if (errorNo == 1) {
						info = "更新失败";
					} else {
						info = "更新失败";
						logger.e("未知errorNo");
					}
					mDialogHelper.toastStr(info);
					// The screen closes after any 5001 reply, whether the update succeeded or
					// failed.
					finishActivity();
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

}
