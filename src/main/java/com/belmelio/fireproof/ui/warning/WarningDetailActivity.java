/*
 * Shows the details of one fire-safety warning. The data is a JSON string passed in the launching
 * Intent. receiveData replaces bare JSON nulls, rejects empty input, and parses the payload into
 * map, with the nested company block parsed into companyMap. findView caches the views, and
 * initView then fills the header, device counts, unit type, inspection result, self-assessment and
 * judgement log from those two maps, so it needs both earlier steps to have run. The phone menu
 * item opens a dialog of company contact numbers, and clicking the info block opens FirmActivity
 * for the same company.
 */
package com.belmelio.fireproof.ui.warning;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.WarningJournalWriter;
import com.belmelio.fireproof.ui.company.FirmActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DialUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WarningDetailActivity extends RootActivity {
	private List<String> journals;
	/**
	 * Whole parsed response; the terlist and wtrlist entries are read from here.
	 */
	private Map<String, Object> map;
	private String response;
	/**
	 * Raw warning level from the "calertlevel" extra, parsed later by setWarningLevel.
	 */
	private String type;
	private TextView tv_warningDetail_wtrDev;
	private TextView tv_warningDetail_terDev;
	/**
	 * Parsed "ComAlertDetail" object; most displayed fields come from here.
	 */
	private Map<String, Object> companyMap;
	private TextView tvLevel;
	private TextView tvCompany;
	private TextView tvType;
	private TextView tvTime;
	private LinearLayout tlInfo;
	private TextView tvAssessContent;
	private TextView tvAssessScore;
	private TextView tvCheckScore;
	private TextView fire_safety_inspection;
	private ScrollView svContainer;
	private TextView tvLevelIndex;
	private TextView tvCompanyIndex;
	private TextView tvTypeIndex;
	private TextView tvTimeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_warning_detail);
		mActionBar.setTitle("预警详情");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		logger.d();

		// Returning false means no usable data was received.
		type = getIntent().getStringExtra("calertlevel");
		response = getIntent().getStringExtra("response");

		// 处理json为null的数据项
		if (response == null)
			return false;
		// Rewrites a bare null that follows ':', '[' or ',' and precedes ',', '}' or ']' into a
		// quoted placeholder string, so such fields arrive as text rather than null. For example
		// {"a":null,"b":1} becomes {"a":"（无此项信息）","b":1}.
		response = response.replaceAll("(?<=[:\\[,])\\s*null(?=\\s*[,}\\]])", "\"（无此项信息）\"");

		if (CheckUtil.isEmptyForJson(response))
			return false;

		map =  Converter.string2Map(response);
		// The nested object is turned back into a string and parsed a second time into its own
		// map.
		companyMap = Converter.string2Map(CheckUtil.reform(map.get("ComAlertDetail")));

		return true;
	}

	@Override
	protected void findView() {
		logger.d();
		svContainer = (ScrollView) findViewById(R.id.sv_warningDetail_container);

		tvLevelIndex = ((TextView) findViewById(R.id.tv_warningDetail_level_index));
		tvCompanyIndex = ((TextView) findViewById(R.id.tv_warningDetail_company_index));
		tvTypeIndex = ((TextView) findViewById(R.id.tv_warningDetail_type_index));
		tvTimeIndex = ((TextView) findViewById(R.id.tv_warningDetail_time_index));

		tvLevel = (TextView) findViewById(R.id.tv_warningDetail_level);
		tvCompany = (TextView) findViewById(R.id.tv_warningDetail_company);
		tvType = (TextView) findViewById(R.id.tv_warningDetail_type);
		tvTime = (TextView) findViewById(R.id.tv_warningDetail_time);
		fire_safety_inspection = (TextView) findViewById(R.id.fire_safety_inspection);
		tvAssessContent = (TextView) findViewById(R.id.tv_warningDetail_selfAssessContent);
		tvAssessScore = (TextView) findViewById(R.id.tv_warningDetail_score);
		tvCheckScore = (TextView) findViewById(R.id.fire_safety_cscore);
		tlInfo = (LinearLayout) findViewById(R.id.tl_warningDetail_info);
		tv_warningDetail_wtrDev = (TextView) findViewById(R.id.tv_warningDetail_wtrDev);
		tv_warningDetail_terDev = (TextView) findViewById(R.id.tv_warningDetail_terDev);

	}

	@Override
	protected void initView() {
		logger.d();
		// Resets the scroll position to the top before the content is filled in.
		svContainer.smoothScrollTo(0, 0);
		// 预警级别
		setWarningLevel();

		tvCompany.setText(CheckUtil.reform(companyMap.get("cname")));
		tvTime.setText(CheckUtil.reform(companyMap.get("mtime")));

		setDevType();
		// 类别
		setCompanyType();

		// 预警原因
		setReason();

		// 自我评估
		setSelfAssess();

		// 研判日志
		setJournals();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phone, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// The phone action opens the dialog, and the event is still passed on to the
			// superclass afterwards.
			case R.id.action_phone:
				call();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void addListener() {

	}

	/**
	 * Collects up to three contacts from companyMap: the company phone, the legal person and the
	 * safety director. It then lists the non-blank ones in a dialog and dials the one the user
	 * picks.
	 */
	private void call() {
		logger.d();

		List<Map<String, Object>> mList = Lists.newArrayList();
		Map<String, Object> map;
		String tel = "";
		// The company phone entry has an empty name, so its label shows only the description and
		// the number.
		if (companyMap.containsKey("tel")) {
			tel = companyMap.get("tel").toString();
			map = Maps.newHashMap();
			map.put("tel", tel);
			map.put("name", "");
			map.put("des", "企业联系电话");
			mList.add(map);
		}

		String leg_person = "";
		if (companyMap.containsKey("leg_person")) {
			leg_person = companyMap.get("leg_person").toString();
		}
		String leg_person_contact = "";
		if (companyMap.containsKey("leg_person_contact")) {
			leg_person_contact = companyMap.get("leg_person_contact").toString();
			map = Maps.newHashMap();
			map.put("tel", leg_person_contact);
			map.put("name", leg_person);
			map.put("des", "企业负责人电话");
			mList.add(map);
		}
		String contact_person_name = "";
		if (companyMap.containsKey("contact_person_name")) {
			contact_person_name = companyMap.get("contact_person_name").toString();
		}
		String contact_person_contact = "";
		if (companyMap.containsKey("contact_person_contact")) {
			contact_person_contact = companyMap.get("contact_person_contact").toString();
			map = Maps.newHashMap();
			map.put("tel", contact_person_contact);
			map.put("name", contact_person_name);
			map.put("des", "消防安全主任电话");
			mList.add(map);
		}

		// 判断电话号码
		if (CheckUtil.isBlank(tel) && CheckUtil.isBlank(leg_person_contact) && CheckUtil.isBlank(contact_person_contact))
			return;

		// Blank entries are removed from the end backwards, so each removal cannot shift an index
		// that has not been visited yet. For example, with tel blank and both personal contacts
		// set, two entries remain.
		for (int i = mList.size() - 1; i >= 0; i--) {
			if (CheckUtil.isBlank(mList.get(i).get("tel").toString()))
				mList.remove(i);
		}

		// phones and numbers share indices, so the dialog's which argument picks the number shown
		// on the clicked label. A label reads des + "(" + name + number + ")".
		String[] phones = new String[mList.size()];
		final String[] numbers = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			String haoma = mList.get(i).get("tel").toString();
			if (!CheckUtil.isBlank(haoma)) {
				String name = mList.get(i).get("name").toString();
				String des = mList.get(i).get("des").toString();
				phones[i] = des + "(" + name + haoma + ")";
				numbers[i] = haoma;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setIcon(R.drawable.ic_dialog_dial).setTitle("拨打电话")
				.setItems(phones, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialUtil.dial(WarningDetailActivity.this, numbers[which]);
					}
				}).create();

		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}

	/**
	 * Formats counts from the first element of each device list. A key missing from that element
	 * shows 0, and a missing or empty list leaves its text view unchanged. For example,
	 * {"alarm":3} gives "报警数量:3,故障数量:0,火警数量:0,误报数量:0".
	 */
	private void setDevType() {
		// 处理终端信息
		if (map.containsKey("terlist")) {
			List<Map<String, Object>> resultList = Converter
					.string2ListMap(CheckUtil.reform(map.get("terlist")));

			if(resultList.size()>0) {

				String alarm = "报警数量:0,";
				String broken = "故障数量:0,";
				String fire = "火警数量:0,";
				// The last item carries no trailing comma, so the joined text ends cleanly.
				String mistake = "误报数量:0";

				Map<String, Object> mMap = resultList.get(0);
				if (mMap.containsKey("alarm")) {
					alarm = mMap.get("alarm").toString();
					alarm = "报警数量:" + alarm + ",";
				}

				if (mMap.containsKey("broken")) {
					broken = mMap.get("broken").toString();
					broken = "故障数量:" + broken + ",";

				}

				if (mMap.containsKey("fire")) {
					fire = mMap.get("fire").toString();
					fire = "火警数量:" + fire + ",";
				}

				if (mMap.containsKey("mistake")) {
					mistake = mMap.get("mistake").toString();
					mistake = "误报数量:" + mistake ;
				}

				tv_warningDetail_terDev.setText(alarm + broken + fire + mistake);
			}
		}
		// 处理水压水压信息
		if (map.containsKey("wtrlist")) {
			List<Map<String, Object>> resultList = Converter
					.string2ListMap(CheckUtil.reform(map.get("wtrlist")));
			if(resultList.size()>0) {

				String state1 = "故障数量:0,";
				String state2 = "低压数量:0,";
				String state3 = "失联数量:0,";
				// Water-pressure states 1 to 4 follow the same pattern as the terminal counts,
				// with the last item again without a comma.
				String state4 = "高压数量:0";

				Map<String, Object> mMap = resultList.get(0);
				if (mMap.containsKey("state1")) {
					state1 = mMap.get("state1").toString();
					state1 = "故障数量:" + state1 + ",";
				}

				if (mMap.containsKey("state2")) {
					state2 = mMap.get("state2").toString();
					state2 = "低压数量:" + state2 + ",";

				}

				if (mMap.containsKey("state3")) {
					state3 = mMap.get("state3").toString();
					state3 = "失联数量:" + state3 + ",";
				}

				if (mMap.containsKey("state4")) {
					state4 = mMap.get("state4").toString();
					state4 = "高压数量:" + state4 ;
				}

				tv_warningDetail_wtrDev.setText(state1 + state2 + state3 + state4);
			}
		}

	}
	
	/**
	 * 预警原因
	 */

	private void setReason() {
		logger.d();
		// 显示安全检查信息
		if (!CheckUtil.reform(companyMap.get("seq")).equals("")) {
			String subJsonStr = CheckUtil.reform(companyMap.get("unqualified"));
			List<Map<String, Object>> unQualifieds = Converter.string2ListMap(subJsonStr);
			List<String> resources = new ArrayList<String>();
			for (int i = 0; i < unQualifieds.size(); i++) {
				resources.add(
					CheckUtil.reform(
					((i + 1) + "、" + unQualifieds.get(i).get("item_name")))
						+ "   "
						+ CheckUtil.reform(unQualifieds.get(i).get("answer_content")));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, resources);
			logger.i("adapter="+adapter);
			if (resources.size() > 0) {
				// List.toString gives "[a, b]"; removing the brackets and commas leaves the items
				// separated by spaces. For example, ["1、X   Y", "2、Z   W"] becomes "1、X   Y 2、Z
				// W".
				String content = resources.toString().replace("[", "")
				.replace("]", "").replace(",", "");
				fire_safety_inspection.setText(content);
			} else {
				fire_safety_inspection.setText("已提交检查表，无不合格项");
			}
		} else {
			fire_safety_inspection.setText("未提交消防检查");
		}

		// 检查得分
		if (companyMap.containsKey("score")) {
			String s = companyMap.get("score").toString();
			tvCheckScore.setText("检查得分:" + s);
		}else{
			tvCheckScore.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置自我评估
	 */
	private void setSelfAssess() {
		logger.d();
		String text = "";
		String grade = CheckUtil.reform(companyMap.get("grade"));
		// The grade is upper-cased before comparison, so "a" and "A" both count as meeting
		// requirements.
		grade = grade.toUpperCase(Locale.getDefault());
		if ("A".equals(grade) || "B".equals(grade)) {
			text = "符合要求";
		} else if ("C".equals(grade)) {
			text = "不符合要求";
		} else {
			// A grade other than A, B or C shows "not submitted" only when
			// CheckUtil.isEmptyForJson accepts its lower-cased form. Any other value is logged
			// with a stack trace and shows the error text.
			if (CheckUtil.isEmptyForJson(grade.toLowerCase(Locale.getDefault()))) {
				text = "未提交自我评估";
			} else {
				try {
					logger.i("grade = " + grade);
					throw new Exception("自我评估信息错误");
				} catch (Exception e) {
					e.printStackTrace();
					text = "[评估信息错误！]";
				}
			}

		}
		tvAssessContent.setText(text);
		// 自我评估总分
		if (companyMap.containsKey("scoretotal")) {
			String s = companyMap.get("scoretotal").toString();
			tvAssessScore.setText("评估得分:" + s);
		}else{
			tvAssessScore.setVisibility(View.GONE);
		}
	}

	/**
	 * 研判日志
	 */
	private void setJournals() {
		logger.d();
		// WarningJournalWriter turns companyMap into display lines, which are bound to the journal
		// list with a simple one-line item layout.
		journals = new WarningJournalWriter().print(companyMap);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, journals);
		((ListView) findViewById(R.id.lv_warningDetail_journal)).setAdapter(adapter);
	}

	/**
	 * 设置预警级别
	 */
	private void setWarningLevel() {
		logger.d();
		// Level 2 is orange and 3 is red; 1 and any other parsed value fall through to green "正常".
		// Every branch greys the same eight label and value views.
		int warnLevel = CheckUtil.checkInt(type);
		switch (warnLevel) {
			case 2:
				tlInfo.setBackgroundColor(getResources().getColor(
						R.color.orangelight));
				tvLevel.setText("橙色预警");
				setTextState(R.color.grey, tvLevelIndex, tvCompanyIndex,
						tvTypeIndex, tvTimeIndex, tvLevel, tvCompany, tvType,
						tvTime);
				break;
			case 3:
				tlInfo.setBackgroundColor(getResources()
						.getColor(R.color.bg_red));
				tvLevel.setText("红色预警");
				setTextState(R.color.grey, tvLevelIndex, tvCompanyIndex,
						tvTypeIndex, tvTimeIndex, tvLevel, tvCompany, tvType,
						tvTime);
				break;
			case 1:
			default:
				tlInfo.setBackgroundColor(getResources().getColor(
						R.color.green));
				tvLevel.setText("正常");
				setTextState(R.color.grey, tvLevelIndex, tvCompanyIndex,
						tvTypeIndex, tvTimeIndex, tvLevel, tvCompany, tvType,
						tvTime);
				break;
		}

	}

	/**
	 * 批量设置字体颜色
	 * @param colorId
	 * @param views
	 */
	private void setTextState(int colorId, TextView... views) {
		logger.d();
		int color = mContext.getResources().getColor(colorId);
		for (TextView tv : views) {
			tv.setTextColor(color);
		}
	}

	/**
	 * 设置类别
	 */
	private void setCompanyType() {
		logger.d();
		// The "iskey" code 0 to 3 picks the unit type label; any other value leaves tvType as it
		// is.
		int companyType = Converter.object2Integer(companyMap.get("iskey"));
		switch (companyType) {
			case 0:
				tvType.setText("重点单位");
				break;
			case 1:
				tvType.setText("一般单位");
				break;
			case 2:
				tvType.setText("独立单位");
				break;
			case 3:
				tvType.setText("三小场所");
				break;
		}
	}

	/**
	 * Clicking the info block opens FirmActivity, passing the company id in the "ComID" extra.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tl_warningDetail_info:
				String comId = CheckUtil.reform(companyMap.get("com_id"));
				Intent intent = new Intent(this, FirmActivity.class);
				intent.putExtra("ComID", comId);
				startActivity(intent);
				break;
		}
	}
}
