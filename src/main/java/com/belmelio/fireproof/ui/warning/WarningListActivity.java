/*
 * Shows a pull-to-refresh list of warnings fetched with command 73, narrowed by the organisation,
 * audit level and alert level passed in the launching intent. GainRequest builds the Header/Body
 * JSON and hands it to the shared GeneralLoadMoreTask for later rows. It then sends the request,
 * and its callback fills the adapter, toggles the no-data image and rebuilds the total-count
 * label. The filter button opens ScreenTwoActivity with name, unit-nature and industry fields, and
 * the result drives a filtered reload; pull-down reloads unfiltered. Tapping a row requests that
 * company with command 79 and, on success, opens WarningDetailActivity with the whole response
 * body.
 */
package com.belmelio.fireproof.ui.warning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.WarningListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 预警列表 界面
 * The warning list interface
 * </p>
 */
public class WarningListActivity extends RootActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * 预警列表的适配器
	 */
	private WarningListAdapter mAdapter;
	
	/**
	 * 适配器的数据源
	 */
	private List<Map<String, Object>> mList;
	
	/**
	 * 列表视图
	 */
	private PullToRefreshListView mListView;
	 
	/**
	 * 筛选按钮
	 */
	private Button btnFilter;

	/**
	 * 操作窗口
	 * Operation window
	 */
	private LinearLayout operationBar;
	
	/**
	 * 加载任务，用于刷新和加载
	 * Loading tasks, refresh and load
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	
	/**
	 * 机构id
	 */
	private String OrgId;
	
	/**
	 * 审核级别
	 */
	private String AuditLevel;
	
	/**
	 * 预警级别
	 */
	private String type;

	/**
	 * 当前显示的数据条数视图
	 */
	private TextView mCountView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity_universal layout supplies every id looked up in findView and addTextView.
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		// This is the list that initView wraps in the adapter, so initData must run before
		// initView.
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		logger.d();
		// The alert level chosen by the launcher sets the title, is sent as AlertLevel on every
		// list request and is forwarded to the detail screen.
		type = getIntent().getStringExtra("calertlevel");
		
		//获取来源界面的类
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		OrgId = getIntent().getStringExtra("OrgId");
		// These may be null if the launcher left them out; they are the defaults for every reload
		// and for filter results without these keys.
		AuditLevel = getIntent().getStringExtra("AuditLevel");
		return true;
	}

	@Override
	protected void findView() {
		logger.d();

		// tvNotice is the no-data image, shown when the total is 0 or on the 5000 and 5002 modes.
		tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
		
		operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		
	}

	@Override
	protected void addListener() {
		logger.d();
		
		ClickListener clickListener = new ClickListener();
		
		btnFilter.setOnClickListener(clickListener);
		// Rows are clickable here, unlike the filter-only listener wiring in the imparity list.
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(this);
		
	}

	@Override
	protected void initView() {
		logger.d();
		// Blank or unknown levels share the generic title; for example, "2" gives 橙色预警列表 (orange),
		// "3" gives red, "1" gives normal, and "4" falls to 预警列表.
		if(CheckUtil.isBlank(type)){
			mActionBar.setTitle("预警列表");
		}else if(type.equals("2")){
			mActionBar.setTitle("橙色预警列表");
		}else if(type.equals("3")){
			mActionBar.setTitle("红色预警列表");
		}
		else if(type.equals("1")){
			mActionBar.setTitle("正常预警列表");
		}else{
			mActionBar.setTitle("预警列表");
		}
		
		//初始化listview下拉刷新插件
		mListView.setMode(PullToRefreshBase.Mode.BOTH);  //设置上拉和下拉刷新模式
		mAdapter = new WarningListAdapter(mContext,mList);
		mListView.setAdapter(mAdapter);
		// The task must exist before GainRequest runs, because GainRequest calls replace on it.
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		//请求接口
		GainRequest(OrgId, AuditLevel, "", "", "");
    }

	/**
	 * 访问网络，读取接口
	 */
	private void GainRequest(String OrgId,String AuditLevel,String ComName,String orgType,String indtype){
		// Paired with dismissProgressDialog, which is the first step of the callback for every
		// response mode.
		showLoading();

		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		
		// If any put throws, the trace is printed and the partly built request is still sent
		// below.
		try {
			obj_header.put("cmd", 73);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			
			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			// AlertLevel always comes from the intent; the filter screen never changes type.
			obj_body.put("AlertLevel", type);
			// Blank optional fields are omitted; for example, a filter with only a name sends
			// ComName but no orgType or indtype.
			if (!CheckUtil.isBlank(ComName)) {
				obj_body.put("ComName", ComName);
			}
			if (!CheckUtil.isBlank(orgType)) {
				obj_body.put("orgType", orgType);
			}
			if (!CheckUtil.isBlank(indtype)) {
				obj_body.put("indtype", indtype);
			}
				
			
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		//上拉下拉刷新
		mLoadMoreTask.replace(73, obj, obj_body, "list");
		//请求接口
		mRequestResponse.verify(3, obj, 73, new RequestResponse.OnResultListener_two(){
			
			@Override
			public void resultHandle(int responseMode,Map<String, Object> mBody,Map<String, Object> mHeader) {
				dismissProgressDialog();
				// Ending the refresh indicator is posted to the list view so it runs on that
				// view's UI queue; it runs for every response mode.
				mListView.post(new Runnable() {
					
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				// Response modes not listed here leave the rows, label and no-data image
				// untouched.
				switch (responseMode) {
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
					
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
					
				case 5001:
					// The rows arrive under list, the same key handed to the load-more task.
					String strResult = CheckUtil.reform(mBody.get("list"));
					List<Map<String, Object>> resultList = Converter.string2ListMap(strResult);
					//提供给下拉刷新组件
					mLoadMoreTask.replace_two(resultList.size());			
					// total is the server's overall count, separate from resultList.size(); a
					// missing total counts as 0.
					int totalCount = 0;
					if(mBody.containsKey("total")){
						totalCount = CheckUtil.checkInt(mBody.get("total"));
					}

					// Only the no-data image depends on the total, and both branches rebuild the
					// label; for example, a total of 7 hides the image and shows 共7条数据.
					if(totalCount == 0){
						tvNotice.setVisibility(View.VISIBLE);

						addTextView(totalCount);
					}else{
						tvNotice.setVisibility(View.GONE);
						
						addTextView(totalCount);
					}
					mAdapter.update(resultList);
					
					
					break;
					
				case 5000:
				case 5002:
					// Unlike the 5001 case, the count label is left as it was while the image is
					// shown and the rows are cleared.
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				}
				
			}
		});
		
	}
	
	/**
	 * 在界面增加TextView,用来显示搜索出来的数据的条数
	 * @param num
	 */
	private void addTextView(int num) {
		// Every call replaces the previous count view in R.id.parent with a new one.
		TextView countView = new TextView(this);
		
		ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		countView.setLayoutParams(pm);
		// For example, num 0 produces 共0条数据.
		countView.setText("共"+num+"条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		
		RelativeLayout rlyt = (RelativeLayout)findViewById(R.id.parent);
		if (mCountView != null) {
			rlyt.removeView(mCountView);
		}
		mCountView = countView;
		rlyt.addView(countView);
	}

	
	/**
	 * 筛选
	 * Screening
	 */
	private void doFilter() {
		logger.d();
		SelectHelper.preparedData();
		// The keys cname, unitNature and classification are the ones read back from SearchResult
		// in onActivityResult.
		SelectHelper.addEditText("单位名称", "支持模糊查询",  "cname");
		SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData2(), "value", "index", "unitNature");
		SelectHelper.addSpinner("行业分类", SelectHelper.getIndustryTypeData(), "value", "index", "classification");
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
        intent.putExtra("response", (ArrayList<Map<String, Object>>) SelectHelper.getData());
        intent.putExtra("from", WarningListActivity.class);
        // Request code 1001 is the one matched in onActivityResult.
        startActivityForResult(intent, 1001);
	}

    @Override
    @SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		logger.d();
		super.onActivityResult(requestCode, resultCode, data);
		Map<String, String> paramMap = Maps.newHashMap();
		
		switch(requestCode){
		
		case 1001: //ScreenTwoActivity
			switch(resultCode){
			case Activity.RESULT_OK:
				// On RESULT_OK the entered values arrive under SearchResult and replace the empty
				// map created above.
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				String comName = ""; 
				String orgId = OrgId;
				String auditLevel = AuditLevel;
				String unitNature = "";
				String classification = "";
				
				// Missing keys keep the defaults; unitNature is sent as orgType and classification
				// as indtype. For example, {cname=abc} keeps the intent OrgId and AuditLevel and
				// sends only ComName abc.
				if(paramMap.containsKey("OrgId")){
					orgId = paramMap.get("OrgId").toString();
				}
				if(paramMap.containsKey("AuditLevel")){
					auditLevel = paramMap.get("AuditLevel").toString();
				}
				if(paramMap.containsKey("cname")){
					comName = paramMap.get("cname").toString();
				}
				if(paramMap.containsKey("unitNature")){
					unitNature = paramMap.get("unitNature").toString();
				}
				if(paramMap.containsKey("classification")){
					classification = paramMap.get("classification").toString();
				}
				
				// The restart comes before the request so that paging starts again under the new
				// filter.
				mLoadMoreTask.restart();
				GainRequest(orgId,auditLevel,comName,unitNature,classification);
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pull down
		//列表刷新得时候重置task
		mLoadMoreTask.restart();
		// Reloads with the intent values and no optional filters, so filter choices are dropped on
		// pull-down.
		GainRequest(OrgId, AuditLevel, "", "", "");
	}

	/**
	 * Pull-up does not call GainRequest; it leaves the next rows to the load-more task as last
	 * configured through replace.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pull up
		mLoadMoreTask.execute();
	}

	/*==============================监听器  start=============================*/
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			logger.d();
			logger.i("The clicked view: " + v.getClass());
			
			switch(v.getId()){
			case R.id.btn_universal_filter: //筛选
				doFilter();
				break;
			}
			
		}
		
	}
	

	/**
	 * lastClick belongs to this listener instance and starts at 0, so the first tap always passes
	 * the one-second check.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		long lastClick;
		
		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			logger.d();
			logger.i("position = " + position + ", id = " + id);
			
			// 防止一秒内重复点击
			if (System.currentTimeMillis() - lastClick > 1000 ) {
			// lastClick moves only on accepted taps, and the gap must exceed 1000 ms; after a tap
			// accepted at 5000, taps at 5800 and 6000 are ignored and one at 6001 goes through.
			lastClick = System.currentTimeMillis();
				
			// The ComId of the row map at the tapped position becomes comId in the request body.
			String comId = CheckUtil.reform(((Map<String, Object>)parent.getItemAtPosition(position)).get("ComId"));
			
			// Dismissed first thing in the callback; no refresh indicator is involved in this
			// request.
			showLoading();

			JSONObject obj_header = new JSONObject();
			JSONObject obj_body = new JSONObject();
			JSONObject obj = new JSONObject();
			
			// If any put throws, the trace is printed and the partly built request is still sent.
			try {
				obj_header.put("cmd", 79);
				obj_header.put("time", DateUtil.formatDateTime(new Date()));
				obj_header.put("token", mPrefHelper.getTokenStr());
				obj_header.put("sno", "12345");
				
				obj_body.put("comId", comId);
					
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//请求接口
			mRequestResponse.verify(3, obj, 79, new RequestResponse.OnResultListener_two(){
				
				@Override
				public void resultHandle(int responseMode,Map<String, Object> mBody,Map<String, Object> mHeader) {
					dismissProgressDialog();
					switch (responseMode) {
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
						
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
						
					case 5001:
						// The whole response body, not one field, is flattened to a string and
						// passed as response, along with the list's alert level as calertlevel.
						String strResult = Converter.map2String(mBody);

						Intent intent = new Intent(mContext, WarningDetailActivity.class);
						intent.putExtra("calertlevel", type);
				        intent.putExtra("response", strResult);
				        intent.putExtra("from", WarningListActivity.class);
				        startActivity(intent);
				        
						break;
						
					// Both empty modes only show a toast; the list and the current screen stay
					// unchanged.
					case 5000:
						mDialogHelper.toastStr("暂无数据");
						break;
					case 5002:
						mDialogHelper.toastStr("暂无数据");
						break;
					}
					
				}
			});
			}
		}
		
	}

}
