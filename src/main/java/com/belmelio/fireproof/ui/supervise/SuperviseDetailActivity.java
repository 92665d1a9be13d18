/*
 * Shows one supervision check record, chosen by the "checkSeq" intent extra. On the first onStart,
 * a cmd 175 request fetches the record. Its fields fill a header view, and its "DetailList" rows
 * fill the list below through CheckDetailAdapter2. The header's button sends cmd 176 for the
 * record's "zgSeq". On success it opens SuperviseRectActivity with the serialized response body,
 * that sequence and the record's "isQualified". The response handler and onClick share the record
 * through the data field.
 */
package com.belmelio.fireproof.ui.supervise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.CheckDetailAdapter2;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *@Description 监督检查--整改详情界面
 *
 */

public class SuperviseDetailActivity extends RootActivity implements View.OnClickListener {

    private TextView tv_detail_supervise_orgname;
    private TextView tv_detail_supervise_address;
    private TextView tv_detail_supervise_checkname;
    private TextView tv_detail_supervise_ctime;
    private TextView tv_detail_supervise_score;
    private TextView tv_detail_supervise_zgb;
    private TextView tv_detail_supervise_zgbTJTime;
    private TextView tv_detail_supervise_zgbStatus;
    private TextView tv_detail_supervise_zgbEndTime;
    private TextView tv_detail_supervise_zgbYJ;
    private Button btn_detail_supervise_look;
    /**
     * Static reference to the most recently created instance, readable from other classes without
     * an Intent.
     */
    public static SuperviseDetailActivity superviseDetailActivity;

