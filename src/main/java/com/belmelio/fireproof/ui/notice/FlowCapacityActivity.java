/*
 * Shows one device's workflow detail screen. A cmd 100 request, built from the DevId and HisId
 * extras, returns the device body, the workflow history under List and the selectable next steps
 * under NextList. The DevType code in that body decides which fragments fill the four containers
 * for device info, monitored values, next operation and history, and some codes trigger a
 * follow-up cmd 83 request that supplies the monitored values. Next steps go out as cmd 101, 179
 * or 180 requests; the 179, 180 and list-driven 101 responses call requestWorkFlow again on
 * success, which reloads every panel. The inner fragments read and write activity fields directly,
 * chiefly devType, numStatus, StatusName and tv_devatt_hint, so the order in which responses and
 * views set these fields matters.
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
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.GridPictureAdapter3;
import com.belmelio.fireproof.adapter.ImageGridAdapter;
import com.belmelio.fireproof.adapter.LinkedSpinnerAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.ui.view.SlidingDrawerGridView;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.DialUtil;
import com.belmelio.fireproof.util.ImageTools;
import com.belmelio.fireproof.util.UtilMapNavigation;
import com.belmelio.fireproof.util.Util_DqPanDuan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知详情页
 */
public class FlowCapacityActivity extends RootActivity {

    public static final String TAG = FlowCapacityActivity.class.getSimpleName();

    /**
     * Action string matched by NoticeDetailReceiver. Any component that broadcasts it closes this
     * screen for as long as the receiver is registered, that is, between prepare and onDestroy.
     */
    public static final String ACTION_FINISH = "Activity.finish";

    /**
     * These two values serve twice: as the item indexes of the picture-source dialog, whose items
     * are ordered camera then album, and as the request codes given to startActivityForResult. The
     * dialog's which argument can therefore be switched on directly, and onActivityResult switches
     * on the same constants.
     */
    public static final int TAKE_PICTURE = 0;
    public static final int CHOOSE_PICTURE = 1;

    private String devId;
    /**
     * History record id from the launch intent. It is sent only in the cmd 100 body, and every
     * refresh reuses the value read at launch.
     */
    private String hisId;
    /**
     * Status text from the launch intent. When it is non-empty it replaces the status word that
     * both detail panels would otherwise compute from DevStatus.
     */
    private String StatusName;
    /**
     * Type code from the cmd 100 body, kept as a string and compared with equals. GainRequest_two
     * and WorkFlowFragment branch on it, so they rely on the cmd 100 handler having set it first.
     */
    private String devType;
    /**
     * Numeric device status shared by the cmd 100 handler, DeviceDetailFragment2.setData, the
     * value panels' hint logic and both request paths of the next-operation panel. It starts at 0
     * and keeps its previous value whenever a body lacks DevStatus.
     */
    private int numStatus = 0;
    private String devStatus;
    
    /**
     * Outer scroll view of the layout. WorkFlowFragment scrolls it back to the top each time it
     * builds a history list.
     */
    private ScrollView mRootView;

    /**
     * List of next steps taken from NextList. Tapping a row sends that step through the activity's
     * addflow.
     */
    private ListView mListView;
    /**
     * Activity-level field filled by DeviceDetailFragment2.onCreateView from that panel's layout.
     * It stays null until that view exists, and the value panels' setNextData shows or hides it.
     */
    private TextView tv_devatt_hint;

