/*
 * Shows one rectification record as swipeable pages and lets the user pass or reject it.
 * receiveData parses the intent's JSON into companyMap and detailsData. initView turns them into
 * one summary page plus one page per detail entry, so those fields must be filled before initView
 * runs. The OK and NG buttons lead through a dialog to doSend, which posts the decision with the
 * stored seq. change turns both buttons off while a dialog or request is pending and back on when
 * it ends, and a 5001 reply sets RESULT_OK and closes the screen.
 */
package com.belmelio.fireproof.ui.rectification;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.mikephil.charting.utils.Utils;
import com.google.common.collect.Lists;
import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.RectDetailAdapter;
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

public class RectDetailActivity extends RootActivity {
	private TabPageIndicator mIndicator;
	private ViewPager vp;
	private LinearLayout operationBar;
	private Button btnOK,btnNG;
	
    
    private RectDetailAdapter adapter;
    /**
     * Parsed top-level reply object; read for "List", "State" and "cname", and handed whole to the
     * adapter.
     */
    private Map<String, Object> companyMap;
    /**
     * One map per detail entry from companyMap's "List"; its size fixes the number of content
     * pages.
     */
    private List<Map<String, Object>> detailsData;
    
    private List<View> viewList;//存储顶层view
    private int auditLevelId;//审核层级iD
    private String seq;//审核流水号
    private String isKey;
    /**
     * Class that launched this screen; only RectOneFragment turns on the audit-level rules for the
     * operation bar and the isKey checks, so RectHistoryActivity, which passes its own class,
     * leaves the bar as the layout sets it.
     */
    private Class<?> fromClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_rectification_detail);
	}

	@Override
	protected void initData() {
		logger.d();
		Utils.init(getResources());
		mDialogHelper = new DialogHelper(mContext);
		viewList = Lists.newArrayList();
		detailsData = Lists.newArrayList();
		auditLevelId = mPrefHelper.getAuditLevelID();
	}

	@Override
	protected boolean receiveData() {
		logger.d();
		boolean result = false;
    	String response = getIntent().getStringExtra("response");
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
    	// Both a non-empty response and a "from" class are required; otherwise false is returned
    	// and companyMap stays unset.
    	if (!CheckUtil.isEmptyForJson(response) && fromClass !=null) {
    		//获取公司数据
    		companyMap = Converter.string2Map(response);
    		logger.i("companyMap="+companyMap);
    		
    		seq = getIntent().getStringExtra("seq");
    		isKey = getIntent().getStringExtra("IsKey");

    		String detailsStr = CheckUtil.reform(companyMap.get("List"));
    		logger.i("detailsStr="+detailsStr);
    		// With an empty "List", detailsData keeps the list it already holds, so initView
    		// builds only the first page.
    		if (!CheckUtil.isEmptyForJson(detailsStr)) {
    			detailsData = Converter.string2ListMap(detailsStr);
        		logger.i("detailsData="+detailsData);
			}
    		result = true;
		}
		
		return result;
	}

	@Override
	protected void findView() {
		logger.d();
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator_rectication_viewPagerIndicator);
		vp = (ViewPager) findViewById(R.id.vp_rectication_content);
		operationBar = (LinearLayout) findViewById(R.id.ll_rectication_operationBar);
		btnOK = (Button) findViewById(R.id.btn_rectication_detail_OK);
		btnNG = (Button) findViewById(R.id.btn_rectication_detail_NG);
	}

	@Override
	protected void addListener() {
		logger.d();
		btnOK.setOnClickListener(new ClickListener());
		btnNG.setOnClickListener(new ClickListener());
	}

	/**
	 *  动态加载vp分页,创建顶层view
	 * */
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		logger.d();
		mActionBar.setTitle("整改详情");
		
		// Operation bar rules by audit level: 4 and above hide it; 1 and 2 show it unless isKey is
		// "0"; 3 shows it only when isKey is "0". For example, level 3 with isKey "1" hides it,
		// and levels below 1 leave it unchanged.
		if (fromClass == RectOneFragment.class) {
			if(auditLevelId >= 4){
				operationBar.setVisibility(View.GONE);
		    }
			if(auditLevelId == 2 || auditLevelId == 1){
		    	if (isKey.equals("0")) {
		    		operationBar.setVisibility(View.GONE);
				}else {
		    		operationBar.setVisibility(View.VISIBLE);
				}
		    }
		    if(auditLevelId == 3){
		    	if (isKey.equals("0")) {
		    		operationBar.setVisibility(View.VISIBLE);
				}else {
		    		operationBar.setVisibility(View.GONE);
				}
		    }
		}
		
		setButton();
		setStateStr();
		
		// Page 0 is the summary page and each detail entry adds one content page, so three entries
		// give four pages.
		viewList.add(mInflater.inflate(R.layout.item_viewpager_correction_firstpage, null));
		for (int i = 0; i < detailsData.size(); i++) {
		    viewList.add(mInflater.inflate(R.layout.item_viewpager_correction_content, null));
		}
		adapter = new RectDetailAdapter(mContext,viewList,companyMap,detailsData);

	    vp.setAdapter(adapter);
	    mIndicator.setViewPager(vp);
	}
	

	/**
	 *  State为0或1时，通过、驳回按钮不可用，State为2时，按钮可用
	 * */
	private void setStateStr(){
    	// A State other than 0, 1 or 2 leaves the buttons in their current enabled state.
    	int state = Converter.object2Integer(companyMap.get("State"));
    	switch (state) {
		case 0:
			change(true);
			break;
		case 1:
			change(true);
			break;
		case 2:
			change(false);
			break;
		default:
			break;
		}
    }

	/**
	 *  设置按钮文字
	 * */
	private void setButton() {
		btnOK.setText("通过");
		btnNG.setText("驳回");
	}

	/**
	 * 点击事件
	 */
	private class ClickListener implements android.view.View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_rectication_detail_OK:
				// Buttons are disabled before the dialog so a second tap can't open another one.
				// The negative button, any other button and cancelling all re-enable them, while
				// the positive button keeps them off until doSend's reply.
				change(true);
				mDialogHelper.showDialog("整改确认备案", null, "确认", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							doSelect(1);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
						    change(false);
						    break;
						default:
						    change(false);
						    break;
						}
						
					}
				}, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						change(false);
					}
				});
				break;

			case R.id.btn_rectication_detail_NG:
				// Re-enabled by the commit dialog's cancel or dismiss callbacks, or by doSend's
				// reply.
				change(true);

				doSelect(0);
				break;
			default:
				break;
			}
		}
		
		/**
		 * 选择对话框
		 * */
		private void doSelect(int state){
			// state 0 is reject and asks for a reason in a commit dialog titled with the company
			// name; state 1 is pass and sends at once with an empty suggestion.
			switch (state) {
			//驳回
			case 0:
				String comName = CheckUtil.reform(companyMap.get("cname"));
			    mDialogHelper.showCommitDialog(comName, new DialogHelper.OnButtonClickListener2() {
					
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
						// Audit level 3 uses command 95 and every other level uses command 67; the
						// same split applies in case 1.
						if (auditLevelId != 3) {
							doSend(67, state, content);
						}else {
							doSend(95, state, content);
						}
					}
				});
				break;
			//通过确认
			case 1:
				if (auditLevelId != 3) {
					doSend(67, 1, "");
				}else {
					doSend(95, 1, "");
				}
				break;
			}
		}
		

	    /**
	     * 通过或驳回整改表，发送到服务器
	     * */
		private void doSend(int cmd,int state,String suggestion){
	    	// Header holds cmd, the current time, the token and a fixed sno. Body holds the
	    	// sequence id, user id, audit level, the outcome (1 pass, 0 reject) and the suggestion
	    	// text.
	    	JSONObject obj = new JSONObject();
	    	JSONObject obj_header = new JSONObject();
	    	JSONObject obj_body = new JSONObject();
	    	try {
	    		obj_header.put("cmd",cmd);
		    	obj_header.put("time", DateUtil.formatDateTime(new Date()));
		    	obj_header.put("token", mPrefHelper.getTokenStr());
				obj_header.put("sno", "12");
				
				obj_body.put("SeqId", seq);
				obj_body.put("UsrId", mPrefHelper.getOrgIDStr());
				obj_body.put("AuditLevel", mPrefHelper.getAuditLevelID());
				obj_body.put("Outcome", state);
				obj_body.put("Suggestion", suggestion);
				
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    	logger.i("cmd="+cmd+"请求");
	    	mRequestResponse.verify(3, obj,cmd, new RequestResponse.OnResultListener_two() {
				
				@Override
				public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
					// Runs first for every reply, so the buttons come back even on failure codes
					// or a code not listed below.
					change(false);
					switch (responseMode) {
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 5000:
						mDialogHelper.toastStr("暂无数据");
						break;
					case 5001:
						String info = null;
						int errorNo = Converter.object2Integer(mBody.get("error_no"));
						// error_no 0 toasts success, while 1 or any other value toasts failure,
						// the latter also logged as unknown. Every 5001 reply sets RESULT_OK and
						// closes the screen.
						if (errorNo == 0) {
							info = "更新成功";
						}else if (errorNo == 1) {
							info = "更新失败";
						}else {
							info = "更新失败";
							logger.e("未知errorNo");
						}
						mDialogHelper.toastStr(info);
						setResult(RESULT_OK);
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
	
	/**
     * 设置不可点击状态
     */
    private void change(boolean isCommitting) {
		btnOK.setEnabled(!isCommitting);
		btnNG.setEnabled(!isCommitting);
	}
	
	/**
	 * 数据回调
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 logger.d();
		 // A RESULT_OK for request 1001 closes this screen; the early return keeps super from
		 // being called a second time below.
		 switch (requestCode) {
		 case 1001:
			    switch (resultCode) {
				case RESULT_OK:
					finishActivity();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				default:
					break;
				}
			 break;
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}

}