    /**
     * Record id from the "checkSeq" extra, sent as "seqId" in the cmd 175 body.
     */
    private String seq;
    /**
     * Lets onStart fetch only once. Coming back from SuperviseRectActivity calls onStart again but
     * does not reload the record.
     */
    private boolean isFirstIn = true;
    /**
     * Empty map until a 5001 response for cmd 175 replaces it with the "CheckRecord" map. onClick
     * reads "zgSeq" and "isQualified" from it.
     */
    private Map<String, Object> data;
    private List<Map<String, Object>> mList;
    private ListView mListView;
    private CheckDetailAdapter2 adapter;
    /**
     * Held in fields so the asynchronous cmd 176 callback can forward the values chosen at click
     * time.
     */
    private String isQualified,zgSeq;
    private LinearLayout llInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_two);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points to this instance and the activity
        // is really finishing. A newer instance that set itself in its own initData is left in
        // place.
        if (superviseDetailActivity == this && isFinishing()) {
            superviseDetailActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Holds the most recently created instance. It is set in initData and cleared in
        // onDestroy once the instance finishes.
        superviseDetailActivity = this;
        data = Maps.newHashMap();
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        logger.d();
        seq = getIntent().getStringExtra("checkSeq");
        return true;
    }

    @Override
    protected void findView() {
        logger.d();
        // The head layout is inflated without a parent. Its information block is later attached as
        // a list header, so it scrolls with the detail rows.
        View headView = mInflater.inflate(R.layout.sublayout_supervisedetail_head, null);
        LinearLayout llInformations = (LinearLayout) headView.findViewById(R.id.ll_superviseDetail_informations);
        tv_detail_supervise_orgname = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_orgname);
        tv_detail_supervise_address = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_address);
        tv_detail_supervise_checkname = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_checkname);
        tv_detail_supervise_ctime = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_ctime);
        tv_detail_supervise_score = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_score);
        tv_detail_supervise_zgb = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_zgb);
        tv_detail_supervise_zgbTJTime = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_zgbTJTime);
        tv_detail_supervise_zgbStatus = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_zgbStatus);
        tv_detail_supervise_zgbEndTime = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_zgbEndTime);
        tv_detail_supervise_zgbYJ = (TextView) llInformations.findViewById(R.id.tv_detail_supervise_zgbYJ);
        btn_detail_supervise_look = (Button) llInformations.findViewById(R.id.btn_detail_supervise_look);

        // Kept so the cmd 175 response handler can add the block as the list header.
        llInfo = llInformations;

        mListView = (ListView) findViewById(R.id.lv_universal_list_two);
    }

    @Override
    protected void addListener() {
        logger.d();
        btn_detail_supervise_look.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        logger.d();
        mActionBar.setTitle("检查详情");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the request, so later onStart calls never send cmd 175 again.
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest(seq);
        }
    }

    /**
     * Builds the Header/Body envelope for cmd 175 with the record id as "seqId". It then fills the
     * screen from the response.
     */
    private void GainRequest(String seq) {
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 175);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("seqId", seq);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 175, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                    case 5001:
                        // If "DetailList" is absent, mList becomes null. If "CheckRecord" is
                        // absent, data.get throws inside the try and mList keeps its earlier list,
                        // which is empty at first. Either way the check below shows the "暂无数据"
                        // toast.
                        data = (Map<String, Object>) mBody.get("CheckRecord");
                        try {
                            mList = (List<Map<String, Object>>) data.get("DetailList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(mList==null || mList.size()==0){
                            mDialogHelper.toastStr("暂无数据");
                        }else {
                            // The header with the record fields is attached only when there is at
                            // least one detail row. With no rows, nothing of the record is shown.
                            adapter = new CheckDetailAdapter2(mContext, mList);
                            mListView.setAdapter(adapter);
                            mListView.addHeaderView(llInfo);

                            // Each text field defaults to an empty string when its key is missing.
                            // Present values are shown via toString.
                            String orgname = "";
                            if (data.containsKey("comName")) {
                                orgname = data.get("comName").toString();
                            }
                            tv_detail_supervise_orgname.setText(orgname);
                            String address = "";
                            if (data.containsKey("address")) {
                                address = data.get("address").toString();
                            }
                            tv_detail_supervise_address.setText(address);
                            String checkname = "";
                            if (data.containsKey("jgOrgName")) {
                                checkname = data.get("jgOrgName").toString();
                            }
                            tv_detail_supervise_checkname.setText(checkname);
                            String ctime = "";
                            if (data.containsKey("endDate")) {
                                ctime = data.get("endDate").toString();
                            }
                            tv_detail_supervise_ctime.setText(ctime);
                            String score = "";
                            if (data.containsKey("score")) {
                                score = data.get("score").toString();
                            }
                            tv_detail_supervise_score.setText(score);


                            //是否整改（1：已整改）
                            if (data.containsKey("isRectification")) {
                                if (data.get("isRectification").toString().equals("1")) {
                                    tv_detail_supervise_zgb.setText("已提交");
                                    tv_detail_supervise_zgb.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
                                    //显示按钮
                                    btn_detail_supervise_look.setVisibility(View.VISIBLE);
                                } else {
                                    tv_detail_supervise_zgb.setText("无");
                                    tv_detail_supervise_zgb.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                                    //隐藏按钮
                                    btn_detail_supervise_look.setVisibility(View.GONE);
                                }
                            }else {
                                tv_detail_supervise_zgb.setText("无");
                                tv_detail_supervise_zgb.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                                //隐藏按钮
                                btn_detail_supervise_look.setVisibility(View.GONE);
                            }


                            String zgbTJTime = "";
                            if (data.containsKey("comfirmDate")) {
                                zgbTJTime = data.get("comfirmDate").toString();
                            }
                            tv_detail_supervise_zgbTJTime.setText(zgbTJTime);


                            //是否合格（0：不合格，1：合格）
                            if (data.containsKey("isQualified")) {
                                // This local variable shadows the field of the same name. The
                                // field is set only in onClick.
                                String isQualified=data.get("isQualified").toString();
                                if (isQualified.equals("1")) {
                                    tv_detail_supervise_zgbStatus.setText("合格");
                                    tv_detail_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
                                } else if (isQualified.equals("0")) {
                                    tv_detail_supervise_zgbStatus.setText("不合格");
                                    tv_detail_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                                } else {
                                    tv_detail_supervise_zgbStatus.setText("无");
                                    tv_detail_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                                }
                            }else {
                                tv_detail_supervise_zgbStatus.setText("无");
                                tv_detail_supervise_zgbStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                            }


                            String zgbEndTime = "";
                            if (data.containsKey("zgEndDate")) {
                                zgbEndTime = data.get("zgEndDate").toString();
                            }
                            tv_detail_supervise_zgbEndTime.setText(zgbEndTime);
                            String zgbYJ = "";
                            if (data.containsKey("suggestion")) {
                                zgbYJ = data.get("suggestion").toString();
                            }
                            tv_detail_supervise_zgbYJ.setText(zgbYJ);


                        }
                        break;
                    default:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Takes "zgSeq" from the loaded record. A blank value means there is no rectification to
        // open, so only a toast appears.
        if(data.containsKey("zgSeq")){
            zgSeq=data.get("zgSeq").toString();
        }
        if(CheckUtil.isBlank(zgSeq)){
            mDialogHelper.toastStr("暂无数据");
        }else {
            // "-1" is forwarded when the record has no "isQualified" key, alongside the "1"/"0"
            // values the record can carry.
            isQualified="-1";
            if(data.containsKey("isQualified")){
                isQualified=data.get("isQualified").toString();
            }
            showLoading();
            JSONObject obj_header = new JSONObject();
            JSONObject obj_body = new JSONObject();
            JSONObject obj = new JSONObject();
            try {
                // cmd 176 reuses the same header fields as cmd 175. Its body carries the
                // rectification sequence, not the check record id.
                obj_header.put("cmd", 176);
                obj_header.put("time", DateUtil.formatDateTime(new Date()));
                obj_header.put("token", mPrefHelper.getTokenStr());
                obj_header.put("sno", "12");
                obj_body.put("seqId", zgSeq);
                obj.put("Header", obj_header);
                obj.put("Body", obj_body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.i("cmd=176请求");
            mRequestResponse.verify(3, obj, 176, new RequestResponse.OnResultListener_two() {
                @Override
                public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    dismissProgressDialog();
                    switch (responseMode) {
                        case 5001:
                            // The whole response body is serialized to a string and passed as the
                            // "response" extra. This lets SuperviseRectActivity show it without
                            // issuing its own request.
                            String mbody = Converter.map2String(mBody);
                            Intent intent = new Intent(mContext, SuperviseRectActivity.class);
                            intent.putExtra("response", mbody);
                            // zgSeq and isQualified are read from the fields when the callback
                            // runs, so they hold the values set by this click.
                            intent.putExtra("seq", zgSeq);
                            intent.putExtra("isQualified",isQualified);
                            startActivity(intent);
                            break;
                        default:
                            // Any response mode other than 5001 only shows a retry toast and stays
                            // on this screen.
                            mDialogHelper.toastStr("请稍后重试");
                            break;
                    }
                }
            });
        }
    }
}