    private NoticeDetailReceiver receiver;
    /**
     * Adapter behind mListView. It is created empty in findView, and each cmd 100 response either
     * updates it through showNextList or clears it.
     */
    private NextFlowAdapter nextAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The panels are inner fragment classes that the fragment manager cannot re-create, so saved
        // fragments are not restored: the cmd 100 answer shows them anew.
        super.onCreate(null, R.layout.activity_notification_detail);
        // 初始化 actionbar
        mActionBar.setTitle("设备工作流程详情");
    }

    @Override
    protected void prepare() {
        // The receiver is registered here and unregistered in onDestroy. The pair must stay
        // matched, because unregisterReceiver throws for a receiver that was never registered.
        receiver = new NoticeDetailReceiver();
        IntentFilter filter = new IntentFilter(ACTION_FINISH);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected boolean receiveData() {
        // Reads the launch extras. DevId goes into every request this screen sends, while HisId
        // goes only into cmd 100.
        fromClass = (Class<?>) getIntent().getSerializableExtra("from");
        devId = getIntent().getStringExtra("DevId");
        hisId = getIntent().getStringExtra("HisId");
        StatusName = getIntent().getStringExtra("StatusName");
        devStatus = getIntent().getStringExtra("DevStatus");
        // Anything CheckUtil.isEmptyForJson reports as empty is replaced by an empty string, so
        // later code can compare devStatus without a null check.
        if(CheckUtil.isEmptyForJson(devStatus)){
            devStatus = "";
        }
        logger.i("devId:" + devId);
        logger.i("hisId:" + hisId);
        // No path here rejects the intent, so the screen proceeds even when DevId or HisId is
        // missing.
        return true;
    }

    @Override
    protected void findView() {
        mRootView = (ScrollView) findViewById(R.id.sv_notificationDetail_rootView);
        mListView = (ListView) findViewById(R.id.lv_notificationDetail_nextFlow);
        // The ListView is bound to an empty adapter before any response arrives, so later
        // responses only need to call update or clear on it.
        nextAdapter = new NextFlowAdapter(mContext, new ArrayList<Map<String, Object>>());
        mListView.setAdapter(nextAdapter);
        mListView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    protected void initView() {
        // The first cmd 100 request is sent from here. Every reload after a successful step goes
        // through the same method with the same two ids.
        requestWorkFlow(devId, hisId);
    }

    // 请求数据
    private void requestWorkFlow(String devId, String hisId) {

        // requestWorkFlow sends cmd 100 and routes its answer to the panel methods. The loading
        // indicator shown here is dismissed first thing in the response handler, before any
        // branch, so every code that reaches the listener hides it.
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            // Header layout shared by every request on this screen: the cmd number, the current
            // time, the stored token and a fixed sno. A JSONException is only printed, so the
            // request would still go out with whatever was put before the failure.
            obj_header.put("cmd", 100);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("DevId",devId);
            obj_body.put("HisId",hisId);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.i("cmd=100请求");
        // The first argument is 3 here, as for cmd 83, 101, 179 and 180, while the photo uploads
        // pass 1; its meaning lies in RequestResponse.
        mRequestResponse.verify(3, obj, 100, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // Only 5001 reads the body. 5000 and 5002 both show the no-data toast (暂无数据), 1000
                // a network-failure toast, 9000 a retry-later toast, and any other code only
                // dismisses the indicator.
                switch (responseMode) {
                    case 5001:
                        // Without DevType nothing is drawn and a missing-device-type toast
                        // appears. DevStatus is optional; when it is absent, numStatus keeps
                        // whatever value the previous response or panel left.
                        if(mBody.containsKey("DevType")){
                            devType = mBody.get("DevType").toString();
                            if(mBody.containsKey("DevStatus")){
                                // Integer.parseInt throws NumberFormatException for a DevStatus
                                // that is not an integer, and nothing in this handler catches it.
                                numStatus = Integer.parseInt(mBody.get("DevStatus").toString());
                            }
                            // First pass picks the info panel. Codes 97, 4, 99, 98 and 197, and
                            // also 16 and 21, go through the cmd 83 follow-up. Codes 34 and 19 get
                            // DeviceDetailFragment straight from this body. Any other code gets no
                            // info panel.
                            if(devType.equals("97") || devType.equals("4") || devType.equals("99") || devType.equals("98")|| devType.equals("197")){
                                GainRequest_two(mBody);
                            }else if(devType.equals("34")){
                                showDeviceDetail(mBody);
                            }else if(devType.equals("19")){
                                showDeviceDetail(mBody);
                            }else if(devType.equals("16") || devType.equals("21")){
                                GainRequest_two(mBody);
                            }
                            // CheckUtil.reform turns the raw List and NextList values into strings
                            // that Converter parses as lists of maps. List is the workflow history
                            // and NextList holds the selectable next steps.
                            List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("List")));
                            List<Map<String, Object>> nextListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("NextList")));
                            
                            
                            // Second pass picks the action area. For the first code group the
                            // next-operation panel appears only when numStatus is neither 0 nor
                            // -102. For example, status -1 shows it with fault reasons, while 0 or
                            // -102 leaves that container as it was.
                            if(devType.equals("97") || devType.equals("4") || devType.equals("99") || devType.equals("98") || devType.equals("197")){
                                if(numStatus != 0 && numStatus != -102){
                                    showNectOperation(mListData);
                                }
                            }else if(devType.equals("34")){
                                // For type 34, users at audit level 3 or lower never get the
                                // tappable list. They get the confirm panel only when NextList has
                                // entries and numStatus is 8. Higher levels get the list through
                                // showNextList.
                                if(mPrefHelper.getAuditLevelID() <= 3){
                                    // Clearing first means a reload after a step drops the rows
                                    // left from the previous response, even when no panel is shown
                                    // afterwards.
                                    nextAdapter.clear();
                                    if(nextListData.size() != 0){
                                        if (numStatus == 8){
                                            showNectOperation_yg(nextListData);
                                        }
                                    }
                                }else{
                                    if (nextListData.size() != 0) {
                                        showNextList(nextListData,mListData);
                                    }else{
                                        nextAdapter.clear();
                                    }
                                }
                            }else if(devType.equals("19")){
                                // Types 19, 16 and 21 share one rule: a non-empty NextList fills
                                // the list, and an empty one clears it.
                                if (nextListData.size() != 0) {
                                    showNextList(nextListData,mListData);
                                }else{
                                    nextAdapter.clear();
                                }
                            }else if(devType.equals("16") || devType.equals("21")){
                                if (nextListData.size() != 0) {
                                    showNextList(nextListData,mListData);
                                }else{
                                    nextAdapter.clear();
                                }
                            }
                            
                            // The history panel needs both a non-empty List and a non-zero status.
                            // For example, a device back at status 0 gets no showWorkFlow call
                            // even when List has rows, so whatever is already in that container
                            // stays.
                            if(mListData.size() != 0){
                            	if (numStatus != 0) {
                            		showWorkFlow(mListData);
								}
                            }
                        }else{
                            mDialogHelper.toastStr("缺少设备类型");
                        }
                        break;
                    case 5002:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });

    }
    
    /**
     * Sends cmd 83 for devId and fills the info and value panels from its AttList together with
     * the cmd 100 body passed in as mMap. It is called only from the cmd 100 handler, for codes
     * 97, 4, 99, 98, 197, 16 and 21.
     */
    private void GainRequest_two(final Map<String, Object> mMap){

        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();

        try {
            obj_header.put("cmd", 83);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("DevId", devId);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike requestWorkFlow, this request neither shows nor dismisses a loading indicator.
        mRequestResponse.verify(3, obj, 83, new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int which, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Any code other than 5001 only shows the retry-later toast.
                switch (which) {
                    case 5001:
                        String str = CheckUtil.reform(mBody.get("AttList"));
                        List<Map<String, Object>> resultList = Converter.string2ListMap(str);
                        // For type 97, rows with MonKeyId 112 and 25 act as selectors for the
                        // value panel. The last matching row in AttList wins, because each later
                        // match overwrites the earlier one.
                        if (devType.equals("97")) {
                            showDeviceDetail2(mMap);
                            String bMonValue = "";
                            String pMonValue = "";
                            for (int i = 0; i < resultList.size(); i++) {
                                // This mMap is a loop-local that hides the captured cmd 100 body
                                // only inside the loop body.
                                Map<String, Object> mMap = resultList.get(i);
                                if (mMap.containsKey("MonKeyId")) {
                                    String MonKeyId = mMap.get("MonKeyId").toString();
                                    if (MonKeyId.equals("112") && mMap.containsKey("MonValue")) {
                                        bMonValue = mMap.get("MonValue").toString();
                                    }
                                    if (MonKeyId.equals("25") && mMap.containsKey("MonValue")) {
                                        pMonValue = mMap.get("MonValue").toString();
                                    }

                                }
                            }
                            logger.i("pMonValue"+pMonValue);
                            logger.i("bMonValue"+bMonValue);
                            
                            // The AttClonum fields become extra rows keyed 48, 49, 102 and 104,
                            // appended after the AttList rows. The value panels write rows in list
                            // order, so for a key that already occurs in AttList the appended
                            // value is the one left on screen.
                            if(mBody.containsKey("AttClonum")){
                                Map<String, Object> aMap = Converter.string2Map(CheckUtil.reform(mBody.get("AttClonum")));
                                if (aMap.containsKey("elecResidual")) {
                                    String elecResidual = aMap.get("elecResidual").toString();
                                    Map<String, Object> map = Maps.newHashMap();
                                    map.put("MonKeyId", "48");
                                    map.put("MonValue", elecResidual);
                                    resultList.add(map);
                                }
                                if (aMap.containsKey("elecupper")) {
                                    String elecupper = aMap.get("elecupper").toString();
                                    Map<String, Object> map = Maps.newHashMap();
                                    map.put("MonKeyId", "49");
                                    map.put("MonValue", elecupper);
                                    resultList.add(map);
                                }
                                if (aMap.containsKey("temper")) {
                                    String temper = aMap.get("temper").toString();
                                    Map<String, Object> map = Maps.newHashMap();
                                    map.put("MonKeyId", "102");
                                    map.put("MonValue", temper);
                                    resultList.add(map);
                                }
                                if (aMap.containsKey("temperuppera")) {
                                    String temperuppera = aMap.get("temperuppera").toString();
                                    Map<String, Object> map = Maps.newHashMap();
                                    map.put("MonKeyId", "104");
                                    map.put("MonValue", temperuppera);
                                    resultList.add(map);
                                }
                            }
                            
                            // Worked cases: pMonValue 2 with bMonValue 4 picks
                            // DeviceValueFragment2, pMonValue 9 with bMonValue 3 picks
                            // DeviceValueFragment3, and pMonValue 3 or an empty value picks
                            // DeviceValueFragment1. DeviceValueFragment1 also receives pMonValue
                            // so it can choose its own key set.
                            if (pMonValue.equals("2") || pMonValue.equals("9")) {
                                if (bMonValue.equals("1") || bMonValue.equals("4")) {
                                    showDeviceValue2(resultList);
                                } else {
                                    showDeviceValue3(resultList);
                                }
                            } else {
                                showDeviceValue1(resultList,pMonValue);
                            }
                        }else if (devType.equals("197")){

                            // Type 197 chooses by the MonName of rows 302 and 303 rather than by a
                            // value. Row 302 named SFQ设备漏电流 selects DeviceValueFragment4,
                            // otherwise row 303 named SFQ设备电流 selects DeviceValueFragment5, and
                            // with neither no value panel is shown.
                            showDeviceDetail2(mMap);
                            String aMonName = "";
                            String bMonName = "";
                            for (int i = 0; i < resultList.size(); i++) {
                                Map<String, Object> mMap = resultList.get(i);
                                if (mMap.containsKey("MonKeyId")) {
                                    String MonKeyId = mMap.get("MonKeyId").toString();
                                    if (MonKeyId.equals("302") && mMap.containsKey("MonName")) {
                                        aMonName = mMap.get("MonName").toString();
                                    }
                                    if (MonKeyId.equals("303") && mMap.containsKey("MonName")) {
                                        bMonName = mMap.get("MonName").toString();
                                    }

                                }
                            }
                            if (aMonName.equals("SFQ设备漏电流")) {
                                showDeviceValue4(resultList);
                            } else if (bMonName.equals("SFQ设备电流")) {
                                showDeviceValue5(resultList);
                            }
                        }else if (devType.equals("4") || devType.equals("99") || devType.equals("98")){
                            // Types 4, 99 and 98 get only the info panel from this response.
                            showDeviceDetail2(mMap);
                        }else if(devType.equals("19")){
                        }else if(devType.equals("16") || devType.equals("21")){
                            // Types 16 and 21 get no value panel. Instead the pressures in rows
                            // 32, 35 and 34 are scaled by 0.01 and suffixed with MPa. For example,
                            // MonValue 50 gives about 0.5MPa, with no rounding applied at this
                            // step.
                            String newMonValue = "";
                            String upMonValue = "";
                            String dowMonValue = "";
                            for (int i = 0; i < resultList.size(); i++) {
                                Map<String, Object> mMap = resultList.get(i);
                                if(mMap.containsKey("MonKeyId")){
                                    String MonKeyId = mMap.get("MonKeyId").toString();
                                    if (MonKeyId.equals("32")) {
                                        if (mMap.containsKey("MonValue")) {
                                            double value = CheckUtil.checkFloat(mMap.get("MonValue").toString()) * 0.01;
                                            newMonValue = value + "MPa";
                                        }
                                    }
                                    if (MonKeyId.equals("35")) {
                                        if (mMap.containsKey("MonValue")) {
                                            double value = CheckUtil.checkFloat(mMap.get("MonValue").toString()) * 0.01;
                                            upMonValue = value + "MPa";
                                        }
                                    }
                                    if (MonKeyId.equals("34")) {
                                        if (mMap.containsKey("MonValue")) {
                                            double value = CheckUtil.checkFloat(mMap.get("MonValue").toString()) * 0.01;
                                            dowMonValue = value + "MPa";
                                        }
                                    }

                                }
                            }
                            // After the loop, mMap again names the cmd 100 body, so these three
                            // keys are added to that map before it goes to DeviceDetailFragment3.
                            // Readings that were not found stay as empty strings.
                            mMap.put("nowYali", newMonValue);
                            mMap.put("dowYali", dowMonValue);
                            mMap.put("upYali", upMonValue);
                            showDeviceDetail3(mMap);
                        }
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                }
            }
        });
    }

    // 设备参数
    private void showDeviceDetail(Map<String, Object> dataMap) {
        // Each show method builds a new fragment around its data and hands it to changeFragment
        // with a container id and a tag. DeviceDetailFragment, DeviceDetailFragment2 and
        // DeviceDetailFragment3 all target the same content container.
        Fragment fragment = new DeviceDetailFragment(dataMap);
        changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment");
    }

    // 设备参数
    private void showDeviceDetail2(Map<String, Object> dataMap) {
        Fragment fragment = new DeviceDetailFragment2(dataMap);
        changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment2");
    }
    
    // 设备参数
    private void showDeviceDetail3(Map<String, Object> dataMap) {
        Fragment fragment = new DeviceDetailFragment3(dataMap);
        changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment3");
    }
    
    // 设备监测值
    private void showDeviceValue1(List<Map<String, Object>> dataMap,String pMonValue) {
        // All five value panels go into the same value container, each under its own tag.
        Fragment fragment = new DeviceValueFragment1(dataMap,pMonValue);
        changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment1");
    }

 // 设备监测值
    private void showDeviceValue2(List<Map<String, Object>> dataMap) {
        Fragment fragment = new DeviceValueFragment2(dataMap);
        changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment2");
    }
    
    // 设备监测值
    private void showDeviceValue3(List<Map<String, Object>> dataMap) {
        Fragment fragment = new DeviceValueFragment3(dataMap);
        changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment3");
    }
    
    // 设备监测值
    private void showDeviceValue4(List<Map<String, Object>> dataMap) {
        Fragment fragment = new DeviceValueFragment4(dataMap);
        changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment4");
    }
    
    // 设备监测值
    private void showDeviceValue5(List<Map<String, Object>> dataMap) {
        Fragment fragment = new DeviceValueFragment5(dataMap);
        changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment5");
    }
    
    // 设备下一步操作
    private void showNectOperation(List<Map<String, Object>> workFlowList) {
    	// Both next-operation panels share one container. DeviceNextOperationFragment is given the
    	// workflow history rather than NextList, because it hides its actions when a repair step
    	// is already recorded.
    	Fragment fragment = new DeviceNextOperationFragment(workFlowList);
        changeFragment(R.id.flyt_notificationDetail_nextoperation, fragment, "DeviceNextOperationFragment");
    }
    // 设备下一步操作
    private void showNectOperation_yg(List<Map<String, Object>> nextListData) {
        Fragment fragment = new DeviceNextOperationFragment_yg(nextListData);
        changeFragment(R.id.flyt_notificationDetail_nextoperation, fragment, "DeviceNextOperationFragment_yg");
        
    }
    
    // 设备工作流程
    private void showWorkFlow(List<Map<String, Object>> workFlowList) {
        Fragment fragment = new WorkFlowFragment(workFlowList);
        changeFragment(R.id.flyt_notificationDetail_workFlow,fragment,"WorkFlowFragment");
    }
    // 设备操作
    private void showOperation(List<Map<String, Object>> resultMap) {
        
    }
    
    // 下一操作列表
    private void showNextList(List<Map<String, Object>> resultMap, List<Map<String, Object>> workFlowList) {
        // The list is filled before the history is scanned, so a recorded 火警确认 (fire alarm
        // confirmed) or 流程终止 (flow terminated) step empties it again. For example, a history
        // containing 流程终止 leaves no next steps even when NextList had rows.
        nextAdapter.update(resultMap);
        
        for (int i = 0; i < workFlowList.size(); i++) {
        	if (workFlowList.get(i).containsKey("FlowName")) {
				String FlowName = workFlowList.get(i).get("FlowName").toString();
				if (FlowName.equals("火警确认") || FlowName.equals("流程终止")) {
					nextAdapter.clear();
				}
			}
		}
    }

    // 添加菜单item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the lishi menu, whose history item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.lishi, menu);
        return true;
    }

    // 菜单item点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled items and any other item return true, so every selection is reported as
        // consumed.
        switch (id) {
        case android.R.id.home:// ActionBar上的返回键，相当于finish
            finish();
            break;
        case R.id.lishi:
            // Opens FlowHistoryActivity for this device. The extras carry devId and this class
            // under the key form.
            Intent intent = new Intent(mContext,FlowHistoryActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("form", FlowCapacityActivity.class);
            startActivity(intent);
            break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that prepare registered.
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Finishes the activity when the Activity.finish action arrives. The filter in prepare admits
     * only that action, so the action check has a single branch.
     */
    private class NoticeDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                finish();
            }
        }
    }

    // 设备参数
    private class DeviceDetailFragment extends Fragment {

        /**
         * Device-info panel for types 34 and 19. It holds the cmd 100 body, copies its fields into
         * the views collected in mViewMap, and supplies the coordinates for navigation.
         */
        private Map<String, Object> mDataMap;

        /**
         * Maps view keys to TextViews. It is filled in onCreateView before any setText call, and
         * setText casts the looked-up view to TextView.
         */
        private Map<String, View> mViewMap;

        private TableLayout llyt_notificationDetail_content;
        private ImageView img_notificationDetail_navigation;

        public DeviceDetailFragment(Map<String, Object> dataMap) {
            this.mDataMap = dataMap;
            this.mViewMap = Maps.newHashMap();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_noticedetail_shebei, container, false);
            llyt_notificationDetail_content = (TableLayout) view.findViewById(R.id.llyt_notificationDetail_content);
            mViewMap.put("cname", view.findViewById(R.id.tv_notificationDetail_cname));
            mViewMap.put("bname", view.findViewById(R.id.tv_notificationDetail_bname));
            mViewMap.put("devTypeName", view.findViewById(R.id.tv_notificationDetail_devType));
            mViewMap.put("terTypeName", view.findViewById(R.id.tv_notificationDetail_terType));
            mViewMap.put("terAddr", view.findViewById(R.id.tv_notificationDetail_typeAddr));
            mViewMap.put("localDesc", view.findViewById(R.id.tv_notificationDetail_localDesc));
            mViewMap.put("devNo", view.findViewById(R.id.tv_notificationDetail_devNo));
            mViewMap.put("status", view.findViewById(R.id.tv_notificationDetail_status));
            mViewMap.put("nowtime", view.findViewById(R.id.tv_notificationDetail_nowtime));
            img_notificationDetail_navigation = (ImageView) view.findViewById(R.id.img_notificationDetail_navigation);
            // Each call copies one body field into one view. For example, setText with status and
            // DevStatus writes a status word into the status view. A field missing from the body
            // leaves that view with the layout's own text.
            setText("cname", "EstateMg");
            setText("bname", "Location");
            setText("devTypeName", "DevType");
            setText("terTypeName", "UseType");
            setText("terAddr", "DevMac");
            setText("localDesc", "Pos");
            setText("devNo", "DevNO");
            setText("status", "DevStatus");
            setText("nowtime", "MTime");
            // num stays 0 when DevStatus is missing or is not an integer, which hides the
            // navigation icon below.
            int num = 0;
            try {
				num = Integer.parseInt(mDataMap.get("DevStatus").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
            String mDevType = "";
            if(mDataMap.containsKey("DevType")){
            	mDevType = mDataMap.get("DevType").toString();
            }
            // The navigation icon is shown only for type 34 with a positive status. For example,
            // DevStatus 3 shows it, while -1 or 0 hides it.
            if (mDevType.equals("34") && num > 0) {
            	img_notificationDetail_navigation.setVisibility(View.VISIBLE);
			}else{
				img_notificationDetail_navigation.setVisibility(View.GONE);
			}
            img_notificationDetail_navigation.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Both longitude and latitude must be present and parse as doubles. A parse
    				// failure on either sets bool to false and shows a coordinate-error toast
    				// instead of starting navigation; a missing key shows a missing-coordinates
    				// toast.
    				if (mDataMap.containsKey("longitude") && mDataMap.containsKey("latitude")) {
    					String longitude = mDataMap.get("longitude").toString();
    					String latitude = mDataMap.get("latitude").toString();
    					boolean bool = true;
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
    					if (bool) {
    						// Passes latitude first, then longitude, then an empty string as the
    						// last argument.
    						UtilMapNavigation.setbaidumap(FlowCapacityActivity.this, endLatitude, endLongitude,"");
    					}else{
    						mDialogHelper.toastStr("经纬度数据错误");
    					}
    				}else{
    					mDialogHelper.toastStr("此设备缺少经纬度");
    				}
    			}
    		});
            return view;
        }

        /**
         * Copies one field of mDataMap into the view under viewKey and formats two keys specially:
         * DevType goes through Util_DqPanDuan.dianqitype, and DevStatus becomes a status word. A
         * null map or a missing key leaves the view untouched.
         */
        private void setText(String viewKey, String textKey) {
            if (mDataMap != null && mDataMap.containsKey(textKey)) {
                String text = "";
                if (textKey.equals("DevType")) {
                    text = Util_DqPanDuan.dianqitype(CheckUtil.reform(mDataMap.get(textKey)));
                } else if (textKey.equals("DevStatus")) {
                	// Here DevStatus is parsed without a catch, so a value that is not an integer
                	// throws out of onCreateView, whereas the parse above it is guarded.
                	int num = Integer.parseInt(mDataMap.get("DevStatus").toString());
                	// The sign decides the word: 0 gives 正常 (normal), a positive value gives 告警
                	// (alarm) plus a red table background, and a negative value gives 故障 (fault).
                	if (num == 0) {
						text = "正常";
					}else if(num > 0){
						text = "告警";
						llyt_notificationDetail_content.setBackgroundColor(getResources().getColor(R.color.red));
					}else if(num < 0){
						text = "故障";
					}
                    // A non-empty StatusName replaces the word, but the red background for a
                    // positive status has already been set.
                    if(!CheckUtil.isEmptyForJson(StatusName)){
                        text = StatusName;
                    }
                } else {
                    text = CheckUtil.reform(mDataMap.get(textKey));
                }
                TextView tv = (TextView) mViewMap.get(viewKey);
                tv.setText(text);
            }
        }

    }

    // 设备参数
    private class DeviceDetailFragment2 extends Fragment {

        /**
         * Info panel for types 97, 4, 99, 98 and 197. It holds the cmd 100 body, and setData reads
         * each field by key, using an empty string when the key is missing.
         */
        private Map<String, Object> mDataMap;

        public DeviceDetailFragment2(Map<String, Object> dataMap) {
            this.mDataMap = dataMap;
        }
        private TextView tv_devatt_dw, tv_devatt_bname, tv_devatt_localDesc,
        tv_devatt_devType, tv_devatt_terType,tv_devatt_status, tv_devatt_ctime,tv_devatt_phone;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt, container, false);
            tv_devatt_ctime = (TextView) view.findViewById(R.id.tv_devatt_ctime);
            tv_devatt_dw = (TextView) view.findViewById(R.id.tv_devatt_dw);
            tv_devatt_bname = (TextView) view.findViewById(R.id.tv_devatt_bname);
            tv_devatt_localDesc = (TextView) view.findViewById(R.id.tv_devatt_localDesc);
            tv_devatt_devType = (TextView) view.findViewById(R.id.tv_devatt_devType);
            tv_devatt_terType = (TextView) view.findViewById(R.id.tv_devatt_terType);
            tv_devatt_status = (TextView) view.findViewById(R.id.tv_devatt_status);
            tv_devatt_phone = (TextView) view.findViewById(R.id.tv_devatt_phone);
            // Also fills the activity-level tv_devatt_hint, which the value panels later show or
            // hide in setNextData.
            tv_devatt_hint = (TextView) view.findViewById(R.id.tv_devatt_hint);
            // setData runs inside onCreateView, so every time this view is created the activity's
            // numStatus is rewritten from this body.
            setData();
            
            tv_devatt_phone.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Dials the text currently shown in the phone view, so the check applies to
                    // the displayed string. The placeholder (暂无) (none) or an empty value gives an
                    // incomplete-information toast instead.
                    String phoneNumber = tv_devatt_phone.getText().toString();
                    if (!phoneNumber.equals("(暂无)") && !CheckUtil.isEmptyForJson(phoneNumber)) {
                        DialUtil.dial(FlowCapacityActivity.this, phoneNumber);
                    }else{
                        mDialogHelper.toastStr("信息不全");
                    }
                }
            });
            return view;
        }

        /**
         * Fills each field from mDataMap with an empty-string default, maps DevType to a display
         * name, and derives the status word while also updating the shared numStatus.
         */
        private void setData() {

            String dw ="";
            if (mDataMap.containsKey("EstateMg")) {
                dw = mDataMap.get("EstateMg").toString();
            }
            tv_devatt_dw.setText(dw);
            
            String bname ="";
            if (mDataMap.containsKey("Location")) {
                bname = mDataMap.get("Location").toString();
            }
            tv_devatt_bname.setText(bname);
            
            String localDesc ="";
            if (mDataMap.containsKey("Pos")) {
                localDesc =  mDataMap.get("Pos").toString();
            }
            tv_devatt_localDesc.setText(localDesc);
            
            String DevTypeName ="";
            if (mDataMap.containsKey("DevType")) {
                DevTypeName  = Util_DqPanDuan.dianqitype(CheckUtil.reform(mDataMap.get("DevType")));
            }
            tv_devatt_devType.setText(DevTypeName);
            
            String useType ="";
            if (mDataMap.containsKey("UseType")) {
                useType = mDataMap.get("UseType").toString();
            }
            tv_devatt_terType.setText(useType);
           
            String status ="";
            if (mDataMap.containsKey("DevStatus")) {
                // Writes the shared numStatus field, not a local variable. Later readers, such as
                // setNextData and the next-operation panel, see this value.
                numStatus = Integer.parseInt(mDataMap.get("DevStatus").toString());
			}
            // Unlike DeviceDetailFragment, StatusName is checked first here, and the numeric word
            // is computed only when it is empty. For example, an empty StatusName with DevStatus
            // -3 gives 故障.
            if(CheckUtil.isEmptyForJson(StatusName)){
            	if (numStatus == 0) {
					status = "正常";
				}else if(numStatus > 0){
					status = "告警";
				}else if(numStatus < 0){
					status = "故障";
				}
            }else{
                status = StatusName;
            }
            tv_devatt_status.setText(status);
            
            String ctime ="";
            if (mDataMap.containsKey("MTime")) {
                ctime =mDataMap.get("MTime").toString();
            }
            tv_devatt_ctime.setText(ctime);
            
            String phone ="";
            if (mDataMap.containsKey("mobilePhone")) {
                phone = mDataMap.get("mobilePhone").toString();
            }
            tv_devatt_phone.setText(phone);
        }

    }
    // 消防栓设备参数
    private class DeviceDetailFragment3 extends Fragment {

        /**
         * Hydrant info panel for types 16 and 21. It holds the cmd 100 body, to which
         * GainRequest_two has already added nowYali, dowYali and upYali.
         */
        private Map<String, Object> mDataMap;

        public DeviceDetailFragment3(Map<String, Object> dataMap) {
            this.mDataMap = dataMap;
        }
        private TextView tv_devatt_quyu, tv_devatt_weizhi, tv_devatt_status,
        tv_devatt_sbTime, tv_devatt_devType, tv_devatt_isValid,tv_devatt_sbdz,tv_devatt_phone,
        tv_devatt_nowValue,tv_devatt_downValue,tv_devatt_upValue,tv_devatt_danwei;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt_shuiya, container, false);
            tv_devatt_sbdz = (TextView) view.findViewById(R.id.tv_devatt_sbdz);
            tv_devatt_devType = (TextView) view.findViewById(R.id.tv_devatt_devType);
            tv_devatt_nowValue = (TextView) view.findViewById(R.id.tv_devatt_nowValue);
            tv_devatt_downValue = (TextView) view.findViewById(R.id.tv_devatt_downValue);
            tv_devatt_upValue = (TextView) view.findViewById(R.id.tv_devatt_upValue);
            tv_devatt_status = (TextView) view.findViewById(R.id.tv_devatt_status);
            tv_devatt_sbTime = (TextView) view.findViewById(R.id.tv_devatt_sbTime);
            tv_devatt_isValid = (TextView) view.findViewById(R.id.tv_devatt_isValid);
            tv_devatt_quyu = (TextView) view.findViewById(R.id.tv_devatt_quyu);
            tv_devatt_weizhi = (TextView) view.findViewById(R.id.tv_devatt_weizhi);
            tv_devatt_danwei = (TextView) view.findViewById(R.id.tv_devatt_danwei);
            tv_devatt_phone = (TextView) view.findViewById(R.id.tv_devatt_phone);
            // setData runs before the click listener is attached, so the phone view already holds
            // the final number when it can be tapped.
            setData();
            
            tv_devatt_phone.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String phoneNumber = tv_devatt_phone.getText().toString();
                    if (!phoneNumber.equals("(暂无)") && !CheckUtil.isEmptyForJson(phoneNumber)) {
                        DialUtil.dial(FlowCapacityActivity.this, phoneNumber);
                    }else{
                        mDialogHelper.toastStr("信息不全");
                    }
                }
            });
            return view;
        }

        /**
         * Fills the hydrant panel from mDataMap. Codes become display names, three pressure values
         * are scaled and formatted, the status goes through panduan, and the contact phone depends
         * on the hydrant type.
         */
        private void setData() {

            String DevMac ="";
            if (mDataMap.containsKey("DevMac")) {
                DevMac = mDataMap.get("DevMac").toString();
            }
            tv_devatt_sbdz.setText(DevMac);
            
            String DevType ="";
            // 原始类型编号，DevType 之后会被替换为显示名称
            String devTypeCode = "";
            if (mDataMap.containsKey("DevType")) {
                DevType = mDataMap.get("DevType").toString();
                devTypeCode = DevType;
                // Code 21 shows 市政消火栓 (municipal hydrant) and code 16 shows 室内消火栓 (indoor
                // hydrant). Any other code is shown as the raw code.
                if (DevType.equals("21")) {
					DevType = "市政消火栓";
				}else if (DevType.equals("16")) {
					DevType = "室内消火栓";
				}
            }
            tv_devatt_devType.setText(DevType);
            
            String nowValue ="";
            // Pressures are parsed as integers and scaled by 0.01 before m3 formats them. For
            // example, nowValue 35 gives 0.35, then 0.350(Mpa). Integer.parseInt throws for a
            // decimal string such as 3.5.
            if (mDataMap.containsKey("nowValue")) {
                double num = Integer.parseInt(mDataMap.get("nowValue").toString())*0.01;
                nowValue = m3(num+"")+"(Mpa)";
            }
            tv_devatt_nowValue.setText(m3(nowValue));
           
            String downValue ="";
            if (mDataMap.containsKey("downValue")) {
                double num = Integer.parseInt(mDataMap.get("downValue").toString())*0.01;
                downValue = m3(num+"")+"(Mpa)";
            }
            tv_devatt_downValue.setText(downValue);
            
            String upValue ="";
            if (mDataMap.containsKey("upValue")) {
                double num = Integer.parseInt(mDataMap.get("upValue").toString())*0.01;
                upValue = m3(num+"")+"(Mpa)";
            }
            tv_devatt_upValue.setText(upValue);
            
            String DevStatus ="";
            // panduan maps the status code to a label. For example, 3 gives 低压告警 (low-pressure
            // alarm), and a code it does not list gives an empty label.
            if (mDataMap.containsKey("DevStatus")) {
            	int num = Integer.parseInt(mDataMap.get("DevStatus").toString());
                DevStatus = panduan(num);
			}
            tv_devatt_status.setText(DevStatus);
            
            String MTime ="";
            if (mDataMap.containsKey("MTime")) {
                MTime =mDataMap.get("MTime").toString();
            }
            tv_devatt_sbTime.setText(MTime);
            
            String isvalid ="";
            // An isvalid of 0 displays 有效 (valid) and any other value displays 无效 (invalid). When
            // the key is absent the view is set to an empty string.
            if (mDataMap.containsKey("isvalid")) {
            	isvalid = mDataMap.get("isvalid").toString();
                if (isvalid.equals("0")) {
                    isvalid = "有效";
                }else{
                    isvalid = "无效";
                }
            }
            tv_devatt_isValid.setText(isvalid);
          
            
            String orgName ="";
            if (mDataMap.containsKey("orgName")) {
                orgName = mDataMap.get("orgName").toString();
            }
            tv_devatt_quyu.setText(orgName);
            
            String Pos ="";
            if (mDataMap.containsKey("Pos")) {
                Pos = mDataMap.get("Pos").toString();
            }
            tv_devatt_weizhi.setText(Pos);
            
            String manageOrg ="";
            if (mDataMap.containsKey("manageOrg")) {
            	manageOrg = mDataMap.get("manageOrg").toString();
            }
            tv_devatt_danwei.setText(manageOrg);
            
            String phone ="";
            // The phone comes from manaPhone for type 21 and from mobilePhone for type 16. Any
            // other code shows an empty phone, which the click handler then rejects.
            if (devTypeCode.equals("21")) {
            	if (mDataMap.containsKey("manaPhone")) {
            		phone = mDataMap.get("manaPhone").toString();
            	}
			}else if (devTypeCode.equals("16")) {
				if (mDataMap.containsKey("mobilePhone")) {
					phone = mDataMap.get("mobilePhone").toString();
				}
			}
            tv_devatt_phone.setText(phone);
        }

    }
    // 设备监测值
    private class DeviceValueFragment1 extends Fragment {

        /**
         * Value panel for type 97 when pMonValue is neither 2 nor 9. It reads AttList rows plus
         * the appended AttClonum rows, and pMonValue selects which MonKeyId set is used.
         */
        private List<Map<String, Object>> mDataMap;
        private String pMonValue;

        public DeviceValueFragment1(List<Map<String, Object>> dataMap,String pMonValue) {
            this.mDataMap = dataMap;
            this.pMonValue = pMonValue;
        }
        private TextView tv_devatt_sydl_monitor, tv_devatt_sydl_threshold,
        tv_devatt_temperature_monitor,tv_devatt_temperature_threshold;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt_value1, container, false);
            tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
            tv_devatt_sydl_threshold = (TextView) view.findViewById(R.id.tv_devatt_sydl_threshold);
            tv_devatt_temperature_monitor = (TextView) view.findViewById(R.id.tv_devatt_temperature_monitor);
            tv_devatt_temperature_threshold = (TextView) view.findViewById(R.id.tv_devatt_temperature_threshold);
           
            setData();
            return view;
        }

        /**
         * Writes each matching row into its view in list order, so a later row with the same key
         * overwrites an earlier one. It then calls setNextData to compare the readings with their
         * thresholds.
         */
        private void setData() {

            // pMonValue 3 reads keys 117 and 111 for the current reading and its threshold, and
            // keys 116 and 104 for temperature. Any other value reads 48, 49, 102 and 104.
            if (pMonValue.equals("3")) {
                for (int i = 0; i < mDataMap.size(); i++) {
                    Map<String, Object> mMap = mDataMap.get(i);
                    if (mMap.containsKey("MonKeyId")) {
                        String MonKeyId = mMap.get("MonKeyId").toString();
                        if (MonKeyId.equals("117")) {
                            if (mMap.containsKey("MonValue")) {
                                float MonValue = CheckUtil.checkFloat(mMap.get("MonValue").toString());
                                // Remark A scales the value by 1000 before display; for example,
                                // MonValue 0.5 shows 500.0. Other remarks show the float as
                                // parsed. The Remark key is read without a containsKey check.
                                if (mMap.get("Remark").toString().equals("A")) {
                                	tv_devatt_sydl_monitor.setText(MonValue*1000 + "");
								}else{
									tv_devatt_sydl_monitor.setText(MonValue + "");
								}
                            }
                        }else if (MonKeyId.equals("111")) {
                            if (mMap.containsKey("MonValue")) {
                                float MonValue = CheckUtil.checkFloat(mMap.get("MonValue").toString());
                                if (mMap.get("Remark").toString().equals("A")) {
                                	tv_devatt_sydl_threshold.setText(MonValue*1000 + "");
								}else{
									tv_devatt_sydl_threshold.setText(MonValue + "");
								}
                            }
                        }else if (MonKeyId.equals("116")) {
                            if (mMap.containsKey("MonValue")) {
                                String MonValue = mMap.get("MonValue").toString();
                                tv_devatt_temperature_monitor.setText(MonValue);
                            }
                        }else if (MonKeyId.equals("104")) {
                            if (mMap.containsKey("MonValue")) {
                                String  MonValue = mMap.get("MonValue").toString();
                                tv_devatt_temperature_threshold.setText(MonValue);
                            }
                        }
                    }
                }
            }else {
                for (int i = 0; i < mDataMap.size(); i++) {
                    Map<String, Object> mMap = mDataMap.get(i);
                    if (mMap.containsKey("MonKeyId")) {
                        String MonKeyId = mMap.get("MonKeyId").toString();
                        if (MonKeyId.equals("48")) {
                            if (mMap.containsKey("MonValue")) {
                                String MonValue = mMap.get("MonValue").toString();
                                tv_devatt_sydl_monitor.setText(MonValue);
                            }
                        }else if (MonKeyId.equals("49")) {
                            if (mMap.containsKey("MonValue")) {
                                String  MonValue = mMap.get("MonValue").toString();
                                tv_devatt_sydl_threshold.setText(MonValue);
                            }
                        }else if (MonKeyId.equals("102")) {
                            if (mMap.containsKey("MonValue")) {
                                // Only the first dash-separated part is shown; for example, 36-40
                                // displays 36. The length check matters for a value made only of
                                // dashes, such as a single dash, which splits into an empty array.
                                String[] MonValues = mMap.get("MonValue").toString().split("-");
                                if (MonValues.length >= 1) {
                                    tv_devatt_temperature_monitor.setText(MonValues[0]);
                                }
                            }
                        }else if (MonKeyId.equals("104")) {
                            if (mMap.containsKey("MonValue")) {
                                String MonValue = mMap.get("MonValue").toString();
                                tv_devatt_temperature_threshold.setText(MonValue);
                            }
                        }
                    }
                }
            }
            // setNextData must run after the loop, because it compares the texts the loop has just
            // written.
            setNextData();
        }
        /**
         * Compares each reading with its threshold through comparison and colours the reading red
         * when it reaches the threshold. tv_devatt_hint is shown only when no reading did and
         * numStatus is positive. For example, current 25 against threshold 30 with status 1 shows
         * the hint.
         */
        private void setNextData() {
        	int mState = 0;
        	String sydl_monitor = tv_devatt_sydl_monitor.getText().toString();
        	String sydl_threshold = tv_devatt_sydl_threshold.getText().toString();
        	if (comparison(sydl_monitor,sydl_threshold)) {
        		tv_devatt_sydl_monitor.setTextColor(mContext.getResources().getColor(R.color.red));
			mState = 1;
			}
        	String temperature_monitor = tv_devatt_temperature_monitor.getText().toString();
        	String temperature_threshold = tv_devatt_temperature_threshold.getText().toString();
        	if (comparison(temperature_monitor,temperature_threshold)) {
        		tv_devatt_temperature_monitor.setTextColor(mContext.getResources().getColor(R.color.red));
        		mState = 1;
        	}
        	// tv_devatt_hint comes from DeviceDetailFragment2's view, so this step needs that
        	// panel's onCreateView to have run first.
        	if (mState == 0 && numStatus > 0) {
        		tv_devatt_hint.setVisibility(View.VISIBLE);
			}else{
				tv_devatt_hint.setVisibility(View.GONE);
			}
		}


    }
    // 设备监测值
    private class DeviceValueFragment2 extends Fragment {

        /**
         * Single-phase value panel, chosen when pMonValue is 2 or 9 and bMonValue is 1 or 4. It
         * reads AttList rows plus the appended AttClonum rows.
         */
        private List<Map<String, Object>> mDataMap;

        public DeviceValueFragment2(List<Map<String, Object>> dataMap) {
            this.mDataMap = dataMap;
        }
        private TextView tv_devatt_sydl_monitor, tv_devatt_sydl_threshold,
        tv_devatt_temperature_monitor, tv_devatt_temperature_threshold, tv_devatt_fzdl_monitor,
        tv_devatt_fzdl_threshold,tv_devatt_dy_monitor,tv_devatt_dy_threshold,
        tv_devatt_yggl_monitor,tv_devatt_yggl_threshold;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt_value2, container, false);
            tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
            tv_devatt_sydl_threshold = (TextView) view.findViewById(R.id.tv_devatt_sydl_threshold);
            tv_devatt_temperature_monitor = (TextView) view.findViewById(R.id.tv_devatt_temperature_monitor);
            tv_devatt_temperature_threshold = (TextView) view.findViewById(R.id.tv_devatt_temperature_threshold);
            tv_devatt_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_fzdl_monitor);
            tv_devatt_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_fzdl_threshold);
            tv_devatt_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_dy_monitor);
            tv_devatt_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_dy_threshold);
            tv_devatt_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_yggl_monitor);
            tv_devatt_yggl_threshold = (TextView) view.findViewById(R.id.tv_devatt_yggl_threshold);
           
          
            setData();
            return view;
        }

        /**
         * Writes every recognised row into its view in list order, so the last row for a given key
         * decides what is shown. It then runs setNextData over four reading and threshold pairs.
         */
        private void setData() {

            for (int i = 0; i < mDataMap.size(); i++) {
                Map<String, Object> mMap = mDataMap.get(i);
                if (mMap.containsKey("MonKeyId")) {
                    String MonKeyId = mMap.get("MonKeyId").toString();
                    if (MonKeyId.equals("48")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_sydl_monitor.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("49")) {
                        if (mMap.containsKey("MonValue")) {
                            String  MonValue = mMap.get("MonValue").toString();
                            tv_devatt_sydl_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("118")) {
                        if (mMap.containsKey("MonValue")) {
                            // Keys 118 and 102 both feed the temperature reading, and keys 47 and
                            // 119 both feed the second current reading. Whichever row comes later
                            // in the list wins.
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length >= 1) {
                                tv_devatt_temperature_monitor.setText(MonValues[0]);
                            }
                        }
                    }else if (MonKeyId.equals("102")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length >= 1) {
                                tv_devatt_temperature_monitor.setText(MonValues[0]);
                            }
                        }
                    }else if (MonKeyId.equals("104")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_temperature_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("47")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length >= 1) {
                                // m3 formats the reading to three decimals; for example, 1.5
                                // becomes 1.500 and 0.25 becomes 0.250.
                                tv_devatt_fzdl_monitor.setText(m3(MonValues[0]));
                                logger.i(MonValues[0]);
                            }
                        }
                    }else if (MonKeyId.equals("119")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length >= 1) {
                                tv_devatt_fzdl_monitor.setText(m3(MonValues[0]));
                                logger.i(MonValues[0]);
                            }
                        }
                    }else if (MonKeyId.equals("111")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            try {
                                // Threshold row 111 is multiplied by 20 before display; for
                                // example, 0.5 becomes 10.0. A value that is not numeric leaves
                                // the view unchanged.
                                double threshold = Double.valueOf(MonValue);
                                tv_devatt_fzdl_threshold.setText(20*threshold+"");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (MonKeyId.equals("46")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length >= 1) {
                                tv_devatt_dy_monitor.setText(MonValues[0]);
                            }
                        }
                    }else if (MonKeyId.equals("108")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_dy_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("107")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            String[] MonValues = MonValue.split("-");
                            // A leading dash makes split put an empty string first, so the value
                            // after it is shown instead. For example, -12 splits into an empty
                            // string and 12, and 12 is displayed without the sign. substring(0, 1)
                            // throws for an empty MonValue.
                            if (MonValue.substring(0, 1).equals("-")) {
                                if (MonValues.length >= 1) {
                                    tv_devatt_yggl_monitor.setText(MonValues[1]);
                                }
                            }else{
                                if (MonValues.length >= 1) {
                                    tv_devatt_yggl_monitor.setText(MonValues[0]);
                                }
                            }
                        }
                    }
                }
            }
            setNextData();
        }
        /**
         * Applies the same rule as DeviceValueFragment1 to the residual-current, temperature,
         * second-current and voltage pairs. The active-power reading has no threshold and is not
         * compared.
         */
        private void setNextData() {
        	int mState = 0;
        	String sydl_monitor = tv_devatt_sydl_monitor.getText().toString();
        	String sydl_threshold = tv_devatt_sydl_threshold.getText().toString();
        	if (comparison(sydl_monitor,sydl_threshold)) {
        		tv_devatt_sydl_monitor.setTextColor(mContext.getResources().getColor(R.color.red));
        		mState = 1;
        	}
        	String temperature_monitor = tv_devatt_temperature_monitor.getText().toString();
        	String temperature_threshold = tv_devatt_temperature_threshold.getText().toString();
        	if (comparison(temperature_monitor,temperature_threshold)) {
        		tv_devatt_temperature_monitor.setTextColor(mContext.getResources().getColor(R.color.red));
        		mState = 1;
        	}
        	String fzdl_monitor = tv_devatt_fzdl_monitor.getText().toString();
        	String fzdl_threshold = tv_devatt_fzdl_threshold.getText().toString();
        	if (comparison(fzdl_monitor,fzdl_threshold)) {
        		tv_devatt_fzdl_monitor.setTextColor(mContext.getResources().getColor(R.color.red));
        		mState = 1;
        	}
        	String dy_monitor = tv_devatt_dy_monitor.getText().toString();
        	String dy_threshold = tv_devatt_dy_threshold.getText().toString();
        	if (comparison(dy_monitor,dy_threshold)) {
        		tv_devatt_dy_monitor.setTextColor(mContext.getResources().getColor(R.color.red));
        		mState = 1;
        	}
        	if (mState == 0 && numStatus > 0) {
        		tv_devatt_hint.setVisibility(View.VISIBLE);
			}else{
				tv_devatt_hint.setVisibility(View.GONE);
			}
		}
    }
    // 设备监测值
    private class DeviceValueFragment3 extends Fragment {

    	/**
    	 * Three-phase value panel with a, b and c columns, chosen when pMonValue is 2 or 9 and
    	 * bMonValue is anything other than 1 or 4. Unlike the other two electrical panels it never
    	 * calls setNextData, so no reading is coloured and the hint keeps its previous state.
    	 */
    	private List<Map<String, Object>> mDataMap;
    	
    	public DeviceValueFragment3(List<Map<String, Object>> dataMap) {
    		this.mDataMap = dataMap;
    	}
        
      private TextView tv_devatt_sydl_monitor, tv_devatt_sydl_threshold, tv_devatt_a_wd_monitor,
      tv_devatt_a_fzdl_monitor, tv_devatt_a_dy_monitor,tv_devatt_a_yggl_monitor,
      tv_devatt_a_wd_threshold, tv_devatt_a_fzdl_threshold,tv_devatt_a_dy_threshold,
      tv_devatt_a_yggl_threshold,tv_devatt_b_wd_monitor, 
      tv_devatt_b_fzdl_monitor, tv_devatt_b_dy_monitor,tv_devatt_b_yggl_monitor,
      tv_devatt_b_wd_threshold, tv_devatt_b_fzdl_threshold,tv_devatt_b_dy_threshold,
      tv_devatt_b_yggl_threshold,tv_devatt_c_wd_monitor, 
      tv_devatt_c_fzdl_monitor, tv_devatt_c_dy_monitor,tv_devatt_c_yggl_monitor,
      tv_devatt_c_wd_threshold, tv_devatt_c_fzdl_threshold,tv_devatt_c_dy_threshold,
      tv_devatt_c_yggl_threshold;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt_value3, container, false);
            
            tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
            tv_devatt_sydl_threshold = (TextView) view.findViewById(R.id.tv_devatt_sydl_threshold);
            tv_devatt_a_wd_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_wd_monitor);
            tv_devatt_a_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_fzdl_monitor);
            tv_devatt_a_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_dy_monitor);
            tv_devatt_a_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_yggl_monitor);
            tv_devatt_a_wd_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_wd_threshold);
            tv_devatt_a_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_fzdl_threshold);
            tv_devatt_a_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_dy_threshold);
            tv_devatt_a_yggl_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_yggl_threshold);
            
            tv_devatt_b_wd_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_wd_monitor);
            tv_devatt_b_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_fzdl_monitor);
            tv_devatt_b_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_dy_monitor);
            tv_devatt_b_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_yggl_monitor);
            tv_devatt_b_wd_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_wd_threshold);
            tv_devatt_b_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_fzdl_threshold);
            tv_devatt_b_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_dy_threshold);
            tv_devatt_b_yggl_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_yggl_threshold);
            
            tv_devatt_c_wd_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_wd_monitor);
            tv_devatt_c_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_fzdl_monitor);
            tv_devatt_c_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_dy_monitor);
            tv_devatt_c_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_yggl_monitor);
            tv_devatt_c_wd_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_wd_threshold);
            tv_devatt_c_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_fzdl_threshold);
            tv_devatt_c_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_dy_threshold);
            tv_devatt_c_yggl_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_yggl_threshold);
            
           
            setData();
            return view;
        }

        /**
         * Writes each recognised row across the phase columns, splitting multi-phase values on
         * dashes. Rows that do not match the expected part count leave their views unchanged.
         */
        private void setData() {

            for (int i = 0; i < mDataMap.size(); i++) {
                Map<String, Object> mMap = mDataMap.get(i);
                if (mMap.containsKey("MonKeyId")) {
                    String MonKeyId = mMap.get("MonKeyId").toString();
                    if (MonKeyId.equals("48")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_sydl_monitor.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("49")) {
                        if (mMap.containsKey("MonValue")) {
                            String  MonValue = mMap.get("MonValue").toString();
                            tv_devatt_sydl_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("104")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_a_wd_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("105")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_b_wd_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("106")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_c_wd_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("47")) {
                        // Current and voltage readings need exactly three dash-separated parts;
                        // for example, 12-13-11 fills phases a, b and c. Any other count leaves
                        // all three views unchanged.
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length == 3) {
                                tv_devatt_a_fzdl_monitor.setText(MonValues[0]);
                                tv_devatt_b_fzdl_monitor.setText(MonValues[1]);
                                tv_devatt_c_fzdl_monitor.setText(MonValues[2]);
                            }
                        }
                    }else if (MonKeyId.equals("119")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length == 3) {
                                tv_devatt_a_fzdl_monitor.setText(MonValues[0]);
                                tv_devatt_b_fzdl_monitor.setText(MonValues[1]);
                                tv_devatt_c_fzdl_monitor.setText(MonValues[2]);
                            }
                        }
                    }else if (MonKeyId.equals("107")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            String[] MonValues = MonValue.split("-");
                            // For active power, a leading dash shifts the parts by one. For
                            // example, -5-3-2 splits into an empty string, 5, 3 and 2, and the
                            // phases show 5, 3 and 2. The first branch needs four parts and the
                            // second needs three.
                            if (MonValue.substring(0, 1).equals("-")) {
                                if (MonValues.length >= 4) {
                                	tv_devatt_a_yggl_monitor.setText(MonValues[1]);
                                	tv_devatt_b_yggl_monitor.setText(MonValues[2]);
                                	tv_devatt_c_yggl_monitor.setText(MonValues[3]);
                                }
                            }else{
                            	if (MonValues.length >= 3) {
                            		tv_devatt_a_yggl_monitor.setText(MonValues[0]);
                            		tv_devatt_b_yggl_monitor.setText(MonValues[1]);
                            		tv_devatt_c_yggl_monitor.setText(MonValues[2]);
                                }
                            }
                        }
                    }else if (MonKeyId.equals("111")) {
                        if (mMap.containsKey("MonValue")) {
                            // The single 111 threshold, times 20, is copied to all three phases,
                            // as is the 108 voltage threshold below. checkFloat receives the raw
                            // object here rather than its string form.
                            float MonValue = CheckUtil.checkFloat(mMap.get("MonValue"));
                            tv_devatt_a_fzdl_threshold.setText(20*MonValue+"");
                            tv_devatt_b_fzdl_threshold.setText(20*MonValue+"");
                            tv_devatt_c_fzdl_threshold.setText(20*MonValue+"");
                        }
                    }else if (MonKeyId.equals("46")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            if (MonValues.length == 3) {
                            	tv_devatt_a_dy_monitor.setText(MonValues[0]);
                            	tv_devatt_b_dy_monitor.setText(MonValues[1]);
                            	tv_devatt_c_dy_monitor.setText(MonValues[2]);
                            }
                        }
                    }else if (MonKeyId.equals("108")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            tv_devatt_a_dy_threshold.setText(MonValue);
                            tv_devatt_b_dy_threshold.setText(MonValue);
                            tv_devatt_c_dy_threshold.setText(MonValue);
                        }
                    }else if (MonKeyId.equals("102")) {
                        if (mMap.containsKey("MonValue")) {
                            String[] MonValues = mMap.get("MonValue").toString().split("-");
                            // Temperature accepts one to three parts and fills the phases from a
                            // onward. For example, 30-31 fills a and b and leaves c as it was, and
                            // four or more parts change nothing.
                            switch (MonValues.length) {
							case 1:
								tv_devatt_a_wd_monitor.setText(MonValues[0]);
								break;
							case 2:
								tv_devatt_a_wd_monitor.setText(MonValues[0]);
								tv_devatt_b_wd_monitor.setText(MonValues[1]);
								break;
							case 3:
								tv_devatt_a_wd_monitor.setText(MonValues[0]);
								tv_devatt_b_wd_monitor.setText(MonValues[1]);
								tv_devatt_c_wd_monitor.setText(MonValues[2]);
								break;

							default:
								break;
							}
                        }
                    }else if (MonKeyId.equals("118")) {
                    	if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							switch (MonValues.length) {
							case 1:
								tv_devatt_a_wd_monitor.setText(MonValues[0]);
								break;
							case 2:
								tv_devatt_a_wd_monitor.setText(MonValues[0]);
								tv_devatt_b_wd_monitor.setText(MonValues[1]);
								break;
							case 3:
								tv_devatt_a_wd_monitor.setText(MonValues[0]);
								tv_devatt_b_wd_monitor.setText(MonValues[1]);
								tv_devatt_c_wd_monitor.setText(MonValues[2]);
								break;
								
							default:
								break;
							}
						}
                    }
                }
            }
        }
    }
    // SFQ设备监测值
    private class DeviceValueFragment4 extends Fragment {

    	/**
    	 * Leakage panel for type 197. Rows 302 and 301 fill the two readings, and each row's
    	 * Remark appears in brackets after the label; for example, Remark mA gives SFQ设备漏电流(mA).
    	 * Remark is read without a containsKey check.
    	 */
    	private List<Map<String, Object>> mDataMap;
    	
    	public DeviceValueFragment4(List<Map<String, Object>> dataMap) {
    		this.mDataMap = dataMap;
    	}
      private TextView tv_devatt_sydl_monitor,tv_devatt_sydl_danwei, tv_devatt_temperature_monitor,tv_devatt_temperature_danwei;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt_value4, container, false);
            tv_devatt_sydl_danwei = (TextView) view.findViewById(R.id.tv_devatt_sydl_danwei);
            tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
            tv_devatt_temperature_danwei = (TextView) view.findViewById(R.id.tv_devatt_temperature_danwei);
            tv_devatt_temperature_monitor = (TextView) view.findViewById(R.id.tv_devatt_temperature_monitor);
            setData();
            return view;
        }

        private void setData() {

            for (int i = 0; i < mDataMap.size(); i++) {
                Map<String, Object> mMap = mDataMap.get(i);
                if (mMap.containsKey("MonKeyId")) {
                    String MonKeyId = mMap.get("MonKeyId").toString();
                    if (MonKeyId.equals("302")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            String Remark = mMap.get("Remark").toString();
                            tv_devatt_sydl_monitor.setText(MonValue);
                            tv_devatt_sydl_danwei.setText("SFQ设备漏电流(" + Remark + ")");
                        }
                    }else if (MonKeyId.equals("301")) {
                        if (mMap.containsKey("MonValue")) {
                            String  MonValue = mMap.get("MonValue").toString();
                            tv_devatt_temperature_monitor.setText(MonValue);
                            String Remark = mMap.get("Remark").toString();
                            tv_devatt_temperature_danwei.setText("SFQ设备温度(" + Remark + ")");
                        }
                    }
                }
            }
        }

    }
    // SFQ设备监测值
    private class DeviceValueFragment5 extends Fragment {

    	/**
    	 * Current panel for type 197. Only row 303 is read, and it is labelled SFQ设备电流 with its
    	 * Remark in brackets.
    	 */
    	private List<Map<String, Object>> mDataMap;
    	
    	public DeviceValueFragment5(List<Map<String, Object>> dataMap) {
    		this.mDataMap = dataMap;
    	}
        
      private TextView tv_devatt_sydl_monitor,tv_devatt_sydl_danwei;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sublayout_devatt_value5, container, false);
            tv_devatt_sydl_danwei = (TextView) view.findViewById(R.id.tv_devatt_sydl_danwei);
            tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
            setData();
            return view;
        }

        private void setData() {

            for (int i = 0; i < mDataMap.size(); i++) {
                Map<String, Object> mMap = mDataMap.get(i);
                if (mMap.containsKey("MonKeyId")) {
                    String MonKeyId = mMap.get("MonKeyId").toString();
                    if (MonKeyId.equals("303")) {
                        if (mMap.containsKey("MonValue")) {
                            String MonValue = mMap.get("MonValue").toString();
                            String Remark = mMap.get("Remark").toString();
                            tv_devatt_sydl_monitor.setText(MonValue);
                            tv_devatt_sydl_danwei.setText("SFQ设备电流(" + Remark + ")");
                        }
                    }
                }
            }
        }

    }
    
    // 设备下一步操作
    private class DeviceNextOperationFragment extends Fragment implements OnClickListener {

        /**
         * Workflow history. onCreateView scans its FlowName values and hides every action once a
         * repair step is present.
         */
        private List<Map<String, Object>> mDataMap;
        /**
         * Photo lists for the two grids: mList1 backs mAdapter1 and the before grid, and mList2
         * backs mAdapter2 and the after grid. The click listeners check their sizes and hand them
         * to the gallery.
         */
        private List<Map<String, Object>> mList1 = Lists.newArrayList();
        private List<Map<String, Object>> mList2 = Lists.newArrayList();
        private TextView tv_devatt_yy;
        private Spinner sp_devatt_yy;
        private Button btn_devatt_maintain, btn_devatt_urger;
        private LinearLayout ll_devatt_uploading;
        private EditText et_devatt_wx_a;
        private EditText et_devatt_wx_b;
        private SlidingDrawerGridView gv_devatt_photoContainer_a;
        private SlidingDrawerGridView gv_devatt_photoContainer_b;

        /**
         * Values captured on a maintain click and then sent by GainRequest_maintain. spType is the
         * selected reason index; the other four are the two trimmed notes and the two comma-joined
         * photo URL strings.
         */
        private String spType;
        private String repairBebore;
        private String repairAfter;
        private String repairBeborePic;
        private String repairAfterPic;
        /**
         * Marks which grid the next upload belongs to: 1 for the before grid and 2 for the after
         * grid. The grid click listeners set it before the picker opens, and GainRequest reads it
         * when the URL comes back.
         */
        private String type;

        private GridPictureAdapter3 mAdapter1;
        private GridPictureAdapter3 mAdapter2;

        public DeviceNextOperationFragment(List<Map<String, Object>> dataMap) {

            this.mDataMap = dataMap;
            mList1 = Lists.newArrayList();
            mList2 = Lists.newArrayList();

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.sublayout_devatt_next_operation, container, false);

            tv_devatt_yy = (TextView) view.findViewById(R.id.tv_devatt_yy);
            sp_devatt_yy = (Spinner) view.findViewById(R.id.sp_devatt_yy);
            et_devatt_wx_a = (EditText) view.findViewById(R.id.et_devatt_wx_a);
            et_devatt_wx_b = (EditText) view.findViewById(R.id.et_devatt_wx_b);
            gv_devatt_photoContainer_a = (SlidingDrawerGridView) view.findViewById(R.id.gv_devatt_photoContainer_a);
            gv_devatt_photoContainer_b = (SlidingDrawerGridView) view.findViewById(R.id.gv_devatt_photoContainer_b);
            btn_devatt_maintain = (Button) view.findViewById(R.id.btn_devatt_maintain);
            btn_devatt_urger = (Button) view.findViewById(R.id.btn_devatt_urger);
            ll_devatt_uploading = (LinearLayout) view.findViewById(R.id.ll_devatt_uploading);
            
            btn_devatt_maintain.setOnClickListener(this);
            btn_devatt_urger.setOnClickListener(this);
            // Audit levels 1 and 2 get the maintain button and the upload area. Every other level
            // gets only the urge button.
            switch (mPrefHelper.getAuditLevelID()) {
			case 1:
				btn_devatt_maintain.setVisibility(View.VISIBLE);
	            btn_devatt_urger.setVisibility(View.GONE);
	            ll_devatt_uploading.setVisibility(View.VISIBLE);
				break;
			case 2:
				btn_devatt_maintain.setVisibility(View.VISIBLE);
	            btn_devatt_urger.setVisibility(View.GONE);
	            ll_devatt_uploading.setVisibility(View.VISIBLE);
				break;

			default:
				btn_devatt_maintain.setVisibility(View.GONE);
	            btn_devatt_urger.setVisibility(View.VISIBLE);
	            ll_devatt_uploading.setVisibility(View.GONE);
				break;
			}
            
            // A history step named 承诺维修 (promised repair) or 维修 (repair) hides both buttons and
            // the upload area at every level, overriding the switch above.
            for (int i = 0; i < mDataMap.size(); i++) {
                if (mDataMap.get(i).containsKey("FlowName")) {
                    String FlowName = mDataMap.get(i).get("FlowName").toString();
                    if (FlowName.equals("承诺维修") || FlowName.equals("维修")) {
                        btn_devatt_maintain.setVisibility(View.GONE);
                        btn_devatt_urger.setVisibility(View.GONE);
                        ll_devatt_uploading.setVisibility(View.GONE);
                    }
                }
            }
            
            // The reason list follows the sign of numStatus: fault reasons below 0 and alarm
            // reasons above 0. At 0 no adapter is set on the spinner, and the label keeps its
            // layout text.
            if(numStatus < 0){
            	tv_devatt_yy.setText("故障原因:");
                sp_devatt_yy.setAdapter(new LinkedSpinnerAdapter(mContext, SelectHelper.getDqGzData(), "value"));
			}else if (numStatus > 0) {
				tv_devatt_yy.setText("报警原因:");
				sp_devatt_yy.setAdapter(new LinkedSpinnerAdapter(mContext, SelectHelper.getDqBjData(), "value"));
			}
          
            MyOnItemClickListener1 myOnItemClickListener1 = new MyOnItemClickListener1();
            MyOnItemClickListener2 myOnItemClickListener2 = new MyOnItemClickListener2();

            gv_devatt_photoContainer_a.setOnItemClickListener(myOnItemClickListener1);
            gv_devatt_photoContainer_b.setOnItemClickListener(myOnItemClickListener2);

            // Each adapter wraps the list that the matching click listener checks and passes to
            // the gallery.
            mAdapter1 = new GridPictureAdapter3(mContext, mList1);
            mAdapter2 = new GridPictureAdapter3(mContext, mList2);

            gv_devatt_photoContainer_a.setAdapter(mAdapter1);
            gv_devatt_photoContainer_b.setAdapter(mAdapter2);

            return view;

        }

        /**
         * Time in milliseconds of the last accepted click. Because it starts at 0, the first click
         * always passes the filter.
         */
        long lastClick;

        @Override
        public void onClick(View v) {
            // Clicks within 2000 ms of the last accepted one are ignored; for example, a second
            // tap 1.5 s later does nothing. The timestamp is updated before validation, so a
            // maintain click rejected for a missing reason still starts a new window.
            if (System.currentTimeMillis() - lastClick > 2 * 1000) {
                lastClick = System.currentTimeMillis();
                switch (v.getId()) {
                case R.id.btn_devatt_maintain:

                    // Reads the index field of the selected spinner map. An index of -1 is
                    // rejected with a prompt to choose a reason (请选择原因).
                    spType = ((Map<String, Object>) sp_devatt_yy.getSelectedItem()).get("index").toString();
                    if (spType.equals("-1")) {
                        mDialogHelper.toastStr("请选择原因");
                        return;
                    }
                    repairBebore = et_devatt_wx_a.getText().toString().trim();
                    repairAfter = et_devatt_wx_b.getText().toString().trim();
                    // getUrl joins each grid's uploaded URLs with commas, and an empty grid gives
                    // an empty string, which GainRequest_maintain then leaves out.
                    repairBeborePic = getUrl(mList1);
                    repairAfterPic = getUrl(mList2);
                    GainRequest_maintain();
                    break;
                case R.id.btn_devatt_urger:
                    GainRequest_urger();
                    break;
                }
            }
        }

        /**
         * Offers camera or album. The dialog item index becomes the request code, so the result
         * comes back to onActivityResult with the matching constant.
         */
        private void showPicturePicker() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("图片来源");
            builder.setNegativeButton("取消", null);
            builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case TAKE_PICTURE:
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // startActivityForResult is called on the fragment, so the result is
                        // delivered to this fragment's onActivityResult.
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    }
                }
            });
            builder.create().show();
        }

        @SuppressWarnings("null")
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bitmap = null;
            // -1 is Activity.RESULT_OK, so cancelled or failed picks do nothing.
            if (resultCode == -1) {
                switch (requestCode) {
                case TAKE_PICTURE:
                    saveCameraImage(data);
                    break;
                case CHOOSE_PICTURE:
                    // Album picks are scaled by ImageTools.ratio_Bitmap from the content URI.
                    // Camera picks are first written to a file and then scaled from that file.
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    bitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);
                    GainRequest(bitmap);
                    break;
                }
            }
        }

        /**
         * Writes the camera image from the data extra to a timestamped JPEG under /mnt/sdcard/test
         * at quality 100, then reloads it scaled and uploads it. When external storage is not
         * mounted the method returns without any message.
         */
        private void saveCameraImage(Intent data) {
            FileOutputStream fos = null;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                DateFormat df = new DateFormat();
                // The file name is the current time in the pattern yyyyMMddkkmmss followed by
                // .jpg, so two captures within the same second share a name.
                String name = df.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                File file = new File("/mnt/sdcard/test/");
                file.mkdirs();

                String fileName = "/mnt/sdcard/test/" + name;
                try {
                    fos = new FileOutputStream(fileName);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened the user sees a retry-later toast and nothing
                    // is uploaded; the finally block still runs before the return.
                    e.printStackTrace();
                    mDialogHelper.toastStr("请稍后重试");
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
                GainRequest(bitmap);
            }
        }

        /**
         * Uploads one picture as Base64 in a cmd 300 body. On 5001 with a non-blank photo_url, it
         * adds that URL to the grid selected by type; every other outcome shows the retry-later
         * toast.
         */
        private void GainRequest(Bitmap bitmap) {

            // The upload indicator is dismissed at the start of the response handler, whatever the
            // code.
            mProgressDialogHelper.uploading();

            String devPicStr = Base64.encodeToString(ImageTools.bitmapToBytes(bitmap), Base64.DEFAULT);

            JSONObject obj = new JSONObject();
            JSONObject obj_header = new JSONObject();
            JSONObject obj_body = new JSONObject();

            try {
                obj_header.put("cmd", 300);
                obj_header.put("time", DateUtil.formatDateTime(new Date()));
                obj_header.put("token", mPrefHelper.getTokenStr());
                obj_header.put("sno", "12");
                obj_body.put("photo_url", devPicStr);
                obj.put("Header", obj_header);
                obj.put("Body", obj_body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.i("cmd = 300请求");
            mRequestResponse.verify(1, obj, 300, new RequestResponse.OnResultListener_two() {
                @Override
                public void resultHandle(int responseModel, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    dismissProgressDialog();
                    switch (responseModel) {
                    case 5001:
                        if (mBody.containsKey("photo_url")) {
                            String url = mBody.get("photo_url").toString();
                            if (CheckUtil.isBlank(url)) {
                                mDialogHelper.toastStr("请稍后重试");
                                return;
                            } else {
                                // type decides the grid, and for a value other than 1 or 2 the
                                // returned URL is dropped.
                                if (type.equals("1")) {
                                    mAdapter1.addAll(addListMap(url));
                                } else if (type.equals("2")) {
                                    mAdapter2.addAll(addListMap(url));
                                }
                            }
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                    }
                }
            });

        }

        /**
         * Wraps a URL as a one-item list holding a map keyed Url, the key that getUrl and the
         * gallery intents read.
         */
        private List<Map<String, Object>> addListMap(String url) {
            Map<String, Object> map = Maps.newHashMap();
            map.put("Url", url);
            List<Map<String, Object>> lists = Lists.newArrayList();
            lists.add(map);
            return lists;
        }

        /**
         * Sends cmd 180 with the fixed repair step (flow number 4, name 维修) and the captured
         * reason, notes and photo URLs. On error_no 0 the screen reloads through requestWorkFlow
         * and shows 承诺维修成功 (repair promised); otherwise a failure toast appears.
         */
        private void GainRequest_maintain() {

            String flowId = "00000000-0000-0000-0000-000000000023";
            String flowNo = "4";
            String flowName = "维修";

            showLoading();
            JSONObject obj_header = new JSONObject();
            JSONObject obj_body = new JSONObject();
            JSONObject obj = new JSONObject();

            try {

                obj_header.put("cmd", 180);
                obj_header.put("time", DateUtil.formatDateTime(new Date()));
                obj_header.put("token", mPrefHelper.getTokenStr());
                obj_header.put("sno", "12345");
                // The reason key follows the status sign: brokeReason for faults and alarmReason
                // for alarms. At status 0 neither key is sent.
                if (numStatus < 0) {
                	obj_body.put("brokeReason", spType);
    			}else if(numStatus > 0){
    				obj_body.put("alarmReason", spType);
    			}

                // Blank notes and empty photo strings are left out of the body rather than sent as
                // empty values.
                if (!CheckUtil.isBlank(repairBebore)) {
                    obj_body.put("repairBebore", repairBebore);
                }
                if (!CheckUtil.isBlank(repairAfter)) {
                    obj_body.put("repairAfter", repairAfter);
                }
                if (!CheckUtil.isBlank(repairBeborePic)) {
                    obj_body.put("repairBeborePic", repairBeborePic);
                }
                if (!CheckUtil.isBlank(repairAfterPic)) {
                    obj_body.put("repairAfterPic", repairAfterPic);
                }
                obj_body.put("UsrId", mPrefHelper.getUserIDStr());
                obj_body.put("UsrName", mPrefHelper.getUserName());
                obj_body.put("DevId", devId);
                obj_body.put("FlowId", flowId);
                obj_body.put("FlowNo", flowNo);
                obj_body.put("FlowName", flowName);
                obj.put("Header", obj_header);
                obj.put("Body", obj_body);

            } catch (Exception e) {
                e.printStackTrace();
            }

            mRequestResponse.verify(3, obj, 180, new RequestResponse.OnResultListener_two() {

                @Override
                public void resultHandle(int responseModel, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    dismissProgressDialog();
                    switch (responseModel) {
                    case 5001:
                        if (CheckUtil.reform(mBody.get("error_no")).equals("0")) {
                            requestWorkFlow(devId, hisId);
                            mDialogHelper.toastStr("承诺维修成功");
                        } else {
                            mDialogHelper.toastStr("承诺维修失败");
                        }
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                    }
                }
            });
        }

        /**
         * Sends cmd 179 with the fixed urge step (flow number 6, name 督促) and no reason or photos.
         * Success reloads the screen in the same way as the repair request.
         */
        private void GainRequest_urger() {

            String flowId = "00000000-0000-0000-0000-000000000025";
            String flowNo = "6";
            String flowName = "督促";

            showLoading();
            JSONObject obj_header = new JSONObject();
            JSONObject obj_body = new JSONObject();
            JSONObject obj = new JSONObject();

            try {

                obj_header.put("cmd", 179);
                obj_header.put("time", DateUtil.formatDateTime(new Date()));
                obj_header.put("token", mPrefHelper.getTokenStr());
                obj_header.put("sno", "12345");
                obj_body.put("UsrId", mPrefHelper.getUserIDStr());
                obj_body.put("UsrName", mPrefHelper.getUserName());
                obj_body.put("DevId", devId);
                obj_body.put("FlowId", flowId);
                obj_body.put("FlowNo", flowNo);
                obj_body.put("FlowName", flowName);
                obj.put("Header", obj_header);
                obj.put("Body", obj_body);

            } catch (Exception e) {
                e.printStackTrace();
            }

            mRequestResponse.verify(3, obj, 179, new RequestResponse.OnResultListener_two() {

                @Override
                public void resultHandle(int responseModel, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    dismissProgressDialog();
                    switch (responseModel) {
                    case 5001:
                        if (CheckUtil.reform(mBody.get("error_no")).equals("0")) {
                            requestWorkFlow(devId, hisId);
                            mDialogHelper.toastStr("督促成功");
                        } else {
                            mDialogHelper.toastStr("督促失败");
                        }
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                    }
                }
            });
        }

        /**
         * Position 0 is the add tile: it opens the picker unless the before list already holds six
         * entries, and marks type 1. Any other position opens GalleryActivity on the list,
         * starting at that entry's Url.
         */
        class MyOnItemClickListener1 implements OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                	if (mList1.size() >= 6) {
                        mDialogHelper.toastStr("只能上传5张图片");
                        return;
                    }
                    type = "1";
                    showPicturePicker();
                } else {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("list", Converter.listMap2String(mList1));
                    intent.putExtra("urlKey", "Url");
                    intent.putExtra("descKey", "Null");
                    String url = String.valueOf(mList1.get(position).get("Url"));
                    intent.putExtra("url", url);
                    logger.i(url);
                    startActivity(intent);
                }
            }
        }

        /**
         * Works like MyOnItemClickListener1, but for the after grid, and sets type 2.
         */
        class MyOnItemClickListener2 implements OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                	if (mList2.size() >= 6) {
                        mDialogHelper.toastStr("只能上传5张图片");
                        return;
                    }
                    type = "2";
                    showPicturePicker();
                } else {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("list", Converter.listMap2String(mList2));
                    intent.putExtra("urlKey", "Url");
                    intent.putExtra("descKey", "Null");
                    String url = String.valueOf(mList2.get(position).get("Url"));
                    intent.putExtra("url", url);
                    logger.i(url);
                    startActivity(intent);
                }
            }
        }

    }
    
    // 设备下一步操作
    private class DeviceNextOperationFragment_yg extends Fragment implements OnClickListener {
    	private List<Map<String, Object>> nextListData;
    	private List<Map<String, Object>> mList1 =Lists. newArrayList();
    	private LinearLayout ll_devatt;
    	private EditText  et_devatt_wx_a;
    	private SlidingDrawerGridView gv_devatt_photoContainer_a;
    	private Button bt_devatt_yg_hj,bt_devatt_yg_wb;
    	private GridPictureAdapter3 mAdapter1;
    	/**
    	 * Note and comma-joined photo URLs captured on either button click. addflow sends each one
    	 * only when it is not blank.
    	 */
    	private String remark;
        private String remarkPic;
        
    	public DeviceNextOperationFragment_yg(List<Map<String, Object>> dataMap) {
    		this.nextListData = dataMap;
    	}
    	
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		
    		View view = inflater.inflate(R.layout.sublayout_devatt_next_operation_yg, container, false);
    		ll_devatt = (LinearLayout) view.findViewById(R.id.ll_devatt);
    		et_devatt_wx_a = (EditText) view.findViewById(R.id.et_devatt_yg);
    		gv_devatt_photoContainer_a = (SlidingDrawerGridView) view.findViewById(R.id.gv_devatt_photoContainer_yg);
    		bt_devatt_yg_hj = (Button) view.findViewById(R.id.bt_devatt_yg_hj);
    		bt_devatt_yg_wb = (Button) view.findViewById(R.id.bt_devatt_yg_wb);
    		
    		// The grid listener opens the picker or the gallery, while both buttons route to
    		// onClick.
    		MyOnItemClickListener1 myOnItemClickListener1 = new MyOnItemClickListener1();
    		gv_devatt_photoContainer_a.setOnItemClickListener(myOnItemClickListener1);
    		bt_devatt_yg_hj.setOnClickListener(this);
    		bt_devatt_yg_wb.setOnClickListener(this);
    		
    		mAdapter1 = new GridPictureAdapter3(mContext, mList1);
    		gv_devatt_photoContainer_a.setAdapter(mAdapter1);
    		
    		return view;
    	}
    	/**
    	 * Same picture-source dialog as in DeviceNextOperationFragment. This panel has only one
    	 * grid, so no type is recorded.
    	 */
    	private void showPicturePicker() {
    		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    		builder.setTitle("图片来源");
    		builder.setNegativeButton("取消", null);
    		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				switch (which) {
    				case TAKE_PICTURE:
    					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    					startActivityForResult(openCameraIntent, TAKE_PICTURE);
    					break;
    				case CHOOSE_PICTURE:
    					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
    					openAlbumIntent.setType("image/*");
    					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
    					break;
    				}
    			}
    		});
    		builder.create().show();
    	}
    	
    	@SuppressWarnings("null")
    	@Override
    	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    		super.onActivityResult(requestCode, resultCode, data);
    		Bitmap bitmap = null;
    		// -1 is Activity.RESULT_OK. As in the other panel, the camera result goes through
    		// saveCameraImage and the album result is scaled from its URI.
    		if (resultCode == -1) {
    			switch (requestCode) {
    			case TAKE_PICTURE:
    				saveCameraImage(data);
    				break;
    			case CHOOSE_PICTURE:
    				ContentResolver resolver = getContentResolver();
    				Uri originalUri = data.getData();
    				bitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);
    				GainRequest(bitmap);
    				break;
    			}
    		}
    	}
    	
    	/**
    	 * Same save-then-upload path as the other panel's saveCameraImage, writing to the same
    	 * folder and using the same name pattern.
    	 */
    	private void saveCameraImage(Intent data) {
    		FileOutputStream fos = null;
    		
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			DateFormat df = new DateFormat();
    			String name = df.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
    			Bitmap bmp = (Bitmap) data.getExtras().get("data");
    			File file = new File("/mnt/sdcard/test/");
    			file.mkdirs();
    			
    			String fileName = "/mnt/sdcard/test/" + name;
    			try {
    				fos = new FileOutputStream(fileName);
    				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    				mDialogHelper.toastStr("请稍后重试");
    				return;
    			} finally {
    				if (fos != null) {
    					try {
    						fos.flush();
    						fos.close();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    				}
    			}
    			Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
    			GainRequest(bitmap);
    		}
    	}
    	
    	/**
    	 * Same cmd 300 upload as the other panel, except that the returned URL always goes to
    	 * mAdapter1.
    	 */
    	private void GainRequest(Bitmap bitmap){
    		
    		mProgressDialogHelper.uploading();
    		
    		String devPicStr = Base64.encodeToString(ImageTools.bitmapToBytes(bitmap), Base64.DEFAULT);
    		
    		JSONObject obj = new JSONObject();
    		JSONObject obj_header = new JSONObject();
    		JSONObject obj_body = new JSONObject();
    		
    		try {
    			obj_header.put("cmd", 300);
    			obj_header.put("time", DateUtil.formatDateTime(new Date()));
    			obj_header.put("token", mPrefHelper.getTokenStr());
    			obj_header.put("sno", "12");
    			obj_body.put("photo_url", devPicStr);
    			obj.put("Header", obj_header);
    			obj.put("Body", obj_body);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		logger.i("cmd = 300请求");
    		mRequestResponse.verify(1, obj, 300,new RequestResponse.OnResultListener_two() {
    			@Override
    			public void resultHandle(int responseModel,Map<String, Object> mBody, Map<String, Object> mHeader) {
    				dismissProgressDialog();
    				switch (responseModel) {
    				case 5001:
    					if (mBody.containsKey("photo_url")) {
    						String url = mBody.get("photo_url").toString();
    						if (CheckUtil.isBlank(url)) {
    							mDialogHelper.toastStr("请稍后重试");
    							return;
    						} else {
    							mAdapter1.addAll(addListMap(url));
    						}
    					} else {
    						mDialogHelper.toastStr("请稍后重试");
    					}
    					break;
    				default:
    					mDialogHelper.toastStr("请稍后重试");
    				}
    			}
    		});
    		
    	}
    	
    	private List<Map<String, Object>> addListMap(String url) {
    		Map<String, Object> map = Maps.newHashMap();
    		map.put("Url", url);
    		List<Map<String, Object>> lists = Lists.newArrayList();
    		lists.add(map);
    		return lists;
    	}
    	long lastClick;
    	@Override
    	public void onClick(View v) {
    		// Same 2000 ms click filter as in DeviceNextOperationFragment.
    		if (System.currentTimeMillis() - lastClick > 2 * 1000) {
    			lastClick = System.currentTimeMillis();
    			switch (v.getId()) {
    			case R.id.bt_devatt_yg_hj:
    				remark = et_devatt_wx_a.getText().toString().trim();
    				remarkPic = getUrl(mList1);
    				// The two buttons send the fixed steps 火警确认 (fire alarm confirmed, number 2)
    				// and 误报 (false alarm, number 3). Their flow ids are the ones NextFlowAdapter
    				// colours red and light orange.
    				addflow("00000000-0000-0000-0000-000000000011","2","火警确认");
    				break;
    			case R.id.bt_devatt_yg_wb:
    				remark = et_devatt_wx_a.getText().toString().trim();
    				remarkPic = getUrl(mList1);
    				addflow("00000000-0000-0000-0000-000000000012","3","误报");
    				break;
    			}
    		}
    	}
		/**
		 * Sends cmd 101 with the user id, second user name and mobile from preferences, the note
		 * and photos when not blank, and the chosen step. Success hides the ll_devatt area but,
		 * unlike the activity's addflow, does not reload the screen.
		 */
		private void addflow(String flowId,String flowNo,String flowName) {
            showLoading();
            JSONObject obj_header = new JSONObject();
            JSONObject obj_body = new JSONObject();
            JSONObject obj = new JSONObject();
            try {
                obj_header.put("cmd", 101);
                obj_header.put("time", DateUtil.formatDateTime(new Date()));
                obj_header.put("token", mPrefHelper.getTokenStr());
                obj_header.put("sno", "12345");
                obj_body.put("UsrId", mPrefHelper.getUserIDStr());
                obj_body.put("UsrName", mPrefHelper.getUserName2());
                obj_body.put("mobile", mPrefHelper.getMobile());
                obj_body.put("DevId", devId);
                if(!CheckUtil.isBlank(remark)){
                    obj_body.put("remark", remark);
                }
                if(!CheckUtil.isBlank(remarkPic)){
                    obj_body.put("remarkPic", remarkPic);
                }
                obj_body.put("FlowId", flowId);
                obj_body.put("FlowNo", flowNo);
                obj_body.put("FlowName", flowName);
                obj.put("Header", obj_header);
                obj.put("Body", obj_body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.i("cmd=101请求");
            mRequestResponse.verify(3, obj, 101,new RequestResponse.OnResultListener_two() {

            	@Override
            	public void resultHandle(int responseMode,
            			Map<String, Object> mBody, Map<String, Object> mHeader) {
            		dismissProgressDialog();
            		switch (responseMode) {
            		case 5001:
            			if (CheckUtil.reform(mBody.get("error_no")).equals("0")) {
            				mDialogHelper.toastStr("流程处理成功");
            				ll_devatt.setVisibility(View.GONE);
            			} else {
            				mDialogHelper.toastStr("流程处理失败");
            			}
            			break;
            		case 1000:
            			mDialogHelper.toastStr("网络连接失败");
            			break;
            		case 5000:
            			mDialogHelper.toastStr("暂无数据");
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
    	
    	/**
    	 * Position 0 opens the picker unless the list already holds six entries. Any other
    	 * position opens the gallery at the tapped entry's Url.
    	 */
    	class MyOnItemClickListener1 implements OnItemClickListener{

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			if (position == 0){
    				if (mList1.size() >= 6) {
    					mDialogHelper.toastStr("只能上传5张图片");
    					return;
    				}
    				showPicturePicker();
    			}else {
    				Intent intent = new Intent(mContext,GalleryActivity.class);
    				intent.putExtra("list", Converter.listMap2String(mList1));
    				intent.putExtra("urlKey", "Url");
    				intent.putExtra("descKey", "Null");
    				String url = String.valueOf(mList1.get(position).get("Url"));
    				intent.putExtra("url", url);
    				logger.i(url);
    				startActivity(intent);
    			}
    		}
    	}
    	
    }
    
    // 设备工作流程
    private class WorkFlowFragment extends Fragment {

        /**
         * Workflow history taken from List. A null list shows a busy message in place of the list.
         */
        private List<Map<String, Object>> mList;

        public WorkFlowFragment(List<Map<String, Object>> dataList) {
            this.mList = dataList;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view;
            if (mList != null) {
                ListView listView = (ListView) inflater.inflate(R.layout.unit_listviewforscroll, container, false);
                // The row layout follows devType. Codes 97, 4, 99, 98 and 197 show repair notes
                // and photos, code 34 shows a remark and photos, and every other code shows only
                // the time, person, step and description.
                if(devType.equals("97") || devType.equals("4") || devType.equals("99") || devType.equals("98") || devType.equals("197")){
                    WorkFlowAdapter2 adapter = new WorkFlowAdapter2(mContext, mList);
                    listView.setAdapter(adapter);
                }else if(devType.equals("34")){
                    WorkFlowAdapter1 adapter = new WorkFlowAdapter1(mContext, mList);
                    listView.setAdapter(adapter);
                }else{
                    WorkFlowAdapter adapter = new WorkFlowAdapter(mContext, mList);
                    listView.setAdapter(adapter);
                }
                view = listView;
                // Scrolls the outer ScrollView back to the top whenever a history list is built.
                mRootView.smoothScrollTo(0, 0);
            } else {
                // The busy message (系统繁忙，请重试) is shown in a platform dropdown-item TextView.
                TextView textView = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, container, false);
                textView.setText("系统繁忙，请重试");
                view = textView;
            }
            return view;
        }

        private class WorkFlowAdapter extends RootBaseAdapter {

            public WorkFlowAdapter(Context context, List<Map<String, Object>> data) {
                super(context, data);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Uses view-holder reuse: child views are looked up only when a row is first
                // inflated and are read back from the tag afterwards.
                ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_listview_workflow, parent, false);
                    holder = new ViewHolder();
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
                    holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
                    holder.tvFlowName = (TextView) convertView.findViewById(R.id.tv_workflow_FlowName);
                    holder.tvStateDesc = (TextView) convertView.findViewById(R.id.tv_workflow_stateDesc);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Map<String, Object> itemMap = mList.get(position);

                String time = "";
                if (itemMap.containsKey("CTime")) {
                    // CTime is parsed and reformatted by DateUtil, and rows without it show an
                    // empty time.
                    time = DateUtil.formatDate(DateUtil.parseString(itemMap.get("CTime").toString()));
                }
                String person = CheckUtil.reform(itemMap.get("StaffsName"));
                String tvFlowName = CheckUtil.reform(itemMap.get("FlowName"));
                String stateDesc = CheckUtil.reform(itemMap.get("DisposeDesc"));

                holder.tvTime.setText(time);
                holder.tvPerson.setText(person);
                holder.tvFlowName.setText(tvFlowName);
                holder.tvStateDesc.setText(stateDesc);

                return convertView;
            }

            private class ViewHolder {
                TextView tvTime;
                TextView tvPerson;
                TextView tvFlowName;
                TextView tvStateDesc;
            }
        }
        
        private class WorkFlowAdapter1 extends RootBaseAdapter {

        	/**
        	 * Scratch list rebuilt on every photo tap for the gallery intent. All rows of this
        	 * adapter share it.
        	 */
        	private List<Map<String, Object>> list = Lists.newArrayList();
        	
        	public WorkFlowAdapter1(Context context, List<Map<String, Object>> data) {
        		super(context, data);
        	}
        	
        	@Override
        	public View getView(int position, View convertView, ViewGroup parent) {
        		
        		ViewHolder holder;
        		if (convertView == null) {
        			convertView = mInflater.inflate(R.layout.item_listview_workflow1, parent, false);
        			holder = new ViewHolder();
        			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
        			holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
        			holder.tvFlowName = (TextView) convertView.findViewById(R.id.tv_workflow_FlowName);
        			holder.tvStateDesc = (TextView) convertView.findViewById(R.id.tv_workflow_stateDesc);
        			holder.tv_workflow_bz = (TextView) convertView.findViewById(R.id.tv_workflow_bz);
        			holder.tr_workflow_bz = (TableRow) convertView.findViewById(R.id.tr_workflow_bz);
        			holder.gvPhoto = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_workflow_photoContainer);
        			// The grid's tag stores the row position, and reused rows update it below. The
        			// listener, created once per row view, therefore always looks up the current
        			// row.
        			holder.gvPhoto.setTag(position);
        			
        			convertView.setTag(holder);
        			
        			class myOnItemClickListener implements OnItemClickListener{
        				
        				private ViewHolder mHolder;
        				public myOnItemClickListener(ViewHolder mHolder){
        					this.mHolder = mHolder;
        				}
        				
        				@Override
        				public void onItemClick(AdapterView<?> parent, View view,
        						int position, long id) {
        					// Splits the row's comma-separated remarkPic and removes spaces from
        					// each part. For example, a.jpg, b.jpg becomes entries a.jpg and b.jpg
        					// under the key TrainPic. The gallery starts at the tapped photo's
        					// position.
        					int num = (Integer) mHolder.gvPhoto.getTag();
        					list.clear();
        					String urlstr = mList.get(num).get("remarkPic").toString();
        					String strings[] = urlstr.split(",");
        					for (String string : strings) {
        						Map<String,Object> map = Maps.newHashMap();
        						string = string.replace(" ", "");
        						map.put("TrainPic", string);
        						list.add(map);
        					}
        					Intent it = new Intent(mContext,GalleryActivity.class);
        					it.putExtra("list", Converter.listMap2String(list));
        					it.putExtra("urlKey", "TrainPic");
        					it.putExtra("descKey", "null");
        					it.putExtra("url", list.get(position).get("TrainPic").toString());
        					mContext.startActivity(it);
        				}
        			}
        			holder.gvPhoto.setOnItemClickListener(new myOnItemClickListener(holder));
        			
        		} else {
        			holder = (ViewHolder) convertView.getTag();
        			holder.gvPhoto.setTag(position);
        		}
        		
        		Map<String, Object> itemMap = mList.get(position);
        		
        		String time = "";
        		if (itemMap.containsKey("CTime")) {
        			time = DateUtil.formatDate(DateUtil.parseString(itemMap.get("CTime").toString()));
        		}
        		String person = CheckUtil.reform(itemMap.get("StaffsName"));
        		String tvFlowName = CheckUtil.reform(itemMap.get("FlowName"));
        		String stateDesc = CheckUtil.reform(itemMap.get("DisposeDesc"));
        		
        		holder.tvTime.setText(time);
        		holder.tvPerson.setText(person);
        		holder.tvFlowName.setText(tvFlowName);
        		holder.tvStateDesc.setText(stateDesc);
        		
        		// The remark row and photo grid are shown only when the item carries those keys
        		// and are hidden otherwise, so a reused row never keeps the previous row's
        		// content.
        		if (itemMap.containsKey("remark")) {
        			String remark = itemMap.get("remark").toString();
        			holder.tr_workflow_bz.setVisibility(View.VISIBLE);
        			holder.tv_workflow_bz.setText(remark);
        		}else{
        			holder.tr_workflow_bz.setVisibility(View.GONE);
        		}
        		
        		if (itemMap.containsKey("remarkPic")) {
        			String remarkPic = itemMap.get("remarkPic").toString();
        			holder.gvPhoto.setVisibility(View.VISIBLE);
        			// ImageGridAdapter receives the raw comma-separated string.
        			holder.gvPhoto.setAdapter(new ImageGridAdapter(mContext, remarkPic));
        		}else{
        			holder.gvPhoto.setVisibility(View.GONE);
        		}
        		
        		return convertView;
        	}
        	
        	private class ViewHolder {
        		TextView tvTime;
        		TextView tvPerson;
        		TextView tvFlowName;
        		TextView tvStateDesc;
        		TextView tv_workflow_bz;
        		TableRow tr_workflow_bz;
        		SlidingDrawerGridView gvPhoto;
        	}
        }

        private class WorkFlowAdapter2 extends RootBaseAdapter {

        	private List<Map<String, Object>> list = Lists.newArrayList();
        	
        	public WorkFlowAdapter2(Context context, List<Map<String, Object>> data) {
        		super(context, data);
        	}
        	
        	@Override
        	public View getView(int position, View convertView, ViewGroup parent) {
        		
        		ViewHolder holder;
        		if (convertView == null) {
        			convertView = mInflater.inflate(R.layout.item_listview_workflow2, parent, false);
        			holder = new ViewHolder();
        			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
        			holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
        			holder.tvFlowName = (TextView) convertView.findViewById(R.id.tv_workflow_FlowName);
        			holder.tvStateDesc = (TextView) convertView.findViewById(R.id.tv_workflow_stateDesc);
        			holder.tv_workflow_repairBebore = (TextView) convertView.findViewById(R.id.tv_workflow_repairBebore);
        			holder.tr_workflow_repairBebore = (TableRow) convertView.findViewById(R.id.tr_workflow_repairBebore);
        			holder.tv_workflow_repairAfter = (TextView) convertView.findViewById(R.id.tv_workflow_repairAfter);
        			holder.tr_workflow_repairAfter = (TableRow) convertView.findViewById(R.id.tr_workflow_repairAfter);
        			holder.tv_workflow_repairBeborePic = (TextView) convertView.findViewById(R.id.tv_workflow_repairBeborePic);
        			holder.tv_workflow_repairAfterPic = (TextView) convertView.findViewById(R.id.tv_workflow_repairAfterPic);

        			// Both grids keep the row position in their tags, for the same reason as in
        			// WorkFlowAdapter1.
        			holder.gv_workflow_repairBeborePic = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_workflow_repairBeborePic);
        			holder.gv_workflow_repairBeborePic.setTag(position);
        			holder.gv_workflow_repairAfterPic = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_workflow_repairAfterPic);
        			holder.gv_workflow_repairAfterPic.setTag(position);
        			
        			convertView.setTag(holder);
        			
        			class myOnItemClickListener1 implements OnItemClickListener{
        				
        				private ViewHolder mHolder;
        				public myOnItemClickListener1(ViewHolder mHolder){
        					this.mHolder = mHolder;
        				}
        				
        				@Override
        				public void onItemClick(AdapterView<?> parent, View view,
        						int position, long id) {
        					// Builds the gallery list from the current row's repairBeborePic in
        					// the same way as the remark photos.
        					int num = (Integer) mHolder.gv_workflow_repairBeborePic.getTag();
        					list.clear();
        					String urlstr = mList.get(num).get("repairBeborePic").toString();
        					String strings[] = urlstr.split(",");
        					for (String string : strings) {
        						Map<String,Object> map = Maps.newHashMap();
        						string = string.replace(" ", "");
        						map.put("TrainPic", string);
        						list.add(map);
        					}
        					Intent it = new Intent(mContext,GalleryActivity.class);
        					it.putExtra("list", Converter.listMap2String(list));
        					it.putExtra("urlKey", "TrainPic");
        					it.putExtra("descKey", "null");
        					it.putExtra("url", list.get(position).get("TrainPic").toString());
        					mContext.startActivity(it);
        				}
        			}
        			holder.gv_workflow_repairBeborePic.setOnItemClickListener(new myOnItemClickListener1(holder));
        			
        			class myOnItemClickListener2 implements OnItemClickListener{
        				
        				private ViewHolder mHolder;
        				public myOnItemClickListener2(ViewHolder mHolder){
        					this.mHolder = mHolder;
        				}
        				
        				@Override
        				public void onItemClick(AdapterView<?> parent, View view,
        						int position, long id) {
        					// Same as the listener above, but reads repairAfterPic from the row
        					// that the after grid's tag points to.
        					int num = (Integer) mHolder.gv_workflow_repairAfterPic.getTag();
        					list.clear();
        					String urlstr = mList.get(num).get("repairAfterPic").toString();
        					String strings[] = urlstr.split(",");
        					for (String string : strings) {
        						Map<String,Object> map = Maps.newHashMap();
        						string = string.replace(" ", "");
        						map.put("TrainPic", string);
        						list.add(map);
        					}
        					Intent it = new Intent(mContext,GalleryActivity.class);
        					it.putExtra("list", Converter.listMap2String(list));
        					it.putExtra("urlKey", "TrainPic");
        					it.putExtra("descKey", "null");
        					it.putExtra("url", list.get(position).get("TrainPic").toString());
        					mContext.startActivity(it);
        				}
        			}
        			
        			holder.gv_workflow_repairAfterPic.setOnItemClickListener(new myOnItemClickListener2(holder));
        			
        		} else {
        			holder = (ViewHolder) convertView.getTag();
        			holder.gv_workflow_repairBeborePic.setTag(position);
        			holder.gv_workflow_repairAfterPic.setTag(position);
        		}
        		Map<String, Object> itemMap = mList.get(position);
        		String time = "";
        		if (itemMap.containsKey("CTime")) {
        			time = DateUtil.formatDate(DateUtil.parseString(itemMap.get("CTime").toString()));
        		}
        		String person = CheckUtil.reform(itemMap.get("StaffsName"));
        		String tvFlowName = CheckUtil.reform(itemMap.get("FlowName"));
        		// Repair steps get their reason in brackets. For example, alarmReason 2 gives
        		// 维修(电压超限) and brokeReason 1 gives 维修(停电). When both keys exist, both brackets are
        		// appended.
        		if(tvFlowName.equals("维修")){
        			if(itemMap.containsKey("alarmReason")){
        				String str = panduan_bj(itemMap.get("alarmReason").toString());
        				tvFlowName = tvFlowName+"("+ str +")";
					}
        			if(itemMap.containsKey("brokeReason")){
        				String str = panduan_gz(itemMap.get("brokeReason").toString());
        				tvFlowName = tvFlowName + "(" + str + ")";
        			}
        		}
        		String stateDesc = CheckUtil.reform(itemMap.get("DisposeDesc"));

        		holder.tvTime.setText(time);
        		holder.tvPerson.setText(person);
        		holder.tvFlowName.setText(tvFlowName);
        		holder.tvStateDesc.setText(stateDesc);
        		// Each optional block is shown only when its key is present and hidden otherwise,
        		// which keeps reused rows consistent.
        		if (itemMap.containsKey("repairBebore")) {
        			String repairBebore = itemMap.get("repairBebore").toString();
        			holder.tr_workflow_repairBebore.setVisibility(View.VISIBLE);
        			holder.tv_workflow_repairBebore.setText(repairBebore);
        		}else{
        			holder.tr_workflow_repairBebore.setVisibility(View.GONE);
        		}
        		
        		if (itemMap.containsKey("repairAfter")) {
        			String repairAfter = itemMap.get("repairAfter").toString();
        			holder.tr_workflow_repairAfter.setVisibility(View.VISIBLE);
        			holder.tv_workflow_repairAfter.setText(repairAfter);
        		}else{
        			holder.tr_workflow_repairAfter.setVisibility(View.GONE);
        		}
        		
        		if (itemMap.containsKey("repairBeborePic")) {
        			String repairBeborePic = itemMap.get("repairBeborePic").toString();
        			holder.gv_workflow_repairBeborePic.setVisibility(View.VISIBLE);
        			holder.tv_workflow_repairBeborePic.setVisibility(View.VISIBLE);
        			holder.gv_workflow_repairBeborePic.setAdapter(new ImageGridAdapter(mContext, repairBeborePic));
        		}else{
        			holder.gv_workflow_repairBeborePic.setVisibility(View.GONE);
        			holder.tv_workflow_repairBeborePic.setVisibility(View.GONE);
        		}
        		
        		if (itemMap.containsKey("repairAfterPic")) {
        			String repairAfterPic = itemMap.get("repairAfterPic").toString();
        			holder.gv_workflow_repairAfterPic.setVisibility(View.VISIBLE);
        			holder.tv_workflow_repairAfterPic.setVisibility(View.VISIBLE);
        			holder.gv_workflow_repairAfterPic.setAdapter(new ImageGridAdapter(mContext, repairAfterPic));
        		}else{
        			holder.gv_workflow_repairAfterPic.setVisibility(View.GONE);
        			holder.tv_workflow_repairAfterPic.setVisibility(View.GONE);
        		}

        		return convertView;
        	}
        	
        	private class ViewHolder {
        		TextView tvTime;
        		TextView tvPerson;
        		TextView tvFlowName;
        		TextView tvStateDesc;
        		TextView tv_workflow_repairBebore;
        		TableRow tr_workflow_repairBebore;
        		TextView tv_workflow_repairAfter;
        		TableRow tr_workflow_repairAfter;
                TextView tv_workflow_repairBeborePic;
                TextView tv_workflow_repairAfterPic;
                SlidingDrawerGridView gv_workflow_repairBeborePic;
                SlidingDrawerGridView gv_workflow_repairAfterPic;
        	}
        }
        
    }

    private class NextFlowAdapter extends RootBaseAdapter {

        /**
         * Rows of the next-step list. Each row shows FlowName over a background chosen by FlowId.
         */
        public NextFlowAdapter(Context context, List<Map<String, Object>> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview_nextflow, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_nextflow_name);
                holder.rl_nextflow_name = (RelativeLayout) convertView.findViewById(R.id.rl_nextflow_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each item needs FlowName and FlowId for display. A FlowId other than the two below
            // gets a transparent background.
            Map<String, Object> itemMap = mList.get(position);
            String name = CheckUtil.reform(itemMap.get("FlowName"));
            holder.tvName.setText(name);
            String mFlowId = CheckUtil.reform(itemMap.get("FlowId"));
            // These are the same fire-alarm-confirm and false-alarm flow ids that the _yg panel's
            // buttons send.
            if(mFlowId.equals("00000000-0000-0000-0000-000000000011")){
            	holder.rl_nextflow_name.setBackgroundColor(getResources().getColor(R.color.red));
            }else if (mFlowId.equals("00000000-0000-0000-0000-000000000012")) {
            	holder.rl_nextflow_name.setBackgroundColor(getResources().getColor(R.color.orangelight));
			}else{
            	holder.rl_nextflow_name.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
            
            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            RelativeLayout rl_nextflow_name;
        }
    }
    
    /**
     * Rows are the NextList maps held by nextAdapter, so addflow receives a whole step map.
     */
    private class ItemClickListener implements OnItemClickListener {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
            addflow(item);
        }
    }
    
    /**
     * Sends the tapped next step as cmd 101 and reloads the screen when error_no is 0. FlowId,
     * FlowNo and FlowName are read with toString, so an item missing any of them throws before the
     * loading indicator appears.
     */
    private void addflow(Map<String, Object> item) {
        String flowId = item.get("FlowId").toString();
        String flowNo = item.get("FlowNo").toString();
        String flowName = item.get("FlowName").toString();
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 101);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("UsrId", mPrefHelper.getUserIDStr());
            obj_body.put("UsrName", mPrefHelper.getUserName2());
            obj_body.put("mobile", mPrefHelper.getMobile());
            obj_body.put("DevId", devId);
            obj_body.put("FlowId", flowId);
            obj_body.put("FlowNo", flowNo);
            obj_body.put("FlowName", flowName);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=101请求");
        mRequestResponse.verify(3, obj, 101,new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int responseMode,
                    Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                case 5001:
                    if (CheckUtil.reform(mBody.get("error_no")).equals("0")) {
                        requestWorkFlow(devId, hisId);
                        mDialogHelper.toastStr("流程处理成功");
                    } else {
                        mDialogHelper.toastStr("流程处理失败");
                    }
                    break;
                case 1000:
                    mDialogHelper.toastStr("网络连接失败");
                    break;
                case 5000:
                    mDialogHelper.toastStr("暂无数据");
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
    
    /**
     * Joins the Url values with commas and skips maps without that key. For example, photos a and
     * b give a,b, and the final comma is then cut to give a,b. An empty list gives an empty
     * string.
     */
    private String getUrl(List<Map<String, Object>> mList){
        String str = "";
        for (int i = 0; i < mList.size(); i++) {
        	if (mList.get(i).containsKey("Url")) {
        		str = str + CheckUtil.reform(mList.get(i).get("Url")) + ",";
        	}
        	
        }
        // The trim runs only when something was appended, so an empty result is never cut.
        if(!CheckUtil.isEmpty(str)){
            str = str.substring(0, str.length()-1);
        }
        logger.i(str);
        return str;
    }
    // 比较大小
    private boolean comparison(String monitor,String threshold){
    	// Returns true only when both strings pass CheckUtil.isDouble and the reading is at least
    	// the threshold. For example, 30 against 30 is true and 29.9 against 30 is false. A side
    	// that is not numeric, such as an empty view, gives false.
    	boolean state = false;
    	if (CheckUtil.isDouble(monitor) && CheckUtil.isDouble(threshold)) {
			double dMonitor = Double.valueOf(monitor);
			double dThreshold = Double.valueOf(threshold);
			if (dMonitor >= dThreshold) {
				state = true;
			}
		}
    	return state;
    }
    // 保留3位小数
    public String m3(String monitor){
        // Formats a numeric string to exactly three decimals with DecimalFormat. For example,
        // 1.2346 becomes 1.235 and 2 becomes 2.000. Text that CheckUtil.isDouble rejects is
        // returned unchanged.
        if(CheckUtil.isDouble(monitor)){
            double dMonitor = Double.valueOf(monitor);
            DecimalFormat df=new DecimalFormat("########.000");   
            monitor =  df.format(dMonitor);
            // The # pattern prints no integer digit for values below 1; for example, 0.25 formats
            // as .250, so a 0 is prepended to give 0.250.
            if (monitor.substring(0, 1).equals(".")) {
                monitor ="0"+ monitor;
            }
        }
        return monitor;
    }
    // 消防栓状态判断
    private String panduan(int intValue){
        // Looks up hydrant status codes in a fixed table. Each listed code returns its label, for
        // example -2 gives 通信故障 (communication fault), and an unlisted code such as 11 gives an
        // empty string.
        String text ="";
        if(intValue == 0){
            text ="正常";
        }else if(intValue == 1){
        	text ="告警";
        }else if(intValue == 2){
        	text ="应急";
        }else if(intValue == 3){
        	text ="低压告警";
        }else if(intValue == 4){
        	text ="高压告警";
        }else if(intValue == 5){
        	text ="合闸";
        }else if(intValue == 6){
        	text ="火警";
        }else if(intValue == 7){
        	text ="误报";
        }else if(intValue == 9){
        	text ="高水位报警";
        }else if(intValue == 10){
        	text ="低水位报警";
        }else if(intValue == 8){
        	text ="未确认火警";
        }else if(intValue == -1){
        	text ="故障";
        }else if(intValue == -2){
        	text ="通信故障";
        }else if(intValue == -3){
        	text ="传感器故障";
        }else if(intValue == -4){
        	text ="采集电话卡IMSI与登记不一致";
        }else if(intValue == -5){
        	text ="失去连接";
        }else if(intValue == -6){
        	text ="电池故障";
        }else if(intValue == -7){
        	text ="光源故障";
        }else if(intValue == -100){
        	text ="不存在";
        }else if(intValue == -101){
        	text ="被禁用";
        }else if(intValue == -102){
        	text ="初始化";
        }
        return text;
    }
    // 电器报警原因判断
    private String panduan_bj(String  intValue){
        // Maps alarm reason codes 1 to 5 to labels; for example, 3 gives 剩余电流过大 (residual current
        // too high). Any other string gives an empty label, which shows as empty brackets in the
        // history row.
        String text ="";
        if(intValue.equals("1")){
            text ="电流过大";
        }else if(intValue.equals("2")){
        	text ="电压超限";
        }else if(intValue.equals("3")){
        	text ="剩余电流过大";
        }else if(intValue.equals("4")){
        	text ="产生了故障电弧";
        }else if(intValue.equals("5")){
        	text ="其他";
        }
        return text;
    }
    // 电器故障原因判断
    private String panduan_gz(String  intValue){
    	// Maps fault reason codes 1 to 6 to labels; for example, 2 gives DTU损坏 (DTU damaged). Any
    	// other string gives an empty label.
    	String text ="";
    	if(intValue.equals("1")){
    		text ="停电";
    	}else if(intValue.equals("2")){
    		text ="DTU损坏";
    	}else if(intValue.equals("3")){
    		text ="运营商问题";
    	}else if(intValue.equals("4")){
    		text ="电气火灾设备损坏";
    	}else if(intValue.equals("5")){
    		text ="人为";
    	}else if(intValue.equals("6")){
    		text ="其他";
    	}
    	return text;
    }
}
