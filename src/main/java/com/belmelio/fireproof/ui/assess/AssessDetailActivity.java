/*
 * Shows the details of one self-assessment, identified by the "assessSeq" extra, across eight
 * swipeable pages, and lets the user send a state change back to the server. Setup reads the
 * "isKey" flag and the assessment norm templates from XML. It then inflates one first page that
 * holds the state button plus seven content pages, and keeps the page indicator hidden. On the
 * first onStart it sends command 31; a success reply stores the body in mMap, builds the pager
 * adapter and reveals the indicator. The state button sends command 35 and closes the screen after
 * any success reply, while the phone menu item dials numbers taken from mMap.
 */
package com.belmelio.fireproof.ui.assess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.AssessDetailPagerAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.AssessNormXmlUtil;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.DialUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 自我评估详情,查看自我评估详细of一次请求的评估信息
 */
public class  AssessDetailActivity extends RootActivity {
    // 数据
    private Map<String, Object> mMap;
    /**
     * Norm templates read from XML in receiveData; they replace this list only when reading
     * succeeds, so the empty list from initData remains if reading fails.
     */
    private List<Map<String, Object>> mTemplets;
    /**
     * Cleared in onStart before the request is sent, so later onStart calls, such as returning
     * from another screen, do not reload.
     */
    private boolean isFirstIn = true; // 首次进入时才加载数据的标识
    /**
     * Assessment serial number from the "assessSeq" extra, sent as "seqId" in both command 31 and
     * command 35; it is null if the extra is absent.
     */
    private String seq;
    /**
     * Raw "isKey" extra; mIsKey holds its parsed value, falls back to 1 when the extra is missing
     * or fails to parse, and is passed to the pager adapter.
     */
    private String isKey;
    private int mIsKey;

