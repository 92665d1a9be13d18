/*
 * Shows a pull-to-refresh list of units fetched with command 25 and lets the user narrow it.
 * receiveData takes the organisation, audit level and type either from the intent or from stored
 * preferences, depending on which class is in the "from" extra. initView then sets the title,
 * wires the adapter and load-more task, and sends the first request through GainRequest. The
 * filter screen, pull-down refresh and the action-bar drop-down all lead back into GainRequest or
 * into the adapter. basicList holds the list from the last GainRequest response, and the drop-down
 * filters that list locally.
 */
package com.belmelio.fireproof.ui.company;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.GriddingAdapter_two;
import com.belmelio.fireproof.adapter.QiyeListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.task.GeneralLoadMoreTask;
import com.belmelio.fireproof.ui.newinterface.OneFragmentActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.newinterface.YuJingFragmentActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CompanyListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	//class == OneFragmentActivity
	private String type;//0:重点单位，1:一般单位
	/**
	 * OrgId and AuditLevel come from the intent for OneFragmentActivity and GriddingAdapter_two
	 * callers, or from preferences for YuJingFragmentActivity; for any other caller they stay
	 * null.
	 */
	private String OrgId;//具体登陆人下单位
	private String AuditLevel;//具体登陆人下单位

	private LinearLayout operationBar;
	private Button btnFilter;
	private QiyeListAdapter mAdapter;

	private PullToRefreshListView mListView;
	private SpinnerAdapter mSpinnerAdapter;
	/**
	 * Replaced rather than appended to on each successful response, so the drop-down filter always
	 * sees only the latest GainRequest result.
	 */
	private List<Map<String, Object>> basicList;
	/**
	 * Created in initView around the list and adapter; GainRequest hands it each new request, and
	 * restart is called before each fresh query from the filter or a pull-down.
	 */
	private GeneralLoadMoreTask mLoadMoreTask;
	/**
	 * Created lazily by addTextView on the first count and reused after that.
	 */
	private TextView countText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	// 初始化数据
	@Override
	protected void initData() {

		basicList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// fromClass drives every later branch: which extras are read, the title, whether the
		// drop-down is set up, and whether the unit-nature spinner is offered.
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		if(fromClass == OneFragmentActivity.class || fromClass == GriddingAdapter_two.class){
			type = getIntent().getStringExtra("OrgType");
			OrgId = getIntent().getStringExtra("OrgId");
			AuditLevel = getIntent().getStringExtra("AuditLevel");
		}
		// On this path type is not set, so it stays null.
		if(fromClass == YuJingFragmentActivity.class){
			OrgId = mPrefHelper.getOrgIDStr();
			AuditLevel = mPrefHelper.getAuditLevelStr();
		}
		return true;
	}

	// 查找界面控件
	@Override
	protected void findView() {
		tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);

		operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);

		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
	}

	// 给界面控件添加监听事件
	@Override
	protected void addListener() {

		ClickListener clickListener = new ClickListener();
		btnFilter.setOnClickListener(clickListener);

		mListView.setOnItemClickListener(new ItemClickListener());
		mListView.setOnRefreshListener(this);
	}

	// 界面初始化细节
	@Override
	protected void initView() {
		// The com_state entries feed the drop-down whose positions 0 to 2 are handled by
		// mOnNavigationListener.
		mSpinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.com_state, android.R.layout.simple_spinner_dropdown_item);

		// Reads fromClass and type, so receiveData must already have run; only type "0" from
		// OneFragmentActivity gets the list-navigation drop-down, while "1" and "3" only set a
		// title.
		if(fromClass == OneFragmentActivity.class){
			if(type.equals("0"))
			{
				mActionBar.setTitle("重点单位");
				mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				mActionBar.setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
			}
			if(type.equals("1"))
			{
				mActionBar.setTitle("一般单位列表");
			}
			if(type.equals("3"))
			{
				mActionBar.setTitle("三小场所列表");
			}
		}
		if(fromClass == YuJingFragmentActivity.class){
			mActionBar.setTitle("社会单位");
		}

		// BOTH enables pull-down, which re-sends the query, and pull-up, which runs the load-more
		// task.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new QiyeListAdapter(mContext, basicList);
		mListView.setAdapter(mAdapter);

		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
		// The empty name, unit-nature and industry strings leave those body fields out.
		GainRequest(OrgId,AuditLevel,type,"","","");
	}

	/**
	 * Builds a Header/Body request for command 25, sends it through mRequestResponse.verify and
	 * updates the list in the callback by result code. OtgType goes into Body.OrgType, but a
	 * non-blank iskey replaces it: with OtgType "0" and iskey "1" the body carries OrgType "1". A
	 * blank ComName or classification leaves ComName or IndtypeId out.
	 */
	private void GainRequest(String OrgId,String AuditLevel,String OtgType,String ComName, String iskey, String classification) {

		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			obj_header.put("cmd", 25);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			obj_body.put("OrgId", OrgId);
			obj_body.put("AuditLevel", AuditLevel);
			obj_body.put("OrgType", OtgType);
			// 选了单位性质时覆盖 OrgType
			if(!CheckUtil.isBlank(iskey)){
				obj_body.put("OrgType", iskey);
			}
			if(!CheckUtil.isBlank(ComName)){
				obj_body.put("ComName", ComName);
			}

			if(!CheckUtil.isBlank(classification)){
				obj_body.put("IndtypeId", classification);// 行业分类编号
			}

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd = 25");

		// The load-more task receives this request, its body and the same "ComList" key that the
		// 5001 branch reads, before the request is sent.
		mLoadMoreTask.replace(25, obj, obj_body,"ComList");

		mRequestResponse.verify(5, obj, 25, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody,Map<String, Object> mHeader) {

				dismissProgressDialog();

				// Queued on the list view's UI thread rather than called inline, so the refresh
				// indicator is ended there whatever the result code.
				mListView.post(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();

					}
				});

				// 1000 means network failure, 5001 data, 5000 and 5002 no data, and 9000 retry
				// later; any other code only ends the progress dialog and refresh.
				switch (responseMode) {

				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 5001:

					// ComList is converted to a list of row maps, and its size is reported to the
					// load-more task through replace_two.
					String dataStr = (CheckUtil.reform(mBody.get("ComList")));
					basicList = Converter.string2ListMap(dataStr);
					int num = basicList.size();
					mLoadMoreTask.replace_two(num);
					// total stays 0 when the response has no "total" key, and that shows the
					// no-data image even if ComList had rows.
					int total = 0;
					if (mBody.containsKey("total")) {
						total = CheckUtil.checkInt(mBody.get("total"));
					}
					// 无数据
					if (total == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						// The count line is shown in both branches, for example "共0条数据" when total
						// is 0.
						addTextView("共"+total+"条数据");
					} else {
						tvNotice.setVisibility(View.GONE);
						addTextView("共"+total+"条数据");
					}

					mAdapter.update(basicList);
					break;

				case 5002:
					// 5002 and 5000 clear both basicList and the adapter, so the drop-down filter
					// also finds nothing afterwards.
					basicList = Lists.newArrayList();
					mAdapter.update(basicList);
					tvNotice.setVisibility(View.VISIBLE);

					mDialogHelper.toastStr("暂无数据");
					break;

				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;

				case 5000:
					// 无数据
					basicList = Lists.newArrayList();
					mAdapter.update(basicList);
					tvNotice.setVisibility(View.VISIBLE);
					mDialogHelper.toastStr("暂无数据");
					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * Creates the count TextView once, full width, centred and on white, and adds it to the
	 * RelativeLayout with id parent; later calls only change its text, so repeated responses never
	 * stack views.
	 */
	private void addTextView(String str) {
		if (countText != null) {
			countText.setText(str);
			return;
		}
		TextView Text = new TextView(this);
		Text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Text.setText(str);
		Text.setGravity(Gravity.CENTER);
		Text.setBackgroundColor(0xffffffff);
		Text.setTextColor(Color.parseColor("#676969"));
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		rlyt.addView(Text);
		countText = Text;
	}


	private class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Time of the last accepted click; it starts at 0, so the first click always passes.
		 */
		long lastClick;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			logger.i("position = " + position + ", id = " + id);
			// Clicks under 1000 ms after the last accepted one are dropped; for example, a second
			// tap 400 ms later opens nothing, so a double tap cannot start FirmActivity twice.
			if (System.currentTimeMillis() - lastClick > 1000) {
				lastClick = System.currentTimeMillis();
				// The row map comes from the parent's adapter, and its OrgId is sent to
				// FirmActivity under the different key "ComID".
				Adapter lAdapter = (Adapter) parent.getAdapter();
				Map<String, Object> map = (Map<String, Object>) lAdapter.getItem(position);

				String UnitId = CheckUtil.reform(map.get("OrgId"));

				Intent intent = new Intent(mContext, FirmActivity.class);
				intent.putExtra("ComID", UnitId);
				startActivity(intent);
			}
		}

	}


	// 筛选
	private void doFilter() {
		// Builds the filter form for ScreenTwoActivity; the keys cname, iskey and classification
		// used here are the ones onActivityResult reads back. The unit-nature spinner is added
		// only for YuJingFragmentActivity callers, and request code 1001 ties the result to this
		// call.
		logger.d();
		SelectHelper.preparedData();
		SelectHelper.addEditText("单位名称", "支持模糊查询", "cname");
		if(fromClass == YuJingFragmentActivity.class){//社会单位
			SelectHelper.addSpinner("单位性质", SelectHelper.getIsKeyData(), "value","index", "iskey");
		}
		SelectHelper.addSpinner("行业分类", SelectHelper.getIndustryTypeData(), "value", "index", "classification");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList<Map<String, Object>>) SelectHelper.getData());
		intent.putExtra("from", CompanyListActivity.class);
		startActivityForResult(intent, 1001);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1001 with RESULT_OK re-runs the query. Organisation and audit level keep
		// the current fields unless the result overrides them, and name, unit nature and industry
		// default to empty, which GainRequest treats as not set.
		Map<String, String> paramMap = Maps.newHashMap();
		switch (requestCode) {
			case 1001:
				switch (resultCode) {
					case RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件：" + paramMap.toString());
						String cname = "";
						String orgid = OrgId;
						String auditLevel = AuditLevel;
						String key = "";
						String clas = "";
						if(paramMap.containsKey("OrgId")){
							orgid = paramMap.get("OrgId").toString();
						}
						if(paramMap.containsKey("AuditLevel")){
							auditLevel = paramMap.get("AuditLevel").toString();
						}
						if(paramMap.containsKey("cname")){
							cname = paramMap.get("cname").toString();
						}
						if(paramMap.containsKey("iskey")){
							key = paramMap.get("iskey").toString();
						}

						if(paramMap.containsKey("classification")){
							clas = paramMap.get("classification").toString();
						}

						// The filter values are not stored in fields, so a later pull-down refresh
						// sends the unfiltered query again.
						mLoadMoreTask.restart();
						GainRequest(orgid, auditLevel,type,cname,key,clas);
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * 动态绑定的事件监听器
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			logger.d();

			logger.i("The clicked view: " + v.getClass());
			switch (v.getId()) {
				case R.id.btn_universal_filter://筛选
					doFilter();
					break;

				default:
					break;
			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the load-more task, then re-sends the base query with no name, unit-nature or
		// industry filter, even after a filter was applied.
		mLoadMoreTask.restart();
		if(fromClass == OneFragmentActivity.class){
			mActionBar.setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
		}
		GainRequest(OrgId,AuditLevel,type,"","","");

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(fromClass == OneFragmentActivity.class){
			mActionBar.setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
		}
		// Pull-up only runs the load-more task and does not go through GainRequest.
		mLoadMoreTask.execute();

	}

	// 点击下拉列表做筛选
	private ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
		// Filters basicList locally without a new request: position 0 shows it whole, while
		// positions 1 and 2 pass the key "IsRisk" and the long value 1 to Converter.listFilter2
		// and listFilter3. Each branch shows the no-data image when its list is empty, and the
		// listener always returns true.
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			switch (itemPosition) {
				case 0:// 全部

					int num = basicList.size();
					if (num == 0) {
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						tvNotice.setVisibility(View.GONE);
					}
					mAdapter.update(basicList);
					break;

				case 1:
					List<Map<String, Object>> riskList = Converter
							.listFilter2("IsRisk", 1l, basicList);
					if (riskList.size() == 0) {
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						tvNotice.setVisibility(View.GONE);
					}

					mAdapter.update(riskList);
					break;

				case 2:
					List<Map<String, Object>> nonRiskList = Converter.listFilter3("IsRisk", 1l, basicList);
					if (nonRiskList.size() == 0) {
						tvNotice.setVisibility(View.VISIBLE);
					} else {
						tvNotice.setVisibility(View.GONE);
					}
					mAdapter.update(nonRiskList);
					break;

			}
			return true;
		}
	};

}
