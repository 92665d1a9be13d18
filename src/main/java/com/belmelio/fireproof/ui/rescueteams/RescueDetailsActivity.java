/*
 * Shows one rescue team's details: receiveData takes the orgId extra, initView calls GainRequest,
 * which sends command 1004 with that id, and the callback parses the body's rescueRanksDetail
 * string into a map for setView. setView copies each field that is present into its TextView and,
 * when an image entry exists, fills the SlidingDrawerGridView through
 * RescueDetailsImageDisplayAdapter. Unlike the report screens, the fetch is tied to initView
 * instead of a first-start flag, and the title is set in onCreate while initData stays empty.
 * orgID must be read before initView runs, since GainRequest takes it as its argument.
 */
package com.belmelio.fireproof.ui.rescueteams;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.RescueDetailsImageDisplayAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.view.SlidingDrawerGridView;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RescueDetailsActivity extends RootActivity {


    private TextView unitName;
    private TextView borough;
    private TextView site;
    private TextView organizationTeam;
    private TextView unitOwner;
    private TextView phone;
    private TextView standardNumber;
    private TextView actualNumber;
    private TextView fireEnginesNumber;
    private TextView fireEnginesActualNumber;
    private TextView brief;


    /**
     * Shown or hidden by setView depending on whether the detail has an image key.
     */
    private SlidingDrawerGridView gv_addcheck_photoContainer;


    private String orgID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_rescue_details);
        mActionBar.setTitle("救援详情");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean receiveData() {
        // A missing extra gives null, and JSONObject.put then drops orgId from the body.
        orgID = getIntent().getStringExtra("orgId");
        return true;
    }

    @Override
    protected void findView() {
        unitName = (TextView)findViewById(R.id.unitName);
        borough = (TextView)findViewById(R.id.borough);
        site = (TextView)findViewById(R.id.site);
        organizationTeam = (TextView)findViewById(R.id.organizationTeam);
        unitOwner = (TextView)findViewById(R.id.unitOwner);
        phone = (TextView)findViewById(R.id.phone);
        standardNumber = (TextView)findViewById(R.id.standardNumber);
        actualNumber = (TextView)findViewById(R.id.actualNumber);
        fireEnginesNumber = (TextView)findViewById(R.id.fireEnginesNumber);
        fireEnginesActualNumber = (TextView)findViewById(R.id.fireEnginesActualNumber);
        brief = (TextView)findViewById(R.id.brief);
        gv_addcheck_photoContainer=(SlidingDrawerGridView) findViewById(R.id.gv_addcheck_photoContainer);
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initView() {
        // The fetch runs each time initView is called, with no flag guarding repeats.
        GainRequest(orgID);
    }

    private void GainRequest(String orgID){
        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        // A failed put prints a trace and the partly built request is still sent.
        try {
            obj_header.put("cmd", 1004);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token",mPrefHelper.getTokenStr());
            obj_header.put("sno","12345");

            obj_body.put("orgId",orgID);

            obj.put("Header",obj_header);
            obj.put("Body",obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRequestResponse.verify(3, obj, 1004, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Closed first for every mode, including the default branch.
                dismissProgressDialog();
                switch (responseMode){
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // The detail object is turned back into a string and parsed again as a
                        // map; a null result skips setView, leaving the views with their layout
                        // text.
                        Map<String,Object> map = Converter.string2Map(mBody.get("rescueRanksDetail").toString());
                        if(map!=null){
                            setView(map);
                        }

                        break;
                    // Gives the same toast as 5000.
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

    /**
     * Each field is set only when its key exists, so an absent key leaves that view's current text
     * in place; values are shown exactly as their toString gives them, with no formatting.
     */
    private void setView(Map<String, Object> map){
        if(map.containsKey("orgName")){
            unitName.setText(map.get("orgName").toString());
        }
        if(map.containsKey("parentName")){
            borough.setText(map.get("parentName").toString());
        }
        if(map.containsKey("address")){
            site.setText(map.get("address").toString());
        }
        if(map.containsKey("orgClassify")){
            organizationTeam.setText(map.get("orgClassify").toString());
        }
        if(map.containsKey("principal")){
            unitOwner.setText(map.get("principal").toString());
        }
        if(map.containsKey("phone")){
            phone.setText(map.get("phone").toString());
        }
        if(map.containsKey("standardPersonNum")){
            standardNumber.setText(map.get("standardPersonNum").toString());
        }
        if(map.containsKey("actualPersonNum")){
            actualNumber.setText(map.get("actualPersonNum").toString());
        }
        if(map.containsKey("standardFiretuckNum")){
            fireEnginesNumber.setText(map.get("standardFiretuckNum").toString());
        }
        if(map.containsKey("actualFiretuckNum")){
            fireEnginesActualNumber.setText(map.get("actualFiretuckNum").toString());
        }
        if(map.containsKey("brief")){
            // Eight leading spaces indent the first line of the brief.
            String briefData = "        "+map.get("brief").toString();
            brief.setText(briefData);
        }

        // Only the key's presence decides visibility: an image value that parses to an empty list
        // still makes the grid visible.
        if(map.containsKey("image")){
            List<Map<String, Object>> image = Converter.string2ListMap(map.get("image").toString());
            RescueDetailsImageDisplayAdapter adapter = new RescueDetailsImageDisplayAdapter(mContext,image);
            gv_addcheck_photoContainer.setAdapter(adapter);
            gv_addcheck_photoContainer.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the empty grid takes no space in the layout.
            gv_addcheck_photoContainer.setVisibility(View.GONE);
        }

    }
}