    // 适配器与视图
    private TabPageIndicator mIndicator;
    private AssessDetailPagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Eight pages in order: index 0 is the first page holding the state button, and indexes 1 to 7
     * are the content pages, all handed to the adapter as one list.
     */
    private List<ScrollView> mScrollViews;
    /**
     * State button on the first page; clicking it sends command 35 with state "1".
     */
    private Button btState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_assessment_detail);
        mActionBar.setTitle("自我评估详情");
    }

    @Override
    protected void initData() {
        logger.d();
        // Empty containers are created here because findView adds pages to mScrollViews and call()
        // may read mMap before any reply has arrived.
        mMap = Maps.newHashMap();
        mTemplets = Lists.newArrayList();
        mScrollViews = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        logger.d();
        final Intent intent = getIntent();

        isKey = intent.getStringExtra("isKey");
        // A null extra skips parsing, and a NumberFormatException from CheckUtil.checkInt is only
        // printed, so the default of 1 stays in both cases.
        mIsKey = 1;
        try{
            if (isKey != null) mIsKey = CheckUtil.checkInt(isKey);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        seq = intent.getStringExtra("assessSeq");
        try {
            // Any of the three exceptions caught below makes receiveData return false, while a
            // parse failure of isKey above has no effect on the result.
            mTemplets = new AssessNormXmlUtil(this).read();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void findView() {
        logger.d();
        // 获取View
        mViewPager = (ViewPager) findViewById(R.id.vp_assessment_content);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator_assessment_viewPagerIndicaotr);

        // 首页及其它分页
        View itemView = mInflater.inflate(R.layout.item_viewpager_selfassess_firstpage, mViewPager, false);
        btState = (Button) itemView.findViewById(R.id.bt_viewpager_selfassess_records);
        mScrollViews.add((ScrollView) itemView);
        // Seven content pages follow the first page, giving eight pages in total.
        for(int i = 0; i < 7; i ++){
            mScrollViews.add((ScrollView) mInflater.inflate(R.layout.item_viewpager_selfassess_content, mViewPager, false));
        }

    }

    @Override
    protected void addListener() {
        logger.d();
        btState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends command 35 for the current seq with state "1"; its reply handler closes
                // this screen after any success reply.
                GainRequest(seq,"1");
            }
        });
    }

    @Override
    protected void initView() {
        // It is bound and made visible only in the success branch of the command 31 reply, after
        // the adapter has been set.
        mIndicator.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag makes command 31 go out once per activity instance rather than on every return
        // to the foreground.
        if(isFirstIn){
            isFirstIn = false;
            // 发送网络请求
            GainRequest(seq);
        }
    }

    /**
     * 发送网络请求，获取自评结果
     * @param seq
     */
    private void GainRequest(String seq) {

        // The loading indicator shown here is dismissed at the start of every reply callback,
        // whatever the response code.
        showLoading();    // 显示"正在加载"提示

        // 构建请求参数
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();   // 总参数obj, obj里有两个对象(Header及Body)
        // A failure while building the JSON is only printed, so the request is still sent with
        // whatever fields were added before it.
        try {
            obj_header.put("cmd", 31);              // 指令
            obj_header.put("time", DateUtil.formatDateTime(new Date()));  // 系统当前时间
            obj_header.put("token", mPrefHelper.getTokenStr());  // token
            obj_header.put("sno", "12");            // 应用标识

            obj_body.put("seqId", seq);   //流水号

            obj.put("Header", obj_header);          // 向obj加入"Header"
            obj.put("Body", obj_body);              // 向obj加入"Body"
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 把参数交付给RequestResponse统一处理（包括发送请求及处理响应）
        mRequestResponse.verify(3, obj, 31, new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();    // 网络响应后，取消显示"正在加载"提示

                // Codes other than the five handled here change nothing beyond dismissing the
                // loading indicator; 5000 and 5002 are both treated as no data.
                switch (responseMode){
                    case 5000:
                    case 5002:  // 无数据
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000: // 请求失败
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    case 1000: // 网络连接失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5001: // 请求成功
                        // The reply body replaces mMap, which call() reads for the contact names
                        // and phone numbers.
                        mMap = mBody;

                        // 如果不设置Adapter，ViewPager里内容将无法显示
                        mAdapter = new AssessDetailPagerAdapter(mScrollViews, mMap, mTemplets, mIsKey, mPrefHelper.getAuditLevelID());
                        // The adapter, built from all eight pages, the body, the templates, mIsKey
                        // and the stored audit level, is set before the indicator is bound to the
                        // pager.
                        mViewPager.setAdapter(mAdapter);

                        // 设置Indicator
                        mIndicator.setVisibility(View.VISIBLE);
                        mIndicator.setViewPager(mViewPager);
                        break;
                }
            }

        });
    }
    /**
     * Sends command 35 with the serial number and a "State" value; the request has the same shape
     * as command 31 apart from the extra State field.
     */
    private void GainRequest(String seq,String state) {

        showLoading();    // 显示"正在加载"提示

        // 构建请求参数
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();   // 总参数obj, obj里有两个对象(Header及Body)
        try {
            obj_header.put("cmd", 35);              // 指令
            obj_header.put("time", DateUtil.formatDateTime(new Date()));  // 系统当前时间
            obj_header.put("token", mPrefHelper.getTokenStr());  // token
            obj_header.put("sno", "12");            // 应用标识

            obj_body.put("seqId", seq);   //流水号
            obj_body.put("State", state);

            obj.put("Header", obj_header);          // 向obj加入"Header"
            obj.put("Body", obj_body);              // 向obj加入"Body"
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 把参数交付给RequestResponse统一处理（包括发送请求及处理响应）
        mRequestResponse.verify(3, obj, 35, new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {

                dismissProgressDialog();    // 网络响应后，取消显示"正在加载"提示
                switch (responseMode){
                    case 5000:
                    case 5002:  // 无数据
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000: // 请求失败
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    case 1000: // 网络连接失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5001: // 请求成功
                        String info;
                        // An error_no of 0 shows the success message; 1 or any other value shows
                        // the failure message, and values other than 0 and 1 are also logged, e.g.
                        // error_no 2 shows "更新失败" and writes a log entry.
                        int errorNo = Converter.object2Integer(mBody.get("error_no"));
                        if (errorNo == 0) {
                            info = "更新成功";
                        } else if (errorNo == 1) {
                            info = "更新失败";
                        } else {
                            info = "更新失败";
                            logger.e("未知errorNo");
                        }
                        mDialogHelper.toastStr(info);
                        // Runs on every 5001 reply, whether the update succeeded or failed, so the
                        // user leaves this screen either way.
                        finishActivity();
                        break;
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.phone, menu);
        // Returning true makes the inflated phone menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_phone:
                call();
                break;
        }

        // The super call runs even after call() has handled the phone item, so the base class
        // decides the return value in every case.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 弹出拨打电话对话框
     */
    private void call(){
        logger.d();

        // 电话类型、联系人及号码数组
        final String[] companyPhones = {"企业联系电话", "企业负责人电话", "消防安全主任电话"};
        // Before a command 31 success, mMap is still the empty map from initData, so each lookup
        // hands null to CheckUtil.reform.
        final String[] personNames = {CheckUtil.reform(mMap.get("cname")), // 企业名称
                CheckUtil.reform(mMap.get("legPerson")), // 法人名称
                CheckUtil.reform(mMap.get("contactName"))};// 联系人
        final String[] numbers = {CheckUtil.reform(mMap.get("tel")), // 固定电话
                CheckUtil.reform(mMap.get("legPhone")), // 法人电话
                CheckUtil.reform(mMap.get("contactPhone"))};// 联系人电话

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_dialog_dial)
                .setTitle("拨打电话")
                .setItems(companyPhones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 电话使用处理类进行处理
                        DialUtil.call(AssessDetailActivity.this, companyPhones[which], // 类型
                                personNames[which], // 姓名
                                numbers[which]); // 号码
                    }
                }).create().show();
    }
}
