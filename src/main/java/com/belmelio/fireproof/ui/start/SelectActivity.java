/*
 * Builds a search form from item descriptions passed in the launching Intent and hands the entered
 * criteria back to the caller as a string map through setResult. Each description inflates a text
 * field or a spinner into the container. holdViews records the field's content view in
 * mViewHolder, tagged with the key its value is returned under; when the date row is shown, it is
 * registered there first. On commit, ClickListener walks mViewHolder, turns each view into a
 * key/value pair, drops empty or "-1" values and finishes. receiveData must run before findView,
 * which reads the flags and mList it sets, and initData must create the maps and the holder list
 * before either.
 */
package com.belmelio.fireproof.ui.start;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询界面
 */
public class SelectActivity extends RootActivity {

	/**
	 * Owned by this instance; initData creates both maps when the instance is created.
	 */
	private Button						mBtnCommit;
	/**
	 * Region spinners keyed by the MAP_KEY_* constants; filled only when shownRegion is true, and
	 * doCommit reads them only under the same flag.
	 */
	private Map<String, Spinner>	spMap;
	/**
	 * Table rows keyed like spMap; the region rows are added only when shownRegion is true and the
	 * duration row only when shownDuration is true.
	 */
	private Map<String, TableRow>	trMap;
	private LinearLayout				mLlytContainer;
	/**
	 * Item descriptions from the "response" extra; each map supplies ItemLayoutId (0 text, 1
	 * spinner), IndexString, ItemData, optionally ShownKey and ReturnKey, and ReturnTag.
	 */
	private List<Map<String, Object>>	mList;
	private String						title;
	private AdLog						logger;
	/**
	 * One map per form field: VIEW_CONTENT holds the view whose value is returned and VIEW_INDEX
	 * its label. doCommit walks it in insertion order, so a later field with the same result key
	 * overwrites an earlier one.
	 */
	private List<Map<String, View>>		mViewHolder;
	private boolean						shownDuration;
	private boolean						shownRegion;
	/**
	 * Tag of the start-date label, and the result key that doCommit requires whenever the date row
	 * is shown.
	 */
	private static final String			RETURN_TAG_BEGIN_DATE	= "startdate";
	private static final String			VIEW_INDEX				= "IndexView";
	private static final String			VIEW_CONTENT			= "ContentView";
	protected static final String		TAG_ITEM				= "tagOnItemClick";
	protected static final String		TAG_FILTER				= "tagFilter";
	protected static final String		TAG_SWITCH				= "tagSwitch";
	protected static final String		TAG_EXTRA				= "tagExtra";
	/**
	 * Joins a spinner's ReturnKey and ReturnTag in its view tag; doCommit splits on it, so neither
	 * part may itself contain "##".
	 */
	private static final String			SEPARATOR				= "##";
	protected int	 mAuditLevelID;			/* 当前登录用户的审核级别ID */
	
	private static final String			MAP_KEY_BR			= "br";
	private static final String			MAP_KEY_SB			= "sb";
	private static final String			MAP_KEY_PD			= "pd";
	private static final String			MAP_KEY_PF			= "pf";
	private static final String			MAP_KEY_AR			= "ar";
	private static final String			MAP_KEY_DATE			= "duration";
	
