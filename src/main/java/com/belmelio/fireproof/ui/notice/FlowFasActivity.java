/*
 * Shows one alarm device's detail screen and moves its workflow forward through JSON requests to a
 * server. The first load sends cmd 998 with the device id and history id, stores the response body
 * in mDataMap, then fills the header fields, the workflow history list and the action panel from
 * it. The server's numeric "state" and the user's audit level decide the panel: level 2 or lower
 * can confirm a fire (997), report a false alarm (993) or ask for repair days (991); higher levels
 * see contacts to call and can send a reminder (992). Photos for a remark are uploaded one at a
 * time with cmd 300 and their returned URLs are joined into the alarm and false-alarm requests.
 */
package com.belmelio.fireproof.ui.notice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.GridPictureAdapter3;
import com.belmelio.fireproof.adapter.ImageGridAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.receiver.PushMsgReceiver;
import com.belmelio.fireproof.ui.device.DeviceListActivity;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.ui.view.SlidingDrawerGridView;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.DialUtil;
import com.belmelio.fireproof.util.ImageTools;
import com.belmelio.fireproof.util.UtilMapNavigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动报警设备详情（工作流）
 *
 */

public class FlowFasActivity extends RootActivity implements View.OnClickListener {
	// TABLELAYOUT 内容显示区域
	private TableLayout llyt_notificationDetail_content;//
	/**
	 * Keyed by the same names as the server fields that setText copies into them; findView fills
	 * it, so initData must have created the map before findView runs.
	 */
	private Map<String, View> mViewMap;// 存放详情控件的集合

	// 抬头地图按钮
	private ImageView img_notificationDetail_navigation;

	// 工作流listview
	private ListView listView;

	// 抬头设备信息
	private Map<String, Object> mDataMap;
	/**
	 * Filled only by goPolicing, which stores "(暂无)" for any contact field the response lacks;
	 * onClick checks for that placeholder before dialling.
	 */
	private Map<String, String> phoneMap; //存放联系人及手机号

	/**
	 * Read once from preferences in initData; showOperation compares it with 2 to choose between
	 * the action panel and the contact panel.
	 */
	private int auditLevel;// 判断等级
	/**
	 * Device id and history id from the launching Intent; every request in this screen sends them
	 * as DevId and HisId.
	 */
	private String tid, dshid;

	// 底部按钮
	private Button btn_notificationDetail_alarm, btn_notificationDetail_falseAlarm, btn_notificationDetail_repair,
			btn_notificationDetail_ducu;

	// 火警和误报展示段
	private LinearLayout ll_notificationDetail_baojing;// 火警和误报的总布局
	private EditText et_notificationDetail_bz;// 火警和误报的备注
	private String remark;// 备注
	/**
	 * Comma-joined upload URLs built by getUrl just before an alarm or false-alarm request; it is
	 * sent only when not blank.
	 */
	private String remarkPic;// 图片路径集合
	private SlidingDrawerGridView gv_notificationDetail_photoContainer;// 展示图片
	/**
	 * Holds one map per uploaded photo under the key "Url"; getUrl reads it and the photo grid's
	 * click listener indexes into it by grid position.
	 */
	private List<Map<String, Object>> mList1;// 用于填充图片的list
	/**
	 * Created only in showOperation's UNDO/"报警" branch; GainRequest appends to it, which is
	 * reachable only through that same photo grid.
	 */
	private GridPictureAdapter3 mAdapter1;// 用于填充图片的适配器
	private TextView tv_notificationDetail_result;// 处理结果

	// 是故障 维修天数布局
	private LinearLayout ll_notificationDetail_gz;
	// 是故障展示段
	private EditText et_notificationDetail_days;


    // 警情推送，显示评审机构、分区责任人、消防责任人、消防安全人
    private LinearLayout ll_notificationDetail_policing;
    private TableLayout tl_policing_reviewInstitution, tl_policing_partition, tl_policing_safetyman,
            tl_policing_fireman;
    private TextView tv_policing_reviewName, tv_policing_partitionName, tv_policing_safetymanName,
            tv_policing_firemanName, tv_policing_reviewMobile, tv_policing_partitionMobile,
            tv_policing_safetymanMobile, tv_policing_firemanMobile;
    private TextView tv_notificationDetail_gongzuoliu;


	// 广播接收器
	private NoticeDetailReceiver receiver;
	// 防止快速点击
	long lastClick;
	// 手动拍照
	public static final int TAKE_PICTURE = 0;
	/**
	 * These two values serve both as the picker dialog's item indexes (0 "拍照", 1 "相册") and as
	 * request codes for startActivityForResult, so onActivityResult can switch on them directly.
	 */
	public static final int CHOOSE_PICTURE = 1;
	// 工作流状态
	private static final int UNDO = 0; // 未处理
	/**
	 * Workflow state codes 0 to 9 are compared with the server's "state" field in showOperation;
	 * renumbering one breaks that mapping.
	 */
	private static final int ALARM = 1; // 确认火警
	private static final int FAULT = 2; // 确认故障
	private static final int ALARM_OVERDUE = 3; // 确认火警（过期）
	private static final int REPAIR = 4; // 申请维修
	private static final int REPAIR_OVERDUE = 5; // 申请维修（过期）
	private static final int STATE_CHANGED = 6; // 状态有变化
	private static final int FAULT_OVERDUE_WARN = 7;// 确认故障（消防中心过期提醒）
	private static final int FAULT_OVERDUE = 8; // 维修完成（消防中心过期提醒）
    private static final int Supervise = 9; // 督促提醒

	// 关闭本activity
	public static final String ACTION_FINISH = "Activity.finish";

	/**
	 * The base class receives the layout id together with the saved state; the title is set after
	 * that call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_fas_detail);
		mActionBar.setTitle("自动报警设备详情");
	}

	/**
	 * The finish receiver registered here is unregistered in onDestroy; the two calls must stay
	 * paired or the system reports a leaked or unknown receiver.
	 */
	@Override
	protected void prepare() {
		// 注册广播接收器
		receiver = new NoticeDetailReceiver();
		IntentFilter filter = new IntentFilter(ACTION_FINISH);
		registerReceiver(receiver, filter);
	}

