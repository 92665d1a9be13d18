/*
 * Lets an inspector fill in a supervision checklist for one organization and submit it. On first
 * start it fetches checklist items with command 177, gives each an order_line of 0 and shows them
 * through CheckAddAdapter, with the rectification form attached as a list footer. Photos from the
 * camera or gallery arrive through onActivityResult and are uploaded as Base64 with command 300.
 * The returned URL is appended to the photo_url of the mList entry at index num. Pressing submit
 * runs filter, which checks photos, the rectification deadline and the opinion, builds the item
 * array and sends it with command 174; a success response closes the activity.
 */
package com.belmelio.fireproof.ui.supervise;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.CheckAddAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.ImageTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：监督检查 ---> 添加检查表-->详情
 */

public class AddCheckComActivity extends RootActivity {
    /**
     * Notice view shown when the fetched item list is empty and hidden when items arrive.
     */
    private View tvNotice;
    private ListView mListView;
    /**
     * Backing list handed to the adapter in initView; filter reads every checklist entry from it,
     * and the photo upload callback writes photo_url values into it.
     */
    private List<Map<String, Object>> mList;
    private CheckAddAdapter mAdapter;
    /**
     * First-start flag consumed in onStart.
     */
    private boolean isFirstIn = true;
    private Button btnFilter;
    /**
     * The rectification form, attached below the list only after a non-empty item response.
     */
    private LinearLayout llInfo;
    private RelativeLayout rl_addcheck_xztime;
    private RadioGroup rg_addcheck_zg;
    private TextView tv_addcheck_xztime;
    private EditText et_addcheck_yijian;
    private RadioButton radio_addcheck_true, radio_addcheck_false;
    /**
     * Id of the organization being inspected, read from the intent and sent as comId; the user's
     * own organization id comes from preferences instead.
     */
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the layout to RootActivity's onCreate overload rather than setting content here.
        super.onCreate(savedInstanceState, R.layout.activity_universal_two);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        Intent intent = getIntent();
        orgId = intent.getStringExtra("orgId");
        // Always true, so setup continues whether or not an orgId extra was passed.
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata_two);
        mListView = (ListView) findViewById(R.id.lv_universal_list_two);
        // Inflated without a parent; only its ll_check_informations1 child is kept, and every form
        // widget is looked up inside that child.
        View view = mInflater.inflate(R.layout.sublayout_supervisedetail_bottom, null);
        View ll_check_informations = view.findViewById(R.id.ll_check_informations1);
        rl_addcheck_xztime = (RelativeLayout) ll_check_informations.findViewById(R.id.rl_addcheck_xztime);
        tv_addcheck_xztime = (TextView) ll_check_informations.findViewById(R.id.tv_addcheck_xztime);
        et_addcheck_yijian = (EditText) ll_check_informations.findViewById(R.id.et_addcheck_yijian);
        rg_addcheck_zg = (RadioGroup) ll_check_informations.findViewById(R.id.rg_addcheck_zg);
        radio_addcheck_true = (RadioButton) ll_check_informations.findViewById(R.id.radio_addcheck_true);
        radio_addcheck_false = (RadioButton) ll_check_informations.findViewById(R.id.radio_addcheck_false);
        btnFilter = (Button) ll_check_informations.findViewById(R.id.btn_addcheck_submit);
        llInfo = (LinearLayout) ll_check_informations;
    }

    @Override
    protected void addListener() {
        myOnClickListener onClickListener = new myOnClickListener();
        btnFilter.setOnClickListener(onClickListener);
        tv_addcheck_xztime.setOnClickListener(onClickListener);
        // Choosing yes highlights the yes button and reveals the deadline row and opinion field;
        // choosing no reverses both, hiding inputs that filter ignores in that case.
        rg_addcheck_zg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_addcheck_true:
                        radio_addcheck_true.setBackground(getResources().getDrawable(R.drawable.shake_btn_blue1));
                        radio_addcheck_false.setBackground(getResources().getDrawable(R.drawable.shake_btn_gray1));
                        rl_addcheck_xztime.setVisibility(View.VISIBLE);
                        et_addcheck_yijian.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_addcheck_false:
                        radio_addcheck_true.setBackground(getResources().getDrawable(R.drawable.shake_btn_gray1));
                        radio_addcheck_false.setBackground(getResources().getDrawable(R.drawable.shake_btn_blue1));
                        rl_addcheck_xztime.setVisibility(View.GONE);
                        et_addcheck_yijian.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        mActionBar.setTitle("监管检查表");
        //适配器加载数据
        mAdapter = new CheckAddAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs the fetch only on the first onStart; later starts, such as returning from the
        // camera or gallery, would otherwise refetch and add the footer a second time.
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest1();
        }
    }

    /**
     * 请求接口
     */
    private void GainRequest1() {
        showLoading();//加载中
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            // Command 177 fetches the checklist items; the body only carries Ver 2.
            obj_header.put("cmd", 177);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("Ver", 2);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=177请求");
        mRequestResponse.verify(3, obj, 177, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                // Only result mode 5001 is handled as a response with data; any other mode ends in
                // a retry toast.
                switch (responseMode) {
                    case 5001:
                        // Items is reformed into a string and parsed back into a list of maps, so
                        // each item and its Contents can be read by key.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("Items")));
                        if (resultList.size() != 0) {
                            tvNotice.setVisibility(View.GONE);
                            //手动定个order_line
                            for (int i = 0; i < resultList.size(); i++) {
                                // Stored as the string "0", which CheckUtil.checkInt in filter
                                // turns into index 0, so every item starts with its first answer
                                // as the chosen one.
                                resultList.get(i).put("order_line", "0");
                            }
                            // The submit form only appears when there is something to submit; with
                            // an empty result it stays off and the notice shows instead.
                            mListView.addFooterView(llInfo);
                        } else {
                            tvNotice.setVisibility(View.VISIBLE);
                        }
                        mAdapter.update(resultList);
                        break;
                    default://默认异常
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }

    /**
     * 过滤数据
     */
    private void filter() {
        //这是默认定个order_line
        for (int i = 0; i < mList.size(); i++) {
            // Any item without an order_line is given integer 0, so the checkInt calls below
            // always have a key to read.
            Map<String, Object> map = mList.get(i);
            if (!map.containsKey("order_line")) {
                map.put("order_line", 0);//默认
            }
        }

        // Validation pass: it stops at the first item whose chosen answer is one of the compliant
        // answers 已落实, 已制定 or 符合标准 but whose photo_url is empty, and reports its 1-based position;
        // e.g. a failure at index 2 reports item 3.
        for (int i = 0; i < mList.size(); i++) {
            //集合
            Map<String, Object> homeMap = mList.get(i);
            //每获取一项它的Contents
            List<Map<String, Object>> list = (List<Map<String, Object>>) mList.get(i).get("Contents");
            int num = CheckUtil.checkInt(homeMap.get("order_line"));//在最前加了order_line判断了默认情况
            // Only order_line 0 and 1 are checked, reading Contents entry 0 or 1 respectively; any
            // other value skips the photo check for that item.
            switch (num) {
                case 0:
                    //获得第一项的值
                    Map<String, Object> map_04_1 = list.get(0);
                    String str_radio1 = CheckUtil.reform(map_04_1.get("answer_content"));
                    if (str_radio1.equals("已落实") || str_radio1.equals("已制定") || str_radio1.equals("符合标准")) {
                        String photo_url = CheckUtil.reform(homeMap.get("photo_url"));
                        if (CheckUtil.isEmptyForJson(photo_url)) {
                            mDialogHelper.toastStr("您的第" + (i + 1) + "项选择了符合，请填入图片");
                            return;
                        }
                    }
                    break;
                case 1:
                    //获得第二项的值
                    Map<String, Object> map_04_2 = list.get(1);
                    String str_radio2 = CheckUtil.reform(map_04_2.get("answer_content"));
                    if (str_radio2.equals("已落实") || str_radio2.equals("已制定") || str_radio2.equals("符合标准")) {
                        String photo_url = CheckUtil.reform(homeMap.get("photo_url"));
                        if (CheckUtil.isEmptyForJson(photo_url)) {
                            mDialogHelper.toastStr("您的第" + (i + 1) + "项选择了符合，请填入图片");
                            return;
                        }
                    }
                    break;
            }
        }

        // Second pass builds one JSON object per item in mList order, copying item_id, photo_url
        // and comment only when the map contains them.
        JSONArray obj_list = new JSONArray();
        try {
            for (int i = 0; i < mList.size(); i++) {
                JSONObject tmpObj = new JSONObject();
                JSONArray contlist = new JSONArray();
                JSONObject contObj = new JSONObject();

                Map<String, Object> map = mList.get(i);
                for (String key : map.keySet()) {
                    if (key.equals("item_id") || key.equals("photo_url") || key.equals("comment")) {
                        tmpObj.put(key, map.get(key));
                    }
                }

                int choosed_order;
                choosed_order = CheckUtil.checkInt(map.get("order_line"));
                List<Map<String, Object>> leadlist = (List<Map<String, Object>>) map.get("Contents");
                // The chosen answer is Contents[order_line], and its answer_id and credits form
                // the single entry of contlist; e.g. order_line 1 sends the second answer's id and
                // credits.
                contObj.put("answer_id", leadlist.get(choosed_order).get("answer_id"));
                contObj.put("credits", leadlist.get(choosed_order).get("credits"));
                contlist.put(contObj);
                tmpObj.put("contlist", contlist);
                obj_list.put(tmpObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String checkEndTime = "";
        String checkYijian = "";
        String needRectification;
        //是否需要整改（是：1，否：0）
        if (radio_addcheck_true.isChecked()) {
            needRectification = "1";
            checkEndTime = tv_addcheck_xztime.getText().toString().trim();
            // The date view still shows its placeholder 请选择 when no date was picked, so that text
            // means the deadline is missing.
            if (checkEndTime.equals("请选择")) {
                mDialogHelper.toastStr("请输入日期");
                return;
            }

            String dateChose1 = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
            logger.i(dateChose1 + ":" + checkEndTime);
            // Results -1 and 0 from compare_date are both rejected with the date-after-today
            // toast, so only a result above 0 lets submission continue.
            if (DateUtil.compare_date(checkEndTime, dateChose1) == -1 || DateUtil.compare_date(checkEndTime, dateChose1) == 0) {
                mDialogHelper.toastStr("请输入今天后的日期");
                return;
            }

            checkYijian = et_addcheck_yijian.getText().toString().trim();
            // The rectification opinion must be non-blank when rectification is needed.
            if (CheckUtil.isBlank(checkYijian)) {
                mDialogHelper.toastStr("整改意见");
                return;
            }
        } else {
            // With no rectification, the date and opinion stay empty strings and are left out of
            // the request.
            needRectification = "0";
        }
        GainRequest_two(obj_list, needRectification, checkEndTime, checkYijian);
    }

    /**
     * 请求接口
     */
    private void GainRequest_two(JSONArray obj_list,
                                 String needRectification, String checkEndTime, String checkYijian) {
        showLoading();//加载中
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            // Command 174 submits the checklist: orgId is the user's organization from
            // preferences, comId is the inspected one from the intent, and checkMan is the stored
            // user name.
            obj_header.put("cmd", 174);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("orgId", mPrefHelper.getOrgIDStr());
            obj_body.put("comId", orgId);
            obj_body.put("checkMan", mPrefHelper.getUserName());
            obj_body.put("checkItems", obj_list);//json集合
            obj_body.put("needRectification", needRectification);
            // endDate and suggestion are added only when rectification is chosen, matching the
            // checks filter made.
            if (radio_addcheck_true.isChecked()) {
                obj_body.put("endDate", checkEndTime);
                obj_body.put("suggestion", checkYijian);
            }
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd=174请求");
        mRequestResponse.verify(1, obj, 174, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                    case 5001:
                        // error_no 0 means the save succeeded and the activity closes. Any other
                        // value shows error_info, falling back to 更新失败 when reading it throws, as
                        // happens when the key is absent.
                        int errorNo = Converter.object2Integer2(mBody.get("error_no"));
                        String erroString = "";
                        switch (errorNo) {
                            case 0://正常
                                erroString = "提交成功";
                                mDialogHelper.toastStr(erroString);
                                finish();
                                break;
                            default:
                                erroString = "更新失败";
                                try {
                                    erroString = mBody.get("error_info").toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mDialogHelper.toastStr(erroString);
                                break;
                        }

                        break;
                    default://默认异常
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }

    /**
     * Click handler shared by the deadline field and the submit button, which are told apart by
     * view id.
     */
    private class myOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_addcheck_xztime:
                    // Today's date is passed to the picker in yyyy-MM-dd, the same format filter
                    // compares the deadline against.
                    String dateChose = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
                    DateUtil.doSelectDate(tv_addcheck_xztime, 1, AddCheckComActivity.this, dateChose);
                    break;
                case R.id.btn_addcheck_submit:
                    filter();
                    break;
            }
        }
    }


    /**
     * 调用照相机和相册  返回状态码
     **/
    public static final int TAKE_PICTURE = 0;         //拍照
    /**
     * Request codes matched in onActivityResult: camera results use 0 and gallery picks use 1.
     */
    public static final int CHOOSE_PICTURE = 1;       //选取相册

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no upload starts.
        if (resultCode == RESULT_OK) {//RESULT_OK  = -1
            switch (requestCode) {
                case TAKE_PICTURE://为0
                    //拍照时保存图片
                    saveCameraImage(data);
                    break;
                case CHOOSE_PICTURE://为1
                    final ContentResolver resolver = this.getContentResolver();
                    // A gallery result gives a content Uri, so ratio_Bitmap gets no file path here
                    // and reads through the ContentResolver instead.
                    Uri originalUri = data.getData();
                    //调用照相机 此方法 赋值为NULL ---Uri orinigalUri = null
                    Bitmap selectedBitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);
                    //传递图片
                    GainRequest(selectedBitmap);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the camera bitmap as a JPEG file, reloads it through ImageTools and uploads it;
     * nothing happens when external storage is not mounted.
     */
    private void saveCameraImage(Intent data) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//防止没有装载sd卡
            /**
             * 调用系统相机返回时：创建路径，生成流，进行存储。
             * 最后调用图片工具类处理图片。
             */
            String name;
            DateFormat df = new DateFormat();    // 需要添加时间戳，所以使用DateFormat
            // The name is a timestamp of year, month, day, hour (kk, 1 to 24), minute and second
            // plus .jpg, so two shots taken within the same second write to the same name.
            name = df.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            /**
             * getExtra----bundle
             * get("data")对应的值
             */
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            // Photos go into a test folder at the external storage root; mkdirs creates it when it
            // is absent.
            File file = new File(Environment.getExternalStorageDirectory(), "test");
            file.mkdirs();// 创建文件夹
            String fileName = file.getPath() + "/" + name;// 照片命名
            FileOutputStream out = null;
            // 打开文件输出流
            try {
                // If the file cannot be opened, the method returns after the finally block, so
                // nothing is uploaded.
                out = new FileOutputStream(fileName);
                // 将位图压缩到指定输出流中
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } finally {//所有执行以后会执行此
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The saved file is passed to ratio_Bitmap by path, rather than the in-memory bitmap.
            Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
            GainRequest(bitmap);
        }
    }

    //网络请求
    private void GainRequest(Bitmap bitmap) {
        // Uploads one image as Base64 with command 300 and stores the returned URL on the mList
        // entry at index num.
        mProgressDialogHelper.uploading();
        byte[] baos = ImageTools.bitmapToBytes(bitmap);// 将要上传的图片转成byte[]
        // DEFAULT flags wrap the output with line breaks every 76 characters, and those breaks
        // stay inside the photo_url value sent.
        String photo_url = Base64.encodeToString(baos, android.util.Base64.DEFAULT);// 转字符串
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 300);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12");
            obj_body.put("photo_url", photo_url);//base64Str
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("cmd = 300请求");
        mRequestResponse.verify(1, obj, 300, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                    case 5001:
                        // A missing or blank photo_url in the response counts as a failed upload.
                        if (mBody.containsKey("photo_url")) {
                            String photo_url = mBody.get("photo_url").toString();

                            if (CheckUtil.isBlank(photo_url)) {
                                mDialogHelper.toastStr("请稍后重试");
                                return;
                            }

                            // A new URL is appended to any existing ones with a comma, e.g.
                            // existing a.jpg plus new b.jpg gives a.jpg,b.jpg; an absent or blank
                            // value is replaced outright.
                            if (mList.get(num).containsKey("photo_url")) {
                                logger.i(mList.get(num));
                                String photoUrl = mList.get(num).get("photo_url").toString();

                                if (CheckUtil.isBlank(photoUrl)) {
                                    mList.get(num).put("photo_url", photo_url);
                                } else {
                                    photoUrl += ",";//用逗号隔开
                                    photoUrl += photo_url;//连接上新的photo_url
                                    mList.get(num).put("photo_url", photoUrl);
                                }
                            } else {
                                mList.get(num).put("photo_url", photo_url);
                            }
                            // The updated mList is handed back to the adapter after each
                            // successful upload.
                            mAdapter.replace(mList);
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                    default://默认异常
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }

    /**
     * Index into mList of the item that receives the next uploaded photo; being static, it is
     * shared by every instance and starts at 0.
     */
    public static int num = 0;
}
