/*
 * Shows a company summary card as a popup activity. It reads a company record passed in the
 * launching intent and fills in the name, score and alert level. Each time it starts, it asks the
 * server for the company's fire-alarm device counts and shows them. onCreate runs its steps in a
 * fixed order, because receiveData fills the map and comId that initView and onStart need, and
 * views must exist before listeners are set. An unhandled touch closes the card, and the
 * navigation button closes it with RESULT_OK for the launching screen.
 */
package com.belmelio.fireproof.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class PicPopupWindow extends Activity implements View.OnClickListener {

    private AdLog logger = AdLog.clog();
    // 上下文
    private Context mContext;
    // 弹出框的弹出layout
    private LinearLayout layout;
    // 对话框助手
    protected DialogHelper mDialogHelper;

    protected SharedPrefHelper mPrefHelper;

    private RequestResponse mRequestResponse;
    /**
     * Starts empty in initData and is replaced by the parsed intent extra in receiveData.
     */
    private Map<String, Object> companyInfo;
    //企业基本信息
    private String information;
    private Button btn_daohang;
    private TextView tv_com;
    private TextView tv_cscore;
    private TextView tv_level;
    private TextView tv_broken;
    private TextView tv_normal;
    private TextView tv_alarm;
    private TextView tv_fire;
    private TextView tv_total;

    /**
     * Last counts received in onStart; they are written only when the reply carries data.
     */
    private int totalCount;
    private int alarmCount;
    private int brokenCount;
    private int normalCount;
    private int fireCount;

    /**
     * Taken from the intent record and sent as OrgId in the count request.
     */
    private String comId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fireproof_card_company);

        // initData must come first, because it creates the helpers that onStart's request uses.
        // findView must precede addListener and initView, which use the found views.
        initData();
        receiveData();
        findView();
        addListener();
        initView();
    }

    /**
     * 触摸事件未被弹窗内部处理时关闭弹窗
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // finish runs on the first event that arrives, which is the down event, so a single tap is
        // enough to close the card.
        finish();
        return true;
    }

    protected void initData() {
        companyInfo = Maps.newHashMap();
        mContext = this;
        mDialogHelper = new DialogHelper(mContext);
        mPrefHelper = new SharedPrefHelper(mContext);
        mRequestResponse = new RequestResponse(mContext);
    }

    protected boolean receiveData() {
        logger.d();
        information = getIntent().getStringExtra("information");
        // The extra is a company record in string form, turned into the map that initView and
        // comId read.
        companyInfo = Converter.string2Map(information);
        logger.i("companyInfo =" + companyInfo);

        comId = CheckUtil.reform(companyInfo.get("comId"));
        return true;
    }

    protected void findView() {
        logger.d();
        btn_daohang = (Button) findViewById(R.id.daohang);
        tv_com = (TextView) findViewById(R.id.com_name);
        tv_cscore = (TextView) findViewById(R.id.cscore);
        tv_level = (TextView) findViewById(R.id.level);
        tv_total = (TextView) findViewById(R.id.total);
        tv_normal = (TextView) findViewById(R.id.normal);
        tv_broken = (TextView) findViewById(R.id.broken);
        tv_alarm = (TextView) findViewById(R.id.alarm);
        tv_fire = (TextView) findViewById(R.id.fire);

        // 获取整个布局
        layout = (LinearLayout) findViewById(R.id.pop_layout);
    }

    protected void addListener() {
        // 拦截弹窗内部的点击，避免触发关闭
        layout.setOnClickListener(new View.OnClickListener() {
            // The empty handler still makes the layout clickable, so touches inside it are
            // consumed there and never reach onTouchEvent.
            public void onClick(View v) {
            }
        });
        btn_daohang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daohang:
                // The result intent carries no extras, so the caller learns only that RESULT_OK
                // was set.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    protected void initView() {
        logger.d();
        tv_com.setText(CheckUtil.reform(companyInfo.get("cname")));
        tv_cscore.setText(CheckUtil.reform(companyInfo.get("cscore")));
        // Level "2" colors the score and level orange, and "3" colors them red. Any other value,
        // including a missing one, keeps the "正常" text with the layout's default colors.
        String level = CheckUtil.reform(companyInfo.get("calertlevel"));
        tv_level.setText("正常");
        if ("2".equals(level)) {
            tv_cscore.setTextColor(0xffe2b242);
            tv_level.setTextColor(0xffe2b242);
            tv_level.setText("橙色预警");
        }
        if ("3".equals(level)) {
            tv_cscore.setTextColor(0xffbf2122);
            tv_level.setTextColor(0xffbf2122);
            tv_level.setText("红色预警");
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so the count request repeats when the popup
        // returns to the foreground.
        super.onStart();
        logger.d();

        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        /*
         * header
         */
        try {
            // A failed put is only logged, and the request is still sent with whatever parts were
            // built.
            obj_header.put("cmd", 989);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            //body
            obj_body.put("OrgId", comId);
            obj_body.put("AuditLevel", 0);
            /*
             * 数据
             */
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 989,
                new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode,
                                             Map<String, Object> mBody, Map<String, Object> mHeader) {
                        switch (responseMode) {
                            case 5001:
                                // The "fas" entry is itself a map in string form, so it is
                                // converted again before the counts are read.
                                Map<String, Object> fasMap = Converter.string2Map(CheckUtil.reform(mBody.get("fas")));
                                totalCount = Converter.object2Integer(fasMap.get("total"));
                                alarmCount = Converter.object2Integer(fasMap.get("alarm"));
                                brokenCount = Converter.object2Integer(fasMap.get("broken"));
                                normalCount = Converter.object2Integer(fasMap.get("normal"));
                                fireCount = Converter.object2Integer(fasMap.get("fire"));

                                setDeviceText(totalCount, alarmCount, brokenCount, normalCount, fireCount);
                                break;
                            // Any other response mode leaves the counts unchanged and only shows a
                            // toast.
                            default:
                                mDialogHelper.toastStr("暂无数据");

                                break;
                        }
                    }
                });

    }

    /**
     * @param totalCount  总数
     * @param alarmCount  报警数
     * @param brokenCount 故障数
     * @param normalCount 正常数
     * @param fireCount   火警数
     */
    private void setDeviceText(int totalCount, int alarmCount,
                               int brokenCount, int normalCount, int fireCount) {
        logger.d();
        logger.i("totalCount=" + totalCount + ", alarmCount=" + alarmCount + ", brokenCount=" + brokenCount + ", normalCount=" + normalCount);
        // Each count gets the suffix 个, so 12 is shown as "12个".
        tv_total.setText(new StringBuilder(String.valueOf(totalCount)).append("个").toString());
        tv_normal.setText(new StringBuilder(String.valueOf(normalCount)).append("个").toString());
        tv_broken.setText(new StringBuilder(String.valueOf(brokenCount)).append("个").toString());
        tv_alarm.setText(new StringBuilder(String.valueOf(alarmCount)).append("个").toString());
        tv_fire.setText(new StringBuilder(String.valueOf(fireCount)).append("个").toString());
    }
}