	/**
	 * Only creates empty containers; nothing is read from the server here.
	 */
	@Override
	protected void initData() {
		auditLevel = mPrefHelper.getAuditLevelID();

		mViewMap = Maps.newHashMap();
		mDataMap = Maps.newHashMap();
		phoneMap = Maps.newHashMap();

		// 初始化图片集合
		mList1 = Lists.newArrayList();
	}

	/**
	 * Returns true whatever the extras contain, so a missing tid or dshid is sent onward as an
	 * absent value in the requests rather than stopping the screen.
	 */
	@Override
	protected boolean receiveData() {
		// 获取tid和dshid
		fromClass = (Class<?>) getIntent().getSerializableExtra("from");
		tid = getIntent().getStringExtra("tid");
		dshid = getIntent().getStringExtra("dshid");
		logger.i("fromClass = " + fromClass + ", tid = " + tid + ", dshid = " + dshid);
		return true;
	}

	/**
	 * Registers the nine header TextViews in mViewMap under their server field names, then looks
	 * up the alarm, fault, contact and reminder sections, which stay hidden until showOperation
	 * reveals one.
	 */
	@Override
	protected void findView() {
		llyt_notificationDetail_content = (TableLayout) findViewById(R.id.llyt_notificationDetail_content);
		mViewMap.put("name", findViewById(R.id.tv_notificationDetail_name));
		mViewMap.put("bname", findViewById(R.id.tv_notificationDetail_bname));
		mViewMap.put("dname", findViewById(R.id.tv_notificationDetail_dname));
		mViewMap.put("cname", findViewById(R.id.tv_notificationDetail_cname));
		mViewMap.put("terTypeName", findViewById(R.id.tv_notificationDetail_terType));
		mViewMap.put("terAddr", findViewById(R.id.tv_notificationDetail_typeAddr));
		mViewMap.put("localDesc", findViewById(R.id.tv_notificationDetail_localDesc));
		mViewMap.put("status", findViewById(R.id.tv_notificationDetail_status));
		mViewMap.put("nowtime", findViewById(R.id.tv_notificationDetail_nowtime));
		img_notificationDetail_navigation = (ImageView)findViewById(R.id.img_notificationDetail_navigation);

        listView = (ListView) findViewById(R.id.listView_notificationDetail_work);

		// 火警误报的详情展示段
		ll_notificationDetail_baojing = (LinearLayout) findViewById(R.id.ll_notificationDetail_baojing);
		et_notificationDetail_bz = (EditText) findViewById(R.id.et_notificationDetail_bz);
		btn_notificationDetail_alarm = (Button) findViewById(R.id.btn_notificationDetail_alarm);
		btn_notificationDetail_falseAlarm = (Button) findViewById(R.id.btn_notificationDetail_falseAlarm);
		gv_notificationDetail_photoContainer = (SlidingDrawerGridView) findViewById(R.id.gv_notificationDetail_photoContainer);
		tv_notificationDetail_result = (TextView) findViewById(R.id.tv_notificationDetail_result);
		// 故障详情展示段
		ll_notificationDetail_gz = (LinearLayout) findViewById(R.id.ll_notificationDetail_gz);
		et_notificationDetail_days = (EditText) findViewById(R.id.et_notificationDetail_days);
		btn_notificationDetail_repair = (Button) findViewById(R.id.btn_notificationDetail_repair);

        // 警情推送，显示评审机构、分区责任人、消防责任人、消防安全人
        ll_notificationDetail_policing = (LinearLayout) findViewById(R.id.ll_notificationDetail_policing);
        // 控件
        tl_policing_reviewInstitution = (TableLayout) findViewById(R.id.tl_policing_reviewInstitution);
        tv_policing_reviewName = (TextView) findViewById(R.id.tv_policing_reviewName);
        tv_policing_reviewMobile = (TextView) findViewById(R.id.tv_policing_reviewMobile);

        tl_policing_partition = (TableLayout) findViewById(R.id.tl_policing_partition);
        tv_policing_partitionName = (TextView) findViewById(R.id.tv_policing_partitionName);
        tv_policing_partitionMobile = (TextView) findViewById(R.id.tv_policing_partitionMobile);

        tl_policing_safetyman = (TableLayout) findViewById(R.id.tl_policing_safetyman);
        tv_policing_safetymanName = (TextView) findViewById(R.id.tv_policing_safetymanName);
        tv_policing_safetymanMobile = (TextView) findViewById(R.id.tv_policing_safetymanMobile);

        tl_policing_fireman = (TableLayout) findViewById(R.id.tl_policing_fireman);
        tv_policing_firemanName = (TextView) findViewById(R.id.tv_policing_firemanName);
        tv_policing_firemanMobile = (TextView) findViewById(R.id.tv_policing_firemanMobile);

        // 多级督促，工作流状态
        tv_notificationDetail_gongzuoliu = (TextView) findViewById(R.id.tv_notificationDetail_gongzuoliu);
        // 督促
        btn_notificationDetail_ducu = (Button) findViewById(R.id.btn_notificationDetail_ducu);
	}

	/**
	 * Every clickable view goes through this activity's onClick, so the one-second debounce there
	 * covers all of them; the photo grid has its own item listener instead.
	 */
	@Override
	protected void addListener() {
		img_notificationDetail_navigation.setOnClickListener(this);
		btn_notificationDetail_alarm.setOnClickListener(this);
		btn_notificationDetail_falseAlarm.setOnClickListener(this);
		btn_notificationDetail_repair.setOnClickListener(this);
        btn_notificationDetail_ducu.setOnClickListener(this);
        tl_policing_reviewInstitution.setOnClickListener(this);
        tl_policing_partition.setOnClickListener(this);
        tl_policing_safetyman.setOnClickListener(this);
        tl_policing_fireman.setOnClickListener(this);
		// 展示图片的GridView的Item点击事件
		MyOnItemClickListener1 myOnItemClickListener1 = new MyOnItemClickListener1();
		gv_notificationDetail_photoContainer.setOnItemClickListener(myOnItemClickListener1);
	}

