/*
 * List adapter base over a list of string-keyed maps, with helpers that replace, prepend, append,
 * delete and filter rows and then tell the list view to redraw. It also keeps a set of views,
 * usually empty-list hints, whose visibility notifyObservers sets from whether the list is empty.
 * Filtering reads a snapshot taken at construction, while every other method works on the live
 * list.
 */
package com.belmelio.fireproof.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class RootBaseAdapter extends BaseAdapter implements OnProcessObserverListener{

	private static final String TAG = null;
	
	protected AdLog logger = AdLog.clog();
	
	protected Context mContext;

	protected Vector<View> observers = new Vector<View>();

	/**
	 * Holds the caller's list itself, not a copy, so changes made through the adapter show in that
	 * list and the other way round.
	 */
	protected List<Map<String, Object>> mList; // 重新写成List更加灵活
	protected List<Map<String, Object>> mOriginalList; // 过滤用的初始数据，必须保持不变
	protected LayoutInflater mInflater;

	// 在Activity中要实例化一个内部定义的Adapter类，因此data在这里手动new出来
	public RootBaseAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mDialogHelper = new DialogHelper(mContext);
		mPrefHelper  = new SharedPrefHelper(mContext);

		// A null list becomes an empty one, so later methods start from a non-null list.
		if (data == null) {
			data = Lists.newArrayList();
		}
		mList = data;

		// Copied once here; later refreshes, appends and replace do not reach this snapshot, so
		// filterWithKV only sees the rows present at construction.
		mOriginalList = Lists.newArrayList();
		mOriginalList.addAll(data);

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	protected DialogHelper mDialogHelper;
	protected SharedPrefHelper mPrefHelper;

	// 将新数据置于列表前端，已存在的先移除，要手动写出需要对比的Key
	public void refreshWithKey(List<Map<String, Object>> data, String... conpareKeys) {
		// Walking data from its end and inserting each item at index 0 keeps data's order at the
		// front: for data [A, B], B goes in first, then A, giving [A, B, old rows]. A row matching
		// on the compare keys is removed before its new version goes in, so it is not duplicated.
		for ( int i = data.size() - 1; i >= 0; i --) {
			int position = CheckUtil.containWhileChildEqualsPart2(mList, data.get(i), conpareKeys);
			logger.i( "position11111111111111111111=" + position);
			// A result of -1 means no current row matched on the keys.
			if (position != -1) {
				mList.remove(position);
				mList.add(0, data.get(i));
			}
			else {
				mList.add(0, data.get(i));
			}
		}

		notifyDataSetChanged();
	}

	// 更新数据 data是上层搜索出来的数据
	public void update(List<Map<String, Object>> data) {
		if (data != null) {
			// The rows are copied first because the next line empties mList; if data is mList
			// itself, the copy keeps its rows.
			List<Map<String, Object>> source = new ArrayList<Map<String, Object>>(data);
			mList.removeAll(mList);
			mList.addAll(source);
			notifyDataSetChanged();
			notifyObservers();
		}
	}
	public void replace(List<Map<String, Object>> data) {
		if (data != null) {
			// Swaps the list reference without touching the snapshot or running the observers.
			mList = data;
			notifyDataSetChanged();
		}
	}


	public void delete ( int position) {
		// An index outside the list throws from List.remove.
		mList.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<Map<String, Object>> data) {
		if (data != null && data.size() != 0) {
			mList.addAll(mList.size(), data);
			notifyDataSetChanged();
		}
	}
	public List<Map<String, Object>> getData() {
		return mList;
	}

	public boolean filterWithKV(String key, Object value) {
		if (CheckUtil.isEmptyForJson(key) || value == null) {
			return false;
		}
		else {
			List<Map<String, Object>> tempContainer = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> map : mOriginalList) {
				if (map.containsKey(key) && value.equals(map.get(key))) {
					tempContainer.add(map);
				}
			}
			update(tempContainer);
			notifyDataSetChanged();
			return true;
		}
	}

	// 得到总数
	@Override
	public int getCount() {
		return mList.size();
	}

	// 得到item
	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}
	
	// 得到id
	@Override
	public long getItemId(int position) {
		// Ids come from the map's hash, so two rows with equal contents share an id.
		return mList.get(position).hashCode();
	}
	
	// 得到每个item的view视图
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	

	public void addObserver(View observer) {
		observers.add(observer);
	}
	
	public void delObserver(View observer) {
		observers.remove(observer);
	}

	public void notifyObservers() {
		for (View observer : observers) {
			updateObserver(observer);
		}
	}

	@Override
	public void updateObserver(View observer) {
		// Registered views are shown when the list is empty and hidden otherwise.
		if (mList.size() == 0) {
			observer.setVisibility(View.VISIBLE);
		}
		else {
			observer.setVisibility(View.GONE);
		}
	}
}
