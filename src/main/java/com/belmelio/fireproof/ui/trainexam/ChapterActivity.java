/*
 * Shows the section names carried in the "chapter" intent extra as a plain list, and opens
 * ExercisesActivity for the section the user taps. onCreate sets up the action bar and then runs
 * initData before initView, because the adapter needs the sectionNames array that initData builds.
 * sectionNames is filled in the same order as resultList, so a tapped list position is also the
 * index of that section's map in resultList.
 */
package com.belmelio.fireproof.ui.trainexam;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

/**
 * 章节页面
 * 
 */
public class ChapterActivity extends ListActivity {

	private List<Map<String, Object>> resultList;
	private String[] sectionNames;
	private ActionBar mActionBar;
	/**
	 * Time in milliseconds of the last accepted tap; it starts at 0, so the first tap always
	 * passes the check.
	 */
	long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.main_title));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("选择章节");
		initData();
		initView();
	}

	private void initData() {
		// 获取章节信息
		resultList = (List<Map<String, Object>>) getIntent()
				.getSerializableExtra("chapter");
		// One name per map, in list order. A map without "SectionName" makes toString run on null
		// and throw.
		sectionNames = new String[resultList.size()];
		for (int i = 0; i < resultList.size(); i++) {
			sectionNames[i] = resultList.get(i).get(
					"SectionName").toString();
		}
	}

	private void initView() {
		getListView().setAdapter(
				new ArrayAdapter(this,
						android.R.layout.simple_list_item_1, sectionNames));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, so the event counts as handled even when nothing was done.
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A tap less than 1000 ms after the last accepted one is ignored; for example, a tap at
		// 1800 after one at 1000 is dropped, which stops a double tap from opening two screens.
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			String SectionNo = CheckUtil.reform(resultList.get(position).get(
					"SectionNo"));
			String SectionName = CheckUtil.reform(resultList.get(position).get(
					"SectionName"));
			Intent intent = new Intent(this, ExercisesActivity.class);
			// ExerType 0 and this class are passed along with the section's number and name read
			// from the tapped map.
			intent.putExtra("ExerType", 0);
			intent.putExtra("from", getClass());
			intent.putExtra("SectionNo", SectionNo);
			intent.putExtra("SectionName", SectionName);
			startActivity(intent);
		}
	}
}