	private TextView 				tvLeftDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_select);
		// Kept so initView can set the screen title.
		mActionBar = getActionBar();
	}

	@Override
	protected void initData() {
		logger = AdLog.clog();
		logger.d();
		mViewHolder = Lists.newArrayList();
		trMap = Maps.<String, TableRow>newHashMap();
		spMap = Maps.<String, Spinner>newHashMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean receiveData() {
		logger.d();
		// The extra must be an ArrayList of maps; if it is absent, mList stays null and iterating
		// it in inflateItems fails.
		mList = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("response");
		title = getIntent().getStringExtra("IntentTitle");
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		// Both flags default to true when the caller omits them, so the region and date rows are
		// shown.
		shownDuration = getIntent().getBooleanExtra("ShownDuration", true);
		shownRegion = getIntent().getBooleanExtra("ShownRegion", true);
		
		mAuditLevelID = mPrefHelper.getAuditLevelID();
		
		return true;
	}

	@Override
	protected void findView() {
		logger.d();
		mLlytContainer = (LinearLayout) findViewById(R.id.ll_select_container);
		tvLeftDate = (TextView) findViewById(R.id.tv_select_leftdate);
		mBtnCommit = (Button) findViewById(R.id.btn_select_commit);
		
		// Shown region rows and spinners are recorded by key so doCommit can read the spinners;
		// otherwise the rows are only hidden and the maps never get these keys.
		if(shownRegion){
			trMap.put(MAP_KEY_BR, (TableRow) findViewById(R.id.tr_select_br));
			trMap.put(MAP_KEY_SB, (TableRow) findViewById(R.id.tr_select_sb));
			trMap.put(MAP_KEY_PD, (TableRow) findViewById(R.id.tr_select_pd));
			trMap.put(MAP_KEY_PF, (TableRow) findViewById(R.id.tr_select_pf));
			trMap.put(MAP_KEY_AR, (TableRow) findViewById(R.id.tr_select_ar));
			
			spMap.put(MAP_KEY_BR, (Spinner) findViewById(R.id.sp_select_br));
			spMap.put(MAP_KEY_SB, (Spinner) findViewById(R.id.sp_select_sb));
			spMap.put(MAP_KEY_PD, (Spinner) findViewById(R.id.sp_select_pd));
			spMap.put(MAP_KEY_PF, (Spinner) findViewById(R.id.sp_select_pf));
			spMap.put(MAP_KEY_AR, (Spinner) findViewById(R.id.sp_select_ar));
		} else {
			findViewById(R.id.tr_select_br).setVisibility(View.GONE);
			findViewById(R.id.tr_select_sb).setVisibility(View.GONE);
			findViewById(R.id.tr_select_pd).setVisibility(View.GONE);
			findViewById(R.id.tr_select_pf).setVisibility(View.GONE);
			findViewById(R.id.tr_select_ar).setVisibility(View.GONE);
		}
		
		if(shownDuration){
			trMap.put(MAP_KEY_DATE, (TableRow)findViewById(R.id.tr_select_duration));
			// The tag doubles as the result key. The label goes into mViewHolder without a
			// VIEW_INDEX entry, so doCommit collects its text like any other field.
			tvLeftDate.setTag(RETURN_TAG_BEGIN_DATE);
			
			Map<String, View> leftMap = Maps.newHashMap();
			leftMap.put(VIEW_CONTENT, tvLeftDate);
			mViewHolder.add(leftMap);
		} else {
			findViewById(R.id.tr_select_duration).setVisibility(View.GONE);
		}
		
		// Runs last, so the dynamic items follow the date entry in mViewHolder.
		inflateItems();
	}

	@Override
	protected void addListener() {
		logger.d();
		mBtnCommit.setOnClickListener(new ClickListener());
		tvLeftDate.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initView() {
		logger.d();

		// A blank or missing title falls back to the default heading.
		if (CheckUtil.isBlank(title)) {
			mActionBar.setTitle("查询");
		} else {
			mActionBar.setTitle(title);
		}
		
		//初始化日期
		if(shownDuration){
			// The start date defaults to the first day of the current month; for month index 3 the
			// label reads year-04-01.
			Calendar calendar = Calendar.getInstance();
			tvLeftDate.setText(
					getDateStr(
							calendar.get(Calendar.YEAR), 
							calendar.get(Calendar.MONTH), 
							calendar.getActualMinimum(Calendar.DATE)));
		}
	}

	/**
	 * 以编程方式将布局文件加载到视图上
	 */
	private void inflateItems() {
		logger.d();
		int position;
		Object data;
		String indexStr;
		String shownKey;
		String returnKey;
		String returnTag;
		View layout;
		
		// Items are inflated into mLlytContainer in list order. shownKey and returnKey are reset
		// on each pass, so a text item never inherits the previous spinner's keys.
		for (Map<String, Object> map : mList) {
			shownKey = null;
			returnKey = null;
			
			// This value selects the layout through getLayoutIdByIndex; any value other than 0 or
			// 1 throws IllegalArgumentException and stops the form from being built.
			position = Converter.object2Integer(map.get("ItemLayoutId"));
			indexStr = CheckUtil.reform(map.get("IndexString"));
			data = map.get("ItemData");
			if (map.containsKey("ShownKey")) {
				shownKey = CheckUtil.reform(map.get("ShownKey"));
				returnKey = CheckUtil.reform(map.get("ReturnKey"));
			}
			
			returnTag = CheckUtil.reform(map.get("ReturnTag"));
			
			// Inflating with attachToRoot false keeps the parent's layout params; the explicit
			// addView then attaches the view.
			layout = mInflater.inflate(this.getLayoutIdByIndex(position), mLlytContainer, false);
			mLlytContainer.addView(layout);
			
			this.holdViews(position, layout, indexStr, data, shownKey, returnKey, returnTag);
		}
	}

	/**
	 * Maps the item type to a layout: 0 gives a text entry and 1 a spinner.
	 */
	private int getLayoutIdByIndex(int index) {
		logger.d();
		int layoutId;
		switch (index) {
			case 0:
				//EditText
				layoutId = R.layout.item_search_1;
				break;
			case 1:
				//Spinner
				layoutId = R.layout.item_search_2;
				break;
			default:
				throw new IllegalArgumentException("不存在与该index（" + index + "）对应的布局");
		}
		return layoutId;
	}

	@SuppressWarnings("unchecked")
	private void holdViews(int position, View layout, String indexStr, Object data, String shownKey, String returnKey, String returnTag) {
		logger.d();
		Map<String, View> map = Maps.newHashMap();
		
		// For type 0, ItemData becomes the hint and ReturnTag the tag. For type 1, ItemData must
		// be a List shown through SpinnerAdapter, and the tag packs ReturnKey and ReturnTag around
		// SEPARATOR. A null returnKey becomes the text "null" in that tag.
		switch (position) {
			case 0:
				map.put(VIEW_INDEX, layout.findViewById(R.id.tv_searchItem1_index));
				map.put(VIEW_CONTENT, layout.findViewById(R.id.et_searchItem1_content));
				((EditText) map.get(VIEW_CONTENT)).setHint(CheckUtil.reform(data));
				((EditText) map.get(VIEW_CONTENT)).setTag(returnTag);
				break;
			case 1:
				map.put(VIEW_INDEX, layout.findViewById(R.id.tv_searchItem2_index));
				map.put(VIEW_CONTENT, layout.findViewById(R.id.sp_searchItem2_content));
				((Spinner) map.get(VIEW_CONTENT)).setAdapter(new SpinnerAdapter(mContext, (List<Object>) data, shownKey));
				((Spinner) map.get(VIEW_CONTENT)).setTag(new String(returnKey + SEPARATOR + returnTag));
				break;
			default:
				throw new IllegalArgumentException("没有index(" + position + ")对应的布局文件");
		}
		((TextView) map.get(VIEW_INDEX)).setText(indexStr);
		// Registered after its views are bound, so doCommit sees a complete entry.
		mViewHolder.add(map);
	}
	
	
	/**
	 * 按钮的点击监听事件类内部类
	 */
	private class ClickListener implements View.OnClickListener {
		/**
		 * LEFT opens the picker on the first day of the current month; RIGHT opens it on today.
		 */
		private static final int LEFT = 1;
		private static final int RIGHT = 2;
		
		@Override
		public void onClick(View v) {
			// Only the date label and the commit button are routed here; other ids fall through
			// and do nothing.
			switch (v.getId()) {
				case R.id.tv_select_leftdate:
					doSelectDate(tvLeftDate, LEFT);
					break;
				case R.id.btn_select_commit:
					doCommit();
					break;
			}
		}
		
		/**
		 * 设置日期信息
		 * */
		private void doSelectDate(final TextView tv, final int flag) {
			logger.d();
			
			Calendar calendar = Calendar.getInstance();
			int day;
			switch (flag){
			case LEFT:
				day = calendar.getActualMinimum(Calendar.DATE);
				break;
			case RIGHT:
				day = calendar.get(Calendar.DATE);
				break;
			default:
				day = calendar.getActualMinimum(Calendar.DATE);
				break;
			}
			// The picker starts on the current year and month with the chosen day. Its callback
			// writes the picked date back through getDateStr, using the same zero-based month as
			// Calendar.MONTH.
			DatePickerDialog dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							tv.setText(getDateStr(year, monthOfYear, dayOfMonth));
						}
					},calendar.get(Calendar.YEAR),	calendar.get(Calendar.MONTH), day);
			// The cast requires mContext to be this activity instance.
			dialog.setOwnerActivity((SelectActivity) mContext);
			dialog.show();
		}

		/**
		 * 执行查询
		 */
		@SuppressWarnings("unchecked")
		private void doCommit() {
			logger.d();
			
			// The region selections are only logged here; they are not added to paramMap.
			if(shownRegion){
				logger.i(Converter.map2String((Map<String, Object>) spMap.get(MAP_KEY_SB).getSelectedItem()));
				logger.i(Converter.map2String((Map<String, Object>) spMap.get(MAP_KEY_PD).getSelectedItem()));
				logger.i(Converter.map2String((Map<String, Object>) spMap.get(MAP_KEY_PF).getSelectedItem()));
				logger.i(Converter.map2String((Map<String, Object>) spMap.get(MAP_KEY_AR).getSelectedItem()));
			}
			
			Map<String, String> paramMap = Maps.newHashMap();
			for (Map<String, View> map : mViewHolder) {
				View contentView = map.get(VIEW_CONTENT);
				Map<String, String> _map = Maps.newHashMap();
				
				// EditText extends TextView, so it must be tested first; a blank entry is skipped.
				if (contentView instanceof EditText) {
					String value = ((EditText) contentView).getText().toString();
					if (!CheckUtil.isBlank(value)) {
						_map.put(CheckUtil.reform(contentView.getTag()), value);
					}
				} else if (contentView instanceof TextView) {
					String value = ((TextView) contentView).getText().toString();
					if(!value.equals("--请选择--")){
						_map.put(CheckUtil.reform(contentView.getTag()), value);
					}
				} else if (contentView instanceof Spinner) {
					Spinner sp = (Spinner) contentView;
					Object selected = sp.getSelectedItem();
					// Splits the tag built in holdViews back into ReturnKey and ReturnTag. For a
					// map item the value under ReturnKey is returned; for any other non-null item,
					// its string form.
					String[] tagStrings = CheckUtil.reform(sp.getTag()).split(SEPARATOR);
					String returnKey = tagStrings[0];
					String returnTag = tagStrings[1];
					
					if(selected instanceof Map){
						_map.put(returnTag, CheckUtil.reform(((Map<String, Object>) selected).get(returnKey)));
					} else if(selected != null){
						_map.put(returnTag, CheckUtil.reform(selected));
					}
				}
				
				paramMap.putAll(_map);
			}
			
			// When the date row is shown a start date is mandatory; without one, a toast asks for
			// it and the activity stays open.
			if(shownDuration){
				//对日期选择的特殊处理
				String startdate = paramMap.get(RETURN_TAG_BEGIN_DATE);
				//取得当天的日期 
				Calendar calendar = Calendar.getInstance();
				
				getDateStr(
						calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH), 
						calendar.get(Calendar.DATE));
				
				if(CheckUtil.isEmpty(startdate)){
					mDialogHelper.toastStr("请选择【时间】");
					return;
				}
			}
			
			// Keys are collected first and removed afterwards, because removing entries while
			// iterating the key-set view would throw ConcurrentModificationException.
			Set<String> keySet = paramMap.keySet();
			Set<String> removeKeySet = Sets.newHashSet();
			for (String key : keySet) {
				if ("-1".equals(paramMap.get(key))
					|| CheckUtil.isEmptyForJson(paramMap.get(key))) {
					removeKeySet.add(key);
				}
			}
			
			for (String removeKey : removeKeySet) {
				paramMap.remove(removeKey);
			}
			
			Intent intent = new Intent();
			
			logger.i("paramMap = " + Converter.mapStr2String(paramMap));
			// The cast holds because Maps.newHashMap returns a HashMap, which is also
			// Serializable, as the extra needs.
			intent.putExtra("SearchResult", (HashMap<String, String>) paramMap);
			// Echoes the caller's class back so it can recognise the result.
			intent.putExtra("from", fromClass);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Formats a zero-based month as year-MM-dd with zero padding; for example (7, 8, 3) gives
	 * "7-09-03", because the month becomes 9 and the year is not padded.
	 */
	private String getDateStr(int year, int monthOfYear, int dayOfMonth) {
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-");
		if ((monthOfYear + 1) < 10){
			sb.append(0);
		}
		sb.append(monthOfYear + 1).append("-");
		if (dayOfMonth < 10){
			sb.append(0);
		}
		sb.append(dayOfMonth);
		return sb.toString();
	}

	/**
	 * Adapts a list for a spinner. With shownKey set, each item must be a Map and shows its value
	 * under that key; otherwise the item's string form is shown. getItem returns the raw item so
	 * doCommit can read ReturnKey from it.
	 */
	public class SpinnerAdapter extends BaseAdapter {
		private List<?>		data;
		private String			shownKey;
		
		public SpinnerAdapter(Context context, List<?> data, String shownKey) {
			this.shownKey = shownKey;
			this.data = data;
			// Assigns the enclosing activity's inherited mInflater, the same field inflateItems
			// uses.
			mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; new ones use the platform dropdown layout, whose root is a
			// TextView.
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}
			
			Object item = data.get(position);
			String shownText;
			if(shownKey != null){
				shownText = CheckUtil.reform(((Map<String, Object>) item).get(shownKey));
			} else {
				shownText = CheckUtil.reform(item);
			}
			((TextView)convertView).setText(shownText);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the item's hashCode, so equal items share an id.
			return data.get(position).hashCode();
		}
	}

}