	/**
	 * All visible content comes from the asynchronous cmd 998 reply; until it arrives the sections
	 * keep their layout defaults.
	 */
	@Override
	protected void initView() {
		requestWorkFlow(tid, dshid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in prepare.
		unregisterReceiver(receiver);
	}

	// ActionBar标题按钮监听
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up button is handled, yet the method returns true for every item, so no other
		// menu item falls through to default handling.
		switch (item.getItemId()) {
			// 返回键
			case android.R.id.home:
				// 当前类跳转，并关闭
				// 1 通过推送进入，需要到告警追踪
				// 2 其他则返回
				// 3 正常到达主页
				if (fromClass == PushMsgReceiver.class) {
					// Opened from a push message, the screen has no tracking list behind it, so
					// one is started before this screen closes.
					Intent intent = new Intent(mContext, FlowTrackingActivity.class);
					intent.putExtra("from", FlowFasActivity.class);
					startActivity(intent);
					finishActivity();
				}
				else if (fromClass == FlowTrackingActivity.class
						|| fromClass == DeviceListActivity.class) {
					// Coming from the tracking list or the device list, those screens are still
					// behind this one, so only this screen is closed.
					finishActivity();
				}
				else {
					// Any other origin, including a null "from" extra, opens the main screen;
					// unlike the branches above this one does not call finishActivity.
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("from", FlowFasActivity.class);
					startActivity(intent);
				}
				// Runs for all three origins, after any new screen has been started.
				finish();
				break;
		}
		return true;
	}

