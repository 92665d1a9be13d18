/*
 * Shows a warning statistics screen: a per-level count summary and a monthly red and orange trend
 * chart. On the first onStart it sends command 75 and, once that response is handled, whatever its
 * mode, sends command 76. Both requests use the same Header/Body envelope, with token, org id and
 * audit level taken from preferences. The three count buttons animate, then open either a warning
 * list for one level or the never-submitted screen. The shared isClicked flag accepts one button
 * click, and consumes touch events, until onStart clears it on the next return to this screen.
 */
package com.belmelio.fireproof.ui.warning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.AnimHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Util_SetupChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>文件描述：预警统计</p>
 */
public class WarningStatisticActivity extends RootActivity {

    public static final String TAG = WarningStatisticActivity.class.getSimpleName();

    //***************************************** View声明区域开始 *****************************************//
    private AdLog logger;

    /**
     * Each button both shows a count, through setText, and opens the screen for its level.
     */
    private Button btnRed, btnOrange, btnGrey;
    private TextView mTotal;
    /**
     * Container that receives the line chart built from the command 76 response.
     */
    private LinearLayout  monthLayout;
    //***************************************** View声明区域结束 *****************************************//

    //***************************************** Data声明区域开始 *****************************************//
    private boolean isClicked = false;
    /**
     * Set to true on the first onStart and never cleared, so the statistics load only once per
     * activity instance, even when onStart runs again after returning from another screen.
     */
    private boolean isFirstIn = false;//刚进入界面
    //***************************************** Data声明区域结束 *****************************************//

    //----------------------------------------------------------------------------------------------//

