/*
 * Shows the fire rectification spot-check list. A cmd 93 request goes out on the first onStart,
 * after each filter result and on pull-to-refresh, and its reply fills RectSpotAdapter, the
 * no-data image and a count label. GainRequest saves every query it sends in lastQuery, and the
 * refresh listener reuses it, so a refresh repeats the last filter. The filter button stays hidden
 * until a reply with at least one row arrives; it opens ScreenTwoActivity with request code 1001,
 * and onActivityResult turns the returned map into a new query. Tapping a row sends cmd 61 for
 * that row's seq and, on success, opens RectDetailActivity with the reply.
 */
package com.belmelio.fireproof.ui.rectification;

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
import com.belmelio.fireproof.adapter.RectSpotAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//消防整改抽查
public class RectSpotListActivity extends RootActivity {
	
	/** Views and Layouts **/
	private Button btnFilter;
	private PullToRefreshListView mListView;
	/**
	 * Container of the filter button; btnFilter is looked up inside it rather than in the whole
	 * window.
	 */
	private LinearLayout operationBar;
	
	/** Data **/
	private RectSpotAdapter mAdapter;
	private List<Map<String,Object>> mList;
	/**
	 * Cleared on the first onStart so the initial load runs once per instance; without it, every
	 * return from the filter or detail screen would send the unfiltered query again and drop the
	 * current filter.
	 */
	private boolean isFirstIn = true;
	/**
	 * Arguments of the most recent GainRequest in its parameter order: OrgId, comName, state,
	 * industryTypes. It stays null until the first request is built.
	 */
	private String[] lastQuery;
	/**
	 * The count label currently attached to the layout, kept so addTextView can remove it before
	 * adding the next one.
	 */
	private TextView countTextView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
		
