/*
 * Shows one company in three tabbed form pages (unit, fire-control and administrative information)
 * and lets the user create it, view it read-only, or switch to editing it. The mode comes from the
 * Type extra: "1" new, "2" edit, "3" detail. Each page is an inner Fragment that inflates its
 * layout and registers its widgets in the activity's maps and fields, so that doCommit can read
 * every value. Segmented groups and spinners report choices into string code fields. Detail mode
 * fetches the company with cmd 26 and builds the pages from the response body; submitting sends
 * cmd 27 (new) or cmd 28 (edit).
 */
package com.belmelio.fireproof.ui.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import info.hoang8f.android.segmented.SegmentedGroup2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:企业新增/编辑/详情
 */
public class CompanyDetailsActivity extends RootActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Segmented groups of the basic-info page (type, validity, three-small sub-type).
	 * GsBasicFragment.onCreateView appends them each time it builds its view, and no shown code
	 * removes them. gsBasicaddListener and setgsBasicEnabled walk the whole list.
	 */
	private List<SegmentedGroup2> gsBasic_sgroups;
	/** 基本信息控件集合 */
	private Map<String, View> gsBasic_Views;
	/**
	 * Establish-date field. Its text is filled by the date selector, or from "EstablishDate" in
	 * detail data, and doCommit sends that text unchanged as EstablishDate.
	 */
	private TextView tv_comAdd_comEstablishDate;

	/**
	 * Place-type spinner. It is hidden in detail mode; its selection becomes mPlaceType.
	 */
	private Spinner spp_comAdd_PlaceType;
	/**
	 * Order matters twice: the spinner listener stores placeTypes[position], and
	 * GsBasicFragment.setText maps a loaded OrgClassify name back to an index with literal indices
	 * 0 to 6 in this same order. Reordering the array means editing both.
	 */
	private String[] placeTypes = { "行政区", "辖区", "物业", "社企单位", "行政机构", "执法机构", "救援机构" };
	/**
	 * Place-type name (not its index) sent as PlaceType. It stays null until the spinner listener
	 * fires. Android's JSONObject.put drops a key whose value is null, so PlaceType is then
	 * missing from the body.
	 */
	private String mPlaceType;

	/**
	 * Segmented groups of the fire-control page (main business, decoration, acceptance). They are
	 * appended in GsFireControlFragment.onCreateView and used for listeners and enabling.
	 */
	private List<SegmentedGroup2> firecontrol_sgroups;
	/** 消防信息控件集合 */
	private Map<String, View> firecontrol_Views;

	/**
	 * Building-structure spinner on the fire-control page; its selected position becomes
	 * mBuildStruct.
	 */
	private Spinner spp_comAdd_BuildStruct;
	/**
	 * Sent by position, not by name: the third entry goes out as "2". setText maps the codes "0"
	 * to "6" back to the same positions, so the order must stay in step with the server codes.
	 */
	private String[] buildStructs = { "框架结构", "砖混结构", "砖木结构", "木制结构", "临时搭建",
			"其它", "彩钢板" };
	/**
	 * Building-structure code, the spinner position as a string; null until the listener fires.
	 */
	private String mBuildStruct;

	/**
	 * Codes chosen in the segmented groups, written only by onCheckedChanged. mPriBiz, mDecoration
	 * and mAcceptance take "1" to "3", mOrgType "0" to "3", mValid "1" or "0". Each stays null
	 * until its group reports a check.
	 */
	private String mPriBiz;
	private String mDecoration;
	private String mAcceptance;
	private String mOrgType;
	private String mValid;
	/**
	 * Three-small sub-type code "1" to "3". It is set by the buttons inside ll_comAdd_sx.
	 */
	private String mSXSubType;
	/**
	 * Container of the sub-type buttons. onCheckedChanged shows it only when the three-small org
	 * type is checked and hides it for the other three types.
	 */
	private LinearLayout ll_comAdd_sx;
	/**
	 * Radio buttons assigned when the two selection pages inflate. The setText methods check the
	 * one matching a loaded code, which in turn drives onCheckedChanged.
	 */
	private RadioButton rb_comAdd_key, rb_comAdd_normal, rb_comAdd_independence,
			rb_comAdd_sanxiao, rb_comAdd_isValid, rb_comAdd_notValid,
			rb_comAdd_PriBiz_a, rb_comAdd_PriBiz_b, rb_comAdd_PriBiz_c,
			rb_comAdd_Decoration_a, rb_comAdd_Decoration_b,
			rb_comAdd_Decoration_c, rb_comAdd_Acceptance_a,
			rb_comAdd_Acceptance_b, rb_comAdd_Acceptance_c, rb_comAdd_sxdk,
			rb_comAdd_sxzf, rb_comAdd_sxyule;

	/** 行政信息控件集合 */
	private Map<String, View> gsDutyOfficer_Views;

	/**
	 * Screen mode from the Type extra. It is read by onResume, all three fragments, the menu and
	 * submit handling. The modification item changes it from "3" to "2" at runtime.
	 */
	private String type;
	/**
	 * Company id from the ComID extra. It is the OrgId of the cmd 26 detail request and of the cmd
	 * 28 update.
	 */
	private String mComId;

	/**
	 * ViewPager
	 */
	private ViewPager pager;
	/**
	 * Replaced with a fresh adapter each time the pages are built, in onResume for new mode or on
	 * a successful cmd 26 response.
	 */
	private FragmentPagerAdapter adapter;
	/**
	 * TabPageIndicator
	 */
	private TabPageIndicator indicator;
	/**
	 * Tab titles for the three pages; getPageTitle reads them by position.
	 */
	private String[] Title = { "单位信息", "消防信息", "行政信息" };

	/**
	 * The first two items of R.menu.submit, assigned in onCreateOptionsMenu. The page-change
	 * listeners and onOptionsItemSelected use them after that.
	 */
	private MenuItem submit, modification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are inner classes that the fragment manager cannot re-create, so saved
		// fragments are not restored: onResume builds the pages anew.
		super.onCreate(null, R.layout.main1);
		logger.d();
	}

	@Override
	protected void initData() {
		// Empty containers that the fragments fill. They must exist before any fragment builds its
		// view, because onCreateView writes into them directly.
		gsBasic_Views = Maps.newHashMap();
		gsBasic_sgroups = Lists.newArrayList();

		firecontrol_Views = Maps.newHashMap();
		firecontrol_sgroups = Lists.newArrayList();

		gsDutyOfficer_Views = Maps.newHashMap();
	}

	@Override
	protected boolean receiveData() {
		// Both extras are strings. Type selects the mode used throughout the activity, and ComID
		// is only needed in detail and edit modes.
		type = getIntent().getStringExtra("Type");
		mComId = getIntent().getStringExtra("ComID");
		// Sets the action bar title per mode; any other Type value leaves the title untouched.
		if (type.equals("1")) {
			mActionBar.setTitle("新增企业");
		}
		if (type.equals("2")) {
			mActionBar.setTitle("编辑企业");
		}
		if (type.equals("3")) {
			mActionBar.setTitle("企业详情");
		}
		return true;
	}

	@Override
	protected void findView() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {
		// The tab strip stays hidden until pages exist; it is made visible where the adapter is
		// attached.
		indicator.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// New mode builds the pages at once with no-arg fragments. Their mDataMap is null, so
		// every setText returns early and the forms start empty.
		if (type.equals("1")) {
			Fragment fment = new GsBasicFragment();
			Fragment fment2 = new GsFireControlFragment();
			Fragment fment3 = new GsDutyOfficerFragment();
			ArrayList<Fragment> fragments = Lists.newArrayList();
			fragments.add(fment);
			fragments.add(fment2);
			fragments.add(fment3);
			adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),
					fragments);
			pager.setAdapter(adapter);
			indicator.setVisibility(View.VISIBLE);
			indicator.setViewPager(pager);
			// Selecting the third page (index 2) enables both menu items. Pages 0 and 1 change
			// nothing here.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					if (arg0 == 2) {
						submit.setEnabled(true);
						modification.setEnabled(true);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
		// Detail mode shows no pages until the cmd 26 response arrives with status 5001.
		if (type.equals("3")) {
			GainRequest(mComId);
		}
	}

	/**
	 * 企业详情获取数据
	 * 
	 * @param orgId
	 */
	private void GainRequest(String orgId) {
		// Loading indicator. The result listener closes it with dismissProgressDialog before it
		// looks at the response mode.
		showLoading();

		/** 定义请求消息格式 */
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			// Header layout shared with doCommit: command number, formatted current time, stored
			// login token, and a fixed "12" in sno.
			obj_header.put("cmd", 26);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// The detail request body carries only the company id passed in, which onResume takes
			// from mComId.
			obj_body.put("OrgId", orgId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			// A failed put is only printed. The request below is still sent with whatever keys
			// were added before the failure.
			e.printStackTrace();
		}
		logger.i("cmd = 26请求");

		// Hands the JSON to RequestResponse under command 26. The listener branches on the
		// response mode it reports; modes other than those in the switch only close the loading
		// dialog.
		mRequestResponse.verify(3, obj,
				26,
				new RequestResponse.OnResultListener_two() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						// Runs first so the loading dialog closes for every response mode,
						// including ones the switch does not handle.
						dismissProgressDialog();
						switch (responseMode) {
						// Mode 1000 shows "network connection failed".
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						// Modes 5000 and 5002 both show "no data yet".
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 5001:
							// 业务无异常，刷新界面，展示数据
							Fragment fment = new GsBasicFragment(mBody);
							Fragment fment2 = new GsFireControlFragment(mBody);
							Fragment fment3 = new GsDutyOfficerFragment(mBody);
							ArrayList<Fragment> fragments = Lists.newArrayList();
							fragments.add(fment);
							fragments.add(fment2);
							fragments.add(fment3);
							adapter = new TabPageIndicatorAdapter(
									getSupportFragmentManager(), fragments);
							pager.setAdapter(adapter);
							indicator.setVisibility(View.VISIBLE);
							indicator.setViewPager(pager);
							indicator
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
										@Override
										public void onPageSelected(int arg0) {
											if (arg0 == 2) {
												submit.setEnabled(true);
												modification.setEnabled(true);
											}
										}

										@Override
										public void onPageScrolled(int arg0,
												float arg1, int arg2) {

										}

										@Override
										public void onPageScrollStateChanged(
												int arg0) {
										}
									});
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						// Mode 9000 reports a business error as "please try again later".
						case 9000:
							// 业务异常
							mDialogHelper.toastStr("请稍后重试");
							break;
						}
					}
				});
	}

	/** 获取SegmentedGroup值 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves all six segmented groups on both pages, so it switches on the
		// checked button's id alone. Checking a button in code fires this too, which is how values
		// loaded by setText reach the code fields. For example, loading OrgType "3" checks
		// rb_comAdd_sanxiao, which sets mOrgType to "3" and shows ll_comAdd_sx.
		switch (checkedId) {
		case R.id.rb_comAdd_key:
			// Choosing any of these three types hides the sub-type block. mSXSubType keeps its
			// last value and is still put into the submit body.
			ll_comAdd_sx.setVisibility(View.GONE);
			mOrgType = "0";
			break;
		case R.id.rb_comAdd_normal:
			ll_comAdd_sx.setVisibility(View.GONE);
			mOrgType = "1";
			break;
		case R.id.rb_comAdd_independence:
			ll_comAdd_sx.setVisibility(View.GONE);
			mOrgType = "2";
			break;
		case R.id.rb_comAdd_isValid:
			mValid = "1";
			break;
		case R.id.rb_comAdd_notValid:
			mValid = "0";
			break;
		case R.id.rb_comAdd_PriBiz_a:
			mPriBiz = "1";
			break;
		case R.id.rb_comAdd_PriBiz_b:
			mPriBiz = "2";
			break;
		case R.id.rb_comAdd_PriBiz_c:
			mPriBiz = "3";
			break;
		case R.id.rb_comAdd_Decoration_a:
			mDecoration = "1";
			break;
		case R.id.rb_comAdd_Decoration_b:
			mDecoration = "2";
			break;
		case R.id.rb_comAdd_Decoration_c:
			mDecoration = "3";
			break;
		case R.id.rb_comAdd_Acceptance_a:
			mAcceptance = "1";
			break;
		case R.id.rb_comAdd_Acceptance_b:
			mAcceptance = "2";
			break;
		case R.id.rb_comAdd_Acceptance_c:
			mAcceptance = "3";
			break;
		// The three-small type is the only org type that shows the sub-type buttons.
		case R.id.rb_comAdd_sanxiao:
			ll_comAdd_sx.setVisibility(View.VISIBLE);
			mOrgType = "3";
			break;
		case R.id.rb_comAdd_sxdk:
			mSXSubType = "1";
			break;
		case R.id.rb_comAdd_sxzf:
			mSXSubType = "2";
			break;
		case R.id.rb_comAdd_sxyule:
			mSXSubType = "3";
			break;
		}
	}

	/** 添加Views单击事件 */
	@Override
	public void onClick(View v) {
		// Only the establish-date field is registered for clicks, from gsBasicaddListener.
		switch (v.getId()) {
		case R.id.tv_comAdd_comEstablishDate:
			// Hands the date field to DateUtil.doSelectDate. doCommit later reads whatever text
			// that field holds.
			DateUtil.doSelectDate(tv_comAdd_comEstablishDate, 1, this);
			break;

		default:
			break;
		}
	}

	/**
	 * Precondition: all three pages must have built their views at least once, since every key
	 * below is cast straight to EditText. A key missing from its map yields null and throws
	 * NullPointerException at getText. The cmd argument selects a new-company request (27) or an
	 * update (28).
	 */
	private void doCommit(final int cmd) {
		// Each key must match the one its fragment used in put; a renamed key on one side breaks
		// this lookup.
		String OrgName = ((EditText) gsBasic_Views.get("OrgName")).getText()
				.toString();// 企业名称
		String Address = ((EditText) gsBasic_Views.get("Address")).getText()
				.toString();// 单位地址
		String Brief = ((EditText) gsBasic_Views.get("Brief")).getText()
				.toString();// 单位简介
		String OrgPhone = ((EditText) gsBasic_Views.get("OrgPhone")).getText()
				.toString();// 单位电话
		String OrgFax = ((EditText) gsBasic_Views.get("OrgFax")).getText()
				.toString();// 单位传真
		String OrgEmail = ((EditText) gsBasic_Views.get("OrgEmail")).getText()
				.toString();// 单位邮箱
		String BusinessLicence = ((EditText) gsBasic_Views
				.get("BusinessLicence")).getText().toString();// 营业执照号
		String EmpNum = ((EditText) gsBasic_Views.get("EmpNum")).getText()
				.toString();// 员工人数
		String FloorSpace = ((EditText) gsBasic_Views.get("FloorSpace"))
				.getText().toString();// 楼面积
		String PlaceNo = ((EditText) gsBasic_Views.get("PlaceNo")).getText()
				.toString();// 单位占地面积

		// Fire-control counts and areas are read as raw text. No parsing or validation happens
		// here, so an empty field sends an empty string.
		String CombustibleStorage = ((EditText) firecontrol_Views
				.get("CombustibleStorage")).getText().toString();// 可燃物储量
		String WHArea = ((EditText) firecontrol_Views.get("WHArea")).getText()
				.toString();// 仓库面积
		String ExitCount = ((EditText) firecontrol_Views.get("ExitCount"))
				.getText().toString();// 安全出口数量
		String PassageCount = ((EditText) firecontrol_Views.get("PassageCount"))
				.getText().toString();// 安全通道数量
		String FireplugNum = ((EditText) firecontrol_Views.get("FireplugNum"))
				.getText().toString();// 消火栓数量
		String SmokeAlarmNum = ((EditText) firecontrol_Views
				.get("SmokeAlarmNum")).getText().toString();// 感烟报警器数量
		String ManualAlarmNum = ((EditText) firecontrol_Views
				.get("ManualAlarmNum")).getText().toString();// 手动报警器数量
		String CombustibleDosage = ((EditText) firecontrol_Views
				.get("CombustibleDosage")).getText().toString();// 可燃物日使用量
		String LayersNum = ((EditText) firecontrol_Views.get("LayersNum"))
				.getText().toString();// 建筑物层数
		String StairwayCount = ((EditText) firecontrol_Views
				.get("StairwayCount")).getText().toString();// 消防楼梯数量
		String FireliftCount = ((EditText) firecontrol_Views
				.get("FireliftCount")).getText().toString();// 消防电梯数量
		String ExitinguisherNum = ((EditText) firecontrol_Views
				.get("ExitinguisherNum")).getText().toString();// 灭火器数量
		String EmeLightNum = ((EditText) firecontrol_Views.get("EmeLightNum"))
				.getText().toString();// 应急灯数量
		String ExitsSignsNum = ((EditText) firecontrol_Views
				.get("ExitsSignsNum")).getText().toString();// 出口标志数量
		String TunnelEscapeNum = ((EditText) firecontrol_Views
				.get("TunnelEscapeNum")).getText().toString();// 逃生隧道
		// Administrative ids and names are also sent as typed, without checks.
		String IndClassifyNo = ((EditText) gsDutyOfficer_Views
				.get("IndClassifyNo")).getText().toString();// 行业大类
		String IndTypeId = ((EditText) gsDutyOfficer_Views.get("IndTypeId"))
				.getText().toString();// 行业小类
		String SupRescueId = ((EditText) gsDutyOfficer_Views.get("SupRescueId"))
				.getText().toString();// 所属消救辖区ID
		String SupBrId = ((EditText) gsDutyOfficer_Views.get("SupBrId"))
				.getText().toString();// 所属社管辖区ID
		String SupEnfId = ((EditText) gsDutyOfficer_Views.get("SupEnfId"))
				.getText().toString();// 所属执法辖区ID
		String SupIndId = ((EditText) gsDutyOfficer_Views.get("SupIndId"))
				.getText().toString();// 所属行政辖区ID
		String GridMemberId = ((EditText) gsDutyOfficer_Views
				.get("GridMemberId")).getText().toString();// 网格员ID
		String IndTypeName = ((EditText) gsDutyOfficer_Views
				.get("IndTypeName")).getText().toString();// 行业小类名称
		String SupRescueName = ((EditText) gsDutyOfficer_Views
				.get("SupRescueName")).getText().toString();// 所属消救辖区名称
		String SupBrName = ((EditText) gsDutyOfficer_Views.get("SupBrName"))
				.getText().toString();// 所属社管辖区名称
		String SupEnfName = ((EditText) gsDutyOfficer_Views.get("SupEnfName"))
				.getText().toString();// 所属执法辖区名称
		String SupIndName = ((EditText) gsDutyOfficer_Views.get("SupIndName"))
				.getText().toString();// 所属行政辖区名称
		String GridMemberName = ((EditText) gsDutyOfficer_Views
				.get("GridMemberName")).getText().toString();// 网格员名称

		String ContactPersonName = ((EditText) gsDutyOfficer_Views
				.get("ContactPersonName")).getText().toString();// 推荐人姓名
		String Corporater = ((EditText) gsDutyOfficer_Views.get("Corporater"))
				.getText().toString();// 企业法人姓名
		String CorporaterIdcard = ((EditText) gsDutyOfficer_Views
				.get("CorporaterIdcard")).getText().toString();// 企业法人身份证号
		String CorporaterPhone = ((EditText) gsDutyOfficer_Views
				.get("CorporaterPhone")).getText().toString();// 法人电话号码

		// Closed again by dismissProgressDialog in the result listener.
		showLoading();

		/** 定义请求消息格式 */
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			// The header matches GainRequest except for the command number, which is the one
			// passed in.
			obj_header.put("cmd", cmd);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// OrgId comes from the stored login org id for a new company (27) and from the ComID
			// extra for an update (28). Any other cmd sends no OrgId.
			if (cmd == 27) {
				obj_body.put("OrgId", mPrefHelper.getOrgIDStr());// 企业ID
			}
			if (cmd == 28) {
				obj_body.put("OrgId", mComId);// 企业ID
			}
			obj_body.put("OrgName", OrgName);

			// Sent exactly as displayed. It may be the loaded value, the picker's output or the
			// layout's default text.
			obj_body.put("EstablishDate", tv_comAdd_comEstablishDate.getText().toString());
			obj_body.put("Address", Address);
			obj_body.put("Brief", Brief);
			obj_body.put("OrgPhone", OrgPhone);
			obj_body.put("OrgFax", OrgFax);
			obj_body.put("OrgEmail", OrgEmail);
			obj_body.put("BusinessLicence", BusinessLicence);
			obj_body.put("EmpNum", EmpNum);
			obj_body.put("FloorSpace", FloorSpace);
			obj_body.put("PlaceNo", PlaceNo);
			// Code fields from the selection controls. Any that are still null are dropped from
			// the body by JSONObject.put rather than sent as empty.
			obj_body.put("PlaceType", mPlaceType);
			obj_body.put("OrgType", mOrgType);
			obj_body.put("IsValid", mValid);
			obj_body.put("SXSubType", mSXSubType);

			obj_body.put("CombustibleStorage", CombustibleStorage);
			obj_body.put("WHArea", WHArea);
			obj_body.put("ExitCount", ExitCount);
			obj_body.put("PassageCount", PassageCount);
			obj_body.put("FireplugNum", FireplugNum);
			obj_body.put("SmokeAlarmNum", SmokeAlarmNum);
			obj_body.put("ManualAlarmNum", ManualAlarmNum);
			obj_body.put("CombustibleDosage", CombustibleDosage);
			obj_body.put("LayersNum", LayersNum);
			obj_body.put("StairwayCount", StairwayCount);
			obj_body.put("FireliftCount", FireliftCount);
			obj_body.put("ExitinguisherNum", ExitinguisherNum);
			obj_body.put("EmeLightNum", EmeLightNum);
			obj_body.put("ExitsSignsNum", ExitsSignsNum);
			obj_body.put("TunnelEscapeNum", TunnelEscapeNum);
			obj_body.put("PriBiz", mPriBiz);
			obj_body.put("Decoration", mDecoration);
			// mBuildStruct is the spinner index as a string, unlike PlaceType above, which is sent
			// by name.
			obj_body.put("BuildStruct", mBuildStruct);
			obj_body.put("Acceptance", mAcceptance);

			obj_body.put("IndClassifyNo", IndClassifyNo);
			obj_body.put("IndTypeId", IndTypeId);
			obj_body.put("SupRescueId", SupRescueId);
			obj_body.put("SupBrId", SupBrId);
			obj_body.put("SupEnfId", SupEnfId);
			obj_body.put("SupIndId", SupIndId);
			obj_body.put("GridMemberId", GridMemberId);
			obj_body.put("IndTypeName", IndTypeName);
			obj_body.put("SupRescueName", SupRescueName);
			obj_body.put("SupBrName", SupBrName);
			obj_body.put("SupEnfName", SupEnfName);
			obj_body.put("SupIndName", SupIndName);
			obj_body.put("GridMemberName", GridMemberName);
			obj_body.put("ContactPersonName", ContactPersonName);
			obj_body.put("Corporater", Corporater);
			obj_body.put("CorporaterIdcard", CorporaterIdcard);
			obj_body.put("CorporaterPhone", CorporaterPhone);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 27请求");

		// Same transport as GainRequest, but with the command chosen by the caller.
		mRequestResponse.verify(3, obj, cmd,
				new RequestResponse.OnResultListener_two() {
					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody,
							Map<String, Object> mHeader) {
						// Closes the loading dialog for every mode before the switch.
						dismissProgressDialog();
						switch (responseMode) {
						case 1000:
							mDialogHelper.toastStr("网络连接失败");
							break;
						case 5000:
							mDialogHelper.toastStr("暂无数据");
							break;
						// Status 5001 carries a business result code in error_no. It is mapped to
						// a message, and the same messages are shown for cmd 27 and cmd 28.
						case 5001:
							// 根据错误码提示结果
							String info = null;
							// Converter.object2Integer turns the body value into the switch key.
							switch (Converter.object2Integer(mBody
									.get("error_no"))) {
							// 0 means added, 2 means adding failed, 3 means the company account
							// already exists, 4 means the company name already exists.
							case 0:
								info = "添加成功";
								break;
							case 2:
								info = "添加失败";
								break;
							case 3:
								info = "已存在企业账号";
								break;
							case 4:
								info = "已存在企业名";
								break;
							// Any other code, for example 1, shows "unknown error".
							default:
								info = "未知错误";
								break;
							}
							mDialogHelper.toastStr(info);
							break;
						case 5002:
							mDialogHelper.toastStr("暂无数据");
							break;
						case 9000:
							// 业务异常
							mDialogHelper.toastStr("请稍后重试");
							break;
						}
					}
				});
	}

	/**
	 * Basic-info page. As an inner class it writes straight into the activity's maps and fields.
	 * The no-arg constructor gives an empty form (null mDataMap); the map constructor prefills the
	 * form from a cmd 26 response body.
	 */
	private class GsBasicFragment extends Fragment {

		private Map<String, Object> mDataMap;

		public GsBasicFragment() {
		}

		public GsBasicFragment(Map<String, Object> dataMap) {
			this.mDataMap = dataMap;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View view = inflater
					.inflate(R.layout.fragment_addcompany_gsbasic, container,
							false);

			// Registers each EditText under the key that doCommit, setText and setgsBasicEnabled
			// look up. A new view replaces the previous entry for the same key.
			gsBasic_Views.put("OrgName", view.findViewById(R.id.et_comAdd_comName));// 企业名称
			gsBasic_Views.put("Address", view.findViewById(R.id.et_comAdd_comAddress));// 单位地址
			gsBasic_Views.put("Brief", view.findViewById(R.id.et_comAdd_comBrief));// 单位简介
			gsBasic_Views.put("OrgPhone", view.findViewById(R.id.et_comAdd_comOrgPhone));// 单位电话
			gsBasic_Views.put("OrgFax", view.findViewById(R.id.et_comAdd_comOrgFax));// 单位传真
			gsBasic_Views.put("OrgEmail", view.findViewById(R.id.et_comAdd_comOrgEmail));// 单位邮箱
			gsBasic_Views.put("BusinessLicence", view.findViewById(R.id.et_comAdd_comBusinessLicence));// 营业执照号
			gsBasic_Views.put("EmpNum", view.findViewById(R.id.et_comAdd_comEmpNum));// 员工人数
			gsBasic_Views.put("FloorSpace", view.findViewById(R.id.et_comAdd_comFloorSpace));// 楼面积
			gsBasic_Views.put("PlaceNo", view.findViewById(R.id.et_comAdd_comPlaceNo));// 单位占地面积

			// Appended, not replaced, so rebuilding this view adds three more entries to the
			// shared list.
			gsBasic_sgroups.add((SegmentedGroup2) view.findViewById(R.id.sg_comAdd_type));// 企业类型
			gsBasic_sgroups.add((SegmentedGroup2) view.findViewById(R.id.sg_comAdd_isValid));// 是否有效
			gsBasic_sgroups.add((SegmentedGroup2) view.findViewById(R.id.sg_comAdd_sanxiao));// 三小场所类型

			// Stored in activity fields so setText can check the button matching a loaded code.
			rb_comAdd_key = (RadioButton) view.findViewById(R.id.rb_comAdd_key);// 规模性非个人投资重大火灾危险源
			rb_comAdd_normal = (RadioButton) view.findViewById(R.id.rb_comAdd_normal);// 普通非个人投资企业
			rb_comAdd_independence = (RadioButton) view.findViewById(R.id.rb_comAdd_independence);// 个人投资
			rb_comAdd_sanxiao = (RadioButton) view.findViewById(R.id.rb_comAdd_sanxiao);// 三小场所
			rb_comAdd_isValid = (RadioButton) view.findViewById(R.id.rb_comAdd_isValid);// 有效
			rb_comAdd_notValid = (RadioButton) view.findViewById(R.id.rb_comAdd_notValid);// 无效
			rb_comAdd_sxdk = (RadioButton) view.findViewById(R.id.rb_comAdd_sxdk);// 工地工棚
			rb_comAdd_sxzf = (RadioButton) view.findViewById(R.id.rb_comAdd_sxzf);// 住房
			rb_comAdd_sxyule = (RadioButton) view.findViewById(R.id.rb_comAdd_sxyule);// 娱乐场所

			tv_comAdd_comEstablishDate = (TextView) view.findViewById(R.id.tv_comAdd_comEstablishDate);// 建立时间
			spp_comAdd_PlaceType = (Spinner) view.findViewById(R.id.spp_comAdd_PlaceType);// 单位场所类型

			ll_comAdd_sx = (LinearLayout) view.findViewById(R.id.ll_comAdd_sx);// 三小场所判断项

			// Order matters: the adapter and listeners are attached before setText. Checks and
			// selections made from the data therefore pass through onCheckedChanged and the
			// spinner listener into the activity's code fields.
			gsBasicInitView();
			gsBasicaddListener();
			// Detail mode hides the place-type spinner; every other mode shows it.
			if (type.equals("3")) {
				spp_comAdd_PlaceType.setVisibility(View.GONE);// 企业详情不显示单位场所类型
			} else {
				spp_comAdd_PlaceType.setVisibility(View.VISIBLE);// 否则显示
			}
			// Each call passes the same key as map key and data key. Keys with special handling in
			// setText go to radio buttons, the spinner or the date field instead of an EditText.
			setText("OrgName", "OrgName");// 企业名称
			setText("Address", "Address");// 单位地址
			setText("Brief", "Brief");// 单位简介
			setText("OrgPhone", "OrgPhone");// 单位电话
			setText("OrgFax", "OrgFax");// 单位传真
			setText("OrgEmail", "OrgEmail");// 单位邮箱
			setText("BusinessLicence", "BusinessLicence");// 营业执照号
			setText("EmpNum", "EmpNum");// 员工人数
			setText("FloorSpace", "FloorSpace");// 楼面积
			setText("PlaceNo", "PlaceNo");// 单位占地面积
			setText("OrgType", "OrgType");// 企业类型
			// The loaded key is OrgClassify, but the spinner's choice is sent back as PlaceType.
			setText("OrgClassify", "OrgClassify");// 场所类型
			setText("IsValid", "IsValid");// 是否有效
			setText("SXSubType", "SXSubType");// 三小场所类型
			setText("EstablishDate", "EstablishDate");// 建立时间

			// Disabling happens after filling, so loaded values are visible but not editable in
			// detail mode.
			if (type.equals("3")) {
				setgsBasicEnabled(false);// 详情界面不可编辑
			}

			return view;
		}

		/**
		 * Does nothing without data or when the key is absent. Otherwise it dispatches on textKey
		 * to a selection control or the date field, and falls back to the EditText registered
		 * under viewKey. For example, IsValid "0" checks rb_comAdd_notValid, which makes
		 * onCheckedChanged set mValid to "0".
		 */
		private void setText(String viewKey, String textKey) {
			if (mDataMap == null || !mDataMap.containsKey(textKey))
				return;

			if (textKey.equals("OrgType")) {// 企业类型
				String OrgType = CheckUtil.reform(mDataMap.get("OrgType"));
				// Codes outside "0" to "3" check no button, so mOrgType stays as it was.
				if (OrgType.equals("0")) {
					rb_comAdd_key.setChecked(true);
				} else if (OrgType.equals("1")) {
					rb_comAdd_normal.setChecked(true);
				} else if (OrgType.equals("2")) {
					rb_comAdd_independence.setChecked(true);
				} else if (OrgType.equals("3")) {
					rb_comAdd_sanxiao.setChecked(true);
				}
			} else if (textKey.equals("IsValid")) {// 是否有效
				String IsValid = CheckUtil.reform(mDataMap.get("IsValid"));
				// Any value other than "1", including an empty one, checks the not-valid button.
				if (IsValid.equals("1")) {
					rb_comAdd_isValid.setChecked(true);
				} else {
					rb_comAdd_notValid.setChecked(true);
				}
			} else if (textKey.equals("SXSubType")) {// 三小场所类型
				String SXSubType = CheckUtil.reform(mDataMap.get("SXSubType"));
				if (SXSubType.equals("1")) {
					rb_comAdd_sxdk.setChecked(true);
				} else if (SXSubType.equals("2")) {
					rb_comAdd_sxzf.setChecked(true);
				} else if (SXSubType.equals("3")) {
					rb_comAdd_sxyule.setChecked(true);
				}
			} else if (textKey.equals("OrgClassify")) {// 场所类型
				String OrgClassify = CheckUtil
						.reform(mDataMap.get("OrgClassify"));
				// Each name maps to its index in placeTypes; for example 物业 selects index 2, which
				// the listener turns back into the same name. An unknown name leaves the selection
				// unchanged.
				if (OrgClassify.equals("行政区")) {
					spp_comAdd_PlaceType.setSelection(0, true);
				} else if (OrgClassify.equals("辖区")) {
					spp_comAdd_PlaceType.setSelection(1, true);
				} else if (OrgClassify.equals("物业")) {
					spp_comAdd_PlaceType.setSelection(2, true);
				} else if (OrgClassify.equals("社企单位")) {
					spp_comAdd_PlaceType.setSelection(3, true);
				} else if (OrgClassify.equals("行政机构")) {
					spp_comAdd_PlaceType.setSelection(4, true);
				} else if (OrgClassify.equals("执法机构")) {
					spp_comAdd_PlaceType.setSelection(5, true);
				} else if (OrgClassify.equals("救援机构")) {
					spp_comAdd_PlaceType.setSelection(6, true);
				}
			} else if (textKey.equals("EstablishDate")) {// 建立时间
				String text = CheckUtil.reform(mDataMap.get(textKey));
				tv_comAdd_comEstablishDate.setText(text);
			} else {
				// Fallback for plain text keys. viewKey must be registered in gsBasic_Views above,
				// otherwise the cast yields null and setText throws.
				String text = CheckUtil.reform(mDataMap.get(textKey));
				EditText tv = (EditText) gsBasic_Views.get(viewKey);
				tv.setText(text);
			}
		}

		private void gsBasicInitView() {
			// The list and dropdown both use the simple spinner item layout, backed by placeTypes.
			ArrayAdapter<String> PlaceTypeAdapter = new ArrayAdapter<String>(
					CompanyDetailsActivity.this,
					android.R.layout.simple_spinner_item, placeTypes);
			PlaceTypeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_item);
			spp_comAdd_PlaceType.setAdapter(PlaceTypeAdapter);
		}

		private void gsBasicaddListener() {
			// Attaches the activity to every group in the shared list, including groups appended
			// by earlier builds of this view.
			for (int i = 0; i < gsBasic_sgroups.size(); i++) {
				gsBasic_sgroups.get(i).setOnCheckedChangeListener(
						CompanyDetailsActivity.this);
			}
			// Routes date-field clicks to the activity's onClick.
			tv_comAdd_comEstablishDate.setOnClickListener(CompanyDetailsActivity.this);
			spp_comAdd_PlaceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Stores the name at the chosen position, so mPlaceType always matches
							// an entry of placeTypes.
							mPlaceType = placeTypes[position];
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							// With nothing selected, the spinner falls back to the first place
							// type.
							spp_comAdd_PlaceType.setSelection(0);
						}
					});
		}
	}

	/**
	 * Fire-control page. It follows the same pattern as GsBasicFragment: register widgets in the
	 * activity's maps and fields, attach listeners, then fill from the optional data map.
	 */
	private class GsFireControlFragment extends Fragment {

		private Map<String, Object> mDataMap;

		public GsFireControlFragment() {
		}

		public GsFireControlFragment(Map<String, Object> dataMap) {
			this.mDataMap = dataMap;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(
					R.layout.fragment_addcompany_firecontrol, container, false);

			// Keys must match those read in doCommit and setfirecontrolEnabled.
			firecontrol_Views.put("CombustibleStorage",
					view.findViewById(R.id.et_comAdd_CombustibleStorage));// 可燃物储量
			firecontrol_Views.put("WHArea",
					view.findViewById(R.id.et_comAdd_WHArea));// 仓库面积
			firecontrol_Views.put("ExitCount",
					view.findViewById(R.id.et_comAdd_ExitCount));// 安全出口数量
			firecontrol_Views.put("PassageCount",
					view.findViewById(R.id.et_comAdd_PassageCount));// 安全通道数量
			firecontrol_Views.put("FireplugNum",
					view.findViewById(R.id.et_comAdd_FireplugNum));// 消火栓数量
			firecontrol_Views.put("SmokeAlarmNum",
					view.findViewById(R.id.et_comAdd_SmokeAlarmNum));// 感烟报警器数量
			firecontrol_Views.put("ManualAlarmNum",
					view.findViewById(R.id.et_comAdd_ManualAlarmNum));// 手动报警器数量
			firecontrol_Views.put("CombustibleDosage",
					view.findViewById(R.id.et_comAdd_CombustibleDosage));// 可燃物日使用量
			firecontrol_Views.put("LayersNum",
					view.findViewById(R.id.et_comAdd_LayersNum));// 建筑物层数
			firecontrol_Views.put("StairwayCount",
					view.findViewById(R.id.et_comAdd_StairwayCount));// 消防楼梯数量
			firecontrol_Views.put("FireliftCount",
					view.findViewById(R.id.et_comAdd_FireliftCount));// 消防电梯数量
			firecontrol_Views.put("ExitinguisherNum",
					view.findViewById(R.id.et_comAdd_ExitinguisherNum));// 灭火器数量
			firecontrol_Views.put("EmeLightNum",
					view.findViewById(R.id.et_comAdd_EmeLightNum));// 应急灯数量
			firecontrol_Views.put("ExitsSignsNum",
					view.findViewById(R.id.et_comAdd_ExitsSignsNum));// 出口标志数量
			firecontrol_Views.put("TunnelEscapeNum",
					view.findViewById(R.id.et_comAdd_TunnelEscapeNum));// 逃生隧道

			// Appended to the shared list on every view build, as on the basic page.
			firecontrol_sgroups.add((SegmentedGroup2) view.findViewById(R.id.sg_comAdd_PriBiz));// 主营业务类型
			firecontrol_sgroups.add((SegmentedGroup2) view.findViewById(R.id.sg_comAdd_Decoration));// 装修情况
			firecontrol_sgroups.add((SegmentedGroup2) view.findViewById(R.id.sg_comAdd_Acceptance));// 消防验收情况

			rb_comAdd_PriBiz_a = (RadioButton) view.findViewById(R.id.rb_comAdd_PriBiz_a);// 商品生产
			rb_comAdd_PriBiz_b = (RadioButton) view.findViewById(R.id.rb_comAdd_PriBiz_b);// 化工
			rb_comAdd_PriBiz_c = (RadioButton) view.findViewById(R.id.rb_comAdd_PriBiz_c);// 仓储物流
			rb_comAdd_Decoration_a = (RadioButton) view.findViewById(R.id.rb_comAdd_Decoration_a);// 优
			rb_comAdd_Decoration_b = (RadioButton) view.findViewById(R.id.rb_comAdd_Decoration_b);// 良
			rb_comAdd_Decoration_c = (RadioButton) view.findViewById(R.id.rb_comAdd_Decoration_c);// 差
			rb_comAdd_Acceptance_a = (RadioButton) view.findViewById(R.id.rb_comAdd_Acceptance_a);// 优
			rb_comAdd_Acceptance_b = (RadioButton) view.findViewById(R.id.rb_comAdd_Acceptance_b);// 良
			rb_comAdd_Acceptance_c = (RadioButton) view.findViewById(R.id.rb_comAdd_Acceptance_c);// 差

			spp_comAdd_BuildStruct = (Spinner) view.findViewById(R.id.spp_comAdd_BuildStruct);// 建筑物构造

			// As on the basic page, listeners are attached before setText, so loaded codes flow
			// into mPriBiz, mDecoration, mAcceptance and mBuildStruct.
			gsFireControlInitView();
			gsFireControladdListener();
			setText("CombustibleStorage", "CombustibleStorage");// 可燃物储量
			setText("WHArea", "WHArea");// 仓库面积
			setText("ExitCount", "ExitCount");// 安全出口数量
			setText("PassageCount", "PassageCount");// 安全通道数量
			setText("FireplugNum", "FireplugNum");// 消火栓数量
			setText("SmokeAlarmNum", "SmokeAlarmNum");// 感烟报警器数量
			setText("ManualAlarmNum", "ManualAlarmNum");// 手动报警器数量
			setText("CombustibleDosage", "CombustibleDosage");// 可燃物日使用量
			setText("LayersNum", "LayersNum");// 建筑物层数
			setText("StairwayCount", "StairwayCount");// 消防楼梯数量
			setText("FireliftCount", "FireliftCount");// 消防电梯数量
			setText("ExitinguisherNum", "ExitinguisherNum");// 灭火器数量
			setText("EmeLightNum", "EmeLightNum");// 应急灯数量
			setText("ExitsSignsNum", "ExitsSignsNum");// 出口标志数量
			setText("TunnelEscapeNum", "TunnelEscapeNum");// 逃生隧道

			setText("PriBiz", "PriBiz");// 主营业务类型
			setText("Decoration", "Decoration");// 装修状况
			setText("Acceptance", "Acceptance");// 消防验收情况
			setText("BuildStruct", "BuildStruct");// 建筑物构造

			// In detail mode the page is disabled after filling.
			if (type.equals("3")) {
				setfirecontrolEnabled(false);// 详情界面不可编辑
			}

			return view;
		}

		/**
		 * Same early return as the basic page. The three segmented keys accept "1" to "3", and
		 * BuildStruct accepts "0" to "6"; other codes leave the control unchanged.
		 */
		private void setText(String viewKey, String textKey) {
			if (mDataMap == null || !mDataMap.containsKey(textKey))
				return;

			if (textKey.equals("PriBiz")) {// 主营业务类型
				String str = CheckUtil.reform(mDataMap.get("PriBiz"));
				if (str.equals("1")) {
					rb_comAdd_PriBiz_a.setChecked(true);
				} else if (str.equals("2")) {
					rb_comAdd_PriBiz_b.setChecked(true);
				} else if (str.equals("3")) {
					rb_comAdd_PriBiz_c.setChecked(true);
				}
			} else if (textKey.equals("Decoration")) {// 装修状况
				String str = CheckUtil.reform(mDataMap.get("Decoration"));
				if (str.equals("1")) {
					rb_comAdd_Decoration_a.setChecked(true);
				} else if (str.equals("2")) {
					rb_comAdd_Decoration_b.setChecked(true);
				} else if (str.equals("3")) {
					rb_comAdd_Decoration_c.setChecked(true);
				}
			} else if (textKey.equals("Acceptance")) {// 消防验收情况
				String str = CheckUtil.reform(mDataMap.get("Acceptance"));
				if (str.equals("1")) {
					rb_comAdd_Acceptance_a.setChecked(true);
				} else if (str.equals("2")) {
					rb_comAdd_Acceptance_b.setChecked(true);
				} else if (str.equals("3")) {
					rb_comAdd_Acceptance_c.setChecked(true);
				}
			} else if (textKey.equals("BuildStruct")) {// 建筑物构造
				String str = CheckUtil.reform(mDataMap.get("BuildStruct"));
				// Inverse of the listener's position+"": a loaded "4" selects 临时搭建, and the
				// listener sends "4" back.
				if (str.equals("0")) {
					spp_comAdd_BuildStruct.setSelection(0, true);
				} else if (str.equals("1")) {
					spp_comAdd_BuildStruct.setSelection(1, true);
				} else if (str.equals("2")) {
					spp_comAdd_BuildStruct.setSelection(2, true);
				} else if (str.equals("3")) {
					spp_comAdd_BuildStruct.setSelection(3, true);
				} else if (str.equals("4")) {
					spp_comAdd_BuildStruct.setSelection(4, true);
				} else if (str.equals("5")) {
					spp_comAdd_BuildStruct.setSelection(5, true);
				} else if (str.equals("6")) {
					spp_comAdd_BuildStruct.setSelection(6, true);
				}
			} else {
				// Fallback: viewKey must be registered in firecontrol_Views.
				String text = CheckUtil.reform(mDataMap.get(textKey));
				EditText tv = (EditText) firecontrol_Views.get(viewKey);
				tv.setText(text);
			}
		}

		private void gsFireControlInitView() {
			// Spinner backed by buildStructs, with the simple item layout for both list and
			// dropdown.
			ArrayAdapter<String> BuildStructAdapter = new ArrayAdapter<String>(
					CompanyDetailsActivity.this,
					android.R.layout.simple_spinner_item, buildStructs);
			BuildStructAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_item);
			spp_comAdd_BuildStruct.setAdapter(BuildStructAdapter);
		}

		private void gsFireControladdListener() {
			// Adds the activity as listener on every fire-control group in the shared list.
			for (int i = 0; i < firecontrol_sgroups.size(); i++) {
				firecontrol_sgroups.get(i).setOnCheckedChangeListener(
						CompanyDetailsActivity.this);
			}
			spp_comAdd_BuildStruct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Stores the index as a string, so the first entry is sent as "0".
							mBuildStruct = position + "";
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							// With nothing selected, the spinner falls back to the first
							// structure.
							spp_comAdd_BuildStruct.setSelection(0);
						}
					});
		}
	}

	/**
	 * Administrative page. It has only EditTexts, so filling is a direct text copy and there are
	 * no listeners to attach.
	 */
	private class GsDutyOfficerFragment extends Fragment {

		private Map<String, Object> mDataMap;

		public GsDutyOfficerFragment() {
		}

		public GsDutyOfficerFragment(Map<String, Object> dataMap) {
			this.mDataMap = dataMap;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(
					R.layout.fragment_addcompany_dutyofficer, container, false);

			// Keys must match those read by doCommit and setDutyOfficerEnabled.
			gsDutyOfficer_Views.put("IndClassifyNo",
					view.findViewById(R.id.et_comAdd_IndClassifyNo)); // 行业大类
			gsDutyOfficer_Views.put("IndTypeId",
					view.findViewById(R.id.et_comAdd_IndTypeId)); // 行业小类
			gsDutyOfficer_Views.put("SupRescueId",
					view.findViewById(R.id.et_comAdd_SupRescueId)); // 所属消救辖区ID
			gsDutyOfficer_Views.put("SupBrId",
					view.findViewById(R.id.et_comAdd_SupBrId)); // 所属社管辖区ID
			gsDutyOfficer_Views.put("SupEnfId",
					view.findViewById(R.id.et_comAdd_SupEnfId)); // 所属执法辖区ID
			gsDutyOfficer_Views.put("SupIndId",
					view.findViewById(R.id.et_comAdd_SupIndId)); // 所属行政辖区ID
			gsDutyOfficer_Views.put("GridMemberId",
					view.findViewById(R.id.et_comAdd_GridMemberId)); // 网格员ID
			gsDutyOfficer_Views.put("IndTypeName",
					view.findViewById(R.id.et_comAdd_IndTypeName)); // 行业小类
			gsDutyOfficer_Views.put("SupRescueName",
					view.findViewById(R.id.et_comAdd_SupRescueName)); // 所属消救辖区名
			gsDutyOfficer_Views.put("SupBrName",
					view.findViewById(R.id.et_comAdd_SupBrName)); // 所属社管辖区名
			gsDutyOfficer_Views.put("SupEnfName",
					view.findViewById(R.id.et_comAdd_SupEnfName)); // 所属执法辖区名
			gsDutyOfficer_Views.put("SupIndName",
					view.findViewById(R.id.et_comAdd_SupIndName)); // 所属行政辖区名
			gsDutyOfficer_Views.put("GridMemberName",
					view.findViewById(R.id.et_comAdd_GridMemberName)); // 网格员姓名
			gsDutyOfficer_Views.put("ContactPersonName",
					view.findViewById(R.id.et_comAdd_ContactPersonName)); // 推荐人姓名
			gsDutyOfficer_Views.put("Corporater",
					view.findViewById(R.id.et_comAdd_Corporater)); // 企业法人名称
			gsDutyOfficer_Views.put("CorporaterIdcard",
					view.findViewById(R.id.et_comAdd_CorporaterIdcard)); // 法人身份证
			gsDutyOfficer_Views.put("CorporaterPhone",
					view.findViewById(R.id.et_comAdd_CorporaterPhone)); // 法人电话号码

			setText("IndClassifyNo", "IndClassifyNo");// 行业大类
			setText("IndTypeId", "IndTypeId");// 行业小类
			setText("SupRescueId", "SupRescueId");// 所属消救辖区ID
			setText("SupBrId", "SupBrId");// 所属社管辖区ID
			setText("SupEnfId", "SupEnfId");// 所属执法辖区ID
			setText("SupIndId", "SupIndId");// 所属行政辖区ID
			setText("GridMemberId", "GridMemberId");// 网格员ID
			setText("IndTypeName", "IndTypeName");// 行业小类名称
			setText("SupRescueName", "SupRescueName");// 所属消救辖区名称
			setText("SupBrName", "SupBrName");// 所属社管辖区名称
			setText("SupEnfName", "SupEnfName");// 所属执法辖区名称
			setText("SupIndName", "SupIndName");// 所属行政辖区名称
			setText("GridMemberName", "GridMemberName");// 网格员名称
			setText("ContactPersonName", "ContactPersonName");// 推荐人姓名
			setText("Corporater", "Corporater");// 企业法人姓名
			setText("CorporaterIdcard", "CorporaterIdcard");// 企业法人身份证号
			setText("CorporaterPhone", "CorporaterPhone");// 法人电话号码

			// Disabled only in detail mode, after filling.
			if (type.equals("3")) {
				setDutyOfficerEnabled(false);// 详情界面不可编辑
			}

			return view;
		}

		/**
		 * Copies the data value into the EditText under viewKey; skipped when there is no data map
		 * or the key is absent.
		 */
		private void setText(String viewKey, String textKey) {
			if (mDataMap == null || !mDataMap.containsKey(textKey))
				return;

			String text = CheckUtil.reform(mDataMap.get(textKey));
			EditText tv = (EditText) gsDutyOfficer_Views.get(viewKey);
			tv.setText(text);
		}
	}

	/**
	 * 设置基本信息界面是否可编辑
	 */
	private void setgsBasicEnabled(boolean enabled) {
		// Toggles the groups, the date field, the spinner and each EditText. Called with false
		// from onCreateView in detail mode and with true when switching to edit.
		for (int i = 0; i < gsBasic_sgroups.size(); i++) {
			gsBasic_sgroups.get(i).setEnabled(enabled);
		}
		tv_comAdd_comEstablishDate.setEnabled(enabled);
		spp_comAdd_PlaceType.setEnabled(enabled);
		((EditText) gsBasic_Views.get("OrgName")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("Address")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("Brief")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("OrgPhone")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("OrgFax")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("OrgEmail")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("BusinessLicence")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("EmpNum")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("FloorSpace")).setEnabled(enabled);
		((EditText) gsBasic_Views.get("PlaceNo")).setEnabled(enabled);
	}

	/**
	 * 设置消防信息界面是否可编辑
	 */
	private void setfirecontrolEnabled(boolean enabled) {
		// Same toggle for the fire-control page; it relies on the page having registered its
		// widgets first.
		for (int i = 0; i < firecontrol_sgroups.size(); i++) {
			firecontrol_sgroups.get(i).setEnabled(enabled);
		}
		spp_comAdd_BuildStruct.setEnabled(enabled);

		((EditText) firecontrol_Views.get("CombustibleStorage"))
				.setEnabled(enabled);
		((EditText) firecontrol_Views.get("WHArea")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("ExitCount")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("PassageCount")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("FireplugNum")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("SmokeAlarmNum")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("ManualAlarmNum")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("CombustibleDosage"))
				.setEnabled(enabled);
		((EditText) firecontrol_Views.get("LayersNum")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("StairwayCount")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("FireliftCount")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("ExitinguisherNum"))
				.setEnabled(enabled);
		((EditText) firecontrol_Views.get("EmeLightNum")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("ExitsSignsNum")).setEnabled(enabled);
		((EditText) firecontrol_Views.get("TunnelEscapeNum"))
				.setEnabled(enabled);
	}

	/**
	 * 设置行政信息界面是否可编辑
	 */
	private void setDutyOfficerEnabled(boolean enabled) {
		((EditText) gsDutyOfficer_Views.get("IndClassifyNo"))
				.setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("IndTypeId")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupRescueId")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupBrId")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupEnfId")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupIndId")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("GridMemberId")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("IndTypeName")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupRescueName"))
				.setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupBrName")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupEnfName")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("SupIndName")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("GridMemberName"))
				.setEnabled(enabled);

		((EditText) gsDutyOfficer_Views.get("ContactPersonName"))
				.setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("Corporater")).setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("CorporaterIdcard"))
				.setEnabled(enabled);
		((EditText) gsDutyOfficer_Views.get("CorporaterPhone"))
				.setEnabled(enabled);
	}

	/******** 创建Menu，并对Menu的Item设置监听 ********/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Takes items by position, so R.menu.submit must keep submit first and modification
		// second.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.submit, menu);
		submit = menu.getItem(0);
		modification = menu.getItem(1);
		// New mode shows submit; detail mode shows modification. Edit-mode visibility is set later
		// by the modification handler.
		if (type.equals("1")) {
			submit.setVisible(true);
		}
		if (type.equals("3")) {
			modification.setVisible(true);// 详情界面修改可见
		}
		return true;
	}

	/**
	 * Time in milliseconds of the last accepted menu tap. It starts at 0, so the first tap always
	 * passes.
	 */
	long lastClick;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Taps within one second of the last accepted one are ignored. Example: a tap at 5000 ms
		// is handled and stored; a tap at 5800 ms differs by 800, which is not over 1000, so it is
		// dropped. The check covers every item, including home.
		if ((System.currentTimeMillis() - lastClick) > 1000) {// 防止连续点击引起重复请求
			lastClick = System.currentTimeMillis();
			int id = item.getItemId();
			switch (id) {
			case android.R.id.home:
				finish();
				break;
			// Submit sends 27 in new mode and 28 in edit mode. In detail mode it does nothing.
			case R.id.submit:// 新增或修改企业
				if (type.equals("1")) {
					doCommit(27);
				}
				if (type.equals("2")) {
					doCommit(28);
				}
				break;
			case R.id.modification:
				// Switches the open screen from detail to edit without rebuilding it. Submit then
				// goes down the cmd 28 path with mComId as OrgId.
				type = "2";
				mActionBar.setTitle("编辑企业");
				submit.setVisible(true);
				setgsBasicEnabled(true);
				setfirecontrolEnabled(true);
				setDutyOfficerEnabled(true);
				// Disabled so the switch to edit mode happens only once per visit to the third
				// page.
				modification.setEnabled(false);
				break;
			}
		}
		return true;
	}

	/**
	 * Serves a fixed list of three fragments that the activity builds itself, instead of creating
	 * pages by position.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public TabPageIndicatorAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is reduced modulo the number of titles, so it always lands inside
			// Title.
			return Title[position % Title.length];
		}

		@Override
		public int getCount() {
			// Fixed at three, so the list passed in must hold at least three fragments or getItem
			// fails.
			return 3;
		}

	}

}