	/**
	 * Sends cmd 998 and shows a loading indicator that the reply handler dismisses before
	 * inspecting the result.
	 */
	private void requestWorkFlow(String tid, String dshid) {
		showLoading();
		// json准备
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 998);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("DevId", tid);
			obj_body.put("HisId", dshid);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd=998请求");
		// Only responseMode 5001 carries data; 1000, 5000, 5002 and 9000 show a toast, and any
		// other mode is ignored silently after the dialog is dismissed.
		mRequestResponse.verify(3, obj, 998, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				switch (responseMode) {
					case 1000:// 连接服务器失败
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 5000:// 无头节点
						mDialogHelper.toastStr("暂无数据");
						break;
					case 5002:// 空对象
						mDialogHelper.toastStr("暂无数据");
						break;
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
					case 5001:
						// mDataMap is replaced before the three show calls because each of them
						// reads from it.
						mDataMap = mBody;
						// 展示详情
						showDeviceDetail();
						//工作流数据
						List<Map<String, Object>> workFlowList = Converter.string2ListMap(CheckUtil.reform(mBody.get("overflow")));
						// An empty workflow list only shows a toast; showOperation still runs
						// afterwards, so the action panel appears even without history rows.
						if (workFlowList.size() == 0) {
							mDialogHelper.toastStr("暂无流程数据");
							}else {
						// 展示工作流
						showWorkFlow(workFlowList);
						}
						// 展示操作
						showOperation();
						break;
				}
			}
		});
	}
	
	/**
	 * 展示设备详情
	 */
	protected void showDeviceDetail() {
		// 显示抬头
		String status = "";
		// A missing status leaves the empty string, which falls to the orange, no-navigation case
		// below.
		if (mDataMap.containsKey("status")) {
			status = mDataMap.get("status").toString();
		}
		// 根据抬头状态改变背景色及修改跳转图标状态 
		if ("未确认火警".equals(status) || "火警".equals(status) || "报警".equals(status)) {
			// Only the three fire or alarm status texts show the map navigation icon and a red
			// header; any other text, including the empty string, hides it and uses orange.
			img_notificationDetail_navigation.setVisibility(View.VISIBLE);
			llyt_notificationDetail_content.setBackgroundColor(mContext.getResources().getColor(R.color.red));
		}
		else {
			img_notificationDetail_navigation.setVisibility(View.GONE);
			llyt_notificationDetail_content.setBackgroundColor(
					mContext.getResources().getColor(R.color.orangelight));
		}
		// 详情
		setText("name", "name");
		setText("bname", "bname");
		setText("dname", "dname");
		setText("cname", "cname");
		setText("terTypeName", "terTypeName");
		setText("terAddr", "terAddr");
		setText("localDesc", "localDesc");
		setText("status", "status");
		setText("nowtime", "nowtime");
	}
	
	/**
	 * viewKey must be one of the keys registered in findView; textKey is looked up in mDataMap and
	 * its value passed through CheckUtil.reform before being shown.
	 */
	private void setText(String viewKey, String textKey) {
		if (mDataMap != null) {
			if (mDataMap.containsKey(textKey)) {
				String text = CheckUtil.reform(mDataMap.get(textKey));
				TextView tv = (TextView) mViewMap.get(viewKey);
				tv.setText(text);
			}
		}
	}

	/**
	 * A new adapter is created on every call, so each reply that includes "overflow" replaces the
	 * whole history list rather than adding to it.
	 */
	protected void showWorkFlow(List<Map<String, Object>> workFlowList){
		WorkFlowAdapter adapter = new WorkFlowAdapter(mContext, workFlowList);
		listView.setAdapter(adapter);
	}

	/**
	 * Reads status, state and msg as strings, using the empty string for any missing key, and
	 * reveals exactly one section: the result text, the alarm panel, the fault panel or the
	 * contact panel.
	 */
	protected void showOperation() {
		// 判断等级
		String status = "";
		if (mDataMap.containsKey("status")) {
			status = mDataMap.get("status").toString();
		}
		String stateString = "";
		if (mDataMap.containsKey("state")) {
			stateString = mDataMap.get("state").toString();
		}
		String msg = "";
		if (mDataMap.containsKey("msg")) {
			msg = mDataMap.get("msg").toString();
		}

		logger.i("state = " + stateString + ", status = " + status + ", msg = " + msg);
		// An empty state skips the audit-level check entirely; every user then sees only the
		// "设备状态已经改变" text.
		if (CheckUtil.isEmpty(stateString)) {
			// 判断等级<=2，则有权判断 ; >2则只展示工作流
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText("设备状态已经改变");
		}
		else {

			// The state string is converted through Converter; a value outside 0 to 9 reaches the
			// default case and shows "未知错误".
			int state = Converter.object2Integer(stateString);
			// Users at level 2 or lower (a smaller number) get action buttons; everyone else gets
			// the contact panel instead.
			if (auditLevel <= 2) {
				switch (state) {
					case UNDO:// 未处理
						// In the UNDO state the status text picks the panel: "报警" shows
						// fire/false-alarm buttons and the photo grid, "故障" shows repair days,
						// anything else shows "未知错误".
						if (status.equals("报警")) {
							// 火警误报点亮
							ll_notificationDetail_baojing.setVisibility(View.VISIBLE);
							// 初始化图片
							mAdapter1 = new GridPictureAdapter3(mContext, mList1);
							gv_notificationDetail_photoContainer.setAdapter(mAdapter1);
						} else if (status.equals("故障")) {
							// 故障维修布局点亮
							ll_notificationDetail_gz.setVisibility(View.VISIBLE);
						} else {
							logger.i("未知错误[ status = " + status + "]");
							tv_notificationDetail_result.setVisibility(View.VISIBLE);
							tv_notificationDetail_result.setText("未知错误");
						}
						break;
					case ALARM:// 确认火警
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					case FAULT:// 确认故障
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					case ALARM_OVERDUE:// 确认火警（超期）
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					case REPAIR:// 维修中
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					case REPAIR_OVERDUE:// 维修中（超期）
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					case STATE_CHANGED:// 状态有变化
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					// State 7 reuses the fault panel so the user can submit repair days again; a
					// non-empty msg replaces the repair button's label.
					case FAULT_OVERDUE_WARN:// 维修超期提醒（点亮故障维修布局）
						ll_notificationDetail_gz.setVisibility(View.VISIBLE);
						if (!CheckUtil.isEmptyForJson(msg)) {
							btn_notificationDetail_repair.setText(msg);
						}
						break;
					case FAULT_OVERDUE:// 维修提醒
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					case Supervise:// 督促提醒
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText(msg);
						break;
					// States 1 to 6, 8 and 9 above only display the server's msg; this branch
					// covers every other number.
					default:
						logger.e("暂无此state：state = " + stateString);
						tv_notificationDetail_result.setVisibility(View.VISIBLE);
						tv_notificationDetail_result.setText("未知错误");
						break;
				}
			} else {

                // Contact rows are filled regardless of state; the reminder button additionally
                // depends on the state check below.
                ll_notificationDetail_policing.setVisibility(View.VISIBLE);
                goPolicing();

                // 督促的工作流状态
                if ("3,5,8,9".contains(stateString)) {
                    // The test above is a substring match on the text "3,5,8,9": a state of "5"
                    // shows the reminder button and the workflow message, while "4" does not.
                    btn_notificationDetail_ducu.setVisibility(View.VISIBLE);
                    tv_notificationDetail_gongzuoliu.setVisibility(View.VISIBLE);
                    tv_notificationDetail_gongzuoliu.setText(msg);
                }
			}
		}
	}

    /**
     * For each of the four roles it reads a name and a number from mDataMap, stores them in
     * phoneMap with "(暂无)" as the fallback, and then writes phoneMap's values into the matching
     * TextViews.
     */
    private void goPolicing() {
        String leg_person = "(暂无)";
        if (mDataMap.containsKey("leg_person")) {
            leg_person = mDataMap.get("leg_person").toString();
        }
        String leg_person_contact = "(暂无)";
        if (mDataMap.containsKey("leg_person_contact")) {
            leg_person_contact = mDataMap.get("leg_person_contact").toString();
        }
        // phoneMap keeps these values so onClick can dial them later without reading mDataMap
        // again.
        phoneMap.put("leg_person", leg_person);
        phoneMap.put("leg_person_contact", leg_person_contact);

        String contact_person_name = "(暂无)";
        if (mDataMap.containsKey("contact_person_name")) {
            contact_person_name = mDataMap.get("contact_person_name").toString();
        }
        String contact_person_contact = "(暂无)";
        if (mDataMap.containsKey("contact_person_contact")) {
            contact_person_contact = mDataMap.get("contact_person_contact").toString();
        }
        phoneMap.put("contact_person_name", contact_person_name);
        phoneMap.put("contact_person_contact", contact_person_contact);

        String obligation_fireman_name = "(暂无)";
        if (mDataMap.containsKey("obligation_fireman_name")) {
            obligation_fireman_name = mDataMap.get("obligation_fireman_name").toString();
        }
        String obligation_fireman_phone = "(暂无)";
        if (mDataMap.containsKey("obligation_fireman_phone")) {
            obligation_fireman_phone = mDataMap.get("obligation_fireman_phone").toString();
        }
        phoneMap.put("obligation_fireman_name", obligation_fireman_name);
        phoneMap.put("obligation_fireman_phone", obligation_fireman_phone);

        String name = "(暂无)";
        if (mDataMap.containsKey("name")) {
            name = mDataMap.get("name").toString();
        }
        String mobile = "(暂无)";
        if (mDataMap.containsKey("mobile")) {
            mobile = mDataMap.get("mobile").toString();
        }
        phoneMap.put("name", name);
        phoneMap.put("mobile", mobile);

        // The review row shows the response's top-level "name" and "mobile", the same "name" field
        // the header shows as the device name.
        tv_policing_reviewName.setText(phoneMap.get("name"));
        tv_policing_reviewMobile.setText(phoneMap.get("mobile"));
        tv_policing_partitionName.setText(phoneMap.get("leg_person"));
        tv_policing_partitionMobile.setText(phoneMap.get("leg_person_contact"));
        tv_policing_safetymanName.setText(phoneMap.get("contact_person_name"));
        tv_policing_safetymanMobile.setText(phoneMap.get("contact_person_contact"));
        tv_policing_firemanName.setText(phoneMap.get("obligation_fireman_name"));
        tv_policing_firemanMobile.setText(phoneMap.get("obligation_fireman_phone"));
    }


	/**
	 * Ignores any click within one second of the last accepted one; ignored clicks do not move
	 * lastClick, so the window counts from the last accepted click.
	 */
	@Override
	public void onClick(View v) {
		// Example: an accepted click at 10000 ms sets lastClick; a tap at 10800 ms is dropped (800
		// is not over 1000), and one at 11200 ms is accepted.
		if ((System.currentTimeMillis() - lastClick) > 1000) {
			lastClick = System.currentTimeMillis();
			switch (v.getId()) {
				case R.id.img_notificationDetail_navigation:// 百度地图导航跳转界面
					goMap();
					break;
				case R.id.btn_notificationDetail_alarm:// 火警确认
					goAlarm();
					break;
				case R.id.btn_notificationDetail_falseAlarm:// 误报
					goFalseAlarm();
					break;
				case R.id.btn_notificationDetail_repair:// 申请维修
					goMalfunction();
					break;
                // Each contact row dials only when both its name and number differ from the "(暂无)"
                // placeholder that goPolicing stores for missing data; otherwise it toasts "信息不全".
                case R.id.tl_policing_safetyman:
                    String personName3 = phoneMap.get("contact_person_name");
                    String phoneNumber3 = phoneMap.get("contact_person_contact");
                    if (personName3.equals("(暂无)") || phoneNumber3.equals("(暂无)")) {
                        mDialogHelper.toastStr("信息不全");
                    } else {
                        DialUtil.call(mContext, "确认拨打电话？", personName3, phoneNumber3);
                    }
                    break;
                case R.id.tl_policing_partition:
                    String personName2 = phoneMap.get("leg_person");
                    String phoneNumber2 = phoneMap.get("leg_person_contact");
                    if (personName2.equals("(暂无)") || phoneNumber2.equals("(暂无)")) {
                        mDialogHelper.toastStr("信息不全");
                    } else {
                        DialUtil.call(mContext, "确认拨打电话？", personName2, phoneNumber2);
                    }
                    break;
                case R.id.tl_policing_reviewInstitution:
                    String personName1 = phoneMap.get("name");
                    String phoneNumber1 = phoneMap.get("mobile");
                    if (personName1.equals("(暂无)") || phoneNumber1.equals("(暂无)")) {
                        mDialogHelper.toastStr("信息不全");
                    } else {
                        DialUtil.call(mContext, "确认拨打电话？", personName1, phoneNumber1);
                    }
                    break;
                case R.id.tl_policing_fireman:
                    String personName4 = phoneMap.get("obligation_fireman_name");
                    String phoneNumber4 = phoneMap.get("obligation_fireman_phone");
                    if (personName4.equals("(暂无)") || phoneNumber4.equals("(暂无)")) {
                        mDialogHelper.toastStr("信息不全");
                    } else {
                        DialUtil.call(mContext, "确认拨打电话？", personName4, phoneNumber4);
                    }
                    break;
                // The reminder button is visible only for the states matched in showOperation's
                // higher-level branch.
                case R.id.btn_notificationDetail_ducu:
                    goDuCu();
                    break;
			}
		}
	}

	/**
	 * 误报
	 * cmd=993
	 */
	private void goFalseAlarm() {
		// The remark and photo URLs are read at click time, so text typed or photos uploaded after
		// the screen loaded are included.
		remark = et_notificationDetail_bz.getText().toString().trim();
		// Joins mList1's "Url" values with commas; with no uploaded photos this is the empty
		// string and remarkPic is left out of the request.
		remarkPic = getUrl(mList1);
		// json准备
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 993);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("DevId", tid);
			obj_body.put("HisId", dshid);
			// Blank remark or photo fields are omitted from the body rather than sent empty.
			if (!CheckUtil.isBlank(remark))
				obj_body.put("remark", remark);
			if (!CheckUtil.isBlank(remarkPic))
				obj_body.put("remarkPic", remarkPic);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
		logger.i("cmd=993请求");
		// Unlike the initial load this reply handler dismisses no loading dialog, since none was
		// shown for this request.
		mRequestResponse.verify(3, obj, 993, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				switch (responseMode) {
					case 5001:// 有数据
						String flag = CheckUtil.reform(mBody.get("flag"));
						String msg = CheckUtil.reform(mBody.get("msg"));
						// Only flag "0" hides the alarm panel and shows the server's msg as the
						// result; any other flag leaves the panel so the user can retry.
						if ("0".equals(flag)) {
							ll_notificationDetail_baojing.setVisibility(View.GONE);// 隐藏火警误报布局
							mDialogHelper.toastStr("确认误报");
							tv_notificationDetail_result.setVisibility(View.VISIBLE);
							tv_notificationDetail_result.setText(msg);// 展示结果
						} else {
							mDialogHelper.toastStr("请求失败");
						}
						// 展示工作流
						if (mBody.containsKey("overflow")) {
							// The workflow list is refreshed whenever the reply carries
							// "overflow", whether the flag reported success or not.
							List<Map<String, Object>> workFlowList = Converter
									.string2ListMap2(CheckUtil.reform(
											mBody.get("overflow")));
							showWorkFlow(workFlowList);
						}
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}

	/**
	 * 火警
	 * cmd=997
	 */
	private void goAlarm() {
		// Same request shape as goFalseAlarm but with cmd 997 and the signed-in user's name and
		// mobile added to the body.
		remark = et_notificationDetail_bz.getText().toString().trim();
		remarkPic = getUrl(mList1);
		// json准备
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj_header.put("cmd", 997);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");
			obj_body.put("DevId", tid);
			obj_body.put("HisId", dshid);
			// Both values come from stored preferences, not from the screen.
			obj_body.put("userName", mPrefHelper.getUserName2());
			obj_body.put("mobile", mPrefHelper.getMobile());
			if (!CheckUtil.isBlank(remark))
				obj_body.put("remark", remark);
			if (!CheckUtil.isBlank(remarkPic))
				obj_body.put("remarkPic", remarkPic);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
		logger.i("cmd=997请求");
		// Reply handling mirrors goFalseAlarm: flag "0" hides the panel and shows msg, and
		// "overflow" refreshes the history in either case.
		mRequestResponse.verify(3, obj, 997, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				switch (responseMode) {
					case 5001:// 有数据
						String flag = CheckUtil.reform(mBody.get("flag"));
						String msg = CheckUtil.reform(mBody.get("msg"));
						if ("0".equals(flag)) {
							ll_notificationDetail_baojing.setVisibility(View.GONE);// 隐藏火警误报布局
							mDialogHelper.toastStr("确认火警");
							tv_notificationDetail_result.setVisibility(View.VISIBLE);
							tv_notificationDetail_result.setText(msg);// 展示结果
						} else {
							mDialogHelper.toastStr("请求失败");
						}
						// 展示工作流
						if (mBody.containsKey("overflow")) {
							List<Map<String, Object>> workFlowList = Converter
									.string2ListMap2(CheckUtil.reform(
											mBody.get("overflow")));
							showWorkFlow(workFlowList);
						}
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}

    /**
     * 督促
     * cmd=992
     */
    private void goDuCu() {
        // json准备
        JSONObject obj_header = new JSONObject();
        // Sends cmd 992 with only the device and history ids; on flag "0" the workflow status text
        // is replaced by the server's msg.
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 992);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            // This request and the photo upload send sno "12" where the others send "12345".
            obj_header.put("sno", "12");
            obj_body.put("DevId", tid);
            obj_body.put("HisId", dshid);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=992请求");
        mRequestResponse.verify(3, obj, 992, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                switch (responseMode) {
                    case 5001:
                        String flag = CheckUtil.reform(mBody.get("flag"));
                        // A failed reminder keeps the old status text but still refreshes the
                        // history if "overflow" is present.
                        if ("0".equals(flag)) {
                            mDialogHelper.toastStr("督促成功");
                            tv_notificationDetail_gongzuoliu.setText(CheckUtil.reform(mBody.get("msg")));
                        } else {
                            mDialogHelper.toastStr("督促失败");
                        }
                        // 展示工作流
                        if (mBody.containsKey("overflow")) {
                            List<Map<String, Object>> workFlowList = Converter.string2ListMap2(CheckUtil.reform(
                                    mBody.get("overflow")));
                            showWorkFlow(workFlowList);
                        }
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }

	/**
	 * 申请维修
	 * cmd=991
	 */
	private void goMalfunction() {
		// The trimmed day count is checked before any request is built: blank, "0", and values of
		// 8 or more are rejected with a toast.
		String days = et_notificationDetail_days.getText().toString().trim();
		// 判断天数合理性 空 0 >7
		if (CheckUtil.isBlank(days)) {
			mDialogHelper.toastStr("请先填写维修所需天数");
		}
		else if ("0".equals(days)) {
			mDialogHelper.toastStr("维修所需天数不能为0");
		}
		else if (Integer.parseInt(days) >= 8) {
			// Example: "7" passes and is sent, "8" is rejected here, and "0" is caught by the
			// earlier branch before parseInt runs.
			mDialogHelper.toastStr("维修所需天数不能超过一周");
		}
		else {
			// json准备
			JSONObject obj_header = new JSONObject();
			JSONObject obj_body = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj_header.put("cmd", 991);
				obj_header.put("time", DateUtil.formatDateTime(new Date()));
				obj_header.put("token", mPrefHelper.getTokenStr());
				obj_header.put("sno", "12345");
				obj_body.put("DevId", tid);
				obj_body.put("HisId", dshid);
				// Days is sent as the text the user typed, not as a number.
				obj_body.put("Days", days);
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			mRequestResponse.verify(3, obj, 991, new RequestResponse.OnResultListener_two() {
				@Override
				public void resultHandle(int responseMode, Map<String, Object> resultMap, Map<String, Object> mHeader) {
					switch (responseMode) {
					case 5001:// 有数据
						// Flags 0 and 1 both disable the repair button so the request cannot be
						// sent twice; any other flag shows msg and returns before the history is
						// refreshed.
						int flag = CheckUtil.checkInt(resultMap.get("flag"));
						String msg = CheckUtil.reform(resultMap.get("msg"));
						switch (flag) {
							case 0://成功
								//禁用维修按钮
								btn_notificationDetail_repair.setEnabled(false);
								break;
							case 1://失败
								//禁用维修按钮
								btn_notificationDetail_repair.setEnabled(false);
								break;
							default:
								mDialogHelper.toastStr(msg);
								logger.e("flag = " + flag + ", msg = " + msg);
								return;
						}
						// 展示工作流
						if (resultMap.containsKey("overflow")) {
							List<Map<String, Object>> workFlowList = Converter
									.string2ListMap2(CheckUtil.reform(
											resultMap.get("overflow")));
							showWorkFlow(workFlowList);
						}
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 进入到地图地址
	 */
	private void goMap() {
		// Both coordinates must be present and parse as doubles; either failure sets bool to
		// false, so a half-valid pair never starts navigation.
		if (mDataMap.containsKey("longitude") && mDataMap.containsKey("latitude")) {
			String longitude = mDataMap.get("longitude").toString();
			String latitude = mDataMap.get("latitude").toString();
			// 判断数据合法性
			boolean bool = true;
			// The zero defaults are never used for navigation, because a parse failure clears
			// bool.
			double endLatitude = 0;
			double endLongitude = 0;
			try {
				endLatitude = Double.valueOf(latitude);
			} catch (NumberFormatException e) {
				bool = false;
				e.printStackTrace();
			}
			try {
				endLongitude = Double.valueOf(longitude);
			} catch (NumberFormatException e) {
				bool = false;
				e.printStackTrace();
			}
			// Latitude is passed before longitude, the reverse of the order they were read in.
			if (bool) {
				UtilMapNavigation.setbaidumap(FlowFasActivity.this, endLatitude, endLongitude, "");
			} else {
				mDialogHelper.toastStr("经纬度数据错误");
			}
		} else {
			mDialogHelper.toastStr("此设备缺少经纬度");
		}
	}

	/**
	 * 拼接Url 设置字段 remarkPic
	 * 
	 * @param mList
	 */
	private String getUrl(List<Map<String, Object>> mList) {
		// Appends each "Url" value plus a comma, then drops the final comma; maps without "Url"
		// are skipped. Example: two photos "a" and "b" give "a,b,", trimmed to "a,b"; no photos
		// give "".
		String Url = "";
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).containsKey("Url")) {
				Url += CheckUtil.reform(mList.get(i).get("Url")) + ",";
			}
		}
		if (!CheckUtil.isEmpty(Url)) {
			// 过滤掉最后一个","
			Url = Url.substring(0, Url.length() - 1);
		}
		logger.i(Url);
		return Url;
	}


    /**
     * Binds one workflow history row per map with its time, person, description, optional remark
     * and optional photo grid.
     */
    private class WorkFlowAdapter extends RootBaseAdapter {
        private List<Map<String, Object>> list;

        public WorkFlowAdapter(Context context, List<Map<String, Object>> data) {
            super(context, data);
            // This list starts empty and is refilled on each photo tap from the tapped row's
            // "remark_pic"; the data passed to the constructor goes only to the base class.
            list = Lists.newArrayList();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh ViewHolder and click listener are created only when a row view is inflated;
            // recycled views reuse both.
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with the parent but not attached, as ListView requires for its rows.
                convertView = mInflater.inflate(R.layout.item_listview_workflow, parent, false);
                holder = new ViewHolder();
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
                holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
                holder.tvStateDesc = (TextView) convertView.findViewById(R.id.tv_workflow_stateDesc);
                holder.tv_workflow_bz = (TextView) convertView.findViewById(R.id.tv_workflow_bz);
                holder.tr_workflow_bz = (TableRow) convertView
                        .findViewById(R.id.tr_workflow_bz);
                holder.gvPhoto = (SlidingDrawerGridView) convertView
                        .findViewById(R.id.gv_workflow_photoContainer);
                // 设置tag
                holder.gvPhoto.setTag(position);
                // The grid's tag carries the row position; it is rewritten on reuse so the shared
                // listener always reads the row currently bound.
                convertView.setTag(holder);
                // 九宫格点击事件

                class myOnItemClickListener implements AdapterView.OnItemClickListener {
                    /**
                     * Holds the row's ViewHolder so the listener can read the grid's current
                     * position tag at click time instead of the position at creation.
                     */
                    private ViewHolder mHolder;

                    public myOnItemClickListener(ViewHolder mHolder) {
                        this.mHolder = mHolder;
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // num is the list row; the position parameter below is the tapped photo
                        // within that row's grid.
                        int num = (Integer) mHolder.gvPhoto.getTag();
                        // Cleared first so photos from a previously tapped row do not stay in the
                        // gallery list.
                        list.clear();
                        // Splits the row's comma-joined "remark_pic" into one map per URL.
                        // Example: "a.jpg, b.jpg" becomes "a.jpg" and "b.jpg" once spaces are
                        // removed, each stored under "TrainPic".
                        for (String string : mList.get(num).get("remark_pic").toString().split(",")) {
                            Map<String, Object> map = Maps.newHashMap();
                            // Spaces are stripped because the stored list may have ", "
                            // separators, which would otherwise leave a leading space in each URL
                            // after the first.
                            string = string.replace(" ", "");
                            map.put("TrainPic", string);
                            WorkFlowAdapter.this.list.add(map);
                        }

                        Intent it = new Intent(mContext, GalleryActivity.class);
                        it.putExtra("list", Converter.listMap2String(list));
                        it.putExtra("urlKey", "TrainPic");
                        it.putExtra("descKey", "null");
                        // The clicked photo's URL tells the gallery where to start; this assumes
                        // the grid's items follow the same comma order as "remark_pic".
                        it.putExtra("url", list.get(position).get("TrainPic").toString());
                        mContext.startActivity(it);
                    }
                }
                // Set once per inflated view; later binds only change the position tag.
                holder.gvPhoto.setOnItemClickListener(new myOnItemClickListener(holder));
            } else {
                // Rewriting the tag here matters: without it a recycled grid would open the photos
                // of the row it first showed.
                holder = (ViewHolder) convertView.getTag();
                // 复用时更新位置tag
                holder.gvPhoto.setTag(position);
            }
            // Rows are read from the inherited mList by position.
            Map<String, Object> itemMap = mList.get(position);
            String time = CheckUtil.reform(itemMap.get("checkdate"));
            String person = CheckUtil.reform(itemMap.get("checkman"));
            String stateDesc = CheckUtil.reform(itemMap.get("description"));


            holder.tvTime.setText(time);
            holder.tvPerson.setText(person);
            holder.tvStateDesc.setText(stateDesc);
            // 是否有内容
            if (itemMap.containsKey("remark")) {
                // The remark row is hidden when the key is missing, so a recycled view does not
                // keep the previous row's remark.
                String remark = itemMap.get("remark").toString();
                holder.tr_workflow_bz.setVisibility(View.VISIBLE);
                holder.tv_workflow_bz.setText(remark);

            } else {
                holder.tr_workflow_bz.setVisibility(View.GONE);
            }

            // 赋值适配器
            if (itemMap.containsKey("remark_pic")) {
                // A new image adapter is set on every bind; rows without "remark_pic" hide the
                // grid for the same recycling reason as the remark.
                String remarkPic = itemMap.get("remark_pic").toString();
                holder.gvPhoto.setVisibility(View.VISIBLE);
                holder.gvPhoto.setAdapter(new ImageGridAdapter(mContext, remarkPic));
            } else {
                holder.gvPhoto.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the six child views of a history row so getView does not search the layout again
         * for recycled views.
         */
        private class ViewHolder {
            TextView tvTime;
            TextView tvPerson;
            TextView tvStateDesc;
            TextView tv_workflow_bz;
            TableRow tr_workflow_bz;
            SlidingDrawerGridView gvPhoto;
        }
    }


	// 展示图片的GridView的Item点击事件监听
	class MyOnItemClickListener1 implements AdapterView.OnItemClickListener {

		/**
		 * Position 0 opens the source picker; every other position previews mList1 at that same
		 * index in the gallery.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The limit check counts entries in mList1: with 6 or more the picker is refused, so
			// adding stops once the list holds six items.
			if (position == 0) {
				// 添加
				if (mList1.size() >= 6) {
					mDialogHelper.toastStr("只能上传5张图片");
				} else {
					showPicturePicker();
				}
			} else {
				// 预览
				Intent intent = new Intent(mContext, GalleryActivity.class);
				// The whole upload list goes to the gallery with "Url" as the key to read, and the
				// tapped entry's URL as the starting picture.
				intent.putExtra("list", Converter.listMap2String(mList1));
				intent.putExtra("urlKey", "Url");
				intent.putExtra("descKey", "Null");
				// String.valueOf turns a missing URL into the text "null" rather than throwing.
				String url = String.valueOf(mList1.get(position).get("Url"));
				intent.putExtra("url", url);
				logger.i(url);
				startActivity(intent);
			}
		}
	}

	/**
	 * 弹出选择对话框，让用户选择 相册于拍照
	 */
	private void showPicturePicker() {
		// Cancelling the dialog does nothing; choosing an item starts an activity whose result
		// returns to onActivityResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// The item index "which" equals TAKE_PICTURE for the first entry and CHOOSE_PICTURE for
		// the second, so the constants must keep that order.
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent openCameraIntent;
				switch (which) {
				case TAKE_PICTURE:// 拍照
					openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// No output file is given to the camera, so the result Intent carries only a
					// small bitmap in its "data" extra, which saveCameraImage reads.
					startActivityForResult(openCameraIntent, TAKE_PICTURE);// 进入到onActivityResult方法中
					break;
				case CHOOSE_PICTURE:// 相册
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				}
			}
		});

		builder.create().show();
	}

	// 接收返回
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; only RESULT_OK leads to an upload.
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode是setResult的参数
		// requestCode是startActivityForResult()传递过来的参数
		if (resultCode == RESULT_OK) {
			// Used only by the gallery branch; the camera branch builds its own bitmap inside
			// saveCameraImage.
			Bitmap bitmap = null;
			switch (requestCode) {
			case TAKE_PICTURE:
				// The camera bitmap is written to a file first and then reloaded through
				// ImageTools before upload.
				saveCameraImage(data);
				break;
			case CHOOSE_PICTURE: {
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				// The picked image is loaded from its content Uri through the resolver, with no
				// file path.
				bitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);
				// 发送上传请求
				GainRequest(bitmap);
				break;
			}
			}
		}
	}

	// 保存拍照得到的图片并上传
	private void saveCameraImage(Intent data) {
		// When external storage is not mounted the photo is dropped without any message.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DateFormat formatter = new DateFormat();
			// The file name is the current time from year down to seconds, with kk for a 24-hour
			// hour, plus ".jpg", so two photos taken within the same second share a name.
			String fileName = formatter.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			// Reads the thumbnail bitmap the camera placed in the result extras.
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			FileOutputStream fos = null;
			// The fixed folder is created if missing; mkdirs returns false without error when it
			// already exists.
			File file = new File("/mnt/sdcard/test/");
			file.mkdirs();
			String path = "/mnt/sdcard/test/" + fileName;
			try {
				fos = new FileOutputStream(path);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mDialogHelper.toastStr("请稍后重试");
				return;
			} finally {
				// The stream is flushed and closed in finally so the file is complete before
				// ratio_Bitmap reads it back by path.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reached only when the write did not fail to open the file; ratio_Bitmap is given the
			// path and no Uri or resolver.
			Bitmap bitmap = ImageTools.ratio_Bitmap(path, null, null);
			GainRequest(bitmap);
		}
	}

	/**
	 * Encodes the bitmap as Base64 text, sends it with cmd 300 and, on success, appends the
	 * returned URL to the photo grid; a loading indicator is shown until the reply.
	 */
	private void GainRequest(Bitmap bitmap) {
		showLoading();
		// 图片转化
		String str = Base64.encodeToString(ImageTools.bitmapToBytes(bitmap), Base64.DEFAULT);
		// 准备json
		JSONObject obj = new JSONObject();
		// The Base64 image goes in the body field "photo_url", and the server replies with the
		// stored URL under the same key.
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 300);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("photo_url", str);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 300请求");
		// Any reply mode other than 5001, or a reply without a non-blank "photo_url", shows
		// "请稍后重试" and adds nothing.
		mRequestResponse.verify(1, obj, 300, new RequestResponse.OnResultListener_two() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				switch (responseMode) {
				case 5001:// 返回了数据
					if (mBody.containsKey("photo_url")) {
						String url = mBody.get("photo_url").toString();
						// 判断是否为空
						if (CheckUtil.isBlank(url)) {
							mDialogHelper.toastStr("请稍后重试");
						} else {
							// Adds one entry keyed "Url" through mAdapter1, the adapter built over
							// mList1, which getUrl later reads when building remarkPic.
							mAdapter1.addAll(addListMap(url));
						}
					} else {
						mDialogHelper.toastStr("请稍后重试");
					}
					break;
				default:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}

	/**
	 * 集合添加数据,适用于传递图片
	 */
	private List<Map<String, Object>> addListMap(String url) {
		// Wraps a single URL in a one-element list under the key "Url", the key getUrl and the
		// preview listener read.
		Map<String, Object> map = Maps.newHashMap();
		map.put("Url", url);
		List<Map<String, Object>> lists = Lists.newArrayList();
		lists.add(map);
		return lists;
	}


	/**
	 * 关闭activity广播接收者
	 */
	private class NoticeDetailReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast carrying ACTION_FINISH closes this screen, letting other screens close it
		 * without holding a reference to it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked even though the filter registers only ACTION_FINISH.
			if (ACTION_FINISH.equals(action)) {
				finish();
			}
		}
	}

}