		mActionBar.setTitle("消防整改抽查列表");
	}
	
	protected void initData() {
		mList = Lists.newArrayList();
	}

	protected boolean receiveData() {
		
		
		return true;
	}
	
	protected void findView() {
		tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
		operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
	}

	protected void addListener() {
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// initView sets Mode.BOTH, so a pull at either end reaches this one listener and
				// reloads the same saved query; no paging is done here.
				GainRequest(lastQuery[0], lastQuery[1], lastQuery[2], lastQuery[3]);
			}
		});
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logger.d();
				
				SelectHelper.preparedData();
				// The last argument of each add call names the key that onActivityResult reads
				// back from the SearchResult map: cname, state and industryTypes.
				SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
				SelectHelper.addSpinner("状态", SelectHelper.getFinalStateData3(), "value", "index", "state");
				SelectHelper.addSpinner("行业类型", SelectHelper.getIndustryTypeData(), "value", "index", "industryTypes");
				
				Intent intent = new Intent(mContext, ScreenTwoActivity.class);
				// The raw List cast lets SelectHelper's data travel as a Serializable ArrayList
				// extra; 1001 is the request code onActivityResult acts on.
				intent.putExtra("response", (ArrayList<? extends Serializable>) (List) SelectHelper.getData());
				startActivityForResult(intent, 1001);
			}
		});
	}

	protected void initView() {
		logger.d();
		
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Hidden until a cmd 93 reply with at least one row arrives; a reply with zero rows hides
		// it again.
		btnFilter.setVisibility(View.GONE);
		
		mAdapter = new RectSpotAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onStart() {
		logger.d();
		super.onStart();
		if (isFirstIn) {
			isFirstIn = false;
			// Starts with the stored organisation ID and no filters; the blank strings keep
			// ComName, State and IndustryType out of the request body.
			GainRequest(mPrefHelper.getOrgIDStr(), "", "", "");
		}
	}
	
	private void GainRequest(String OrgId, String comName, String state, String industryTypes) {
		// Saved before the request goes out, so a pull-to-refresh repeats this query even when the
		// reply fails.
		lastQuery = new String[] {OrgId, comName, state, industryTypes};
		showLoading();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 93);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			// A blank OrgId falls back to the stored organisation ID, so the body always carries
			// OrgId; the three filters are added only when non-blank.
			if (CheckUtil.isBlank(OrgId)) {
				obj_body.put("OrgId", mPrefHelper.getOrgIDStr());					
			} else {
				obj_body.put("OrgId", OrgId);
			}
			if (!CheckUtil.isBlank(comName)) {
				obj_body.put("ComName", comName);				
			}
			if (!CheckUtil.isBlank(state)) {
				obj_body.put("State", state);				
			}
			if (!CheckUtil.isBlank(industryTypes)) {
				obj_body.put("IndustryType", industryTypes);				
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			// If building the JSON throws, the request is still sent with whatever fields were put
			// before the exception.
			e.printStackTrace();
		}
		mRequestResponse.verify(3, obj, 93, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode,  
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				// The loading dialog and the refresh indicator are closed first, whatever the
				// response code, so neither stays on screen after an error.
				dismissProgressDialog();
				mListView.onRefreshComplete();
				switch (responseMode) {
				// Codes 5000 and 5002 empty the list and show the no-data notice. The count label
				// keeps what it showed before.
				case 5000:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				case 5001:
					// RectList is turned into a string by CheckUtil.reform and parsed into rows;
					// the count label shows the size of this list, so 12 rows give 共12条数据, since
					// no server total is read.
					List<Map<String,Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("RectList")));
					int totalCount = resultList.size();
					
					if (totalCount == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						btnFilter.setVisibility(View.GONE);
						addTextView(0);
					} else {
						btnFilter.setVisibility(View.VISIBLE);
						tvNotice.setVisibility(View.GONE);
						addTextView(totalCount);
					}
					mAdapter.update(resultList);
					break;	
				case 5002:
					tvNotice.setVisibility(View.VISIBLE);
					mAdapter.update(Lists.<Map<String, Object>>newArrayList());
					mDialogHelper.toastStr("暂无数据");
					break;
				// Network failure and retry codes only show a toast; the list, the notice and the
				// count label keep what the previous reply left.
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}
	
	/**
	 * 动态添加文本框
	 * @param num
	 */
	private void addTextView(int num) {
		// A new label is built on every call, and the previous one is removed from the parent
		// RelativeLayout first, so only one count label is attached at a time.
		TextView countView = new TextView(this);
		countView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		countView.setText("共" + num + "条数据");
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundColor(Color.WHITE);
		countView.setTextColor(Color.parseColor("#676969"));
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (countTextView != null) {
			rlyt.removeView(countTextView);
		}
		countTextView = countView;
		rlyt.addView(countView);
	}

	/** 监听回传值 -- 用于筛选条件 **/
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		
		Map<String, String> paramMap = Maps.newHashMap();

		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case RESULT_OK:
				// SearchResult maps each filter key to the chosen value; a key missing from it
				// leaves that filter as an empty string, and a missing OrgId keeps the stored
				// organisation ID.
				paramMap = (Map<String, String>) data
						.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				
				String comName = "";
				if (paramMap.containsKey("cname")) {
					comName = paramMap.get("cname").toString();
				}
				String state = "";
				if (paramMap.containsKey("state")) {
					state = paramMap.get("state").toString();
				}
				String industryTypes = "";
				if (paramMap.containsKey("industryTypes")) {
					industryTypes = paramMap.get("industryTypes").toString();
				}
				String OrgId = mPrefHelper.getOrgIDStr();
				if (paramMap.containsKey("OrgId")) {
					OrgId = paramMap.get("OrgId").toString();
				}
				
				// The new query replaces lastQuery, so later refreshes keep this filter.
				GainRequest(OrgId, comName, state, industryTypes);
				super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**--------------------------------------------- Listeners ------------------------------------------------------------**/
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		long lastClick;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			logger.d();
			logger.i("position = " + position + ", id = " + id);
			
			//防止连续点击
			if (System.currentTimeMillis() - lastClick > 1000) {
				lastClick = System.currentTimeMillis();
			} else {
				return;
			}
			
			Map<String,Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
			// seq identifies the row for the cmd 61 detail request and, together with IsKey, is
			// passed on to the detail screen; both are final so the reply callback can read them.
			final String seqId = CheckUtil.reform(item.get("seq"));
			final String isKey = CheckUtil.reform(item.get("IsKey"));
			JSONObject obj_header = new JSONObject();
			JSONObject obj_body = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj_header.put("cmd", 61);
				obj_header.put("time", DateUtil.formatDateTime(new Date()));
				obj_header.put("token", mPrefHelper.getTokenStr());
				obj_header.put("sno", "12");
				obj_body.put("SeqId", seqId);//消防整改信息详情的序列号
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			logger.i("cmd=61请求");
			mRequestResponse.verify(3, obj, 61, new RequestResponse.OnResultListener_two() {
				@Override
				public void resultHandle(int responseMode,  
						Map<String, Object> mBody, Map<String, Object> mHeader) {
					switch (responseMode) {
					case 5000:
						mDialogHelper.toastStr("暂无数据");
						break;
					case 5001:
						// The whole reply body is flattened back to a string for the detail
						// screen, which also gets the row's seq, IsKey and this class as the from
						// extra.
						String mbody = Converter.map2String(mBody);
						Intent intent = new Intent(mContext, RectDetailActivity.class);
						intent.putExtra("response", mbody);
						intent.putExtra("seq", seqId);
						intent.putExtra("IsKey", isKey);
						intent.putExtra("from", RectSpotListActivity.class);
						startActivity(intent);
						break;					
					case 5002:
						mDialogHelper.toastStr("暂无数据");
						break;
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
					}
				}
			});
		}	
	}

}
