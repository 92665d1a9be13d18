/*
 * Presents a filter form and returns the chosen criteria to the calling activity as a map.
 * receiveData loads five region lists from temp files and the row configs from the intent.
 * findView must run after receiveData, since it reads mList and shownDuration to inflate one row
 * per config, either a text field or a spinner. initView seeds the highest region spinner the
 * stored audit level allows and hides the ones above it; each selection then filters the next
 * level's list by the chosen parent id. On commit, onClick gathers every row's value plus the
 * deepest selected region's id, level and name into a HashMap, sets it as the result and finishes.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.LinkedSpinnerAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.TempFileUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenActivity extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Holds only the most recently built region adapter; each adapterData call replaces it.
	 */
	private LinkedSpinnerAdapter mRegionAdapters;
	private AdLog logger;
	/**
	 * Region spinners in fixed order 0 to 4 (br, sb, pd, pf, ar); lLayouts and regionData use the
	 * same index, and getOrgIds and getUserName depend on it.
	 */
	private List<Spinner> spinners;
	/**
	 * orgId and mAuditLevel are filled from the selection at commit; auditLevel comes from
	 * preferences and only decides which spinners initView seeds and hides.
	 */
	private int orgId, auditLevel, mAuditLevel;
	/**
	 * Last id picked in each region spinner, set in onItemSelected.
	 */
	private String AreaId, PfId, PdId, SubburId, BrId;
	/**
	 * Per-level region records keyed 0 to 4; each record carries its parent level's id key, which
	 * the selectXData methods filter on.
	 */
	private SparseArray<List<Map<String, Object>>> regionData;
	/**
	 * Result of the latest selectXData call, consumed right away by adapterData for the next
	 * spinner.
	 */
	private List<Map<String, Object>> indexList;

	private LinearLayout mLlytContainer;
	private LinearLayout mLlytTime;
	/**
	 * Row configs from the intent; each map gives ItemLayoutId, IndexString, ItemData, ReturnTag
	 * and optionally ShownKey with ReturnKey.
	 */
	private List<Map<String, Object>> mList;
	private SparseArray<LinearLayout> lLayouts;
	/**
	 * One map per input row, keyed VIEW_INDEX and VIEW_CONTENT; onClick reads only the content
	 * views, whose tags carry the result keys.
	 */
	private List<Map<String, View>> mViewHolder;
	private Button btnCommit;
	/**
	 * Class passed as the from extra; initView compares it by identity.
	 */
	private Class<?> mClass;
	private TextView tvDate;
	private String userName;
	private boolean shownDuration;

	/**
	 * Direction codes for doSelectDate.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	/**
	 * Joins returnKey, returnTag and shownKey in a spinner row's tag; onClick splits on it and
	 * reads the three parts by position.
	 */
	private static final String SEPARATOR = "##";
	private static final String RETURN_TAG_BEGIN_DATE = "startdate";
	private static final String VIEW_INDEX = "IndexView";
	private static final String VIEW_CONTENT = "ContentView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dialog_modify_user);
		mActionBar = getActionBar();
	}

	@Override
	protected void initData() {
		logger = AdLog.clog();
		spinners = Lists.newArrayList();
		mDialogHelper = new DialogHelper(mContext);
		regionData = new SparseArray<List<Map<String, Object>>>();
		lLayouts = new SparseArray<LinearLayout>();
		// Read once here; the switch in initView depends on it.
		auditLevel = mPrefHelper.getAuditLevelID();
		mViewHolder = Lists.newArrayList();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean receiveData() {

		// The response extra must be present and be an ArrayList of maps, since inflateItems
		// iterates it.
		mList = (ArrayList<Map<String, Object>>) getIntent()
				.getSerializableExtra("response");
		mClass = (Class<?>) getIntent().getSerializableExtra("from");
		shownDuration = getIntent().getBooleanExtra(
				"ShownDuration", false);
		TempFileUtil tempFileUtil = new TempFileUtil(mContext);
		boolean result = false;
		// All five region files must exist; otherwise nothing is loaded, a retry toast is shown
		// and false is returned.
		if (tempFileUtil.isExist("br") && tempFileUtil.isExist("sb")
				&& tempFileUtil.isExist("pd") && tempFileUtil.isExist("pf")
				&& tempFileUtil.isExist("ar")) {
			// Slot numbers match the spinner order, so regionData.get(k) feeds spinner k.
			regionData.append(0,
					Converter.string2ListMap(tempFileUtil.read("br")));
			regionData.append(1,
					Converter.string2ListMap(tempFileUtil.read("sb")));
			regionData.append(2,
					Converter.string2ListMap(tempFileUtil.read("pd")));
			regionData.append(3,
					Converter.string2ListMap(tempFileUtil.read("pf")));
			regionData.append(4,
					Converter.string2ListMap(tempFileUtil.read("ar")));
			result = true;
		} else {
			mDialogHelper.toastStr("请稍后重试");
			result = false;
		}

		return result;
	}

	@Override
	protected void findView() {
		mLlytContainer = (LinearLayout) findViewById(R.id.lll_select_container);
		mLlytTime = (LinearLayout) findViewById(R.id.lll_time);
		tvDate = (TextView) findViewById(R.id.tvv_select_date);

		lLayouts.append(0, (LinearLayout) findViewById(R.id.lll_comAdd_br));
		lLayouts.append(1, (LinearLayout) findViewById(R.id.lll_comAdd_sb));
		lLayouts.append(2, (LinearLayout) findViewById(R.id.lll_comAdd_pd));
		lLayouts.append(3, (LinearLayout) findViewById(R.id.lll_comAdd_pf));
		lLayouts.append(4, (LinearLayout) findViewById(R.id.lll_comAdd_ar));

		spinners.add((Spinner) findViewById(R.id.spp_comAdd_br));
		spinners.add((Spinner) findViewById(R.id.spp_comAdd_sb));
		spinners.add((Spinner) findViewById(R.id.spp_comAdd_pd));
		spinners.add((Spinner) findViewById(R.id.spp_comAdd_pf));
		spinners.add((Spinner) findViewById(R.id.spp_comAdd_ar));

		btnCommit = (Button) findViewById(R.id.btn_dialog_commit);

		// The date view joins mViewHolder only here, so its startdate tag becomes a result key
		// only when the duration is shown; it has no VIEW_INDEX entry.
		if (shownDuration) {
			mLlytTime.setVisibility(View.VISIBLE);
			tvDate.setTag(RETURN_TAG_BEGIN_DATE);
			HashMap<String, View> leftMap = Maps.newHashMap();
			leftMap.put(VIEW_CONTENT, tvDate);
			mViewHolder.add(leftMap);
		}

		// Needs mList from receiveData and mViewHolder from initData.
		inflateItems();
	}

	@Override
	protected void addListener() {
		tvDate.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		// All five spinners share this activity as listener; onItemSelected tells them apart by
		// view id.
		for (int i = 0; i < spinners.size(); i++) {
			spinners.get(i).setOnItemSelectedListener(this);
		}
	}

	@Override
	protected void initView() {
		mActionBar.setTitle("筛选数据");
		List<Map<String, Object>> listMap = SelectHelper.getUserMap(this);
		// Identity comparison: the area row is hidden only when the caller is exactly that class.
		if (mClass == GriddingFragmentActivity.class) {
			lLayouts.get(4).setVisibility(View.GONE);
		} else {
			lLayouts.get(4).setVisibility(View.VISIBLE);
		}

		// Each level seeds the spinner at its own depth with the user's map and hides the rows
		// above it; levels 1 and 2 both start at the area spinner, level 6 starts at the top and
		// hides nothing, and any other level leaves every region spinner without an adapter.
		switch (auditLevel) {
		case 1:
			adapterData(listMap, spinners.get(4), "AreaName");
			lLayouts.get(0).setVisibility(View.GONE);
			lLayouts.get(1).setVisibility(View.GONE);
			lLayouts.get(2).setVisibility(View.GONE);
			lLayouts.get(3).setVisibility(View.GONE);
			break;
		case 2:
			adapterData(listMap, spinners.get(4), "AreaName");
			lLayouts.get(0).setVisibility(View.GONE);
			lLayouts.get(1).setVisibility(View.GONE);
			lLayouts.get(2).setVisibility(View.GONE);
			lLayouts.get(3).setVisibility(View.GONE);
			break;
		case 3:
			adapterData(listMap, spinners.get(3), "PfName");
			lLayouts.get(0).setVisibility(View.GONE);
			lLayouts.get(1).setVisibility(View.GONE);
			lLayouts.get(2).setVisibility(View.GONE);
			break;

		case 4:
			adapterData(listMap, spinners.get(2), "PdName");
			lLayouts.get(0).setVisibility(View.GONE);
			lLayouts.get(1).setVisibility(View.GONE);
			break;
		case 5:
			adapterData(listMap, spinners.get(1), "SubburName");
			lLayouts.get(0).setVisibility(View.GONE);
			break;
		case 6:
			adapterData(listMap, spinners.get(0), "BrName");

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Each branch records the picked id, filters the next level by it and installs that list,
		// so choosing a branch repopulates the sb spinner, whose selection in turn repopulates pd,
		// and so on down to area.
		switch (parent.getId()) {
		case R.id.spp_comAdd_br:
			// Picking a placeholder passes its negative id down, so the next list keeps only
			// records whose parent id equals that value.
			BrId = ((Map<?, ?>) parent.getItemAtPosition(position)).get("BrId")
					.toString();
			// 二级数据
			selectTwoData(BrId);
			adapterData(indexList, spinners.get(1), "SubburName");

			break;
		case R.id.spp_comAdd_sb:
			SubburId = ((Map<?, ?>) parent.getItemAtPosition(position))
					.get("SubburId").toString();
			// 三级数据
			selectThreeData(SubburId);
			adapterData(indexList, spinners.get(2), "PdName");
			break;

		case R.id.spp_comAdd_pd:
			PdId = ((Map<?, ?>) parent.getItemAtPosition(position)).get("PdId")
					.toString();
			logger.i("二级数据:" + PdId);
			// 四级数据
			selectFourData(PdId);
			adapterData(indexList, spinners.get(3), "PfName");
			break;

		case R.id.spp_comAdd_pf:
			PfId = ((Map<?, ?>) parent.getItemAtPosition(position)).get("PfId")
					.toString();
			// 五级数据
			selectFiveData(PfId);
			adapterData(indexList, spinners.get(4), "AreaName");
			break;
		// Area is the last level, so only the id is stored.
		case R.id.spp_comAdd_ar:
			AreaId = ((Map<?, ?>) parent.getItemAtPosition(position))
					.get("AreaId").toString();

			break;

		default:
			break;
		}

	}

	/**
	 * 选择五级数据
	 * 
	 * @param id
	 *            上一级的id
	 */
	private void selectFiveData(String id) {

		// Starts with a placeholder whose id -4 fails the above-zero test in getOrgIds and whose
		// name getUserName skips; records follow in regionData order when their PfId equals id.
		indexList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("AreaName", "请选择");
		map.put("AreaId", "-4");
		indexList.add(map);
		for (int i = 0; i < regionData.get(4).size(); i++) {
			// The match uses equals against the String argument, so a stored parent id must be an
			// equal String to be kept.
			if (regionData.get(4).get(i).get("PfId").equals(id)) {
				indexList.add(regionData.get(4).get(i));
			}
		}

	}

	/**
	 * 选择四级数据
	 * 
	 * @param id
	 *            上一级的id
	 */
	private void selectFourData(String id) {

		// Same pattern with PdId as the parent key and -3 as the placeholder id.
		indexList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PfName", "请选择");
		map.put("PfId", "-3");
		indexList.add(map);
		for (int i = 0; i < regionData.get(3).size(); i++) {
			if (regionData.get(3).get(i).get("PdId").equals(id)) {
				indexList.add(regionData.get(3).get(i));
			}
		}

	}

	/**
	 * 选择三级数据
	 * 
	 * @param id
	 *            上一级的id
	 */
	private void selectThreeData(String id) {

		// Same pattern with SubburId as the parent key and -2 as the placeholder id.
		indexList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PdName", "请选择");
		map.put("PdId", "-2");
		indexList.add(map);
		for (int i = 0; i < regionData.get(2).size(); i++) {
			if (regionData.get(2).get(i).get("SubburId").equals(id)) {
				indexList.add(regionData.get(2).get(i));
			}

		}
	}

	/**
	 * 选择二级数据
	 * 
	 * @param id
	 *            上一级的id
	 */
	private void selectTwoData(String id) {

		// Same pattern with BrId as the parent key and -1 as the placeholder id.
		indexList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SubburName", "请选择");
		map.put("SubburId", "-1");
		indexList.add(map);
		for (int i = 0; i < regionData.get(1).size(); i++) {
			if (regionData.get(1).get(i).get("BrId").equals(id)) {
				indexList.add(regionData.get(1).get(i));
			}
		}

	}

	/**
	 * 适配器
	 */
	private void adapterData(List<Map<String, Object>> list, Spinner spin,
			String shownKey) {
		mRegionAdapters = new LinkedSpinnerAdapter(this, list, shownKey);
		spin.setAdapter(mRegionAdapters);
	}

	/**
	 * 根据配置列表创建相应样式布局对象，同时取出相应的实例填充数据
	 */
	private void inflateItems() {
		logger.d();
		for (Map<String, Object> item : mList) {
			// ItemLayoutId picks the row style through getLayoutIdByIndex; any value other than 0
			// or 1 throws there.
			int layoutIndex = Converter.object2Integer(item.get("ItemLayoutId"));
			String indexStr = CheckUtil.reform(item.get("IndexString"));
			Object data = item.get("ItemData");
			String shownKey = null;
			String returnKey = null;
			// ReturnKey is read only alongside ShownKey; both stay null otherwise.
			if (item.containsKey("ShownKey")) {
				shownKey = CheckUtil.reform(item.get("ShownKey"));
				returnKey = CheckUtil.reform(item.get("ReturnKey"));
			}
			String returnTag = CheckUtil.reform(item.get("ReturnTag"));
			// Inflated with attachToRoot false so layout params come from the container, then
			// added explicitly.
			View layout = mInflater.inflate(getLayoutIdByIndex(layoutIndex),
					mLlytContainer, false);
			mLlytContainer.addView(layout);

			holdViews(layoutIndex, layout, indexStr, data, shownKey, returnKey,
					returnTag);
		}
	}

	private int getLayoutIdByIndex(int layoutIndex) {
		logger.d();
		int layoutId;
		switch (layoutIndex) {
		case 0:
			layoutId = R.layout.item_search_1;
			break;
		case 1:
			layoutId = R.layout.item_search_2;
			break;
		default:
			throw new IllegalArgumentException("不存在与该index（" + layoutIndex
					+ "）对应的布局");
		}
		return layoutId;
	}

	/**
	 * Row type 0 is a labelled EditText whose ItemData text becomes the hint and whose ReturnTag
	 * is its tag; row type 1 is a labelled Spinner over the ItemData list, tagged with the three
	 * keys joined by SEPARATOR, so returnKey Id, returnTag Type and shownKey Name give the tag
	 * Id##Type##Name.
	 */
	@SuppressWarnings("unchecked")
	private void holdViews(int layoutIndex, View layout, String indexStr,
			Object data, String shownKey, String returnKey, String returnTag) {
		logger.d();
		Map<String, View> refMap = Maps.newHashMap();
		switch (layoutIndex) {
		case 0:
			refMap.put(VIEW_INDEX, layout.findViewById(R.id.tv_searchItem1_index));
			refMap.put(VIEW_CONTENT,
					layout.findViewById(R.id.et_searchItem1_content));
			((EditText) refMap.get(VIEW_CONTENT)).setHint(CheckUtil
					.reform(data));
			((EditText) refMap.get(VIEW_CONTENT)).setTag(returnTag);
			break;
		case 1:
			refMap.put(VIEW_INDEX, layout.findViewById(R.id.tv_searchItem2_index));
			refMap.put(VIEW_CONTENT,
					layout.findViewById(R.id.sp_searchItem2_content));
			((Spinner) refMap.get(VIEW_CONTENT)).setAdapter(new LinkedSpinnerAdapter(
							mContext, (List<Map<String, Object>>) data,
							shownKey));
			((Spinner) refMap.get(VIEW_CONTENT)).setTag(new String(returnKey
					+ SEPARATOR + returnTag + SEPARATOR + shownKey));
			break;
		default:
			throw new IllegalArgumentException("没有index(" + layoutIndex + ")对应的布局文件");
		}
		((TextView) refMap.get(VIEW_INDEX)).setText(indexStr);
		// Registration order here sets the order in which onClick merges values.
		mViewHolder.add(refMap);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvv_select_date:
			doSelectDate(tvDate, LEFT);
			break;

		case R.id.btn_dialog_commit:
			// 获取最小的辖区名和id
			try {
				getOrgIds();
				getUserName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, String> paramMap = Maps.newHashMap();
			for (Map<String, View> eachHolder : mViewHolder) {
				View contentView = eachHolder.get(VIEW_CONTENT);
				Map<String, String> _map = Maps.newHashMap();
				// EditText is tested before TextView because it is a TextView subclass; reversed,
				// text fields would skip the blank check.
				if (contentView instanceof EditText) {
					String value = ((EditText) contentView).getText().toString();
					if (!CheckUtil.isBlank(value)) {
						_map.put(CheckUtil.reform(contentView.getTag()), value);
					}
				} else if (contentView instanceof TextView) {
					String value = ((TextView) contentView).getText().toString();
					// The date view is sent unless it still shows its placeholder text.
					if (!value.equals("--请选择--")) {
						_map.put(CheckUtil.reform(contentView.getTag()), value);
					}
				} else if (contentView instanceof Spinner) {
					Spinner sp = (Spinner) contentView;
					Map<String, Object> itemMap = (Map) sp.getSelectedItem();
					String[] tagStrings = CheckUtil.reform(sp.getTag()).split(
							SEPARATOR);
					String returnKey = tagStrings[0];
					String returnTag = tagStrings[1];
					String showTag = tagStrings[2];
					// With the tag Id##Type##Name and a selected item whose Id is 7 and Name is X,
					// the row adds Type=7 and ShownKey=X; every spinner row writes the same
					// ShownKey entry, so the last one in mViewHolder wins.
					if (itemMap != null) {
						_map.put(returnTag,
								CheckUtil.reform(itemMap.get(returnKey)));
						_map.put("ShownKey",
								CheckUtil.reform(itemMap.get(showTag)));
					}
				}
				// putAll lets a later row replace an earlier row's value under the same key.
				paramMap.putAll(_map);
			}
			// 获取辖区ID
			paramMap.put("OrgId", orgId + "");
			// Both stay 0 unless some region spinner held an id above zero; userName may be null
			// if no region name passed getUserName's checks.
			paramMap.put("AuditLevel", mAuditLevel + "");
			paramMap.put("UserName", userName);
			// 装载数据集合，回传数据
			Intent intent = new Intent();
			logger.i("paramMap = " + Converter.mapStr2String(paramMap));
			// Cast to HashMap so the map goes in as a Serializable extra.
			intent.putExtra("SearchResult", (HashMap) paramMap);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 时间选择器
	 */
	private void doSelectDate(final TextView tv, int direction) {
		logger.d();
		Calendar calendar = Calendar.getInstance();
		int dayOfDefault;
		// LEFT and any unknown direction open on the first day of the current month, RIGHT on
		// today; year and month are always the current ones.
		switch (direction) {
		case LEFT:
			dayOfDefault = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			break;
		case RIGHT:
			dayOfDefault = calendar.get(Calendar.DAY_OF_MONTH);
			break;
		default:
			dayOfDefault = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			break;
		}
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						tv.setText(getDateStr(year, monthOfYear, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				dayOfDefault);
		// Assumes mContext is this activity; the cast throws otherwise.
		dialog.setOwnerActivity((ScreenActivity) mContext);
		dialog.show();
	}

	/**
	 * 得到辖区ID
	 * 
	 * @throws Exception
	 */
	private void getOrgIds() throws Exception {
		logger.d();
		// Walks spinners from br to ar, and each qualifying level overwrites the previous one, so
		// the deepest selection with a positive id wins; with br id 12 and sb id 45 selected and
		// pd on its -2 placeholder, orgId becomes 45 and mAuditLevel 5. Spinners without an
		// adapter return null and are skipped.
		for (int i = 0; i < spinners.size(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> itemMap = (Map<String, Object>) spinners.get(i)
					.getSelectedItem();
			String key;
			switch (i) {
			case 0:
				key = "BrId";
				if (itemMap != null && itemMap.get(key) != null
						&& Converter.object2Integer(itemMap.get(key)) > 0) {
					orgId = Converter.object2Integer(itemMap.get(key));
					mAuditLevel = 6;
				}
				break;
			case 1:
				key = "SubburId";
				if (itemMap != null && itemMap.get(key) != null
						&& Converter.object2Integer(itemMap.get(key)) > 0) {
					orgId = Converter.object2Integer(itemMap.get(key));
					mAuditLevel = 5;
				}
				break;
			case 2:
				key = "PdId";
				if (itemMap != null && itemMap.get(key) != null
						&& Converter.object2Integer(itemMap.get(key)) > 0) {
					orgId = Converter.object2Integer(itemMap.get(key));
					mAuditLevel = 4;
				}
				break;
			case 3:
				key = "PfId";
				if (itemMap != null && itemMap.get(key) != null
						&& Converter.object2Integer(itemMap.get(key)) > 0) {
					orgId = Converter.object2Integer(itemMap.get(key));
					mAuditLevel = 3;
				}
				break;
			case 4:
				key = "AreaId";
				if (itemMap != null && itemMap.get(key) != null
						&& Converter.object2Integer(itemMap.get(key)) > 0) {
					orgId = Converter.object2Integer(itemMap.get(key));
					mAuditLevel = 2;
				}

				break;
			default:
				break;
			}
		}
	}
	/**
	 * 得到选择辖区后的用户名
	 * @throws Exception
	 */
	private void getUserName() throws Exception{
		logger.d();
		// Same deepest-wins walk over the name keys; placeholder rows are skipped by their name,
		// and userName keeps its earlier value when none qualify.
		for (int i = 0; i < spinners.size(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> itemMap = (Map<String, Object>) spinners.get(i).getSelectedItem();
			String key;
			switch (i) {
			case 0:
				key = "BrName";
				if (itemMap != null && itemMap.get(key) != null
						&& !itemMap.get(key).equals("请选择")) {
					userName = itemMap.get(key).toString();
				}
				break;
			case 1:
				key = "SubburName";
				if (itemMap != null && itemMap.get(key) != null
						&& !itemMap.get(key).equals("请选择")) {
					userName = itemMap.get(key).toString();
				}
				break;
			case 2:
				key = "PdName";
				if (itemMap != null && itemMap.get(key) != null
						&& !itemMap.get(key).equals("请选择")) {
					userName = itemMap.get(key).toString();
				}
				break;
			case 3:
				key = "PfName";
				if (itemMap != null && itemMap.get(key) != null
						&& !itemMap.get(key).equals("请选择")) {
					userName = itemMap.get(key).toString();
				}
				break;
			case 4:
				key = "AreaName";
				if (itemMap != null && itemMap.get(key) != null
						&& !itemMap.get(key).equals("请选择")) {
					userName = itemMap.get(key).toString();
				}
			
				break;
			default:
				break;
			
			}
		}
	}
	/**
	 * DatePicker months start at 0, hence month + 1; month and day are zero-padded to two digits,
	 * so month 8 and day 3 give -09-03 after the year.
	 */
	private String getDateStr(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		if (month + 1 < 10) {
			sb.append(0);
		}
		sb.append(month + 1);
		sb.append("-");
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		return sb.toString();
	}

}