    //*********************************** Activity生命周期方法重载开始 ***********************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_warning_statistic);
        mActionBar = getActionBar();
        mActionBar.setTitle("预警统计");
    }
    //************************************ Activity生命周期方法重载结束 ***********************************//

    //----------------------------------------------------------------------------------------------//

    //*****************************************主要方法重载开始********************************************//
    @Override
    protected void initData() {
        // Every handler below calls logger, so it must be assigned before any of them run.
        logger = AdLog.clog();
        logger.d();
    }

    @Override
    protected boolean receiveData() {
        logger.d();
        return true;
    }

    @Override
    protected void findView() {
        btnRed = (Button) findViewById(R.id.btn_warnstatistic_red);
        btnOrange = (Button) findViewById(R.id.btn_warnstatistic_orange);
        btnGrey = (Button) findViewById(R.id.btn_warnstatistic_grey);
        mTotal = (TextView) findViewById(R.id.tv_warnstatistic_total);
        monthLayout =(LinearLayout) findViewById(R.id.view_warnstatistic_month);
    }

    @Override
    protected void addListener() {
        // Each button gets its own listener instance, but all of them read and write the one
        // isClicked field of the activity.
        btnRed.setOnClickListener(new ClickListener());
        btnOrange.setOnClickListener(new ClickListener());
        btnGrey.setOnClickListener(new ClickListener());
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        logger.d();
        AnimHelper.animForViewCreate(btnRed);
        AnimHelper.animForViewCreate(btnOrange);
        AnimHelper.animForViewCreate(btnGrey);
    }
    //*****************************************主要方法重载结束********************************************//

    //----------------------------------------------------------------------------------------------//

    //*****************************************其他方法开始***********************************************//

    private void setText(int totalCount, int redCount, int orangeCount, int greyCount) {
        // Each button label puts the count above its caption, e.g. redCount 4 shows "4" on the
        // first line and "红色预警" on the second.
        mTotal.setText("企业总数：" + totalCount);
        btnRed.setText(redCount + "\n" + "红色预警");
        btnOrange.setText(orangeCount + "\n" + "橙色预警");
        btnGrey.setText(greyCount + "\n" + "从未提交");
    }

    //*****************************************其他方法结束***********************************************//

    //----------------------------------------------------------------------------------------------//

    //*****************************************事件处理方法开始********************************************//
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击后拦截触摸事件，防止重复操作
        if (isClicked) {
            // While a click is being handled, touch events that reach the activity are consumed.
            // Otherwise returning false leaves them unhandled.
            return true;
        } else {
            return false;
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logger.d();
            // Debug
            logger.i("The clicked view = " + v.toString());
            // Only the first click after onStart acts. Later clicks on any of the three buttons
            // are ignored until onStart sets the flag back to false.
            if (!isClicked) {
                isClicked = true;
                switch (v.getId()) {
                    case R.id.btn_warnstatistic_red:
                        doRed(v, isClicked);
                        break;
                    case R.id.btn_warnstatistic_grey:
                        doGrey(v, isClicked);
                        break;
                    case R.id.btn_warnstatistic_orange:
                        doOrange(v, isClicked);
                        break;
                }
            }
        }
    }

    public void doRed(View v, boolean isClicked) {
        logger.d();
        // Navigation runs inside the function handed to AnimHelper, so it happens only when the
        // helper calls apply.
        AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
            @Override
            public Void apply(View view) {
                // Red maps to level value "3", which is sent as the calertlevel extra.
                doRequest("3");
                return null;
            }
        });
    }

    public void doOrange(View v, boolean isClicked) {
        logger.d();
        AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
            @Override
            public Void apply(View view) {
                // Orange maps to level value "2".
                doRequest("2");
                return null;
            }
        });
    }

    public void doGrey(View v, boolean isClicked) {
        logger.d();
        AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
            @Override
            public Void apply(View view) {
                // Grey opens a different screen, which receives no level value.
                doWarnRequestForGrey();
                return null;
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the guard here re-enables the buttons each time the screen becomes visible
        // again, for example after coming back from a list screen.
        isClicked = false;

        if (!isFirstIn) {
            // 仅在第一次进入时请求数据
            logger.d();
            isFirstIn = true;
            // The summary request is the first of two chained requests. GainRequest_two is started
            // from its response handler.
            GainRequest_one();
        }
    }
    /**
     * Builds the envelope with command 75 and sends it. The count fields are read from the "com"
     * entry of the response body.
     */
    private void  GainRequest_one(){
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        // A failure while filling the JSON is only printed, and the request is still sent with
        // whatever was put so far.
        try {
            obj_header.put("cmd", 75);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The command number 75 is given both in the header and as an argument to verify.
        mRequestResponse.verify(3, obj, 75, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody,
                                     Map<String, Object> mHeader) {
                switch (responseMode) {
                    case 1000://请求失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000://5000--暂无数据
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001://5001--成功

                        //给数据列表赋值
                        Map<String, Object> qiyeMap = Converter.string2Map(CheckUtil.reform(mBody.get("com")));
                        // "com" is converted from a string to a map, and its keys total, red,
                        // orange and grey supply the four counts.
                        int comCount = Converter.object2Integer(qiyeMap.get("total"));
                        int redCount = Converter.object2Integer(qiyeMap.get("red"));
                        int orangeCount = Converter.object2Integer(qiyeMap.get("orange"));
                        int greyCount = Converter.object2Integer(qiyeMap.get("grey"));

                        //填充内容
                        setText(comCount, redCount, orangeCount, greyCount);
                        break;
                    case 5002://5002--暂无数据

                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000://9000--请稍后重试
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
                // Chained after the switch, so the monthly request is sent even when the summary
                // failed or had no data.
                GainRequest_two();
            }
        });
    }



    /**
     * Same envelope as GainRequest_one but with command 76. On success it turns the months,
     * redNums and orangeNums strings into chart series.
     */
    private void  GainRequest_two(){
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            obj_header.put("cmd", 76);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mRequestResponse.verify(3, obj, 76, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody,
                                     Map<String, Object> mHeader) {
                switch (responseMode) {
                    case 1000://请求失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000://5000--暂无数据
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001://5001--成功

                        // Each list is parsed from the string form of its body field. Any
                        // exception during parsing is caught and printed.
                        List<String> monthList = null;//定义X轴的月份
                        List<Integer> redList = null;//定义红色的数据
                        List<Integer> orangeList = null;//定义橙色的数据
                        try{
                             monthList = Converter.string2List(String.valueOf(mBody.get("months")));
                             redList = Converter.string2IntegerList(String.valueOf(mBody.get("redNums")));
                             orangeList =Converter.string2IntegerList(String.valueOf(mBody.get("orangeNums")));
                        }catch (Exception e){e.printStackTrace();}

                        // Series order, red then orange, must match the order of the name array,
                        // so that name i labels series i.
                        ArrayList<List<java.lang.Integer>> mList= Lists.newArrayList();
                        mList.add(redList);
                        mList.add(orangeList);
                        String[] name = {"红色预警", "橙色预警"};

                        // The chart unit is inflated with no parent, and only its LineChart is
                        // then added to monthLayout.
                        View chartView = mInflater.inflate(R.layout.unit_linechart, null);
                        LineChart lineChart = (LineChart) chartView.findViewById(R.id.lchart_unit_linechart);
                        // Series, month labels for the X axis and series names are combined into
                        // one LineData.
                        LineData data = Util_SetupChart.getLineData(mList, monthList, 12, name,getApplicationContext());
                        Util_SetupChart.setupChart_one(lineChart, data,getResources().getColor(R.color.main_title),getApplicationContext());
                        // Each successful response appends another chart. Because isFirstIn limits
                        // loading to once per instance, normally one chart is shown.
                        monthLayout.addView(lineChart);
                        break;
                    case 5002://5002--暂无数据

                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000://9000--请稍后重试
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    // 进入二级列表
    private void doRequest(String calertlevel) {
        // Opens the warning list for the given level. It passes this class as "from", plus the org
        // id and audit level read from preferences.
        logger.d();

        // 跳转
        Intent intent = new Intent(mContext, WarningListActivity.class);
        // "from" carries the Class object itself as a serializable extra.
        intent.putExtra("from", WarningStatisticActivity.class);
        intent.putExtra("calertlevel", calertlevel);
        intent.putExtra("OrgId", mPrefHelper.getOrgIDStr());
        intent.putExtra("AuditLevel", mPrefHelper.getAuditLevelStr());
        startActivity(intent);

    }

    // 从未提交
    protected void doWarnRequestForGrey() {
        // Like doRequest, but opens WarningImparityActivity and sends no level.
        logger.d();

        // 跳转
        Intent intent = new Intent(mContext, WarningImparityActivity.class);
        intent.putExtra("from", WarningStatisticActivity.class);
        intent.putExtra("OrgId", mPrefHelper.getOrgIDStr());
        intent.putExtra("AuditLevel", mPrefHelper.getAuditLevelStr());
        startActivity(intent);

    }
    //*****************************************事件处理方法结束********************************************//
}
