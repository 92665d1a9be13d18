/*
 * Fetches one report's details and shows them: onStart sends a single request, the callback fills
 * the five text views and hands the parsed image list to setpicture, which adds one ImageView per
 * image to the ll_report container. Images load through the Volley ImageLoader built in initView,
 * backed by an LruCache that mImageCache exposes, so a URL requested again within this activity
 * can be served from memory. setpicture relies on mImageLoader, so initView must have run before a
 * response with images arrives.
 */
package com.belmelio.fireproof.ui.report;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportDetailsActivity extends RootActivity{

    /**
     * Comes from the list screen's ArticleID extra but is sent to the server under the key
     * ReportID.
     */
    private String articleID;
    /**
     * Instance flag, so a recreated activity fetches again, while returning from the background
     * does not.
     */
    private boolean isFirstIn=true;

    private TextView tv_report_theme;
    private TextView tv_report_time;
    private TextView tv_report_place;
    private TextView tv_report_msg;
    private TextView tv_report_type;

    private ImageLoader mImageLoader;
    /**
     * sizeOf is not overridden, so each entry counts as one and GlobalConsts.IMAGE_CACHE_SIZE caps
     * the number of bitmaps, not their bytes.
     */
    private LruCache<String, Bitmap> mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_report_details);
    }

    @Override
    protected void initData() {mActionBar.setTitle("举报详情");}

    @Override
    protected boolean receiveData() {
        // A missing extra gives null, and JSONObject.put with a null value removes the key, so the
        // body would then carry no ReportID at all.
        articleID=getIntent().getStringExtra("ArticleID");
        return true;
    }

    @Override
    protected void findView() {
        tv_report_theme=(TextView)findViewById(R.id.tv_report_theme);
        tv_report_time=(TextView)findViewById(R.id.tv_report_time);
        tv_report_place=(TextView)findViewById(R.id.tv_report_place);
        tv_report_msg=(TextView)findViewById(R.id.tv_report_msg);
        tv_report_type=(TextView)findViewById(R.id.tv_report_type);
    }

    @Override
    protected void addListener() {}

    @Override
    protected void initView() {
        mCache = new LruCache<String, Bitmap>(GlobalConsts.IMAGE_CACHE_SIZE);
        mImageLoader = new ImageLoader(mRequestQueue, new mImageCache());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground; the flag limits the fetch to the first
        // one.
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest(articleID);
        }
    }

    private void GainRequest(String ReportID){
        showLoading();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();

        // If any put fails, the trace is printed and the request still goes out with whatever was
        // built so far.
        try {
            obj_header.put("cmd", 1024);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj_body.put("ReportID",ReportID);

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The command number passed here matches the header's cmd value.
        mRequestResponse.verify(3, obj, 1024, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Runs before the switch for every mode, including unlisted ones, so the dialog
                // closes whatever the outcome.
                dismissProgressDialog();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    // The only branch that touches the views; every field goes through
                    // CheckUtil.reform before setText.
                    case 5001:
                        tv_report_theme.setText(CheckUtil.reform(mBody.get("ReportTheme")));
                        tv_report_time.setText(CheckUtil.reform(mBody.get("ReportTime")));
                        tv_report_place.setText(CheckUtil.reform(mBody.get("ReportPlace")));
                        tv_report_type.setText(CheckUtil.reform(mBody.get("ReportType")));
                        tv_report_msg.setText(CheckUtil.reform(mBody.get("RemarkMsg")));
                        // The image list arrives as a string and is parsed into one map per image,
                        // each read for its ImageSite entry.
                        String str =CheckUtil.reform(mBody.get("ReportImgList"));

                        List<Map<String,Object>> reportImgList= Converter.string2ListMap2(str);

                        setpicture(reportImgList);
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

    /**
     * Appends to ll_report without removing earlier children; each URL is the server address from
     * preferences followed by the entry's ImageSite value.
     */
    protected void setpicture(List<Map<String,Object>> reportImgList){
        //获取显示图片的容器
        LinearLayout llyt = (LinearLayout) findViewById(R.id.ll_report);
       for(int i=0;i<reportImgList.size();i++){
            //拼接图片地址
           String url = mPrefHelper.getSrvIPUrlStr()+reportImgList.get(i).get("ImageSite").toString();
            //创建ImageView
            ImageView img=new ImageView(this);
            //加载图片,args:目标ImageView,加载时显示的图片,加载失败时显示的图片
            ImageLoader.ImageListener imageListener= ImageLoader.getImageListener(img, R.drawable.img_load_loading,R.drawable.img_load_failed);
            //加载图片
            mImageLoader.get(url, imageListener);
            //添加到容器
            llyt.addView(img);
        }
    }

    /**
     * 图片缓存
     */
    private class mImageCache implements ImageLoader.ImageCache {
        /**
         * ImageLoader checks this before making a network request, and a hit is returned without
         * fetching.
         */
        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        /**
         * ImageLoader calls this after a bitmap is decoded, storing it under the same key it later
         * passes to getBitmap.
         */
        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
