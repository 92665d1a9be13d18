/*
 * Shows one company's record in three swipeable tabs and lets each field be edited and saved back
 * to the server. On the first resume the activity sends cmd 26 with the id from the "ComID" extra.
 * On success it builds the three tab fragments from one response body map, so the basic,
 * fire-control and duty-officer data-map fields all end up pointing at the same map. Tapping a row
 * starts an editor activity with its own request code, and onActivityResult turns the returned
 * value into a cmd 28 update. Only when error_no is 0 does the callback write the new value into
 * the row and into the shared map. The fragments register their views in the activity's view maps
 * by field name, which is how results and callbacks find the view to change.
 */
package com.belmelio.fireproof.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse.OnResultListener_two;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.map.UpdateFirmMapActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.picture.PictureActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The tab fragments are non-static inner classes, so they read and write this activity's maps
 * directly and call its launch and update methods rather than keeping their own copies of the
 * data.
 */
public class FirmActivity extends RootActivity{

	private ViewPager pager;
	private TabPageIndicator indicator;
	
	private String mComId;
	
	private FragmentPagerAdapter adapter;
	/**
	 * Tab titles in pager order: basic info, fire info and safety staff. getPageTitle indexes this
	 * array by page position, so its order must match the fragment list built in the cmd 26
	 * callback.
	 */
	private String[] Title = { "单位简介", "消防信息", "安全人员" };

	/**
	 * Guards onResume so that cmd 26 goes out only once. onResume also runs each time an editor
	 * activity returns, and without this flag every return would reload the record and rebuild the
	 * tabs.
	 */
	private boolean isFirstIn = true;
	
	/**
	 * Empty until cmd 26 succeeds. Then each fragment's constructor points its field at the same
	 * response body, so the three data maps become one object and a put through any of them is
	 * seen by all. The map menu, setText and the cmd 28 callback all read or write it.
	 */
	private Map<String, Object> gsBasic_mDataMap;
	private Map<String, Object> firecontrol_mDataMap;
	private Map<String, Object> GsDutyOfficer_mDataMap;
	
