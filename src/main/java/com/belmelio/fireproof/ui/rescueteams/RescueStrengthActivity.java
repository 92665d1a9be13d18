/*
 * Shows a pull-to-refresh list of rescue units fetched with request 185. From the list the user
 * can open a unit's details, or narrow the list through a filter screen, and the server's total is
 * shown as a count line. The "from" extra sets the query scope: when the caller is
 * GriddingAdapter_two, the passed orgId and classify are used, otherwise the user's own
 * organisation. GainRequest sends the first page and hands the same request to mLoadMoreTask,
 * which pull-up executes for further pages; pull-down and an accepted filter call restart on the
 * task before building a new request. Each response ends the refresh indicator, and its result
 * code decides whether the adapter, the no-data icon and the count line change.
 */
package com.belmelio.fireproof.ui.rescueteams;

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
import com.belmelio.fireproof.adapter.GriddingAdapter_two;
import com.belmelio.fireproof.adapter.RescueStrengthListAdapter;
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

public class RescueStrengthActivity extends RootActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;

	// 操作
	private LinearLayout operationBar;
	private Button btnFilter;

	// 设置List数据适配器
	private RescueStrengthListAdapter mAdapter;

	// 设置List数据集合
	private List<Map<String, Object>> mList;

	// 加载更多
	private GeneralLoadMoreTask mLoadMoreTask;

	/**
	 * Unit classify from the intent. "1", "2" and "3" pick a specific title in initView, and for
	 * GriddingAdapter_two callers the value is sent as orgClassify.
	 */
	private String mClassify;
	/**
	 * Organisation id from the intent, used only when mClass is GriddingAdapter_two; a blank value
	 * makes GainRequest fall back to the user's organisation.
	 */
	private String orgid;
	/**
	 * Class of the opening screen, passed as the "from" extra; only a match with
	 * GriddingAdapter_two makes requests use the passed orgId and classify.
	 */
	public Class<?> mClass;
	// 当前显示的数据条数
	private TextView tvCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal);
	}

	@Override
	protected void initData() {
		logger.d();

		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		logger.d();
		mClass = (Class<?>) getIntent().getSerializableExtra("from");
		orgid=getIntent().getStringExtra("orgId");
		mClassify = getIntent().getStringExtra("orgClassify");
		return true;
	}

	@Override
	protected void findView() {
		logger.d();

		tvNotice = (ImageView) findViewById(R.id.iv_universal_nodata);
		operationBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
		btnFilter = (Button) operationBar.findViewById(R.id.btn_universal_filter);

		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
	}

	@Override
	protected void addListener() {
		logger.d();


		mListView.setOnRefreshListener(this);

		btnFilter.setOnClickListener(new ClickListener());

        //设置消防力量详情点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Map<String, Object>> maps = mAdapter.getData();
                //maps!=null&&maps.size>0表示maps存在并且其中有数据
                if (maps != null && maps.size() > 0) {
                    // Row positions count the pull-to-refresh header as position 0, so one is
                    // subtracted: tapping the first unit gives position 1 and reads maps index 0.
                    // A row without an orgId opens nothing.
                    Map<String, Object> map = maps.get(position - 1);
                    if (map != null && map.containsKey("orgId")) {
                        String orgId = map.get("orgId").toString();
                        Intent intent = new Intent(mContext,RescueDetailsActivity.class);
                        intent.putExtra("orgId",orgId);
                        startActivity(intent);
                    }
                }
            }
        });
	}

	@Override
	protected void initView() {
        logger.d();
        // A blank or unknown classify falls back to the generic team title; blank is tested first,
        // so the equals checks only see non-blank values.
        if (CheckUtil.isBlank(mClassify)) {
            mActionBar.setTitle("救援队伍");
        } else if (mClassify.equals("1")) { //武警消防中队
            mActionBar.setTitle("武警消防中队");
        }else if (mClassify.equals("2")) { //街道专职消防队
            mActionBar.setTitle("街道专职消防队");
        } else if (mClassify.equals("3")) { //社区小型消防站
            mActionBar.setTitle("社区小型消防站");
        }else {
            mActionBar.setTitle("救援队伍");
        }

		// BOTH enables pull-down, which reloads from the first page, and pull-up, which asks
		// mLoadMoreTask for the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new RescueStrengthListAdapter(mContext, mList);

		mListView.setAdapter(mAdapter);

		// 初始化加载更多，第一个参数为Context，第二个参数为PullToRefreshListView，第三个为Adapter
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		// The initial load uses the same scope rule as onPullDownToRefresh, with no name filter.
		if (mClass == GriddingAdapter_two.class) {
			GainRequest(orgid, mClassify,"");
		} else {
			GainRequest(mPrefHelper.getOrgIDStr(), "" ,"");
		}
	}

    /**
     * @param orgId       单位ID
     * @param orgClassify 机构分类1：武警消防中队、2：街道专职消防队、3：社区小型消防站
     * @param orgName     单位名称
     */
    private void GainRequest(String orgId, String orgClassify, String orgName) {
		// 加载中
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 185);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			// A blank orgId falls back to the user's organisation, so the body carries an orgId
			// even when the caller passes none. Classify and name are sent only when non-blank, so
			// the filter can clear them by passing empty strings.
			if (CheckUtil.isBlank(orgId)) {
				obj_body.put("orgId", mPrefHelper.getOrgIDStr());
			} else {
				obj_body.put("orgId", orgId);
			}
            if (!CheckUtil.isBlank(orgClassify)) {
                obj_body.put("orgClassify", orgClassify);
            }
			if (!CheckUtil.isBlank(orgName)) {
				obj_body.put("orgName", orgName);
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Gives the load-more task command 185, this request and the response list key
		// "rescueList" before the first page is sent, so the task that pull-up executes holds this
		// query.
		mLoadMoreTask.replace(185, obj, obj_body, "rescueList");

        mRequestResponse.verify(3, obj, 185,
                new RequestResponse.OnResultListener_two() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                        dismissProgressDialog();
                        // onRefreshComplete is posted to the list's UI queue, and it is reached
                        // for every response mode, so the refresh header also resets after
                        // failures.
                        mListView.post(new Runnable() {

                            @Override
                            public void run() {
                                // Call onRefreshComplete when the list has been refreshed.
                                mListView.onRefreshComplete();

                            }
                        });
                        switch (responseMode) {
                            case 1000:// 网络连接失败
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 5000:// 暂无数据
                                // An empty list replaces the adapter data so rows from an earlier
                                // query do not stay visible under the no-data icon.
                                tvNotice.setVisibility(View.VISIBLE);
                                mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 5001:// 成功
                                // 获取数据成功，记录页码
                                List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("rescueList")));
                                // 记录加载数据后的页码
                                mLoadMoreTask.replace_two(resultList.size());
                                // The count comes from the server's "total", not from
                                // resultList.size(): a page of 10 rows with total 37 shows
                                // "共37条数据". A missing total leaves 0, which shows the no-data icon
                                // even if rows arrived.
                                int totalCount = 0;
                                if (mBody.containsKey("total")) {
                                    totalCount = CheckUtil.checkInt(mBody.get("total"));
                                }
                                // 获取到的数据条数为0时，显示无数据图标
                                if (totalCount == 0) {
                                    tvNotice.setVisibility(View.VISIBLE);
                                    addTextView(totalCount);
                                } else {
                                    tvNotice.setVisibility(View.GONE);
                                    addTextView(totalCount);
                                }

                                // The adapter gets the parsed rows even when total was 0.
                                mAdapter.update(resultList);

                                break;
                            case 5002:// 暂无数据
                                tvNotice.setVisibility(View.VISIBLE);
                                mAdapter.update(Lists.<Map<String, Object>>newArrayList());
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 9000:// 其他
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                            default:
                                break;
                        }

                    }
                });
	}

	/*显示数据条数*/
	private void addTextView(int num) {
		// Builds a line such as "共12条数据" for a total of 12 and adds it to the layout with id
		// parent. Each call replaces the view added by the previous call.
		TextView tv = new TextView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(layoutParams);
		tv.setText("共" + num + "条数据");
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.parseColor("#676969"));

		// The cast requires R.id.parent in activity_universal to be a RelativeLayout, otherwise it
		// throws.
		RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
		if (tvCount != null) {
			rlyt.removeView(tvCount);
		}
		rlyt.addView(tv);
		tvCount = tv;
	}

	/**
	 * 打开筛选页面
	 */
	private void doFilter() {
		//设置数据
		SelectHelper.preparedData();

		// SelectHelper is reached statically; preparedData runs before the fields are added, and
		// the keys "orgName" and "orgClassify" are the ones onActivityResult reads back.
		SelectHelper.addEditText("单位名称", "", "orgName");
		SelectHelper.addSpinner("机构队伍", SelectHelper.getClassify(), "value", "index",
				"orgClassify");

		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("from",RescueStrengthActivity.class);
		intent.putExtra("response", (ArrayList<Map<String, Object>>) SelectHelper.getData());
		// Request code 1001 is the one onActivityResult matches to apply the filter.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d();
		Map<String, String> paramMap = Maps.newHashMap();
		switch (requestCode) {
			case 1001:// 返回筛选条件
				switch (resultCode) {
					case RESULT_OK:
						// 获取筛选条件
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件：" + paramMap.toString());
						// Missing keys fall back to the user's organisation and empty strings, and
						// GainRequest then leaves an empty classify or name out of the body. The
						// organisation key is read as "OrgId", with a capital O.
						String OrgId = mPrefHelper.getOrgIDStr();
						if (paramMap.containsKey("OrgId")) {
							OrgId = paramMap.get("OrgId").toString();
						}
						// 机构队伍
						String orgClassify = "";
						if (paramMap.containsKey("orgClassify")) {
							orgClassify = paramMap.get("orgClassify").toString();
						}
						// 单位名称
						String orgName = "";
						if (paramMap.containsKey("orgName")) {
							orgName = paramMap.get("orgName").toString();
						}
						// restart comes before GainRequest, which calls replace on the task, so
						// paging starts again for the filtered query.
						mLoadMoreTask.restart();// 重新设置加载更多参数
						GainRequest(OrgId, orgClassify, orgName);
						super.onActivityResult(requestCode, resultCode, data);
						// Each branch under 1001 returns after calling super, so the super call at
						// the end is reached only for other request codes.
						return;
					default:
						super.onActivityResult(requestCode, resultCode, data);
						return;
				}
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 重置加载更多参数，如果请求方式改变需要调用restart和replace
		mLoadMoreTask.restart();
		// Pull down reloads with no name filter: the orgId and classify passed by GriddingAdapter_two
		// are kept, every other caller gets the user's own organisation.
		if (mClass == GriddingAdapter_two.class) {
			GainRequest(orgid, mClassify, "");
		} else {
			GainRequest(mPrefHelper.getOrgIDStr(), "", "");
		}
	}

	/**
	 * Pull-up fetches the next page through the task set up by the latest GainRequest and does not
	 * call GainRequest itself.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// load more data
		mLoadMoreTask.execute();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_universal_filter:
					doFilter();
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending on mRequestResponse once the activity is destroyed.
		mRequestResponse.mCancelAll();
	}

}
