/*
 * Shows the rectification details of one inspection and, when isQualified is "-1", lets the user
 * mark it qualified or not qualified. The intent's "response" JSON is split into a summary map
 * (zgMap) and an item list (List). These feed a ViewPager with a first page plus one page per
 * item, built by SuperviseRectlAdapter and linked to a tab indicator. The OK and NG buttons send
 * command 178 with the intent's seq. A 5001 reply closes both this screen and
 * SuperviseDetailActivity.
 */
package com.belmelio.fireproof.ui.supervise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.SuperviseRectlAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消防整改详情
 */
public class SuperviseRectActivity extends RootActivity implements View.OnClickListener {

    /**
     * 导航
     */
    private TabPageIndicator mIndicator;
    /**
     * viewpager适配的集合
     */
    private List<View> viewList;
    /**
     * viewpager适配器
     */
    private SuperviseRectlAdapter adapter;

    private ViewPager vp;

    private Map<String, Object> mapData;

    private List<Map<String, Object>> detailsData;

    private String isQualified;

    private String seq;


    private LinearLayout operationBar;

    private Button btnOK;
    private Button btnNG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_rectification_detail);
    }

    @Override
    protected boolean receiveData() {
        logger.d();
        // isQualified decides in initView whether the operation bar is shown.
        isQualified = getIntent().getStringExtra("isQualified");
        String response = getIntent().getStringExtra("response");
        // An empty or invalid response makes this return false with nothing parsed.
        if (CheckUtil.isEmptyForJson(response)) {
            return false;
        } else {
            Map<String, Object> companyMap = Converter.string2Map(response);
            logger.i("companyMap=" + companyMap);
            seq = getIntent().getStringExtra("seq");
            // zgMap and List are parsed separately, so a failure in one still lets the other load;
            // a failed part keeps its previous value.
            if (companyMap.containsKey("zgMap")) {
                try {
                    mapData = Converter.string2Map(companyMap.get("zgMap").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (companyMap.containsKey("List")) {
                try {
                    detailsData = Converter.string2ListMap(companyMap.get("List").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    @Override
    protected void findView() {
        logger.d();
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator_rectication_viewPagerIndicator);
        vp = (ViewPager) findViewById(R.id.vp_rectication_content);
        operationBar = (LinearLayout) findViewById(R.id.ll_rectication_operationBar);
        btnOK = (Button) findViewById(R.id.btn_rectication_detail_OK);
        btnNG = (Button) findViewById(R.id.btn_rectication_detail_NG);
    }

    @Override
    protected void addListener() {
        logger.d();
        //监听事件
        btnOK.setOnClickListener(this);
        btnNG.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        logger.d();
        mDialogHelper = new DialogHelper(mContext);
        //ViewPager集合，用来存放首页，和对比
        viewList = Lists.newArrayList();
        detailsData = Lists.newArrayList();
        mapData = Maps.newHashMap();
    }


    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        logger.d();
        mActionBar.setTitle("消防整改详情");
        // Only the exact string "-1" shows the buttons; any other value hides the bar.
        if (isQualified.equals("-1")) {
            operationBar.setVisibility(View.VISIBLE);
            setButton();
        } else {
            operationBar.setVisibility(View.GONE);
        }
        //首页
        viewList.add(mInflater.inflate(R.layout.item_viewpager_supervise_first, null));
        //整改列表
        for (int i = 0; i < detailsData.size(); i++) {
            // One content page is added per item after the first page, so 3 items give 4 pages.
            // Each page is inflated with no parent view.
            View view = mInflater.inflate(R.layout.item_viewpager_correction_content, null);
            viewList.add(view);
        }
        adapter = new SuperviseRectlAdapter(mContext, viewList, mapData, detailsData);
        // The indicator is attached after the adapter is set, so it can read the pages from vp.
        vp.setAdapter(adapter);
        // 将滑动栏和 vp 绑定在一起
        mIndicator.setViewPager(vp);
    }

    /**
     * 合格：1
     * 不合格：0
     */
    private void setButton() {
        // Only the labels change here; onClick sends "1" for OK and "0" for NG.
        btnOK.setText("合格");
        btnNG.setText("不合格");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rectication_detail_OK:
                doSend("1");
                break;
            case R.id.btn_rectication_detail_NG:
                doSend("0");
                break;
        }
    }

    /**
     * 发送请求
     *
     * @param isQualified1 是否合格
     */
    private void doSend(String isQualified1) {
        // The body carries the seq from the intent, the chosen result and the current time as
        // finalDate.
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 178);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");

            obj_body.put("seqId", seq);
            obj_body.put("isQualified", isQualified1);
            obj_body.put("finalDate", DateUtil.formatDateTime(new Date()));

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 178, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                switch (responseMode) {
                    case 5001:
                        //解析
                        int errorNo = Converter.object2Integer(mBody.get("error_no"));
                        String info;
                        if (errorNo == 0) {
                            info = "更新成功";
                        } else if (errorNo == 1) {
                            info = "更新失败";
                        } else {
                            info = "更新失败";
                            logger.e("未知errorNo");
                        }
                        mDialogHelper.toastStr(info);
                        // Success and failure both close this screen and also the detail screen
                        // through SuperviseDetailActivity's static field, which must be set at
                        // that point.
                        finishActivity();
                        SuperviseDetailActivity.superviseDetailActivity.finish();
                        break;
                    default:
                        // Other response modes keep the screen open so the user can press a button
                        // again.
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }
}
