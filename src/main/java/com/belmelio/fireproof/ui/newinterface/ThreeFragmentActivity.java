/*
 * Dashboard fragment that posts command 130 through the app's Volley queue and writes the returned
 * counts into the labels of twelve buttons. onCreateView inflates the view only once, chooses the
 * layout by screen size and then runs initView, addListener and initData in that order, so the
 * buttons and helpers exist before onStart. onStart loads the counts only the first time, and
 * after that only a swipe refresh reloads them. Each button opens a list screen through the shared
 * ClickListener, passing the filter values that screen expects.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.check.CheckActivity;
import com.belmelio.fireproof.ui.device.DeviceListActivity;
import com.belmelio.fireproof.ui.rectification.RectActivity;
import com.belmelio.fireproof.ui.smartdevice.ElectricListActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity_Two;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.JsonUTF8Request;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class ThreeFragmentActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Button btn_dianhu_one;
    private Button btn_dianhu_two;
    private Button btn_fas_one;
    private Button btn_fas_two;
    private Button btn_loudian_one;
    private Button btn_loudian_two;
    private Button btn_water_four;
    private Button btn_water_one;
    private Button btn_water_three;
    private Button btn_water_two;
    private Button btn_xf_one;
    private Button btn_xf_two;
    private Context context;
    protected DialogHelper mDialogHelper;
    protected SharedPrefHelper mPrefHelper;
    private RequestQueue mRequestQueue;
    /**
     * Role string sent as "RoleNo". initData sets "police" for audit level 3 and "review" for
     * every other level.
     */
    private String mRoleNo;
    private SwipeRefreshLayout refreshLayout;
    private int roleId;
    protected String userId;
    /**
     * Root view kept across view recreation. onCreateView reuses it instead of inflating again,
     * and onDestroyView detaches it from its parent so it can be added to a new container.
     */
    private View view;
    private AdLog logger = AdLog.clog();
    /**
     * Starts true so the first onStart loads the counts. doThree sets it false, so later onStart
     * calls skip the request.
     */
    private boolean isUpdata = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.view == null) {
            // Screens up to 12.0 inches use fragment_three and larger ones use fragment_three_two.
            // Both layouts need the refreshLayout id and the btn_three_1 to btn_three_12 ids.
            if (MainActivity.inches <= 12.0d) {
                this.view = inflater.inflate(R.layout.fragment_three, container, false);
            } else {
                this.view = inflater.inflate(R.layout.fragment_three_two, container, false);
            }
            this.refreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.refreshLayout);
            this.refreshLayout.setColorScheme(R.color.orange, R.color.alice_blue, R.color.grey, R.color.yellow);
            this.refreshLayout.setOnRefreshListener(this);
            initView(this.view);
            addListener();
            // initData reads getActivity(), so it runs after the view is built. mRequestQueue and
            // mPrefHelper must be set before onStart calls doThree.
            initData();
        }
        return this.view;
    }

    private void initView(View view) {
        this.btn_fas_one = (Button) view.findViewById(R.id.btn_three_1);
        this.btn_fas_two = (Button) view.findViewById(R.id.btn_three_2);
        this.btn_xf_one = (Button) view.findViewById(R.id.btn_three_3);
        this.btn_xf_two = (Button) view.findViewById(R.id.btn_three_4);
        this.btn_water_one = (Button) view.findViewById(R.id.btn_three_5);
        this.btn_water_two = (Button) view.findViewById(R.id.btn_three_6);
        this.btn_water_three = (Button) view.findViewById(R.id.btn_three_7);
        this.btn_water_four = (Button) view.findViewById(R.id.btn_three_8);
        this.btn_loudian_one = (Button) view.findViewById(R.id.btn_three_9);
        this.btn_loudian_two = (Button) view.findViewById(R.id.btn_three_10);
        this.btn_dianhu_one = (Button) view.findViewById(R.id.btn_three_11);
        this.btn_dianhu_two = (Button) view.findViewById(R.id.btn_three_12);
    }

    private void addListener() {
        ClickListener clickListener = new ClickListener();
        this.btn_fas_one.setOnClickListener(clickListener);
        this.btn_fas_two.setOnClickListener(clickListener);
        this.btn_xf_one.setOnClickListener(clickListener);
        this.btn_xf_two.setOnClickListener(clickListener);
        this.btn_water_one.setOnClickListener(clickListener);
        this.btn_water_two.setOnClickListener(clickListener);
        this.btn_water_three.setOnClickListener(clickListener);
        this.btn_water_four.setOnClickListener(clickListener);
        this.btn_loudian_one.setOnClickListener(clickListener);
        this.btn_loudian_two.setOnClickListener(clickListener);
        this.btn_dianhu_one.setOnClickListener(clickListener);
        this.btn_dianhu_two.setOnClickListener(clickListener);
    }

    private void initData() {
        this.context = getActivity();
        this.mPrefHelper = new SharedPrefHelper(this.context);
        this.mDialogHelper = new DialogHelper(this.context);
        this.mRequestQueue = ((MyApp) getActivity().getApplication()).getRequestQueue();
        this.userId = this.mPrefHelper.getUserIDStr();
        this.roleId = this.mPrefHelper.getAuditLevelID();
        // Only audit level 3 gets "police". Level 2 and every other value, including an unset one,
        // get "review".
        if (this.roleId == 2) {
            this.mRoleNo = "review";
        } else if (this.roleId == 3) {
            this.mRoleNo = "police";
        } else {
            this.mRoleNo = "review";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.isUpdata) {
            doThree();
        }
    }

    /**
     * Any caller, including onStart, clears the first-load flag and stops the swipe spinner before
     * the request is even sent. The request is {"Header": {cmd 130, time, token, sno}, "Body":
     * {ManagerId, RoleNo, Ver "2"}}, posted to the server URL from preferences.
     */
    private void doThree() {
        this.isUpdata = false;
        this.refreshLayout.setRefreshing(false);
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 130);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", this.mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("ManagerId", this.userId);
            obj_body.put("RoleNo", this.mRoleNo);
            obj_body.put("Ver", "2");
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.logger.i("cmd=130请求:" + obj_body);
        JsonUTF8Request objRequest = new JsonUTF8Request(1, this.mPrefHelper.getSrvIPUrlStr(), obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String str = response.toString();
                ThreeFragmentActivity.this.logger.i("cmd=130响应: " + str);
                Map<String, Object> map = Converter.string2Map(str);
                // String.valueOf turns both a missing "Body" key and a null value into "null".
                // Either case shows a network-failure toast and leaves the labels unchanged.
                if (String.valueOf(map.get("Body")).equals("null")) {
                    ThreeFragmentActivity.this.logger.e("响应为空");
                    ThreeFragmentActivity.this.mDialogHelper.toastStr("网络连接失败", 3000);
                } else {
                    Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
                    // Any "error_no" key in the body counts as a failed count request. The toast
                    // is shown and the old button texts stay.
                    if (mBody.get("error_no") != null) {
                        ThreeFragmentActivity.this.logger.e("响应为空");
                        ThreeFragmentActivity.this.mDialogHelper.toastStr("未取得待办统计结果", 3000);
                    } else {
                        ThreeFragmentActivity.this.setText(mBody);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors are only printed, and the button labels keep their previous
                // values.
                error.printStackTrace();
            }
        });
        // 10000 ms timeout, 0 retries, backoff multiplier 1.0, so a slow response fails after one
        // attempt.
        objRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        this.mRequestQueue.add(objRequest);
    }

    /**
     * Each count is normalised with CheckUtil.reform2 and placed inside parentheses after the
     * button's label. For example, an AlarmNum of 5 gives "未确认(5)". WtrTotal, State5 and State0
     * are read, but their results are not shown.
     */
    private void setText(Map<String, Object> mBody) {
        CheckUtil.reform2(mBody.get("WtrTotal"));
        String FCNum = CheckUtil.reform2(mBody.get("FCNum"));
        CheckUtil.reform2(mBody.get("State5"));
        String State4 = CheckUtil.reform2(mBody.get("State4"));
        String State3 = CheckUtil.reform2(mBody.get("State3"));
        String State2 = CheckUtil.reform2(mBody.get("State2"));
        String State1 = CheckUtil.reform2(mBody.get("State1"));
        CheckUtil.reform2(mBody.get("State0"));
        String BrokenNum = CheckUtil.reform2(mBody.get("BrokenNum"));
        String RFCNum = CheckUtil.reform2(mBody.get("RFCNum"));
        String AlarmNum = CheckUtil.reform2(mBody.get("AlarmNum"));
        String DHTNum = CheckUtil.reform2(mBody.get("DHTNum"));
        String DHANum = CheckUtil.reform2(mBody.get("DHANum"));
        String LDTNum = CheckUtil.reform2(mBody.get("LDTNum"));
        String LDANum = CheckUtil.reform2(mBody.get("LDANum"));
        this.btn_fas_one.setText(new StringBuilder("未确认(").append(AlarmNum).append(")").toString());
        this.btn_fas_two.setText(new StringBuilder("故障(").append(BrokenNum).append(")").toString());
        this.btn_xf_one.setText(new StringBuilder("消防检查(").append(FCNum).append(")").toString());
        this.btn_xf_two.setText(new StringBuilder("消防整改(").append(RFCNum).append(")").toString());
        // Water buttons 1 to 4 show State2, State4, State3 and State1. These match the state codes
        // "2", "4", "3" and "1" that ClickListener passes to the water list.
        this.btn_water_one.setText(new StringBuilder("低压报警(").append(State2).append(")").toString());
        this.btn_water_two.setText(new StringBuilder("高压报警(").append(State4).append(")").toString());
        this.btn_water_three.setText(new StringBuilder("失去链接(").append(State3).append(")").toString());
        this.btn_water_four.setText(new StringBuilder("传感器故障(").append(State1).append(")").toString());
        this.btn_loudian_one.setText(new StringBuilder("报警(").append(LDANum).append(")").toString());
        this.btn_loudian_two.setText(new StringBuilder("故障(").append(LDTNum).append(")").toString());
        this.btn_dianhu_one.setText(new StringBuilder("报警(").append(DHANum).append(")").toString());
        this.btn_dianhu_two.setText(new StringBuilder("故障(").append(DHTNum).append(")").toString());
    }

    /**
     * Overloads the Fragment's startActivity(Intent). It adds this fragment's class as the "from"
     * extra and plays the right-to-left slide transition. The other launchers below use the Intent
     * form without that transition.
     */
    public void startActivity(Class<?> toClass) {
        this.logger.d();
        this.logger.i("toClass =" + toClass);
        Intent intent = new Intent(this.context, toClass);
        intent.putExtra("from", getClass());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the device list with "type" set to the given status text. The status is "报警" for
     * button 1 and "故障" for button 2.
     */
    private void doDeviceRequest(String status) {
        Intent intent = new Intent(this.context, DeviceListActivity.class);
        intent.putExtra("type", status);
        intent.putExtra("from", getClass());
        startActivity(intent);
    }

    /**
     * Opens the water list with "state" set to the state code shown on the pressed button, such as
     * "2" for button 5.
     */
    private void doWaterRequest(String state) {
        this.logger.d();
        this.logger.i("state =" + state);
        Intent intent = new Intent(this.context, WaterListActivity_Two.class);
        intent.putExtra("from", ThreeFragmentActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }

    /**
     * Opens the electric list with the "dianqi" status, "DevType" and "SysType" extras. Unlike the
     * other launchers, it sets no "from" extra.
     */
    private void doDianQiRequest(String dianqi, String devType, String SysType) {
        Intent intent = new Intent(this.context, ElectricListActivity.class);
        intent.putExtra("SysType", SysType);
        intent.putExtra("dianqi", dianqi);
        intent.putExtra("DevType", devType);
        startActivity(intent);
    }

    /**
     * The cached view outlives this call, so it is removed from its parent here. Without this,
     * onCreateView would return a view that still has a parent.
     */
    @Override
    public void onDestroyView() {
        ((ViewGroup) this.view.getParent()).removeView(this.view);
        super.onDestroyView();
    }

    /**
     * A swipe always reloads, whatever the first-load flag holds. doThree stops the spinner
     * immediately.
     */
    @Override
    public void onRefresh() {
        doThree();
    }

    /**
     * One listener serves all twelve buttons and dispatches by view id. Buttons 1 to 2 go to the
     * device list, 3 to 4 open the check and rectification screens, 5 to 8 open the water list,
     * and 9 to 12 open the electric list.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_three_1:
                    ThreeFragmentActivity.this.doDeviceRequest("报警");
                    return;
                case R.id.btn_three_2:
                    ThreeFragmentActivity.this.doDeviceRequest("故障");
                    return;
                case R.id.btn_three_3:
                    ThreeFragmentActivity.this.startActivity(CheckActivity.class);
                    return;
                case R.id.btn_three_4:
                    ThreeFragmentActivity.this.startActivity(RectActivity.class);
                    return;
                case R.id.btn_three_5:
                    ThreeFragmentActivity.this.doWaterRequest("2");
                    return;
                case R.id.btn_three_6:
                    ThreeFragmentActivity.this.doWaterRequest("4");
                    return;
                case R.id.btn_three_7:
                    ThreeFragmentActivity.this.doWaterRequest("3");
                    return;
                case R.id.btn_three_8:
                    ThreeFragmentActivity.this.doWaterRequest("1");
                    return;
                case R.id.btn_three_9:
                    // Buttons 9 and 10 use DevType "18" and buttons 11 and 12 use "17". Within
                    // each pair, the first passes dianqi "2" and the second "3", and all four use
                    // SysType "3".
                    ThreeFragmentActivity.this.doDianQiRequest("2", "18", "3");
                    return;
                case R.id.btn_three_10:
                    ThreeFragmentActivity.this.doDianQiRequest("3", "18", "3");
                    return;
                case R.id.btn_three_11:
                    ThreeFragmentActivity.this.doDianQiRequest("2", "17", "3");
                    return;
                case R.id.btn_three_12:
                    ThreeFragmentActivity.this.doDianQiRequest("3", "17", "3");
                    return;
                default:
                    return;
            }
        }
    }
}
