/*
 * Collects the details of a new fire water source in a form and sends them to the server as a JSON
 * request with command 165, closing the screen when the reply's error_no is "0". Two helper
 * screens feed the form through onActivityResult: a QR scan (request 1001) whose DeviceNo is
 * checked with a command 161 lookup and copied into the number field only if the returned list is
 * empty, and a map picker (request 1002) that fills the longitude and latitude views. The
 * spinner's position sets the shared useType code that the submission sends. Both requests show
 * loading first and dismiss it when the callback runs.
 */
package com.belmelio.fireproof.ui.xfxx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zbar.lib.CaptureActivity;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.map.AddHydrantMapActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddFireWaterAvtivity extends RootActivity {

    // 获取控件
    private EditText et_xfsy_addNo; // 编号
    private EditText et_xfsy_WaterLevel; // 水位
    private EditText et_xfsy_area; // 水源面积
    private EditText et_xfsy_addPos; // 位置描述
    private EditText et_xfsy_Manager; // 责任人
    private EditText et_xfsy_Phone; // 联系电话
    private TextView tv_xfsy_ewm; // 二维码
    private TextView tv_xfsy_map; // 地图
    private Spinner sp_xfsy_addUseType; // 类型
    private TextView tv_xfsy_longitude; // 定位经度
    private TextView tv_xfsy_latitude; // 定位纬度
    private Button bt_xfsy_tijiao; // 提交按钮

    /**
     * Type code sent as UseType, one of "1" to "4", kept in step with the spinner by
     * onItemSelected.
     */
    private String useType;
    /**
     * Spinner labels; their order must match the position switch in onItemSelected, so index 0
     * sends "1" and index 3 sends "4".
     */
    private String[] xfsy_useTypes = {"河流", "湖泊", "人工湖", "消防水池"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout resource to RootActivity's two-argument onCreate instead of inflating
        // it here.
        super.onCreate(savedInstanceState, R.layout.activity_addfirewater);
    }

    @Override
    protected void initData() {
        // Matches spinner position 0, so a form submitted without touching the spinner still sends
        // a valid type.
        useType = "1";
    }

    @Override
    protected boolean receiveData() {
        mActionBar.setTitle("新增市政水源");
        return true;
    }

    @Override
    protected void findView() {
        // addListener, initView and the click handlers all dereference these fields, so they need
        // this lookup to have run first.
        et_xfsy_addNo = (EditText) findViewById(R.id.et_xfsy_addNo);
        et_xfsy_WaterLevel = (EditText) findViewById(R.id.et_xfsy_WaterLevel);
        et_xfsy_area = (EditText) findViewById(R.id.et_xfsy_area);
        et_xfsy_addPos = (EditText) findViewById(R.id.et_xfsy_addPos);
        et_xfsy_Manager = (EditText) findViewById(R.id.et_xfsy_Manager);
        et_xfsy_Phone = (EditText) findViewById(R.id.et_xfsy_Phone);
        tv_xfsy_ewm = (TextView) findViewById(R.id.tv_xfsy_ewm);
        tv_xfsy_map = (TextView) findViewById(R.id.tv_xfsy_map);
        tv_xfsy_longitude = (TextView) findViewById(R.id.tv_xfsy_longitude);
        tv_xfsy_latitude = (TextView) findViewById(R.id.tv_xfsy_latitude);
        sp_xfsy_addUseType = (Spinner) findViewById(R.id.sp_xfsy_addUseType);
        bt_xfsy_tijiao = (Button) findViewById(R.id.bt_xfsy_tijiao);
    }

    @Override
    protected void addListener() {
        // One listener instance serves all three clickable views and tells them apart by view id
        // in onClick.
        ClickListener clickListener = new ClickListener();
        tv_xfsy_ewm.setOnClickListener(clickListener);
        tv_xfsy_map.setOnClickListener(clickListener);
        bt_xfsy_tijiao.setOnClickListener(clickListener);
        sp_xfsy_addUseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps position to a one-based string code, e.g. the third label (position 2)
                // gives "3"; a position outside 0 to 3 leaves useType unchanged.
                switch (position) {
                    case 0:
                        useType = "1";
                        break;
                    case 1:
                        useType = "2";
                        break;
                    case 2:
                        useType = "3";
                        break;
                    case 3:
                        useType = "4";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void initView() {
        ArrayAdapter<String> useAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, xfsy_useTypes);
        // The drop-down rows use the same simple item layout as the closed spinner.
        useAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_xfsy_addUseType.setAdapter(useAdapter);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_xfsy_ewm:
                    // Opens the scanner with request code 1001; the scanned text comes back
                    // through onActivityResult under the "firewater" extra.
                    Intent intent = new Intent(AddFireWaterAvtivity.this, CaptureActivity.class);
                    intent.putExtra("from", AddHydrantActivity.class);
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.tv_xfsy_map:
                    // Opens the map picker with request code 1002; the returned longitude and
                    // latitude are written into the two coordinate TextViews.
                    Intent intent_two = new Intent(AddFireWaterAvtivity.this, AddHydrantMapActivity.class);
                    intent_two.putExtra("from", AddFireWaterAvtivity.class);
                    startActivityForResult(intent_two, 1002);
                    break;
                case R.id.bt_xfsy_tijiao:
                    panduan();
                    break;
            }
        }

        /**
         * Checks the fields in a fixed order and stops at the first empty one with a toast naming
         * it, so only a fully filled form reaches GainRequest. For example, with every field
         * filled except the phone, only the phone prompt appears and no request is sent.
         */
        private void panduan() {
            String addNo = et_xfsy_addNo.getText().toString();
            if (CheckUtil.isEmptyForJson(addNo)) {
                mDialogHelper.toastStr("请输入编号");
            }
            else {
                String mWaterLevel = et_xfsy_WaterLevel.getText().toString();
                if (CheckUtil.isEmptyForJson(mWaterLevel)) {
                    mDialogHelper.toastStr("请输入水位");
                }
                else {
                    String area = et_xfsy_area.getText().toString();
                    if (CheckUtil.isEmptyForJson(area)) {
                        mDialogHelper.toastStr("请输入水源面积");
                    }
                    else {
                        String addPos = et_xfsy_addPos.getText().toString();
                        if (CheckUtil.isEmptyForJson(addPos)) {
                            mDialogHelper.toastStr("请输入位置描述");
                        }
                        else {
                            String manager = et_xfsy_Manager.getText().toString();
                            if (CheckUtil.isEmptyForJson(manager)) {
                                mDialogHelper.toastStr("请输入责任人");
                            }
                            else {
                                String mPhone = et_xfsy_Phone.getText().toString();
                                if (CheckUtil.isEmptyForJson(mPhone)) {
                                    mDialogHelper.toastStr("请输入联系电话");
                                }
                                else {
                                    // The coordinates are TextViews, so they can only be filled by
                                    // the map picker result, not typed by the user.
                                    String longitude = tv_xfsy_longitude.getText().toString();
                                    String latitude = tv_xfsy_latitude.getText().toString();
                                    if (CheckUtil.isEmptyForJson(longitude) || CheckUtil.isEmptyForJson(latitude)) {
                                        mDialogHelper.toastStr("请输入定位信息");
                                    }
                                    else {
                                        // Joins the pair with a colon, e.g. longitude "116.3" and
                                        // latitude "39.9" give "116.3:39.9".
                                        String addLocation = longitude + ":" + latitude;
                                        GainRequest(addNo, mWaterLevel,  area, addPos, useType, addLocation, manager, mPhone);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Submission overload (eight strings), told apart from the four-string lookup overload by its
     * parameters; wraps the values in a Header/Body envelope with command 165.
     */
    private void GainRequest(String FWSrcNo, String mWaterLevel, String area, String Pos, String UseType
            , String Location, String Manager, String Phone) {
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        // A failing put is only printed, so the request is still sent with whatever was built up
        // to that point.
        try {
            obj_header.put("cmd", 165);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            // OrgId comes from stored preferences, not from the form.
            obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            obj_body.put("FWSrcNo", FWSrcNo);
            obj_body.put("WaterLevel", mWaterLevel);
            obj_body.put("ACREAGE", area);
            obj_body.put("Pos", Pos);
            obj_body.put("UseType", UseType);
            obj_body.put("Location", Location);
            obj_body.put("Manager", Manager);
            obj_body.put("Phone", Phone);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 165,
                new RequestResponse.OnResultListener_two() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody,
                                             Map<String, Object> mHeader) {
                        // Dismisses the loading shown at the start of GainRequest before any
                        // response mode is handled.
                        dismissProgressDialog();
                        switch (responseMode) {
                            case 1000:
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 5000:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 5001:
                                // Only error_no equal to "0" counts as success and closes the
                                // screen; any other value toasts failure and keeps the form open
                                // for another attempt.
                                if(CheckUtil.reform(mBody.get("error_no")).equals("0")){
                                    mDialogHelper.toastStr("新增消防水源成功！");
                                    finish();
                                }
                                else{
                                    mDialogHelper.toastStr("新增消防水源失败！");
                                }
                                break;
                            case 5002:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 9000:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                            // Response modes not listed here show nothing beyond dismissing the
                            // dialog.
                            default:
                                break;

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled request code calls super and returns; codes other than 1001 and 1002 reach
        // only the super call at the end.
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String old_str = data.getStringExtra("firewater");
                        String DeviceNo = "";
                        String License = "";
                        try{
                            Uri mUri = Uri.parse(old_str);
                            DeviceNo = CheckUtil.reform(mUri.getQueryParameter("DeviceNo"));
                            License = CheckUtil.reform(mUri.getQueryParameter("License"));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        // The scanned DeviceNo goes into the FWSrcNo parameter of the four-string
                        // lookup overload, with the organisation and audit level taken from
                        // preferences.
                        GainRequest(mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr(), DeviceNo, License);
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case 1002:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Both values are written into the views, which lets the coordinate check
                        // in panduan pass on the next submit.
                        String longitude = CheckUtil.reform(data.getStringExtra("longitude"));
                        String latitude = CheckUtil.reform(data.getStringExtra("latitude"));
                        tv_xfsy_longitude.setText(longitude);
                        tv_xfsy_latitude.setText(latitude);
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lookup overload: sends command 161 with OrgId, AuditLevel and FWSrcNo to find out whether
     * the scanned number already exists.
     */
    private void GainRequest(String orgId, String auditLevel, String FWSrcNo, String LicenceNo) {
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 161);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("OrgId", orgId);
            obj_body.put("AuditLevel", auditLevel);
            obj_body.put("FWSrcNo", FWSrcNo);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 161,
                new RequestResponse.OnResultListener_two() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody,
                                             Map<String, Object> mHeader) {
                        dismissProgressDialog();
                        switch (responseMode) {
                            case 1000:
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            case 5000:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 5001:
                                // 编号未注册时才填入扫描结果
                                List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("list")));
                                // The "list" entry of the reply body is converted to a list of
                                // maps; an empty list means the number is not yet registered, so
                                // it is put into the number field, otherwise a toast says it is
                                // registered and the field keeps its text.
                                if(resultList.size() == 0){
                                    et_xfsy_addNo.setText(FWSrcNo);
                                }
                                else{
                                    mDialogHelper.toastStr("此编号已经注册");
                                }
                                break;
                            case 5002:
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 9000:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                            default:
                                break;

                        }
                    }
                });
    }

}
