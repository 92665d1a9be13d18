/*
 * Runs the screen for adding a company, or editing one when the intent's "state" extra is "2", and
 * sends the result to the server. receiveData loads four cached region lists into regionData, and
 * initView shows the top level in the first spinner. Each selection then filters the next level's
 * list and sets it on the next spinner, down four levels. On commit, doCommit validates the two
 * text fields and reads the spinner and segmented-group choices. It builds a Header/Body JSON
 * request and sends it through mRequestResponse.verify. isClicked blocks repeat submits until
 * inputFailed clears it.
 */
package com.belmelio.fireproof.ui.company;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.LinkedSpinnerAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.TempFileUtil;

import info.hoang8f.android.segmented.SegmentedGroup2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener and spinner-selection listener, and it tells the sources
 * apart by view id. Each spinner feeds the next one, and the button handler reads the final state
 * of all spinners and groups.
 */
public class CompanyAddActivity extends RootActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    /**
     * Index 0 to 3 holds the subbureau, Pd, Pf and Area spinners. This matches the regionData keys
     * and the lLayouts and textViews indexes, and getAreaIds relies on that order.
     */
    private List<Spinner> spinners;
    private TextView[] textViews;
    private SparseArray<LinearLayout> lLayouts;
    private SegmentedGroup2[] sgroups;
    private Button btnCommit;
    private EditText etComId;
    private EditText etComName;

    
    // log
    private AdLog logger;

    // onclick boolean
    private boolean isClicked = false;

    // region adapter data
    // 0 = subbur adapter
    // 1 = Pd adapter 
    // 2 = Pf adapter
    // 3 = Area adaper
    private SparseArray<List<Map<String, Object>>> regionData;
    private SparseArray<Map<String, Object>> spinneData;
    /**
     * Replaced on every adapterData call, so it holds only the adapter most recently set on any
     * spinner.
     */
    private LinkedSpinnerAdapter mRegionAdapters;

    
    /**
     * initView fills this with String.valueOf, so a missing extra becomes the text "null" rather
     * than null, and the later equals("2") calls cannot throw.
     */
    private String state;//页面状态, "2" 为编辑
    
    
    private String mComId; // 对应修改的企业ComId
    
    /**
     * Shared scratch list: each selectXData call replaces it, and onItemSelected passes it to
     * adapterData right away. The filtering must therefore finish before the adapter is built.
     */
    private List<Map<String, Object>> indexList ;
    
    /**
     * These three hold the id of the entry last chosen at each level, taken with toString, and
     * each is used to filter the level below.
     */
    private String SubburId; // 分局id
    private String PdId; // 派出所id
    private String PfId; // 区id
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_companyadd);
	}

	@Override
	protected void initData() {
        logger = AdLog.clog();
        logger.d();
        spinners = Lists.newArrayList();
        textViews = new TextView[4];
        sgroups = new SegmentedGroup2[3];
        mDialogHelper = new DialogHelper(mContext);
        regionData = new SparseArray<List<Map<String, Object>>>();
        spinneData = new SparseArray<Map<String, Object>>();
        lLayouts = new SparseArray<LinearLayout>();
        
	}


	/**
	 * Fills regionData keys 0 to 3 from the temp files "sb", "pd", "pf" and "ar". It returns false
	 * and shows a retry toast unless all four files exist, so regionData is either fully filled or
	 * left empty.
	 */
	@Override
	protected boolean receiveData() {
        logger.d();
        boolean flag = true;
        TempFileUtil tempFileUtil = new TempFileUtil(mContext);
        // All four checks must pass; if only three files exist, nothing is loaded at all.
        if (tempFileUtil.isExist("sb") && tempFileUtil.isExist("pd")
                && tempFileUtil.isExist("pf") && tempFileUtil.isExist("ar")) {
            regionData
                    .append(0, Converter.string2ListMap(tempFileUtil.read("sb")));
            regionData
                    .append(1, Converter.string2ListMap(tempFileUtil.read("pd")));
            regionData
                    .append(2, Converter.string2ListMap(tempFileUtil.read("pf")));
            regionData
                    .append(3, Converter.string2ListMap(tempFileUtil.read("ar")));
        } else {
            mDialogHelper.toastStr("请稍后重试");
            flag = false;
          
        }

        return flag;

	}

	@Override
	protected void findView() {
        logger.d();

        // 企业账号、企业名称
        etComId = (EditText) findViewById(R.id.et_comAdd_comId);
        etComName = (EditText) findViewById(R.id.et_comAdd_comName);

        // 父布局
        lLayouts.append(0, (LinearLayout) findViewById(R.id.ll_comAdd_sb));
        lLayouts.append(1, (LinearLayout) findViewById(R.id.ll_comAdd_pd));
        lLayouts.append(2, (LinearLayout) findViewById(R.id.ll_comAdd_pf));
        lLayouts.append(3, (LinearLayout) findViewById(R.id.ll_comAdd_ar));

        // spinner组
        spinners.add((Spinner) findViewById(R.id.sp_comAdd_sb));
        spinners.add((Spinner) findViewById(R.id.sp_comAdd_pd));
        spinners.add((Spinner) findViewById(R.id.sp_comAdd_pf));
        spinners.add((Spinner) findViewById(R.id.sp_comAdd_ar));

        // spinner 文字标题
        textViews[0] = (TextView) findViewById(R.id.tv_comAdd_sb);
        textViews[1] = (TextView) findViewById(R.id.tv_comAdd_pd);
        textViews[2] = (TextView) findViewById(R.id.tv_comAdd_pf);
        textViews[3] = (TextView) findViewById(R.id.tv_comAdd_ar);

        // 企业类型、是否接入wifi、是否有效
        sgroups[0] = (SegmentedGroup2) findViewById(R.id.sg_comAdd_type);
        sgroups[1] = (SegmentedGroup2) findViewById(R.id.sg_comAdd_isPah);
        sgroups[2] = (SegmentedGroup2) findViewById(R.id.sg_comAdd_isValid);

        // 提交按钮
        btnCommit = (Button) findViewById(R.id.btn_comAdd_commit);

	}

	@Override
	protected void addListener() {
        logger.d();
        for (int j = 0; j < sgroups.length; j++) {
            sgroups[j]
                    .setOnCheckedChangeListener(new OnCheckComTypeChangeListener());
            
        }
        
        btnCommit.setOnClickListener(this);
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(this);
            
        }

	}

	@Override
	protected void initView() {
        logger.d();
        // 获取传过来的state和ComId
        state = String.valueOf(getIntent()
                .getStringExtra("state"));    
            mActionBar = getActionBar();
            // Edit mode fills in the passed account and name and disables both fields, so only the
            // region and option choices can change. mComId is kept for the ComId field of the edit
            // request.
            if (state.equals("2")) {
                mActionBar.setTitle("企业编辑");
                mComId = getIntent().getStringExtra("ComID");

                String mCom_Acco = getIntent().getStringExtra("Com_Acco");
                String mComName = getIntent().getStringExtra("Com_Name");
                etComId.setText(mCom_Acco);
                etComName.setText(mComName);
                etComId.setEnabled(false);
                etComName.setEnabled(false);

            } else {
                mActionBar.setTitle("企业新增");
            }
         

        // 加载所有分局数据,默认显示第1个
        System.out.println("*"+regionData.get(0).toString());
        // Only the top level is loaded here, and it expects receiveData to have filled key 0. The
        // lower spinners get their lists when a higher spinner reports a selection in
        // onItemSelected.
        adapterData(regionData.get(0), spinners.get(0), "SubburName");
        
	}
	
    /**
     * Spinner选择事件
     */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Cascade step: a selection at level n filters level n+1 by the chosen id and gives the
		// result to the next spinner. That spinner then reports its own selection, which repeats
		// the step one level lower. An Area selection falls to default, so the chain stops there.
		switch (parent.getId()) {
		// 分局选择
		case R.id.sp_comAdd_sb:
						
            // The cast assumes the adapter's items are the region maps from regionData, and the id
            // key differs per level (SubburId, PdId, PfId).
            SubburId = ((Map<String, Object>) parent.getItemAtPosition(position))
                    .get("SubburId").toString();

            // The filter must run first because adapterData reads the indexList it produces. For
            // example, choosing subbureau "5" keeps only the Pd entries whose SubburId equals "5".
            selectTwoData(SubburId);
            adapterData(indexList, spinners.get(1), "PdName");
            break;
		//派出所选择
		case R.id.sp_comAdd_pd:
						
            PdId = ((Map<String, Object>) parent.getItemAtPosition(position))
                    .get("PdId").toString();

            logger.i("二级数据:" + PdId);
            selectThreeData(PdId);
            adapterData(indexList, spinners.get(2), "PfName");
            break;

		case R.id.sp_comAdd_pf:
            PfId = ((Map<String, Object>) parent.getItemAtPosition(position))
                    .get("PfId").toString();
            selectFourData(PfId);
            adapterData(indexList, spinners.get(3), "AreaName");
            break;

		default:
			break;
		}
		

	}
	
    /**
     * Keeps the Area entries (regionData key 3) whose PfId equals id. Matching uses equals against
     * the string id, so only stored values equal to that string count, and no match leaves an
     * empty list.
     */
    private void selectFourData(String id) {

        indexList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < regionData.get(3).size(); i++) {

            if (regionData.get(3).get(i).get("PfId").equals(id))

                indexList.add(regionData.get(3).get(i));
        }
    }
    //筛选数据
	private void selectThreeData(String id) {

		// Keeps the Pf entries (key 2) whose PdId equals the chosen Pd id, and replaces indexList.
		indexList = new ArrayList<Map<String, Object>>();
		for(int i=0;i<regionData.get(2).size(); i++){
			
			if(regionData.get(2).get(i).get("PdId").equals(id))
				
				indexList.add(regionData.get(2).get(i));
		}
	}
    //筛选数据
	private void selectTwoData(String id) {
		// Keeps the Pd entries (key 1) whose SubburId equals the chosen subbureau id, and replaces
		// indexList.
		indexList = new ArrayList<Map<String, Object>>();
		for(int i=0;i<regionData.get(1).size(); i++){
			
			if(regionData.get(1).get(i).get("SubburId").equals(id))
				indexList.add(regionData.get(1).get(i));
		}
	}


	/**
	 * When any spinner loses its selection, all four spinners are reset to position 0, not just
	 * the one that reported it.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setSelection(0);
           
        }

	}

    /**
     * @param ShownKey json 说明书中对应的Key
     */
    private void adapterData(List<Map<String, Object>> list, Spinner spin,
            String ShownKey) {
        
        // Builds a new adapter that shows each map's ShownKey value, such as "PdName", and
        // replaces the spinner's previous list.
        mRegionAdapters = new LinkedSpinnerAdapter(mContext, list, ShownKey);
        spin.setAdapter(mRegionAdapters);
    }

    /**
     * Button点击事件
     */
	@Override
	public void onClick(View v) {
        logger.d("The clicked view = " + v.toString());
        // The flag stays true until inputFailed clears it after validation or a response. A second
        // tap while a request is pending is therefore ignored.
        if (!isClicked) {// 为了避免连续点击按钮
            isClicked = true;
            logger.i("isClicked = " + isClicked);
            switch (v.getId())
            {     			
            case R.id.btn_comAdd_commit:
                btnCommit.setText("提交中...");
                btnCommit.setBackgroundColor(mContext.getResources().getColor(
                        R.color.red));
                doCommit();
                break;
            default:
                // A click from any view other than the commit button releases the flag at once, so
                // it cannot lock the button.
                isClicked = false;   
            }  
        }		

	}
	
	
	/**
	 * 提交操作
	 */
    private void doCommit() {
        logger.d();
        try {
            String comId = etComId.getText().toString();
            String comName = etComName.getText().toString();
            logger.i("comId = " + comId + ", comName = " + comName);
                                              
            // 企业账号 非空时 2 - 20字以内  大小写字母、数字和下划线
                         
            if (comId.length() != 0) {
                // The account is optional, and the length and character checks apply only when it
                // is non-empty. For example, "a" has length 1 and is rejected, while an empty
                // account passes through to the request.
                if (comId.length() > 20 || comId.length() < 2) {
                    etComId.requestFocus();
                    etComId.setError("企业账号长度需为2-20字");
                    inputFailed();
                    return;
                }

                if (!CheckUtil.formCheck2(comId)) {
                    etComId.requestFocus();
                    etComId.setError("企业账号只能为大小写字母、数字或下划线");
                    inputFailed();
                    return;
                } 

            }
            
            // 企业名称 必填 可使用中文、大小写字母、数字和下划线
            if (CheckUtil.isEmpty(comName)) {
                // The name is required, and each failed check focuses the field, shows the error
                // and resets the button through inputFailed before returning.
                etComName.requestFocus();
                etComName.setError("企业名称不能为空");
                inputFailed();
                return;
            }
            
            // formCheck returning false means the name holds characters outside the allowed set.
            if (!CheckUtil.formCheck(comName)) {
                etComName.requestFocus();
                etComName.setError("企业名称只能为中文、大小写字母、数字或下划线");
                inputFailed();
                return;
            } 
            

            // 获取选中的片区编号和对应的责任人
            List<Integer> areaIds = getAreaIds();
            logger.i("getAreaIds():" + areaIds);
            // getAreaIds returns one id per level that resolved, top down. getManagerIds then
            // looks up the ManagerId of each chosen entry. Both may throw, and the outer catch
            // then reports the failure.
            List<Integer> managerIds = getManagerIds(areaIds);
            logger.i("getManagerIds():" + managerIds);
            
            

            //企业类型、是否接入Wi-Fi、是否启用 对应的ID
            int[] checkIndexs = getCheckIndexs();

            // 一些参数的解析还有请求在下面， 依不同情况而异
            JSONObject obj_body = new JSONObject();
            // Only an encoding failure is caught here; the encoded account is sent as ComAcco and
            // the name is sent as entered.
            try {

                obj_body.put("ComAcco",
                        URLEncoder.encode(comId, "UTF-8"));
                obj_body.put("CName", comName);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            // When exactly three levels resolve, meaning the area level has no id, submission
            // stops with a prompt to choose the area.
            if (areaIds.size()==3) {
                mDialogHelper.toastStr("请选择企业所属片区！");
                inputFailed();
                logger.i("before request, isClicked = " + isClicked);
                return;
            }
            
            // Each resolved level writes one key. The third level is sent as "PrefectureId" even
            // though its map key is "PfId", and levels that did not resolve are left out.
            for (int i = 0; i < areaIds.size(); i++) {
                switch (i) {
                // 分局编号
                case 0:
                    obj_body.put("SubburId", String.valueOf(areaIds.get(0)));
                    break;
                // 镇街编号
                case 1:
                    obj_body.put("PdId", String.valueOf(areaIds.get(1)));
                    break;
                // 片区编号
                case 2:
                    obj_body.put("PrefectureId", String.valueOf(areaIds.get(2)));
                    break;
                // 网格编号
                case 3:
                    obj_body.put("AreaId", String.valueOf(areaIds.get(3)));
                    break;
                default:
                    break;

                }
            }
            // Manager ids are written by list position, not by level. If a level matched no entry
            // in getManagerIds, the later ids shift up one slot.
            for (int i = 0; i < managerIds.size(); i++) {
                switch (i) {
                // 分局责任人编号
                case 0:
                    obj_body.put("SubbureauId",
                            String.valueOf(managerIds.get(0)));
                    break;
                // 镇街责任人编号
                case 1:
                    obj_body.put("PolicestationId",
                            String.valueOf(managerIds.get(1)));
                    break;
                // 片区责任人编号
                case 2:
                    obj_body.put("PolicingId",
                            String.valueOf(managerIds.get(2)));
                    break;
                // 网格责任人编号
                case 3:
                    obj_body.put("ManagerId",
                            String.valueOf(managerIds.get(3)));
                    break;
                default:
                    break;

                }
            }
            // The three codes come from getCheckIndexs, which maps radio ids to server values
            // rather than to button positions.
            for (int i = 0; i < checkIndexs.length; i++) {
                switch (i) {
                // 企业类型
                case 0:
                    obj_body.put("Iskey", String.valueOf(checkIndexs[0]));
                    break;
                // 是否接入Wi-Fi
                case 1:
                    obj_body.put("Ispah", String.valueOf(checkIndexs[1]));
                    break;
                // 是否启用
                case 2:
                    obj_body.put("IsValid", String.valueOf(checkIndexs[2]));
                    break;
                default:
                    break;

                }
            }
            // Only type code 1 (rb_comAdd_normal) keeps the grid ManagerId; the key and
            // independent types send it as an empty string, which overwrites any value set above.
            if (checkIndexs[0] !=1) {
                obj_body.put("ManagerId", "");
            }

            JSONObject obj =new JSONObject();
            JSONObject obj_header=new JSONObject();
            // 和服务器通讯
            int cmd = 27;
            // cmd 27 creates a company and cmd 28 edits one. Editing also sends the ComId and a
            // modification time.
            if (state.equals("2")) { // 编辑
                
                cmd = 28;
                obj_body.put("ComId", mComId);
                obj_body.put("Mtime",
                        DateUtil.formatDateTime(new Date()));
                
            } 

            // The header carries the command, the current time, the stored token and a fixed "sno"
            // value.
            obj_header.put("cmd", cmd);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);

            // The listener runs when the request completes. Each handled branch calls inputFailed,
            // so the button becomes usable again.
            mRequestResponse.verify(3, obj, cmd,
                    new RequestResponse.OnResultListener_two()  {

                        @Override
                        public void resultHandle(int responseMode,
                                Map<String, Object> mBody,
                                Map<String, Object> mHeader) {
                            String message = null;
                            // 9000 means retry later, 5000 and 5002 mean no data, and 1000 means a
                            // network failure. Only 5001 carries an ErrorNo to inspect. A mode not
                            // listed reaches default, which leaves isClicked set and the button in
                            // its submitting state.
                            switch (responseMode) {
                            case 9000:
                                inputFailed();
                                mDialogHelper.toastStr("请稍后重试");
                                break;

                            case 5000:
                                inputFailed();
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            case 5001:
                                int index_new = Converter.object2Integer(mBody
                                        .get("ErrorNo"));
                                // For an edit, ErrorNo 0 is success and closes the screen; any
                                // other value shows "编辑失败".
                                if (state.equals("2")) {
                                    switch (index_new) {
                                    case 0:
                                        message = "编辑成功";
                                        break;
                                    default:
                                        message = "编辑失败";
                                        break;
                                    }
                                    mDialogHelper.toastStr(message);
                                    if ("编辑成功".equals(message)) {
                                        finishActivity();
                                    }
                                    inputFailed();
                                } else {
                                    // For an add, ErrorNo 1 is success and finishes the activity,
                                    // while 2, 3 and 4 name the failure. Any other value leaves
                                    // message null before the toast.
                                    switch (index_new) {
                                    case 1:
                                        message = "新增企业成功";
                                        break;
                                    case 2:
                                        message = "新增企业失败";
                                        break;
                                    case 3:
                                        message = "账号已存在";
                                        break;
                                    case 4:
                                        message = "企业名称已存在";
                                        break;
                                    default:
                                        break;
                                    }
                                    mDialogHelper.toastStr(message);
                                    if ("新增企业成功".equals(message)) {
                                        finishActivity();
                                    }
                                    inputFailed();
                                }

                                break;

                            case 5002:
                                // 在这里处理无数据的响应
                                inputFailed();
                                mDialogHelper.toastStr("暂无数据");
                                break;
                            
                            case 1000:
                                inputFailed();
                                mDialogHelper.toastStr("网络连接失败");
                                break;
                            default:
                                break;
                            }

                        }

                    });
            

        } catch (Exception e) {
            // Any exception thrown while building the request, such as from getAreaIds or
            // getCheckIndexs, ends here. It shows "提交失败" and re-enables the button.
            new DialogHelper(this).toastStr("提交失败");
            inputFailed();
            e.printStackTrace();
        }

    }
    
    /**
     * Despite its name, this runs after successes too: it clears the click guard and restores the
     * button's text and colour.
     */
    private void inputFailed() {
        isClicked = false;
        btnCommit.setText("提交");
        btnCommit.setBackgroundColor(mContext.getResources().getColor(
                R.color.main_title));
    }

    /**
     * 返回spinner选中对应的按钮编号,如果返回列表长度小于4,说明其中有一级spinner没有被选中
     */

    private List<Integer> getAreaIds() throws Exception {

        // Reads each spinner's selected map with that level's id key and stops at the first level
        // whose item has no value for the key. For example, if subbureau 3 and Pd 7 are set but
        // the Pf item has no PfId, the result is [3, 7]. A spinner with no selected item gives a
        // null map, and the call then throws.
        logger.d();
        String key = null;
        List<Integer> areaIds = Lists.newArrayList();
        for (int i = 0; i < spinners.size(); i++) {
            Map<String, Object> itemMap = (Map<String, Object>) spinners
            .get(i).getSelectedItem();
            switch (i) {
            case 0:
                key = "SubburId";
                break;
            case 1:
                key = "PdId";
                break;
            case 2:
                key = "PfId";
                break;
            case 3:
                key = "AreaId";
                break;
            default:
                key = null;
                break;
            }
            logger.i(itemMap.get(key));
            if (itemMap.get(key) == null) {
                break;
            }
            areaIds.add(Converter.object2Integer(itemMap.get(key)));
        }
        return areaIds;

    }

    /**
     * For each resolved level i, scans that level's list for entries whose id equals areaIds[i]
     * and collects their ManagerId. Several matches add several ids, and no match adds none. A
     * fifth level throws.
     */
    private List<Integer> getManagerIds(List<Integer> areaIds) throws Exception {
        List<Integer> managerIds = Lists.newArrayList();
        for (int i = 0; i < areaIds.size(); i++) {
            String key = null;
            switch (i) {
            case 0:
                key = "SubburId";
                break;
            case 1:
                key = "PdId";
                break;
            case 2:
                key = "PfId";
                break;
            case 3:
                key = "AreaId";
                break;
            default:
                throw new Exception("参数有误");
            }
            // valueAt(i) lines up with level i only because receiveData appends keys 0 to 3 in
            // order, so valueAt(i) is the same list as get(i).
            List<Map<String, Object>> tempList = regionData.valueAt(i);
            for (Map<String, Object> map : tempList) {
                if (Converter.object2Integer(map.get(key)) == areaIds.get(i)) {
                    logger.i("managerId = " + map.get(key));
                    managerIds.add(Converter.object2Integer(map
                            .get("ManagerId")));
                }
            }
        }
        return managerIds;

    }

    /**
     * 获取checkId的列表 0 = 企业类型, 1 = 是否接入Wi-Fi, 2 = 是否启用
     */
    private int[] getCheckIndexs() throws Exception {
        // Turns the checked button of each of the three groups into the numeric code the request
        // sends.
        logger.d();
        int[] checkIds = new int[3];
        for (int i = 0; i < sgroups.length; i++) {
            // A group with nothing checked returns -1, which matches no case below and throws
            // "参数错误".
            checkIds[i] = sgroups[i].getCheckedRadioButtonId();
        }
        for (int i = 0; i < checkIds.length; i++) {
            int index;
         
     
            // One switch serves all three groups because the button ids are distinct. Type gives
            // key 0, normal 1, independent 2; Wi-Fi yes 1, no 0; valid 1, invalid 0.
            switch (checkIds[i]) {
            case R.id.rb_comAdd_key:
            	index = 0;
            	break;                  
                
                
            case R.id.rb_comAdd_normal:
                index = 1;
                break;
            case R.id.rb_comAdd_independence:
                index = 2;
                break;
            case R.id.rb_comAdd_isPah:
                index = 1;
                break;
            case R.id.rb_comAdd_notPah:
                index = 0;
                break;
            case R.id.rb_comAdd_isValid:
                index = 1;
                break;
            case R.id.rb_comAdd_notValid:
                index = 0;
                break;
            default:
                throw new Exception("参数错误");
            }
            checkIds[i] = index;
        }
        return checkIds;

    }

	/**
	 * 企业类型改变监听类
	 *
	 */
	private class OnCheckComTypeChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		/**
		 * Only logs the new choice, because every case is empty. The selections are read at commit
		 * time by getCheckIndexs instead.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			logger.d("checkedId = " + checkedId);
			switch (checkedId) {
			case R.id.rb_comAdd_key:
				break;
			case R.id.rb_comAdd_normal:
				break;
			case R.id.rb_comAdd_independence:
				break;
			case R.id.rb_comAdd_isPah:
				break;
			case R.id.rb_comAdd_notPah:
				break;
			case R.id.rb_comAdd_isValid:
				break;
			case R.id.rb_comAdd_notValid:
				break;

			default:
				break;
			}
		}

	}

}
