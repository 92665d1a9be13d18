/*
 * Lists the subject names from the "kemu" extra, and on a tap writes that subject's name, number
 * and id into TrainActivity's static fields, then closes.
 */
package com.belmelio.fireproof.ui.trainexam;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

/**
 * 科目选择
 *
 */
public class TrainPopupWindow  extends ListActivity {
	private List<Map<String,Object>> resultList;
	private String[] aArray;
	
	/**
	 * This holds the time of the last accepted tap; it starts at 0, so the first tap always
	 * passes.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}	
/**
 * 点击activity之外，关闭。
 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity itself, rather than one the list consumes,
		// closes the picker.
		finish();
		return true;
	}
	/**
	 * 读取科目列表
	 */
	private void initData() {
		resultList = (List<Map<String, Object>>) getIntent().getSerializableExtra("kemu");
		aArray = new String[resultList.size()];
		for (int i = 0; i < resultList.size(); i++) {
			// aArray[i] mirrors entry i of resultList, so one list position indexes both.
			aArray[i] = resultList.get(i).get("SubjectName").toString();
		}
	}
	private void initView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, aArray);
		getListView().setAdapter(adapter);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A tap within 1000 ms of the last accepted one is ignored: after a tap accepted at 5000,
		// a tap at 5800 returns and one at 6200 is accepted.
		if(System.currentTimeMillis() - lastClick <= 1000)
		    return;
		lastClick = System.currentTimeMillis();
		TrainActivity.SubjectName = aArray[position];
		TrainActivity.SubjectNo = resultList.get(position).get("SubjectNo").toString();
		TrainActivity.SubjectId = resultList.get(position).get("SubjectId").toString();
		finish();
	}
}