	/**
	 * Maps a field name to its view and is filled by each fragment's onCreateView. onClick reads
	 * the current text from here as the editor hint, and onActivityResult uses it to pick the view
	 * an update should change.
	 */
	private Map<String, View> gsBasic_Views;
	private Map<String, View> firecontrol_Views;
	private Map<String, View> GsDutyOfficer_Views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are inner classes that the fragment manager cannot re-create, so saved
		// fragments are not restored: the tabs are built anew from cmd 26.
		super.onCreate(null,R.layout.main1);
	}

	@Override
	protected void initData() {
		mActionBar.setTitle("企业详情");

		// The maps are created empty here, so the map menu and onActivityResult find a map even
		// before cmd 26 has answered.
		gsBasic_Views = Maps.newHashMap();
		firecontrol_Views = Maps.newHashMap();

		GsDutyOfficer_Views = Maps.newHashMap();
		gsBasic_mDataMap = Maps.newHashMap();
		firecontrol_mDataMap = Maps.newHashMap();
		GsDutyOfficer_mDataMap = Maps.newHashMap();

	}

	@Override
	protected boolean receiveData() {
		// This id is sent as OrgId in cmd 26, in every cmd 28 update, and in each launch that
		// passes OrgId.
		mComId = getIntent().getStringExtra("ComID");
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
		// The tab strip stays hidden until cmd 26 succeeds and the pager has an adapter to show.
		indicator.setVisibility(View.GONE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isFirstIn) {
			isFirstIn = false;
			this.GainRequest(mComId);
		}
	}

	/**
	 * Loads the company record with cmd 26 and, on success, builds the three tabs from the
	 * returned body.
	 */
	private void GainRequest(final String orgId) {
		this.showLoading();

		// 拼装发送报文
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		// The header carries the command, the current time, the stored token and a fixed sno. An
		// exception while building is only printed, and the request is still sent with whatever
		// was put before it.
		try {
			obj_header.put("cmd", 26);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// The body holds only the company id. Every field the tabs show comes back in mBody.
			obj_body.put("OrgId", orgId);

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 26请求");
		// 发送报文
		mRequestResponse.verify(3,obj,26, new OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody,Map<String, Object> mHeader) {

				// This runs before the switch, so the dialog is dismissed for every response mode,
				// including modes that have no branch.
				dismissProgressDialog();
				Fragment mCommonFragment1,mCommonFragment2,mCommonFragment3;
				switch (responseMode) {
				case 5001:

					// All three fragments get the same body map, and each constructor stores it in
					// the activity field for its own tab.
					mCommonFragment1 = new GsBasicFragment(mBody);
					mCommonFragment2 = new GsFireControlFragment(mBody);
					mCommonFragment3 = new GsDutyOfficerFragment(mBody);

					// The order of adds fixes the tab order, which must match Title.
					ArrayList<Fragment> fragments = Lists.newArrayList();
					fragments.add(mCommonFragment1);
					fragments.add(mCommonFragment2);
					fragments.add(mCommonFragment3);

					// The pager and the indicator are wired only here. A failed load leaves the
					// pager without an adapter and the strip hidden.
					adapter = new TabPageIndicatorAdapter(
							getSupportFragmentManager(), fragments);
					pager.setAdapter(adapter);

					indicator.setVisibility(View.VISIBLE);
					// setViewPager needs the pager to have its adapter already, because the
					// indicator builds its tabs from that adapter.
					indicator.setViewPager(pager);
					indicator.setOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {// 页面选择响应函数
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {// 页面滚动响应函数
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {// 滚动状态改变响应函数
						}
					});
					
					
					break;
				// 5002 and 5000 both toast "no data", 1000 toasts a network-connection failure and
				// 9000 asks to retry later. Any other mode shows nothing.
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;

				}
			}
		});
	}

	/**
	 * Serves a prebuilt fragment list. FragmentPagerAdapter keeps each fragment in the manager and
	 * may destroy and re-create only that fragment's view.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public TabPageIndicatorAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			// The list is kept as given, and getItem returns these same instances, so the adapter
			// never creates fragments itself.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside Title. With three titles and a count of 3 it
			// changes nothing; for example, position 2 gives the third title.
			return Title[position % Title.length];
		}

		@Override
		public int getCount() {
			// Fixed at 3, which matches both the fragment list built in the cmd 26 callback and
			// the length of Title.
			return 3;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.one_map,
				menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {

		case R.id.map_one:
			// Before cmd 26 answers, the map is the empty one from initData, so this shows the
			// missing-coordinates toast. Afterwards it uses the loaded Latitude and Longitude
			// values as strings.
			if(gsBasic_mDataMap.containsKey("Latitude")&&gsBasic_mDataMap.containsKey("Longitude")) {
				String mLatitude = gsBasic_mDataMap.get("Latitude").toString();
				String mLongitude = gsBasic_mDataMap.get("Longitude").toString();
				doFilter_MapAvtivity(mLatitude,mLongitude);
			}else {
				mDialogHelper.toastStr("缺少公司经纬度");
			}
			break;
		case android.R.id.home:
			finish();
			break;
		}

		// Returns true for every item, including ids not handled above.
		return true;
	}
	
	
	
	/**
	 * Drops one leading dot, so a relative path like ./upload/a.jpg becomes /upload/a.jpg. An
	 * empty string would throw from charAt, which getImageRequest avoids by testing for empty
	 * first.
	 */
	private String getNewUrl(String url) {
		char firstChar = url.charAt(0);
		if (String.valueOf(firstChar).equals(".")) {
			url = url.substring(1,url.length());
		}
		return url;
	}
	private void getImageRequest(final ImageView iv, String url) {
		// An empty URL clears the image instead of requesting the bare server address.
		if (url.equals("")) {
			iv.setImageBitmap(null);
		} else {
			String newurl = "";
			try {
				newurl = getNewUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Joins the server base URL from preferences with the path and removes every space;
			// for example, /up load/a.jpg becomes /upload/a.jpg.
			newurl = mPrefHelper.getSrvIPUrlStr()+newurl.replace(" ", "");
			logger.i(newurl);
			// Volley decodes the image scaled to fit within 60 by 60 pixels. On error the
			// exception is only printed and nothing is set, so the view keeps its previous image.
			ImageRequest imReq = new ImageRequest(newurl,
					new Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							// Volley delivers responses on the main thread, so the bitmap can be
							// set on the view directly.
							iv.setImageBitmap(bitmap);
						}
					}, 60, 60, Bitmap.Config.ARGB_8888, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();

						}
					});
			mRequestQueue.add(imReq);
			mRequestQueue.start();
		}

	}
	
	/**
	 * Basic-info tab: shows the company fields from the shared data map and opens an editor when a
	 * row is tapped.
	 */
	private class GsBasicFragment extends Fragment implements View.OnClickListener {
		
		/**
		 * The map is stored in the activity field rather than in the fragment, which is what lets
		 * onActivityResult, the menu and the update callback read the same map.
		 */
		public GsBasicFragment(Map<String, Object> dataMap) {
			gsBasic_mDataMap = dataMap;
			gsBasic_rl = Lists.newArrayList();
		}
		
		/**
		 * Row layouts that take taps, collected in onCreateView in the same order as the views
		 * registered there.
		 */
		private List<RelativeLayout> gsBasic_rl;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View view;
			
			// Each run re-registers the freshly inflated views under the same keys, so when the
			// pager re-creates this page, later updates still reach the views on screen.
			view = inflater.inflate(R.layout.fragment_company_gsbasic_two,container, false);
			gsBasic_Views.put("OrgName",    view.findViewById(R.id.tv_company_OrgName));
			gsBasic_Views.put("OrgType",    view.findViewById(R.id.tv_company_OrgType));
			gsBasic_Views.put("OrgPhone",   view.findViewById(R.id.tv_company_OrgPhone));
			gsBasic_Views.put("OrgEmail",   view.findViewById(R.id.tv_company_OrgEmail));
			gsBasic_Views.put("Address",    view.findViewById(R.id.tv_company_Address));
			gsBasic_Views.put("EstablishDate", view.findViewById(R.id.tv_company_EstablishDate));
			gsBasic_Views.put("BusinessLicence",  view.findViewById(R.id.tv_company_BusinessLicence));
			gsBasic_Views.put("EmpNum",     view.findViewById(R.id.tv_company_EmpNum));
			gsBasic_Views.put("FloorSpace", view.findViewById(R.id.tv_company_FloorSpace));
			gsBasic_Views.put("BuildingArea",  view.findViewById(R.id.tv_company_BuildingArea));
			gsBasic_Views.put("WHArea",     view.findViewById(R.id.tv_company_WHArea));
			gsBasic_Views.put("SupBrName",  view.findViewById(R.id.tv_company_SupBrName));
			gsBasic_Views.put("IndTypeName",view.findViewById(R.id.tv_company_IndTypeName));
			gsBasic_Views.put("Picture",    view.findViewById(R.id.iv_company_Picture));
			gsBasic_Views.put("Desc",       view.findViewById(R.id.tv_company_Desc));
			
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_OrgName));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_OrgType));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_OrgPhone));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_OrgEmail));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_Address));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_EstablishDate));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_BusinessLicence));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_EmpNum));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_FloorSpace));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_BuildingArea));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_WHArea));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_SupBrName));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_IndTypeName));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_Picture));
			gsBasic_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_Desc));
			
			// Every collected row gets this fragment as its click listener, and onClick then
			// switches on the row id.
			gsBasicaddListener();
			
			// The view key and the data key are the same for every field. A key missing from the
			// map leaves the layout's default text.
			setText("OrgName","OrgName");
			setText("OrgType","OrgType");
			setText("OrgPhone","OrgPhone");
			setText("OrgEmail","OrgEmail");
			setText("Address","Address");
			setText("EstablishDate","EstablishDate");
			setText("BusinessLicence","BusinessLicence");
			setText("EmpNum","EmpNum");
			setText("FloorSpace","FloorSpace");
			setText("BuildingArea","BuildingArea");
			setText("WHArea","WHArea");
			setText("SupBrName","SupBrName");
			setText("IndTypeName","IndTypeName");
			// Picture goes through setText as well, but the Picture branch loads it into the image
			// view instead of setting text.
			setText("Picture","Picture");
			setText("Desc","Desc");
			
			return view;
		}
		
		private void setText(String viewKey,String textKey) {
			
			// With a null map or a missing key, nothing is set and the view keeps its layout text.
			if(gsBasic_mDataMap != null && gsBasic_mDataMap.containsKey(textKey)) {
				
				String text;
				
				// OrgType arrives as a code. Codes 0, 1 and 3 each get a label, and any other
				// code, such as 2, leaves the text unchanged.
				if(textKey.equals("OrgType")){
					text = CheckUtil.reform(gsBasic_mDataMap.get(textKey));
					TextView tv = (TextView) gsBasic_Views.get(viewKey);
					if(text.equals("0")) {
						tv.setText("重点单位");
					}else if(text.equals("1")) {
						tv.setText("一般单位");
					}else if(text.equals("3")) {
						tv.setText("三小场所");
					}
				}else if(textKey.equals("Picture")) {
					// The field may hold several comma-separated URLs, and only the first is
					// shown; for example, a.jpg,b.jpg loads a.jpg. An empty value splits into one
					// empty string, which clears the image.
					String[] urls = CheckUtil.reform(gsBasic_mDataMap.get(textKey)).split(",");
					ImageView iv = (ImageView) gsBasic_Views.get(viewKey);
					try {
						getImageRequest(iv,urls[0]);
					}catch (Exception e){
						e.printStackTrace();
					}

				}else {
					// Every other field is shown exactly as CheckUtil.reform returns it.
					text = CheckUtil.reform(gsBasic_mDataMap.get(textKey));
					TextView tv = (TextView) gsBasic_Views.get(viewKey);
					tv.setText(text);
				}
			}
			
		}
		
		private void gsBasicaddListener() {
			for(int i = 0;i < gsBasic_rl.size();i++) {
				gsBasic_rl.get(i).setOnClickListener(this);
			}
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			case R.id.rl_company_OrgName:
				// The current shown text becomes the editor's hint. The lowercase tag is the key
				// under which the editor returns the value in SearchResult.
				doFilter_addEditText("OrgName", "单位名称", ((TextView) gsBasic_Views.get("OrgName")).getText().toString(), "orgname", 1001,
						InputType.TYPE_CLASS_TEXT);
				break;
			case R.id.rl_company_OrgType:
				// Spinner rows return a code under iskey and its label under ShownKey. The code is
				// sent to the server and the label is shown.
				doFilter_addSpinner("OrgType", "单位性质", SelectHelper.getIsKeyData(),1002);
				break;
			case R.id.rl_company_OrgPhone:
				doFilter_addEditText("OrgPhone", "单位电话", ((TextView) gsBasic_Views.get("OrgPhone")).getText().toString(), "orgphone", 1003,
						InputType.TYPE_CLASS_PHONE);
				break;
			case R.id.rl_company_OrgEmail:
				doFilter_addEditText("OrgEmail", "单位邮箱", ((TextView) gsBasic_Views.get("OrgEmail")).getText().toString(), "orgemail", 1004,
						InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case R.id.rl_company_Address:
				doFilter_addEditText("Address", "单位地址", ((TextView) gsBasic_Views.get("Address")).getText().toString(), "address", 1005,
						InputType.TYPE_CLASS_TEXT);
				break;
			case R.id.rl_company_EstablishDate:
				// The date editor is the filter screen with the duration picker turned on. Its
				// result comes back under startdate.
				doFilter_time(1006);
				break;
			case R.id.rl_company_BusinessLicence:
				doFilter_addEditText("BusinessLicence", "营业执照注册号", ((TextView) gsBasic_Views.get("BusinessLicence")).getText().toString(), "businesslicence", 1007,
						InputType.TYPE_CLASS_TEXT);
				break;
			case R.id.rl_company_EmpNum:
				// Counts and areas get a numeric keyboard, but the returned value is still a
				// string and is sent unchanged in cmd 28.
				doFilter_addEditText("EmpNum", "职工人数", ((TextView) gsBasic_Views.get("EmpNum")).getText().toString(), "empnum", 1008,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_FloorSpace:
				doFilter_addEditText("FloorSpace", "占地面积", ((TextView) gsBasic_Views.get("FloorSpace")).getText().toString(), "floorspace", 1009,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_BuildingArea:
				doFilter_addEditText("BuildingArea", "建筑面积", ((TextView) gsBasic_Views.get("BuildingArea")).getText().toString(), "buildingarea", 1010,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_WHArea:
				doFilter_addEditText("WHArea", "仓库面积", ((TextView) gsBasic_Views.get("WHArea")).getText().toString(), "wharea", 1011,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_SupBrName:
				// The superior picker returns UserName and OrgId, which request code 1012 sends as
				// SupBrName and SupBrId.
				doFilter(1012);
				break;
			case R.id.rl_company_IndTypeName:
				// The industry picker gets an empty extra name and value plus OrgId, and returns
				// nodename and nodeid as plain extras.
				doFilter_Avtivity("", "", AddIndTypeActivity.class, 1013);
				break;
			case R.id.rl_company_Picture:
				// The picture editor gets the stored URL string and returns the new one as
				// headUrl.
				doFilter_Picture(gsBasic_mDataMap.get("Picture"), 1014);
				break;
			case R.id.rl_company_Desc:
				doFilter_addEditText("Desc", "单位简介", ((TextView) gsBasic_Views.get("Desc")).getText().toString(), "desc", 1015,
						InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				break;
			}
			
		}
		
	}
	
	/**
	 * Fire-control tab: same pattern as the basic tab, with yes/no and have/none codes, coded
	 * spinners, a CDM list and five picture fields.
	 */
	private class GsFireControlFragment extends Fragment implements View.OnClickListener {
		
		public GsFireControlFragment(Map<String, Object> dataMap) {
			firecontrol_mDataMap = dataMap;
			firecontrol_rl = Lists.newArrayList();
		}
		
		private List<RelativeLayout> firecontrol_rl;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View view;
			
			view = inflater.inflate(R.layout.fragment_company_firecontrol_two,container, false);
			firecontrol_Views.put("IsPerConcentrated",     view.findViewById(R.id.tv_company_IsPerConcentrated));
			firecontrol_Views.put("IsWorkConcentrated",    view.findViewById(R.id.tv_company_IsWorkConcentrated));
			firecontrol_Views.put("IsHypogee",             view.findViewById(R.id.tv_company_IsHypogee));
			firecontrol_Views.put("IsTallBuilding",        view.findViewById(R.id.tv_company_IsTallBuilding));
			firecontrol_Views.put("HasPaintCoatoven",      view.findViewById(R.id.tv_company_HasPaintCoatoven));
			firecontrol_Views.put("PassageCount",          view.findViewById(R.id.tv_company_PassageCount));
			firecontrol_Views.put("FireliftCount",         view.findViewById(R.id.tv_company_FireliftCount));
			firecontrol_Views.put("StairwayCount",         view.findViewById(R.id.tv_company_StairwayCount));
			firecontrol_Views.put("ExitCount",             view.findViewById(R.id.tv_company_ExitCount));
			firecontrol_Views.put("ExtinguisherNum",       view.findViewById(R.id.tv_company_ExtinguisherNum));
			firecontrol_Views.put("PriBiz",               view.findViewById(R.id.tv_company_PriBiz));
			firecontrol_Views.put("FireFacility",          view.findViewById(R.id.tv_company_FireFacility));
			firecontrol_Views.put("DustType",              view.findViewById(R.id.tv_company_DustType));
			firecontrol_Views.put("RiskGas",               view.findViewById(R.id.tv_company_RiskGas));
			firecontrol_Views.put("Acceptance",            view.findViewById(R.id.tv_company_Acceptance));
			firecontrol_Views.put("AcceptPic",             view.findViewById(R.id.iv_company_AcceptPic));
			// TvCDMList is the label beside the list and CDMList is the list view itself. Both are
			// keyed here for setText and for the 1029 result.
			firecontrol_Views.put("TvCDMList",             view.findViewById(R.id.tv_company_CDMList));
			firecontrol_Views.put("CDMList",               view.findViewById(R.id.lv_company_CDMList));
			firecontrol_Views.put("EvacuatePlan",          view.findViewById(R.id.iv_company_EvacuatePlan));
			firecontrol_Views.put("ImppartPic",            view.findViewById(R.id.iv_company_ImppartPic));
			firecontrol_Views.put("FireStruPic",            view.findViewById(R.id.iv_company_FireStruPic));
			firecontrol_Views.put("EmergencyPlan",         view.findViewById(R.id.iv_company_EmergencyPlan));

			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_IsPerConcentrated));		
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_IsWorkConcentrated));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_IsHypogee));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_IsTallBuilding));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_HasPaintCoatoven));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_PassageCount));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_FireliftCount));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_StairwayCount));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_ExitCount));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_ExtinguisherNum));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_PriBiz));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_FireFacility));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_DustType));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_RiskGas));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_Acceptance));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_AcceptPic));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_CDMList));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_EvacuatePlan));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_ImppartPic));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_FireStruPic));
			firecontrol_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_EmergencyPlan));
			
			// Every row gets this fragment as its click listener before the values are filled in.
			GsFireControlListener();
			
			setText("IsPerConcentrated","IsPerConcentrated"); 
			setText("IsWorkConcentrated","IsWorkConcentrated"); 
			setText("IsHypogee","IsHypogee"); 
			setText("IsTallBuilding","IsTallBuilding"); 
			setText("HasPaintCoatoven","HasPaintCoatoven"); 
			setText("PassageCount","PassageCount"); 
			setText("FireliftCount","FireliftCount"); 
			setText("StairwayCount","StairwayCount"); 
			setText("ExitCount","ExitCount"); 
			setText("ExtinguisherNum","ExtinguisherNum");
			setText("PriBiz","PriBiz"); 
			setText("FireFacility","FireFacility"); 
			setText("DustType","DustType"); 
			setText("RiskGas","RiskGas");
			setText("Acceptance","Acceptance"); 
			setText("AcceptPic","AcceptPic"); 
			setText("CDMList","CDMList"); 
			setText("EvacuatePlan","EvacuatePlan"); 
			setText("ImppartPic","ImppartPic"); 
			setText("FireStruPic","FireStruPic");
			setText("EmergencyPlan","EmergencyPlan"); 
			
			return view;
		}
		
		private void setText(String viewKey,String textKey) {
			
			// With a null map or a missing key, nothing is set and the view keeps its layout text.
			if(firecontrol_mDataMap != null && firecontrol_mDataMap.containsKey(textKey)) {
				
				String text;
				
				// Codes 0 and 1 show no and yes. Any other value leaves the text unchanged.
				if(textKey.equals("IsPerConcentrated")||textKey.equals("IsWorkConcentrated")){
					text = CheckUtil.reform(firecontrol_mDataMap.get(textKey));
					TextView tv = (TextView) firecontrol_Views.get(viewKey);
					if(text.equals("0")) {
						tv.setText("否");
					}else if(text.equals("1")) {
						tv.setText("是");
					}
				}else if(textKey.equals("IsHypogee")||textKey.equals("IsTallBuilding")||textKey.equals("HasPaintCoatoven")) {
					text = CheckUtil.reform(firecontrol_mDataMap.get(textKey));
					TextView tv = (TextView) firecontrol_Views.get(viewKey);
					if(text.equals("0")) {
						tv.setText("无");
					}else if(text.equals("1")) {
						tv.setText("有");
					}
				}else if(textKey.equals("PriBiz")) {
					text = CheckUtil.reform(firecontrol_mDataMap.get(textKey));
					TextView tv = (TextView) firecontrol_Views.get(viewKey);
					if(text.equals("1")) {
						tv.setText("生产原材料和成品不燃、难燃");
					}else if(text.equals("2")) {
						tv.setText("生产原材料和成品可燃固体");
					}else if(text.equals("3")) {
						tv.setText("生产原材料和成品为可燃物品");
					}
				}else if(textKey.equals("Acceptance")) {
					text = CheckUtil.reform(firecontrol_mDataMap.get(textKey));
					TextView tv = (TextView) firecontrol_Views.get(viewKey);
					if(text.equals("1")) {
						tv.setText("有主体及装修备案");
					}else if(text.equals("2")) {
						tv.setText("有主体备案，无装修备案");
					}else if(text.equals("3")) {
						tv.setText("无备案");
					}
				}else if(textKey.equals("CDMList")) {
					// The stored value is a string that Converter turns into a list of maps. The
					// label is set to yes only when the list is non-empty; otherwise it stays as
					// in the layout.
					List<Map<String, Object>> CDMList = Converter.string2ListMap(CheckUtil.reform(firecontrol_mDataMap.get(textKey)));
					if(CDMList.size() > 0) {
						((TextView) firecontrol_Views.get("TvCDMList")).setText("是");
					}
					ListView listView = (ListView) firecontrol_Views.get(viewKey);
					// The adapter maps each entry's CdmName and CdmNum to the two text views of
					// one item_listview_cdm row.
					SimpleAdapter adapter = new SimpleAdapter(mContext, CDMList,
							R.layout.item_listview_cdm, new String[]{"CdmName",
							"CdmNum" },
							new int[] { R.id.tv_cdm_name,
									R.id.tv_cdm_num });
					listView.setAdapter(adapter);

				}else if(textKey.equals("EvacuatePlan")||textKey.equals("ImppartPic")||textKey.equals("FireStruPic")||textKey.equals("EmergencyPlan")||textKey.equals("AcceptPic")) {
					String[] urls = CheckUtil.reform(firecontrol_mDataMap.get(textKey)).split(",");
					ImageView iv = (ImageView) firecontrol_Views.get(viewKey);
					getImageRequest(iv,urls[0]);
				}else {
					text = CheckUtil.reform(firecontrol_mDataMap.get(textKey));
					TextView tv = (TextView) firecontrol_Views.get(viewKey);
					tv.setText(text);
				}
			}
			
		}
		
		private void GsFireControlListener() {
			for(int i = 0;i < firecontrol_rl.size();i++) {
				firecontrol_rl.get(i).setOnClickListener(this);
			}
		}
		
		@Override
		public void onClick(View v) {
			
			// Request codes 1016 to 1033 and 10281 identify this tab's editors in
			// onActivityResult. 2002 and 2003 belong to it as well.
			switch(v.getId()) {
			case R.id.rl_company_IsPerConcentrated:
				// Spinner codes 1016 to 1020 all return iskey and ShownKey and are handled alike
				// in onActivityResult.
				doFilter_addSpinner("IsPerConcentrated", "人员密集场所", SelectHelper.getWhetherOrNot(),1016);
				break;
			case R.id.rl_company_IsWorkConcentrated:
				doFilter_addSpinner("IsWorkConcentrated", "劳动密集场所", SelectHelper.getWhetherOrNot(),1017);
				break;
			case R.id.rl_company_IsHypogee:
				doFilter_addSpinner("IsHypogee", "地下建筑", SelectHelper.getHaveOrNot(),1018);
				break;
			case R.id.rl_company_IsTallBuilding:
				doFilter_addSpinner("IsTallBuilding", "高层建筑", SelectHelper.getHaveOrNot(),1019);
				break;
			case R.id.rl_company_HasPaintCoatoven:
				doFilter_addSpinner("HasPaintCoatoven", "涂层烘干室", SelectHelper.getHaveOrNot(),1020);
				break;
			case R.id.rl_company_PassageCount:
				doFilter_addEditText("PassageCount", "消防车道", ((TextView) firecontrol_Views.get("PassageCount")).getText().toString(), "passagecount", 1021,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_FireliftCount:
				doFilter_addEditText("FireliftCount", "消防电梯", ((TextView) firecontrol_Views.get("FireliftCount")).getText().toString(), "fireliftcount", 1022,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_StairwayCount:
				doFilter_addEditText("StairwayCount", "疏散楼梯", ((TextView) firecontrol_Views.get("StairwayCount")).getText().toString(), "stairwaycount", 1023,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_ExitCount:
				doFilter_addEditText("ExitCount", "安全出口", ((TextView) firecontrol_Views.get("ExitCount")).getText().toString(), "exitcount", 1024,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_ExtinguisherNum:
				doFilter_addEditText("ExtinguisherNum", "灭火器", ((TextView) firecontrol_Views.get("ExtinguisherNum")).getText().toString(), "extinguishernum", 1025,
						InputType.TYPE_CLASS_NUMBER);
				break;
			case R.id.rl_company_PriBiz:
				doFilter_addSpinner("PriBiz", "火灾载荷情况", SelectHelper.getPriBiz(),1026);
				break;
			case R.id.rl_company_FireFacility:
				// These editors get the field's current stored string and return the new value
				// under firefacility, dusttype or riskgas.
				String fireFacility = CheckUtil.reform(firecontrol_mDataMap.get("FireFacility"));
				doFilter_Avtivity("fireFacility", fireFacility, AddFireFacilityActivity.class, 1027);
				break;
			case R.id.rl_company_DustType:
				String dustType = CheckUtil.reform(firecontrol_mDataMap.get("DustType"));
				doFilter_Avtivity("dusttype", dustType, DustTypeActivity.class, 2002);
				break;
			case R.id.rl_company_RiskGas:
				String riskGas = CheckUtil.reform(firecontrol_mDataMap.get("RiskGas"));
				doFilter_Avtivity("riskgas", riskGas, RiskGasActivity.class, 2003);
				break;
			case R.id.rl_company_Acceptance:
				// The result of this spinner is gated in onActivityResult: codes 1 and 2 need
				// AcceptPic in the map first.
				doFilter_addSpinner("Acceptance", "消防许可备案情况", SelectHelper.getAcceptance(),1028);
				break;
			case R.id.rl_company_AcceptPic:
				// The acceptance picture uses 10281, kept apart from the 1028 spinner so its
				// result can be told apart.
				doFilter_Picture(firecontrol_mDataMap.get("AcceptPic"), 10281);
				break;
			case R.id.rl_company_CDMList:
				String mCDMList = CheckUtil.reform(firecontrol_mDataMap
						.get("CDMList"));
				// The CDM editor gets the current list string and returns the edited list as
				// updataCDM.
				doFilter_Avtivity("CDMList", mCDMList, AddCDMListActivity.class, 1029);
				break;
			case R.id.rl_company_EvacuatePlan:
				doFilter_Picture(firecontrol_mDataMap.get("EvacuatePlan"), 1030);
				break;
			case R.id.rl_company_ImppartPic:
				doFilter_Picture(firecontrol_mDataMap.get("ImppartPic"), 1031);
				break;
			case R.id.rl_company_FireStruPic:
				doFilter_Picture(firecontrol_mDataMap.get("FireStruPic"), 1032);
				break;
			case R.id.rl_company_EmergencyPlan:
				doFilter_Picture(firecontrol_mDataMap.get("EmergencyPlan"), 1033);
				break;
			}
			
		}
		
	}
	
	/**
	 * Safety-staff tab: shows the staffing counts and opens the staff lists or the add-staff
	 * screen.
	 */
	private class GsDutyOfficerFragment extends Fragment implements View.OnClickListener {
		
		public GsDutyOfficerFragment(Map<String, Object> dataMap) {
			GsDutyOfficer_mDataMap = dataMap;
			GsDutyOfficer_rl = Lists.newArrayList();
		}
		
		private List<RelativeLayout> GsDutyOfficer_rl;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View view;
			view = inflater.inflate(R.layout.fragment_company_dutyofficer_two,container, false);
	         
			// Principal and ContactPersonName views are registered, but only the two count fields
			// are filled from the data map.
			GsDutyOfficer_Views.put("Principal",             view.findViewById(R.id.tv_company_Principal));
			GsDutyOfficer_Views.put("ContactPersonName",     view.findViewById(R.id.tv_company_ContactPersonName));
			GsDutyOfficer_Views.put("StandardPersonNum",     view.findViewById(R.id.tv_company_StandardPersonNum));
			GsDutyOfficer_Views.put("ActualPersonNum",       view.findViewById(R.id.tv_company_ActualPersonNum));
			
			GsDutyOfficer_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_Principal));
			GsDutyOfficer_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_ContactPersonName));
			// The FiremenName and AddStaffs rows only open screens and have no view registered.
			GsDutyOfficer_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_FiremenName));
			GsDutyOfficer_rl.add((RelativeLayout)view.findViewById(R.id.rl_company_AddStaffs));
			
			GsDutyOfficerListener();
			
			setText("StandardPersonNum","StandardPersonNum");
			setText("ActualPersonNum","ActualPersonNum");
			return view;
		}
		
		private void setText(String viewKey,String textKey) {
			
			if(GsDutyOfficer_mDataMap != null && GsDutyOfficer_mDataMap.containsKey(textKey)) {
				
				// No codes here: the value is shown exactly as CheckUtil.reform returns it.
				String text = CheckUtil.reform(GsDutyOfficer_mDataMap.get(textKey));
				TextView tv = (TextView) GsDutyOfficer_Views.get(viewKey);
				tv.setText(text);
			}
			
		}
		
		private void GsDutyOfficerListener() {
			for(int i = 0;i < GsDutyOfficer_rl.size();i++) {
				GsDutyOfficer_rl.get(i).setOnClickListener(this);
			}
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			case R.id.rl_company_Principal:
				// Each list opens with the role label as Post. It is started without a request
				// code, so nothing comes back to onActivityResult.
				mStartActivity(mComId, "法人", StaffsListActivity.class);
				break;
			case R.id.rl_company_ContactPersonName:
				mStartActivity(mComId, "消防安全主任", StaffsListActivity.class);
				break;
			case R.id.rl_company_FiremenName:
				mStartActivity(mComId, "义务消防员", StaffsListActivity.class);
				break;
			case R.id.rl_company_AddStaffs:
				// The new person comes back under "Staffs" in onActivityResult case 2000.
				doFilter_Avtivity("ComId", mComId, AddOrgStaffsActivity.class, 2000);
				break;
			}
			

		}
		
	}
	/**
	 * Passes the company id as OrgId and the role label as Post, with no result expected.
	 */
	private void mStartActivity(String orgId, String post,Class<?> toClass) {
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra("OrgId", orgId);
		intent.putExtra("Post", post);
		startActivity(intent);
	}
	
	/**
	 * Opens the map picker with the current coordinates as strings. Result 2001 returns latitude
	 * and longitude.
	 */
	private void doFilter_MapAvtivity(String mLatitude,String mLongitude) {
		Intent intent = new Intent(mContext, UpdateFirmMapActivity.class);
		intent.putExtra("Latitude", mLatitude);
		intent.putExtra("Longitude", mLongitude);
		startActivityForResult(intent, 2001);

	}
	
	/**
	 * Puts the given extra plus OrgId and waits for a result under requestCode.
	 */
	private void doFilter_Avtivity(String strKey,String value,Class<?> toClass,int requestCode) {
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra(strKey, value);
		intent.putExtra("OrgId", mComId);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Opens the picture editor with the current URL string and num set to 1. The chosen URL comes
	 * back as headUrl.
	 */
	private void doFilter_Picture(Object object,int requestCode){
		String pictureUrl = CheckUtil.reform(object);
		Intent intent = new Intent(mContext, PictureActivity.class);
		intent.putExtra("url", pictureUrl);
		intent.putExtra("num", 1);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the selector list with SelectHelper and opens ScreenTwoActivity. The from extra is
	 * the Class object, which Java makes Serializable.
	 */
	private void doFilter(int requstCode) {
		
		SelectHelper.preparedData();
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("from", FirmActivity.class);
		// The list is cast to a raw ArrayList so it goes into the intent as a Serializable extra.
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
   	    startActivityForResult(intent, requstCode);
		
	}
	
	/**
	 * Turns ShownDuration on and ShownRegion off. Result 1006 reads the chosen date from
	 * SearchResult under startdate.
	 */
	private void doFilter_time(int requstCode) {
		
		SelectHelper.preparedData();
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", FirmActivity.class);
		intent.putExtra("ShownDuration", true);
		intent.putExtra("ShownRegion", false);
   	    startActivityForResult(intent, requstCode);
		
	}

	/**
	 * Adds one text field labelled indexStr, with etHint as its hint. The value returns in
	 * SearchResult under returnTag, and inputType picks the keyboard, for example
	 * TYPE_CLASS_NUMBER for counts.
	 */
	private void doFilter_addEditText(String key,String indexStr,String etHint,String returnTag,int requstCode,int inputType) {
		
		SelectHelper.preparedData();
		// The field is added after preparedData, and the list read by getData afterwards is what
		// the editor receives under response.
		SelectHelper.addEditText(indexStr, etHint, returnTag,inputType);
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", FirmActivity.class);
		intent.putExtra("ShownRegion", false);
   	    startActivityForResult(intent, requstCode);
		
	}
	
	/**
	 * Adds one spinner over data, passing the names value, index and iskey. The result is read
	 * back from SearchResult under ShownKey and iskey.
	 */
	private void doFilter_addSpinner(String key,String indexStr,List<Map<String, Object>> data,int requstCode) {
		
		SelectHelper.preparedData();
		SelectHelper.addSpinner(indexStr, data, "value", "index", "iskey");
		Intent intent = new Intent(mContext, ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", FirmActivity.class);
		intent.putExtra("ShownRegion", false);
   	    startActivityForResult(intent, requstCode);
		
	}
	
	/**
	 * Maps each editor's request code to a cmd 28 update of the matching field. Any resultCode
	 * other than RESULT_OK is ignored for every code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The empty map is only a default; each branch that uses it replaces it with the returned
		// SearchResult.
		Map<String, String> paramMap = Maps.newHashMap();
		logger.i(requestCode);
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String orgname = paramMap.get("orgname");
				
				// The value is sent under OrgName and also serves as show. If the editor returned
				// no orgname, show is null and GainRequest sends nothing.
				GainRequest(new String[]{"OrgName"},new String[]{orgname},orgname,gsBasic_Views.get("OrgName"));
				break;
			}
			break;
		case 1002:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String ShownKey = paramMap.get("ShownKey");
				String iskey = paramMap.get("iskey");
				
				// Sends the code and shows the label; for example, iskey 1 is saved while its
				// ShownKey text is written into the row.
				GainRequest(new String[]{"OrgType"},new String[]{iskey},ShownKey,gsBasic_Views.get("OrgType"));
				break;
			}
			break;
		case 1003:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String orgphone = paramMap.get("orgphone");
				
				GainRequest(new String[]{"OrgPhone"},new String[]{orgphone},orgphone,gsBasic_Views.get("OrgPhone"));
				break;
			}
			break;
		case 1004:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String orgemail = paramMap.get("orgemail");
				
				GainRequest(new String[]{"OrgEmail"},new String[]{orgemail},orgemail,gsBasic_Views.get("OrgEmail"));
				break;
			}
			break;
		case 1005:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String address = paramMap.get("address");
				
				GainRequest(new String[]{"Address"},new String[]{address},address,gsBasic_Views.get("Address"));
				break;
			}
			break;
		case 1006:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				// The date picker returns the chosen date under startdate rather than under a
				// field tag.
				String date = paramMap.get("startdate");
				GainRequest(new String[]{"EstablishDate"},new String[]{date},date,gsBasic_Views.get("EstablishDate"));
				break;
			}
			break;
		case 1007:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String businesslicence = paramMap.get("businesslicence");
				
				GainRequest(new String[]{"BusinessLicence"},new String[]{businesslicence},businesslicence,gsBasic_Views.get("BusinessLicence"));
				break;
			}
			break;
		case 1008:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String empnum = paramMap.get("empnum");
				
				GainRequest(new String[]{"EmpNum"},new String[]{empnum},empnum,gsBasic_Views.get("EmpNum"));
				break;
			}
			break;
		case 1009:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String floorspace = paramMap.get("floorspace");
				
				GainRequest(new String[]{"FloorSpace"},new String[]{floorspace},floorspace,gsBasic_Views.get("FloorSpace"));
				break;
			}
			break;
		case 1010:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String buildingarea = paramMap.get("buildingarea");
				
				GainRequest(new String[]{"BuildingArea"},new String[]{buildingarea},buildingarea,gsBasic_Views.get("BuildingArea"));
				break;
			}
			break;
		case 1011:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String wharea = paramMap.get("wharea");
				
				GainRequest(new String[]{"WHArea"},new String[]{wharea},wharea,gsBasic_Views.get("WHArea"));
				break;
			}
			break;
		case 1012:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件" + paramMap.toString());
				String UserName = paramMap.get("UserName");
				String OrgId = paramMap.get("OrgId");
				
				// Two fields go out in one update, but on success only key[0], SupBrName, is
				// written into the data map.
				GainRequest(new String[]{"SupBrName","SupBrId"},new String[]{UserName,OrgId},UserName,gsBasic_Views.get("SupBrName"));
				break;
			}
			break;
			case 1013:
				switch (resultCode) {
				case Activity.RESULT_OK:
					
					// The industry picker returns plain extras rather than a SearchResult map.
					// Both name and id are sent, but only the name is kept in the map.
					String indTypeName = data.getStringExtra("nodename");
					String indTypeId = data.getStringExtra("nodeid");
					logger.i("筛选条件" + indTypeName);
					
					GainRequest(new String[]{"IndTypeName","IndTypeId"},new String[]{indTypeName,indTypeId},indTypeName,gsBasic_Views.get("IndTypeName"));
					break;
				}
				break;
			case 1014:
				switch (resultCode) {
				case Activity.RESULT_OK:

					String headUrl = data.getStringExtra("headUrl");
					// show is the literal Picture, which makes the callback load an image instead
					// of setting text. The value is the URL list.
					GainRequest(new String[]{"Picture"},new String[]{headUrl},"Picture",gsBasic_Views.get("Picture"));
					break;
				}
				break;
			case 1015:
				switch (resultCode) {
				case Activity.RESULT_OK:
					paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
					logger.i("筛选条件" + paramMap.toString());
					String desc = paramMap.get("desc");
					
					GainRequest(new String[]{"Desc"},new String[]{desc},desc,gsBasic_Views.get("Desc"));
					break;
				}
				break;
			case 1016:
				switch (resultCode) {
				case Activity.RESULT_OK:
					paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
					logger.i("筛选条件" + paramMap.toString());
					String ShownKey = paramMap.get("ShownKey");
					String iskey = paramMap.get("iskey");
					
					// Fire-tab spinners work like 1002: the code is saved and the label is shown.
					GainRequest(new String[]{"IsPerConcentrated"},new String[]{iskey},ShownKey,firecontrol_Views.get("IsPerConcentrated"));
					break;
				}
				break;
			case 1017:
				switch (resultCode) {
				case Activity.RESULT_OK:
					paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
					logger.i("筛选条件" + paramMap.toString());
					String ShownKey = paramMap.get("ShownKey");
					String iskey = paramMap.get("iskey");
					
					GainRequest(new String[]{"IsWorkConcentrated"},new String[]{iskey},ShownKey,firecontrol_Views.get("IsWorkConcentrated"));
					break;
				}
				break;
			case 1018:
				switch (resultCode) {
				case Activity.RESULT_OK:
					paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
					logger.i("筛选条件" + paramMap.toString());
					String ShownKey = paramMap.get("ShownKey");
					String iskey = paramMap.get("iskey");
					
					GainRequest(new String[]{"IsHypogee"},new String[]{iskey},ShownKey,firecontrol_Views.get("IsHypogee"));
					break;
				}
				break;
			case 1019:
				switch (resultCode) {
				case Activity.RESULT_OK:
					paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
					logger.i("筛选条件" + paramMap.toString());
					String ShownKey = paramMap.get("ShownKey");
					String iskey = paramMap.get("iskey");
					
					GainRequest(new String[]{"IsTallBuilding"},new String[]{iskey},ShownKey,firecontrol_Views.get("IsTallBuilding"));
					break;
				}
				break;
			case 1020:
				switch (resultCode) {
				case Activity.RESULT_OK:
					paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
					logger.i("筛选条件" + paramMap.toString());
					String ShownKey = paramMap.get("ShownKey");
					String iskey = paramMap.get("iskey");
					
					GainRequest(new String[]{"HasPaintCoatoven"},new String[]{iskey},ShownKey,firecontrol_Views.get("HasPaintCoatoven"));
					break;
				}
				break;
				case 1021:
					switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件" + paramMap.toString());
						String passagecount = paramMap.get("passagecount");
						
						// Numeric fields come back as strings under their tags and are sent
						// unchanged.
						GainRequest(new String[]{"PassageCount"},new String[]{passagecount},passagecount,firecontrol_Views.get("PassageCount"));
						break;
					}
					break;
				case 1022:
					switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件" + paramMap.toString());
						String fireliftcount = paramMap.get("fireliftcount");
						
						GainRequest(new String[]{"FireliftCount"},new String[]{fireliftcount},fireliftcount,firecontrol_Views.get("FireliftCount"));
						break;
					}
					break;
				case 1023:
					switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件" + paramMap.toString());
						String stairwaycount = paramMap.get("stairwaycount");
						
						GainRequest(new String[]{"StairwayCount"},new String[]{stairwaycount},stairwaycount,firecontrol_Views.get("StairwayCount"));
						break;
					}
					break;
				case 1024:
					switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件" + paramMap.toString());
						String exitcount = paramMap.get("exitcount");
						
						GainRequest(new String[]{"ExitCount"},new String[]{exitcount},exitcount,firecontrol_Views.get("ExitCount"));
						break;
					}
					break;
				case 1025:
					switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件" + paramMap.toString());
						String extinguishernum = paramMap.get("extinguishernum");
						
						GainRequest(new String[]{"ExtinguisherNum"},new String[]{extinguishernum},extinguishernum,firecontrol_Views.get("ExtinguisherNum"));
						break;
					}
					break;
				case 1026:
					switch (resultCode) {
					case Activity.RESULT_OK:
						paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
						logger.i("筛选条件" + paramMap.toString());
						String ShownKey = paramMap.get("ShownKey");
						String iskey = paramMap.get("iskey");
						
						GainRequest(new String[]{"PriBiz"},new String[]{iskey},ShownKey,firecontrol_Views.get("PriBiz"));
						break;
					}
					break;
					case 1027:
						switch (resultCode) {
						case Activity.RESULT_OK:

							// The facility editor returns a plain extra, and the same string is
							// both sent and shown.
							String firefacility = data.getStringExtra("firefacility");
							logger.i("筛选条件" + firefacility);

							GainRequest(new String[]{"FireFacility"},new String[]{firefacility},firefacility,firecontrol_Views.get("FireFacility"));
							break;
						}
						break;
					case 1028:
						switch (resultCode) {
						case Activity.RESULT_OK:
							paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
							logger.i("筛选条件" + paramMap.toString());
							String ShownKey = paramMap.get("ShownKey");
							String iskey = paramMap.get("iskey");
							// Codes 1 and 2 need the acceptance picture in the map first, while
							// code 3 or any other is sent directly. AcceptPic is in the map either
							// from cmd 26 or after a successful 10281 update put it there.
							if(iskey.equals("1")||iskey.equals("2")) {
								if(firecontrol_mDataMap.containsKey("AcceptPic")) {
									GainRequest(new String[]{"Acceptance"},new String[]{iskey},ShownKey,firecontrol_Views.get("Acceptance"));
								}else {
									mDialogHelper.toastStr("请先添加消防许可备案图片");
								}
							}else {
								GainRequest(new String[]{"Acceptance"},new String[]{iskey},ShownKey,firecontrol_Views.get("Acceptance"));
							}
							break;
						}
						break;
					case 10281:
						switch (resultCode) {
						case Activity.RESULT_OK:

							String headUrl = data.getStringExtra("headUrl");
							// Unlike 1014, this key is not Picture, so the callback stores it
							// through firecontrol_mDataMap. That is what lets a later 1028 pass
							// the AcceptPic check.
							GainRequest(new String[]{"AcceptPic"},new String[]{headUrl},"Picture",firecontrol_Views.get("AcceptPic"));
							break;
						}
						break;
					case 1029:
						switch (resultCode) {
						case Activity.RESULT_OK:

							// The editor has saved the list already (cmd 28): it is redrawn from the
							// editor's string, which the data map keeps for the next edit. The label
							// changes to 有 only for a non-empty list.
							String strCDM = data.getStringExtra("updataCDM");
							logger.i("筛选条件" + strCDM);
							firecontrol_mDataMap.put("CDMList", strCDM);
							List<Map<String, Object>> CDMList = Converter.string2ListMap(strCDM);
							ListView listView = (ListView) firecontrol_Views.get("CDMList");
							TextView tv = (TextView) firecontrol_Views.get("TvCDMList");
							if(CDMList.size() > 0){
								tv.setText("有");
							}
							SimpleAdapter adapter = new SimpleAdapter(mContext,
									CDMList,
									R.layout.item_listview_cdm,
									new String[]{"CdmName", "CdmNum"},
									new int[]{R.id.tv_cdm_name, R.id.tv_cdm_num});
							listView.setAdapter(adapter);
							break;
						}
						break;
					case 1030:
						switch (resultCode) {
						case Activity.RESULT_OK:
							String headUrl = data.getStringExtra("headUrl");
							GainRequest(new String[]{"EvacuatePlan"},new String[]{headUrl},"Picture",firecontrol_Views.get("EvacuatePlan"));
							break;
						}
						break;
					case 1031:
						switch (resultCode) {
						case Activity.RESULT_OK:

							String headUrl = data.getStringExtra("headUrl");
							GainRequest(new String[]{"ImppartPic"},new String[]{headUrl},"Picture",firecontrol_Views.get("ImppartPic"));
							break;
						}
						break;
					case 1032:
						switch (resultCode) {
						case Activity.RESULT_OK:

							String headUrl = data.getStringExtra("headUrl");
							GainRequest(new String[]{"FireStruPic"},new String[]{headUrl},"Picture",firecontrol_Views.get("FireStruPic"));
							break;
						}
						break;
					case 1033:
						switch (resultCode) {
						case Activity.RESULT_OK:

							String headUrl = data.getStringExtra("headUrl");
							GainRequest(new String[]{"EmergencyPlan"},new String[]{headUrl},"Picture",firecontrol_Views.get("EmergencyPlan"));
							break;
						}
						break;
						case 2000:
							switch (resultCode) {
							case Activity.RESULT_OK:

								// The added staff record is only read and logged; no tab is
								// changed.
								paramMap = (Map<String, String>) data.getSerializableExtra("Staffs");
								logger.i("筛选条件" + paramMap);
								break;
							}
							break;
						case 2001:
							switch (resultCode) {
							case Activity.RESULT_OK:
								String latitude   = data.getStringExtra("latitude");
								String longitude = data.getStringExtra("longitude");
								logger.i("筛选条件" + latitude+";"+longitude);
								// show is empty and view is null, so on success only the toast
								// appears. The data map keeps the coordinates loaded by cmd 26.
								GainRequest(new String[]{"Longitude","Latitude"},new String[]{longitude,latitude},"",null);
								break;
							}
							break;
							case 2002:
								switch (resultCode) {
								case Activity.RESULT_OK:

									// The dust editor returns a plain extra, which is both sent
									// and shown.
									String dusttype = data.getStringExtra("dusttype");
									logger.i("筛选条件" + dusttype);
											GainRequest(new String[]{"DustType"},new String[]{dusttype},dusttype,firecontrol_Views.get("DustType"));
									break;
								}
								break;
							case 2003:
								switch (resultCode) {
								case Activity.RESULT_OK:

									String riskgas = data.getStringExtra("riskgas");
									logger.i("筛选条件" + riskgas);
									GainRequest(new String[]{"RiskGas"},new String[]{riskgas},riskgas,firecontrol_Views.get("RiskGas"));
									break;
								}
								break;
		}

		// Every result is passed on to the base class after this switch.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends cmd 28 to save key and value pairs for the shown company, with key and values as
	 * parallel arrays read up to key.length. On success, show becomes the row text; with the
	 * literal Picture, the first URL of values[0] is loaded into view.
	 */
	private void GainRequest(final String[] key,final String[] values,final String show,final View view) {
		
		// A null show skips the whole request, which happens when the editor's returned value was
		// null.
		if(show!=null) {
		this.showLoading();

		// 拼装发送报文
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {

			// The header has the same layout as cmd 26; only the command number differs.
			obj_header.put("cmd", 28);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");

			// OrgId is the shown company (mComId), as in the cmd 26 load. Later puts overwrite
			// earlier ones, so an entry named OrgId in key would replace it. A null in values
			// leaves that field out, since org.json drops a name put with null.
			obj_body.put("OrgId", mComId);
			// For example, keys {SupBrName, SupBrId} with values {Unit A, 7} give a body of OrgId,
			// SupBrName Unit A and SupBrId 7.
			for(int i = 0;i < key.length;i++) {
				obj_body.put(key[i], values[i]);
			}
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 28请求");
		// 发送报文
		mRequestResponse.verify(3,obj,28, new OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody,Map<String, Object> mHeader) {

				dismissProgressDialog();
				String info;
				switch (responseMode) {
				case 5001:
					// An error_no of 0 is success. Any other value shows the failure toast and
					// changes neither view nor map.
					switch (Converter.object2Integer2(mBody.get("error_no"))) {
					case 0:
						info = "更新成功";
						// With no view, as for the coordinates update, the toast is the only
						// effect.
						if(view != null) {
							// For text fields the row shows show, which for spinners is the label,
							// while the value saved to the map is the code in values[0].
							if(!show.equals("Picture")) {
								TextView tv = (TextView)view;
								tv.setText(show);
								// The editors reopen from the data map, so it keeps the saved value.
								firecontrol_mDataMap.put(key[0], values[0]);
							}else {
								// After cmd 26 both branches write to the same shared map, so the
								// key alone decides the field. Only the first URL is loaded; for
								// example, a.jpg from a.jpg,b.jpg.
								if(key[0].equals("Picture")) {
									gsBasic_mDataMap.put(key[0], values[0]);
									ImageView iv = (ImageView) view;
									String[] urls = values[0].split(",");
									getImageRequest(iv,urls[0]);
								}else {
									firecontrol_mDataMap.put(key[0], values[0]);
									ImageView iv = (ImageView) view;
									String[] urls = values[0].split(",");
									getImageRequest(iv,urls[0]);
								}
							}
						}
						break;
					default:
						info = "更新失败";
						break;
					}
					// The toast reports both outcomes of error_no.
					mDialogHelper.toastStr(info);
					break;
				// Mode handling matches cmd 26: toasts for no data, network failure and retry
				// later, and nothing for any other mode.
				case 5002:
					mDialogHelper.toastStr("暂无数据");
					break;
				case 1000:
					mDialogHelper.toastStr("网络连接失败");
					break;
				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;

				}
			}
		});
	}
		
		
	}
	
}
