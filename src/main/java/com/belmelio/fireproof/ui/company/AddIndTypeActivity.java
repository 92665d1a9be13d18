/*
 * Lets the user drill down an industry-type tree that is fetched one level at a time with command
 * 153, and returns the chosen leaf's label and id. Top-level items load on every resume and
 * replace the list. Tapping a node requests its children by ParentIndId, appends them as Nodes
 * whose parent is the tapped node, and passes the list and the parent to TreeUtils.filterNodeList
 * before refreshing. A tapped node with no children ends the activity with RESULT_OK and the
 * nodename and nodeid extras.
 */
package com.belmelio.fireproof.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.nodelist.Node;
import com.belmelio.fireproof.nodelist.TreeAdapter;
import com.belmelio.fireproof.nodelist.TreeUtils;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddIndTypeActivity extends RootActivity implements
		android.widget.AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * The same list object is given to TreeAdapter and later changed in place before
	 * notifyDataSetChanged, so it must not be replaced by a new list.
	 */
	private List<Node> mDataList;// 存储解析以后的ListView中的每一项数据
	private TreeAdapter adapter;
	/**
	 * Starts at 0, so the first tap always passes the one-second check in onItemClick.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.unit_listview);
	}

	@Override
	protected void initData() {
		mActionBar.setTitle("编辑所属行业");

		mDataList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {

		// No extras are read. The tree is built entirely from server responses.
		return true;
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.unit_list);
	}

	@Override
	protected void addListener() {
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Empty because the adapter is created only when the top-level response arrives.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The top-level request is sent on every resume, not only on first creation. Each
		// successful response replaces mDataList with the top-level nodes.
		GainRequest();
	}

	// 初始化数据请求
	private void GainRequest() {
		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {// 组装json
			obj_header.put("cmd", 153);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// The body is sent empty, with no ParentIndId, and every item in the answer becomes a
			// Node with a null parent.
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd = 153请求");
		mRequestResponse.verify(3, obj, 153,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
											  Map<String, Object> mBody, Map<String, Object> mHeader) {
						dismissProgressDialog();
						  switch (responseMode) {
		                	  case 1000:
		                		  mDialogHelper.toastStr("网络连接失败");
		                			break;
		                	  case 5000:
		                		mDialogHelper.toastStr("暂无数据");
		                		   break;
		                	  case 5001:
		                		  
		                		  List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
		                		  
		                		  // An empty answer only shows a toast and leaves any list and
		                		  // adapter from an earlier load unchanged.
		                		  if(resultList.size() == 0){
		                			  mDialogHelper.toastStr("无行业信息");
		                			  break;
		                		  }
		                		  // Cleared so that repeated resumes do not stack a second copy of
		                		  // the top level onto the list.
		                		  mDataList.clear();
		                		  for (int i = 0; i < resultList.size(); i++) {
		                			  
		                			  String IndTypeName = CheckUtil.reform(resultList.get(i).get("IndTypeName"));
		                			  String IndTypeId = CheckUtil.reform(resultList.get(i).get("IndTypeId"));
		                			  
		                			  Node root=new Node(null,IndTypeName, IndTypeId);
		                			  mDataList.add(root);
		                		  }
		                		  
		                		  // A new adapter is built on each successful top-level load,
		                		  // which discards any expansion shown by the previous one.
		                		  adapter = new TreeAdapter(mContext, mDataList);
		        						mListView.setAdapter(adapter);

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

	// 请求下一级节点
	private void nextNode(final Node node) {

		showLoading();
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {// 组装json
			obj_header.put("cmd", 153);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// The node's id, taken from IndTypeId, identifies whose children are requested.
			obj_body.put("ParentIndId", node.getId());

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd = 153请求");
		mRequestResponse.verify(3, obj, 153,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
											  Map<String, Object> mBody, Map<String, Object> mHeader) {
						dismissProgressDialog();
						  switch (responseMode) {
		                	  case 1000:
		                		  mDialogHelper.toastStr("网络连接失败");
		                			break;
		                	  case 5000:
		                		mDialogHelper.toastStr("暂无数据");
		                		   break;
		                	  case 5001:
		                			
		                			List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
			                		  
			                		  // No children means the tapped node is a leaf, and only a
			                		  // leaf is returned to the caller. Tapping a node that has
			                		  // children never finishes the activity.
			                		  if(resultList.size() == 0){
			                			  Intent intent = new Intent();
			                			  intent.putExtra("nodename", node.getLabel());
			                			  intent.putExtra("nodeid", node.getId());
			                			  setResult(RESULT_OK, intent);
			                			  finish();
			                			  adapter.notifyDataSetChanged();
			                			  break;
			                		  }
			                		  
			                		  for (int i = 0; i < resultList.size(); i++) {
			                			  
			                			  String IndTypeName = CheckUtil.reform(resultList.get(i).get("IndTypeName"));
			                			  String IndTypeId = CheckUtil.reform(resultList.get(i).get("IndTypeId"));
			                			  
			                			  Node root = new Node(node, IndTypeName, IndTypeId);
			                			  // Children are appended at the end of mDataList, and
			                			  // filterNodeList is then called with the list and the
			                			  // tapped parent.
			                			  mDataList.add(root);
			                		  }
			                		  
			                		  TreeUtils.filterNodeList(mDataList, node);
			        					
					        			adapter.notifyDataSetChanged();
					        				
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
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 一秒内的重复点击不处理
		if ((System.currentTimeMillis() - lastClick) > 1000)
		{
			lastClick = System.currentTimeMillis();

		  // The item comes from the list's adapter, which is a TreeAdapter built over Nodes, hence
		  // the cast.
		  Node node = (Node) parent.getItemAtPosition(position);

		  nextNode(node);
		}
	}
}
